package com.cybetix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cybetix.holder.BaseHolder;

import java.util.List;

/**
 * List adapter over the caller's own list (changes to it show after notifyDataSetChanged); each row
 * comes from the holder the subclass makes in getHolder.
 */
public abstract class MyListViewAdapter<T> extends BaseAdapter {

	private List<T> mListData;

	public MyListViewAdapter(List<T> mListData) {
		this.mListData = mListData;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public T getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		// A new row gets a fresh holder, and a recycled row reuses the holder kept in its tag. The
		// root view of each holder must therefore carry the holder as its tag.
		if (convertView == null) {
			holder = getHolder();
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		// The position is set first: holders read it in refreshView.
		holder.setPosition(position);
		holder.setData(mListData.get(position));
		return holder.getRootView();
	}

	public abstract BaseHolder getHolder();
}
