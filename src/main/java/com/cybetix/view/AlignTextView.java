/*
 * Turns on justified text when the view is built: it spaces between characters on newer releases
 * and between words from Android O onward. Older releases keep the default alignment.
 */
package com.cybetix.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose lines are justified (两端对齐), where the platform supports it.
 */
public class AlignTextView extends TextView {

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The two branches are checked from the newest release down, so only one mode is ever set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
