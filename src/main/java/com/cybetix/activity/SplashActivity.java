/*
 * Shows a full-screen splash, then after 2 seconds, or on the first touch if that comes sooner,
 * opens MainActivity when the IS_GUIDE preference is true and GuideActivity otherwise, and
 * finishes itself. Both the timer and touch events call enterMainActivity, and the isEnterMain
 * flag makes sure only the first call launches anything.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cybetix.R;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;

/**
 * 欢迎页面 启动页
 */
public class SplashActivity extends BaseActivity {
    /**
     * Guard so the delayed runnable and repeated touches start the next screen at most once.
     */
    private boolean isEnterMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, which is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                enterMainActivity();
            }
        };

        // The Handler is created on the main thread, so the delayed runnable runs there about 2000
        // ms later.
        new Handler().postDelayed(runnable, 2000);
    }

    protected void enterMainActivity() {
        if (!isEnterMain) {
            isEnterMain = true;
            // A missing preference reads as false, so the guide screen is shown.
            boolean isGuide = ShareUtils.getBoolean(UIHelper.getContext(), "IS_GUIDE", false);
            if (isGuide) {
                startActivity(new Intent(UIHelper.getContext(), MainActivity.class));
            } else {
                startActivity(new Intent(UIHelper.getContext(), GuideActivity.class));
            }
            finish();
        }
    }

    /**
     * 触摸事件，欢迎页面遇到触摸事件，进入主页面
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        enterMainActivity();
        return super.onTouchEvent(event);
    }
}
