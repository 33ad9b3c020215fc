/*
 * Shows a full-screen, swipeable gallery of images whose paths arrive in the launching intent,
 * opening at the index passed with them. Each page is a zoomable PhotoView that loads its image
 * from the stored path and closes the screen when tapped. A counter shows the current 1-based page
 * next to the total, and its row is hidden when there is at most one image.
 */
package com.cybetix.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.domain.ImagePath;
import com.cybetix.manager.ZoomOutPageTransformer;
import com.cybetix.utils.ImageLoadUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DetailPicActivity extends BaseActivity {

	private ArrayList<ImagePath> datas;
	private int position;
	private ViewPager vp_pic;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_recycler_pic);
		if (getIntent().hasExtra("mImageBigUrls")) {
			datas = (ArrayList<ImagePath>) getIntent().getSerializableExtra("mImageBigUrls");
			position = getIntent().getIntExtra("position", 0);
		}
		vp_pic = (ViewPager) findViewById(R.id.vp_pic);
		// Keeps up to three pages on each side of the current one alive, so nearby images are not
		// rebuilt and reloaded on every swipe.
		vp_pic.setOffscreenPageLimit(3);
		vp_pic.setAdapter(new SamplePagerAdapter());
		// Set after the adapter so the index is within the page count; false jumps straight to the
		// page without a scroll animation.
		vp_pic.setCurrentItem(position, false);
		vp_pic.setPageTransformer(true, new ZoomOutPageTransformer());
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		// The empty-string concatenation turns the count into text, because setText(int) would
		// read the number as a resource id.
		textView2.setText(datas.size()+"");
		if (datas.size() <= 1) {
			findViewById(R.id.linearLayout).setVisibility(View.GONE);
		}
	}

	// PagerAdapter:管理ViewPager的item的创建和销毁
	class SamplePagerAdapter extends PagerAdapter {

		/**
		 * 1.判断,是否初始化了item(View),
		 * 如果初始化了返回正确的值,可以让ViewPager正常工作
		 * 如果没有初始化false
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A plain identity check works because instantiateItem returns the PhotoView itself as
			// the page key.
			return view == object;
		}

		/**
		 * 2.返回多少个条目
		 */
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
			// startUpdate runs at the start of each pager update, so the 1-based label is
			// refreshed after every swipe, e.g. current item 2 shows "3".
			textView1.setText((vp_pic.getCurrentItem()+1)+"");
		}
		/**
		 * 3.根据指定位置,初始化一个条目
		 * 
		 * @return 返回和当前指定位置相关联的对象
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setMaxScale(10f);
			String bigImageUrl = datas.get(position).ImagePath;
			// The tag holds the URL this view was created for.
			photoView.setTag(bigImageUrl);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					if(DetailPicActivity. this != null){
						DetailPicActivity. this.finish();
					}
				}
			});
			// Passes the view, the URL and the empty_photo resource to ImageLoadUtil to fill the
			// page.
			ImageLoadUtil.loadImage(photoView, bigImageUrl, R.mipmap.empty_photo);
			// Each image fills the page.
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		/**
		 * 4.删除条目
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// The object is the PhotoView returned by instantiateItem, so removing it frees the
			// page that scrolled out of range.
			container.removeView((View) object);
		}
	}
	private TextView textView2;
	private TextView textView1;
}
