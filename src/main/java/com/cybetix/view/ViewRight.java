/*
 * Shows three fixed sort labels in a white ListView. A click passes the label text, not its index,
 * to the listener, so callers must compare against these exact strings. Nothing is loaded from the
 * network.
 */
package com.cybetix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cybetix.adapter.TextAdapter;

/**
 * Sort picker of the cinema filter; the label picked is reported through OnSelectListener and
 * must be one CinemaActivity maps to a sort.
 */
public class ViewRight extends RelativeLayout {

	/**
	 * Renaming or reordering a label changes what the user sees; renaming also changes the string
	 * the listener receives.
	 */
	private final String[] items = {"默认", "评分", "离我最近"};

	private OnSelectListener mOnSelectListener;

	public ViewRight(Context context) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		// The adapter reads these labels straight from the array, so the list shows exactly these
		// three entries, one row each.
		TextAdapter textAdapter = new TextAdapter(items);
		listView.setAdapter(textAdapter);
		addView(listView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Clicks made before a listener is set are ignored.
				if (mOnSelectListener != null) {
					mOnSelectListener.getValue(items[position]);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText);
	}
}
