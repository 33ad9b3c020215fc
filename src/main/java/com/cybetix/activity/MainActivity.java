/*
 * Hosts four child activities (home, movie, cinema, mine) in a TabHost switched by a RadioGroup,
 * with buttons rb_0 to rb_3 mapping to tabs 0 to 3. onCreate initializes ShareSDK, keeps a static
 * foreground reference, builds intents before tabs, registers with ActUtils and checks the latest
 * app version. A receiver for HomeActivity.CLICKALL saves a position in the application object and
 * switches to the movie tab. onResume jumps to the mine tab once when the Mine flag is set, and
 * onDestroy undoes the SDK, reference, ActUtils and receiver setup.
 */
package com.cybetix.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.VolleyError;
import com.cybetix.ForeplayApplication;
import com.cybetix.R;
import com.cybetix.domain.AppUpdateInfo;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.UmengUpdateUtil;
import com.cybetix.utils.VolleyTool;

import java.util.HashMap;

public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {


    private TabHost tabHost;
    private Intent homeIntent;
    private Intent movieIntent;
    private Intent cinemaIntent;
    private Intent mineIntent;
    private RadioGroup radioGroup;
    private int[] groups = {R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3};
    private ClickReceviver clickReceviver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ShareSDK.initSDK(this);
        // A static reference to this activity is kept until onDestroy clears it.
        mForegroundActivity = this;
        initView();
        initIntent();
        initTabs();
        radioGroup.setOnCheckedChangeListener(this);
        ActUtils.add(this);
        getAppVersion();
        UmengUpdateUtil.prepare4UmengUpdate(this);
    }

    private void getAppVersion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceType", 2 + "");
        VolleyTool.get("http://api.movieapp.example/api/android/User/LatestVersion", params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int reqCode) {
                AppUpdateInfo bean = (AppUpdateInfo) response;
                // Only status "0" leads to a version check; any other status shows the server's
                // message as a toast.
                if (bean.getStatus().equals("0")) {
                    try {
                        String latestVersion = bean.getResult().getLatestVersion();
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String versionName = packageInfo.versionName;
                        // Versions are compared as exact text, so "1.2" and "1.2.0" count as
                        // different and trigger the update prompt.
                        if (!latestVersion.equals(versionName)) {
                            UmengUpdateUtil.prepare4UmengUpdate(MainActivity.this);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    UIHelper.showToastSafe(bean.getMessage());
                }
            }

            // A failed request is ignored, so no toast or prompt appears.
            @Override
            public void onErrorResponse(VolleyError error, int reqCode) {

            }
        }, 0, AppUpdateInfo.class);
    }

    private void initView() {
        tabHost = getTabHost();
        radioGroup = (RadioGroup) findViewById(R.id.rg_main);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HomeActivity.CLICKALL);
        clickReceviver = new ClickReceviver();
        // The receiver stays registered for the activity's lifetime and is unregistered in
        // onDestroy.
        registerReceiver(clickReceviver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read and then always reset to false, so a set flag switches to the mine tab
        // on the next resume only.
        boolean isMine = ShareUtils.getBoolean(UIHelper.getContext(), "Mine", false);
        if (isMine) {
            // Checking rb_3 also fires onCheckedChanged, which selects tab 3; the explicit
            // setCurrentTab repeats that.
            radioGroup.check(R.id.rb_3);
            tabHost.setCurrentTab(3);
        }
        ShareUtils.putBoolean(UIHelper.getContext(), "Mine", false);


    }

    /**
     * These intents must exist before initTabs, which passes them as tab content.
     */
    private void initIntent() {
        homeIntent = new Intent(this, HomeActivity.class);
        movieIntent = new Intent(this, MovieActivity.class);
        cinemaIntent = new Intent(this, CinemaActivity.class);
        mineIntent = new Intent(this, MineActivity.class);

    }


    private void initTabs() {
        tabHost.addTab(buildTbs("home", R.mipmap.ic_launcher, homeIntent));
        tabHost.addTab(buildTbs("movie", R.mipmap.ic_launcher, movieIntent));
        tabHost.addTab(buildTbs("cinema", R.mipmap.ic_launcher, cinemaIntent));
        tabHost.addTab(buildTbs("mine", R.mipmap.ic_launcher, mineIntent));

    }

    /**
     * Each indicator is inflated from tab_button_layout with the tag as its label and the launcher
     * icon; the tag is also the TabSpec id.
     */
    private TabHost.TabSpec buildTbs(String tag, int imgId, Intent intent) {
        View view = View.inflate(this, R.layout.tab_button_layout, null);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.tab_iv_icon);
        iv_icon.setImageResource(imgId);
        TextView tv_text = (TextView) view.findViewById(R.id.tab_tv_text);
        tv_text.setText(tag);
        return tabHost.newTabSpec(tag).setIndicator(view).setContent(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_0:
                tabHost.setCurrentTab(0);
                break;
            case R.id.rb_1:
                tabHost.setCurrentTab(1);
                break;
            case R.id.rb_2:
                tabHost.setCurrentTab(2);
                break;
            case R.id.rb_3:
                tabHost.setCurrentTab(3);
                break;
        }
    }

    /**
     * Set in onCreate and read through getForegroundActivity; it is null before creation and after
     * this instance is destroyed.
     */
    private static Activity mForegroundActivity = null;

    /**
     * 获取前台activity
     */
    public static Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
        // Cleared only if it still points to this instance, so destroying an older MainActivity
        // keeps a newer one's reference.
        if (mForegroundActivity == this) {
            mForegroundActivity = null;
        }
        ActUtils.remove(this);
        unregisterReceiver(clickReceviver);
        clickReceviver = null;
    }

    /**
     * Receives tab-switch requests from HomeActivity. The position extra defaults to 0 when
     * absent, and checking rb_1 routes through onCheckedChanged to tab 1.
     */
    class ClickReceviver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(HomeActivity.CLICKALL)) {
                int station = intent.getIntExtra("position", 0);
                ForeplayApplication.getInstance().setStation(station);
                ForeplayApplication.getInstance().setIsClick(true);
                radioGroup.check(R.id.rb_1);
            }
        }
    }

}
