/*
 * Order list screen with two pages, not-yet-watched and watched, in a ViewPager under a two-button
 * radio tab bar with a sliding indicator line half the screen wide. A tab check sets the page, a
 * page selection checks the tab, and scroll callbacks move the line using the page index kept in
 * mCurrentPageIndex. The page fragments come from FragmentFactory at indices 3 and 4.
 */
package com.cybetix.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.cybetix.R;
import com.cybetix.fragment.FragmentFactory;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.UIHelper;

public class MyAllOrderActivity extends BaseActivity implements OnCheckedChangeListener{
	private RadioGroup rg_movie;
	private ViewPager vp_allorder;
	private int mCurrentPageIndex;
	private FragmentPagerAdapter mAdapter;
	private View mTabline;
	private int mScreen1_2;
	private static final String[] tabTitles = new String[] { "未观影", "已观影"};
	private int[] groups = new int[] { R.id.rb_one, R.id.rb_two };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the title setting is already in place when the base
		// class's onCreate runs.
		setTitleIsShow(true, false);
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_myallorder);
		setTextTitle("全部订单");
		// initTabLine and initView must come before initData and addListener, which use the tab
		// line, pager and radio group those two look up.
		initTabLine();
		initView();
		initData();
		addListener();
		ActUtils.add(MyAllOrderActivity.this);
	}
	private void initData() {
		mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// The page count follows tabTitles, which is used here only for its length.
				return tabTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				// Pages 0 and 1 map to factory indices 3 and 4.
				return FragmentFactory.getFragment(position+ 3);
			}
		};
		vp_allorder.setAdapter(mAdapter);
	}
	private void initView() {
		vp_allorder=(ViewPager)findViewById(R.id.vp_allorder);
		rg_movie = (RadioGroup) findViewById(R.id.rg_movie);
		rg_movie.check(groups[0]);		
	}
	private void addListener() {
		rg_movie.setOnCheckedChangeListener(this);
		vp_allorder.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPx) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabline.getLayoutParams();
				// With two pages, only the pair 0 and 1 exists. Example on a 1080 px screen (half
				// = 540): dragging from 0 at offset 0.25 gives 135, and dragging back from 1 at
				// offset 0.75 gives 540 + (0.75-1)*540 = 405.
				if (mCurrentPageIndex == 0 && position == 0) {// 0 -> 1
					lp.leftMargin = (int) (positionOffset * mScreen1_2 + mCurrentPageIndex * (mScreen1_2));
				} else if (mCurrentPageIndex == 1 && position == 0) {// 1 -> 0
					lp.leftMargin = (int) (mCurrentPageIndex * (mScreen1_2) + (positionOffset - 1) * mScreen1_2);
				}
				mTabline.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// 记录当前PAGE的位置
				mCurrentPageIndex = position;
				rg_movie.check(groups[mCurrentPageIndex]);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * RadioGroup的点击事件监听。当RadioGroup的选择发生改变时，对应的Fragment切换到ViewPagger的页
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_one:
			vp_allorder.setCurrentItem(0);
			break;
		case R.id.rb_two:
			vp_allorder.setCurrentItem(1);
			break;
		}
	}
	private void initTabLine() {
		mTabline = findViewById(R.id.iv_tabline);
		//要得到屏幕的宽度
		mScreen1_2 = UIHelper.getScreenWidth(UIHelper.getContext()) /2;
		LayoutParams lp = mTabline.getLayoutParams();
		// The line spans exactly one of the two tabs, for example 540 px on a 1080 px screen.
		lp.width = mScreen1_2;
		mTabline.setLayoutParams(lp);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActUtils.remove(MyAllOrderActivity.this);
	}
}
