/*
 * Shows three movie lists as swipeable fragment pages under a three-button radio tab bar, with an
 * indicator line that slides beneath the tabs. A tab check moves the pager, and a page selection
 * checks the matching tab, so both follow the same index, which is held in mCurrentPageIndex. The
 * indicator is one third of the screen wide, and its left margin is recomputed on every scroll
 * step from that index and the scroll offset. The left and right header areas open a screening
 * dialog and the search screen, and onResume can jump to a page chosen through the application
 * object.
 */
package com.cybetix.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.cybetix.ForeplayApplication;
import com.cybetix.R;
import com.cybetix.fragment.BaseFragment;
import com.cybetix.fragment.BePlayingMovieFragment;
import com.cybetix.fragment.CrowdfundingMovieFragment;
import com.cybetix.fragment.HotMovieFragment;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.UIHelper;

public class MovieActivity extends BaseActivity implements OnCheckedChangeListener{
	private ImageView iv_triangle,iv_search;
	private RadioGroup rg_movie;
	private ViewPager vp_moviedetails;
	/**
	 * Tab button ids in page order, so index i of this array belongs to ViewPager page i.
	 */
	private int[] groups = new int[] { R.id.rb_one, R.id.rb_two, R.id.rb_three};
	// RadioGroup记录当前选中的页签
	private int mCurrentPageIndex;
	// 装载到ViewPager中的Fragment的适配器
	private FragmentPagerAdapter mAdapter;
	// tabline
	private View mTabline;
	/**
	 * Width of one tab in pixels (screen width divided by three), set in initTabLine before any
	 * scroll callback reads it.
	 */
	private int mScreen1_3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		ActUtils.add(MovieActivity.this);
		// initView must run before initData and addListener, because both use the pager and radio
		// group that it looks up.
		initView();
		initData();
		addListener();
	}
	private void initView() {
		initTabLine();
		vp_moviedetails=(ViewPager) findViewById(R.id.vp_moviedetails);
		rg_movie = (RadioGroup) findViewById(R.id.rg_movie);
		// Passing this means the activity acts as a View.OnClickListener, so clicks on both header
		// areas reach onClick below.
		findViewById(R.id.ll_left).setOnClickListener(this);
		findViewById(R.id.ll_right).setOnClickListener(this);
	    // This runs before addListener attaches the change listener, so it only marks the first
	    // tab and does not move the pager.
	    rg_movie.check(groups[0]);		
	}
	private void initData() {
		// A limit of 3 with only three pages keeps every page's fragment alive, so switching tabs
		// does not rebuild them.
		vp_moviedetails.setOffscreenPageLimit(3);
		mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 3;
			}
			@Override
			public Fragment getItem(int position) {
				return getFragment(position);
			}
		};
		vp_moviedetails.setAdapter(mAdapter);
	}
	/**
	 * 根据页签的位置返回当前要对应的fragment
	 * 
	 * @param position
	 * @return
	 */
	public BaseFragment getFragment(int position) {
		// Each call builds a new fragment. Positions other than 0 to 2 return null, but the
		// adapter's count of 3 keeps requests inside that range.
		BaseFragment fragment=null;
		switch (position) {
		case 0:
			fragment = new BePlayingMovieFragment();
			break;
		case 1:
			fragment = new CrowdfundingMovieFragment();
			break;
		case 2:
			fragment = new HotMovieFragment();
			break;
		}
		return fragment;
	}

	private void addListener() {
		rg_movie.setOnCheckedChangeListener(this);
		vp_moviedetails.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPx) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
				// mCurrentPageIndex still holds the page the drag started from, and position is
				// the left page of the visible pair, so each branch handles one of the four
				// neighbour moves. Example on a 1080 px screen (one third = 360): dragging from 1
				// toward 0 at offset 0.5 gives 1*360 + (0.5-1)*360 = 180, halfway between the
				// first two tabs.
				if (mCurrentPageIndex == 0 && position == 0) {// 0 -> 1
					lp.leftMargin = (int) (positionOffset * mScreen1_3 + mCurrentPageIndex * (mScreen1_3));
				} else if (mCurrentPageIndex == 1 && position == 0) {// 1 -> 0
					lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_3) + (positionOffset - 1) * mScreen1_3);
				} else if (mCurrentPageIndex == 1 && position == 1) {// 1 -> 2
					lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_3 ) + mScreen1_3 * positionOffset);
				} else if (mCurrentPageIndex == 2 && position == 1) {// 2 -> 1
					lp.leftMargin = (int) (mCurrentPageIndex
							* (mScreen1_3 ) + (positionOffset - 1) * mScreen1_3);
				}
				mTabline.setLayoutParams(lp);
			}
			@Override
			public void onPageSelected(int position) {
				// 记录当前PAGE的位置
				mCurrentPageIndex = position;
				// Keeps the tab bar in step with a swipe, and the tab check in turn reaches
				// onCheckedChanged with the page that is now current.
				rg_movie.check(groups[mCurrentPageIndex]);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.ll_left:
				// ScreeningMovieActivity is used here as a Dialog shown over this screen, not
				// started as an activity.
				Dialog dialog=new ScreeningMovieActivity(MovieActivity.this);
				dialog.show();
				break;
			case R.id.ll_right:
				UIHelper.startActivity(new Intent(UIHelper.getContext(),MovieSearchActivity.class));
				break;
		}
	}
	/**
	 * RadioGroup的点击事件监听。当RadioGroup的选择发生改变时，对应的Fragment切换到ViewPagger的页
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_one:
			vp_moviedetails.setCurrentItem(0);
			break;
		case R.id.rb_two:
			vp_moviedetails.setCurrentItem(1);
			break;
		case R.id.rb_three:
			vp_moviedetails.setCurrentItem(2);
			break;
		}
	}
	private void initTabLine() {
		mTabline = findViewById(R.id.iv_tabline);
		//要得到屏幕的宽度
		mScreen1_3 = UIHelper.getScreenWidth(UIHelper.getContext()) /3;
		LayoutParams lp = mTabline.getLayoutParams();
		// The line is exactly one tab wide. Integer division drops the remainder, so a 1081 px
		// screen still gives 360.
		lp.width = mScreen1_3;
		mTabline.setLayoutParams(lp);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page and the flag are read from the application singleton, which lets another screen
		// ask this one to open on a given page.
		int station= ForeplayApplication.getInstance().getStation();
		boolean click= ForeplayApplication.getInstance().isClick();
		if(click){
			vp_moviedetails.setCurrentItem(station);
		}
		// The flag is cleared on every resume, so a later return to this screen does not jump
		// again.
		ForeplayApplication.getInstance().setIsClick(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActUtils.remove(MovieActivity.this);
	}
}
