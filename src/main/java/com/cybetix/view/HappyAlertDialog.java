/*
 * A centred dialog with the dialog_zhifu layout whose tv_pay text is built from HTML. It is sized
 * to a fraction of the screen width and dismissed by the rl_know view. Back cancels it, but
 * touches outside do not.
 */
package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybetix.R;

/**
 * Covers the one-argument Html.fromHtml, which is deprecated on newer Android versions.
 */
@SuppressWarnings("deprecation")
public class HappyAlertDialog extends Dialog implements View.OnClickListener {

	public static final int NORMAL_TYPE = 0;

	public HappyAlertDialog(Context context) {
		this(context, 0.5);
	}

	/**
	 * @param percent
	 *            窗口大小的占手机窗口的比例
	 */
	public HappyAlertDialog(Context context, double percent) {
		super(context, R.style.ShareDialog);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_zhifu);
		setDialogSize(percent);
	}

	public void setDialogSize(double percent) {
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		 Display display = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		 display.getMetrics(metrics);
		WindowManager.LayoutParams params = window.getAttributes();
		// For example, 720 px × 0.5 gives a window 360 px wide; the height wraps the content.
		params.width = (int) (metrics.widthPixels * percent);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.onWindowAttributesChanged(params);
		window.setAttributes(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.rl_know).setOnClickListener(this);
		TextView tv_pay = (TextView)findViewById(R.id.tv_pay);
		// The middle segment is bold and coloured #2bc28d, between the two plain parts.
		String result = data1+"<font color=#2bc28d><b>15分钟内</b></font>"+data2;// 需要显示的内容
		Spanned text = Html.fromHtml(result); // 此方法为 android.text.Html 提供
		tv_pay.setText(text);
	}
	/**
	 * These fields are set at construction, before onCreate runs when the dialog is first shown,
	 * so onCreate sees them even though they are declared after it.
	 */
	String data1="您选择的影票已经为您锁定了,请您在";
	String data2="进行支付,购买后不能退换哦~";

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
