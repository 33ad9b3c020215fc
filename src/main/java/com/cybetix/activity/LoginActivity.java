/*
 * Logs a user in by posting phone number and password as JSON, and on a Success reply stores name,
 * id, avatar path and number in shared preferences, then finishes. A Handler alternates messages 0
 * and 1 every second to call isEditContent, which switches the login button between its active and
 * dimmed look. initData starts that loop and onDestroy ends it. The activity also registers with
 * ActUtils and animates an oversized background view.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.domain.UserInfo;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyErrorHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.RemindDialog;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    private TextView tv_bg;
    private TextView tv_register;
    private EditText et_number;
    private EditText et_password;
    private TextView tv_login_clean;
    private RelativeLayout rl_mine_login;
    private TextView tv_mine_login;
    private RemindDialog remindDialog;
    private String username;
    private String password;

    /**
     * Messages 0 and 1 each reschedule the other after 1000 ms, so the button state is rechecked
     * about once a second; there is no text listener on the fields.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isEditContent();
                    // onDestroy removes these messages, which ends the loop.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 1:
                    isEditContent();
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        addListener();
        ActUtils.add(this);

    }

    public void isEditContent() {
        // Only the look changes; the button stays clickable, and startLogin checks for empty
        // fields on its own.
        if (et_password.length() > 0 && et_number.length() > 0) {
            rl_mine_login.setBackgroundResource(R.drawable.button_login);
            tv_mine_login.setAlpha(1.0F);
        } else {
            rl_mine_login.setBackgroundResource(R.drawable.btn_login_click);
            tv_mine_login.setAlpha(0.5F);
        }
    }


    private void initData() {
        // The first message is queued now and handled after onCreate returns, when all views are
        // already found.
        handler.sendEmptyMessage(0);
    }


    private void addListener() {
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startActivity(new Intent(UIHelper.getContext(), RegisterActivity.class));
            }
        });
        rl_mine_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
        tv_login_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startActivity(new Intent(UIHelper.getContext(), ForgetPwdActivity.class));
            }
        });
    }

    private void startLogin() {
        username = et_number.getText().toString();
        password = et_password.getText().toString();
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("PhoneNo", username);
        param.put("PassWord", password);
        // The username is checked first, so with both fields empty only the username toast
        // appears. The parameter map is built before the checks but sent only when both pass.
        if (username.equals("")) {
            UIHelper.showToastSafe("用户名不可以为空");
        } else if (password.equals("")) {
            UIHelper.showToastSafe("密码不可以为空");
        } else {
            remindDialog.setMessage("正在登录.....");
            remindDialog.show();
            VolleyTool.post("https://api.movieapp.example/api/android/User/SignIn", StringUtils.mapToJson(param), new VolleyTool.HTTPListener() {
                @Override
                public <T> void onResponse(T response, int reqCode) {
                    remindDialog.dismiss();
                    // VolleyTool is given UserInfo.class, so the response is cast to UserInfo; any
                    // Message other than Success is shown as a toast and the screen stays open.
                    UserInfo bean = (UserInfo) response;
                    String message = bean.Message;
                    if (message.equals("Success")) {
                        UIHelper.showToastSafe("登录成功");
                        UserInfo.Result result = bean.Result;
                        // These preference keys are how other screens learn who is logged in.
                        ShareUtils.putString(UIHelper.getContext(), "USER_NAME", result.Name);
                        ShareUtils.putString(UIHelper.getContext(), "USER_ID", result.Id);
                        ShareUtils.putString(UIHelper.getContext(), "ImageHead_Ur", result.ImgPath);
                        ShareUtils.putString(UIHelper.getContext(), "USER_NUMBER", username);
                        finish();
                    } else {
                        remindDialog.dismiss();
                        UIHelper.showToastSafe(message);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error, int reqCode) {
                    remindDialog.dismiss();
                    // VolleyErrorHelper turns the network error into a displayable message.
                    UIHelper.showToastSafe(VolleyErrorHelper.getMessage(error, UIHelper.getContext()));
                }
            }, 0, UserInfo.class);
        }
    }

    /**
     * 背景滚动
     */
    public void scrollBackGround() {
        int phoneW = UIHelper.getScreenWidth(UIHelper.getContext());//手机屏幕的宽
        int phoneH = UIHelper.getScreenHeight(UIHelper.getContext());//手机屏幕的高
        int width = phoneW;//tv_bg的宽
        int hight = phoneH;//tv_bg的高

        tv_bg = (TextView) findViewById(R.id.tv_bg);

        tv_bg.setHeight(hight);//为tv_bg添加高宽
        // The view is 1.2 times the screen width, e.g. 1296 px on a 1080 px screen, giving the
        // background extra width to scroll across.
        tv_bg.setWidth((int) (width * 1.2));//为tv_bg添加高宽
        tv_bg.setBackgroundResource(R.mipmap.background_login);//tv_bg添加背景
        Animation anim = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake_x_left);//加载动画
        tv_bg.startAnimation(anim);//为tv_bg添加动画

    }


    private void initView() {

        // The dialog is created once and reused by every login attempt.
        if (remindDialog == null) {
            remindDialog = new RemindDialog(this, 0.83);
        }
        scrollBackGround();
        tv_register = (TextView) findViewById(R.id.tv_register);
        et_number = (EditText) findViewById(R.id.et_number);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_mine_login = (TextView) findViewById(R.id.tv_mine_login);
        rl_mine_login = (RelativeLayout) findViewById(R.id.rl_mine_login);
        tv_login_clean = (TextView) findViewById(R.id.tv_login_clean);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages breaks the 0/1 loop, which would otherwise keep
        // rescheduling after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        ActUtils.remove(this);

    }

}
