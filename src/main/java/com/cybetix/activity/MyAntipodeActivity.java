/*
 * Shows the signed-in user's screening list. onCreate binds the shared list layout, wraps an empty
 * backing list in MyAntipodeAdapter, then fetches the list once using the stored USER_ID. A
 * successful non-empty response replaces the backing list's contents and refreshes the adapter. An
 * empty list or a network error shows the empty-state frame instead. Tapping a row opens
 * BeingCrowdFundingActivity with that row's id, time, image and price, taken from the last
 * response.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.BeingCrowdMovieInfo;
import com.cybetix.holder.BaseHolder;
import com.cybetix.holder.BePalyingHolder;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.RemindDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的点映
 */
public class MyAntipodeActivity extends BaseActivity
{

	private ListView lv_antipode;
	private MyAntipodeAdapter adapter;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, never reassigned,
	 * so the adapter keeps seeing the same instance.
	 */
	private List<BeingCrowdMovieInfo.Result> result;
	private RemindDialog remindDialog;
	private FrameLayout fl_noantipode;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	/**
	 * Last parsed response. The item click reads rows from its Result list by position.
	 */
	private BeingCrowdMovieInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//1.显示标题
		setTitleIsShow(true, false);
		// setTitleIsShow runs before super.onCreate, so the title setting is in place when the
		// base class's onCreate executes.
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_minedetail);

		setTextTitle("我的点映");
		initView();

		// The list is loaded only here in onCreate, so it is not fetched again when the screen is
		// resumed.
		accessNet();
		addListener();
	}
	private void addListener(){

		lv_antipode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes info.Result, which holds the same rows, in the same order,
				// that were copied into the adapter's list.
				BeingCrowdMovieInfo.Result result = info.Result.get(position);
				Intent intent = new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("MOVIE_ID",result.Id);
				bundle.putString("MOVIEPLAY_DATE",result.Time);
				bundle.putString("IMAGE_URL",result.Img);
				bundle.putString("MOVIE_PRICE",result.TicketPrice);
				intent.putExtras(bundle);
				UIHelper.startActivity(intent);

			}
		});


	}
	private void initView()
	{
		lv_antipode = (ListView) findViewById(R.id.lv_public);
		fl_noantipode= (FrameLayout) findViewById(R.id.fl_public);
		iv_nodata= (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata= (TextView) findViewById(R.id.tv_nodata);

		// The dialog is built only once per activity, and both response callbacks dismiss it.
		if(remindDialog == null){
			remindDialog = new RemindDialog(this);
		}


		result = new ArrayList<BeingCrowdMovieInfo.Result>();
		adapter = new MyAntipodeAdapter(result);
		lv_antipode.setAdapter(adapter);
	}

	/**
	 * 加载我的点映数据
	 */
	private void accessNet()
	{
		HashMap<String, String> params=new HashMap<>();
		String UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", null);
		params.put("UserId", UserId);
		VolleyTool.get("http://api.cinema-app.example/api/android/User/GetMyScreeningList", params, new VolleyTool.HTTPListener()
		{
			@Override
			public  <T> void onResponse(T json,int requestCode)
			{
				info = (BeingCrowdMovieInfo) json;
				// Status "0" means success. Any other value shows the server's Message as a toast
				// and leaves the list as it was.
				if(info.Status.equals("0")){
					if(info.Result.size() ==0){
						remindDialog.dismiss();
						tv_nodata.setText("电影在等你，你点映了吗?");
						fl_noantipode.setVisibility(View.VISIBLE);
						iv_nodata.setBackgroundResource(R.mipmap.no_antipode);
					}else{
						// The code uses clear then addAll instead of assigning a new list, because
						// the adapter holds a reference to this list.
						result.clear();
						result.addAll(info.Result);
						adapter.notifyDataSetChanged();
					}
				}else{
					UIHelper.showToastSafe(info.Message);
				}
				remindDialog.dismiss();
			}

			@Override
			public void onErrorResponse(VolleyError error,int requestCode)
			{
				remindDialog.dismiss();
				tv_nodata.setText("电影在等你，你点映了吗?");
				fl_noantipode.setVisibility(View.VISIBLE);
				iv_nodata.setBackgroundResource(R.mipmap.no_antipode);
			}
		},0,BeingCrowdMovieInfo.class);
	}


	class MyAntipodeAdapter extends MyListViewAdapter<BeingCrowdMovieInfo.Result>
	{
		public MyAntipodeAdapter(List mListData)
		{
			super(mListData);
		}

		@Override
		public BaseHolder getHolder()
		{
			return new BePalyingHolder(true);
		}
	}
}
