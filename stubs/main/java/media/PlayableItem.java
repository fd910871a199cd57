// Stands in for the media library's media item: the stream's URL.
package media;

public final class PlayableItem {
  public final String url;

  public PlayableItem(String url) {
    this.url = url;
  }
}
