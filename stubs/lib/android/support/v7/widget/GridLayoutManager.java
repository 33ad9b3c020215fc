// Stand-in for recyclerview-v7's GridLayoutManager: vertical rows of spanCount equal cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        spans = spanCount;
    }
}
