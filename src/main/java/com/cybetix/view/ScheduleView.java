/*
 * Draws a rounded grey track with a filled bar over it whose length is fraction() of the inner
 * width. setMax and setProgress only store the value and invalidate, so the next onDraw picks it
 * up. The paint and fraction() are protected so subclasses such as NumberProgressBar can reuse
 * them. The rect field is reused on every draw instead of being allocated each time.
 */
package com.cybetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

/**
 * Rounded progress bar of a screening (progress of max) with a soft shadow; the shadow needs the
 * software layer its caller sets.
 */
public class ScheduleView extends View {

	private int max = 100;
	private int progress;
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ScheduleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/** Progress of max; over the max (more people than the target) the bar stays full. */
	protected float fraction() {
		// A max of zero or less returns 0 and avoids a division by zero. Progress 150 with max 100
		// gives 1. A negative progress gives a negative fraction, which onDraw treats as empty.
		return max > 0 ? Math.min(progress, max) / (float) max : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height is 8dp plus vertical padding; resolveSize lets the parent's spec win.
		int height = UIHelper.dip2px(getContext(), 8) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float shadow = UIHelper.dip2px(getContext(), 1);
		// The rect is inset by the shadow radius on every side so the blur around the bar stays
		// inside the view.
		rect.set(getPaddingLeft() + shadow, getPaddingTop() + shadow, getWidth() - getPaddingRight() - shadow,
				getHeight() - getPaddingBottom() - shadow);
		float radius = rect.height() / 2;
		// This clears the shadow that the previous draw left on the shared paint, so the track is
		// drawn flat.
		paint.setShadowLayer(0, 0, 0, 0);
		paint.setColor(UIHelper.getColor(R.color.gray));
		canvas.drawRoundRect(rect, radius, radius, paint);
		float fraction = fraction();
		if (fraction > 0) {
			// The filled width never goes below the height, so a tiny fraction still draws a full
			// round cap. For example, width 200, height 6 and fraction 0.01 give 2, which is
			// raised to 6.
			rect.right = rect.left + Math.max(rect.width() * fraction, rect.height());
			paint.setShadowLayer(shadow, 0, 0, Color.GRAY);
			paint.setColor(UIHelper.getColor(R.color.schedule_complete_round));
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
