/*
 * Shows an order built from Intent extras and works out its total as unit price times ticket
 * count. The pay button asks the backend for a prepay id and sends a PayReq to WeChat. Because
 * WeChat answers in WXPayEntryActivity, the order number is first stored in the application
 * singleton. Any failure, whether from the network, a non-"0" Status or a malformed answer, ends
 * on TicketErrorActivity.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.Constants;
import com.cybetix.ForeplayApplication;
import com.cybetix.R;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.HappyAlertDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认支付: shows the order and pays it with WeChat; the answer comes to wxapi.WXPayEntryActivity.
 */
public class TicketPayActivity extends BaseActivity {
    private String orderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleIsShow(true, false);
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_ticketpay);
        setTextTitle("确认支付");
        Bundle extras = getIntent().getExtras();
        // The Intent must carry every key read below as a string; MOVIE_PRICE and TicketCount must
        // also parse as numbers.
        orderNumber = extras.getString("OrderNumber");
        String count = extras.getString("TicketCount");
        // The price is trimmed before parsing; for example, " 35.5 " with a count of "2" gives
        // 71.0, which is then formatted by StringUtils.double2String.
        double total = Double.parseDouble(extras.getString("MOVIE_PRICE").trim()) * Double.parseDouble(count);
        ((TextView) findViewById(R.id.tv_moviename)).setText(extras.getString("MOVIE_NAME"));
        ((TextView) findViewById(R.id.tv_cinemaname)).setText(extras.getString("THEATER_NAME"));
        ((TextView) findViewById(R.id.tv_playtime)).setText(extras.getString("MOVIEPLAY_DATE"));
        ((TextView) findViewById(R.id.tv_account)).setText(count + "张");
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + StringUtils.double2String(total));
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // This dialog is shown each time the screen opens, before any payment.
        new HappyAlertDialog(this, 0.8).show();
    }

    /**
     * Asks the backend for the prepay fields, then hands them to WeChat.
     */
    private void pay() {
        // The order number is the only parameter the prepay request sends.
        Map<String, String> params = new HashMap<String, String>();
        params.put("OrderNumber", orderNumber);
        // No response class is passed here, so the answer is read as text and parsed with
        // JSONObject below.
        VolleyTool.get(Constants.SERVER_URL + Constants.GET_PREPAY_ID_URL, params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T t, int requestCode) {
                try {
                    JSONObject obj = new JSONObject(t.toString());
                    // A non-"0" status is toasted and then sent down the error path, so the user
                    // still lands on TicketErrorActivity.
                    if (!"0".equals(obj.optString("Status"))) {
                        UIHelper.showToastSafe(obj.optString("Message"));
                        onErrorResponse(null, requestCode);
                        return;
                    }
                    PayReq req = new PayReq();
                    req.appId = Constants.APP_ID;
                    // getJSONObject and getString throw JSONException when Result or prepayid is
                    // missing, and the catch below handles that.
                    req.prepayId = obj.getJSONObject("Result").getString("prepayid");
                    // WXPayEntryActivity reads the order number back to fetch the ticket
                    ForeplayApplication.getInstance().setOrderNumber(orderNumber);
                    // The app id is registered before sendReq, as the WeChat SDK needs.
                    IWXAPI api = WXAPIFactory.createWXAPI(TicketPayActivity.this, Constants.APP_ID);
                    api.registerApp(Constants.APP_ID);
                    api.sendReq(req);
                } catch (JSONException e) {
                    UIHelper.showToastSafe(e.getMessage());
                    onErrorResponse(null, requestCode);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                // Reached on network errors, and also with a null error from the status and JSON
                // failures above.
                startActivity(new Intent(UIHelper.getContext(), TicketErrorActivity.class));
            }
        }, Constants.GET_WEIXIN_ZHIFU_URL, null);
    }
}
