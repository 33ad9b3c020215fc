/*
 * Search screen for movies. On open it fetches one page of popular movies and shows their names as
 * tags, and a search typed into the text box requests matching movies and shows them in a grid.
 * Both requests go through VolleyTool.get with listeners that fill the fields popularMovies and
 * result and switch three areas on and off: the recommendation panel, the result grid and a
 * no-data frame. Tapping a grid item opens a crowdfunding screen chosen by the movie's status.
 * Grid cells come from an inner adapter and holder, which size each poster from the screen width
 * and turn the rating text into stars and two score labels.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.domain.SearchMovieInfo;
import com.cybetix.holder.BaseHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.FlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovieSearchActivity extends  BaseActivity{
	private EditText auto_search;
	private LinearLayout ll_recommend;
	private GridView gv_searchmovie;
	private TextView tv_cancel,tv_nodata;
	/**
	 * The last successful search result. Grid item clicks index into it, which works because the
	 * grid adapter is built from this same list.
	 */
	private List<SearchMovieInfo.Result> result;
	private ArrayList<LauanchCrowdMovieInfo.Result> popularMovies;
	private ImageView iv_search,iv_nodata;
	private FlowLayout mLayout;
	/**
	 * Paging for the popular-movies request: the first page, with six entries.
	 */
	private int pageIndex = 0, pageSize = 6;
	private SearchMovieAdapter searchMovieAdapter;
	private FrameLayout fl_public;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moviesearch);
		initMovieData();
		initView();
		addListener();
		ActUtils.add(MovieSearchActivity.this);
	}

	private void addListener() {
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gv_searchmovie.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchMovieInfo.Result  movie= result.get(position);
				// Status "1" opens the screen for launching crowdfunding and status "2" the one
				// for crowdfunding in progress. Both get the movie id and poster URL as extras,
				// and any other status does nothing.
				if(movie.Status.equals("1")){
					Intent intent=new Intent(UIHelper.getContext(), LaunchCrowdFundingActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("MOVIE_ID",movie.Id);
					bundle.putString("IMAGE_URL",movie.Img);
					intent.putExtras(bundle);
					UIHelper.startActivity(intent);
				}
				if(movie.Status.equals("2")){
					Intent intent=new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("MOVIE_ID", movie.Id);
					bundle.putString("IMAGE_URL",movie.Img);
					intent.putExtras(bundle);
					UIHelper.startActivity(intent);
				}
			}
		});
		auto_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Triggered by the keyboard's send action or a hardware Enter key's press (not its
				// release). event is null for plain IME actions.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					startSearch();
					// Returning true marks the editor action as consumed.
					return handled=true;
				}
				return handled;
			}
		});
	}
	private void startSearch() {
		// The no-data frame is hidden before each search, so an earlier empty or failed result
		// does not stay on screen.
		fl_public.setVisibility(View.GONE);
		String MovieName= auto_search.getText().toString().trim();
		// Input that is only whitespace trims to empty, so it just shows a toast and sends no
		// request.
		if(TextUtils.isEmpty(MovieName)){
			UIHelper.showToastSafe("请输入搜索的电影内容");
		}else{
			HashMap<String,String> params=new HashMap<String, String>();
			params.put("MovieName", MovieName);
			VolleyTool.get("http://api.movieapp.example/api/android/MovieManage/SearchMovieList", params, new VolleyTool.HTTPListener() {
				@Override
				public <T> void onResponse(T t, int requestCode) {
					SearchMovieInfo searchMovieInfo=(SearchMovieInfo)t;
					// Status "0" means success. Any other status shows the server's Message in a
					// toast and leaves the current views as they are.
					if("0".equals(searchMovieInfo.Status)){
						result=searchMovieInfo.Result;
						// An empty list hides both the recommendations and the grid and shows the
						// no-data frame in their place.
						if(result.size()==0){
							ll_recommend.setVisibility(View.GONE);
							gv_searchmovie.setVisibility(View.GONE);
							fl_public.setVisibility(View.VISIBLE);
							iv_nodata.setBackgroundResource(R.mipmap.no_film);
							tv_nodata.setText("电影都去跑哪去了,一个也没抓住");
						}else{
							ll_recommend.setVisibility(View.GONE);
							gv_searchmovie.setVisibility(View.VISIBLE);
							// A new adapter is built for each search, so the grid shows only the
							// latest result.
							searchMovieAdapter=new SearchMovieAdapter(result);
							gv_searchmovie.setAdapter(searchMovieAdapter);
						}
					}else{
						UIHelper.showToastSafe(searchMovieInfo.Message);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					// A failed request shows the no-data frame but does not change whether the
					// recommendations or the grid are visible.
					fl_public.setVisibility(View.VISIBLE);
					iv_nodata.setBackgroundResource(R.mipmap.no_film);
					tv_nodata.setText("电影都去跑哪去了,一个也没抓住");
				}
			}, 0, SearchMovieInfo.class);
		}
	}

	private void initView() {
		auto_search=(EditText)findViewById(R.id.auto_search);
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		iv_search=(ImageView)findViewById(R.id.iv_search);
		ll_recommend=(LinearLayout)findViewById(R.id.ll_recommend);
		gv_searchmovie=(GridView)findViewById(R.id.gv_searchmovie);
		fl_public=(FrameLayout)findViewById(R.id.fl_public);
		iv_nodata=(ImageView)findViewById(R.id.iv_nodata);
		tv_nodata=(TextView) findViewById(R.id.tv_nodata);
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs first, and after it the recommendation panel is shown
		// again and the result grid hidden.
		super.onBackPressed();
		ll_recommend.setVisibility(View.VISIBLE);
		gv_searchmovie.setVisibility(View.GONE);
	}
	/**
	 * Builds the tag cloud from popularMovies. It is called only after a successful popular-movies
	 * response.
	 */
	private void flowLayout() {
		//搜索推荐
		ScrollView mScrollView = (ScrollView) this.findViewById(R.id.sv_slide);
		mScrollView.setFillViewport(true);// 设置为充满

		// The tag container has 13 dp of padding on every side and uses the same 13 dp as the
		// horizontal and vertical spacing between tags.
		mLayout = new FlowLayout(UIHelper.getContext());
		int layoutPadding = UIHelper.dip2px(UIHelper.getContext(),13f);
		mLayout.setPadding(layoutPadding, layoutPadding,layoutPadding, layoutPadding);
		mLayout.setHorizontalSpacing(layoutPadding);
		mLayout.setVerticalSpacing(layoutPadding);

		// Each tag gets 4 dp of padding above and below its text and 7 dp on the left and right.
		int textPaddingV = UIHelper.dip2px(UIHelper.getContext(),4f);
		int textPaddingH = UIHelper.dip2px(UIHelper.getContext(),7f);

		// The same list is handed to the layout and is also used below to create one TextView per
		// movie name, in list order.
		mLayout.setResult(popularMovies);
		for (int i = 0; i < popularMovies.size(); i++) {
			TextView tv = new TextView(UIHelper.getContext());
			tv.setBackgroundResource(R.drawable.bg_recommend);
			String text = popularMovies.get(i).Name;
			tv.setText(text);
			tv.setTextColor(UIHelper.getColor(R.color.cinema_mytitle));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(textPaddingH, textPaddingV, textPaddingH,textPaddingV);
			mLayout.addView(tv);
		}
		// The layout is added to the scroll view only after all of its tags are in it.
		mScrollView.addView(mLayout);
	}
	private void initMovieData() {
		Map<String, String> params = new HashMap<String, String>();
		// Paging values are sent as strings, here pageIndex=0 and pageSize=6.
		params.put("pageIndex", "" + pageIndex);
		params.put("pageSize", "" + pageSize);
		VolleyTool.get("http://api.movieapp.example/api/android/MovieManage/GetAllPopularity", params, new VolleyTool.HTTPListener() {
			@Override
			public <T> void onResponse(T t, int requestCode) {
				LauanchCrowdMovieInfo launchCrowdFundingInfo = (LauanchCrowdMovieInfo) t;
				// On any status other than "0" the tag cloud is not built and the server message
				// is shown instead. Request errors are ignored, which leaves the recommendation
				// area empty.
				if (launchCrowdFundingInfo.Status.equals("0")) {
					popularMovies = launchCrowdFundingInfo.Result;
					flowLayout();
				} else {
					UIHelper.showToastSafe(launchCrowdFundingInfo.Message);
				}
			}
			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
			}
		}, 0, LauanchCrowdMovieInfo.class);
	}

	/**
	 * Grid adapter over the search results, whose getHolder supplies a new SearchMovieHolder for
	 * the cells.
	 */
	class SearchMovieAdapter extends MyListViewAdapter<SearchMovieInfo.Result>{

		public SearchMovieAdapter(List<SearchMovieInfo.Result> mListData) {
			super(mListData);
		}

		@Override
		public BaseHolder getHolder() {
			return new SearchMovieHolder();
		}
	}
	class SearchMovieHolder extends BaseHolder<SearchMovieInfo.Result> {
		private ImageView iv_oldmovie,iv_cover;
		private RatingBar ratingBar_home;
		private TextView tv_oldmovie, tv_score1, tv_score2;
		private RelativeLayout.LayoutParams rl_params;
		private LinearLayout ll_zuiwai,ll_margin;
		/**
		 * 15 dp converted to pixels. It serves both as the side margin in the poster width
		 * calculation and as each cell's top margin.
		 */
		private int marginValue = UIHelper.dip2px(UIHelper.getContext(),15f);
		private LinearLayout.LayoutParams ll_param;
		@Override
		public View initView() {
			// Looks up the cell's views once, and refreshView then fills them from the result
			// bound to this holder.
			View itemView = UIHelper.inflate(R.layout.item_movierating);
			ratingBar_home = (RatingBar) itemView.findViewById(R.id.ratingbar_review);
			iv_oldmovie = (ImageView) itemView.findViewById(R.id.iv_moviepic);
			tv_oldmovie = (TextView) itemView.findViewById(R.id.tv_moviename);
			ll_zuiwai=(LinearLayout)itemView.findViewById(R.id.ll_zuiwai);
			ll_margin=(LinearLayout)itemView.findViewById(R.id.ll_margin);
			tv_score1 = (TextView) itemView.findViewById(R.id.tv_score1);
			tv_score2 = (TextView) itemView.findViewById(R.id.tv_score2);
			iv_cover=(ImageView) itemView.findViewById(R.id.iv_cover);
			return itemView;
		}

		@Override
		public void refreshView() {
			SearchMovieInfo.Result data=getData();
			rl_params = (RelativeLayout.LayoutParams) iv_oldmovie.getLayoutParams();
			ll_param=(LinearLayout.LayoutParams)ll_margin.getLayoutParams();
			// Each poster is one third of the screen width, after 15 dp is taken off each side,
			// with a 7:10 width-to-height ratio. Example on a 1080 px screen at 3x density
			// (margins of 45 px): temp = 990, width = 330, height = 330*10/7 = 471.
			int temp = UIHelper.getScreenWidth(UIHelper.getContext())-(marginValue * 2);
			rl_params.width = temp / 3;
			rl_params.height = (int) ((rl_params.width * 10 / 7) + 0.5f);
			iv_oldmovie.setLayoutParams(rl_params);
			// The cover overlay shares the same params object, so it always matches the poster's
			// size.
			iv_cover.setLayoutParams(rl_params);//遮盖层
			ll_zuiwai.setGravity(Gravity.CENTER);
			ll_param.topMargin=marginValue;
			ll_margin.setLayoutParams(ll_param);
			ImageLoadUtil.loadImage(iv_oldmovie, data.Img, R.mipmap.empty_photo);
			tv_oldmovie.setText(data.Name);
			String score=data.Rate;
			// An empty rate is shown as 0.0, and a whole number such as "8" becomes "8.0" before
			// it is parsed.
			if(score.equals("")){
				score=score+"0.0";
			}
			if(StringUtils.isInteger(score)){
				score=score+".0";
			}
			double value=Double.parseDouble(score);
			BigDecimal bigDecimal = BigDecimal.valueOf( value);
			// Rounding half up to one decimal leaves exactly one fractional digit, so the split
			// yields a whole part and a decimal part. Example: rate "7.85" becomes 7.9 and splits
			// into "7" and "9".
			String[] split= bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString().split("\\.");
			// The 10-point score maps to a 5-star bar, so 7.9 * 5 / 10 = 3.95 stars, with "7." and
			// "9" in the two labels.
			ratingBar_home.setRating(Float.parseFloat(split[0]+"."+split[1])*5/10);
			tv_score1.setText(split[0]+".");
			tv_score2.setText(split[1]);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActUtils.remove(MovieSearchActivity.this);
	}
}
