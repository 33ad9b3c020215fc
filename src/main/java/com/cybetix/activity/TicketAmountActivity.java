/*
 * Lets the user pick how many tickets to buy for a screening, shows the running total, and submits
 * the order to the server before opening the payment screen. The launching intent's "Type" extra,
 * "0" or "1", decides which extras getData reads and which request the pay button sends: iDoPlay
 * for "0" and iDoAntipode for "1". The minus and plus buttons change ticket_account in the click
 * listener, then post a message to handler, which checks the new count and redraws the count and
 * total from moviePrice. Both requests need a saved USER_ID and a non-empty phone number; on
 * success the order details go to TicketPayActivity.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.domain.IDoAntipodeInfo;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyErrorHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.ClearEditText;
import com.cybetix.view.PayWaitDialog;

import java.util.HashMap;

public class TicketAmountActivity extends BaseActivity {
    private TextView tv_moviename;
    private TextView tv_position;
    private TextView tv_playtime;
    private TextView tv_ticket_account;
    private TextView tv_ticket_price;

    private ImageButton ib_reduce;
    private ImageButton ib_add;
    private ClearEditText et_phonenumber;
    private ImageView iv_demo;
    private String movieId;
    private String imgUrl;
    private String movieName;
    private String theaterName;
    private String moviePlayDate;
    private String moviePrice;
    private PayWaitDialog payWaitDialog;
    /**
     * Number of tickets chosen, starting at one; the click listeners change it first and the
     * handler then checks it and redraws.
     */
    private int ticket_account = 1;
    private final static int REDUCE = 0;
    private final static int ADD = 1;
    /**
     * Runs on the thread that created the activity, so each redraw after a click happens there; it
     * parses moviePrice every time, so getData must have set it before any button is clicked.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REDUCE:
                    // A minus click at 1 takes the count to 0; this branch puts it back to 1 and
                    // only shows a toast, so the displayed count and total stay as they were.
                    if (ticket_account < 1) {
                        UIHelper.showToastSafe("购票数量必须大于1");
                        ticket_account++;
                    } else if (ticket_account >= 1) {
                        tv_ticket_account.setText(ticket_account + "");
                        // Total is count times the unit price parsed from its string, e.g. 3
                        // tickets at "35.5" gives 106.5 before StringUtils.double2String formats
                        // it.
                        double total_price = ticket_account * Double.parseDouble(moviePrice);
                        tv_ticket_price.setText("￥" + StringUtils.double2String(total_price));
                    }
                    break;
                // No upper bound is checked; each plus click adds one ticket and redraws.
                case ADD:
                    tv_ticket_account.setText(ticket_account + "");
                    double total_price = ticket_account * Double.parseDouble(moviePrice);
                    tv_ticket_price.setText("￥" + StringUtils.double2String(total_price));
                    break;
                default:
                    break;
            }
        }
    };
    private String feeling;
    private String select_date;
    private String select_time;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleIsShow(true, false);
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_ticketamount);
        setTextTitle("电影票");
        // Order matters: initView must look up the views before getData writes into them and
        // before addListener attaches click handlers to them.
        initView();
        getData();
        addListener();
        // Registered with ActUtils here and removed again in onDestroy.
        ActUtils.add(this);
    }

    public void getData() {
        // Android returns null from getExtras when the intent has no extras, and type is
        // dereferenced at once, so the launching intent must carry a "Type" extra.
        Bundle bundle = this.getIntent().getExtras();
        type = bundle.getString("Type");
        // Type "0" gets the play date as one preformatted string, and the address extra fills
        // theaterName.
        if (type.equals("0")) {
            this.movieId = bundle.getString("MOVIE_ID");
            this.imgUrl = bundle.getString("IMAGE_URL");
            this.movieName = bundle.getString("MOVIE_NAME");
            this.theaterName = bundle.getString("THEATER_ADDRESS");
            this.moviePlayDate = bundle.getString("MOVIEPLAY_DATE");
            this.moviePrice = bundle.getString("MOVIE_PRICE");
            tv_playtime.setText(moviePlayDate + "");
        }
        // Type "1" carries a separate date and time plus a FEELING text, all later sent to the
        // server by iDoAntipode.
        if (type.equals("1")) {
            this.movieId = bundle.getString("MOVIE_ID");
            this.imgUrl = bundle.getString("IMAGE_URL");
            this.movieName = bundle.getString("MOVIE_NAME");
            this.theaterName = bundle.getString("THEATER_NAME");
            this.moviePrice = bundle.getString("MOVIE_PRICE");
            this.feeling = bundle.getString("FEELING");
            this.select_date = bundle.getString("SELECT_DATE");
            this.select_time = bundle.getString("SELECT_TIME");
            tv_ticket_account.setText(ticket_account + "");
            tv_playtime.setText(select_date + " " + select_time);
        }
        ImageLoadUtil.loadImage(iv_demo, imgUrl, R.mipmap.empty_photo);
        // theaterName goes into tv_moviename and movieName into tv_position; the price shown
        // starts as the unit price, which matches the initial count of one.
        tv_moviename.setText(theaterName);
        tv_position.setText(movieName);
        tv_ticket_price.setText("￥" + moviePrice);

    }

    private void initView() {
        ib_reduce = (ImageButton) findViewById(R.id.ib_reduce);
        ib_add = (ImageButton) findViewById(R.id.ib_add);
        tv_ticket_account = (TextView) findViewById(R.id.tv_ticket_account);
        tv_ticket_price = (TextView) findViewById(R.id.tv_ticket_price);
        iv_demo = (ImageView) findViewById(R.id.iv_demo);
        tv_moviename = (TextView) findViewById(R.id.tv_moviename);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_playtime = (TextView) findViewById(R.id.tv_playtime);
        et_phonenumber = (ClearEditText) findViewById(R.id.et_phonenumber);
        // Prefills the phone field with the number saved under USER_NUMBER, or an empty string
        // when none is stored, and setSelection then puts the cursor after it.
        String number = ShareUtils.getString(UIHelper.getContext(), "USER_NUMBER", "");
        et_phonenumber.setText(number);
        //光标移至末尾
        et_phonenumber.setSelection(number.length());

        // The wait dialog is created once and shared by the pay button and both request methods,
        // which dismiss it on each of their exits.
        if (payWaitDialog == null) {
            payWaitDialog = new PayWaitDialog(this, 0.83);
        }
    }

    private void addListener() {
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the login and phone checks in iDoPlay and
                // iDoAntipode, so each early exit there has to dismiss it again.
                payWaitDialog.setMessage("正在去支付的路上,请等待");
                payWaitDialog.show();
                if (type.equals("0")) {
                    iDoPlay();
                }

                if (type.equals("1")) {
                    iDoAntipode();
                }
            }
        });
        ib_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count changes here, before the handler checks it, so REDUCE may see 0 and
                // undo the step.
                ticket_account--;
                handler.sendEmptyMessage(REDUCE);
            }
        });
        ib_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ticket_account++;
                handler.sendEmptyMessage(ADD);
            }
        });
    }

    /**
     * [请求参数]
     * AccountId 用户帐号
     * Date 日期
     * Time 时间段
     * Feeling 感受
     * CrowdfundId 反点电影表ID
     * TicketNum 购票的票数
     * AllPrice 支付金额
     * PhoneNumber 手机号码
     */
    private void iDoAntipode() {
        // An empty USER_ID means nobody is logged in; the user is sent to LoginActivity and
        // nothing is posted.
        String USER_ID = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
        if (USER_ID.equals("")) {
            payWaitDialog.dismiss();
            UIHelper.showToastSafe("请登录后观看电影");
            startActivity(new Intent(UIHelper.getContext(), LoginActivity.class));
        } else {
            String phoneNumber = et_phonenumber.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                payWaitDialog.dismiss();
                UIHelper.showToastSafe("请填写手机号码");
            } else {
                // AllPrice comes from the current count and unit price, e.g. 2 tickets at "40"
                // gives 80.0; StringUtils.mapToJson turns the map into the request body.
                HashMap<String, Object> params = new HashMap<>();
                params.put("AccountId", USER_ID);
                params.put("Date", this.select_date);
                params.put("Time", this.select_time);
                params.put("Feeling", this.feeling);
                params.put("CrowdfundId", this.movieId);
                params.put("TicketNum", ticket_account);
                params.put("AllPrice", ticket_account * Double.parseDouble(this.moviePrice));
                params.put("PhoneNumber", phoneNumber);
                // onResponse casts the result to IDoAntipodeInfo, the class passed as the last
                // argument; 0 is the request-type number given to this call.
                VolleyTool.post("https://api.app-server.example/api/android/MovieManage/PointMapping", StringUtils.mapToJson(params), new VolleyTool.HTTPListener() {
                    @Override
                    public <T> void onResponse(T obj, int mRequsetType) {
                        payWaitDialog.dismiss();
                        IDoAntipodeInfo iDoAntipodeInfo = (IDoAntipodeInfo) obj;
                        // Status "0" counts as success; any other value shows the server's Message
                        // text instead.
                        if (iDoAntipodeInfo.Status.equals("0")) {
                            IDoAntipodeInfo.Result result = iDoAntipodeInfo.Result;

                            Intent intent = new Intent(UIHelper.getContext(), TicketPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("MOVIE_NAME", movieName);
                            // Date and time are joined with a space, the same form getData put in
                            // tv_playtime.
                            bundle.putString("MOVIEPLAY_DATE", select_date + " " + select_time);
                            bundle.putString("THEATER_NAME", theaterName);
                            // TicketNum is the value the server returned in Result, while
                            // TicketCount is the local count converted to text.
                            bundle.putString("TicketNum", result.TicketNum);
                            bundle.putString("OrderNumber", result.OrderNumber);
                            bundle.putString("MOVIE_PRICE", moviePrice);
                            bundle.putString("TicketCount", ticket_account + "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            UIHelper.showToastSafe(iDoAntipodeInfo.Message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error, int mRequsetType) {
                        // Network and HTTP failures are turned into a message text by
                        // VolleyErrorHelper and shown as a toast.
                        payWaitDialog.dismiss();
                        UIHelper.showToastSafe(VolleyErrorHelper.getMessage(error, UIHelper.getContext()));
                    }
                }, 0, IDoAntipodeInfo.class);
            }
        }
    }

    /**
     * [请求参数]
     * AccountId 用户帐号
     * PointMappingId 点映电影表ID
     * TicketNum 购票的票数
     * AllPrice 支付金额
     * PhoneNumber 手机号码
     */
    private void iDoPlay() {
        // Same login and phone checks as iDoAntipode, with a different toast for a missing login.
        String USER_ID = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
        if (USER_ID.equals("")) {
            payWaitDialog.dismiss();
            UIHelper.showToastSafe("请登录后点映电影");
            startActivity(new Intent(UIHelper.getContext(), LoginActivity.class));
        } else {
            String phoneNumber = et_phonenumber.getText().toString();
            if (TextUtils.isEmpty(phoneNumber)) {
                payWaitDialog.dismiss();
                UIHelper.showToastSafe("请填写手机号码");
            } else {
                HashMap<String, Object> params = new HashMap<>();
                // Unlike iDoAntipode, the ids go out as integers, so USER_ID and movieId must hold
                // decimal numbers or Integer.parseInt throws; the price is trimmed before parsing.
                params.put("AccountId", Integer.parseInt(USER_ID));
                params.put("PointMappingId", Integer.parseInt(this.movieId));
                params.put("TicketNum", ticket_account);
                params.put("AllPrice", ticket_account * Double.parseDouble(this.moviePrice.trim()));
                params.put("PhoneNumber", phoneNumber);
                VolleyTool.post("https://api.app-server.example/api/android/MovieManage/SeeMovie", StringUtils.mapToJson(params), new VolleyTool.HTTPListener() {
                    @Override
                    public <T> void onResponse(T obj, int mRequsetType) {
                        payWaitDialog.dismiss();
                        IDoAntipodeInfo iDoAntipodeInfo = (IDoAntipodeInfo) obj;
                        if (iDoAntipodeInfo.Status.equals("0")) {
                            IDoAntipodeInfo.Result result = iDoAntipodeInfo.Result;
                            Intent intent = new Intent(UIHelper.getContext(), TicketPayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("MOVIE_NAME", movieName);
                            // The play date is passed on as the single preformatted string read in
                            // getData.
                            bundle.putString("MOVIEPLAY_DATE", moviePlayDate);
                            bundle.putString("THEATER_NAME", theaterName);
                            bundle.putString("TicketNum", result.TicketNum);
                            bundle.putString("OrderNumber", result.OrderNumber);
                            bundle.putString("MOVIE_PRICE", moviePrice);
                            bundle.putString("TicketCount", ticket_account + "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            UIHelper.showToastSafe(iDoAntipodeInfo.Message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error, int mRequsetType) {
                        payWaitDialog.dismiss();
                        UIHelper.showToastSafe(VolleyErrorHelper.getMessage(error, UIHelper.getContext()));
                    }
                }, 1, IDoAntipodeInfo.class);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with ActUtils.add in onCreate.
        ActUtils.remove(this);
    }
}
