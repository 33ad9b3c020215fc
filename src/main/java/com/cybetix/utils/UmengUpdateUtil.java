/*
 * Starts an update check when the online config has a non-empty "update_mode" value. It turns that
 * check into a forced update when the value lists the running version with the flag F. The value
 * is read as ";"-separated entries, each a version name optionally followed by ","-separated
 * fields, for example "1.2,F;1.3".
 */
package com.cybetix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;

public class UmengUpdateUtil {

    public static void prepare4UmengUpdate(final Activity context) {
        MobclickAgent.updateOnlineConfig(context);
        String update_mode = MobclickAgent.getConfigParams(context, "update_mode");
        if (!TextUtils.isEmpty(update_mode)) {
            String[] s = update_mode.split(";");
            // Allows the check on any network, not only Wi-Fi.
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(context);
            // Stays null if the package lookup fails; then no entry can match, so no update is
            // forced.
            String curr_version_name = null;
            try {
                curr_version_name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            for (int i = 0; i < s.length; i++) {
                // An entry matches only on its whole version name.
                if (s[i].split(",")[0].equals(curr_version_name)) {
                    // Only an exact "<version>,F" entry forces the update; the first entry
                    // naming the version stops the search.
                    if (s[i].equals(curr_version_name + ",F")) {
                        //强制升级
                        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                            @Override
                            public void onClick(int status) {
                                // Both branches show a message and finish the activity, so any
                                // button the user presses closes it.
                                switch (status) {
                                    case 5:
                                        Toast.makeText(context, "正在后台更新，请稍后再试！", Toast.LENGTH_LONG).show();
                                        context.finish();
                                        break;
                                    default:
                                        Toast.makeText(context, "非常抱歉，您需要更新后才能继续使用", Toast.LENGTH_LONG).show();
                                        context.finish();
                                }

                            }
                        });

                    }
                    break;
                }
            }

        }
    }
}
