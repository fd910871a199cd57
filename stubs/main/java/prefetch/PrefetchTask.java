// Stands in for a list widget's prefetch task, which SortComparator kind 1 orders.
package prefetch;

public final class PrefetchTask {
  public android.view.View view;
  public boolean immediate;
  public int viewVelocity;
  public int distanceToItem;
}
