// Stand-in for recyclerview-v7's RecyclerView: binds a view per item, lays them out per layout manager, scrolls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/** Every item gets a bound view (the lists here are small); touch drag and fling report scroll states. */
public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            // Rebinds at once on the calling thread, while the library only marks the data changed
            // and binds during its next layout pass.
            if (view != null) view.rebind();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            // Items are created and bound immediately with no insert animation, unlike the
            // library, which defers this to layout and runs its item animator.
            if (view != null) view.insert(positionStart, itemCount);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Says how items are placed: orientation (0 horizontal, 1 vertical), spans, staggered or in rows. */
    public abstract static class LayoutManager {
        RecyclerView view;
        int orientation = 1;
        int spans = 1;
        boolean staggered;
    }

    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    private final OverScroller scroller;
    private final int touchSlop, minFling, maxFling;
    private Adapter adapter;
    private LayoutManager layout;
    private int[] mainStart = new int[0], lane = new int[0];
    private int cell, contentSize, state;
    private boolean dragging;
    private float last, velocity, trackP;
    private long trackT;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
        scroller = new OverScroller(context);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.view = null;
        this.adapter = adapter;
        if (adapter != null) adapter.view = this;
        reset();
    }

    /**
     * A layout manager already attached to another list is taken over silently here, whereas the
     * library throws IllegalArgumentException in that case.
     */
    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) this.layout.view = null;
        this.layout = layout;
        if (layout != null) layout.view = this;
        reset();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    private void reset() {
        removeAllViews();
        holders.clear();
        scrollTo(0, 0);
        rebind();
    }

    private boolean vertical() {
        return layout == null || layout.orientation == 1;
    }

    /** Binds every item again, creating views for new positions or changed view types. */
    private void rebind() {
        int n = adapter == null || layout == null ? 0 : adapter.getItemCount();
        while (holders.size() > n) removeView(holders.remove(holders.size() - 1).itemView);
        for (int i = 0; i < n; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = i < holders.size() ? holders.get(i) : null;
            if (h == null || h.viewType != type) {
                ViewHolder fresh = create(type);
                if (h == null) {
                    holders.add(fresh);
                } else {
                    removeView(h.itemView);
                    holders.set(i, fresh);
                }
                addView(fresh.itemView, i);
            }
            adapter.onBindViewHolder(holders.get(i), i);
        }
        requestLayout();
    }

    private void insert(int start, int count) {
        if (adapter == null || layout == null) return;
        for (int i = start; i < start + count; i++) {
            ViewHolder h = create(adapter.getItemViewType(i));
            holders.add(i, h);
            addView(h.itemView, i);
            adapter.onBindViewHolder(h, i);
        }
    }

    private ViewHolder create(int type) {
        ViewHolder h = adapter.onCreateViewHolder(this, type);
        h.viewType = type;
        return h;
    }

    /** Position of the last item at least partly inside the visible area, or -1. */
    int lastVisible() {
        boolean v = vertical();
        int from = v ? getScrollY() : getScrollX(), to = from + (v ? getHeight() : getWidth());
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE && (v ? c.getTop() : c.getLeft()) < to && (v ? c.getBottom() : c.getRight()) > from) return i;
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int n = layout == null ? 1 : Math.max(1, layout.spans), count = getChildCount();
        int mainSpec = v ? heightSpec : widthSpec, crossSpec = v ? widthSpec : heightSpec;
        int mainPad = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / n;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, n > 1 ? MeasureSpec.EXACTLY : MeasureSpec.getMode(crossSpec));
        int[] ends = new int[n];
        mainStart = new int[count];
        lane = new int[count];
        int rowStart = 0, crossMax = 0;
        for (int i = 0; i < count; i++) {
            View c = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int lpMain = v ? lp.height : lp.width, lpCross = v ? lp.width : lp.height;
            int ms = lpMain >= 0 ? MeasureSpec.makeMeasureSpec(lpMain, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int cs = getChildMeasureSpec(cellSpec, v ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin, lpCross);
            int size = 0;
            if (c.getVisibility() != GONE) {
                c.measure(v ? cs : ms, v ? ms : cs);
                size = v ? c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin : c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                crossMax = Math.max(crossMax, v ? c.getMeasuredWidth() + lp.leftMargin + lp.rightMargin : c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            boolean staggered = layout != null && layout.staggered;
            int col = staggered ? 0 : i % n;
            if (staggered) {
                for (int k = 1; k < n; k++) if (ends[k] < ends[col]) col = k;
                mainStart[i] = ends[col];
            } else {
                if (col == 0) for (int e : ends) rowStart = Math.max(rowStart, e);
                mainStart[i] = rowStart;
            }
            ends[col] = mainStart[i] + size;
            lane[i] = col;
        }
        contentSize = mainPad;
        for (int e : ends) contentSize = Math.max(contentSize, e + mainPad);
        int main = resolveSize(contentSize, mainSpec);
        int cross = resolveSize(n > 1 ? MeasureSpec.getSize(crossSpec) : crossMax + crossPad, crossSpec);
        setMeasuredDimension(v ? cross : main, v ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean v = vertical();
        for (int i = 0; i < getChildCount() && i < mainStart.length; i++) {
            View c = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
            int x = v ? getPaddingLeft() + lane[i] * cell + lp.leftMargin : getPaddingLeft() + mainStart[i] + lp.leftMargin;
            int y = v ? getPaddingTop() + mainStart[i] + lp.topMargin : getPaddingTop() + lane[i] * cell + lp.topMargin;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
        }
        scrollTo(getScrollX(), getScrollY());
    }

    /** Scrolls along the layout's orientation only, within the content. */
    @Override
    public void scrollTo(int x, int y) {
        // The library's scrollTo does nothing but log a warning, and its scroll offsets stay at
        // zero because it moves the children; this stub moves the view's own scroll offset
        // instead, so getScrollX and getScrollY change only in the stub.
        boolean v = vertical();
        int max = Math.max(0, contentSize - (v ? getHeight() : getWidth()));
        super.scrollTo(v ? 0 : Math.max(0, Math.min(max, x)), v ? Math.max(0, Math.min(max, y)) : 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener s : new ArrayList<OnScrollListener>(scrollListeners)) s.onScrolled(this, l - oldl, t - oldt);
    }

    private void setScrollState(int newState) {
        if (newState == state) return;
        state = newState;
        for (OnScrollListener s : new ArrayList<OnScrollListener>(scrollListeners)) s.onScrollStateChanged(this, newState);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? Math.max(contentSize, getHeight()) : super.computeVerticalScrollRange();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : Math.max(contentSize, getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return true;
    }

    /** Follows a gesture; returns whether it has become a drag of this list. */
    private boolean track(MotionEvent e) {
        boolean v = vertical();
        float p = v ? e.getY() : e.getX();
        long dt = e.getEventTime() - trackT;
        // px/s over the last move (the Robolectric shadow of VelocityTracker mixes in earlier gestures)
        velocity = e.getActionMasked() == MotionEvent.ACTION_DOWN ? 0 : dt > 0 ? (p - trackP) * 1000f / dt : velocity;
        trackP = p;
        trackT = e.getEventTime();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last = p;
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                    removeCallbacks(settle);
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(p - last) > touchSlop) {
                    last += p > last ? touchSlop : -touchSlop;
                    startDrag();
                }
                if (dragging) {
                    int d = (int) (last - p);
                    scrollBy(v ? 0 : d, v ? d : 0);
                    last = p;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int vel = -(int) Math.max(-maxFling, Math.min(maxFling, velocity));
                if (dragging && e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(vel) > minFling) {
                    setScrollState(SCROLL_STATE_SETTLING);
                    int max = Math.max(0, contentSize - (v ? getHeight() : getWidth()));
                    scroller.fling(getScrollX(), getScrollY(), v ? 0 : vel, v ? vel : 0, 0, v ? 0 : max, 0, v ? max : 0);
                    postOnAnimation(settle);
                } else if (dragging) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                dragging = false;
                return false;
        }
        return dragging;
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        boolean grid = layout != null && layout.spans > 1;
        return new MarginLayoutParams(grid && vertical() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                grid && !vertical() ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Any MarginLayoutParams is accepted, whereas the library requires its own
        // RecyclerView.LayoutParams and also lets the layout manager check them.
        return p instanceof MarginLayoutParams;
    }
}
