/*
 * A fixed-size footer row for lists that inflates its own layout into itself and is shown or
 * hidden according to a status value.
 */
package com.cybetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

/**
 * 加载更多的底部视图
 */
public class FooterView extends LinearLayout {

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FooterView(Context context) {
		super(context);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 将FooterView的宽设置为屏幕宽度, 高设置为50dp
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				UIHelper.getScreenWidth(UIHelper.getContext()), UIHelper
						.dip2px(UIHelper.getContext(), 50.0F));

		// AbsListView.LayoutParams suit a list parent, and dip2px converts the height into pixels
		// for the screen density.
		setLayoutParams(params);

		// With attachToRoot set to true, the inflated layout becomes a child of this view.
		LayoutInflater.from(UIHelper.getContext()).inflate(
				R.layout.footview_movie, this, true);
	}

	/**
	 * 1 shows the loading row (the reset state); any other value hides its content.
	 */
	public void setStatus(int status) {
		// Using INVISIBLE rather than GONE keeps the 50dp height, so hiding the content does not
		// shrink the list.
		setVisibility(status == 1 ? VISIBLE : INVISIBLE);
	}

	
}
