package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cybetix.R;

/**
 * First-run tip over the whole screen: shows the first picture, a tap shows the second, the next
 * tap closes it.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

	private ImageView iv_tip;
	private int tipBackground2;

	public TipDialog(Context context) {
		super(context, R.style.InstallDialog);
		iv_tip = new ImageView(context);
		iv_tip.setOnClickListener(this);
		setContentView(iv_tip);
		// Setting the layout after setContentView makes the picture cover the whole screen.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	public void setTipBackground1(int resId) {
		iv_tip.setBackgroundResource(resId);
	}

	public void setTipBackground2(int resId) {
		tipBackground2 = resId;
	}

	@Override
	public void onClick(View v) {
		// A value of 0 means there is no second picture. It is cleared after being shown, so the
		// next tap closes the dialog. If setTipBackground2 was never called, the first tap closes
		// it.
		if (tipBackground2 != 0) {
			iv_tip.setBackgroundResource(tipBackground2);
			tipBackground2 = 0;
		} else {
			dismiss();
		}
	}
}
