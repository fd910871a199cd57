// Stands in for the track selection UI's row tag: the group and track a row shows.
package tracks;

import media.TrackGroupInfo;

public final class TrackViewTag {
  public final TrackGroupInfo groupInfo;
  public final int trackIndex;

  public TrackViewTag(TrackGroupInfo groupInfo, int trackIndex) {
    this.groupInfo = groupInfo;
    this.trackIndex = trackIndex;
  }
}
