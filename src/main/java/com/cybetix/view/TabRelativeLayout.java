/*
 * A RelativeLayout holding a single centred TextView whose text colour and right-hand arrow follow
 * the checked flag. setChecked is the only place where the flag and both visuals change together.
 * The constructor calls it with false, so every new tab starts with the unchecked colour and
 * arrow.
 */
package com.cybetix.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

/**
 * One tab of CinemaTabView: a label with an arrow that points up while the tab is checked.
 */
public class TabRelativeLayout extends RelativeLayout {

	private TextView textView;
	private boolean checked;

	public TabRelativeLayout(Context context) {
		super(context);
		textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		textView.setGravity(Gravity.CENTER);
		int padding = UIHelper.dip2px(context, 10);
		textView.setPadding(0, padding, 0, padding);
		// The arrow sits half the vertical padding away from the text: 10dp padding gives 5dp.
		textView.setCompoundDrawablePadding(padding / 2);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(textView, params);
		setChecked(false);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		textView.setTextColor(UIHelper.getColor(checked ? R.color.schedule_complete_round : R.color.text_color_black));
		// The arrow fills only the right drawable slot; a 0 resource id leaves a side empty.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, checked ? R.mipmap.arrow_up : R.mipmap.arrow_down, 0);
	}
}
