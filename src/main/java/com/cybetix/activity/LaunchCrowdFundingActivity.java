/*
 * Shows one movie's details as the screen for starting a crowd-funding event. onCreate reads the
 * movie id and image URL from the intent, then accessNet fetches the details; only a "0" status
 * leads initData to build the sections, wire the listeners and the scroll effect, and then check
 * favorites. Favorite state is held in two fields: flag (true means the next heart tap adds) and
 * LoveSucceed (true means the filled heart is shown). judgeCollect, addCollect and deleteCollect
 * keep both fields in step. The scroll listener fades the title and swaps light or dark icons, and
 * it re-creates the heart's listener with the matching state.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.adapter.DetailMoviePicAdapter;
import com.cybetix.domain.CollectInfo;
import com.cybetix.domain.CollectListInfo;
import com.cybetix.domain.ImagePath;
import com.cybetix.domain.LauanchCrowdMovieDetail;
import com.cybetix.holder.CinemaInfoHolder;
import com.cybetix.holder.MovieInfoHolder;
import com.cybetix.holder.MovielDescHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.ManualScrollView;
import com.cybetix.view.ShareDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 发起众筹Activity
 */
public class LaunchCrowdFundingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Read from the intent extras; sent as the Id of every request and compared against the Ids in
	 * the favorite list.
	 */
	private String movieId;
	private String imgUrl;
	/**
	 * Null until the detail request succeeds; initData, the scroll listener and the bottom button
	 * all read it afterwards.
	 */
	private LauanchCrowdMovieDetail.Result result;
	private List<ImagePath> stillsBigList;
	private List<ImagePath> stillsSmallList;
	private FrameLayout fl_cinema_info;
	private TextView tv_alpha;
	private ManualScrollView sv_manual;
	/**
	 * Pixel height of the decoded background bitmap; the scroll offset is divided by it to get the
	 * title alpha.
	 */
	private int photo_height;
	private Bitmap bitmap;
	private LinearLayout ll_bottom;
	private RelativeLayout rl_outer;
	private TextView tv_bottom;
	private ImageView iv_bottom;
	private View view;
	private TextView tv_moviename;
	private ImageView iv_lovecollect;
	private ImageView iv_back;
	/**
	 * True means a heart tap calls addCollect, false means deleteCollect; it changes only when the
	 * server reports success or the favorite list contains this movie.
	 */
	private boolean flag = true;
	/**
	 * While true, the scroll handler leaves the filled heart in place instead of swapping in an
	 * outline icon.
	 */
	public boolean LoveSucceed = false;
	/**
	 * Tells deleteCollect which outline heart to restore: the light icon at the top or the dark
	 * icon after scrolling.
	 */
	public  final int QuietState = 0;
	public  final int ScrollState = 1;
	private ImageView iv_share;
	private ShareDialog shareDialog;
	private FrameLayout fl_loding;
	private FrameLayout fl_empty;
	private FrameLayout fl_error;
	private Button btn_restart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: movieId must be read and the state frames found before accessNet, because
		// the request uses the id and toggles those frames.
		super.onCreate(savedInstanceState);
		view = UIHelper.inflate(R.layout.activity_launch_cf);
		setContentView(view);
		getIntentData();
		initSateView();
		accessNet();
		ActUtils.add(this);
	}

	private void initSateView() {
		fl_empty = (FrameLayout) view.findViewById(R.id.fl_empty);
		fl_error = (FrameLayout) view.findViewById(R.id.fl_error);
		fl_loding = (FrameLayout) view.findViewById(R.id.fl_loding);
		btn_restart = (Button) view.findViewById(R.id.btn_restart);
		// Retry reruns the same detail request with the same id and stored coordinates.
		btn_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accessNet();
			}
		});
	}

	/**
	 * Called after a successful load so the empty, loading and error overlays stop covering the
	 * content.
	 */
	private void dismissAllState() {
		fl_empty.setVisibility(View.GONE);
		fl_loding.setVisibility(View.GONE);
		fl_error.setVisibility(View.GONE);
	}


	/**
	 * Runs only when a user id is stored. It fills the heart and sets flag false if any returned
	 * favorite's Id equals movieId; with no match the defaults stay.
	 */
	private void judgeCollect(){
		HashMap<String,String> params = new HashMap<>();
		String UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
		if(!UserId.equals("")) {
			params.put("UserId", UserId);
			VolleyTool.get("http://api.movieapp.example/api/android/User/GetMyFavoriteList", params, new VolleyTool.HTTPListener() {
				@Override
				public <T> void onResponse(T response, int requestCode) {
					// The response arrives already converted to the class given as the last
					// argument of the get call.
					CollectListInfo info = (CollectListInfo) response;
					if(info.Status.equals("0")){
						List<CollectListInfo.Result> result = info.Result;
						for(int i=0;i<result.size();i++){
							if(movieId.equals(result.get(i).Id)){
								iv_lovecollect.setBackgroundResource(R.mipmap.icon_love_click);
								LoveSucceed = true;
								flag = false;
							}
						}
					}else {
						UIHelper.showToastSafe(info.Message);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					UIHelper.showToastSafe("服务器连接错误");
				}
			},0, CollectListInfo.class);
		}
	}

	/**
	 * 接收传过来的电影Id和图片路径
	 */
	public void getIntentData(){
		// imgUrl is later handed to MovieInfoHolder and forwarded to the next screen.
		Bundle bundle = getIntent().getExtras();
		movieId = bundle.getString("MOVIE_ID");
		imgUrl = bundle.getString("IMAGE_URL");
	}

	/**
	 * 根据电影id请求数据
	 */
	private void accessNet(){
		fl_error.setVisibility(View.GONE);
		// Shows the loading frame before the request; on success dismissAllState hides it, and on
		// failure the error frame with its retry button is shown.
		fl_loding.setVisibility(View.VISIBLE);
		HashMap<String,String> params = new HashMap<>();
		params.put("Id",movieId);
		// Coordinates come from shared preferences and fall back to "0" when none were stored.
		params.put("Lat",ShareUtils.getString(this,"Latitude","0"));
		params.put("Long",ShareUtils.getString(this,"Longitude","0"));
		VolleyTool.get("http://api.movieapp.example/api/android/MovieManage/GetMovieDetailsForTwoVersion", params, new VolleyTool.HTTPListener() {
			@Override
			public <T> void onResponse(T response, int requestCode) {
				LauanchCrowdMovieDetail movieDetail = (LauanchCrowdMovieDetail) response;
				// The constant goes first so a null status takes the error branch instead of
				// throwing.
				if("0".equals(movieDetail.Status)){
					result = movieDetail.Result;
					stillsBigList = movieDetail.Result.StillsBigList;
					stillsSmallList = movieDetail.Result.StillsSmallList;
					// Content is filled before the overlays are hidden, so the empty layout never
					// shows.
					initData();
					dismissAllState();
				}else {
					UIHelper.showToastSafe(movieDetail.Message);
					fl_error.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				fl_error.setVisibility(View.VISIBLE);
			}
		},0, LauanchCrowdMovieDetail.class);
	}

	/**
	 * initBottom must run before addListener, because addListener sets a listener on ll_bottom,
	 * which initBottom looks up. judgeCollect runs last because its callback updates
	 * iv_lovecollect, which addListener looks up.
	 */
	private void initData(){
		FrameLayout fl_movie_info = (FrameLayout) view.findViewById(R.id.fl_movie_info);
		MovieInfoHolder holder = new MovieInfoHolder(imgUrl);
		holder.setData(result);
		fl_movie_info.addView(holder.getRootView());
		/*电影简介*/
		FrameLayout fl_movie_desc = (FrameLayout) view.findViewById(R.id.fl_movie_desc);
		MovielDescHolder desc_holder = new MovielDescHolder();
		desc_holder.setData(result.Brief);
		fl_movie_desc.addView(desc_holder.getRootView());
		RecyclerView rv_movie_pic = (RecyclerView) view.findViewById(R.id.rv_movie_pic);
		// Both the small and the big still lists go to the adapter.
		DetailMoviePicAdapter pic_adapter = new DetailMoviePicAdapter(UIHelper.getContext(),stillsSmallList,stillsBigList);
		rv_movie_pic.setAdapter(pic_adapter);
		//添加水平滚动
		LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		rv_movie_pic.setLayoutManager(manager);
		fl_cinema_info = (FrameLayout) view.findViewById(R.id.fl_cinema_info);
		CinemaInfoHolder cinemaInfoHolder = new CinemaInfoHolder();
		cinemaInfoHolder.setData(result);
		fl_cinema_info.addView(cinemaInfoHolder.getRootView());
		TextView tv_price = (TextView) findViewById(R.id.tv_price);
		// The price is shown after a currency sign and a space, e.g. "￥ 35".
		tv_price.setText("￥ "+result.Price);

		initBottom();
		addListener();
		changeTitleAlpha();
		judgeCollect();
	}

	private void addListener(){
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_lovecollect = (ImageView) view.findViewById(R.id.iv_lovecollect);
		iv_share = (ImageView) view.findViewById(R.id.iv_share);
		tv_moviename = (TextView) view.findViewById(R.id.tv_moviename);
		ll_bottom.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_lovecollect.setOnClickListener(new LoveClickListener(QuietState));
		iv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is created on the first tap and reused on later taps.
				if (shareDialog == null) {
					shareDialog = new ShareDialog(LaunchCrowdFundingActivity.this, 0.7);
				}
				shareDialog.show();
			}
		});
	}

	private void initBottom(){
		rl_outer = (RelativeLayout) view.findViewById(R.id.rl_outer);
		iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
		iv_bottom.setBackgroundResource(R.mipmap.icon_dianying);
		tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
		tv_bottom.setText(UIHelper.getString(R.string.antipode));
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		ll_bottom.setBackgroundResource(R.drawable.button_play);
		rl_outer.setBackgroundResource(R.mipmap.btn_play_bg);
	}
	
	private void changeTitleAlpha(){
		sv_manual = (ManualScrollView) view.findViewById(R.id.sv_manual);
		tv_alpha = (TextView) view.findViewById(R.id.tv_alpha);
		// Only the bitmap's height is used, as the scroll distance over which the title fades in.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.background_movie);
		}
		photo_height = bitmap.getHeight();
		sv_manual.setOnScrollListener(new ManualScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				//改变标题的透明度
				float v = (float) scrollY / photo_height;
				tv_alpha.setAlpha(v);
				//到底
				if((sv_manual.getHeight() + scrollY) >= sv_manual.computeVerticalScrollRange()){
					rl_outer.setBackgroundResource(R.color.white);
				} else {
					rl_outer.setBackgroundResource(R.mipmap.btn_play_bg);
				}
				// The name appears once the scroll is within 50dp of the photo's bottom. For a
				// 600px photo at a density where 50dp is 150px, this starts at scrollY 450.
				if(scrollY >= (photo_height - UIHelper.dip2px(UIHelper.getContext(), 50.0F))){
					String movieName = result.Name;
					// Names longer than ten characters are cut to their first nine; a 12-character
					// name shows 9.
					if(movieName.length() > 10){
						movieName = movieName.substring(0, 9);
					}
					tv_moviename.setText(movieName);
				} else{
					tv_moviename.setText("");
				}
				//变换爱心、分享和返回按钮的样式
					if(scrollY == 0){
						if(!LoveSucceed) {
							iv_lovecollect.setBackgroundResource(R.mipmap.icon_love);
						}
						iv_share.setBackgroundResource(R.mipmap.icon_share);
						iv_back.setBackgroundResource(R.drawable.arrow_white_selector);
						iv_lovecollect.setOnClickListener(new LoveClickListener(QuietState));
					} else{
						if(!LoveSucceed) {
							iv_lovecollect.setBackgroundResource(R.mipmap.icon_love_black);
						}
						iv_share.setBackgroundResource(R.mipmap.icon_share_black);
						iv_back.setBackgroundResource(R.drawable.arrow_black_selector);
						iv_lovecollect.setOnClickListener(new LoveClickListener(ScrollState));
					}
			}
		});
	}

	/**
	 * Dispatches on flag, so the same tap adds or removes depending on the last confirmed state.
	 */
	public void changeLoveState(int state){
		if(flag) {
			addCollect();
		}else {
			deleteCollect(state);
		}
	}

	/**
	 * 添加收藏
	 */
	public void addCollect(){
		String USER_ID = ShareUtils.getString(UIHelper.getContext(),"USER_ID","");
		// Without a stored user id no request is sent and the login screen opens instead.
		if(USER_ID.equals("")){
			UIHelper.showToastSafe("请登录后查看信息");
			startActivity(new Intent(UIHelper.getContext(),LoginActivity.class));
		}else {
			HashMap<String, Object> params = new HashMap<>();
			params.put("UserId", USER_ID);
			params.put("Id", movieId);
			// Add and remove both send the same three fields, including Type "1".
			params.put("Type", "1");
			VolleyTool.post("http://api.movieapp.example/api/android/User/AddFavorite", StringUtils.mapToJson(params), new VolleyTool.HTTPListener() {
				@Override
				public <T> void onResponse(T response, int requestCode) {
					CollectInfo info = (CollectInfo) response;
					if(info.Status.equals("0")){
						iv_lovecollect.setBackgroundResource(R.mipmap.icon_love_click);
						UIHelper.showToastSafe("收藏成功");
						LoveSucceed = true;
						// flag is flipped only on success, so a failed or rejected request leaves
						// the next tap doing the same action.
						flag = ! flag;
					}else {
						UIHelper.showToastSafe(info.Message);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					UIHelper.showToastSafe("服务器连接错误");
				}
			}, 0, CollectInfo.class);
		}
	}

	/**
	 * 取消收藏
	 */
	public void deleteCollect(final int state){
		String USER_ID = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
		if(USER_ID.equals("")){
			UIHelper.showToastSafe("请登录后查看信息");
			startActivity(new Intent(UIHelper.getContext(),LoginActivity.class));
		}else {
			HashMap<String,Object> params = new HashMap<>();
			params.put("UserId",USER_ID);
			params.put("Id", movieId);
			params.put("Type", "1");
			VolleyTool.post("http://api.movieapp.example/api/android/User/RemoveFavorite", StringUtils.mapToJson(params), new VolleyTool.HTTPListener() {
				@Override
				public <T> void onResponse(T response, int requestCode) {
					CollectInfo info = (CollectInfo) response;
					if(info.Status.equals("0")){
						// The state was captured when the tapped listener was created, so the
						// restored outline icon matches the scroll position at that time.
						if(state == QuietState) {
							iv_lovecollect.setBackgroundResource(R.mipmap.icon_love);
						}
						if(state == ScrollState) {
							iv_lovecollect.setBackgroundResource(R.mipmap.icon_love_black);
						}
						UIHelper.showToastSafe("取消收藏");
						LoveSucceed = false;
						flag = !flag;
					}else {
						UIHelper.showToastSafe(info.Message);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					UIHelper.showToastSafe("服务器连接错误");
				}
			}, 0, CollectInfo.class);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the bottom button and back arrow route here; the heart and share icons have their
		// own listeners.
		switch (v.getId()){
			case R.id.ll_bottom:{
				String USER_ID = ShareUtils.getString(UIHelper.getContext(),"USER_ID","");
				if(USER_ID.equals("")){
					UIHelper.showToastSafe("请登录后查看信息");
					startActivity(new Intent(UIHelper.getContext(),LoginActivity.class));
				}else {
					Intent intent = new Intent(UIHelper.getContext(), IDoAntipodeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("MOVIE_ID", movieId);
					bundle.putString("IMAGE_URL", imgUrl);
					// result is non-null here because ll_bottom gets this listener only inside
					// initData, after a successful load.
					bundle.putString("THEATER_NAME", result.TheaterName);
					bundle.putString("THEATER_ADDRESS", result.TheaterAddress);
					bundle.putString("MAX_NUM", result.MaxNum);
					bundle.putString("MIN_NUM", result.MinNum);
					bundle.putString("MOVIE_PRICE", result.Price);
					bundle.putString("MOVIE_NAME", result.Name);
					intent.putExtras(bundle);
					UIHelper.startActivity(intent);
				}
			}
				break;
			case R.id.iv_back:{
				this.finish();
			}
				break;
		}
	}

	/**
	 * Remembers the state it was built with and passes it to changeLoveState; values other than
	 * the two states do nothing.
	 */
	class LoveClickListener implements View.OnClickListener{
		private int state;
		public LoveClickListener(int state){
			this.state = state;
		}
		@Override
		public void onClick(View v) {
			switch (state){
				case QuietState:
					changeLoveState(QuietState);
					break;
				case ScrollState:
					changeLoveState(ScrollState);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the ActUtils.add call in onCreate.
		ActUtils.remove(this);
	}
}
