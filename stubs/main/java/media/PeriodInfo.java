// Stands in for the media library's timeline period holder.
package media;

public final class PeriodInfo {
  public Object uid;
  public long durationUs;
  public long positionInWindowUs;

  /** id, windowIndex, adGroups and isPlaceholder are not read here. */
  public PeriodInfo set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs,
      AdGroups adGroups, boolean isPlaceholder) {
    this.uid = uid;
    this.durationUs = durationUs;
    this.positionInWindowUs = positionInWindowUs;
    return this;
  }
}
