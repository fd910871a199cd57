// Stands in for the media library's track selection: a group and the chosen track indices.
package selection;

import media.MediaTrackGroup;

public final class TrackChoice {
  public final MediaTrackGroup group;
  public final int[] tracks;

  public TrackChoice(MediaTrackGroup group, int[] tracks) {
    this.group = group;
    this.tracks = tracks;
  }
}
