// Stands in for the media library's media period id.
package app.playback;

public final class PeriodId {
  public final Object periodUid;

  public PeriodId(Object periodUid) {
    this.periodUid = periodUid;
  }

  public PeriodId withPeriodUid(Object newPeriodUid) {
    return new PeriodId(newPeriodUid);
  }
}
