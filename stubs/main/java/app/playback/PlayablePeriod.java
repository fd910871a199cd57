// Stands in for the media library's media period: one period of a source, prepared, then read.
package app.playback;

import player.SeekSettings;
import selection.TrackChoice;

public interface PlayablePeriod extends ContinuousLoader {
  void preparePeriod(PeriodCallback callback, long positionUs);

  /** Throws the error that stops preparation, if any (unchecked). */
  void maybeThrowPrepareError();

  TrackGroupList getTrackGroups();

  /** Slot i of streams gets a stream for selections[i], or null; returns the position used. */
  long selectTracks(TrackChoice[] selections, boolean[] mayRetainStreamFlags, TrackStream[] streams,
      boolean[] streamResetFlags, long positionUs);

  void discardBuffer(long positionUs);

  long readDiscontinuity();

  long seekToUs(long positionUs);

  long getAdjustedSeekPositionUs(long positionUs, SeekSettings seekParameters);
}
