/*
 * Checks three playback rules against small fixtures. The first is a DeferredMediaPeriod's pending
 * seek. The second is MaskingMediaSource clamping a requested position into the current period.
 * The third is UidOverrideTimeline swapping fake window and period uids for placeholders. Fixed
 * supplies a timeline of one window and one period with a chosen length, and select drives
 * selectTracks with no tracks so that only the returned start position matters.
 */
package app.playback;

import static org.junit.Assert.*;

import media.AdGroups;
import media.MediaTimeline;
import media.PeriodInfo;
import media.WindowInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import player.HttpMediaSource;
import selection.TrackChoice;

/** The first commit's rules: pending seek, position clamping, uid mapping. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackRulesTest {
  /** One window "w" with one period "p" of the given duration. */
  static final class Fixed extends MediaTimeline {
    final long durationUs;

    Fixed(long durationUs) {
      this.durationUs = durationUs;
    }

    public int getWindowCount() {
      return 1;
    }

    public WindowInfo getWindow(int i, WindowInfo w, long projectionUs) {
      // Only the duration argument varies. The window uid is set afterwards so the override test
      // can see it replaced.
      w.set(null, null, 0, 0, 0, true, false, null, 0, durationUs, 0);
      w.uid = "w";
      return w;
    }

    public int getPeriodCount() {
      return 1;
    }

    public PeriodInfo getPeriod(int i, PeriodInfo p, boolean setIds) {
      // The period uid is filled only when ids are requested, which is why the override test
      // expects null for setIds false.
      return p.set(null, setIds ? "p" : null, 0, durationUs, 0, AdGroups.NONE, false);
    }

    public int getIndexOfPeriod(Object uid) {
      return "p".equals(uid) ? 0 : -1;
    }

    public Object getUidOfPeriod(int i) {
      return "p";
    }
  }

  static long select(DeferredMediaPeriod p, long positionUs) {
    // Empty selection arrays mean the call only resolves the start position, which it returns.
    return p.selectTracks(new TrackChoice[0], null, new TrackStream[0], null, positionUs);
  }

  @Test
  public void pendingSeekReplacesOnlyTheOriginalStart_once() {
    DeferredMediaPeriod period = new DeferredMediaPeriod(new PeriodId("p"), null, 0);
    period.mediaSource = new HttpMediaSource("unused");
    period.prepare(period.periodId);
    // The period was created with start 0. A select at 0 therefore picks up the pending 5 s, and
    // the next select at 0 gets plain 0 because the seek is spent. A select at 2 s keeps 2 s but
    // still clears the pending value.
    period.pendingSeekUs = 5_000_000;
    assertEquals(5_000_000, select(period, 0));
    assertEquals(0, select(period, 0));
    period.pendingSeekUs = 5_000_000;
    assertEquals(2_000_000, select(period, 2_000_000));
    assertEquals(-9223372036854775807L, period.pendingSeekUs);
  }

  @Test
  public void updatePeriodPositionClampsIntoPeriod() {
    MaskingMediaSource source = new MaskingMediaSource(new HttpMediaSource("unused"), true);
    source.primaryPeriod = new DeferredMediaPeriod(new PeriodId(UidOverrideTimeline.PLACEHOLDER_UID), null, 0);
    // The placeholder's unknown duration clamps nothing.
    assertTrue(source.updatePeriodPosition(12_000_000));
    assertEquals(12_000_000, source.primaryPeriod.pendingSeekUs);
    source.timeline = new UidOverrideTimeline(new Fixed(10_000_000), "w", "p");
    assertTrue(source.updatePeriodPosition(12_000_000));
    // Against a 10 s period, a 12 s request clamps to the last microsecond, 10_000_000 minus 1.
    assertEquals(9_999_999, source.primaryPeriod.pendingSeekUs);
    assertTrue(source.updatePeriodPosition(3_000_000));
    assertEquals(3_000_000, source.primaryPeriod.pendingSeekUs);
    // With no fake period uid the placeholder period cannot be found, so the update fails and the
    // earlier 3 s stays pending.
    source.timeline = new UidOverrideTimeline(new Fixed(0), "w", null);
    assertFalse(source.updatePeriodPosition(1));
    assertEquals(3_000_000, source.primaryPeriod.pendingSeekUs);
  }

  @Test
  public void uidOverrideShowsFakeUidsAsPlaceholders() {
    UidOverrideTimeline timeline = new UidOverrideTimeline(new Fixed(1), "w", "p");
    assertEquals(0, timeline.getIndexOfPeriod(UidOverrideTimeline.PLACEHOLDER_UID));
    assertSame(UidOverrideTimeline.PLACEHOLDER_UID, timeline.getUidOfPeriod(0));
    assertSame(UidOverrideTimeline.PLACEHOLDER_UID, timeline.getPeriod(0, new PeriodInfo(), true).uid);
    assertNull(timeline.getPeriod(0, new PeriodInfo(), false).uid);
    // The window uid set by Fixed is replaced as well, by WindowInfo.DEFAULT_UID.
    assertSame(WindowInfo.DEFAULT_UID, timeline.getWindowAt(0, new WindowInfo()).uid);
    // Without a fake period uid the placeholder uid is not found.
    UidOverrideTimeline plain = new UidOverrideTimeline(new Fixed(1), null, null);
    assertEquals(-1, plain.getIndexOfPeriod(UidOverrideTimeline.PLACEHOLDER_UID));
  }
}
