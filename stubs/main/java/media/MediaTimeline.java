// Stands in for the media library's timeline: windows made of periods.
package media;

import android.util.Pair;

public abstract class MediaTimeline {
  public abstract int getWindowCount();

  public abstract WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs);

  public abstract int getPeriodCount();

  public abstract PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds);

  public abstract int getIndexOfPeriod(Object uid);

  public abstract Object getUidOfPeriod(int periodIndex);

  public final boolean isEmpty() {
    return getWindowCount() == 0;
  }

  public final WindowInfo getWindowAt(int windowIndex, WindowInfo window) {
    return getWindow(windowIndex, window, 0);
  }

  public final PeriodInfo getPeriodByUid(Object uid, PeriodInfo period) {
    return getPeriod(getIndexOfPeriod(uid), period, true);
  }

  /** The uid of the window's period holding windowPositionUs, and the position within it, kept
   *  before the period's end. */
  public final Pair<Object, Long> getPeriodPosition(
      WindowInfo window, PeriodInfo period, int windowIndex, long windowPositionUs) {
    // There is no index check, and an unset windowPositionUs is not replaced by the window's
    // default position, as the library's timeline does.
    getWindow(windowIndex, window, 0);
    int periodIndex = window.firstPeriodIndex;
    while (periodIndex < window.lastPeriodIndex
        && getPeriod(periodIndex + 1, period, false).positionInWindowUs <= windowPositionUs) {
      periodIndex++;
    }
    getPeriod(periodIndex, period, true);
    long positionUs = windowPositionUs - period.positionInWindowUs;
    if (period.durationUs != -9223372036854775807L) {
      positionUs = Math.min(positionUs, period.durationUs - 1);
    }
    return Pair.create(period.uid, Math.max(0L, positionUs));
  }
}
