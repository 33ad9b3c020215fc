/*
 * Shows a paged cinema list that is fetched from a server, refreshed by swipe, extended by
 * load-more and narrowed by three filter tabs (region, type, sort). Each filter change, refresh or
 * retry resets pageIndex to 0 and calls loadNetworkData, which posts the current filter fields and
 * stored coordinates. Its callback either replaces the list (page 0) or appends to it, and toggles
 * the empty, error and loading overlays. The list is one LinkedList shared with the inner adapter,
 * so every change to it is followed by notifyDataSetChanged.
 */
package com.cybetix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.domain.CinemaListBean;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.CinemaTabView;
import com.cybetix.view.LoadMoreListView;
import com.cybetix.view.ViewLeft;
import com.cybetix.view.ViewMiddle;
import com.cybetix.view.ViewRight;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Activity that registers itself with ActUtils on create and removes itself on destroy, and serves
 * as the swipe-refresh listener.
 */
public class CinemaActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private LoadMoreListView lv_cinema;
	private SwipeRefreshLayout mRefreshLayout;
	private FrameLayout fl_empty;
	private FrameLayout fl_error;
	private Button btn_restart;
	private FrameLayout fl_loding;

	/**
	 * The same instance is handed to the adapter, so it is cleared and filled in place rather than
	 * replaced.
	 */
	private LinkedList<CinemaListBean.Cinema> list;
	CinemaLocationAdapter locationAdapter;
	private ViewMiddle viewtwo;
	private ViewLeft viewone;
	private ViewRight viewthree;
	private CinemaTabView tab_cinema;

	/**
	 * Zero-based page number; 0 makes the reply replace the list, and any higher page makes it
	 * append.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;
	private int sort = 1;
	private String countryId = "";
	private String hallName = "";
	private int cinemaType;

	/**
	 * Maps county id to its label; it is rebuilt on every region selection before being searched.
	 */
	private HashMap<Integer, String> params;
	private HashMap<String, Integer> params_sort;

	/**
	 * True from initView until the first successful reply, and gates whether a failure shows the
	 * error overlay.
	 */
	private boolean isIn = false;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema);
		ActUtils.add(this);
		// Views must be found before listeners, filters and the adapter use them, and initData
		// must create list and adapter before any reply can arrive.
		initView();
		addListener();
		initFilterView();
		initData();
		loadNetworkData();
	}

	private void initView() {
		isIn = true;
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
		mRefreshLayout.setColorSchemeResources(R.color.schedule_complete_round);
		lv_cinema = (LoadMoreListView) findViewById(R.id.lv_cinema);
		tab_cinema = (CinemaTabView) findViewById(R.id.tab_cinema);
		fl_empty = (FrameLayout) findViewById(R.id.fl_empty);
		fl_error = (FrameLayout) findViewById(R.id.fl_error);
		fl_loding = (FrameLayout) findViewById(R.id.fl_loding);
		btn_restart = (Button) findViewById(R.id.btn_restart);
	}

	public void dismissAllState() {
		fl_empty.setVisibility(View.GONE);
		fl_error.setVisibility(View.GONE);
		fl_loding.setVisibility(View.GONE);
	}

	private void initData() {
		list = new LinkedList<CinemaListBean.Cinema>();
		locationAdapter = new CinemaLocationAdapter(this, list);
		lv_cinema.setAdapter(locationAdapter);

		fl_error.setVisibility(View.GONE);
		fl_loding.setVisibility(View.VISIBLE);
	}

	private void loadNetworkData() {
		mRefreshLayout.setVisibility(View.VISIBLE);
		// The spinner is stopped as soon as the request is sent, so a swipe refresh does not wait
		// for the reply.
		mRefreshLayout.setRefreshing(false);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		params.put("Sort", "" + sort);
		params.put("CountyId", countryId);
		params.put("Type", "" + cinemaType);
		params.put("Lat", ShareUtils.getString(this, "Latitude", ""));
		params.put("Long", ShareUtils.getString(this, "Longitude", ""));
		// The page this request asks for: its reply decides by it, not by pageIndex, which a refresh
		// or a filter change may have reset meanwhile.
		final int page = pageIndex;

		Log.i("=======", params.toString());
		VolleyTool.post("http://api.cinema-app.example/api/android/cinemamanage/GetCinemaListByFilterForTwoVersion", params,
				new VolleyTool.HTTPListener() {

			@Override
			public <T> void onResponse(T t, int requestCode) {
				CinemaListBean bean = (CinemaListBean) t;
				// A later page answering after the list was restarted from page 0 is dropped.
				if (page > pageIndex) {
					lv_cinema.onLoadComplete();
					return;
				}
				// Status 0 means success; any other status shows the server message and is then
				// handled as a failed request.
				if (bean.getStatus() == 0) {
					isIn = false;
					if (page == 0) {
						dismissAllState();
						list.clear();
						// An empty first page hides the whole list and shows the empty overlay
						// instead.
						if (bean.getResult().size() == 0) {
							mRefreshLayout.setVisibility(View.GONE);
							fl_empty.setVisibility(View.VISIBLE);
						} else {
							list.addAll(bean.getResult());
							locationAdapter.notifyDataSetChanged();
						}
					} else {
						lv_cinema.onLoadComplete();
						// Later pages are appended in server order after the rows already shown.
						for (int i = 0; i < bean.getResult().size(); i++) {
							list.addLast(bean.getResult().get(i));
						}
						if (bean.getResult().size() == 0) {
							UIHelper.showToastSafe("没有更多记录");
						}
						locationAdapter.notifyDataSetChanged();
						dismissAllState();
					}
				} else {
					UIHelper.showToastSafe(bean.getMessage());
					// A non-zero status goes through the failure path, so a failed later page is
					// also stepped back.
					onErrorResponse(null, requestCode);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				dismissAllState();
				mRefreshLayout.setRefreshing(false);
				lv_cinema.onLoadComplete();
				// A failed later page is asked for again by the next load-more.
				if (page > 0 && page == pageIndex) {
					pageIndex--;
				}
				// The error overlay is shown only while isIn is still true, which is until the
				// first successful response; after that, failures only stop the refresh and
				// load-more indicators (and step a failed page back).
				if (isIn) {
					fl_error.setVisibility(View.VISIBLE);
				}
			}
		}, 1, CinemaListBean.class);
	}

	// 刷新调用接口
	@Override
	public void onRefresh() {
		// Restarts from the first page; the reply then clears and refills the list.
		pageIndex = 0;
		loadNetworkData();
	}

	// 返回监听
	@Override
	public void onBackPressed() {
		// The tab view's getDissWindow is checked first, and the activity only closes when it
		// returns false.
		if (!tab_cinema.getDissWindow()) {
			super.onBackPressed();
		}
	}

	private void initFilterView() {
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("区域");
		mTextArray.add("类型");
		mTextArray.add("排序");
		viewtwo = new ViewMiddle(UIHelper.getContext());
		viewone = new ViewLeft(UIHelper.getContext());
		viewthree = new ViewRight(UIHelper.getContext());
		ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
		// Views are paired with the labels at the same index, so position 0 is region, 1 is type
		// and 2 is sort in selectComplete.
		mViewArray.add(viewtwo);
		mViewArray.add(viewone);
		mViewArray.add(viewthree);

		tab_cinema.setValue(mViewArray, mTextArray, this);
	}

	private void addListener() {
		mRefreshLayout.setOnRefreshListener(this);
		btn_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying starts again from page 0 and swaps the error overlay for the loading
				// one.
				pageIndex = 0;
				fl_error.setVisibility(View.GONE);
				fl_loding.setVisibility(View.VISIBLE);
				loadNetworkData();
			}
		});
		lv_cinema.setLoadMoreListen(new LoadMoreListView.OnLoadMore() {
			@Override
			public void loadMore() {
				// Advances the page before loading; if that page fails, onErrorResponse steps
				// pageIndex back.
				pageIndex++;
				loadNetworkData();
			}
		});
		lv_cinema.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(CinemaActivity.this, CinemaDetailInfoActivity.class);
				// The click position indexes the shared list directly, which matches the adapter's
				// getItem.
				intent.putExtra("id", list.get(position).getId());
				startActivity(intent);
			}
		});

		findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				UIHelper.startActivity(new Intent(UIHelper.getContext(), CinemaSearchActivity.class));

			}
		});

		tab_cinema.setOnSelectComplete(new CinemaTabView.OnSelectComplete() {
			@Override
			public void selectComplete(String showText, int position, int id) {
				// Every selection restarts paging, so the reply replaces the list.
				pageIndex = 0;
				if (position == 0) {
					String countyId = "";
					initLocation();
					// Keys 3 and 4 are absent, so the bound reaches past the map size: with 17
					// entries i runs 0 to 20 and covers the highest key 18. Matching the label
					// stored under key 5 sets countyId to "5", while the first label (key 0) gives
					// an empty id.
					for (int i = 0; i <= params.size() + 3; i++) {
						String s = params.get(i);
						if (showText.equals(s)) {
							if (s.equals("全部")) {
								countyId = "";
							} else {
								countyId = "" + i;
							}
						}
					}
					countryId = countyId;

					loadNetworkData();
				}
				if (position == 1) {
					// The type filter sends the id given by the tab, not the text; the text is
					// only kept in hallName.
					hallName = showText;
					cinemaType = id;
					loadNetworkData();
				}
				if (position == 2) {
					initSort();
					// The chosen label is looked up to get the numeric Sort value 1, 2 or 3.
					sort = params_sort.get(showText);
					loadNetworkData();
				}
			}
		});
	}

	/**
	 * Region labels keyed by the id sent as CountyId; ids 3 and 4 have no entry.
	 */
	public void initLocation() {
		params = new HashMap<Integer, String>();
		params.put(0, "全部");
		params.put(1, "东城区");
		params.put(2, "西城区");
		params.put(5, "朝阳区");
		params.put(6, "丰台区");
		params.put(7, "石景山区");
		params.put(8, "海淀区");
		params.put(9, "门头沟区");
		params.put(10, "房山区");
		params.put(11, "通州区");
		params.put(12, "顺义区");
		params.put(13, "昌平区");
		params.put(14, "大兴区");
		params.put(15, "怀柔区");
		params.put(16, "平谷区");
		params.put(17, "密云县");
		params.put(18, "延庆县");
	}

	/**
	 * Sort labels mapped to the Sort request value; rebuilt on each sort selection.
	 */
	public void initSort() {
		params_sort = new HashMap<String, Integer>();
		params_sort.put("默认", 1);
		params_sort.put("评分", 2);
		params_sort.put("离我最近", 3);
	}

	/**
	 * @Description: 影院适配器
	 */
	class CinemaLocationAdapter extends BaseAdapter {
		private Context mContext;
		private LinkedList<CinemaListBean.Cinema> results;

		/**
		 * Holds the activity's own list, not a copy, so getCount follows every change the callback
		 * makes.
		 */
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
			Holder holder;
			CinemaListBean.Cinema bean = results.get(position);
			// A recycled row reuses its cached Holder; a new row is inflated once and its text
			// views stored in its tag.
			if (convertView == null) {
				holder = new Holder();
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
			holder.tv_cinemalocal.setText(bean.getAddress());
			holder.tv_cinemaname.setText(bean.getName());

			String dis = StringUtils.FormartDistance(bean.getDistance());
			// An empty formatted distance hides the distance view, and rows that have one show it
			// again since rows are recycled.
			if (dis.isEmpty()) {
				holder.tv_distance.setVisibility(View.GONE);
			} else {
				holder.tv_distance.setVisibility(View.VISIBLE);
				holder.tv_distance.setText(dis);
			}

			// The score is split at the dot into whole part and first decimal digit: "8" becomes
			// "8.0" and shows "8." and "0", and "7.65" shows "7." and "6". An empty or null score
			// shows "0." and "0".
			if (!"".equals(bean.getScore()) && bean.getScore() != null) {
				String score = bean.getScore();
				if (StringUtils.isInteger(score)) {
					score = score + ".0";
				}
				String[] scores = score.split("\\.");
				holder.tv_score1.setText(scores[0] + ".");
				if (scores.length > 1) {
					holder.tv_score2.setText(scores[1].substring(0, 1));
				}
			} else {
				holder.tv_score1.setText("0.");
				holder.tv_score2.setText("0");
			}
			return convertView;
		}

		private class Holder {
			TextView tv_cinemaname;
			TextView tv_cinemalocal;
			TextView tv_score1; // 影片评分控件
			TextView tv_score2; // 影片评分控件
			TextView tv_distance;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the activity from ActUtils, matching the add in onCreate.
		ActUtils.remove(this);
	}

}
