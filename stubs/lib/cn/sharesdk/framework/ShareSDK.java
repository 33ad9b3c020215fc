// Stand-in for ShareSDK: no platform is contacted; a share reports done on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** Shares to the named platform; onComplete runs on the main thread once it is done. */
    public static void share(Context context, String platform, Runnable onComplete) {
        if (onComplete != null) new Handler(Looper.getMainLooper()).post(onComplete);
    }
}
