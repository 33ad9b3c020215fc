/*
 * A horizontal strip of tab headers, each opening one shared PopupWindow below the strip with that
 * tab's content view. setValue builds one tab and one wrapper per content view and wires the
 * listeners. The content views must be, in order, a ViewMiddle, a ViewLeft and a ViewRight, since
 * initListener casts them by index. When a content view reports a choice, the matching tab shows
 * the chosen text, the popup closes, and OnSelectComplete receives the text, the tab index and an
 * id.
 */
package com.cybetix.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

import java.util.ArrayList;

public class CinemaTabView extends LinearLayout {

	private static final String TAG = "CinemaTabView";
	private PopupWindow popupWindow;
	private Activity mactivity;
	private Context mContext;
	private RelativeLayout relativeLayout;
	private ArrayList<RelativeLayout> viewArray;
	private TabRelativeLayout tabRelativeLayout;
	private TabRelativeLayout selectedTab;
	private ArrayList<String> mTextArray = new ArrayList<String>();
	/**
	 * Each content view is wrapped in a full-size RelativeLayout; the popup displays the wrapper,
	 * indexed the same way as the tabs.
	 */
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ArrayList<TabRelativeLayout> mTabRelativeLayoutArrays = new ArrayList<TabRelativeLayout>();

	private int displayWidth;
	private int displayHeight;

	/**
	 * Index of the last clicked tab, read from its tag; it picks which wrapper the popup shows.
	 */
	private int selectPosition;

	private OnSelectComplete complete;

	public CinemaTabView(Context context) {
		super(context);
		// viewArray is still null here, so initListener leaves the listeners to setValue.
		init(context);
		initListener();
	}

	public CinemaTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CinemaTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context c) {
		mContext = c;
		displayWidth = UIHelper.getScreenWidth(UIHelper.getContext());
		displayHeight = UIHelper.getScreenHeight(UIHelper.getContext());
		
		this.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setValue(ArrayList<RelativeLayout> viewArray, ArrayList<String> textArray, Activity mactivity) {
		this.mactivity = mactivity;

		if (mContext == null) {
			return;
		}
		this.viewArray = viewArray;
		mTextArray = textArray;
		for (int i = 0; i < viewArray.size(); i++) {
			relativeLayout = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			relativeLayout.addView(viewArray.get(i), params);
			mViewArray.add(relativeLayout);


			tabRelativeLayout = new TabRelativeLayout(UIHelper.getContext());
			// Each tab is a third of the screen width, for example 360 px on a 1080 px display, so
			// three tabs fill the row.
			RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(displayWidth/3, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(tabRelativeLayout, tabParams);
			mTabRelativeLayoutArrays.add(tabRelativeLayout);

			tabRelativeLayout.setText(mTextArray.get(i));
			// The tag holds the index the click handler uses to find both the tab and its wrapper.
			tabRelativeLayout.setTag(i);

			tabRelativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TabRelativeLayout mTablayout = mTabRelativeLayoutArrays.get((Integer) v.getTag());

					if (selectedTab != null && selectedTab != mTablayout) {
						selectedTab.setChecked(false);
					}

					selectedTab = mTablayout;
					
					selectPosition =  (Integer) selectedTab.getTag();
					
					selectedTab.setChecked(true);

					aboutPopupWindow();
				}
			});
			// A click that reaches the wrapper itself, rather than being handled by the content
			// view, closes the popup.
			relativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onPressBack();

				}
			});
		}
		initListener();
	}

	public void setOnSelectComplete(OnSelectComplete complete) {
		this.complete = complete;
	}

	/**
	 * Unlike onPressBack, this closes the popup without unchecking the selected tab.
	 */
	public boolean getDissWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	private void initListener() {
		if (viewArray == null) return;
		ViewMiddle viewMiddle = (ViewMiddle) viewArray.get(0);
		ViewLeft viewLeft = (ViewLeft) viewArray.get(1);
		ViewRight viewRight = (ViewRight) viewArray.get(2);
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				mTabRelativeLayoutArrays.get(2).setText(showText);
				onPressBack();
				if (complete != null) {
					complete.selectComplete(showText, 2, 0);
				}
			}
		});
		viewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
			@Override
			public void getValue(String showText, int id) {
				mTabRelativeLayoutArrays.get(1).setText(showText);
				onPressBack();
				if (complete != null) {
					// Only ViewLeft passes an id; the other two tabs report 0.
					complete.selectComplete(showText, 1, id);
				}
			}
		});
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

			@Override
			public void getValue(String showText) {
				mTabRelativeLayoutArrays.get(0).setText(showText);
				onPressBack();
				if (complete != null) {
					complete.selectComplete(showText, 0, 0);
				}
			}
		});

	}

	/**
	 * Returns true only when it closed a showing popup, so a caller can tell whether a back press
	 * was used.
	 */
	public boolean onPressBack() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (selectedTab != null) {
				selectedTab.setChecked(false);

			}
			return true;
		} else {
			return false;
		}
	}

	private void aboutPopupWindow() {
		if (popupWindow == null) {
			// Built once, on the first tab click, at full display size with that tab's wrapper;
			// showPopup swaps in the content for later tabs.
			popupWindow = new PopupWindow(mViewArray.get(selectPosition), displayWidth, displayHeight);
			popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
			popupWindow.setFocusable(false);
			popupWindow.setOutsideTouchable(true);
		}

		if (selectedTab.isChecked()) {
			// Clicking the tab whose content is already showing closes the popup and unchecks that
			// tab.
			if (popupWindow.isShowing() && popupWindow.getContentView() == mViewArray.get(selectPosition)) {
				selectedTab.setChecked(false);
				popupWindow.dismiss();
			} else {
				// another tab's content cannot be swapped in while the popup shows
				popupWindow.dismiss();
				showPopup(selectPosition);
			}
		}
	}

	private void showPopup(int position) {
		if (popupWindow.getContentView() != mViewArray.get(position)) {
			popupWindow.setContentView(mViewArray.get(position));
		}
		// Anchored below this strip, 2 dp lower, converted to pixels for the current screen
		// density.
		popupWindow.showAsDropDown(this, 0, UIHelper.dip2px(mContext, 2));
	}

	// 添加对外接口
	public interface OnSelectComplete {
		/**
		 * part is the chosen text, selectposition is the tab index from 0 to 2, and id is the
		 * ViewLeft id or 0.
		 */
		public void selectComplete(String part, int selectposition, int id);
	}

}
