/*
 * Draws a thin progress line with an "NN%" label to its right. The length of the line comes from
 * ScheduleView's fraction(), which is progress over max, while the label comes from the separate
 * approvalRate, so the two can differ. The constructor retunes the inherited paint to 12dp text
 * and a 3dp stroke, and every draw then uses that paint for both the line and the text.
 */
package com.cybetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

/**
 * Crowdfunding bar: progress of max drawn as a line, the approval rate as "NN%" at its right.
 */
public class NumberProgressBar extends ScheduleView {

	private double approvalRate;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(UIHelper.dip2px(context, 12));
		paint.setStrokeWidth(UIHelper.dip2px(context, 3));
	}

	/**
	 * The rate is not clamped, so 150 shows as "150%" while the line still stops at the fraction
	 * the parent allows.
	 */
	public void setApprovalRate(double approvalRate) {
		this.approvalRate = approvalRate;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is 20dp plus vertical padding, enough room for the 12dp label; resolveSize
		// lets an exact or at-most parent spec override it.
		int height = UIHelper.dip2px(getContext(), 20) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Math.round on a double rounds half up to a long, so 66.5 gives "67%" and 66.4 gives
		// "66%".
		String text = Math.round(approvalRate) + "%";
		float gap = UIHelper.dip2px(getContext(), 4);
		float left = getPaddingLeft();
		// The track ends before the label and the gap, so a wider label shortens the line. For
		// example, width 300, no padding, a text width of 30 and a gap of 8 give right = 262.
		float right = getWidth() - getPaddingRight() - paint.measureText(text) - gap;
		float centerY = getHeight() / 2f;
		float fraction = fraction();
		paint.setColor(UIHelper.getColor(R.color.gray));
		canvas.drawLine(left, centerY, right, centerY, paint);
		paint.setColor(UIHelper.getColor(R.color.schedule_complete_round));
		canvas.drawLine(left, centerY, left + (right - left) * fraction, centerY, paint);
		// ascent() is negative, so subtracting half of (ascent + descent) moves the baseline down
		// until the glyphs sit centred on the line.
		canvas.drawText(text, right + gap, centerY - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
