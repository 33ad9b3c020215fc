/*
 * Loads the signed-in user's refund orders into a list, or shows an empty-state panel when there
 * are none or the request fails. The user id comes from the "USER_ID" preference that registration
 * saves, and is sent as the UserId query parameter. accessNet runs on create and again on every
 * resume. Each successful, non-empty response replaces the list adapter with one built from the
 * fresh result.
 */
package com.cybetix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.RefundingListBean;
import com.cybetix.holder.BaseHolder;
import com.cybetix.holder.RefundingHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.HashMap;
import java.util.List;

public class RefundingActivity extends BaseActivity {
	private FrameLayout fl_nocollect;
	private ImageView iv_nodata;
	private ListView lv_collect;
	private TextView tv_nodata;
	private List<RefundingListBean.Refunding> result;
	private RefundingAdapter refundingAdapter;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			accessNet();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleIsShow(true, false);
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_minedetail);
		setTextTitle("退款订单");
		// initView must run before accessNet because the response callbacks write to the views it
		// looks up.
		initView();
		accessNet();
		// Registered with ActUtils here and removed in onDestroy, so the two calls stay paired.
		ActUtils.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen reloads the list from the server.
		accessNet();
	}
	private void accessNet(){
		HashMap<String , String> params=new HashMap<>();
		// An empty string is sent as UserId when no id has been stored.
		String UserId=ShareUtils.getString(UIHelper.getContext(), "USER_ID","");
		params.put("UserId", UserId);
		VolleyTool.get("http://api.cinema.example/api/android/User/GetMyRefundList", params, new VolleyTool.HTTPListener() {

			@Override
			public <T> void onResponse(T t, int requestCode) {
				RefundingListBean info=(RefundingListBean)t;
				// Status 0 marks success; any other status only shows the server's message and
				// leaves the current list untouched.
				if(info.getStatus()==0){
					result=info.getResult();
					if(result.size() == 0){
						// Clearing the adapter removes rows left from an earlier non-empty load
						// before the empty panel is shown.
						lv_collect.setAdapter(null);
						tv_nodata.setText("电影那么多，您没有退款订单");
						fl_nocollect.setVisibility(View.VISIBLE);
						iv_nodata.setBackgroundResource(R.mipmap.no_collect);
					}else{
					fl_nocollect.setVisibility(View.GONE);
					refundingAdapter=new RefundingAdapter(result);
					lv_collect.setAdapter(refundingAdapter);
					}
				}else{
					UIHelper.showToastSafe(info.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				// A failed request shows the same empty panel as an empty result, but does not
				// clear a list already shown.
				tv_nodata.setText("电影那么多，您没有退款订单");
				fl_nocollect.setVisibility(View.VISIBLE);
				iv_nodata.setBackgroundResource(R.mipmap.no_collect);
			}
		}, 0, RefundingListBean.class);
	}
	/**
	 * Each row is bound through a RefundingHolder that the base adapter obtains from getHolder.
	 */
	class RefundingAdapter extends MyListViewAdapter<RefundingListBean.Refunding> {

		public RefundingAdapter(List<RefundingListBean.Refunding> mListData) {
			super(mListData);
		}

		@Override
		public BaseHolder getHolder() {
			return new RefundingHolder();
		}

	}
	
	private void initView() {
		lv_collect=(ListView)findViewById(R.id.lv_public);
		fl_nocollect=(FrameLayout)findViewById(R.id.fl_public);
		iv_nodata=(ImageView)findViewById(R.id.iv_nodata);
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActUtils.remove(this);
	}
}
