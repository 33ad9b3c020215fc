/*
 * Password-reset screen: the user asks for a verification code for a phone number, then submits
 * that code with a new password typed twice. Asking for a code swaps the request link for a
 * 60-second countdown and sends a GET; on a network error the countdown is cancelled and the link
 * restored. Submitting checks that both password entries match, shows a progress dialog and posts
 * the fields as JSON; a successful result closes the screen. The countdown is cancelled in
 * onDestroy so its ticks do not touch views after the screen is gone.
 */
package com.cybetix.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.domain.PhoneCodeBean;
import com.cybetix.domain.PwdInfo;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyErrorHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.ClearEditText;
import com.cybetix.view.RemindDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {
	private Button btn_commit;
	private EditText et_code;
	private ClearEditText et_confirmpaasword;
	private ClearEditText et_new_password;
	private ClearEditText et_phonenumber;
	private TextView tv_countdowm;
	private TextView tv_obtaincode;
	private RemindDialog remindDialog;
	private CountDown countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleIsShow(true, false);
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_forgetpwd);
		setTextTitle("忘记密码");
		initView();
		addListener();
	}

	private void addListener() {
		tv_obtaincode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				obtainCode();// 获取验证码
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nowCommit();// 提交信息
			}
		});
	}

	private void nowCommit() {
		String number = et_phonenumber.getText().toString();
		String code = et_code.getText().toString();
		String pwd = et_new_password.getText().toString();
		String pwd1 = et_confirmpaasword.getText().toString();
		// Only equality is checked, so two empty entries count as matching and the request is
		// still sent.
		if (!pwd.equals(pwd1)) {
			UIHelper.showToastSafe("两次密码输入不正确");
			return;
		}
		remindDialog.setMessage("正在提交新密码.....");
		remindDialog.show();
		// Pauses the calling thread for one second after the dialog is shown and before the
		// request is built.
		SystemClock.sleep(1000);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("PhoneNo", number);
		params.put("Code", code);
		params.put("Pwd", pwd);
		// The 0 comes back as requestCode in the listener, and PwdInfo.class is the type the
		// response is cast to below.
		VolleyTool.post("https://api.app.example/api/android/User/ForgetPwd",StringUtils.mapToJson(params),
				new VolleyTool.HTTPListener(){
					@Override
					public <T> void onResponse(T response, int requestCode) {
						PwdInfo bean = (PwdInfo) response;
						// On success the screen closes; otherwise the server's Message is shown
						// and the user stays to retry. The dialog is dismissed on every path,
						// including the error callback.
						if(bean.Result){
							UIHelper.showToastSafe("密码设置成功,请成功登录......");
							ForgetPwdActivity.this.finish();
							remindDialog.dismiss();
						}else{
							UIHelper.showToastSafe(bean.Message);
							remindDialog.dismiss();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error, int requestCode) {
						UIHelper.showToastSafe(VolleyErrorHelper.getMessage(error, UIHelper.getContext()));
						remindDialog.dismiss();
					}
				},0,PwdInfo.class);
	}
	
	/**
	 * 获取验证码
	 */
	private void obtainCode() {
		String phoneNumber = et_phonenumber.getText().toString();
		// Only emptiness is checked; the number's format is left to the server.
		if (phoneNumber == null || phoneNumber.length() == 0) {
			UIHelper.showToastSafe("号码不可以为空");
		} else {
			tv_obtaincode.setVisibility(View.GONE);
			tv_countdowm.setVisibility(View.VISIBLE);
			// 60000 ms in total with a tick each 1000 ms; the link stays hidden until onFinish
			// puts it back.
			countDown = new CountDown(60000, 1000);
			countDown.start();
			// 发送请求
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PhoneNo", phoneNumber);
			VolleyTool.get("https://api.app.example/api/android/User/SendValidateCode", map,
					new VolleyTool.HTTPListener() {
						@Override
						public <T> void onResponse(T response, int requestCode) {
							PhoneCodeBean phoneCodeBean = (PhoneCodeBean) response;
							UIHelper.showToastSafe(phoneCodeBean.getMessage());
						}
						@Override
						public void onErrorResponse(VolleyError error, int requestCode) {
							UIHelper.showToastSafe(VolleyErrorHelper.getMessage(error, UIHelper.getContext()));
							// cancel() stops the timer without calling onFinish, so it is called
							// by hand to bring the request link back at once.
							countDown.cancel();
							countDown.onFinish();
						}
					},1,PhoneCodeBean.class);
		}
	}
	
	/**
	 * 倒计时类
	 */
	class CountDown extends CountDownTimer {

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// "ss" prints the seconds field of the remaining time, e.g. 45000 ms gives "45秒"; this
			// reads right because the countdown never exceeds 60 seconds.
			SimpleDateFormat sdf = new SimpleDateFormat("ss");
			tv_countdowm.setText(sdf.format(millisUntilFinished) + "秒");
		}

		@Override
		public void onFinish() {
			tv_obtaincode.setVisibility(View.VISIBLE);
			tv_countdowm.setVisibility(View.GONE);
		}
	}

	// 初始化控件
	private void initView() {
		et_phonenumber = (ClearEditText) findViewById(R.id.et_phonenumber);
		et_code = (EditText) findViewById(R.id.et_code);
		et_new_password = (ClearEditText) findViewById(R.id.et_new_password);
		et_confirmpaasword = (ClearEditText) findViewById(R.id.et_confirmpaasword);
		tv_obtaincode = (TextView) findViewById(R.id.tv_obtaincode);
		tv_countdowm = (TextView) findViewById(R.id.tv_countdowm);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		// Creates the dialog once so later submissions reuse the same instance.
		if(remindDialog == null){			
			remindDialog = new RemindDialog(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDown != null) {
			countDown.cancel();
		}
	}
}
