// Stands in for the media library's timeline window holder.
package media;

public final class WindowInfo {
  public static final Object DEFAULT_UID = new Object();

  public Object uid;
  public PlayableItem mediaItem;
  public boolean isDynamic;
  public boolean isPlaceholder;
  public long defaultPositionUs;
  public long durationUs;
  public int firstPeriodIndex;
  public int lastPeriodIndex;

  /** Resets uid to DEFAULT_UID, the period indices to 0 and isPlaceholder to false; the times
   *  other than defaultPositionUs and durationUs are not read here. */
  public WindowInfo set(PlayableItem mediaItem, Object manifest, long presentationStartTimeMs,
      long windowStartTimeMs, long elapsedRealtimeEpochOffsetMs, boolean isSeekable, boolean isDynamic,
      Object liveConfiguration, long defaultPositionUs, long durationUs, long positionInFirstPeriodUs) {
    // isSeekable, manifest and liveConfiguration are dropped, unlike the library's window, which
    // stores every argument.
    uid = DEFAULT_UID;
    this.mediaItem = mediaItem;
    this.isDynamic = isDynamic;
    this.defaultPositionUs = defaultPositionUs;
    this.durationUs = durationUs;
    firstPeriodIndex = 0;
    lastPeriodIndex = 0;
    isPlaceholder = false;
    return this;
  }
}
