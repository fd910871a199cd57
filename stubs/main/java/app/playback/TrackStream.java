// Stands in for the media library's sample stream: what a period reads for one selected track choice.
package app.playback;

import selection.TrackChoice;

public final class TrackStream {
  public final TrackChoice choice;

  public TrackStream(TrackChoice choice) {
    this.choice = choice;
  }
}
