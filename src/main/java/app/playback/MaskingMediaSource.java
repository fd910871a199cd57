/*
 * Sits in front of a child source and gives the player a timeline and periods before the child has
 * reported its real timeline. Until then it exposes the child's initial timeline, or a
 * PlaceholderTimeline, wrapped in UidOverrideTimeline. createPeriod returns a DeferredMediaPeriod
 * that it keeps as primaryPeriod instead of preparing it. When onChildSourceInfoRefreshed delivers
 * the first real timeline, it resolves the real period uid and start position, stores that
 * position as the primary period's pending seek, publishes the timeline, and only then prepares
 * the period. After that, periods are prepared at once, and the placeholder uid is mapped to the
 * real period uid in both directions.
 */
package app.playback;

import android.util.Pair;

import buffer.BufferAllocator;
import media.MediaTimeline;
import media.PeriodInfo;
import media.PlayableItem;
import media.WindowInfo;
import util.Checks;

public final class MaskingMediaSource extends WrappingSource {

  /**
   * Lazy preparation applies only to single-window sources; otherwise prepareSourceInternal
   * prepares the child immediately.
   */
  public final boolean placeholderEnabled;
  public final WindowInfo window;
  public final PeriodInfo period;

  /**
   * Keeps the child from being prepared twice when createPeriod and prepareSourceInternal both
   * try.
   */
  public boolean sourcePrepared;
  public UidOverrideTimeline timeline;
  public DeferredMediaPeriod primaryPeriod;
  /**
   * True once any real timeline is known, either initial or refreshed; on refresh it decides
   * whether the existing fake uids are kept.
   */
  public boolean hasTimeline;
  /**
   * True after the child's first refresh since preparation; cleared on release.
   */
  public boolean timelineSet;

  public MaskingMediaSource(PlayableSource mediaSource, boolean useLazyPreparation) {
    super(mediaSource);
    placeholderEnabled = useLazyPreparation && mediaSource.isSingleWindow();
    window = new WindowInfo();
    period = new PeriodInfo();
    MediaTimeline mediaSourceTimeline = mediaSource.getInitialTimeline();
    if (mediaSourceTimeline != null) {
      // With no fake uids given, the child's initial timeline passes its uids through, apart from
      // placeholder lookups.
      timeline = new UidOverrideTimeline(mediaSourceTimeline, /* fakeWindowUid= */ null, null);
      hasTimeline = true;
    } else {
      PlayableItem mediaItem = mediaSource.getMediaItem();
      timeline =
          new UidOverrideTimeline(
              new PlaceholderTimeline(mediaItem), WindowInfo.DEFAULT_UID, UidOverrideTimeline.PLACEHOLDER_UID);
    }
  }

  @Override
  public final DeferredMediaPeriod createPeriod(PeriodId id, BufferAllocator allocator, long startPositionUs) {
    DeferredMediaPeriod mediaPeriod = new DeferredMediaPeriod(id, allocator, startPositionUs);
    Checks.checkState(mediaPeriod.mediaSource == null);
    mediaPeriod.mediaSource = childSource;
    if (timelineSet) {
      // After the real timeline is known, a period requested under the placeholder uid is created
      // under the real period uid.
      Object adjustedId =
          timeline.fakePeriodUid != null && id.periodUid.equals(UidOverrideTimeline.PLACEHOLDER_UID)
              ? timeline.fakePeriodUid
              : id.periodUid;
      mediaPeriod.prepare(id.withPeriodUid(adjustedId));
    } else {
      // Any earlier waiting period is replaced as primary.
      primaryPeriod = mediaPeriod;
      if (!sourcePrepared) {
        sourcePrepared = true;
        // With lazy preparation, the first period request is what prepares the child.
        prepareChildSource(null, childSource);
      }
    }
    return mediaPeriod;
  }

  /**
   * Requires primaryPeriod to be non-null. Returns false, leaving the pending seek untouched, if
   * the period's uid is not in the current timeline.
   */
  public final boolean updatePeriodPosition(long positionUs) {
    DeferredMediaPeriod mediaPeriod = primaryPeriod;
    int periodIndex = timeline.getIndexOfPeriod(mediaPeriod.periodId.periodUid);
    if (periodIndex == -1) {
      return false;
    }
    timeline.getPeriod(periodIndex, /* period= */ period, /* setIds= */ false);
    long periodDurationUs = period.durationUs;
    if (periodDurationUs != -9223372036854775807L && positionUs >= periodDurationUs) {
      // Ensure that the position for the media period is always before the end of the period.
      positionUs = Math.max(0L, periodDurationUs - 1L);
    }
    mediaPeriod.pendingSeekUs = positionUs;
    return true;
  }

  @Override
  public final void maybeThrowSourceInfoRefreshError() {}

  @Override
  public final void releasePeriod(PlayablePeriod mediaPeriod) {
    DeferredMediaPeriod deferredPeriod = (DeferredMediaPeriod) mediaPeriod;
    if (deferredPeriod.mediaPeriod != null) {
      // Only a created inner period is returned to the child; a deferred period that was never
      // prepared has nothing to release.
      deferredPeriod.mediaSource.releasePeriod(deferredPeriod.mediaPeriod);
    }
    if (mediaPeriod == primaryPeriod) {
      primaryPeriod = null;
    }
  }

  @Override
  public void releaseSourceInternal() {
    // Clearing both makes the next preparation take the first-timeline path again.
    sourcePrepared = false;
    timelineSet = false;
    super.releaseSourceInternal();
  }

  @Override
  public final void updateMediaItem(PlayableItem mediaItem) {
    // Keeps the current fake uids so ids already given to the player still resolve.
    if (hasTimeline) {
      timeline =
          new UidOverrideTimeline(
              new ItemOverrideTimeline(timeline.inner, mediaItem),
              timeline.fakeWindowUid,
              timeline.fakePeriodUid);
    } else {
      timeline =
          new UidOverrideTimeline(
              new PlaceholderTimeline(mediaItem), WindowInfo.DEFAULT_UID, UidOverrideTimeline.PLACEHOLDER_UID);
    }
    childSource.updateMediaItem(mediaItem);
  }

  @Override
  public final PeriodId mapChildPeriodId(PeriodId mediaPeriodId) {
    // The reverse of createPeriod's mapping: ids from the child that carry the real period uid are
    // reported with the placeholder uid the player holds.
    Object adjustedId =
        timeline.fakePeriodUid != null && timeline.fakePeriodUid.equals(mediaPeriodId.periodUid)
            ? UidOverrideTimeline.PLACEHOLDER_UID
            : mediaPeriodId.periodUid;
    return mediaPeriodId.withPeriodUid(adjustedId);
  }

  @Override
  public final void onChildSourceInfoRefreshed(MediaTimeline newTimeline) {
    PeriodId newMediaPeriodId = null;
    // Later refreshes only rewrap the new timeline and clamp the primary's pending seek to the new
    // period duration.
    if (timelineSet) {
      timeline =
          new UidOverrideTimeline(newTimeline, timeline.fakeWindowUid, timeline.fakePeriodUid);
      if (primaryPeriod != null) {
        updatePeriodPosition(primaryPeriod.pendingSeekUs);
      }
    } else if (newTimeline.isEmpty()) {
      timeline =
          hasTimeline
              ? new UidOverrideTimeline(newTimeline, timeline.fakeWindowUid, timeline.fakePeriodUid)
              : new UidOverrideTimeline(newTimeline, WindowInfo.DEFAULT_UID, UidOverrideTimeline.PLACEHOLDER_UID);
    } else {
      WindowInfo window = this.window;
      newTimeline.getWindowAt(/* windowIndex= */ 0, window);
      // This is the default position of window 0, which may be replaced by the primary period's
      // requested start.
      long windowDurationUs = window.defaultPositionUs;
      Object windowUid = window.uid;
      if (primaryPeriod != null) {
        DeferredMediaPeriod mediaPeriod = primaryPeriod;
        Object periodUid = mediaPeriod.periodId.periodUid;
        // At this point timeline is still the old one, so the primary's uid and start are read
        // against what the player saw.
        timeline.getPeriodByUid(periodUid, period);
        long periodDurationUs = period.positionInWindowUs + mediaPeriod.startPositionUs;
        timeline.getWindow(/* windowIndex= */ 0, window, /* defaultPositionProjectionUs= */ 0L);
        // A start that differs from the old window's default position is treated as requested, and
        // is used offset by the period's position in the window.
        if (periodDurationUs != window.defaultPositionUs) {
          windowDurationUs = periodDurationUs;
        }
      }
      Pair<Object, Long> defaultPeriodPositionUs =
          newTimeline.getPeriodPosition(this.window, period, /* windowIndex= */ 0, windowDurationUs);
      Object periodUid = defaultPeriodPositionUs.first;
      long defaultPositionUs = defaultPeriodPositionUs.second;
      timeline =
          hasTimeline
              ? new UidOverrideTimeline(newTimeline, timeline.fakeWindowUid, timeline.fakePeriodUid)
              : new UidOverrideTimeline(newTimeline, windowUid, periodUid);
      // The lookup runs on the rewrapped timeline, where a placeholder uid resolves through
      // fakePeriodUid; on success the position becomes the pending seek.
      if (primaryPeriod != null && updatePeriodPosition(defaultPositionUs)) {
        DeferredMediaPeriod mediaPeriod = primaryPeriod;
        Object adjustedId =
            timeline.fakePeriodUid != null
                    && mediaPeriod.periodId.periodUid.equals(UidOverrideTimeline.PLACEHOLDER_UID)
                ? timeline.fakePeriodUid
                : mediaPeriod.periodId.periodUid;
        newMediaPeriodId = mediaPeriod.periodId.withPeriodUid(adjustedId);
      }
    }
    hasTimeline = true;
    timelineSet = true;
    // The timeline is published before the primary period is prepared, so listeners see the real
    // timeline first.
    refreshSourceInfo(timeline);
    if (newMediaPeriodId != null) {
      primaryPeriod.prepare(newMediaPeriodId);
    }
  }

  @Override
  public final void prepareSourceInternal() {
    // With placeholders enabled, child preparation waits for the first createPeriod.
    if (!placeholderEnabled) {
      sourcePrepared = true;
      prepareChildSource(null, childSource);
    }
  }
}
