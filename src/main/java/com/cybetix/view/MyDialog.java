package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybetix.R;

/**
 * Confirmation dialog showing the given text with cancel and OK; each button passes the dialog
 * to the listener, which dismisses it.
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	private OnButtonClickListener onButtonClickListener;

	public MyDialog(Context context, String message) {
		super(context, R.style.InstallDialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_my);
		((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
		findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
		findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		setDialogSize(0.83);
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

	// The listener is set after show(), so it is read at click time.
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	@Override
	public void onClick(View v) {
		if (onButtonClickListener == null) {
			dismiss();
		} else if (v.getId() == R.id.tv_dialog_ok) {
			onButtonClickListener.onOkClick(this);
		} else {
			onButtonClickListener.onCancelClick(this);
		}
	}

	public interface OnButtonClickListener {
		void onOkClick(Dialog dialog);

		void onCancelClick(Dialog dialog);
	}
}
