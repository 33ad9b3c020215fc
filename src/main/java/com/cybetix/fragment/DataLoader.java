/*
 * Fetches one page of movie results for a caller-supplied path and hands the list to a registered
 * OnCompletedListener. startLoading stores the parameters and path, and fillData then copies the
 * page keys into a new request map and issues the GET. The listener must be set beforehand because
 * both callbacks call it.
 */
package com.cybetix.fragment;

import com.android.volley.VolleyError;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**加载
 */
public class DataLoader {

    private OnCompletedListener completedListener;

    public void setOnCompletedListerner(OnCompletedListener completedListener) {
        this.completedListener = completedListener;
    }


    // 请求参数
    HashMap<String, String> mParams = new HashMap<>();
    /**
     * This path is appended directly to the fixed host in fillData, so it needs its own leading
     * slash.
     */
    private String connectionUrl;//连接URL

    // 保存参数后直接开始加载
    public void startLoading(HashMap<String, String> params, String connectionUrl) {
        mParams = params;
        this.connectionUrl = connectionUrl;
        // With null parameters nothing is requested and the listener is never called.
        if (mParams == null) {
            return;
        } else {
            fillData();
        }

    }

    public void fillData() {
        String pageIndex = mParams.get("pageIndex");
        String pageSize = mParams.get("pageSize");
        HashMap<String, String> params =new HashMap<>();
        // The keys are renamed to a capitalised form: pageIndex "2" is sent as PageIndex "2", and
        // a missing key puts null into the map.
        params.put("PageIndex",pageIndex);
        params.put("PageSize",pageSize);
        VolleyTool.get("http://api.movie-app.example"+connectionUrl,params, new VolleyTool.HTTPListener() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> void onResponse(T t,int requestCode) {
                LauanchCrowdMovieInfo bean = (LauanchCrowdMovieInfo) t;
                if(bean.Status.equals("0")){
                    List<LauanchCrowdMovieInfo.Result> mListData = new ArrayList<>();
                    mListData.addAll(bean.Result);
                    if (mListData == null) {
                        completedListener.onCompletedFailed("------------------faild");
                    } else {
                        completedListener.onCompletedSucceed(mListData);
                    }
                }else{
                    UIHelper.showToastSafe(bean.Message);
                }
            }
            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                completedListener.onCompletedFailed(error.toString());
            }
        }, 0, LauanchCrowdMovieInfo.class);

    }


    public interface OnCompletedListener {
        void onCompletedSucceed(List<LauanchCrowdMovieInfo.Result> Data);

        void getCount(int count);

        void onCompletedFailed(String errorMessage);
    }

}
