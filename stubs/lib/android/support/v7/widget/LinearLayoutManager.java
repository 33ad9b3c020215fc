// Stand-in for recyclerview-v7's LinearLayoutManager: a single vertical or horizontal list.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here, while the real class lays the items out from the end when
        // it is true.
        this.orientation = orientation;
    }

    /** Adapter position of the last item at least partly visible, or -1. */
    public int findLastVisibleItemPosition() {
        return view == null ? -1 : view.lastVisible();
    }
}
