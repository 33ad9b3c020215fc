/*
 * Shows the detail page of one screening, identified by the MOVIE_ID extra, and lets the user
 * favorite it, share it, read or write comments and go on to buy tickets. onCreate shows a loading
 * overlay and fetches the detail. On a "0" status the reply is kept in result, and initData fills
 * the holders, the stills strip, the comment list and the bottom button, then wires the listeners
 * and the scroll effects. Favoriting is a toggle driven by the flag field: judgeCollect sets it
 * from the user's favorite list, and each add or remove request flips it only when the server
 * reports success. The bottom button and the ticket screen are gated by judgeOver, which compares
 * the approval count with the cap and the release time with now.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.Constants;
import com.cybetix.R;
import com.cybetix.adapter.DetailMoviePicAdapter;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.BeingCrowdMovieDetail;
import com.cybetix.domain.CollectInfo;
import com.cybetix.domain.CollectListInfo;
import com.cybetix.domain.CommitResult;
import com.cybetix.domain.ImagePath;
import com.cybetix.holder.BaseHolder;
import com.cybetix.holder.CinemaCommentHolder;
import com.cybetix.holder.CrowdPersonHolder;
import com.cybetix.holder.MovieInfoHolderOhther;
import com.cybetix.holder.MovielDescHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.AutoMeasureListView;
import com.cybetix.view.ManualScrollView;
import com.cybetix.view.ShareDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BeingCrowdFundingActivity extends BaseActivity implements View.OnClickListener {

    private ManualScrollView sv_manual;        //Scrollview滑动
    private Bitmap bitmap;
    private ImageView iv_back;
    private TextView tv_alpha;
    private ImageView iv_lovecollect;
    private ImageView iv_share;
    private TextView tv_moviename;
    private View view;
    private Bundle bundle;
    CinemaCommentAdapter commentAdapter;
    private AutoMeasureListView lv_cinema_comment;
    private ImageView iv_bottom;
    private TextView tv_bottom;
    private int approvalNum;
    private int maxNum;
    private RelativeLayout rl_outer;
    /**
     * True while the screening is in the user's favorites; the scroll handler leaves the heart
     * icon alone when it is set, so the filled heart is not overwritten.
     */
    public boolean LoveSucceed = false;
    private ShareDialog shareDialog;
    private FrameLayout fl_empty;
    private FrameLayout fl_error;
    private FrameLayout fl_loding;
    private Button btn_restart;
    /**
     * Detail from the first request; initData, the bottom button, the ticket bundle and the scroll
     * handler all read it, so none of them may run before a successful load.
     */
    private BeingCrowdMovieDetail.Result result;
    /**
     * Set only by the comment reload; its HotCommits replace the list adapter.
     */
    private BeingCrowdMovieDetail.Result result1;
    private String movieId;
    private String imgUrl;
    private LinearLayout ll_bottom;
    private List<ImagePath> stillsBigList;
    private List<ImagePath> stillsSmallList;
    /**
     * Last parsed reply of either detail request; the comment reload overwrites it.
     */
    BeingCrowdMovieDetail info;
    /**
     * True means the next heart tap adds a favorite, false means it removes one. It starts true,
     * becomes false when judgeCollect finds this id, and is flipped only after a successful add or
     * remove.
     */
    private boolean flag=true;
    /**
     * MovieId from the detail reply, passed to the comment screens; it stays -1 until the first
     * successful load.
     */
    private int commentMoiveId=-1;
    /**
     * Passed to LoveClickListener when the page is at the top, and also decides which empty heart
     * deleteCollect shows afterwards.
     */
    public final int QuietState = 0;
    public final int ScrollState = 1;
    ArrayList<CommitResult> results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActUtils here and removed again in onDestroy.
        ActUtils.add(this);
        view = UIHelper.inflate(R.layout.activity_being_cf);
        setContentView(view);
        // initState must run before accessNet, which toggles the error and loading overlays that
        // initState looks up. getIntentData must also run first, because the request uses movieId.
        initState();
        getIntentData();
        accessNet();

    }

    /**
     * 初始化状态相关View
     */
    private void initState() {
        fl_empty = (FrameLayout) view.findViewById(R.id.fl_empty);
        fl_error = (FrameLayout) view.findViewById(R.id.fl_error);
        fl_loding = (FrameLayout) view.findViewById(R.id.fl_loding);
        btn_restart = (Button) view.findViewById(R.id.btn_restart);
        // Retry simply repeats accessNet. initData clears each holder frame before adding to it,
        // so a second successful load does not stack views.
        btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accessNet();
            }
        });
    }

    /**
     * 消失所有状态View
     */
    public void dismissAllState(){
        fl_empty.setVisibility(View.GONE);
        fl_error.setVisibility(View.GONE);
        fl_loding.setVisibility(View.GONE);
    }

    /**
     * 获取上个页面传过来的数据
     */
    public void getIntentData() {
        // getExtras returns null when the starting intent carries no extras, so the caller must
        // always supply MOVIE_ID and IMAGE_URL.
        bundle = getIntent().getExtras();
        movieId = bundle.getString("MOVIE_ID");
        imgUrl = bundle.getString("IMAGE_URL");
    }

    /**
     * 访问网络   获取数据
     */
    private void accessNet() {
        // Hides an earlier error before showing the loading overlay, so a retry shows only the
        // loading state.
        fl_error.setVisibility(View.GONE);
        fl_loding.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("Id",movieId);
        // Coordinates saved earlier under Latitude and Longitude; "0" is sent when none are
        // stored.
        params.put("Lat",ShareUtils.getString(this,"Latitude","0"));
        params.put("Long",ShareUtils.getString(this,"Longitude","0"));
        VolleyTool.get("http://api.movieapp.example/api/android/MovieManage/GetScreeningDetailsForTwoVersion", params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int requestCode) {
                info = (BeingCrowdMovieDetail) response;
                // Only Status "0" counts as success; any other value shows the server message and
                // the error overlay.
                if ("0".equals(info.Status)) {
                    result = info.Result;
                    stillsBigList = result.StillsBigList;
                    stillsSmallList = result.StillsSmallList;
                    // The stills lists and the comment id are copied out before initData, which
                    // reads them.
                    commentMoiveId = info.Result.MovieId;
                    initData();
                    // dismissAllState runs after initData, so the loading overlay covers the page
                    // until every section is filled.
                    dismissAllState();
                } else {
                    UIHelper.showToastSafe(info.Message);
                    fl_error.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                // A network failure shows the error overlay, whose retry button calls accessNet
                // again.
                fl_error.setVisibility(View.VISIBLE);
            }
        }, 0, BeingCrowdMovieDetail.class);
    }

    /**
     * 访问网络   评论
     */
    private void loadCommentData(){
        // Only the Id is sent here, unlike accessNet, and the reply is used only for its hot
        // comments.
        HashMap<String, String> params = new HashMap<>();
        params.put("Id",movieId);
        VolleyTool.get("http://api.movieapp.example/api/android/MovieManage/GetScreeningDetails", params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int requestCode) {
                info = (BeingCrowdMovieDetail) response;
                if ("0".equals(info.Status)) {
                    result1 = info.Result;
                    // A new adapter replaces the old one rather than updating it.
                    // lv_cinema_comment is assigned in initData, so this relies on an earlier
                    // successful load.
                    commentAdapter = new CinemaCommentAdapter(result1.HotCommits);
                    lv_cinema_comment.setAdapter(commentAdapter);
                } else {
                    UIHelper.showToastSafe(info.Message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                fl_error.setVisibility(View.VISIBLE);
            }
        }, 0, BeingCrowdMovieDetail.class);
    }

    /**
     * 加载数据
     */
    private void initData() {

        //影片信息
        FrameLayout fl_movie_info = (FrameLayout) view.findViewById(R.id.fl_movie_info);
        // Each section follows the same pattern: build a holder, feed it data, clear the frame,
        // then add the holder's root view.
        MovieInfoHolderOhther holder = new MovieInfoHolderOhther(imgUrl);
        holder.setData(result);
        fl_movie_info.removeAllViews();
        fl_movie_info.addView(holder.getRootView());

        //影片简介
        FrameLayout fl_movie_desc = (FrameLayout) view.findViewById(R.id.fl_movie_desc);
        MovielDescHolder desc_holder = new MovielDescHolder();
        desc_holder.setData(result.MovieContent);
        fl_movie_desc.removeAllViews();
        fl_movie_desc.addView(desc_holder.getRootView());

        //影片Pic
        RecyclerView rv_movie_pic = (RecyclerView) view.findViewById(R.id.rv_movie_pic);
        DetailMoviePicAdapter pic_adapter = new DetailMoviePicAdapter(UIHelper.getContext(), stillsSmallList, stillsBigList);
        rv_movie_pic.setAdapter(pic_adapter);
        // Horizontal strip of small stills; the large list is passed as well, so the adapter holds
        // both.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_movie_pic.setLayoutManager(manager);

        FrameLayout fl_person = (FrameLayout) view.findViewById(R.id.fl_person);
        CrowdPersonHolder lookHolder = new CrowdPersonHolder();
        lookHolder.setData(result);
        fl_person.removeAllViews();
        fl_person.addView(lookHolder.getRootView());

        //专业推荐语
        TextView tv_recommend_comment = (TextView) view.findViewById(R.id.tv_recommend_comment);
        tv_recommend_comment.setText(result.ScreeningFeel);

        TextView tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
        TextView tv_wirtecomment = (TextView) view.findViewById(R.id.tv_wirtecomment);
        tv_evaluate.setText(UIHelper.getString(R.string.hotcomment));
        tv_wirtecomment.setText(UIHelper.getString(R.string.sendcomment));

        // Looked up from the activity rather than the inflated root, but both resolve to the same
        // content view set in onCreate.
        lv_cinema_comment = (AutoMeasureListView) findViewById(R.id.lv_hotcomment);
        results = info.Result.HotCommits;
        commentAdapter = new CinemaCommentAdapter(results);
        lv_cinema_comment.setAdapter(commentAdapter);
        // Order matters here. initBottom must run before judgeBottom, which writes to the bottom
        // views. addListener looks up the title icons used by the scroll handler installed last.
        // The favorite check's callback writes to iv_lovecollect, which addListener assigns, so it
        // depends on that reply arriving after initData returns.
        judgeCollect();
        initBottom();
        judgeBottom();
        addListener();
        changeTitleAlpha();
    }

    /**
     * 判断底部状态
     */
    private void judgeBottom() {

        iv_bottom.setBackgroundResource(R.mipmap.icon_kandianying);
        // Both counts arrive as strings, and Integer.parseInt throws NumberFormatException if
        // either is null or not a whole number. They are cached in fields for judgeOver.
        approvalNum = Integer.parseInt(result.ApprovalPerson);
        maxNum = Integer.parseInt(result.MaxNum);
        // An ended screening hides the film icon and uses the gray bottom style; an open one uses
        // the login-style button and the play background.
        if (judgeOver()) {
            iv_bottom.setVisibility(View.GONE);
            ll_bottom.setBackgroundResource(R.drawable.btngary);
            tv_bottom.setText("点映已结束");
            rl_outer.setBackgroundResource(R.mipmap.btn_over);
        } else {
            ll_bottom.setBackgroundResource(R.drawable.button_login);
            tv_bottom.setText(UIHelper.getString(R.string.lookmovie));
            rl_outer.setBackgroundResource(R.mipmap.btn_iplay_bg);
        }
    }

    /**
     * 判断当前时间是否大于放映时间
     */
    public boolean judgeCurrentTime() {
        // Pattern kk gives hours 1 to 24. Now is formatted and parsed with the same pattern, which
        // drops seconds, so both sides are compared at minute precision.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm", Locale.getDefault());
        Date d1;
        try {
            d1 = df.parse(result.ReleaseTime);
            String format = df.format(new Date());
            Date d2 = df.parse(format);
            long diff = d2.getTime() - d1.getTime();
            // Only a strictly later time counts: with a release of 19:30 and a current time of
            // 19:30:45, both become 19:30 and diff is 0, so false is returned until 19:31.
            if (diff > 0) {
                return true;
            }
        } catch (ParseException e) {
            // An unparseable ReleaseTime falls through and counts as not yet started.
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 最终判断此次电影是否结束
     */
    public boolean judgeOver() {
        // The screening is over when the seats are used up or the time has passed; for example, 50
        // approvals against a cap of 50 already counts as over. approvalNum and maxNum are set in
        // judgeBottom, so this needs judgeBottom to have run first.
        return approvalNum >= maxNum || judgeCurrentTime();
    }
    /**
     * 判断是否收藏
     */
    private void judgeCollect() {
        HashMap<String, String> params = new HashMap<>();
        String  UserId = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
        // Logged-out users skip the check, so flag stays true and the first tap goes to
        // addCollect, which sends them to login.
        if(!UserId.equals(""))  {
            params.put("UserId",UserId);
            VolleyTool.get("http://api.movieapp.example/api/android/User/GetMyFavoriteList", params, new VolleyTool.HTTPListener() {
                @Override
                public <T> void onResponse(T response, int requestCode) {
                    CollectListInfo info = (CollectListInfo) response;
                    if (info.Status.equals("0")) {
                        List<CollectListInfo.Result> result = info.Result;
                        // The whole list is scanned; a match sets the filled heart, marks
                        // LoveSucceed and makes the next tap a removal.
                        for(int i = 0 ; i < result.size() ; i++){
                            if(movieId.equals(result.get(i).Id)){
                                iv_lovecollect.setBackgroundResource(R.mipmap.icon_love_click);
                                LoveSucceed = true;
                                flag=false;
                            }
                        }
                    } else {
                        UIHelper.showToastSafe(info.Message);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error, int requestCode) {
                    UIHelper.showToastSafe("服务器连接错误");
                }
            }, 0, CollectListInfo.class);

        }
    }

    /**
     * 查找底部的控件
     */
    private void initBottom() {
        rl_outer = (RelativeLayout) view.findViewById(R.id.rl_outer);
        tv_bottom = (TextView) view.findViewById(R.id.tv_bottom);
        iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
    }

    /**
     * 查找控件设置点击监听
     */
    private void addListener() {
        // These views are found here because the scroll handler and the favorite callbacks use
        // them.
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_lovecollect = (ImageView) view.findViewById(R.id.iv_lovecollect);
        iv_share = (ImageView) view.findViewById(R.id.iv_share);
        tv_moviename = (TextView) view.findViewById(R.id.tv_moviename);
        view.findViewById(R.id.rl_lookcomment).setOnClickListener(this);
        view.findViewById(R.id.tv_wirtecomment).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.ll_bottom).setOnClickListener(this);
        // Starts in the top-of-page state; the scroll handler swaps in a new listener on every
        // scroll callback.
        iv_lovecollect.setOnClickListener(new LoveClickListener(QuietState));
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on the first tap and reused after that.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(BeingCrowdFundingActivity.this, 0.7);
                }
                shareDialog.show();
            }
        });
    }
    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:    //关闭activity
                finish();
                break;
            case R.id.rl_lookcomment:   //查看所有评论
                Intent intent = new Intent();
                intent.setClass(BeingCrowdFundingActivity.this, AllCinemaCommentActivity.class);
                // Passes the MovieId from the reply, not the MOVIE_ID extra, together with type 1.
                intent.putExtra("id", commentMoiveId);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_wirtecomment:        //编写评论
                Intent intent1 = new Intent(UIHelper.getContext(), SendMovieCommentActivity.class);
                String USER_ID1 = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
                // Without a stored user id this opens login instead. The editor is started for a
                // result so that onActivityResult can refresh the comments.
                if ("".equals(USER_ID1)) {
                    Intent intent2 = new Intent();
                    intent2.setClass(this, LoginActivity.class);
                    startActivity(intent2);
                } else {
                    intent1.putExtra("USER_ID", USER_ID1);
                    intent1.putExtra("type", 1);
                    intent1.putExtra("moiveId", commentMoiveId);
                    startActivityForResult(intent1, Constants.FIRST_REQUESTCODE);
                }

                break;
            case R.id.ll_bottom:                      //跳转下单界面
                // judgeOver is checked again at tap time, because the button keeps its listener
                // after the screening ends.
                if (judgeOver()) {
                    UIHelper.showToastSafe("该电影已经点映完毕，不可以再继续观看");
                } else {
                    String USER_ID = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
                    if (USER_ID.equals("")) {
                        UIHelper.showToastSafe("请登录后查看信息");
                        startActivity(new Intent(UIHelper.getContext(), LoginActivity.class));
                    } else {
                        // The ticket screen gets the poster, id, address, name, time and price
                        // from the loaded detail, plus Type "0".
                        Intent intent2 = new Intent(UIHelper.getContext(), TicketAmountActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("IMAGE_URL",imgUrl);
                        bundle.putString("MOVIE_ID",movieId);
                        bundle.putString("THEATER_ADDRESS",result.Address);
                        bundle.putString("MOVIE_NAME",result.MovieName);
                        bundle.putString("MOVIEPLAY_DATE",result.ReleaseTime);
                        bundle.putString("MOVIE_PRICE",result.TicketPrice);
                        bundle.putString("Type", "0");
                        intent2.putExtras(bundle);
                        UIHelper.startActivity(intent2);
                    }
                }
                break;
        }
    }

    /**
     * 渐变标题栏
     */
    private void changeTitleAlpha() {
        sv_manual = (ManualScrollView) view.findViewById(R.id.sv_manual);
        tv_alpha = (TextView) view.findViewById(R.id.tv_alpha);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.background_movie);
        }
        sv_manual.setOnScrollListener(new ManualScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The title fades in over the height of the header image: with a 600 px image,
                // scrollY 300 gives alpha 0.5. Values above 1 are passed on unchanged.
                float alpha = (float) scrollY / bitmap.getHeight();
                tv_alpha.setAlpha(alpha);

                // At the bottom of the content the button backdrop turns white; elsewhere it
                // follows judgeOver, as judgeBottom does.
                if (sv_manual.getHeight() + scrollY >= sv_manual.computeVerticalScrollRange()) {
                    rl_outer.setBackgroundResource(R.color.white);
                } else {
                    if (judgeOver()) {
                        rl_outer.setBackgroundResource(R.mipmap.btn_over);
                    } else {
                        rl_outer.setBackgroundResource(R.mipmap.btn_iplay_bg);
                    }
                }
                // The name appears once the scroll is within 50 dp of the end of the header image.
                if (scrollY >= bitmap.getHeight() - UIHelper.dip2px(UIHelper.getContext(), 50)) {
                    String movieName = result.MovieName;
                    // Names longer than 10 characters are cut to their first 9; a name of exactly
                    // 10 characters is shown whole.
                    if(movieName.length()>10){
                        movieName = movieName.substring(0, 9);
                    }
                    tv_moviename.setText(movieName);
                } else {
                    tv_moviename.setText("");
                }
                // At the top the icons use the light variants that sit on the image; otherwise
                // they are black. A fresh LoveClickListener records which state was in effect, so
                // a removal shows the matching empty heart.
                if (scrollY == 0) {
                    if(!LoveSucceed){
                        iv_lovecollect.setBackgroundResource(R.mipmap.icon_love);
                    }
                    iv_share.setBackgroundResource(R.mipmap.icon_share);
                    iv_back.setBackgroundResource(R.drawable.arrow_white_selector);
                    iv_lovecollect.setOnClickListener(new LoveClickListener(QuietState));
                } else {
                    if(!LoveSucceed){
                        iv_lovecollect.setBackgroundResource(R.mipmap.icon_love_black);
                    }
                    iv_share.setBackgroundResource(R.mipmap.icon_share_black);
                    iv_back.setBackgroundResource(R.drawable.arrow_black_selector);
                    iv_lovecollect.setOnClickListener(new LoveClickListener(ScrollState));
                }
            }
        });
    }

    /**
     * 取消或收藏功能                 flag为true为要增加收藏，为false要取消收藏
     * @param state 不同滑动状态下显示不同图片
     */
    public void changeLoveState(int state) {
        // Adds or removes based on flag. flag is flipped only in the success callbacks, so after a
        // failed request the next tap tries the same action again.
        if(flag){                   //增加收藏
            addCollect();
        }else{ //取消收藏
            deleteCollect(state);
        }
    }

    /**
     * 增加收藏方法
     */
    public void addCollect(){
        String USER_ID = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
        if (USER_ID.equals("")) {
            UIHelper.showToastSafe("请登录后查看信息");
            startActivity(new Intent(UIHelper.getContext(), LoginActivity.class));
        } else {
            // Sent as a JSON body built from the map; Type "2" is sent for both add and remove.
            HashMap<String, Object> params = new HashMap<>();
            params.put("UserId",USER_ID);
            params.put("Id",movieId);
            params.put("Type", "2");
            VolleyTool.post("http://api.movieapp.example/api/android/User/AddFavorite", StringUtils.mapToJson(params), new VolleyTool.HTTPListener() {
                @Override
                public <T> void onResponse(T response, int requestCode) {
                    CollectInfo info = (CollectInfo) response;
                    if (info.Status.equals("0")) {
                        iv_lovecollect.setBackgroundResource(R.mipmap.icon_love_click);
                        UIHelper.showToastSafe("收藏成功");
                        LoveSucceed = true;
                        // Flipped only after the server confirms, which keeps flag in step with
                        // the stored favorite.
                        flag = !flag;
                    } else {
                        UIHelper.showToastSafe(info.Message);
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error, int requestCode) {
                    UIHelper.showToastSafe("服务器连接错误");
                }
            }, 0, CollectInfo.class);
        }
    }

    /**
     * 取消收藏方法      state确定图片显示
     */
    public void deleteCollect(final int state){
        String USER_ID = ShareUtils.getString(UIHelper.getContext(), "USER_ID", "");
        if (USER_ID.equals("")) {
            UIHelper.showToastSafe("请登录后查看信息");
            startActivity(new Intent(UIHelper.getContext(), LoginActivity.class));
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("UserId",USER_ID);
            params.put("Id",movieId);
            params.put("Type", "2");
            VolleyTool.post("http://api.movieapp.example/api/android/User/RemoveFavorite", StringUtils.mapToJson(params), new VolleyTool.HTTPListener() {
                @Override
                public <T> void onResponse(T response, int requestCode) {
                    CollectInfo info = (CollectInfo) response;
                    if (info.Status.equals("0")) {
                        // Picks the empty heart that matches the background for that state.
                        // LoveSucceed is cleared, so scrolling goes back to swapping the heart
                        // icon.
                        if(state==QuietState){
                            iv_lovecollect.setBackgroundResource(R.mipmap.icon_love);
                        }
                        if(state==ScrollState){
                            iv_lovecollect.setBackgroundResource(R.mipmap.icon_love_black);
                        }
                        UIHelper.showToastSafe("取消收藏");
                        LoveSucceed = false;
                        flag = !flag;
                    } else {
                        UIHelper.showToastSafe(info.Message);
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error, int requestCode) {
                    UIHelper.showToastSafe("服务器连接错误");
                }
            }, 0, CollectInfo.class);
        }
    }

    class CinemaCommentAdapter extends MyListViewAdapter<CommitResult> {

        /**
         * Rows are built by the CinemaCommentHolder that getHolder returns; the list comes from
         * HotCommits.
         */
        public CinemaCommentAdapter(List<CommitResult> mListData) {
            super(mListData);
        }

        @Override
        public BaseHolder getHolder() {
            return new CinemaCommentHolder();
        }
    }
    class LoveClickListener implements View.OnClickListener {
        private int state;
        public LoveClickListener(int state) {
            this.state = state;
        }
        @Override
        public void onClick(View view) {
            // Forwards the stored state; a value other than the two constants does nothing.
            switch (state){
                case QuietState:
                    changeLoveState(QuietState);
                    break;
                case ScrollState:
                    changeLoveState(ScrollState);
                    break;
            }
        }
    }

    /**
     * 传回评论数据并刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the comments whenever the editor returns, whatever resultCode it set.
        if(requestCode==Constants.FIRST_REQUESTCODE){
            loadCommentData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActUtils to match the registration in onCreate.
        ActUtils.remove(this);
    }
}
