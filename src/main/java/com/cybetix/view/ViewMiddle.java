/*
 * Shows a two-column picker in which a tap on a group in the left list loads that group's entries
 * into the right list, and a tap on an entry passes its text to the registered OnSelectListener.
 * The constructors all run init, which inflates the layout, fills one group with seventeen
 * entries, binds both lists to TextAdapters and wires their click handlers.
 */
package com.cybetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cybetix.R;
import com.cybetix.adapter.TextAdapter;

import java.util.ArrayList;
import java.util.LinkedList;

public class ViewMiddle extends RelativeLayout{
	
	private Context mContext;
	
	private ListView listView1,listView2;
	
	private final static String TAG = "ViewMiddle";
	
	/**
	 * Backing list of textAdapter2; it is changed in place so that the adapter, which holds this
	 * same list, sees the new contents.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	
	private ArrayList<String> groups = new ArrayList<String>();
	
	private LinkedList<String> tItem;
	/**
	 * Maps a group's position in groups to its entry list; init fills only key 0, matching the
	 * single group.
	 */
	private SparseArray<LinkedList<String>> children = new SparseArray<LinkedList<String>>();
	/**
	 * Group whose entries are shown before any tap; 0 selects the only group.
	 */
	private int initposition = 0;
	
	private TextAdapter textAdapter1,textAdapter2;
	
	public ViewMiddle(Context context) {
		super(context);
		init(context);
	}
	
	private OnSelectListener mOnSelectListener;
	public void setOnSelectListener(OnSelectListener onSelectListener){
		mOnSelectListener=onSelectListener;
	}
	public interface OnSelectListener{
		public void getValue(String showText);
	}

	public ViewMiddle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewMiddle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.viewmiddle, this, true);
		listView1 = (ListView) this.findViewById(R.id.listView1);
		listView2 = (ListView) this.findViewById(R.id.listView2);
		// Both loops run once, so group index 0 pairs with children key 0.
		for(int i=0;i<1;i++){
			groups.add("北京");
		}
		for(int i=0;i<1;i++){
			tItem = new LinkedList<String>();
			tItem.add("全部");
			tItem.add("东城区");
			tItem.add("西城区");
			tItem.add("朝阳区");
			tItem.add("丰台区");
			tItem.add("石景山区");
			tItem.add("海淀区");
			tItem.add("门头沟区");
			tItem.add("房山区");
			tItem.add("通州区");
			tItem.add("顺义区");
			tItem.add("昌平区");
			tItem.add("大兴区");
			tItem.add("怀柔区");
			tItem.add("平谷区");
			tItem.add("密云县");
			tItem.add("延庆县");
			children.put(i, tItem);
		}
		
		
		textAdapter1 = new TextAdapter(groups);
		listView1.setAdapter(textAdapter1);
		
		textAdapter2 = new TextAdapter(childrenItem);
		listView2.setAdapter(textAdapter2);
		
		// With one stored key, size() is 1 and 0 < 1, so the first group's entries are shown at
		// start.
		if (initposition < children.size())
			childrenItem.addAll(children.get(initposition));
		
		textAdapter1.setOnItemClickListener(new TextAdapter.OnItemClickListener() {				
			@Override
			public void onItemClick(View view, int position) {				
				// The check treats size() as an index bound, which holds only while keys run
				// 0..size-1 as init builds them; for example, tapping row 0 loads children.get(0).
				if (position < children.size()){
					// The list is cleared and refilled instead of reassigned, because textAdapter2
					// keeps its own reference; notifyDataSetChanged then redraws the list.
					childrenItem.clear();
					childrenItem.addAll(children.get(position));
					textAdapter2.notifyDataSetChanged();
				}
			}
		});
		
		textAdapter2.setOnItemClickListener(new TextAdapter.OnItemClickListener() {			
			@Override
			public void onItemClick(View view, int position) {
				// The click position indexes childrenItem directly, so the adapter's rows must
				// stay in the same order as this list.
				String showText=childrenItem.get(position);
				if(mOnSelectListener!=null){
					mOnSelectListener.getValue(showText);
				}
			}
		});
	}
}
