package com.cybetix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

/**
 * Crowdfunding bar: progress of max drawn as a line, the approval rate as "NN%" at its right.
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress;
	private double approvalRate;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(UIHelper.dip2px(context, 12));
		paint.setStrokeWidth(UIHelper.dip2px(context, 3));
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setApprovalRate(double approvalRate) {
		this.approvalRate = approvalRate;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = UIHelper.dip2px(getContext(), 20) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = Math.round(approvalRate) + "%";
		float gap = UIHelper.dip2px(getContext(), 4);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight() - paint.measureText(text) - gap;
		float centerY = getHeight() / 2f;
		// Over 100% (more people than the target) the bar stays full.
		float fraction = max > 0 ? Math.min(progress, max) / (float) max : 0;
		paint.setColor(UIHelper.getColor(R.color.gray));
		canvas.drawLine(left, centerY, right, centerY, paint);
		paint.setColor(UIHelper.getColor(R.color.schedule_complete_round));
		canvas.drawLine(left, centerY, left + (right - left) * fraction, centerY, paint);
		canvas.drawText(text, right + gap, centerY - (paint.ascent() + paint.descent()) / 2, paint);
	}
}
