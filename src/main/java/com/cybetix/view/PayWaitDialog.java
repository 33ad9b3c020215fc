package com.cybetix.view;

import android.content.Context;

/**
 * "Please wait" dialog shown while a payment request starts; same as RemindDialog.
 */
public class PayWaitDialog extends RemindDialog {

	/**
	 * This adds nothing; percent is the window width ratio, as in RemindDialog.
	 */
	public PayWaitDialog(Context context, double percent) {
		super(context, percent);
	}
}
