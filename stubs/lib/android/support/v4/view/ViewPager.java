// Stand-in for support-v4's ViewPager (wins over r7's, which lacks PageTransformer): real paging by swipe and setCurrentItem.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/** Pages side by side at the pager's width; offscreenPageLimit pages kept on each side; works with r7's adapters. */
public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        /** position: the page's left edge relative to the shown page, in page widths (0 shown, -1 left, 1 right). */
        void transformPage(View page, float position);
    }

    private static final int IDLE = 0, DRAGGING = 1, SETTLING = 2;

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private final OverScroller scroller;
    private final int touchSlop, minFling, flingDistance;
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private PageTransformer transformer;
    private int cur, limit = 1, state;
    private boolean reverseDrawing, firstLayout = true, inLayout, dragging, unableToDrag;
    private float downX, downY, lastX, velocity, trackX;
    private long trackT;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                postOnAnimation(this);
            } else {
                setState(IDLE);
            }
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
        minFling = (int) (400 * density);
        flingDistance = (int) (25 * density);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // A null adapter throws here, and a previous adapter keeps its observer and its pages;
        // support-v4 accepts null, and before switching it destroys the old adapter's pages and
        // unregisters its observer.
        adapter.registerDataSetObserver(observer);
        if (firstLayout) requestLayout();
        else populate();
    }

    public void setCurrentItem(int item) {
        setCurrent(item, !firstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrent(item, smoothScroll, false, 0);
    }

    public int getCurrentItem() {
        return cur;
    }

    public void setOffscreenPageLimit(int limit) {
        this.limit = Math.max(1, limit);
        if (!firstLayout) populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        reverseDrawing = reverseDrawingOrder;
        setChildrenDrawingOrderEnabled(transformer != null);
        transformPages();
    }

    private void setCurrent(int item, boolean smooth, boolean always, int velocity) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(adapter.getCount() - 1, item));
        if (!always && item == cur && !items.isEmpty()) return;
        boolean selected = item != cur;
        cur = item;
        if (firstLayout) {
            if (selected && listener != null) listener.onPageSelected(item);
            requestLayout();
            return;
        }
        populate();
        if (selected && listener != null) listener.onPageSelected(item);
        int dx = item * pageWidth() - getScrollX();
        if (!smooth || dx == 0) {
            finishScroll();
            scrollTo(item * pageWidth(), 0);
            setState(IDLE);
            return;
        }
        setState(SETTLING);
        int duration = velocity != 0 ? 4 * Math.round(1000 * Math.abs((float) dx / velocity))
                : (int) ((Math.abs(dx) / (float) Math.max(1, pageWidth()) + 1) * 100);
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(duration, 600));
        removeCallbacks(settle);
        postOnAnimation(settle);
    }

    /** Creates the pages within the limit around the current one and destroys the others. */
    private void populate() {
        if (adapter == null) return;
        int lo = Math.max(0, cur - limit), hi = Math.min(adapter.getCount() - 1, cur + limit);
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (ii.position < lo || ii.position > hi) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int p = lo; p <= hi; p++) {
            if (info(p) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = p;
                ii.object = adapter.instantiateItem(this, p);
                items.add(ii);
            }
        }
        ItemInfo primary = info(cur);
        adapter.setPrimaryItem(this, cur, primary == null ? null : primary.object);
        adapter.finishUpdate(this);
        if (!inLayout) requestLayout();
    }

    private void dataSetChanged() {
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int p = adapter.getItemPosition(ii.object);
            if (p == PagerAdapter.POSITION_NONE) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            } else if (p >= 0) {
                ii.position = p;
            }
        }
        adapter.finishUpdate(this);
        if (adapter.getCount() == 0) populate();
        else setCurrent(Math.min(cur, adapter.getCount() - 1), false, true, 0);
    }

    private ItemInfo info(int position) {
        for (ItemInfo ii : items) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) if (adapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (inLayout) addViewInLayout(child, index, params);
        else super.addView(child, index, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        if (firstLayout) {
            inLayout = true;
            populate();
            inLayout = false;
        }
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // Every child is measured to exactly the page size, so there are no decor views and no
        // per-page width factor, both of which support-v4 lays out.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            ItemInfo ii = adapter == null ? null : infoForChild(c);
            if (ii == null) continue;
            int left = getPaddingLeft() + ii.position * w;
            c.layout(left, getPaddingTop(), left + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
        if (firstLayout || (!dragging && scroller.isFinished())) {
            if (getScrollX() != cur * w) scrollTo(cur * w, 0);
            else if (firstLayout) pageScrolled(getScrollX());
        }
        firstLayout = false;
        transformPages();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        pageScrolled(l);
    }

    private void pageScrolled(int x) {
        int w = pageWidth();
        if (w <= 0) return;
        int position = x / w, px = x - position * w;
        if (listener != null) listener.onPageScrolled(position, (float) px / w, px);
        transformPages();
    }

    private void transformPages() {
        int w = pageWidth();
        if (transformer == null || w <= 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            transformer.transformPage(c, (float) (c.getLeft() - getPaddingLeft() - getScrollX()) / w);
        }
    }

    /** Draws pages in order of position (reversed if asked), as the transformer expects. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        Integer[] order = new Integer[childCount];
        for (int k = 0; k < childCount; k++) order[k] = k;
        Arrays.sort(order, (a, b) -> getChildAt(a).getLeft() - getChildAt(b).getLeft());
        return order[reverseDrawing ? childCount - 1 - i : i];
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (listener != null) listener.onPageScrollStateChanged(newState);
    }

    private void finishScroll() {
        if (scroller.isFinished()) return;
        scroller.abortAnimation();
        removeCallbacks(settle);
        scrollTo(scroller.getCurrX(), 0);
        setState(IDLE);
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        setState(DRAGGING);
    }

    /** Moves with the finger within the pages that exist. */
    private void performDrag(float x) {
        // The scroll stops hard at the outermost created pages, with none of the edge-glow
        // overscroll that support-v4 draws there.
        int w = pageWidth(), n = adapter.getCount();
        float left = Math.max(0, cur - limit) * w, right = Math.min(n - 1, cur + limit) * w;
        scrollTo((int) Math.max(left, Math.min(right, getScrollX() + lastX - x)), 0);
        lastX = x;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return touch(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        touch(e);
        return adapter != null && adapter.getCount() > 0;
    }

    /** Follows a gesture (seen first by the interception, then by onTouchEvent); returns whether it pages. */
    private boolean touch(MotionEvent e) {
        if (adapter == null || adapter.getCount() == 0) return false;
        float x = e.getX();
        long dt = e.getEventTime() - trackT;
        // px/s over the last move (the Robolectric shadow of VelocityTracker mixes in earlier gestures)
        velocity = e.getActionMasked() == MotionEvent.ACTION_DOWN ? 0 : dt > 0 ? (x - trackX) * 1000f / dt : velocity;
        trackX = x;
        trackT = e.getEventTime();
        // Only pointer index 0 is followed here; secondary pointer down and up events fall through
        // untouched, whereas support-v4 switches the active pointer by id.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = e.getY();
                unableToDrag = false;
                if (state == SETTLING && Math.abs(scroller.getFinalX() - scroller.getCurrX()) > touchSlop) {
                    scroller.forceFinished(true);
                    removeCallbacks(settle);
                    startDrag();
                } else if (state != DRAGGING) {
                    finishScroll();
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX), dy = Math.abs(e.getY() - downY);
                if (!dragging && !unableToDrag && dx > touchSlop && dx * 0.5f > dy) {
                    startDrag();
                    lastX = x > downX ? downX + touchSlop : downX - touchSlop;
                } else if (!dragging && dy > touchSlop) {
                    unableToDrag = true;
                }
                if (dragging) performDrag(x);
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int w = Math.max(1, pageWidth()), page = getScrollX() / w;
                    float offset = (float) (getScrollX() - page * w) / w;
                    dragging = false;
                    setCurrent(Math.abs(x - downX) > flingDistance && Math.abs(velocity) > minFling
                            ? (velocity > 0 ? page : page + 1) : (int) (page + offset + (page >= cur ? 0.4f : 0.6f)),
                            true, true, (int) velocity);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setCurrent(cur, true, true, 0);
                }
                break;
        }
        return dragging;
    }
}
