/*
 * Lists selectable text items, taken from either a String array or a List, and highlights the
 * selected one. Each TextView is tagged with its position and shares one click listener built in
 * init. That listener records the position through setSelectedPosition, refreshes the list and
 * forwards the click to the optional OnItemClickListener. getView colors an item as selected when
 * its text equals the remembered selectItem.
 */
package com.cybetix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

import java.util.List;

/**
 * 电影结束时间选择文本框适配器
 */
public class TextAdapter extends BaseAdapter {
    private String[] items;
    /**
     * Each constructor sets only one of items and mListData. Where both are checked, mListData is
     * tried first in getCount, getView and setSelectedPosition.
     */
    private List<String> mListData;
    private TextView textView;
    private String selectItem;
    private int selectIndex;
    private View.OnClickListener mOnClickListener;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public TextAdapter(String[] items) {
        super();
        this.items = items;
        init();
    }

    public TextAdapter(List<String> mListData) {
        super();
        this.mListData = mListData;
        init();
    }

    private void init() {
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the row position written in getView, so one listener serves every
                // recycled row.
                selectIndex = (int) v.getTag();
                setSelectedPosition(selectIndex);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, selectIndex);
                }
            }
        };
    }

    /**
     * A position past the end is ignored and leaves the selection unchanged; a negative position
     * reaches the lookup and throws.
     */
    public void setSelectedPosition(int pos) {
        if (mListData != null && pos < mListData.size()) {
            selectIndex = pos;
            selectItem = mListData.get(pos);
            this.notifyDataSetChanged();
        } else if (items != null && pos < items.length) {
            selectIndex = pos;
            selectItem = items[pos];
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : items != null ? items.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null and id 0 for every position; the selection is tracked by text through
        // selectItem instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(UIHelper.getContext(), R.layout.item_startselect, null);
        }
        textView = (TextView) view.findViewById(R.id.tv_start);
        String mString = "";
        if (mListData != null) {
            if (position < mListData.size()) {
                mString = mListData.get(position);
            }
        } else if (items != null && position < items.length) {
            mString = items[position];
        }

        // Matching by text means duplicate entries are highlighted together; for example, two "5"
        // items both turn the selected color.
        if (selectItem != null && selectItem.equals(mString)) {
            textView.setTextColor(UIHelper.getColor(R.color.schedule_complete_round));
        } else {
            textView.setTextColor(UIHelper.getColor(R.color.gray));
        }


        textView.setOnClickListener(mOnClickListener);
        // The tag is rewritten on every bind because a recycled view may have held another
        // position.
        textView.setTag(position);
        textView.setText(mString);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
