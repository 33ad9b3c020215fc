/*
 * Fetches the stored user's order list from the server and shows each order as a row with poster,
 * cinema, viewing date, ticket count and total. onCreateView runs initView, then fillData, then
 * addListener, and the last two rely on the views that initView finds. The server's rows are kept
 * in the result field, and that same list is handed to WatchAdapter, so a tapped list position can
 * be looked up in it directly. Tapping a row opens the crowdfunding screen. Tapping a row's
 * comment area opens the comment screen, or the login screen when no user id is stored.
 */
package com.cybetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.Constants;
import com.cybetix.R;
import com.cybetix.activity.BeingCrowdFundingActivity;
import com.cybetix.activity.LoginActivity;
import com.cybetix.activity.SendMovieCommentActivity;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.WatchWhether;
import com.cybetix.holder.BaseHolder;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.HashMap;
import java.util.List;

public class WatchFilmFragment extends BaseFragment {

    private View view;
    private ListView lv_watch;
    /**
     * Set only by a successful response, and it is the same list the adapter shows, so row n here
     * is entry n on screen; it stays null until then.
     */
    private List<WatchWhether.Result> result;
    private FrameLayout fl_nowatch;
    private TextView tv_nodata;
    private ImageView iv_nodata;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without the container, and every field below is looked up from this root.
        view = UIHelper.inflate(R.layout.activity_minedetail);
        initView();
        fillData();
        addListener();
        return view;
    }

    private void addListener() {
        lv_watch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The outer field is named through WatchFilmFragment.this because the local
                // variable has the same name and hides it.
                WatchWhether.Result result = WatchFilmFragment.this.result.get(position);
                //跳转
                Intent intent = new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
                Bundle bundle = new Bundle();
                // MOVIE_ID carries CrowdfundId, not MovieId; the poster URL rides along as
                // IMAGE_URL.
                bundle.putString("MOVIE_ID", result.CrowdfundId);
                bundle.putString("IMAGE_URL", result.Img);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    private void initView() {
        lv_watch = (ListView) view.findViewById(R.id.lv_public);
        fl_nowatch = (FrameLayout) view.findViewById(R.id.fl_public);
        iv_nodata = (ImageView) view.findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
    }

    private void fillData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // An empty default means no user is stored, and then no request is sent, so neither the
        // list nor the empty-state frame changes.
        String UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
        if (!UserId.equals("")) {
            params.put("UserId", UserId);
            params.put("WatchStatus", "1");
            // The response is parsed into WatchWhether by the class argument, and request code 0
            // comes back in both callbacks but is not read here.
            VolleyTool.get("http://api.cinema-app.example/api/android/User/GetMyOrderList", params, new VolleyTool.HTTPListener() {
                @Override
                public <T> void onResponse(T t, int requestCode) {
                    WatchWhether info = (WatchWhether) t;
                    // Only Status "0" fills the list; any other status shows the server's Message
                    // as a toast and leaves the screen as it was.
                    if (info.Status.equals("0")) {
                        result = info.Result;
                        // With zero orders the placeholder frame is shown, and the adapter is
                        // still set below, so the list is simply empty under it.
                        if (result.size() == 0){
                            fl_nowatch.setVisibility(View.VISIBLE);
                            tv_nodata.setText("可是你还没有相关订单哟");
                            iv_nodata.setBackgroundResource(R.mipmap.no_comment);
                        }
                        lv_watch.setAdapter(new WatchAdapter(result));
                    } else {
                        UIHelper.showToastSafe(info.Message);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error, int requestCode) {
                    //处理没有网络的情况
                    fl_nowatch.setVisibility(View.VISIBLE);
                    tv_nodata.setText("可是你还没有相关订单哟");
                    iv_nodata.setBackgroundResource(R.mipmap.no_network);
                }
            }, 0, WatchWhether.class);
        }
    }

    /**
     * The base adapter calls getHolder for each new row, and each call returns a fresh
     * WatchHolder.
     */
    class WatchAdapter extends MyListViewAdapter<WatchWhether.Result> {

        public WatchAdapter(List<WatchWhether.Result> mListData) {
            super(mListData);
        }

        @Override
        public BaseHolder getHolder() {
            return new WatchHolder();
        }
    }

    /**
     * Binds one order; the base constructor calls initView once, and each setData then calls
     * refreshView.
     */
    class WatchHolder extends BaseHolder<WatchWhether.Result> {
        private ImageView iv_pic;
        private TextView tv_moviename;
        private TextView tv_cinemaname;
        private TextView tv_playtime;
        private TextView tv_account;
        private TextView tv_price;
        private TextView tv_ai;
        private LinearLayout ll_comment;

        @Override
        public View initView() {
            View view = UIHelper.inflate(R.layout.item_waitpay);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_moviename = (TextView) view.findViewById(R.id.tv_moviename);
            tv_cinemaname = (TextView) view.findViewById(R.id.tv_cinemaname);
            tv_playtime = (TextView) view.findViewById(R.id.tv_playtime);
            tv_account = (TextView) view.findViewById(R.id.tv_account);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_ai = (TextView) view.findViewById(R.id.tv_ai);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            return view;
        }

        @Override
        public void refreshView() {
            final WatchWhether.Result data = getData();
            tv_moviename.setText(data.Name);
            tv_cinemaname.setText(data.Address);
            tv_playtime.setText("观影日期:" + data.WatchTime);
            tv_account.setText("数量:" + data.Count + "张");
            tv_price.setText("￥" + data.Total);
            ImageLoadUtil.loadImage(iv_pic,data.Img,R.mipmap.empty_photo);
            tv_ai.setText("去评价");
            // A new listener is set on each refresh, so a reused row always captures its current
            // data.
            ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至评价页面
                    Intent intent = new Intent(UIHelper.getContext(), SendMovieCommentActivity.class);
                    //获取本地存储的usrId的值
                    String USER_ID = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
                    // The user id is read again at tap time, so logging out after the list loaded
                    // sends the user to login instead.
                    if ("".equals(USER_ID)){
                        Intent intent1 = new Intent();
                        intent1.setClass(UIHelper.getContext(), LoginActivity.class);
                        startActivity(intent1);
                    }else{
                        intent.putExtra("USER_ID",USER_ID);
                        intent.putExtra("type",1);
                        // MovieId is parsed to an int when tapped, so a non-numeric value throws
                        // NumberFormatException there.
                        intent.putExtra("moiveId",Integer.parseInt(data.MovieId));
                        // The comment screen is started with FIRST_REQUESTCODE; any result handling must match on it.
                        startActivityForResult(intent, Constants.FIRST_REQUESTCODE);
                    }
                }
            });
        }
    }

}
