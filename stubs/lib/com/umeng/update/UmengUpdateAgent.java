// Stand-in for Umeng update: the check never finds an update, so no dialog is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }

    /** Never reached here: without an update there is no dialog button to press. */
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }
}
