/*
 * Lists the current screenings page by page, with pull to refresh and loading of the next page
 * when the list is scrolled to its end. pageIndex is both the page sent to the server and the
 * request code, so an answer that arrives after a refresh has reset the index is ignored. Three
 * overlay frames show loading, empty and error states, and dismissAllState hides all three before
 * the right one is shown again.
 */
package com.cybetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.cybetix.Constants;
import com.cybetix.R;
import com.cybetix.activity.BeingCrowdFundingActivity;
import com.cybetix.domain.BeingCrowdMovieInfo;
import com.cybetix.holder.BePalyingHolder;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**热映中的点映界面
 */
public class BePlayingMovieFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, VolleyTool.HTTPListener {
    private View view;
    private SwipeRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * The adapter reads mListData directly, so every change to the list must be followed by
     * notifyDataSetChanged.
     */
    private PlayingAdapter adapter = new PlayingAdapter();
    private ArrayList<BeingCrowdMovieInfo.Result> mListData = new ArrayList<BeingCrowdMovieInfo.Result>();
    /**
     * The first page is 0; this value is sent to the server and also serves as the request code.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Set while a request is in flight, so scrolling cannot start a second next-page request at
     * the same time; onRefresh does not check it.
     */
    private boolean isLoading = false;
    private FrameLayout fl_empty, fl_error, fl_loding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = UIHelper.inflate(R.layout.fragment_crowdfud_moive);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.schedule_complete_round);
        mRefreshLayout.setOnRefreshListener(this);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        fl_empty = (FrameLayout) view.findViewById(R.id.fl_empty);
        fl_error = (FrameLayout) view.findViewById(R.id.fl_error);
        fl_loding = (FrameLayout) view.findViewById(R.id.fl_loding);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with 20 rows and position 19 the last one visible, 19 + 1 == 20, so
                // page 1 is asked for once the scroll stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading
                        && mLayoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    pageIndex++;
                    loadNetworkData();
                }
            }
        });
        // Retry hides the error frame, shows the loading frame and starts again from page 0.
        view.findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fl_error.setVisibility(View.GONE);
                fl_loding.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });
        fl_loding.setVisibility(View.VISIBLE);
        loadNetworkData();
        return view;
    }

    private void loadNetworkData() {
        isLoading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("pageSize", pageSize + "");
        // Passing the response class makes the answer arrive already parsed as
        // BeingCrowdMovieInfo.
        VolleyTool.get(Constants.SERVER_URL + Constants.ALL_ANTIPODE_IMP, params, this, pageIndex, BeingCrowdMovieInfo.class);
    }

    @Override
    public void onRefresh() {
        // When a refresh starts while a later page is still loading, that page's answer no longer
        // matches pageIndex and is dropped in onResponse.
        pageIndex = 0;
        loadNetworkData();
    }

    @Override
    public <T> void onResponse(T t, int requestCode) {
        // the answer to a page asked for before a refresh is dropped
        if (requestCode != pageIndex) return;
        // isLoading is cleared before the status check, so a failed answer also lets scrolling ask
        // again.
        isLoading = false;
        BeingCrowdMovieInfo info = (BeingCrowdMovieInfo) t;
        if (!"0".equals(info.Status)) {
            UIHelper.showToastSafe(info.Message);
            onErrorResponse(null, requestCode);
            return;
        }
        mRefreshLayout.setRefreshing(false);
        dismissAllState();
        // Page 0 replaces the rows; any later page is appended.
        if (pageIndex == 0) {
            mListData.clear();
        }
        mListData.addAll(info.Result);
        adapter.notifyDataSetChanged();
        // The empty frame shows only when there are no rows at all; an empty later page just tells
        // the user there are no more records.
        if (mListData.isEmpty()) {
            fl_empty.setVisibility(View.VISIBLE);
        } else if (info.Result.isEmpty()) {
            UIHelper.showToastSafe("没有更多记录");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, int requestCode) {
        // Errors for stale pages are ignored too, so they cannot undo the current index.
        if (requestCode != pageIndex) return;
        isLoading = false;
        // a failed next page is asked for again at the next scroll to the end
        if (pageIndex > 0) pageIndex--;
        mRefreshLayout.setRefreshing(false);
        dismissAllState();
        // The error frame shows only when there is nothing to show; a failed later page leaves the
        // loaded rows in place.
        if (mListData.isEmpty()) {
            fl_error.setVisibility(View.VISIBLE);
        }
    }

    private void dismissAllState() {
        fl_empty.setVisibility(View.GONE);
        fl_error.setVisibility(View.GONE);
        fl_loding.setVisibility(View.GONE);
    }

    /**
     * Rows of BePalyingHolder, as on the home page; a row opens the screening.
     */
    class PlayingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row view comes from the holder, and onBindViewHolder reads the holder back from
            // itemView's tag, so that tag has to be the BePalyingHolder.
            return new RecyclerView.ViewHolder(new BePalyingHolder().getRootView()) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // data is final because the click listener reads it; a new listener is set on every
            // bind, so a recycled view opens its current row.
            final BeingCrowdMovieInfo.Result data = mListData.get(position);
            BePalyingHolder holder = (BePalyingHolder) viewHolder.itemView.getTag();
            holder.setPosition(position);
            holder.setData(data);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
                    Bundle bundle = new Bundle();
                    // The screening screen receives the id and the image address under these keys.
                    bundle.putString("MOVIE_ID", data.Id);
                    bundle.putString("IMAGE_URL", data.Img);
                    intent.putExtras(bundle);
                    UIHelper.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }
    }
}
