package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybetix.R;

/**
 * "Please wait" dialog: a spinner and a message while a request runs.
 */
public class RemindDialog extends Dialog {

	private TextView tv_message;

	public RemindDialog(Context context) {
		this(context, 0.83);
	}

	/**
	 * @param percent
	 *            窗口宽度占屏幕宽度的比例
	 */
	public RemindDialog(Context context, double percent) {
		super(context, R.style.InstallDialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_wait);
		tv_message = (TextView) findViewById(R.id.tv_dialog_message);
		setDialogSize(percent);
	}

	public void setDialogSize(double percent) {
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		Display play = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		play.getMetrics(metrics);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = (int) (metrics.widthPixels * percent);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(params);
		window.setAttributes(params);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}
}
