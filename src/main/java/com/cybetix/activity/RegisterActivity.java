/*
 * Registers a new account by phone number. The user first requests a verification code for the
 * number, which swaps the request link for a 60-second countdown, and then submits phone, code,
 * password and nickname. Both actions check input locally before any request is sent. On
 * successful sign-up the returned name, id and image path are saved to shared preferences, where
 * RefundingActivity later reads "USER_ID", and the app opens MainActivity and closes this screen.
 * The countdown is kept in a field so that a failed code request and onDestroy can stop it.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.domain.CodeInfo;
import com.cybetix.domain.UserInfo;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyErrorHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.ClearEditText;
import com.cybetix.view.RemindDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
	private Button btn_register;
	private ClearEditText et_phonenumber;
	private EditText et_code;
	private ClearEditText et_password, et_confirmpaasword, et_nikename;
	private RemindDialog remindDialog;
	private TextView tv_obtaincode, tv_countdowm;
	private CountDown countDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleIsShow(true, false);
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_register);
		setTextTitle("注册");
		initView();
		initData();
		addListener();
	}
	private void addListener() {
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startResiter();
			}
		});
		tv_obtaincode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				obtainCode();
			}
		});
	}
	/**
	 * 获取验证码
	 */
	private void obtainCode() {
		String phoneNumber = et_phonenumber.getText().toString();
		// Only an empty string is rejected here; whitespace falls through to the format check.
		if(phoneNumber.equals("")){
			UIHelper.showToastSafe("号码不可以为空");
			return;
		}
		// The pattern accepts exactly 11 digits whose first is 1 and second is 3, 5 or 8; a
		// 12-digit string or one whose second digit is 7 is rejected.
		if (!phoneNumber.matches("[1][358]\\d{9}")) {
			UIHelper.showToastSafe("手机格式不正确");
			return;
		}else{
			// The countdown starts before the request is sent, so the link is hidden at once and
			// cannot be tapped again for 60 seconds: 1000*60 ms total with a 1000 ms tick.
			tv_obtaincode.setVisibility(View.GONE);
			tv_countdowm.setVisibility(View.VISIBLE);
			countDown=new CountDown(1000*60, 1000);
			countDown.start();
		}
		HashMap<String , String> params=new HashMap<>();
		params.put("PhoneNo", phoneNumber);
		VolleyTool.get("https://api.cinema.example/api/android/User/SendValidateCode", params, new VolleyTool.HTTPListener() {

			@Override
			public <T> void onResponse(T t, int requestCode) {
				CodeInfo phoneCode=(CodeInfo)t;
				// Both branches show the server message, so success and failure differ only in the
				// text returned; the countdown keeps running either way.
				if((phoneCode.getStatus()).equals("0")){
					UIHelper.showToastSafe(phoneCode.getMessage());
				}else{
					UIHelper.showToastSafe(phoneCode.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				UIHelper.showToastSafe(VolleyErrorHelper.getMessage(error, UIHelper.getContext()));
				// CountDownTimer.cancel does not call onFinish, so it is called directly to hide
				// the countdown and show the request link again.
				countDown.cancel();
				countDown.onFinish();
			}
		}, 0, CodeInfo.class);
	}
	
	private void startResiter() {
		String phoneNumber = et_phonenumber.getText().toString();
		String code = et_code.getText().toString();
		String password = et_password.getText().toString();
		String confirm_password = et_confirmpaasword.getText().toString();
		String nikename = et_nikename.getText().toString();

		// Checks run in order and stop at the first failure, so only one toast appears: empty
		// fields first, then phone format, password format, and last the confirmation match.
		if (TextUtils.isEmpty(phoneNumber)) {
			UIHelper.showToastSafe("手机号不可以为空");
			return;
		} else if (TextUtils.isEmpty(code)) {
			UIHelper.showToastSafe("验证码不可以为空");
			return;
		} else if (TextUtils.isEmpty(password)) {
			UIHelper.showToastSafe("密码不可以为空");
			return;
		} else if (TextUtils.isEmpty(confirm_password)) {
			UIHelper.showToastSafe("确认密码不可以为空");
			return;
		} else if (TextUtils.isEmpty(nikename)) {
			UIHelper.showToastSafe("昵称不可以为空");
			return;
		} else if (!phoneNumber.matches("[1][358]\\d{9}")) {
			UIHelper.showToastSafe("手机号格式不正确");
			return;
		} else if (!password.matches("[\\w]{6,16}")) {
			UIHelper.showToastSafe("密码格式不正确,必须大于6位");
			return;
		} else if (!password.equals(confirm_password)) {
			UIHelper.showToastSafe("两次密码输入不正确");
			return;
		}
		
		remindDialog.setMessage("开始注册......");
		remindDialog.show();
		SystemClock.sleep(1000);
		// These values go out as a JSON body through mapToJson, unlike the code request, which
		// sends query parameters.
		HashMap<String, Object> params = new HashMap<>();
		params.put("PhoneNo", phoneNumber);
		params.put("PassWord", password);
		params.put("Code", code);
		params.put("Name", nikename);
		
		
		VolleyTool.post("https://api.cinema.example/api/android/User/SignUp", StringUtils.mapToJson(params), new VolleyTool.HTTPListener() {

			@Override
			public <T> void onResponse(T t, int requestCode) {
				UserInfo bean = (UserInfo)t;
				// Status "0" means success; the progress dialog is dismissed on this branch, the
				// else branch and the error callback.
				if (bean.Status.equals("0")) {
					UIHelper.showToastSafe("注册成功......");
					remindDialog.dismiss();
					MobclickAgent.onEvent(RegisterActivity.this, "id_register");
					UserInfo.Result result = bean.Result;
					// USER_ID is the key RefundingActivity reads to request refunds, so these keys
					// must stay in step with the screens that read them.
					ShareUtils.putString(UIHelper.getContext(), "USER_NAME", result.Name);
					ShareUtils.putString(UIHelper.getContext(), "USER_ID", result.Id);
					ShareUtils.putString(UIHelper.getContext(), "ImageHead_Ur", result.ImgPath);
					Intent intent=new Intent(UIHelper.getContext(), MainActivity.class);
					UIHelper.startActivity(intent);
					// Finishing removes the registration screen so back navigation from
					// MainActivity does not return to it.
					finish();
				} else {
					UIHelper.showToastSafe(bean.Message);
					remindDialog.dismiss();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int requestCode) {
				Log.i("wcx", error.toString());
				remindDialog.dismiss();
				UIHelper.showToastSafe(VolleyErrorHelper.getMessage(error, UIHelper.getContext()));
			}
		}, 1, UserInfo.class);
		
		
	}





	private void initData(){
		
	}

	private void initView() {
		if(remindDialog == null){
			remindDialog = new RemindDialog(this);
		}
		et_phonenumber = (ClearEditText) findViewById(R.id.et_phonenumber);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (ClearEditText) findViewById(R.id.et_password);
		et_confirmpaasword = (ClearEditText) findViewById(R.id.et_confirmpaasword);
		et_nikename = (ClearEditText) findViewById(R.id.et_nikename);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_obtaincode = (TextView) findViewById(R.id.tv_obtaincode);
		tv_countdowm=(TextView)findViewById(R.id.tv_countdowm);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only after a code was requested, hence the null check; cancelling stops
		// ticks from writing to views of a destroyed activity.
		if (countDown != null) {
			countDown.cancel();
		}
	}
	
	class  CountDown extends CountDownTimer{

		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The "ss" pattern formats the seconds field of the remaining milliseconds, so 45000
			// ms becomes "45秒".
			SimpleDateFormat formatter = new SimpleDateFormat ("ss");
			tv_countdowm.setText(formatter.format(millisUntilFinished)+"秒");
		}

		@Override
		public void onFinish() {
			// Restores the request link; runs when the timer runs out and is also called directly
			// after a failed code request.
			tv_obtaincode.setVisibility(View.VISIBLE);
			tv_countdowm.setVisibility(View.GONE);
		}
		
	}
}
