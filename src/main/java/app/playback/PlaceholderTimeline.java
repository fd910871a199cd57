/*
 * Timeline with exactly one window and one period, for a media item whose real timeline is not
 * known yet. Its only period uid is UidOverrideTimeline.PLACEHOLDER_UID, and its window is flagged
 * as a placeholder so callers can tell it from real content.
 */
package app.playback;

import media.AdGroups;
import media.MediaTimeline;
import media.PeriodInfo;
import media.PlayableItem;
import media.WindowInfo;

public final class PlaceholderTimeline extends MediaTimeline {

  public final PlayableItem mediaItem;

  public PlaceholderTimeline(PlayableItem mediaItem) {
    this.mediaItem = mediaItem;
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    // Compared by identity, so only that shared object gives index 0; any other uid gives -1.
    return uid == UidOverrideTimeline.PLACEHOLDER_UID ? 0 : -1;
  }

  @Override
  public PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
    // When setIds is false, the id and uid are left null because the caller wants only timing and
    // ad data.
    period.set(
        setIds ? 0 : null,
        setIds ? UidOverrideTimeline.PLACEHOLDER_UID : null,
        0,
        -9223372036854775807L,
        0L,
        AdGroups.NONE,
        true);
    return period;
  }

  @Override
  public int getPeriodCount() {
    return 1;
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    return UidOverrideTimeline.PLACEHOLDER_UID;
  }

  @Override
  public WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs) {
    window.set(
        mediaItem,
        null,
        -9223372036854775807L,
        -9223372036854775807L,
        -9223372036854775807L,
        false,
        true,
        null,
        0L,
        -9223372036854775807L,
        0L);
    // Set after set() so the flag is not overwritten by it.
    window.isPlaceholder = true;
    return window;
  }

  @Override
  public int getWindowCount() {
    return 1;
  }
}
