/*
 * Shows a paged list of comments for either a movie or a cinema, chosen by the type extra, and
 * lets a logged-in user open the editor to add one. onCreate reads the id and type extras, wires
 * the views and binds an empty list to the adapter, and onResume then resets to page 0 and
 * requests it, so the list also refreshes after returning from the editor. Each response fills
 * mListData, which AllCommentAdapter renders, and reaching the end of the list calls loadMore to
 * fetch and append the next page.
 */
package com.cybetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cybetix.Constants;
import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.AllCinemaCommentBean;
import com.cybetix.domain.CommitResult;
import com.cybetix.holder.AllCinemaCommentHolder;
import com.cybetix.holder.BaseHolder;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ShareUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;
import com.cybetix.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCinemaCommentActivity extends Activity implements LoadMoreListView.OnLoadMore, View.OnClickListener {
    /**
     * Holds the movie id when type is 1 and the cinema id when type is 2; it is sent as the Id
     * parameter and handed to the editor under a key chosen by type.
     */
    private int cinemaId = -1;
    private LoadMoreListView mListView;
    List<CommitResult> mListData;
    AllCommentAdapter adapter;
    /**
     * Zero-based page number: onResume sets it back to 0, loadMore raises it and a failed later
     * request lowers it again.
     */
    private int pageIndex = 0;
    private int pageSize = 10;
    private int type = 1; // 查看电影评论时为1，查看影城评论时为2，默认查看电影评论
    private ImageView iv_public2;
    private TextView tv_public2, tv_public2r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_cinema_comment);
        // Both extras are required: getExtras() is dereferenced directly, and a missing int key
        // reads as 0, which gives the movie-comment labels in initData but the cinema branch in
        // onClick.
        cinemaId = this.getIntent().getExtras().getInt("id");
        type = getIntent().getExtras().getInt("type");
        // initView must run first because initListener and initData use the views it finds;
        // loading is left to onResume, which follows onCreate.
        initView();
        initListener();
        initData();

        ActUtils.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 0;
        loadNetworkData();
    }

    private void initView() {
        iv_public2 = (ImageView) findViewById(R.id.iv_public2);
        tv_public2 = (TextView) findViewById(R.id.tv_public2);
        tv_public2r = (TextView) findViewById(R.id.tv_public2r);
        mListView = (LoadMoreListView) findViewById(R.id.listView);
        mListView.setLoadMoreListen(this);
    }

    private void initData() {
        if (type == 2) {
            tv_public2.setText("评价");
            tv_public2r.setText("去评价");
        } else {
            tv_public2.setText("影评");
            tv_public2r.setText("发影评");
        }
        mListData = new ArrayList<CommitResult>();
        adapter = new AllCommentAdapter(mListData);
        mListView.setAdapter(adapter);
    }

    private void initListener() {
        iv_public2.setOnClickListener(this);
        tv_public2.setOnClickListener(this);
        tv_public2r.setOnClickListener(this);
    }

    private void loadNetworkData() {
        Map<String, String> params = new HashMap<String, String>();
        // One endpoint serves both kinds of comment, told apart by type; with pageIndex 2 and
        // pageSize 10 the request carries PageIndex=2 and PageSize=10.
        params.put("type", "" + type);
        params.put("Id", "" + cinemaId);
        params.put("PageIndex", "" + pageIndex);
        params.put("PageSize", "" + pageSize);
        VolleyTool.get(Constants.SERVER_URL + Constants.GET_ALL_MOIVE_COMMENT_URL, params, new VolleyTool.HTTPListener() {

            @Override
            public <T> void onResponse(T response, int requestCode) {
                // Called on every answered request, before the status check, so the list leaves
                // its loading state whatever the outcome.
                mListView.onLoadComplete();
                // The cast relies on AllCinemaCommentBean.class being passed as the response type
                // below.
                AllCinemaCommentBean commentBean = (AllCinemaCommentBean) response;
                if (commentBean.getStatus() == 0) {
                    ArrayList<CommitResult> result = commentBean.getResult();
                    // Page 0 replaces the list only when the server returned rows; an empty first
                    // page leaves the previous rows in place.
                    if (pageIndex == 0) {
                        if (result.size() != 0) {
                            mListData.clear();
                        }
                        mListData.addAll(result);
                    } else {
                        // Later pages append in arrival order; adding at index size() is the same
                        // as adding at the end.
                        for (int i = 0; i < commentBean.getResult().size(); i++) {
                            mListData.add(mListData.size(), commentBean.getResult().get(i));
                        }
                    }

                } else {
                    // A non-zero status shows the server's message and keeps the list; pageIndex
                    // is not stepped back here, so the next loadMore asks for the page after.
                    UIHelper.showToastSafe(commentBean.getMessage());
                }
                // Runs for both outcomes so the rows match mListData after every response.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                mListView.onLoadComplete();
                // A failed later page is asked for again by the next load-more.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                UIHelper.showToastSafe("服务器连接错误");
            }
        }, 0, AllCinemaCommentBean.class);
    }

    @Override
    public void loadMore() {
        // Raised before the request so loadNetworkData sends the new page number; onErrorResponse
        // steps it back on failure.
        pageIndex++;
        loadNetworkData();
    }

    /**
     * Supplies only the row holder; it shares mListData, so changing that list and calling
     * notifyDataSetChanged updates the rows.
     */
    class AllCommentAdapter extends MyListViewAdapter<CommitResult> {

        public AllCommentAdapter(List<CommitResult> list) {
            super(list);
        }

        @Override
        public BaseHolder getHolder() {
            return new AllCinemaCommentHolder();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public2:
                finish();
                break;
            case R.id.tv_public2r:
                // An empty stored USER_ID means no login, so the user is sent to LoginActivity
                // instead of the editor.
                String value = ShareUtils.getString(UIHelper.getContext(), Constants.USER_ID, "");
                if ("".equals(value)) {
                    UIHelper.showToastSafe("请登录后查看信息");
                    Intent intent = new Intent(UIHelper.getContext(), LoginActivity.class);
                    UIHelper.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AllCinemaCommentActivity.this, SendMovieCommentActivity.class);
                    intent.putExtra("type", type);
                    // The id goes under moiveId for movie comments and under cinemaId otherwise,
                    // matching what type says the id is; the list refreshes on return because
                    // onResume reloads page 0.
                    if (type == 1) {
                        intent.putExtra("moiveId", cinemaId);
                    } else {
                        intent.putExtra("cinemaId", cinemaId);
                    }
                    startActivityForResult(intent, Constants.FIRST_REQUESTCODE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the ActUtils.add made in onCreate.
        ActUtils.remove(this);
    }

}
