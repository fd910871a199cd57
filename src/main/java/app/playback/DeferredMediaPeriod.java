/*
 * Wraps a media period that can only be created once its source is ready, and forwards calls to
 * the real period after it exists. The owning source sets mediaSource first, and then prepare
 * creates the inner period at the pending seek position if one was recorded, or else at the start
 * position. preparePeriod stores the outer callback. Whichever of prepare and preparePeriod runs
 * second starts the inner preparation. The inner period reports preparation and load requests to
 * this object, which passes them on to the stored callback with itself as the period. The first
 * selectTracks call uses up the pending seek.
 */
package app.playback;

import buffer.BufferAllocator;
import player.LoadingState;
import player.SeekSettings;
import selection.TrackChoice;

public final class DeferredMediaPeriod implements PlayablePeriod, PeriodCallback {

  public final PeriodId periodId;

  public final BufferAllocator allocator;
  public final long startPositionUs;

  /**
   * Must be set by the owning source before prepare, which dereferences it without a check.
   */
  public PlayableSource mediaSource;
  /**
   * Null until prepare runs. Only isLoading, continueLoading, preparePeriod and
   * maybeThrowPrepareError check for null; the other forwarding methods need prepare to have run
   * first.
   */
  public PlayablePeriod mediaPeriod;
  /**
   * Null until preparePeriod runs; onPrepared and onContinueLoadingRequested use it unchecked.
   */
  public PeriodCallback callback;
  /**
   * Written by MaskingMediaSource.updatePeriodPosition when the real timeline arrives, and cleared
   * by the first selectTracks.
   */
  public long pendingSeekUs;

  public DeferredMediaPeriod(PeriodId periodId, BufferAllocator allocator, long startPositionUs) {
    this.periodId = periodId;
    this.allocator = allocator;
    this.startPositionUs = startPositionUs;
    // -9223372036854775807L marks that no position is pending.
    pendingSeekUs = -9223372036854775807L;
  }

  public final void prepare(PeriodId periodId) {
    long resolvedStartPositionUs =
        pendingSeekUs != -9223372036854775807L ? pendingSeekUs : startPositionUs;
    mediaPeriod = mediaSource.createPeriod(periodId, allocator, resolvedStartPositionUs);
    // Without a callback, preparation waits for preparePeriod, which finds mediaPeriod set and
    // starts it.
    if (callback != null) {
      mediaPeriod.preparePeriod(/* callback= */ this, resolvedStartPositionUs);
    }
  }

  @Override
  public final boolean isLoading() {
    return mediaPeriod != null && mediaPeriod.isLoading();
  }

  @Override
  public final boolean continueLoading(LoadingState loadingInfo) {
    return mediaPeriod != null && mediaPeriod.continueLoading(loadingInfo);
  }

  @Override
  public final void preparePeriod(PeriodCallback callback, long position) {
    this.callback = callback;
    if (mediaPeriod != null) {
      long resolvedStartPositionUs =
          pendingSeekUs != -9223372036854775807L ? pendingSeekUs : startPositionUs;
      mediaPeriod.preparePeriod(/* callback= */ this, resolvedStartPositionUs);
    }
  }

  @Override
  public final TrackGroupList getTrackGroups() {
    return mediaPeriod.getTrackGroups();
  }

  @Override
  public final long seekToUs(long positionUs) {
    return mediaPeriod.seekToUs(positionUs);
  }

  @Override
  public final void discardBuffer(long positionUs) {
    mediaPeriod.discardBuffer(positionUs);
  }

  @Override
  public final void onPrepared(PlayablePeriod mediaPeriod) {
    callback.onPrepared(this);
  }

  @Override
  public final long getBufferedPositionUs() {
    return mediaPeriod.getBufferedPositionUs();
  }

  @Override
  public final long readDiscontinuity() {
    return mediaPeriod.readDiscontinuity();
  }

  @Override
  public final long getAdjustedSeekPositionUs(long positionUs, SeekSettings seekParameters) {
    return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
  }

  @Override
  public final long getNextLoadPositionUs() {
    return mediaPeriod.getNextLoadPositionUs();
  }

  @Override
  public final void reevaluateBuffer(long positionUs) {
    mediaPeriod.reevaluateBuffer(positionUs);
  }

  @Override
  public final long selectTracks(
      TrackChoice[] selections,
      boolean[] mayRetainStreamFlags,
      TrackStream[] streams,
      boolean[] streamResetFlags,
      long positionUs) {
    // The pending position replaces positionUs only when the player still asks for the original
    // start. Example: start 0, pending 5000000 and positionUs 0 give 5000000, while positionUs
    // 2000000 is used as given.
    long actualPositionUs =
        (pendingSeekUs != -9223372036854775807L && positionUs == startPositionUs)
            ? pendingSeekUs
            : positionUs;
    // Cleared unconditionally, so later selections pass their position through unchanged.
    pendingSeekUs = -9223372036854775807L;
    return mediaPeriod
        .selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, actualPositionUs);
  }

  @Override
  public final void maybeThrowPrepareError() {
    // Before the inner period exists, errors come from the source's timeline refresh instead.
    if (mediaPeriod != null) {
      mediaPeriod.maybeThrowPrepareError();
    } else if (mediaSource != null) {
      mediaSource.maybeThrowSourceInfoRefreshError();
    }
  }

  @Override
  public final void onContinueLoadingRequested(ContinuousLoader source) {
    callback.onContinueLoadingRequested(this);
  }
}
