package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

/**
 * Confirmation dialog showing the given text with cancel and OK; each button passes the dialog
 * to the listener, which dismisses it.
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	private OnButtonClickListener onButtonClickListener;

	public MyDialog(Context context, String message) {
		super(context, R.style.InstallDialog);
		setCancelable(true);
		// The back key closes the dialog, but a touch outside it does not.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_my);
		((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
		findViewById(R.id.tv_dialog_ok).setOnClickListener(this);
		findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		// 0.83 is the same width ratio that RemindDialog uses by default.
		UIHelper.setDialogWidth(this, 0.83);
	}

	// The listener is set after show(), so it is read at click time.
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	@Override
	public void onClick(View v) {
		// With no listener, either button just closes the dialog. With a listener, the dialog
		// stays open until the listener dismisses it.
		if (onButtonClickListener == null) {
			dismiss();
		} else if (v.getId() == R.id.tv_dialog_ok) {
			onButtonClickListener.onOkClick(this);
		} else {
			// Any click that is not on OK, which means cancel, lands here.
			onButtonClickListener.onCancelClick(this);
		}
	}

	public interface OnButtonClickListener {
		void onOkClick(Dialog dialog);

		void onCancelClick(Dialog dialog);
	}
}
