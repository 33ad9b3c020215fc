/*
 * Receives the WeChat payment result for the pending order and shows either success with ticket
 * details or failure. onCreate binds the views, reads the order number from the application
 * singleton and attaches the button handlers, then gives the launching intent to the SDK, which
 * reports back through onResp. On a successful payment, onResp asks the server for the ticket code
 * using the order number and fills the views. The isPay flag, set only when that lookup succeeds,
 * decides whether goMain opens the main screen or the wait-for-payment screen.
 */
package com.cybetix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.ForeplayApplication;
import com.cybetix.R;
import com.cybetix.activity.MainActivity;
import com.cybetix.activity.WaitPayActivity;
import com.cybetix.domain.CallBackInfo;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyErrorHelper;
import com.cybetix.utils.VolleyTool;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private String orderNumber;
	/**
	 * Stays false until the ticket lookup returns Status "0", so a paid order whose lookup fails
	 * still routes to WaitPayActivity.
	 */
	private boolean isPay = false;
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private ImageView iv_public1,iv_payicon;
    private Button btn_pay;
    private TextView tv_public1,tv_info1,tv_info2,tv_code,tv_orderNum;
    private LinearLayout ll_orderNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixinpay);
		
		initView();
		getData();
		addListener();
		
    	// handleIntent is what dispatches to onResp, which reads orderNumber and the view fields,
    	// so it runs after getData and initView.
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    	api.handleIntent(getIntent(), this);
	}
	
	private void addListener(){
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});
		
		iv_public1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		goMain();
	}
	
	private void getData() {
		orderNumber = ForeplayApplication.getInstance().getOrderNumber();
	}

	/**
	 * When paid, it stores the "Main" flag as true and opens MainActivity; otherwise it opens
	 * WaitPayActivity and finishes this screen.
	 */
	public void goMain(){
		if(isPay){
			Intent intent = new Intent(UIHelper.getContext(), MainActivity.class);
			ShareUtils.putBoolean(UIHelper.getContext(), "Main", true);
			UIHelper.startActivity(intent);
		}else{
			Intent intent = new Intent(UIHelper.getContext(), WaitPayActivity.class);
			UIHelper.startActivity(intent);
			finish();
		}
	}

	private void initView() {
		iv_public1=(ImageView) findViewById(R.id.iv_public1);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_public1 = (TextView) findViewById(R.id.tv_public1);
		iv_payicon = (ImageView) findViewById(R.id.iv_payicon);
		tv_info1 = (TextView) findViewById(R.id.tv_info1);
		tv_info2 = (TextView) findViewById(R.id.tv_info2);
		ll_orderNum = (LinearLayout) findViewById(R.id.ll_orderNum);
		tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
		tv_code = (TextView) findViewById(R.id.tv_code);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent makes later getIntent calls return the new intent, and handleIntent delivers
		// the new result to onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// An errCode of 0 is the SDK's success code; cancellation and every error code take the
		// failure branch.
		if(resp.errCode == 0){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("OrderNumber", orderNumber);
			VolleyTool.get("https://api.movietickets.example/api/android/MovieManage/GetTicketPw", map, new VolleyTool.HTTPListener(){
				@Override
				public <T> void onResponse(T response,
						int requestCode) {
					CallBackInfo info = (CallBackInfo) response;
					// Any other Status shows the server's Message and leaves the screen and isPay
					// unchanged.
					if(info.Status.equals("0")){
						//成功
						tv_public1.setText("支付成功");
						iv_payicon.setBackgroundResource(R.mipmap.icon_paysucceed);
						ll_orderNum.setVisibility(View.VISIBLE);
						tv_orderNum.setText(orderNumber);
						tv_code.setText(info.Result.TicketPW);
						String ticketNum = info.Result.TicketNum;
						String movieName = info.Result.MovieName;
						Spanned string = Html.fromHtml("您已经购买<font color=#2bc28d><b>" + ticketNum + "</b></font>张"
								+ "<font color=#2bc28d><b>"+movieName+"</b></font>电影票请及时去换购电影票。");
						tv_info1.setText(string);
						tv_info2.setText("在点映开播后无法换取，请知悉!");
						tv_info2.setVisibility(View.VISIBLE);
						
						isPay = true;
						// Clears the stored order number once its ticket has been fetched, so a
						// later getData reads an empty value.
						ForeplayApplication.getInstance().setOrderNumber("");
					}else{
						UIHelper.showToastSafe(info.Message);
					}
				}
				@Override
				public void onErrorResponse(VolleyError error, int requestCode) {
					// A network or parse failure only shows a toast; isPay stays false.
					UIHelper.showToastSafe(VolleyErrorHelper.getMessage(error, UIHelper.getContext()));
				}
			}, 0, CallBackInfo.class);
		}else{
			tv_public1.setText("支付失败");
			iv_payicon.setBackgroundResource(R.mipmap.shibai);
			ll_orderNum.setVisibility(View.GONE);
			String temp = "<font color=#2bc28d><b>15分钟</b></font>";
			Spanned string = Html.fromHtml("您的订单支付失败,系统为您锁定订单" + temp + ",请您尽快去等待付款去支付!");
			tv_info1.setText(string);
			tv_info2.setVisibility(View.GONE);
			
			// Keeps isPay false so the button, icon and back key lead to WaitPayActivity.
			isPay = false;
		}
	}
}
