/*
 * Builds a share sheet in code as a vertical list of centred text rows: a grey header, one row for
 * each PLATFORMS entry, and a cancel row. Every clickable row uses the same onClick, which
 * dismisses the sheet first. Then, only for rows that carry a platform tag, it calls
 * ShareSDK.share with that tag and a callback that shows a success toast. A touch outside the
 * sheet also cancels it.
 */
package com.cybetix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

import cn.sharesdk.framework.ShareSDK;

/**
 * Share sheet: one row per platform, handed to ShareSDK, and a cancel row.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private static final String[] PLATFORMS = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};

	/**
	 * @param percent
	 *            窗口宽度占屏幕宽度的比例
	 */
	public ShareDialog(Context context, double percent) {
		super(context, R.style.ShareDialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// The header row gets no platform, so it has no tag or listener. The row is returned so
		// its colour can be changed here.
		addRow(layout, "分享到", null).setTextColor(Color.GRAY);
		for (String platform : PLATFORMS) {
			addRow(layout, platform, platform);
		}
		// addRow only sets a listener when a platform is given, so the cancel row gets its
		// listener here. Its tag stays null, which onClick reads as "close only".
		addRow(layout, "取消", null).setOnClickListener(this);
		setContentView(layout);
		UIHelper.setDialogWidth(this, percent);
	}

	/**
	 * Creates a row, adds it to the layout and returns it. A non-null platform becomes the row's
	 * tag and makes the row clickable, so the tag both routes the click and names the platform
	 * passed to ShareSDK.
	 */
	private TextView addRow(LinearLayout layout, String text, String platform) {
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		row.setTextColor(Color.BLACK);
		row.setGravity(Gravity.CENTER);
		int padding = UIHelper.dip2px(getContext(), 12);
		row.setPadding(padding, padding, padding, padding);
		if (platform != null) {
			row.setTag(platform);
			row.setOnClickListener(this);
		}
		layout.addView(row);
		return row;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// Rows without a platform tag (cancel) only close the sheet.
		if (v.getTag() != null) {
			// The tag is the same string shown on the row, so changing a PLATFORMS entry changes
			// both the label and the value given to ShareSDK.
			ShareSDK.share(getContext(), (String) v.getTag(), new Runnable() {
				@Override
				public void run() {
					UIHelper.showToastSafe("分享成功");
				}
			});
		}
	}
}
