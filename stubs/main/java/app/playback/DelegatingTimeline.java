// Stands in for the media library's forwarding timeline: every call goes to inner.
package app.playback;

import media.MediaTimeline;
import media.PeriodInfo;
import media.WindowInfo;

public class DelegatingTimeline extends MediaTimeline {
  public final MediaTimeline inner;

  public DelegatingTimeline(MediaTimeline inner) {
    this.inner = inner;
  }

  @Override
  public int getWindowCount() {
    return inner.getWindowCount();
  }

  @Override
  public WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs) {
    return inner.getWindow(windowIndex, window, defaultPositionProjectionUs);
  }

  @Override
  public int getPeriodCount() {
    return inner.getPeriodCount();
  }

  @Override
  public PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
    return inner.getPeriod(periodIndex, period, setIds);
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    return inner.getIndexOfPeriod(uid);
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    return inner.getUidOfPeriod(periodIndex);
  }
}
