// Stands in for the media library's loader that may keep loading ahead of playback.
package app.playback;

import player.LoadingState;

public interface ContinuousLoader {
  boolean isLoading();

  boolean continueLoading(LoadingState loadingInfo);

  long getBufferedPositionUs();

  long getNextLoadPositionUs();

  void reevaluateBuffer(long positionUs);
}
