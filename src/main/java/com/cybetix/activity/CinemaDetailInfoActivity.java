/*
 * Shows one cinema's detail page. onCreate reads the int "id" extra, binds the views and shows the
 * loading overlay; onResume then fetches the cinema detail for that id together with the stored
 * latitude and longitude, and it also runs right after the first onCreate. A status-0 response
 * goes to fillForm, which fills the name, the movie grid, the info and facilities panels and the
 * hot comments, wires their click actions and hides every overlay last. Any other status, or a
 * failed request, leaves the error overlay showing, and its restart button repeats the same fetch.
 * showStatus switches the loading, empty and error overlays together, and the loaded movie list is
 * kept in a field so grid taps can index into it.
 */
package com.cybetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.CinemaDetailBean;
import com.cybetix.domain.CommitResult;
import com.cybetix.holder.BaseHolder;
import com.cybetix.holder.CinemaCommentHolder;
import com.cybetix.holder.CinemaMoiveHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.AutoMeasureGridView;
import com.cybetix.view.AutoMeasureListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影院详情
 * 
 */

public class CinemaDetailInfoActivity extends Activity {
	private ImageView iv_public1;
	private AutoMeasureListView lv_cinema_comment;
	private int id = -1;
	private TextView zhongchoushu;
	private ScrollView svCinemadetail;
	private AutoMeasureGridView gv_cinema_movie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_info);
		// getExtras must be non-null here, so the launching intent has to carry extras; a missing
		// "id" key yields 0 from Bundle.getInt, not the field's -1.
		id = getIntent().getExtras().getInt("id");
		initView();
		initData();
		addListener();
		ActUtils.add(this);
	}

	private void initView() {

		iv_public1 = (ImageView) findViewById(R.id.iv_public1);
		// 相关控件
		loading = (FrameLayout) findViewById(R.id.loading);
		empty = (FrameLayout) findViewById(R.id.empty);
		error = (FrameLayout) findViewById(R.id.error);
		zhongchoushu = (TextView) findViewById(R.id.zhongchoushu);
		gv_cinema_movie = (AutoMeasureGridView) findViewById(R.id.gv_cinema_movie);
		svCinemadetail = (ScrollView) findViewById(R.id.sv_cinemadetail);
		lv_cinema_comment = (AutoMeasureListView) findViewById(R.id.lv_hotcomment);
		svCinemadetail.smoothScrollBy(0, 0);
		lv_cinema_comment.setFocusable(false);
	}

	private void initData() {
		// The page starts behind the loading overlay and stays there until loadNetworkData gets a
		// response or an error.
		showStatus(0);
	}

	private void addListener() {
		iv_public1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Grid positions index straight into movietBriefModel; when the grid holds only the first
		// three movies, positions 0 to 2 are also the first three entries of that list, so the
		// matching MOVIE_ID and IMAGE_URL are sent.
		gv_cinema_movie.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 去众筹页面
				Intent intent = new Intent();
				intent.setClass(CinemaDetailInfoActivity.this, LaunchCrowdFundingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("MOVIE_ID", movietBriefModel.get(position).getId());
				bundle.putString("IMAGE_URL", movietBriefModel.get(position).getImg());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Retry sets the overlays directly rather than through showStatus, then repeats the same
		// request, whose response settles the overlays again.
		findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				loadNetworkData();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here reloads the page each time it comes back to the foreground, for example
		// after returning from the comment page, not only on first show.
		loadNetworkData();
	}

	/**
	 * 加载网络数据
	 * 
	 */
	private void loadNetworkData() {
		// Lat and Long come from stored preferences and are sent as empty strings when no location
		// was saved; the id goes as its decimal text, so 12 is sent as "12".
		Map<String, String> params = new HashMap<>();
		params.put("Id", id + "");
		params.put("Lat", ShareUtils.getString(this, "Latitude", ""));
		params.put("Long", ShareUtils.getString(this, "Longitude", ""));
		String url = "http://api.cinema.example/api/android/CinemaManage/GetCinemaDetailsForTwoDetails";
		VolleyTool.get(url, params, new VolleyTool.HTTPListener() {
			@Override
			public <T> void onResponse(T t, int requestCode) {
				CinemaDetailBean bean = (CinemaDetailBean) t;
				// Only status 0 fills the page. Any other status shows the message and then the
				// error overlay, as a failed request does.
				if (bean.getStatus() == 0) {
					fillForm(bean);
				} else {
					UIHelper.showToastSafe(bean.getMessage());
					onErrorResponse(null, requestCode);
				}

			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {

				// Ends with the loading and empty overlays hidden and only the error overlay, with
				// its restart button, shown.
				showStatus(5);
				showStatus(2);
			}

		}, 0, CinemaDetailBean.class);
	}

	/**
	 * Set by fillForm from each successful response and read by the grid click listener; it holds
	 * the full movie list even when the grid shows only three.
	 */
	private ArrayList<CinemaDetailBean.MovietBrief> movietBriefModel;
	private FrameLayout loading;
	private FrameLayout empty;
	private FrameLayout error;
	private CinemaGridAdapter cinemaGridAdapter;
	ArrayList<CommitResult> results;
	CinemaCommentAdapter commentAdapter;

	/**
	 * 填充表单数据
	 * 
	 * @param bean
	 */
	private void fillForm(final CinemaDetailBean bean) {
		// The content area is made visible each time a successful response is filled in.
		findViewById(R.id.rl_base1).setVisibility(View.VISIBLE);

		/* 显示影院名字 */
		TextView tv_public1 = (TextView) findViewById(R.id.tv_public1);
		tv_public1.setText(bean.getResult().getName());

		/* 显示影院正在众筹电影 */
		movietBriefModel = bean.getResult().getMovietBriefModel();
		// With no movies, the no-film image takes the grid's place and the count row
		// ll_cinema_hide is hidden.
		if (movietBriefModel.size() == 0) {
			findViewById(R.id.iv_nocinemafilm).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_cinema_hide).setVisibility(View.GONE);
			gv_cinema_movie.setVisibility(View.GONE);
		} else {
			// Three or more movies: the grid gets only the first three through subList, while the
			// count text shows the full size, so five movies give three tiles and the count 5.
			// Tapping the count opens CinemaMoiveActivity with the whole result object as the
			// Serializable "bean" extra.
			if (movietBriefModel.size() >= 3) {
				cinemaGridAdapter = new CinemaGridAdapter(movietBriefModel.subList(0, 3));
				zhongchoushu.setText("该影院正在众筹的" + bean.getResult().getMovietBriefModel().size() + "部电影");
				zhongchoushu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(CinemaDetailInfoActivity.this, CinemaMoiveActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean.getResult());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else {
				// Fewer than three: every movie is already in the grid, so the count row is
				// hidden.
				findViewById(R.id.ll_cinema_hide).setVisibility(View.GONE);
				cinemaGridAdapter = new CinemaGridAdapter(movietBriefModel);
			}

			gv_cinema_movie.setAdapter(cinemaGridAdapter);
			gv_cinema_movie.setFocusable(false);
		}

		LinearLayout ll_cinema_desc1 = (LinearLayout) findViewById(R.id.ll_cinema_desc1);
		// Clearing first keeps a reload from onResume or retry from stacking a second info panel
		// under the first; ll_cinema_desc2 is cleared the same way below.
		ll_cinema_desc1.removeAllViews();
		// In this panel the score text is parsed as a float and halved for the rating bar, so
		// "8.6" shows 4.3 stars, while tv_moviescore shows the score text unchanged.
		View view1 = UIHelper.inflate(R.layout.detail_cinema_infomation1);
		((TextView) view1.findViewById(R.id.name)).setText(bean.getResult().getName());
		((RatingBar) view1.findViewById(R.id.ratingBar_movie)).setRating(Float.parseFloat(bean.getResult().getScore()) / 2f);
		((TextView) view1.findViewById(R.id.tv_moviescore)).setText(bean.getResult().getScore());
		((TextView) view1.findViewById(R.id.phone)).setText("电话：" + bean.getResult().getPhoneNo());
		((TextView) view1.findViewById(R.id.address)).setText("地址：" + bean.getResult().getAddress());
		TextView tvDistance = (TextView) view1.findViewById(R.id.tv_distance);
		// An empty formatted distance hides the view; otherwise the view shows the text and works
		// as a link to a map page for the address.
		String  Distance = StringUtils.FormartDistance(bean.getResult().getDistance());
		if(Distance.isEmpty()){
		    tvDistance.setVisibility(View.GONE);
		}else{
		    tvDistance.setVisibility(View.VISIBLE);
		    tvDistance.setText(Distance);
		}
		tvDistance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // The address and the src value are URL-encoded before going into the geocoder
			    // query string; if UTF-8 were unsupported the exception is only printed and the
			    // unencoded strings are used.
			    String add = bean.getResult().getAddress();
			    String appKey = "exampleapp";
			    try {
			    	add = URLEncoder.encode(add, "utf-8");
			    	appKey = URLEncoder.encode(appKey, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			    String uri = "http://api.map.baidu.com/geocoder?address=" + add + "&output=html&src="
						+ appKey;
			    
			    Intent it = new Intent();
			    it.setAction(Intent.ACTION_VIEW);
			    Uri content_url = Uri.parse(uri);
			    it.setData(content_url);
			    startActivity(it);
			}
		});
		ll_cinema_desc1.addView(view1);
		// Tapping the phone row opens the dialer prefilled through a tel: URI; ACTION_DIAL does
		// not place the call by itself.
		view1.findViewById(R.id.rl_phone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getResult().getPhoneNo()));
				UIHelper.startActivity(intent);
			}
		});

		LinearLayout ll_cinema_desc2 = (LinearLayout) findViewById(R.id.ll_cinema_desc2);
		ll_cinema_desc2.removeAllViews();
		View view2 = UIHelper.inflate(R.layout.detail_cinema_infomation2);
		((TextView) view2.findViewById(R.id.dating)).setText(bean.getResult().getScreen());
		((TextView) view2.findViewById(R.id.parking)).setText(bean.getResult().getParking());
		((TextView) view2.findViewById(R.id.glass)).setText(bean.getResult().get_3DGlass());
		((TextView) view2.findViewById(R.id.wifi)).setText(bean.getResult().getWIFI());
		((TextView) view2.findViewById(R.id.restRoom)).setText(bean.getResult().getRestArea());
		ll_cinema_desc2.addView(view2);
		TextView tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		TextView tv_wirtecomment = (TextView) findViewById(R.id.tv_wirtecomment);
		tv_evaluate.setText("影院评价");

		tv_wirtecomment.setText("去评价");
		tv_wirtecomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored USER_ID, which is also the default when none was saved, counts
				// as not logged in; the comment page receives type 2 together with the cinema id.
				String userId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
				// 判断是否登陆
				if ("".equals(userId)) {
					// 如果未登陆就跳转到登陆页面
					UIHelper.showToastSafe("请登录后查看信息");
					UIHelper.startActivity(new Intent(UIHelper.getContext(), LoginActivity.class));
				} else {
					// 如果已登陆就跳转发表评论页面
					Intent intent = new Intent();
					intent.setClass(CinemaDetailInfoActivity.this, SendMovieCommentActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("cinemaId", bean.getResult().getId());
					startActivity(intent);
				}

			}
		});

		/* 查看全部影院评价 */
		RelativeLayout lookComment = (RelativeLayout) findViewById(R.id.rl_lookcomment);
		// The all-comments page gets the cinema id under "id" and type 2, the same type value the
		// write-comment page receives.
		lookComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CinemaDetailInfoActivity.this, AllCinemaCommentActivity.class);
				intent.putExtra("id", bean.getResult().getId());
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});

		/* 显示热门评论数据 */
		results = bean.getResult().getCommitResultModel();
		commentAdapter = new CinemaCommentAdapter(results);
		lv_cinema_comment.setAdapter(commentAdapter);

		// Reached only after every part above is filled, so the overlays are hidden last.
		showStatus(5);
	}

	/**
	 * Supplies CinemaMoiveHolder for each movie tile; the raw List parameter takes either the full
	 * movie list or its first-three subList.
	 */
	class CinemaGridAdapter extends MyListViewAdapter<CinemaDetailBean.MovietBrief> {
		public CinemaGridAdapter(List mListData) {
			super(mListData);
		}

		@Override
		public BaseHolder getHolder() {
			return new CinemaMoiveHolder();
		}

	}

	/**
	 * Supplies CinemaCommentHolder for each hot comment row.
	 */
	class CinemaCommentAdapter extends MyListViewAdapter<CommitResult> {
		public CinemaCommentAdapter(List<CommitResult> mListData) {
			super(mListData);
		}

		@Override
		public BaseHolder getHolder() {
			return new CinemaCommentHolder();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the ActUtils.add made in onCreate.
		ActUtils.remove(this);
	}

	/**
	 * 显示不同状态
	 * 
	 * status 0代表 加载状态; status 1代表 加载为空状态;status 2代表 加载错误状态;
	 * status 5代表 加载数据成功状态;
	 */
	private void showStatus(int status) {
		// Any value other than 0, 1 and 2, such as 5, takes the last branch and hides all three
		// overlays.
		if (status == 0) {
			loading.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
		} else if (status == 1) {
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
		} else if (status == 2) {
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
			empty.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
		}
	}
}
