/*
 * Searches cinemas by name and lists the matches. startSearch runs from the search icon or from
 * the keyboard's send or Enter key, and sends the trimmed name with pageIndex and pageSize to the
 * search endpoint. A status-0 response refills the LinkedList that the adapter reads, and tapping
 * a row opens CinemaDetailInfoActivity with that cinema's id. The fl_public placeholder is hidden
 * when each search starts and shown again for an empty result or a failed request.
 */
package com.cybetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.domain.CinemaListBean;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 搜索影院
 * 
 */
public class CinemaSearchActivity extends BaseActivity{
	private ImageView iv_search;
	private EditText auto_search;
	private TextView tv_cancel;
    private ListView lv_cinema;
    /**
     * Both values are sent with every search; the response handler fills the list only while
     * pageIndex is 0, and then it replaces the rows.
     */
    private int  pageIndex = 0;//默认0页
    private int  pageSize = 0;
    CinemaLocationAdapter locationAdapter;
    private FrameLayout fl_public;
    private ImageView iv_nodata;
    private TextView tv_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinemasearch);
		
		initView();
		addListener();
		initData();
	}
	private void initView() {
		lv_cinema = (ListView) findViewById(R.id.lv_cinema);
		auto_search = (EditText) findViewById(R.id.auto_search);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		fl_public = (FrameLayout) findViewById(R.id.fl_public);
		iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		
	}

	private void addListener() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  finish();	
			}
		});
		 iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   startSearch();
			}
		});
		lv_cinema.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 去影院详情
				Intent intent = new Intent();
				intent.setClass(CinemaSearchActivity.this, CinemaDetailInfoActivity.class);
				// The row position indexes the same list the adapter shows, so the extra is the
				// tapped cinema's id.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});
		auto_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 判断是否是发送键或回车键
			    if  ( actionId  ==  EditorInfo.IME_ACTION_SEND  ||
				((event !=  null )  &&  (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)))   {
				startSearch();
				return  true ;
				}
			    return false;
			}
		});
	}
	private LinkedList<CinemaListBean.Cinema> list;
	private void initData() {
		// The adapter keeps this same LinkedList instance, so the response handler only changes
		// the list and calls notifyDataSetChanged; assigning a new list to the field would leave
		// the adapter on the old one.
		list = new LinkedList<CinemaListBean.Cinema>();
		locationAdapter = new CinemaLocationAdapter(this, list);
		lv_cinema.setAdapter(locationAdapter);
	}
	private void startSearch() {
		fl_public.setVisibility(View.GONE);
		String CinemaName = auto_search.getText().toString().trim();
		// A blank or whitespace-only name only shows a toast and sends no request, so the
		// placeholder stays hidden.
		if (TextUtils.isEmpty(CinemaName)) {
			UIHelper.showToastSafe("请输入影院名字");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("CinemaName", CinemaName);
			params.put("pageIndex", pageIndex+"");
			params.put("pageSize", pageSize+"");
			String url = "http://api.cinema.example/api/android/CinemaManage/SearchCinemaList";
			VolleyTool.get(url, params, new VolleyTool.HTTPListener() {

				@Override
				public <T> void onResponse(T t, int requestCode) {
					CinemaListBean bean = (CinemaListBean) t;
					if (bean.getStatus() == 0) {
						if (pageIndex == 0) {
							// The list is cleared before the empty check, so a search with no
							// results also empties the rows from the last search.
							list.clear();
							if (bean.getResult().size() == 0) {
								locationAdapter.notifyDataSetChanged();
								fl_public.setVisibility(View.VISIBLE);
								iv_nodata.setBackgroundResource(R.mipmap.no_cinema);
								tv_nodata.setText("我掘地三尺,也没有找到这个影院");
							} else {
								list.addAll(bean.getResult());
								locationAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// A non-zero status shows the server message and leaves the current rows
						// as they were.
						UIHelper.showToastSafe(bean.getMessage());
					}
				}
				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					// A failed request shows the same not-found placeholder as an empty result but
					// keeps the rows already listed.
					fl_public.setVisibility(View.VISIBLE);
					iv_nodata.setBackgroundResource(R.mipmap.no_cinema);
					tv_nodata.setText("我掘地三尺,也没有找到这个影院");
				}
			}, 0, CinemaListBean.class);

		}
	}

	class CinemaLocationAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<CinemaListBean.Cinema> results;

		public CinemaLocationAdapter(Context mContext, LinkedList<CinemaListBean.Cinema> results) {
			this.mContext = mContext;
			this.results = results;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CinemaListBean.Cinema bean = results.get(position);
			Holder holder;

			if (convertView == null) {
				holder = new Holder();
				// Views are inflated only when no recycled row is given and are cached in a Holder
				// through the tag, so later calls just rebind the text.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cinema, null);
				holder.tv_cinemaname = (TextView) convertView.findViewById(R.id.tv_cinemaname);
				holder.tv_cinemalocal = (TextView) convertView.findViewById(R.id.tv_cinemalocal);
				holder.tv_score1 = (TextView) convertView.findViewById(R.id.tv_score1);
				holder.tv_score2 = (TextView) convertView.findViewById(R.id.tv_score2);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The distance view is hidden on every row.
			holder.tv_distance.setVisibility(View.GONE);
			holder.tv_cinemalocal.setText(bean.getAddress());
			holder.tv_cinemaname.setText(bean.getName());
			// The score is split into a whole part with its dot and a single decimal digit: "" or
			// null shows "0." and "0"; a score StringUtils.isInteger accepts gets ".0" appended
			// first so the split yields a decimal part; "7.56" shows "7." and "5", because only
			// the first decimal digit is kept.
			if(("").equals(bean.getScore())||bean.getScore() == null){
				holder.tv_score1.setText("0.");
				holder.tv_score2.setText("0");
			}else{
				String score = bean.getScore();
				if(StringUtils.isInteger(score)){
					 score += ".0";
				}
				String [] scores = score.split("\\.");
				holder.tv_score1.setText(scores[0]+".");
				if(scores.length >1){
					holder.tv_score2.setText(scores[1].substring(0, 1));
				}
			}
				
			
			return convertView;
		}

		private class Holder {
			TextView tv_cinemalocal;
			TextView tv_cinemaname;
			TextView tv_distance;
			TextView tv_score1;
			TextView tv_score2;
		}

	}
	
}
