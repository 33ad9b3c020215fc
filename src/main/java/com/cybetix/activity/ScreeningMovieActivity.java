/*
 * Shows a filter dialog with two grids of options loaded from the server, one filled from the
 * movie type list and one from the area list. Tapping an option highlights it within its grid and
 * records it in a shared map under "MOVIE_TYPE" or "AREA". The search button sends both map values
 * with a fixed page index and size, and opens SeekMovieActivity with the returned results. Tapping
 * the ll_translate view dismisses the dialog.
 */
package com.cybetix.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.domain.ScreeningInfo;
import com.cybetix.domain.SeekMovieInfo;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 筛选电影界面
 */
public class ScreeningMovieActivity extends Dialog {
	private GridView gv_place, gv_type;
	private Button btn_seek;
	/**
	 * Holds the current choice for each filter; initView seeds both keys with "" so seekMovie can
	 * read them before any tap.
	 */
	private HashMap<String, String> map;
	/**
	 * The search always asks for page 0 with 9 items.
	 */
	private int PageIndex = 0, PageSize= 9;
	private final int MOVIE_TYPE = 0, AREA = 1;
	public ScreeningMovieActivity() {
		super(null);
	}
	
    public ScreeningMovieActivity(Context context) {
        super(context, R.style.ScreeningDialog);
        
    }
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_screening);
        // initView must run first, since accessNet and the listeners use the grids, button and map
        // it sets up.
        initView();
        accessNet();
        addListener();
    } 
    private void addListener() {
    	findViewById(R.id.ll_translate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    	
    	btn_seek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seekMovie();
			}
		});
	}
	private void seekMovie() {
		// At least one filter must be chosen; the other is still sent, as an empty parameter.
		if(map.get("AREA").equals("") && map.get("MOVIE_TYPE").equals("")){
			UIHelper.showToastSafe("必须选择一项");
			return;
		}
		HashMap<String, String> params=new HashMap<>();
		params.put("MoveTypes", map.get("MOVIE_TYPE"));
		params.put("Area", map.get("AREA"));
		params.put("PageIndex", PageIndex+"");
		params.put("PageSize", PageSize+"");
		VolleyTool.get("http://api.cinema.example/api/android/MovieManage/GetFilterList", params, new VolleyTool.HTTPListener() {

			@Override
			public <T> void onResponse(T t, int requestCode) {
				SeekMovieInfo info=(SeekMovieInfo)t;
				Intent intent = new Intent(UIHelper.getContext(), SeekMovieActivity.class);
				// The result list is passed as a Serializable extra under "SeekMovie", so its
				// runtime type must implement Serializable or the cast throws.
				intent.putExtra("SeekMovie", (Serializable)info.Result);
				UIHelper.startActivity(intent);
				
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				
			}
		}, 0, SeekMovieInfo.class);
	}

	private void accessNet() {
			// A transparent selector hides the grid's default press highlight, leaving the
			// adapter's background as the only selection marker.
			gv_place.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
		// The two requests are independent: each grid gets its adapter only when its own response
		// arrives, and a failure leaves that grid empty.
		VolleyTool.get("http://api.cinema.example/api/android/MovieManage/GetMovieTypeList", null, new VolleyTool.HTTPListener() {

			@Override
			public <T> void onResponse(T t, int requestCode) {
				ScreeningInfo info=(ScreeningInfo)t;
				List<String> film_list=info.Result;
				// gv_place receives the movie type list and tags taps with MOVIE_TYPE, while
				// gv_type below receives areas tagged with AREA.
				gv_place.setAdapter(new GridDialogAdapter(film_list,MOVIE_TYPE));
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				
			}
		}, 1, ScreeningInfo.class);
			
			gv_type.setSelector(new ColorDrawable(Color.TRANSPARENT));
			VolleyTool.get("http://api.cinema.example/api/android/MovieManage/GetAreaList", null, new VolleyTool.HTTPListener() {

				@Override
				public <T> void onResponse(T t, int requestCode) {
					ScreeningInfo info=(ScreeningInfo)t;
					List<String> film_list=info.Result;
					gv_type.setAdapter(new GridDialogAdapter(film_list,AREA));
				}

				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					
				}
			}, 0, ScreeningInfo.class);


	}
	
	
	private void initView() {
		gv_place = (GridView) findViewById(R.id.gv_place);
		gv_type = (GridView) findViewById(R.id.gv_type);
		btn_seek = (Button) findViewById(R.id.btn_seek);
		map = new HashMap<>();
		map.put("MOVIE_TYPE", "");
		map.put("AREA", "");
	}
	
	
	class GridDialogAdapter extends BaseAdapter {
		private TextView textView;
		/**
		 * Each adapter keeps its own selected text, so at most one item per grid is highlighted
		 * and a new tap in the same grid moves the highlight.
		 */
		private String selectText;

		public GridDialogAdapter(List<String> mListData, int state) {
			this.mListData = mListData;
			this.state = state;
		}

		private int state;

		List<String> mListData;

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Rows are recycled, so both branches below set background and text color, since a
			// reused row may still carry another item's highlight.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(UIHelper.getContext(),
						R.layout.item_startselect, null);
			}
			textView = (TextView) view.findViewById(R.id.tv_start);
			// Matching is by text, so duplicate option strings in one list would highlight
			// together.
			if (selectText != null && selectText.equals(mListData.get(position))) {
				view.setBackgroundResource(R.color.schedule_complete_round);
				textView.setTextColor(Color.WHITE);
			} else {
				view.setBackgroundResource(R.color.transparent);
				textView.setTextColor(UIHelper.getColor(R.color.text_color_black));
			}
			// The listener reads the position from the tag set next, so tag, text and listener are
			// all refreshed on every bind of a recycled row.
			textView.setOnClickListener(new ClickListener(state));
			textView.setTag(position);
			textView.setText(mListData.get(position));
			return view;
		}
		class ClickListener implements View.OnClickListener{
			int type;
			
			public ClickListener(int type) {
				this.type = type;
			}
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				// A tap replaces any previous choice for this filter.
				selectText = mListData.get(tag);
				// Any type other than MOVIE_TYPE is treated as AREA.
				if(type == MOVIE_TYPE){
					map.put("MOVIE_TYPE", selectText);
				}else {
					map.put("AREA", selectText);
				}
				// Redraws the grid so getView moves the highlight to the new choice.
				notifyDataSetChanged();
			}
			
		}

	}

}
