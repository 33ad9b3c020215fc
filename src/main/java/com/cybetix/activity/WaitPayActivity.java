/*
 * Shows the user's unpaid orders and lets each one be opened for payment. Views and the adapter
 * are set up once in onCreate, while accessNet runs in every onResume, so the list is fetched
 * again each time the screen returns to the foreground. Each response replaces the contents of the
 * shared result list in place and shows or hides the no-data frame. Tapping a row's ll_comment
 * area packs that order's fields into a Bundle and starts TicketPayActivity. Both the back key and
 * iv_public1 go to goMain instead of just finishing.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.WaitPayInfo;
import com.cybetix.holder.BaseHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WaitPayActivity extends BaseActivity {
    private ListView lv_waitpay;
    private WaitPayAdapter adapter;
    /**
     * The same list instance the adapter holds. accessNet clears and refills it and never
     * reassigns it.
     */
    private List<WaitPayInfo.Result> result;
    private ImageView iv_public1;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    private FrameLayout fl_public;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitpay);
        initView();
        // addListener uses iv_public1, so it must run after initView.
        addListener();
        //在activity初始化时添加
        ActUtils.add(WaitPayActivity.this);
    }

    private void addListener() {
        iv_public1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
    }

    private void initView() {
        iv_public1 = (ImageView) findViewById(R.id.iv_public1);
        lv_waitpay = (ListView) findViewById(R.id.lv_public);
        fl_public=(FrameLayout)findViewById(R.id.fl_public);
        iv_nodata=(ImageView)findViewById(R.id.iv_nodata);
        tv_nodata=(TextView)findViewById(R.id.tv_nodata);
        result = new ArrayList<>();
        adapter = new WaitPayAdapter(result);
        lv_waitpay.setAdapter(adapter);
    }

    class WaitPayAdapter extends MyListViewAdapter<WaitPayInfo.Result> {
        public WaitPayAdapter(List<WaitPayInfo.Result> mListData) {
            super(mListData);
        }

        @Override
        public BaseHolder getHolder() {
            return new WaitPayHolder();
        }
    }

    /**
     * Row holder for item_waitpay. refreshView attaches a new click listener on every bind, so a
     * recycled row always opens the order it is currently showing.
     */
    class WaitPayHolder extends BaseHolder<WaitPayInfo.Result> {
        private TextView tv_moviename;
        private TextView tv_cinemaname;
        private TextView tv_playtime;
        private TextView tv_account;
        private TextView tv_price;
        private TextView tv_ai;
        private ImageView iv_pic;
        private LinearLayout ll_comment;

        @Override
        public View initView() {
            View view = UIHelper.inflate(R.layout.item_waitpay);
            tv_moviename = (TextView) view.findViewById(R.id.tv_moviename);
            tv_cinemaname = (TextView) view.findViewById(R.id.tv_cinemaname);
            tv_playtime = (TextView) view.findViewById(R.id.tv_playtime);
            tv_account = (TextView) view.findViewById(R.id.tv_account);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_ai = (TextView) view.findViewById(R.id.tv_ai);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            ll_comment=(LinearLayout)view.findViewById(R.id.ll_comment);
            return view;
        }

        @Override
        public void refreshView() {
            // Declared final so the click listener below can capture this row's data.
            final WaitPayInfo.Result data = getData();
            tv_moviename.setText(data.Name);
            tv_cinemaname.setText(data.Address);
            tv_playtime.setText(data.ViewTime);
            tv_account.setText(data.NumCount + "张");
            tv_price.setText("￥" + data.AmountCount);
            tv_ai.setText("去支付");
            ImageLoadUtil.loadImage(iv_pic, data.Img, R.mipmap.empty_photo);
            ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(UIHelper.getContext(),TicketPayActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("MOVIE_NAME", data.Name);
                    bundle.putString("MOVIEPLAY_DATE", data.ViewTime);
                    bundle.putString("THEATER_NAME", data.Address);
                    bundle.putString("TicketNum", data.NumCount);
                    bundle.putString("OrderNumber", data.OrderNumber);
                    // The value stored under the CrowdfundId key is the order's CreateTime field.
                    bundle.putString("CrowdfundId", data.CreateTime);
                    // The unit price is derived from the totals: AmountCount "70" and NumCount "2"
                    // give 70.0 / 2.0 = 35.0, sent as the string "35.0". Both fields must parse as
                    // numbers, or parseDouble throws NumberFormatException.
                    Double amount=Double.parseDouble(data.AmountCount);
                    Double numcount=Double.parseDouble(data.NumCount);
                    Double price=amount/numcount;
                    bundle.putString("MOVIE_PRICE",""+price);
                    bundle.putString("TicketCount",data.NumCount);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Back goes to goMain, so pressing back does not simply pop this activity.
     */
    @Override
    public void onBackPressed() {
        goMain();
    }

    /**
     * Sets the shared Mine flag to true before starting MainActivity. This activity is not
     * finished here.
     */
    public void goMain() {
        Intent intent = new Intent(UIHelper.getContext(), MainActivity.class);
        ShareUtils.putBoolean(UIHelper.getContext(), "Mine", true);
        startActivity(intent);
    }

    /**
     * Fetching here rather than in onCreate reloads the list on every return to the foreground,
     * including the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        accessNet();
    }

    private void accessNet() {
        HashMap<String, String> params = new HashMap<>();
        String UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
        params.put("UserId", UserId);
        VolleyTool.get("http://api.ticket-app.example/api/android/User/GetMyWaitPayMentList", params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int requestCode) {
                WaitPayInfo info = (WaitPayInfo) response;
                if (info.Status.equals("0")) {
                    // The empty case clears the list and notifies the adapter, because an earlier
                    // resume may already have filled it.
                    if(info.Result.size()==0){
                        result.clear();
                        adapter.notifyDataSetChanged();
                        fl_public.setVisibility(View.VISIBLE);
                        iv_nodata.setImageResource(R.mipmap.no_order);
                        tv_nodata.setText("没有订单哦,让梦想只剩付款的距离吧");
                    }else {
                        // Hides the no-data frame in case an earlier empty or failed load showed
                        // it.
                        fl_public.setVisibility(View.GONE);
                        result.clear();
                        result.addAll(info.Result);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero status keeps the current rows and frame and only shows the
                    // message as a toast.
                    UIHelper.showToastSafe(info.Message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                // On a network error the frame is shown, but any rows already loaded stay in the
                // list.
                fl_public.setVisibility(View.VISIBLE);
                iv_nodata.setImageResource(R.mipmap.no_order);
                tv_nodata.setText("没有订单哦,让梦想只剩付款的距离吧");
            }
        }, 0, WaitPayInfo.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity结束时移除消除
        ActUtils.remove(WaitPayActivity.this);
    }

}
