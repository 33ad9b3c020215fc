package com.cybetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that calls OnLoadMore.loadMore() once when scrolling brings the last row into view,
 * with a loading footer until onLoadComplete().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private FooterView footerView;
	private OnLoadMore onLoadMore;
	private boolean isLoading;
	private boolean lastRowShown;
	private int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// One footer, added while loading and removed on completion.
		footerView = new FooterView(context);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore onLoadMore) {
		this.onLoadMore = onLoadMore;
	}

	/**
	 * Until this is called, no further load starts.
	 */
	public void onLoadComplete() {
		isLoading = false;
		// Returns false and changes nothing when the footer is not in the list.
		removeFooterView(footerView);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Kept so onScroll can ignore calls made while idle, as by layout.
		this.scrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Whether the last data row (the footer not counted) is in view.
		int dataEnd = totalItemCount - getFooterViewsCount();
		// An empty list never loads. With 20 rows and the footer, total is 21 and the end 20; rows
		// 15 to 19 in view reach it.
		boolean atEnd = dataEnd > 0 && firstVisibleItem + visibleItemCount >= dataEnd;
		// Only when scrolling brings it into view, so a relayout after a load does not load again.
		if (atEnd && !lastRowShown && scrollState != SCROLL_STATE_IDLE && !isLoading && onLoadMore != null) {
			// Set before adding the footer and calling out, so a call back into onScroll during
			// loadMore does not load twice.
			isLoading = true;
			addFooterView(footerView, null, false);
			onLoadMore.loadMore();
		}
		// Tracked on every call, so the end must leave view and come back to load again.
		lastRowShown = atEnd;
	}

	public interface OnLoadMore {
		void loadMore();
	}
}
