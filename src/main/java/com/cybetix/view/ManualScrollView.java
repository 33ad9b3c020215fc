package com.cybetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position.
 */
public class ManualScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public ManualScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The parent handles the scroll first; the listener then runs with the same call's values.
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only the new vertical offset is passed on; horizontal scrolling is not reported.
			onScrollListener.onScroll(t);
		}
	}

	// Public so the screens can tell when the content is scrolled to its end.
	@Override
	public int computeVerticalScrollRange() {
		// This only widens access; the range itself comes from the parent unchanged.
		return super.computeVerticalScrollRange();
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
