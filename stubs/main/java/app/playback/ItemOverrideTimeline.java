// Stands in for the media library's timeline that reports another media item for its window.
package app.playback;

import media.MediaTimeline;
import media.PlayableItem;
import media.WindowInfo;

public final class ItemOverrideTimeline extends DelegatingTimeline {
  public final PlayableItem mediaItem;

  public ItemOverrideTimeline(MediaTimeline inner, PlayableItem mediaItem) {
    super(inner);
    this.mediaItem = mediaItem;
  }

  @Override
  public WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs) {
    inner.getWindow(windowIndex, window, defaultPositionProjectionUs);
    window.mediaItem = mediaItem;
    return window;
  }
}
