/*
 * Shows a white ListView built on the names list, which fills in asynchronously. The constructor
 * starts a GET, and a successful reply rebuilds names and ids in step and then notifies the
 * adapter. A click reads the same position from both lists, so they must stay equal in length and
 * order. Until a good reply arrives the list is empty, and clicks cannot happen.
 */
package com.cybetix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.cybetix.Constants;
import com.cybetix.adapter.TextAdapter;
import com.cybetix.utils.VolleyTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Cinema-type picker of the cinema filter: "全部" and the types the backend lists
 * (Result: [{Id, Name}]); the name and id picked are reported through OnSelectListener.
 */
public class ViewLeft extends RelativeLayout {

	/**
	 * names and ids are parallel: the entry at index i in names belongs to the id at index i in
	 * ids. The adapter was given this names list, so changes here show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<Integer> ids = new ArrayList<Integer>();
	private TextAdapter textAdapter;

	private OnSelectListener mOnSelectListener;

	public ViewLeft(Context context) {
		super(context);
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		textAdapter = new TextAdapter(names);
		listView.setAdapter(textAdapter);
		addView(listView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// The Integer from ids is unboxed to the listener's int parameter.
					mOnSelectListener.getValue(names.get(position), ids.get(position));
				}
			}
		});
		// The request starts as soon as the view is built, before a select listener can be set.
		// The listener is read only at click time, so setting it later still works.
		loadTypes();
	}

	private void loadTypes() {
		VolleyTool.get(Constants.SERVER_URL + Constants.GET_CINEMA_TYPE, null, new VolleyTool.HTTPListener() {
			@Override
			public <T> void onResponse(T t, int requestCode) {
				try {
					// The response, whatever its type, is parsed through its string form.
					JSONObject json = new JSONObject(t.toString());
					JSONArray result = json.optJSONArray("Result");
					// A missing Status reads as -1 and counts as failure. Any non-zero status, or
					// a missing Result array, returns and keeps whatever the lists held before.
					if (json.optInt("Status", -1) != 0 || result == null) {
						return;
					}
					// "全部" (id 0, no type filter) comes first, as in ViewMiddle.
					names.clear();
					ids.clear();
					names.add("全部");
					ids.add(0);
					for (int i = 0; i < result.length(); i++) {
						JSONObject type = result.getJSONObject(i);
						// getString and getInt throw JSONException when a key is missing, which
						// sends control to the catch below.
						names.add(type.getString("Name"));
						ids.add(type.getInt("Id"));
					}
					textAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				// The panel stays empty; the cinema list shows its own network state.
			}
		}, 0, null);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText, int id);
	}
}
