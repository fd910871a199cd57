// Stands in for the media library's track group: a type ("video", "audio", "text") and one label per track.
package media;

public final class MediaTrackGroup {
  public final String type;
  public final String[] labels;
  public final int length;

  public MediaTrackGroup(String type, String[] labels) {
    this.type = type;
    this.labels = labels;
    length = labels.length;
  }
}
