// Stands in for the media library's per-group track info.
package media;

public final class TrackGroupInfo {
  public final MediaTrackGroup mediaTrackGroup;
  public final boolean adaptiveSupported;

  public TrackGroupInfo(MediaTrackGroup g, boolean adaptiveSupported) {
    mediaTrackGroup = g;
    this.adaptiveSupported = adaptiveSupported;
  }
}
