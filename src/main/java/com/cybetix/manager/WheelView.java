package com.cybetix.manager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items from a WheelAdapter. It shows a few items around the current one,
 * which is drawn darker between two lines; a vertical drag moves the current item one step per
 * item height and tells the changing listeners.
 */
public class WheelView extends View {

	/**
	 * VISIBLE_ITEMS is 5, so i runs from -3 to 3 in onDraw: one extra row on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int CURRENT_COLOR = 0xFF333333;
	private static final int ITEMS_COLOR = 0xFFAAAAAA;

	/** Text size in pixels; set by the owner before the wheel is drawn. */
	public int TEXT_SIZE = 24;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean canScroll = true;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Drag distance not yet turned into item steps. */
	private float offset;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** Sets the items; the current item is kept when still valid, else moved to the last item. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// A null or empty adapter leaves the current item at 0.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		offset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * When false, touches get View's default handling and the current item stays as it is.
	 */
	public void setCanSrcoll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Listeners hear every single step, in the order they were added, also in the middle of a
	 * drag.
	 */
	private void setCurrent(int item) {
		int old = currentItem;
		currentItem = item;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, item);
		}
	}

	private int getItemHeight() {
		// Each row is twice the text size: at 24 px a row is 48 px and the wheel 240 px plus
		// padding.
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		int maxLength = adapter == null ? 1 : adapter.getMaximumLength();
		// Room for maxLength digits plus one digit's width on each side, measured at the current
		// text size.
		int width = (int) (paint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float center = getHeight() / 2f;
		paint.setColor(ITEMS_COLOR);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		paint.setTextSize(TEXT_SIZE);
		// ascent is negative, so this centres the text on the middle: with ascent -22 and descent
		// 6 the baseline sits 8 px below it.
		float baseline = center + offset - (paint.descent() + paint.ascent()) / 2;
		// One row beyond the visible five on each side, so a row sliding in during a drag is
		// already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? CURRENT_COLOR : ITEMS_COLOR);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canScroll || adapter == null) {
			return super.onTouchEvent(event);
		}
		float half = getItemHeight() / 2f;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				offset += event.getY() - lastY;
				lastY = event.getY();
				// Dragging down brings earlier items to the centre.
				while (offset > half && currentItem > 0) {
					offset -= getItemHeight();
					setCurrent(currentItem - 1);
				}
				while (offset < -half && currentItem < adapter.getItemsCount() - 1) {
					offset += getItemHeight();
					setCurrent(currentItem + 1);
				}
				// Keeps the offset within half a row, so at either end the wheel moves at most
				// half a row past the last item.
				offset = Math.max(-half, Math.min(half, offset));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The wheel snaps back to the current item without animation.
				offset = 0;
				invalidate();
				break;
		}
		// Claiming the DOWN keeps the MOVE and UP events coming to this view.
		return true;
	}
}
