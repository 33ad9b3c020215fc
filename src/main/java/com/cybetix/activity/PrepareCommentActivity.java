/*
 * Lists the user's orders that await a review and lets each one be reviewed. onResume fetches the
 * list with the stored USER_ID into a backing list wrapped by PrepareAdapter, whose PrepareHolder
 * rows show movie, cinema, viewing time, ticket count and amount. Tapping a row opens
 * BeingCrowdFundingActivity for its CrowdfundId. Tapping the row's comment area opens
 * SendMovieCommentActivity for a result, or the login screen when no user is stored. Because
 * loading happens in onResume, the list is fetched again whenever the user comes back, such as
 * after leaving the comment screen.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.Constants;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.PrepareComment;
import com.cybetix.holder.BaseHolder;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待评价
 */
public class PrepareCommentActivity extends BaseActivity
{

	private ListView lv_prepare;
	private PrepareAdapter prepareAdapter;
	private List<PrepareComment.Result> result;
	private FrameLayout fl_nocollect;
	private ImageView iv_nodata;
	private TextView tv_nodata;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//1.显示标题
		setTitleIsShow(true, false);
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_minedetail);

		setTextTitle("待评价");
		initView();
		addListener();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		accessNet();
	}

	private void addListener(){

		lv_prepare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
				PrepareComment.Result result1 = result.get(position);
				Bundle bundle=new Bundle();
				// The crowdfund id, not MovieId, is passed as MOVIE_ID here. MovieId is used only
				// by the comment button.
				bundle.putString("MOVIE_ID",result1.CrowdfundId);
				bundle.putString("IMAGE_URL", result1.Img);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});



	}

	private void initView()
	{
		lv_prepare = (ListView) findViewById(R.id.lv_public);
		fl_nocollect= (FrameLayout) findViewById(R.id.fl_public);
		iv_nodata= (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata= (TextView) findViewById(R.id.tv_nodata);

		// The backing list is created once and shared with the adapter. accessNet clears and
		// refills it rather than replacing it.
		result = new ArrayList<PrepareComment.Result>();
		prepareAdapter = new PrepareAdapter(result);
		lv_prepare.setAdapter(prepareAdapter);
	}

	/**
	 * 访问网络数据
	 */
	private void accessNet()
	{
		HashMap<String, String> params=new HashMap<>();
		String UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
		params.put("UserId", UserId);
		VolleyTool.get("http://api.cinema-app.example/api/android/User/GetCommittingList", params, new VolleyTool.HTTPListener()
		{
			@Override
			public  <T> void onResponse(T json,int requestCode)
			{
				PrepareComment info = (PrepareComment)json;
				if(info.Status.equals("0")){
					// An empty result clears stale rows before showing the empty-state frame with
					// its no-comment image and message.
					if(info.Result.size() ==0){
						result.clear();
						prepareAdapter.notifyDataSetChanged();
						tv_nodata.setText("可是你还没有相关订单哟");
						fl_nocollect.setVisibility(View.VISIBLE);
						iv_nodata.setBackgroundResource(R.mipmap.no_comment);
					}else{
						fl_nocollect.setVisibility(View.GONE);
						result.clear();
						result.addAll(info.Result);
						prepareAdapter.notifyDataSetChanged();
					}
				}else{
					// A Status other than "0" leaves the current rows in place and toasts the
					// server's message.
					UIHelper.showToastSafe(info.Message);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error,int requestCode)
			{
				tv_nodata.setText("可是你还没有相关订单哟");
				fl_nocollect.setVisibility(View.VISIBLE);
				iv_nodata.setBackgroundResource(R.mipmap.no_comment);

			}
		},0,PrepareComment.class);
	}


	class PrepareAdapter extends MyListViewAdapter<PrepareComment.Result>{

		public PrepareAdapter(List<PrepareComment.Result> mListData) {
			super(mListData);
		}

		@Override
		public BaseHolder getHolder() {
			return new PrepareHolder();
		}
	}

	/**
	 * initView inflates the item_waitpay row and caches its views. refreshView fills them from
	 * getData() and wires the comment area's click.
	 */
	class PrepareHolder extends BaseHolder<PrepareComment.Result>{

		private ImageView iv_pic;
		private TextView tv_moviename;
		private TextView tv_cinemaname;
		private TextView tv_playtime;
		private TextView tv_account;
		private TextView tv_price;
		private TextView tv_ai;
		private PrepareComment.Result data;
		private LinearLayout ll_comment;

		@Override
		public View initView()
		{

			View view = UIHelper.inflate(R.layout.item_waitpay);
			iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
			tv_moviename = (TextView)view.findViewById(R.id.tv_moviename);
			tv_cinemaname = (TextView)view.findViewById(R.id.tv_cinemaname);
			tv_playtime = (TextView)view.findViewById(R.id.tv_playtime);
			tv_account = (TextView)view.findViewById(R.id.tv_account);
			tv_price = (TextView)view.findViewById(R.id.tv_price);
			tv_ai = (TextView)view.findViewById(R.id.tv_ai);
			ll_comment = (LinearLayout)view.findViewById(R.id.ll_comment);
			// The action label is made visible once, when the row is built, and refreshView sets
			// its text.
			tv_ai.setVisibility(View.VISIBLE);
			return view;
		}

		@Override
		public void refreshView()
		{
			// data is reassigned on every bind, and the click listener below reads this field, so
			// a tap uses the row currently bound to this holder.
			data = getData();

			tv_moviename.setText(data.Name);
			tv_cinemaname.setText(data.Address);
			tv_playtime.setText("观影时间："+data.ViewTime);
			// For example, NumCount 2 and AmountCount 70 show as 数量：2张 and ￥ 70.
			tv_account.setText("数量："+data.NumCount+"张");
			tv_price.setText("￥ "+data.AmountCount);

			ImageLoadUtil.loadImage(iv_pic,data.Img,R.mipmap.empty_photo);

			tv_ai.setText("去评价");

			ll_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent=new Intent(UIHelper.getContext(),SendMovieCommentActivity.class);
					String USER_ID = ShareUtils.getString(UIHelper.getContext(),"USER_ID", "");
					// An empty USER_ID, the default when none is stored, sends the user to login
					// instead of the comment screen.
					if ("".equals(USER_ID)) {
						Intent intent2 = new Intent();
						intent2.setClass(UIHelper.getContext(), LoginActivity.class);
						startActivity(intent2);
					} else {
						intent.putExtra("USER_ID",USER_ID);
						intent.putExtra("type", 1);
						// MovieId must be a decimal integer string: "42" becomes 42, and anything
						// non-numeric makes Integer.parseInt throw NumberFormatException.
						intent.putExtra("moiveId",Integer.parseInt(data.MovieId));
						// Because the holder is an inner class, this calls the enclosing
						// activity's startActivityForResult, with Constants.FIRST_REQUESTCODE as
						// the request code.
						startActivityForResult(intent, Constants.FIRST_REQUESTCODE);
					}
				}
			});
		}
	}
}
