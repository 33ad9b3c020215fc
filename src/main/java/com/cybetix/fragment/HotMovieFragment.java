/*
 * Loads movies page by page over HTTP into a three-column grid, with pull-to-refresh, automatic
 * loading of the next page when scrolling stops at the end, a retry button, and loading, empty and
 * error overlays. pageIndex is both the page requested and the request code, so the callbacks
 * discard answers for any page other than the current one. The first page replaces the list with a
 * full redraw, while later pages are appended and announced as an inserted range. isLoading is set
 * before each request and cleared by an accepted answer, which keeps scroll events from stacking
 * requests.
 */
package com.cybetix.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.cybetix.R;
import com.cybetix.adapter.MovieItemsAdapter;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**火热的电影界面
 */
public class HotMovieFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,VolleyTool.HTTPListener {
    private View view;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private MovieItemsAdapter adapter;
    private ArrayList<LauanchCrowdMovieInfo.Result> mListData;
    /**
     * Current zero-based page: the scroll listener raises it, refresh and retry reset it to 0, and
     * a failed load above page 0 lowers it again.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private GridLayoutManager mGridLayoutManager;
    private FrameLayout fl_empty, fl_error, fl_loding;
    private Button btn_restart;
    /**
     * Set when the views are built and cleared by the first answer with status "0"; the error
     * overlay is shown only while it is still set.
     */
    private boolean isIn=false;
    /**
     * Guards loading more items: it stays true from each request until an accepted answer or
     * failure arrives for the current page.
     */
    private boolean isLoading=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        view = UIHelper.inflate(R.layout.fragment_crowdfud_moive);
        initView();
        addListener();
        // The order matters: views are looked up first, then listeners are attached, the adapter
        // and loading overlay are set up, and only then is page 0 requested.
        initData();
        loadNetworkData();
        return view;
    }

    private void initView() {
        isIn=true;
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(
                R.color.schedule_complete_round);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        fl_empty = (FrameLayout) view.findViewById(R.id.fl_empty);
        fl_error = (FrameLayout) view.findViewById(R.id.fl_error);
        fl_loding = (FrameLayout) view.findViewById(R.id.fl_loding);
        btn_restart = (Button) view.findViewById(R.id.btn_restart);

    }

    private void initData() {
        mListData = new ArrayList<LauanchCrowdMovieInfo.Result>();
        adapter = new MovieItemsAdapter(getActivity());
        adapter.setData(mListData);
        mRecyclerView.setAdapter(adapter);
        fl_error.setVisibility(View.GONE);
        fl_loding.setVisibility(View.VISIBLE);
    }

    private void loadNetworkData() {
        isLoading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        VolleyTool.get("http://api.movie-app.example/api/android/MovieManage/GetAllPopularity", params, this,
                pageIndex, LauanchCrowdMovieInfo.class);

    }

    private void addListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This triggers when scrolling settles with the final item visible: with 40 items
                // and a last visible position of 39, 39 + 1 == 40, so pageIndex moves from 1 to 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading
                        && mGridLayoutManager
                        .findLastVisibleItemPosition() + 1 == adapter
                        .getItemCount()) {
                    pageIndex++;
                    loadNetworkData();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        btn_restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                fl_error.setVisibility(View.GONE);
                fl_loding.setVisibility(View.VISIBLE);
                loadNetworkData();
            }
        });

    }




    @Override
    public void onRefresh() {
        // A refresh restarts from page 0; any answer still due for an older page carries a
        // different request code and is ignored.
        pageIndex = 0;
        loadNetworkData();
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // the answer to a page asked for before a refresh is dropped
        if (requestCode != pageIndex) return;
        isLoading = false;
        LauanchCrowdMovieInfo bsBean = (LauanchCrowdMovieInfo) t;
        if ("0".equals(bsBean.Status)) {
            isIn=false;
            if(bsBean.Result.size()==0){
                dismissAllState();
                mRefreshLayout.setRefreshing(false);
                // With nothing returned, page 0 empties the grid and shows the empty overlay,
                // while a later page keeps the loaded items and shows a toast.
                if (pageIndex == 0) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                }
                if(adapter.getData().size()==0){
                    fl_empty.setVisibility(View.VISIBLE);
                }else{
                    UIHelper.showToastSafe("没有更多记录");
                }
            }else{
                if (pageIndex == 0) {
                    if(mRefreshLayout.isShown()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                    adapter.getData().clear();
                    adapter.getData().addAll(0, bsBean.Result);
                    adapter.notifyDataSetChanged();
                } else {
                    if (bsBean.Result.size() > 0) {
                        // The count before appending is the first new position: 20 items plus 20
                        // new ones are reported as inserted at position 20 with a count of 20.
                        int startPosition = adapter.getItemCount();
                        adapter.getData().addAll(bsBean.Result);
                        adapter.notifyItemRangeInserted(startPosition, bsBean.Result.size());
                    }
                }
                dismissAllState();
            }
        }else{
            UIHelper.showToastSafe(bsBean.Message);
            // The failure path reuses the same request code so that its page check passes and the
            // page is rolled back.
            onErrorResponse(null, requestCode);
        }
    }

    private void dismissAllState(){
        fl_empty.setVisibility(View.GONE);
        fl_error.setVisibility(View.GONE);
        fl_loding.setVisibility(View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        if (requestCode != pageIndex) return;
        isLoading = false;
        // a failed next page is asked for again at the next scroll to the end
        if (pageIndex > 0) pageIndex--;
        dismissAllState();
        mRefreshLayout.setRefreshing(false);
        if(isIn)
            fl_error.setVisibility(View.VISIBLE);
    }
}
