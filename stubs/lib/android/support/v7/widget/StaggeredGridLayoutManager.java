// Stand-in for recyclerview-v7's StaggeredGridLayoutManager: each item goes to the shortest of spanCount lanes.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spans = spanCount;
        this.orientation = orientation;
        this.staggered = true;
    }
}
