package app.playback;

/** Callback that a {@link PlayablePeriod} reports back to. */
public interface PeriodCallback extends LoaderListener {

  /**
   * Called when the period has finished preparing.
   */
  void onPrepared(PlayablePeriod mediaPeriod);
}
