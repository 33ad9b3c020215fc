/*
 * Lists the user's favourite movies and lets them be removed. The list is fetched on every
 * onResume with the stored USER_ID (empty string if absent) into a backing list that
 * CollectAdapter wraps. A tap opens the screening or launch page depending on IsScreening, and a
 * long press opens a confirm dialog. Confirming sends a remove request and drops the row locally
 * at once. On server success it posts an empty message to the handler, whose handleMessage reloads
 * the list. ActUtils registers the activity in onCreate and unregisters it in onDestroy.
 */
package com.cybetix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.CollectInfo;
import com.cybetix.domain.CollectListInfo;
import com.cybetix.holder.BaseHolder;
import com.cybetix.holder.MyCollectHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity
{

	private ListView lv_collect;
	private CollectAdapter collectAdapter;
	private List<CollectListInfo.Result> result;
	/**
	 * Position of the last long-pressed row. The dialog's OK handler removes the row at this
	 * index.
	 */
	private int index;
	private boolean isFirst=true;
	private FrameLayout fl_nocollect;
	private ImageView iv_nodata;
	private TextView tv_nodata;
	/**
	 * Every message, whatever its what value, triggers a full reload. deleteCollect sends one
	 * after a successful removal.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
				accessNet();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		//1.显示标题
		setTitleIsShow(true, false);
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_minedetail);

		setTextTitle("我的收藏");
		initView();
		addListener();

		// Registered here and removed in onDestroy, so the two calls stay paired over the
		// activity's life.
		ActUtils.add(this);
	}

	private void addListener(){

		lv_collect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				showCollectDialog(position);
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectListInfo.Result mResult = result.get(position);
				// IsScreening picks the destination: true opens BeingCrowdFundingActivity and
				// false opens LaunchCrowdFundingActivity. Both receive only MOVIE_ID and
				// IMAGE_URL.
				if(mResult.IsScreening) {
					Intent intent = new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("MOVIE_ID",mResult.Id);
					bundle.putString("IMAGE_URL", mResult.Img);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					Intent intent = new Intent(UIHelper.getContext(), LaunchCrowdFundingActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("MOVIE_ID",mResult.Id);
					bundle.putString("IMAGE_URL", mResult.Img);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Fetching here rather than in onCreate reloads the list every time the user returns to
		// this screen, for example after opening a movie from it.
		accessNet();
	}

	private void accessNet()
	{
		HashMap<String, String> params=new HashMap<>();
		String UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
		params.put("UserId", UserId);
		VolleyTool.get("http://api.cinema-app.example/api/android/User/GetMyFavoriteList", params, new VolleyTool.HTTPListener()
		{
			@Override
			public  <T> void onResponse(T json,int requestCode)
			{
				CollectListInfo info = (CollectListInfo)json;
				if(info.Status.equals("0")){

					// On an empty result the backing list is still cleared and the adapter
					// notified, so rows from an earlier load disappear before the empty-state
					// frame is shown.
					if(info.Result.size() ==0){
						result.clear();
						collectAdapter.notifyDataSetChanged();
						tv_nodata.setText("电影那么多，你还没有收藏哦");
						fl_nocollect.setVisibility(View.VISIBLE);
						iv_nodata.setBackgroundResource(R.mipmap.no_collect);
					}else{
						// Hides the empty-state frame in case an earlier empty or failed load
						// showed it.
						fl_nocollect.setVisibility(View.GONE);
						result.clear();
						result.addAll(info.Result);
						collectAdapter.notifyDataSetChanged();
					}
				}else{
					UIHelper.showToastSafe(info.Message);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error,int requestCode)
			{
				tv_nodata.setText("电影那么多，你还没有收藏哦");
				fl_nocollect.setVisibility(View.VISIBLE);
				iv_nodata.setBackgroundResource(R.mipmap.no_collect);

			}
		},0,CollectListInfo.class);
	}
	private void initView()
	{
		lv_collect = (ListView) findViewById(R.id.lv_public);
		fl_nocollect= (FrameLayout) findViewById(R.id.fl_public);
		iv_nodata= (ImageView) findViewById(R.id.iv_nodata);
		tv_nodata= (TextView) findViewById(R.id.tv_nodata);

		result = new ArrayList<CollectListInfo.Result>();
		collectAdapter = new CollectAdapter(result);
		lv_collect.setAdapter(collectAdapter);

	}

	/**
	 * 显示删除收藏dialog
	 * @param position
	 */
	private void showCollectDialog(final int position)
	{
		MyDialog myDialog = new MyDialog(this,"删除收藏");
		myDialog.show();
		myDialog.setOnButtonClickListener(new MyDialog.OnButtonClickListener()
		{
			@Override
			public void onOkClick(Dialog dialog)
			{
				// Id and IsScreening are read before the local removal, since the row is gone
				// afterwards. The local removal happens right away and is not reversed if the
				// server request fails.
				deleteCollect(result.get(position).Id,result.get(position).IsScreening);
				result.remove(index);
				collectAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}

			@Override
			public void onCancelClick(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ActUtils.remove(this);
	}

	/**
	 * 删除收藏
	 * @param movieId
	 * @param isScreening
	 */
	public void deleteCollect(String movieId, boolean isScreening)
	{
		String USER_ID = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
		// With no stored user, no request is sent and the login screen opens. The dialog still
		// removes the row locally after this returns.
		if(USER_ID.equals("")){
			UIHelper.showToastSafe("请登录后查看信息");
			startActivity(new Intent(UIHelper.getContext(),LoginActivity.class));
		}else{
			HashMap<String, Object> params=new HashMap<>();
			params.put("UserId", USER_ID);
			params.put("Id", movieId);
			// Type tells the server which kind of favourite to remove: a screening (IsScreening
			// true) is sent as "2", anything else as "1". For example, Id "15" with IsScreening
			// false posts UserId, Id "15" and Type "1" as JSON.
			if (isScreening)
			{
				params.put("Type", "2");
			} else
			{
				params.put("Type", "1");
			}
			VolleyTool.post("http://api.cinema-app.example/api/android/User/RemoveFavorite", StringUtils.mapToJson(params), new VolleyTool.HTTPListener()
			{
				@Override
				public <T> void onResponse(T json,int requestCode)
				{
					CollectInfo info = (CollectInfo)json;
					if(info.Status.equals("0")){

						UIHelper.showToastSafe("删除成功");
						// The reload goes through the handler so the list reflects the server's
						// state after the removal.
						handler.sendEmptyMessage(0);
					}else{
						UIHelper.showToastSafe(info.Message);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error,int requestCode)
				{
					UIHelper.showToastSafe("服务器连接错误");
				}
			},0,CollectInfo.class);
		}
	}



	class CollectAdapter extends MyListViewAdapter<CollectListInfo.Result>{

		public CollectAdapter(List<CollectListInfo.Result> mListData) {
			super(mListData);
		}

		@Override
		public BaseHolder getHolder() {
			return new MyCollectHolder();
		}
	}
}
