/*
 * Shows the signed-in user's ticket passwords in a ListView. onCreate builds the views and binds
 * an adapter to the shared result list, then sends one GET request keyed by the stored USER_ID.
 * The response either fills that list and notifies the adapter, or reveals the no-data frame. Each
 * row comes from TicketPwdHolder, which inflates the item layout once and fills it from a
 * WaitPayInfo.Result whenever the row is bound. The list is loaded only in onCreate, so it is not
 * reloaded when the user comes back to this screen.
 */
package com.cybetix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class TicketPwdActivity extends BaseActivity {
    /**
     * Title array passed to setTextTitle in onCreate; it holds a single entry.
     */
    String[] desc = {"取票密码"};
    private ListView lv_ticketPwd;
    private TicketPwdAdapter adapter;
    /**
     * Backing list shared with the adapter. initView creates it and later code only changes it in
     * place, so the adapter always sees the same instance.
     */
    private List<WaitPayInfo.Result> result;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    private FrameLayout fl_public;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title visibility flags are set before super.onCreate runs, and the layout is then
        // attached with setBaseContentView rather than setContentView.
        setTitleIsShow(true, false);
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_minedetail);
        setTextTitle(desc);
        // initView must run before accessNet, because the response callback writes into result,
        // adapter and the no-data views that initView assigns.
        initView();
        accessNet();

        ActUtils.add(TicketPwdActivity.this);
    }

    private void accessNet() {
        HashMap<String, String> params = new HashMap<>();
        // If no USER_ID is stored, an empty string is used and is still sent as the UserId
        // parameter.
        String UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
        params.put("UserId", UserId);
        VolleyTool.get("http://api.ticket-app.example/api/android/User/GetTicketPwdList", params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int requestCode) {
                WaitPayInfo info = (WaitPayInfo) response;
                // Status "0" is the success case. Any other status shows the server's Message as a
                // toast and leaves the list unchanged.
                if (info.Status.equals("0")) {
                    // An empty result only reveals the no-data frame and does not clear the list;
                    // this request runs once per activity instance.
                    if(info.Result.size()==0){
                        fl_public.setVisibility(View.VISIBLE);
                        iv_nodata.setBackgroundResource(R.mipmap.no_pwd);
                        tv_nodata.setText("这里没有你想要的取票密码哟");
                    }else {
                        // Clearing and refilling the same list object, then calling
                        // notifyDataSetChanged, lets the adapter redraw without being replaced.
                        result.clear();
                        result.addAll(info.Result);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    UIHelper.showToastSafe(info.Message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                // A failed request is shown the same way as an empty result, with the placeholder
                // image and text.
                fl_public.setVisibility(View.VISIBLE);
                iv_nodata.setBackgroundResource(R.mipmap.no_pwd);
                tv_nodata.setText("这里没有你想要的取票密码哟");
            }
        }, 0, WaitPayInfo.class);
    }

    private void initView() {
        lv_ticketPwd = (ListView) findViewById(R.id.lv_public);
        fl_public=(FrameLayout)findViewById(R.id.fl_public);
        iv_nodata=(ImageView)findViewById(R.id.iv_nodata);
        tv_nodata=(TextView)findViewById(R.id.tv_nodata);
        result = new ArrayList<>();
        adapter = new TicketPwdAdapter(result);
        lv_ticketPwd.setAdapter(adapter);
    }

    /**
     * Binds the result list to rows; getHolder supplies a new TicketPwdHolder for each row it is
     * asked for.
     */
    class TicketPwdAdapter extends MyListViewAdapter<WaitPayInfo.Result> {
        public TicketPwdAdapter(List<WaitPayInfo.Result> mListData) {
            super(mListData);
        }

        @Override
        public BaseHolder getHolder() {
            return new TicketPwdHolder();
        }
    }

    /**
     * Row holder: initView inflates item_ticketpwd and caches its child views once, and
     * refreshView rewrites them from getData() each time the row is bound.
     */
    class TicketPwdHolder extends BaseHolder<WaitPayInfo.Result> {
        private ImageView iv_pic;
        private TextView tv_moviename;
        private TextView tv_account;
        private TextView tv_price;
        private TextView tv_code;
        private TextView tv_orderNumber;
        private TextView tv_playtime;
        private TextView tv_cinemaname;

        @Override
        public View initView() {
            View view = UIHelper.inflate(R.layout.item_ticketpwd);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_moviename = (TextView) view.findViewById(R.id.tv_moviename);
            tv_cinemaname = (TextView) view.findViewById(R.id.tv_cinemaname);
            tv_playtime = (TextView) view.findViewById(R.id.tv_playtime);
            tv_account = (TextView) view.findViewById(R.id.tv_account);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_code = (TextView) view.findViewById(R.id.tv_code);
            tv_orderNumber = (TextView) view.findViewById(R.id.tv_orderNumber);
            return view;
        }

        @Override
        public void refreshView() {
            WaitPayInfo.Result data = getData();
            // empty_photo is the fallback resource when the image cannot be shown.
            ImageLoadUtil.loadImage(iv_pic, data.Img, R.mipmap.empty_photo);
            tv_moviename.setText(data.Name);
            tv_cinemaname.setText(data.Address);
            tv_playtime.setText("观影时间：" + data.ViewTime);
            // Labels wrap the raw values. For NumCount "2" and AmountCount "70", the row reads
            // 数量：2张 and ￥ 70.
            tv_account.setText("数量：" + data.NumCount + "张");
            tv_price.setText("￥ " + data.AmountCount);
            tv_orderNumber.setText(data.OrderNumber);
            tv_code.setText(data.Pwd);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made with ActUtils.add in onCreate.
        ActUtils.remove(TicketPwdActivity.this);
    }
}
