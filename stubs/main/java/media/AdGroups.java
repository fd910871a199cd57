// Stands in for the media library's ad playback state; only "no ads" is used.
package media;

public final class AdGroups {
  public static final AdGroups NONE = new AdGroups();
}
