package app.playback;

import java.util.Objects;

import media.MediaTimeline;
import media.PeriodInfo;
import media.WindowInfo;

public final class UidOverrideTimeline extends DelegatingTimeline {
  /**
   * A plain Object, so equality with it is identity.
   */
  public static final Object PLACEHOLDER_UID = new Object();

  public final Object fakeWindowUid;
  public final Object fakePeriodUid;

  public UidOverrideTimeline(MediaTimeline mediaTimeline, Object fakeWindowUid, Object fakePeriodUid) {
    super(mediaTimeline);
    this.fakeWindowUid = fakeWindowUid;
    this.fakePeriodUid = fakePeriodUid;
  }

  @Override
  public int getIndexOfPeriod(Object uid) {
    // PLACEHOLDER_UID is translated only when a fake period uid exists; otherwise it reaches the
    // inner timeline unchanged, which PlaceholderTimeline itself recognises.
    Object mediaUid = PLACEHOLDER_UID.equals(uid) && fakePeriodUid != null ? fakePeriodUid : uid;
    return inner.getIndexOfPeriod(mediaUid);
  }

  @Override
  public PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
    inner.getPeriod(periodIndex, period, setIds);
    // Rewritten only when ids were requested, since without them the uid is not meant to be filled
    // in.
    if (Objects.equals(period.uid, fakePeriodUid) && setIds) {
      period.uid = PLACEHOLDER_UID;
    }
    return period;
  }

  @Override
  public Object getUidOfPeriod(int periodIndex) {
    Object uid = inner.getUidOfPeriod(periodIndex);
    return Objects.equals(uid, fakePeriodUid) ? PLACEHOLDER_UID : uid;
  }

  @Override
  public WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs) {
    inner.getWindow(windowIndex, window, defaultPositionProjectionUs);
    if (Objects.equals(window.uid, fakeWindowUid)) {
      window.uid = WindowInfo.DEFAULT_UID;
    }
    return window;
  }
}
