/*
 * A wait dialog built from a layout: the back key cancels it, but a touch outside does not. Its
 * width is set as a fraction of the screen width, and setMessage replaces the text at any time
 * after construction.
 */
package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

/**
 * "Please wait" dialog: a spinner and a message while a request runs.
 */
public class RemindDialog extends Dialog {

	private TextView tv_message;

	public RemindDialog(Context context) {
		// The default width is 0.83 of the screen width.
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
		UIHelper.setDialogWidth(this, percent);
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}
}
