// Stands in for the media library's composite source around one child source.
package app.playback;

import media.MediaTimeline;
import media.PlayableItem;

public abstract class WrappingSource extends PlayableSource {
  public final PlayableSource childSource;

  protected WrappingSource(PlayableSource childSource) {
    this.childSource = childSource;
  }

  /** Prepares child with a caller that hands its timelines to onChildSourceInfoRefreshed. */
  public final void prepareChildSource(Object id, PlayableSource child) {
    // The id is ignored and no record of the child is kept; the library's composite source keys
    // each prepared child by its id.
    child.prepareSource((source, timeline) -> onChildSourceInfoRefreshed(timeline));
  }

  public void onChildSourceInfoRefreshed(MediaTimeline timeline) {
    refreshSourceInfo(timeline);
  }

  public PeriodId mapChildPeriodId(PeriodId mediaPeriodId) {
    return mediaPeriodId;
  }

  @Override
  public void prepareSourceInternal() {
    prepareChildSource(null, childSource);
  }

  @Override
  public void releaseSourceInternal() {
    childSource.releaseSource();
  }

  @Override
  public PlayableItem getMediaItem() {
    return childSource.getMediaItem();
  }

  @Override
  public void updateMediaItem(PlayableItem mediaItem) {
    childSource.updateMediaItem(mediaItem);
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() {
    childSource.maybeThrowSourceInfoRefreshError();
  }
}
