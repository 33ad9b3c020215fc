/*
 * A ViewGroup that places its children left to right and starts a new row when the next child
 * would cross the right padding. Measuring and layout use the same walk, placeChildren, so the
 * height measured matches the positions laid out. Every added child gets a click listener that
 * opens the movie at the same index in the list given to setResult.
 */
package com.cybetix.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cybetix.Constants;
import com.cybetix.activity.LaunchCrowdFundingActivity;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.utils.UIHelper;

import java.util.ArrayList;

/**
 * Lays its children out left to right, wrapping into rows. Child i is the tag of movie i of
 * setResult, and a tap on it opens that movie.
 */
public class FlowLayout extends ViewGroup {

	private int horizontalSpacing;
	private int verticalSpacing;
	private ArrayList<LauanchCrowdMovieInfo.Result> result = new ArrayList<LauanchCrowdMovieInfo.Result>();

	public FlowLayout(Context context) {
		super(context);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public void setResult(ArrayList<LauanchCrowdMovieInfo.Result> result) {
		this.result = result;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		child.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is looked up at click time, so it follows the current order of
				// children; a child with no matching movie does nothing.
				int index = indexOfChild(v);
				if (index < result.size()) {
					Intent intent = new Intent(UIHelper.getContext(), LaunchCrowdFundingActivity.class);
					intent.putExtra(Constants.MOVIE_ID, result.get(index).Id);
					intent.putExtra(Constants.IMAGE_URL, result.get(index).Img);
					UIHelper.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is taken from the spec as given; only the height is resolved against its spec.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
		}
		int height = placeChildren(width, false);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/**
	 * Walks the children in rows within width; lays them out when layout is true. Returns the
	 * height used, padding included.
	 */
	private int placeChildren(int width, boolean layout) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A row breaks only when it already holds a child, so a child wider than the row still
			// gets a row to itself. Example: width 300, no padding, spacing 10, widths 100, 100,
			// 100: x goes 0, 110, 220, and 220 + 100 > 300 moves the third child to a new row.
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
		// The last row's height is added here because rows only add to y when they wrap.
		return y + lineHeight + getPaddingBottom();
	}
}
