// Stands in for the media library's track group array: the groups a period offers.
package app.playback;

import java.util.List;
import media.TrackGroupInfo;

public final class TrackGroupList {
  public final List<TrackGroupInfo> groups;

  public TrackGroupList(List<TrackGroupInfo> groups) {
    this.groups = groups;
  }
}
