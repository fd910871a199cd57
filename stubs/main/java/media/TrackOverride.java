// Stands in for the media library's track selection override: a group and its chosen track indices.
package media;

import java.util.List;

public final class TrackOverride {
  public final MediaTrackGroup group;
  public final List<Integer> trackIndices;

  public TrackOverride(MediaTrackGroup group, List<Integer> trackIndices) {
    this.group = group;
    this.trackIndices = trackIndices;
  }
}
