/*
 * Comparator for two unrelated types, selected by sortKind. Kind 0 orders ChannelItems by
 * ascending order field, and any other kind orders PrefetchTasks.
 */
package app.tv.ui;

import java.util.Comparator;

import prefetch.PrefetchTask;

public final class SortComparator implements Comparator {
    public final int sortKind;

    public SortComparator(int sortKind) {
        this.sortKind = sortKind;
    }

    public final int compare(Object a, Object b) {
        switch (this.sortKind) {
            case 0:
                // Subtraction gives ascending order; orders 3 and 7 give -4, so 3 sorts first.
                return ((app.tv.ui.ChannelItem) a).order - ((app.tv.ui.ChannelItem) b).order;
            default:
                // Tasks with a view first, then immediate ones, then by velocity and distance.
                PrefetchTask ma = (PrefetchTask) a;
                PrefetchTask mb = (PrefetchTask) b;
                if ((ma.view != null) != (mb.view != null)) {
                    return ma.view != null ? -1 : 1;
                }
                if (ma.immediate != mb.immediate) {
                    return ma.immediate ? -1 : 1;
                }
                // The operands are reversed so higher velocity comes first; velocities 5 and 2
                // give -3, so the faster task sorts first.
                int w = mb.viewVelocity - ma.viewVelocity;
                if (w != 0) {
                    return w;
                }
                // Smaller distance comes first.
                int c = ma.distanceToItem - mb.distanceToItem;
                if (c != 0) {
                    return c;
                }
                return 0;
        }
    }
}
