/*
 * Builds the home screen, filling four sections from separate VolleyTool GET requests: a carousel,
 * a list of theme activity images, a hot screening list and an upcoming crowdfunding grid.
 * initEmptyData gives each adapter an empty list, and every callback clears and refills that same
 * list in place before notifying its adapter. onCreate loads the carousel, grid and activities at
 * once, while the hot screening list first waits for the location result, which stores coordinates
 * that initListData reads. Three overlays (loading, error, empty) are hidden by any successful
 * non-empty load. The empty overlay appears only if all three empty flags are set when the delayed
 * handler message runs. Scroll callbacks keep copies of the section headers pinned to the top, and
 * pull-to-refresh and retry reload all four sections.
 */
package com.cybetix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.ActivityBean;
import com.cybetix.domain.BeingCrowdMovieInfo;
import com.cybetix.domain.CarualInfo;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.holder.BaseHolder;
import com.cybetix.holder.BePalyingHolder;
import com.cybetix.holder.HomeGridHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.AutoMeasureGridView;
import com.cybetix.view.AutoMeasureListView;
import com.cybetix.view.ManualScrollView;
import com.cybetix.view.TipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页的页面的
 */
public class HomeActivity extends BaseActivity implements ManualScrollView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener,
        BDLocationListener {

    private AutoMeasureListView lv_home;
    private AutoMeasureGridView grid_home;
    /**
     * hAdapter feeds lv_home from result_BeingCrowd, and hgAdapter feeds grid_home from
     * result_LauanchCrowd; both are built once in initEmptyData.
     */
    private HomeListAdapter hAdapter;
    private HomeGridAdapter hgAdapter;
    private CarouselsAdapter myAdapter;
    private boolean flag;
    /**
     * The same list instance is shared by CarouselsAdapter, ImageClickListener, the page-change
     * listener and addPoint, so it is only cleared and refilled, never reassigned.
     */
    private List<CarualInfo.Result> carual_result;
    private ArrayList<ActivityBean.Activity> activtesUrl;
    private ActivityAdapter adapter;
    private LinearLayout carousel_points;
    /**
     * Index of the one enabled dot in carousel_points; onPageSelected moves it and addPoint resets
     * it to 0 whenever the dots are rebuilt.
     */
    private int initPosition = 0;
    /**
     * Receives only the single delayed message sent from onCreate, so judgeNoData runs once, five
     * seconds after creation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            judgeNoData();
        }
    };


    /**
     * Set by the grid (isCrowdEmpty), hot screening (isAnipodeEmpty) and carousel (isCaroualEmpty)
     * callbacks when a status-0 response has no items; judgeNoData reads and then resets them.
     */
    private boolean isCrowdEmpty;
    private boolean isAnipodeEmpty;
    private boolean isCaroualEmpty;
    private RelativeLayout home_beplaying;
    private RelativeLayout home_oldreview;
    /**
     * home_fake and home_otherfake are second copies of the home_beplaying and home_oldreview
     * headers; onScroll moves them so each sticks to the top once its real header scrolls past.
     */
    private RelativeLayout home_fake;
    private RelativeLayout home_otherfake;
    /**
     * Overlays for loading, error and no data; dismissAllState hides all three together.
     */
    private FrameLayout fl_loding;
    private FrameLayout fl_error;
    private FrameLayout fl_empty;
    private Button btn_restart;
    private ManualScrollView sl_home;
    private AutoMeasureListView lv_activity;
    private TextView tvActivity_1;
    private TextView tvActivity;
    public static final String CLICKALL = "CLICKALL";
    private TextView tvLocation;
    /**
     * Set true by onRefresh and never cleared here, so after the first pull-to-refresh every error
     * callback takes its refresh branch.
     */
    private boolean isRefresh = false;
    private SwipeRefreshLayout swipe_home_widget;
    private List<LauanchCrowdMovieInfo.Result> result_LauanchCrowd;
    private List<BeingCrowdMovieInfo.Result> result_BeingCrowd;
    private ViewPager vp_carousel;
    private LinearLayout ll_anipode_all;
    private LinearLayout ll_review_all;
    private LocationClient mLocationClient;
    private NetBroadCastReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ActUtils.add(this);
        initView();
        // Must run before initData: the callbacks call clear() and addAll() on these lists, which
        // would be null without it.
        initEmptyData();
        fl_error.setVisibility(View.GONE);
        fl_loding.setVisibility(View.VISIBLE);
        initData();
        registerNet();
        addListener();
        // The hot screening list is not part of initData; it is first requested from
        // onReceiveLocation, after the location attempt ends.
        bdLocation();
        // Five seconds gives the requests time to set the empty flags; a flag set after this
        // message runs is never checked.
        handler.sendEmptyMessageDelayed(0, 5 * 1000);
        showPopupWindow();
    }

    /**
     * 初始化空数据
     */
    private void initEmptyData() {
        //初始化轮播图空数据
        carual_result = new ArrayList<>();
        // Each adapter keeps a reference to the list passed here, so filling the field later is
        // what changes what the adapter shows.
        myAdapter = new CarouselsAdapter(carual_result);
        vp_carousel.setAdapter(myAdapter);
        //初始化活动图的数据
        activtesUrl = new ArrayList<>();
        adapter = new ActivityAdapter(activtesUrl);
        lv_activity.setAdapter(adapter);
        //热映中
        result_BeingCrowd = new ArrayList<>();
        hAdapter = new HomeListAdapter(result_BeingCrowd);
        lv_home.setAdapter(hAdapter);
        //待映中
        result_LauanchCrowd = new ArrayList<>();
        hgAdapter = new HomeGridAdapter(result_LauanchCrowd);
        grid_home.setAdapter(hgAdapter);
    }

    /**
     * 百度定位
     */
    private void bdLocation() {
        mLocationClient = new LocationClient(this);
        // Options must be set before start(); onReceiveLocation also stops the client after its
        // first result.
        initLocation();
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
    }

    /**
     * 首次进入时显示提示对话框
     */
    private void showPopupWindow() {
        // The "isTip1" preference is written as soon as the dialog is shown, so the tip appears
        // only on the first launch while that preference stays stored.
        if (!ShareUtils.getBoolean(UIHelper.getContext(), "isTip1", false)) {
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.setTipBackground1(R.mipmap.js_01);
            tipDialog.setTipBackground2(R.mipmap.js_02);
            tipDialog.show();
            ShareUtils.putBoolean(this, "isTip1", true);
        }
    }

    /**
     * 判断是否显示没有数据
     */
    private void judgeNoData() {
        // The activity section has no flag, so an empty activity list alone never shows the empty
        // view. For example, if the carousel and grid come back empty but the hot list has items,
        // isAnipodeEmpty stays false and nothing changes here; that list's callback has already
        // hidden the loading view.
        if (isCrowdEmpty && isAnipodeEmpty && isCaroualEmpty) {
            fl_loding.setVisibility(View.GONE);
            fl_empty.setVisibility(View.VISIBLE);
            // Resetting the flags means a later check would need all three sections to report
            // empty again.
            isCrowdEmpty = false;
            isAnipodeEmpty = false;
            isCaroualEmpty = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen can set "Main" to ask for a reload; it is reset to false on each resume,
        // so one request causes one reload.
        if (ShareUtils.getBoolean(UIHelper.getContext(), "Main", false)) {
            initData();
        }
        ShareUtils.putBoolean(UIHelper.getContext(), "Main", false);
    }

    /**
     * 注册网络广播
     */
    private void registerNet() {
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens for connectivity changes until onDestroy unregisters it.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetBroadCastReceiver();
        registerReceiver(receiver, intentFilter);
    }

    /**
     * 添加监听
     */
    private void addListener() {
        sl_home.setOnScrollListener(this);
        // Runs after every layout pass, so the pinned headers get placed even before any scroll
        // and again after lists fill and the content height changes.
        findViewById(R.id.parent_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(sl_home.getScrollY());
            }
        });
        swipe_home_widget.setOnRefreshListener(this);
        //点击部分的点击事件
        home_beplaying.setOnClickListener(this);
        home_oldreview.setOnClickListener(this);
        home_fake.setOnClickListener(this);
        home_otherfake.setOnClickListener(this);
        btn_restart.setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        // While a finger moves over the carousel, pull-to-refresh is disabled so a horizontal
        // swipe is not taken as a pull. It is turned back on at up or cancel. Returning false lets
        // the ViewPager still handle the touch.
        vp_carousel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        swipe_home_widget.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        swipe_home_widget.setEnabled(false);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The real header and its pinned copy send the same CLICKALL broadcast: position 0 for
            // the hot screening header and 1 for the upcoming one.
            case R.id.home_beplaying:
            case R.id.home_fake:
                Intent intent1 = new Intent();
                intent1.setAction(CLICKALL);
                intent1.putExtra("position", 0);
                sendBroadcast(intent1);
                break;
            case R.id.home_oldreview:
            case R.id.home_otherfake:
                Intent intent2 = new Intent();
                intent2.setAction(CLICKALL);
                intent2.putExtra("position", 1);
                sendBroadcast(intent2);
                break;
            case R.id.ll_location:
                Intent intent = new Intent(this, LocationPOIActivity.class);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent, 1);
                break;
            // Retry hides the error view, shows loading, and reloads the three sections that
            // initData covers and the hot screenings list, as onRefresh does.
            case R.id.btn_restart:
                fl_error.setVisibility(View.GONE);
                fl_loding.setVisibility(View.VISIBLE);
                initData();
                initListData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful pick, initListData reads the stored coordinates again, and the label
        // shows the stored district, falling back to 北京.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initListData();
            tvLocation.setText(ShareUtils.getString(this, "District", "北京"));
        }
    }

    /**
     * 控件的初始化
     */
    private void initView() {
        tvLocation = (TextView) findViewById(R.id.tv_current_location);
        lv_activity = (AutoMeasureListView) findViewById(R.id.lv_activity);
        tvActivity = (TextView) findViewById(R.id.tv_home_activity);
        tvActivity_1 = (TextView) findViewById(R.id.tv_home_activity_1);
        swipe_home_widget = (SwipeRefreshLayout) findViewById(R.id.swipe_home_widget);
        swipe_home_widget.setColorSchemeResources(R.color.schedule_complete_round);
        sl_home = (ManualScrollView) findViewById(R.id.sl_home);
        lv_home = (AutoMeasureListView) findViewById(R.id.lv_home);
        grid_home = (AutoMeasureGridView) findViewById(R.id.grid_home);
        // Keeps the auto-measuring list and grid inside the scroll view from taking focus.
        lv_home.setFocusable(false);
        grid_home.setFocusable(false);
        //遍历布局文件
        vp_carousel = (ViewPager) findViewById(R.id.vp_carousel);
        carousel_points = (LinearLayout) findViewById(R.id.carousel_point);
        //部分布局以及点击
        home_beplaying = (RelativeLayout) findViewById(R.id.home_beplaying);
        home_oldreview = (RelativeLayout) findViewById(R.id.home_oldreview);
        home_fake = (RelativeLayout) findViewById(R.id.home_fake);
        home_otherfake = (RelativeLayout) findViewById(R.id.home_otherfake);
        // Section headers and the activity title stay hidden until their data arrives; the success
        // callbacks make them visible.
        home_beplaying.setVisibility(View.GONE);
        home_oldreview.setVisibility(View.GONE);
        home_fake.setVisibility(View.GONE);
        home_otherfake.setVisibility(View.GONE);
        tvActivity.setVisibility(View.GONE);
        ll_anipode_all = (LinearLayout) findViewById(R.id.ll_anipode_all);
        ll_review_all = (LinearLayout) findViewById(R.id.ll_review_all);
        fl_empty = (FrameLayout) findViewById(R.id.fl_empty);
        fl_error = (FrameLayout) findViewById(R.id.fl_error);
        fl_loding = (FrameLayout) findViewById(R.id.fl_loding);
        btn_restart = (Button) findViewById(R.id.btn_restart);
        tvLocation.setText(ShareUtils.getString(this, "District", "北京"));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Requests are sent in this order, but their callbacks may return in any order, and each
        // one clears the refresh spinner.
        initcaroualData(); //轮播图
        initGridData();    //待映中
        initActivityData(); //活动
    }

    /**
     * 初始化活动图片数据
     */
    private void initActivityData() {
        // This callback compares an int status with 0, while the other sections compare a String
        // Status with "0". It never touches the overlays or the empty flags, and an error only
        // stops the spinner.
        VolleyTool.get("http://api.movie.example/api/android/MovieManage/GetThemeActivityList", null, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int requestCode) {
                swipe_home_widget.setRefreshing(false);
                ActivityBean activityBean = (ActivityBean) response;
                if (activityBean.getStatus() == 0) {
                    activtesUrl.clear();
                    activtesUrl.addAll(activityBean.getResult());
                    adapter.notifyDataSetChanged();
                    // Clicking a row opens an ACTION_VIEW intent on the URI parsed from that
                    // item's getMoveName() value, read from activtesUrl at click time.
                    lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(activtesUrl.get(position).getMoveName());
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    });
                    lv_activity.setFocusable(false);
                    // The floating activity title is shown only after a successful load.
                    tvActivity.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(HomeActivity.this, activityBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                swipe_home_widget.setRefreshing(false);
            }
        }, 0, ActivityBean.class);
    }

    @Override
    public void onScroll(int scrollY) {
        // Each pinned copy's top is the larger of the scroll offset and its real header's top. For
        // example, with the real header at 800: scrollY 300 gives 800, sitting over the real
        // header, and scrollY 1000 gives 1000, the top of the visible area.
        int dissY1 = Math.max(scrollY, home_beplaying.getTop());
        // layout() places the view directly without a layout request, so the parent's next pass
        // can move it; the global layout listener in addListener applies the position again.
        home_fake.layout(0, dissY1, home_fake.getWidth(), dissY1 + home_fake.getHeight());
        int dissY2 = Math.max(scrollY, home_oldreview.getTop());
        home_otherfake.layout(0, dissY2, home_otherfake.getWidth(), dissY2 + home_otherfake.getHeight());
        // The activity title follows the same rule, tracking the top of tvActivity_1.
        int dissY3 = Math.max(scrollY, tvActivity_1.getTop());
        tvActivity.layout(0, dissY3, tvActivity.getWidth(), dissY3 + tvActivity.getHeight());
    }

    private void initListData() {
        // Coordinates are stored as strings, and "0" is the default when none are stored.
        String latitude = ShareUtils.getString(this, "Latitude", "0");
        String longitude = ShareUtils.getString(this, "Longitude", "0");
        HashMap<String, String> params = new HashMap<>();
        String url;
        // If either value is "0", the plain endpoint is used with no parameters; otherwise the LBS
        // endpoint gets Lat and Long. For example, Latitude "39.9" with Longitude "0" still takes
        // the plain endpoint.
        if ("0".equals(latitude) || "0".equals(longitude)) {
            url = "http://api.movie.example/api/android/MovieManage/GetHotScreening";
        } else {
            url = "http://api.movie.example/api/android/MovieManage/GetHotScreeningForLBS";
            params.put("Lat", latitude);
            params.put("Long", longitude);
        }

        //热映中部分布局
        VolleyTool.get(url, params, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int requestCode) {
                swipe_home_widget.setRefreshing(false);
                BeingCrowdMovieInfo info = (BeingCrowdMovieInfo) response;
                if (info.Status.equals("0")) {
                    result_BeingCrowd.clear();
                    result_BeingCrowd.addAll(info.Result);
                    // An empty list only sets isAnipodeEmpty; the header stays hidden and the
                    // overlays are left for judgeNoData.
                    if (result_BeingCrowd.size() == 0) {
                        isAnipodeEmpty = true;
                    } else {
                        hAdapter.notifyDataSetChanged();
                        // Both the real and pinned headers are shown, so onScroll has a visible
                        // copy to move.
                        home_beplaying.setVisibility(View.VISIBLE);
                        home_fake.setVisibility(View.VISIBLE);
                        dismissAllState();
                    }
                } else {
                    UIHelper.showToastSafe(info.Message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                swipe_home_widget.setRefreshing(false);
                // Before any refresh, only the error view is shown. After a refresh, every overlay
                // is hidden first, so loading or empty views do not stay next to the error.
                if (!isRefresh) {
                    fl_error.setVisibility(View.VISIBLE);
                } else {
                    dismissAllState();
                    fl_error.setVisibility(View.VISIBLE);
                }
            }
        }, 0, BeingCrowdMovieInfo.class);
        // The listener is set again on every call. The clicked position indexes result_BeingCrowd,
        // whose Id and Img go out as MOVIE_ID and IMAGE_URL.
        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MOVIE_ID", result_BeingCrowd.get(position).Id);
                bundle.putString("IMAGE_URL", result_BeingCrowd.get(position).Img);
                intent.putExtras(bundle);
                UIHelper.startActivity(intent);
            }
        });
    }

    private void initGridData() {
        //待映中布局
        VolleyTool.get("http://api.movie.example/api/android/MovieManage/GetHotStartCrowdfunding", null, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int requestCode) {
                swipe_home_widget.setRefreshing(false);
                LauanchCrowdMovieInfo bean = (LauanchCrowdMovieInfo) response;
                if (bean.Status.equals("0")) {
                    result_LauanchCrowd.clear();
                    result_LauanchCrowd.addAll(bean.Result);
                    // Mirrors the hot screening callback, but an empty result sets isCrowdEmpty,
                    // and a non-empty one shows the upcoming headers.
                    if (result_LauanchCrowd.size() == 0) {
                        isCrowdEmpty = true;
                    } else {
                        hgAdapter.notifyDataSetChanged();
                        home_oldreview.setVisibility(View.VISIBLE);
                        home_otherfake.setVisibility(View.VISIBLE);
                        dismissAllState();
                    }
                } else {
                    UIHelper.showToastSafe(bean.Message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                swipe_home_widget.setRefreshing(false);
                if (!isRefresh) {
                    fl_error.setVisibility(View.VISIBLE);
                } else {
                    dismissAllState();
                    fl_error.setVisibility(View.VISIBLE);
                }
            }
        }, 0, LauanchCrowdMovieInfo.class);
        // The clicked position indexes result_LauanchCrowd and opens LaunchCrowdFundingActivity
        // with the same two extras.
        grid_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UIHelper.getContext(), LaunchCrowdFundingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("MOVIE_ID", result_LauanchCrowd.get(position).Id);
                bundle.putString("IMAGE_URL", result_LauanchCrowd.get(position).Img);
                intent.putExtras(bundle);
                UIHelper.startActivity(intent);
            }
        });
    }

    /**
     * 初始化轮播图
     */
    private void initcaroualData() {
        VolleyTool.get("http://api.movie.example/api/android/MovieManage/GetSlideshowList", null, new VolleyTool.HTTPListener() {
            @Override
            public <T> void onResponse(T response, int requestCode) {
                swipe_home_widget.setRefreshing(false);
                CarualInfo info = (CarualInfo) response;
                if (info.Status.equals("0")) {
                    // Unlike the other sections, an empty carousel result leaves carual_result as
                    // it was, because the clear happens only in the non-empty branch.
                    if (info.Result.size() == 0) {
                        isCaroualEmpty = true;
                    } else {
                        carual_result.clear();
                        carual_result.addAll(info.Result);
                        myAdapter.notifyDataSetChanged();
                        dismissAllState();
                        // The dots are built after the list is refilled, so their count matches
                        // carual_result.size().
                        addPoint();
                    }
                } else {
                    UIHelper.showToastSafe(info.Message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                swipe_home_widget.setRefreshing(false);
                if (!isRefresh) {
                    fl_error.setVisibility(View.VISIBLE);
                } else {
                    dismissAllState();
                    fl_error.setVisibility(View.VISIBLE);
                }
            }
        }, 0, CarualInfo.class);
        //设置轮播图的滑动事件
        vp_carousel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getCount equals the list size, so the modulo leaves the position unchanged
                // within range. For example, with 3 items, page 2 gives 2.
                int selectPosition = position % carual_result.size();
                // Turning off the old dot before turning on the new one keeps exactly one dot
                // enabled.
                carousel_points.getChildAt(initPosition).setEnabled(false);
                carousel_points.getChildAt(selectPosition).setEnabled(true);
                initPosition = selectPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * True until the first dot build, which forces that build even if the counts already match.
     */
    private boolean isLoad = true;

    private void addPoint() {
        // Dots are added on the first non-empty carousel load and made again when a refresh
        // changes the item count, so each item has its dot.
        if (isLoad || carousel_points.getChildCount() != carual_result.size()) {
            carousel_points.removeAllViews();
            for (int i = 0; i < carual_result.size(); i++) {
                View view = new View(this);
                view.setBackgroundResource(R.drawable.all_point);
                // Sizes are raw pixels: each dot is 15×15 with a 15 px gap before every dot but
                // the first. For example, 3 items give a row of 15 + 30 + 30 = 75 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
                if (i != 0) {
                    params.leftMargin = 15;
                }
                // Every dot starts disabled; after the loop only dot 0 is enabled, and
                // initPosition is reset to match it.
                view.setEnabled(false);
                view.setLayoutParams(params);
                carousel_points.addView(view);
            }
            initPosition = 0;
            carousel_points.getChildAt(initPosition).setEnabled(true);
            isLoad = false;
        }
    }

    /**
     * Keeps the page index from creation and reads ImgLink from carual_result only at click time,
     * so it uses whatever the list holds when the page is tapped.
     */
    class ImageClickListener implements View.OnClickListener {
        private int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String imgLink = carual_result.get(position).ImgLink;
            Intent intent = new Intent(UIHelper.getContext(), CarouselActivity.class);
            intent.putExtra("imgLink", imgLink);
            startActivity(intent);
        }
    }

    /**
     * 对于全部消失的再现，错误动画以及空动画的隐藏
     */
    public void dismissAllState() {
        // Called by each non-empty successful load and, during a refresh, before the error view is
        // shown.
        fl_empty.setVisibility(View.GONE);
        fl_error.setVisibility(View.GONE);
        fl_loding.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Reloads all four sections, including the hot screening list, which initData leaves out.
        isRefresh = true;
        initData();
        initListData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        // Undoes the registerReceiver call from registerNet; the location listener is removed and
        // the client stopped before the activity leaves ActUtils.
        unregisterReceiver(receiver);
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        ActUtils.remove(this);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Stopping on the first result, whatever its outcome, matches the single-fix option set in
        // initLocation.
        mLocationClient.stop();
        int code = bdLocation.getLocType();
        Log.e("error code===", code + "");
        // A location type above TypeNetWorkLocation, or one of the four listed codes, counts as a
        // failure. In that case the label falls back to the stored district and the stored
        // coordinates stay as they were.
        if (code > BDLocation.TypeNetWorkLocation || code == 62 || code == 63 || code == 67 || code == 68) {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            tvLocation.setText(ShareUtils.getString(this, "District", "北京"));
        } else {
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            String district = bdLocation.getAddress().district;
            Log.e("Latitude===", latitude + "");
            Log.e("Longitude===", longitude + "");
            // Saved as decimal strings, which initListData later compares with "0".
            ShareUtils.putString(this, "Latitude", latitude + "");
            ShareUtils.putString(this, "Longitude", longitude + "");
            ShareUtils.putString(this, "District", district);
            tvLocation.setText(district);
        }

        // Runs on success and on failure, so the hot screening list loads with either the new or
        // the previously stored coordinates.
        initListData();
    }

    /**
     * 配置百度定位参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回的定位结果坐标系
        option.setScanSpan(0);//仅定位一次
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationDescribe(true);//需要位置描述信息
        option.setIsNeedLocationPoiList(true);//需要POI结果
        mLocationClient.setLocOption(option);
    }

    class CarouselsAdapter extends PagerAdapter {

        /**
         * Holds the same list object as carual_result, so getCount follows every refill.
         */
        private List<CarualInfo.Result> results;
        /**
         * Overwritten by each instantiateItem call, so these fields only ever point to the most
         * recently built page.
         */
        private View view;
        private ImageView iv;

        public CarouselsAdapter(List<CarualInfo.Result> results) {
            this.results = results;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.iv_carousel, container, false);
            iv = (ImageView) view.findViewById(R.id.iv_carousel_pic);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoadUtil.loadImage(iv, results.get(position).Img, R.mipmap.empty_photo);
            container.addView(iv);
            // Each page gets its own listener bound to its position.
            iv.setOnClickListener(new ImageClickListener(position));
            // The returned ImageView is the key that isViewFromObject compares by identity and
            // that destroyItem removes.
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    class ActivityAdapter extends MyListViewAdapter<ActivityBean.Activity> {

        public ActivityAdapter(List<ActivityBean.Activity> mListData) {
            super(mListData);
        }

        @Override
        public BaseHolder getHolder() {
            // Each holder builds its row view in code rather than from a layout.
            return new ActivityHolder();
        }
    }

    private class ActivityHolder extends BaseHolder<ActivityBean.Activity> {

        private NetworkImageView imageView;

        @Override
        public View initView() {
            // The height is half the screen width minus one padding. For example, on a 1080 px
            // wide screen where dip2px gives 45, the height is 540 − 45 = 495 px.
            imageView = new NetworkImageView(HomeActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int padding = UIHelper.dip2px(HomeActivity.this, 15);
            //由于有padding，减去2padding
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    UIHelper.getScreenWidth(HomeActivity.this) / 2 - padding);
            imageView.setPadding(padding, 0, padding, 0);
            imageView.setLayoutParams(params);

            return imageView;
        }

        @Override
        public void refreshView() {
            // The placeholder is set before the URL, so it shows while the image loads or if the
            // load fails.
            imageView.setDefaultImageResId(R.mipmap.empty_photo);
            imageView.setImageUrl(getData().getImageUrl(), VolleyTool.getImageLoader());
        }
    }

    class HomeListAdapter extends MyListViewAdapter<BeingCrowdMovieInfo.Result> {

        public HomeListAdapter(List<BeingCrowdMovieInfo.Result> mListData) {
            super(mListData);
        }

        @Override
        public BaseHolder getHolder() {
            // Rows of the hot screening list are built and filled by BePalyingHolder.
            return new BePalyingHolder();
        }

    }

    class HomeGridAdapter extends MyListViewAdapter<LauanchCrowdMovieInfo.Result> {

        public HomeGridAdapter(List<LauanchCrowdMovieInfo.Result> mListData) {
            super(mListData);
        }

        @Override
        public BaseHolder getHolder() {
            // Cells of the upcoming grid are built and filled by HomeGridHolder.
            return new HomeGridHolder();
        }


    }

    /**
     * 定义广播接受者，注册网络变化的广播，接受网络变化状态
     */
    class NetBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On each connectivity broadcast, looks up the mobile and Wi-Fi network info. The
            // condition holds when neither is connected, and a null info counts as not connected.
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected()))) {
            }
        }
    }
}
