/*
 * First-run guide showing four full-screen images in a ViewPager, with an indicator line under
 * them that slides as the pages scroll. On the last page the indicator row and line are hidden and
 * a start button appears. Tapping it stores the IS_GUIDE flag as true and opens MainActivity,
 * closing the guide. onCreate finds the views and sizes the line first, then attaches the click
 * listener, then builds the pages, so each step finds the views it needs.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cybetix.R;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends BaseActivity {

	private ViewPager mViewPager;
	private LinearLayout ll_guide;
	private Button btnStartExperience;
	private int[] imageResIDs;
	private View mTabline;

	// 引导页面的幅数
	private List<ImageView> imageViewList;
	// 获取屏幕的引导页面四分之一的长度
	private int mScreen1_4;
	// 获取当前引导页面的索引的值
	private int mCurrentPageIndex;
	/**
	 * Runs as a field initializer at construction, before onCreate, using UIHelper's context to
	 * turn 60dp into pixels.
	 */
	private int marginValue = UIHelper.dip2px(UIHelper.getContext(), 60);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the content view is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guide);

		init();
		addListener();
		initData();
	}

	// 添加监听
	private void addListener() {
		// The activity itself is the click listener; its onClick is registered only on the start
		// button.
		btnStartExperience.setOnClickListener(this);
	}

	// 初始化控件
	private void init() {
		initTabLine();
		mViewPager = (ViewPager) findViewById(R.id.vp_guide);
		btnStartExperience = (Button) findViewById(R.id.btn_start_experience);
		ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
	}

	// 初始化数据
	private void initData() {
		imageResIDs = new int[] { R.mipmap.guide_1, R.mipmap.guide_2,
				R.mipmap.guide_3, R.mipmap.guide_4, };

		imageViewList = new ArrayList<ImageView>();
		ImageView iv;
		// 得到引导页面ImageView的对象
		for (int i = 0; i < imageResIDs.length; i++) {
			iv = new ImageView(this);
			// 设置图片
			iv.setImageResource(imageResIDs[i]);
			// 设置填充方式
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 把引入到的图片空间添加到集合中
			imageViewList.add(iv);
		}

		GuidePagerAdapter mAdapter = new GuidePagerAdapter();
		mViewPager.setAdapter(mAdapter);

		// 为viewpager设置监听
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	// 初始化指示线条
	private void initTabLine() {
		mTabline = findViewById(R.id.view_guide);
		// Screen width minus the 60dp margin on each side, split into four slots, one per page;
		// e.g. a 1080 px screen with a 180 px margin gives (1080 - 360) / 4 = 180 px.
		mScreen1_4 = (UIHelper.getScreenWidth(UIHelper.getContext()) - marginValue
				* 2) / 4;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabline
				.getLayoutParams();
		lp.width = mScreen1_4;
		mTabline.setLayoutParams(lp);
	}

	/**
	 * 用于对viwepager进行监听
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// 当界面滚动时进行的操作
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabline
					.getLayoutParams();
			// position is the left page of the visible pair and positionOffset runs 0 to 1, so
			// every branch works out to (position + offset) * slot width. E.g. with page 1
			// selected, scrolling back at position 0 and offset 0.25 gives 1*w + (0.25 - 1)*w =
			// 0.25w. Combinations not listed leave the margin unchanged.
			if (mCurrentPageIndex == 0 && position == 0) {
				lp.leftMargin = (int) (positionOffset * mScreen1_4 + mCurrentPageIndex
						* mScreen1_4);
			} else if (mCurrentPageIndex == 1 && position == 0) {
				lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + (positionOffset - 1)
						* mScreen1_4);
			} else if (mCurrentPageIndex == 1 && position == 1) {
				lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + mScreen1_4
						* positionOffset);
			} else if (mCurrentPageIndex == 2 && position == 1) {
				lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + (positionOffset - 1)
						* mScreen1_4);
			} else if (mCurrentPageIndex == 2 && position == 2) {
				lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + mScreen1_4
						* positionOffset);
			} else if (mCurrentPageIndex == 3 && position == 2) {
				lp.leftMargin = (int) (mCurrentPageIndex * mScreen1_4 + (positionOffset - 1)
						* mScreen1_4);
			}
			mTabline.setLayoutParams(lp);
		}

		// 当界面滑到最后一幅时显示开始按钮
		@Override
		public void onPageSelected(int position) {
			// Stored only when a page is selected, so the scroll math above measures from the last
			// selected page.
			mCurrentPageIndex = position;

			// The last index is size - 1, i.e. 3 for the four images here.
			if (position == imageViewList.size() - 1) {
				btnStartExperience.setVisibility(View.VISIBLE);
				mTabline.setVisibility(View.GONE);
				ll_guide.setVisibility(View.GONE);
				
			} else {
				btnStartExperience.setVisibility(View.GONE);
				mTabline.setVisibility(View.VISIBLE);
				ll_guide.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 数据填充器
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Matches imageViewList's size, since one view is built per resource id.
			return imageResIDs.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// 把对应位置的图片添加到容器中
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Reuses the prebuilt view; destroyItem has already removed it from the container, so
			// it has no parent when added again.
			ImageView iv = imageViewList.get(position);
			container.addView(iv);
			return iv;
		}
	}

	@Override
	public void onClick(View v) {
		// The flag is written before MainActivity starts, and finish() removes the guide from the
		// back stack.
		ShareUtils.putBoolean(this, "IS_GUIDE", true);
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
