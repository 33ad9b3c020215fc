/*
 * A dialog that shows the dialog_install layout centred on screen, sized to a fraction of the
 * screen width and closed by its confirm button. Back cancels it, but touches outside do not.
 */
package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cybetix.R;

public class AboutPayDialog extends Dialog implements View.OnClickListener {

	public static final int NORMAL_TYPE = 0;

	public AboutPayDialog(Context context) {
		this(context, 0.5);
	}

	/**
	 * @param percent
	 *            窗口宽度占屏幕宽度的比例
	 */
	public AboutPayDialog(Context context, double percent) {
		super(context,R.style.InstallDialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_install);
		setDialogSize(percent);
	}

	public void setDialogSize(double percent) {
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		WindowManager.LayoutParams params = window.getAttributes();
		// The width is that fraction of the display width in pixels, for example 1080 × 0.5 = 540;
		// the height wraps the content.
		params.width = (int) (metrics.widthPixels * percent);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(params);
		window.setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any click on the confirm button only dismisses the dialog; no result is reported.
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
