// Stands in for the media library's media source: a caller prepares it, receives its timelines,
// creates periods from it and releases it.
package app.playback;

import buffer.BufferAllocator;
import media.MediaTimeline;
import media.PlayableItem;

public abstract class PlayableSource {
  public interface SourceCaller {
    void onSourceInfoRefreshed(PlayableSource source, MediaTimeline timeline);
  }

  /**
   * Only one caller is kept, and a second prepareSource replaces it; the library's base source
   * keeps a list and notifies every caller.
   */
  public SourceCaller caller;

  public final void prepareSource(SourceCaller caller) {
    this.caller = caller;
    prepareSourceInternal();
  }

  public final void releaseSource() {
    releaseSourceInternal();
    caller = null;
  }

  /** Tells the caller of a new timeline. */
  public final void refreshSourceInfo(MediaTimeline timeline) {
    caller.onSourceInfoRefreshed(this, timeline);
  }

  public abstract void prepareSourceInternal();

  public abstract void releaseSourceInternal();

  public abstract PlayablePeriod createPeriod(PeriodId id, BufferAllocator allocator, long startPositionUs);

  public abstract void releasePeriod(PlayablePeriod mediaPeriod);

  public boolean isSingleWindow() {
    return true;
  }

  /** The timeline known before preparation, or null. */
  public MediaTimeline getInitialTimeline() {
    return null;
  }

  public abstract PlayableItem getMediaItem();

  public abstract void updateMediaItem(PlayableItem mediaItem);

  public abstract void maybeThrowSourceInfoRefreshError();
}
