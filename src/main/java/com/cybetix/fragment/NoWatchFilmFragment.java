/*
 * Lists the orders returned with watch status "2" for the user id stored under USER_ID, one row
 * per order, and opens a detail screen when a row is tapped. fillData stores the returned list in
 * result and builds the list adapter from it; the click listener reads that same list, and the
 * holder fills each row from one order. An empty list or a failed request shows the no-data
 * overlay, with a different image for each case.
 */
package com.cybetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.activity.BeingCrowdFundingActivity;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.WatchWhether;
import com.cybetix.holder.BaseHolder;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.HashMap;
import java.util.List;

/**
 *待观影界面
 */
public class NoWatchFilmFragment extends BaseFragment {
		private View view;
		private ListView lv_watch;
		private FrameLayout fl_nowatch;
		private ImageView iv_nodata;
		private TextView tv_nodata;



	@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

		view = UIHelper.inflate(R.layout.activity_minedetail);
		initView();
		// The request is asynchronous, so the list stays empty until its answer builds the
		// adapter.
		fillData();
		addListener();
		return view;
	}

	private void initView() {
		lv_watch = (ListView) view.findViewById(R.id.lv_public);
		fl_nowatch = (FrameLayout) view.findViewById(R.id.fl_public);
		iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
	}
	private void addListener(){
		lv_watch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items come from result, which the response stores before setting the adapter, so
				// positions line up with the rows shown.
				WatchWhether.Result result = NoWatchFilmFragment.this.result.get(position);
				Intent intent = new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
				Bundle bundle = new Bundle();
				// The order's CrowdfundId and Img are passed to the next screen under the keys
				// MOVIE_ID and IMAGE_URL.
				bundle.putString("MOVIE_ID",result.CrowdfundId);
				bundle.putString("IMAGE_URL",result.Img);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	private List<WatchWhether.Result> result;

	private void fillData() {
		HashMap<String,String> params =new HashMap<>();
		String UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID","");
		params.put("UserId", UserId);
		params.put("WatchStatus","2");
		VolleyTool.get("http://api.movie-app.example/api/android/User/GetMyOrderList",params,
				new VolleyTool.HTTPListener() {
			@Override
			public <T> void onResponse(T t,int requstcode) {
				WatchWhether info = (WatchWhether) t;
				if(info.Status.equals("0")){
					result = info.Result;
					// An empty result still gets an adapter, so the overlay is shown over an empty
					// list.
					if(result.size()==0){
							fl_nowatch.setVisibility(View.VISIBLE);
							tv_nodata.setText("可是你还没有相关订单哟");
							iv_nodata.setBackgroundResource(R.mipmap.no_comment);
					}
					lv_watch.setAdapter(new NoWatchAdapter(result));

				}else{
					// A status other than "0" shows the server message and leaves the list without
					// an adapter.
					UIHelper.showToastSafe(info.Message);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error,int requstcode) {
				fl_nowatch.setVisibility(View.VISIBLE);
				tv_nodata.setText("可是你还没有相关订单哟");
				// The same text as in the empty case is used; only the image differs.
				iv_nodata.setBackgroundResource(R.mipmap.no_network);
			}
		},0,WatchWhether.class);
	}
	//适配器
	class NoWatchAdapter extends MyListViewAdapter<WatchWhether.Result> {


		public NoWatchAdapter(List<WatchWhether.Result> mListData) {
			super(mListData);
		}

		@Override
		public BaseHolder getHolder() {
			return new WatchWhetherHolder();
		}
	}
	/**
	 * Builds one order row from item_waitpay with tv_ai hidden, then fills it from the order
	 * returned by getData.
	 */
	class WatchWhetherHolder extends BaseHolder<WatchWhether.Result> {
		private ImageView iv_pic;
		private TextView tv_moviename,tv_cinemaname,tv_playtime,tv_account,tv_price,tv_ai;
		@Override
		public View initView() {
			View view = UIHelper.inflate(R.layout.item_waitpay);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			tv_moviename = (TextView) view.findViewById(R.id.tv_moviename);
			tv_cinemaname = (TextView) view.findViewById(R.id.tv_cinemaname);
			tv_playtime = (TextView) view.findViewById(R.id.tv_playtime);
			tv_account = (TextView) view.findViewById(R.id.tv_account);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_ai = (TextView) view.findViewById(R.id.tv_ai);
			tv_ai.setVisibility(View.GONE);
			return view;
		}

		@Override
		public void refreshView() {
			WatchWhether.Result data = getData();
			tv_moviename.setText(data.Name);
			tv_cinemaname.setText(data.Address);
			// Labels are joined directly to the raw values, so Count and Total are shown as
			// received, with no number formatting.
			tv_playtime.setText("观影日期:"+data.WatchTime);
			tv_account.setText("数量:"+data.Count+"张");
			tv_price.setText("￥"+data.Total);
			ImageLoadUtil.loadImage(iv_pic, data.Img, R.mipmap.empty_photo);
		}
	}



}
