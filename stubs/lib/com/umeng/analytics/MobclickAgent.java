// Stand-in for Umeng analytics: records nothing and has no online config.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** No online parameters are ever fetched. */
    public static String getConfigParams(Context context, String key) {
        return null;
    }
}
