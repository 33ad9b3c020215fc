/*
 * Backs the home-page movie ListView. Each movie row gets a poster a third of the screen width
 * wide at a 7:10 shape, the movie's name and a rating, and an optional footer row can follow the
 * movies. Callers supply rows through setData and toggle the footer with setFootreViewEnable.
 * getCount and getView both read footerViewEnable, so the footer occupies position
 * mListData.size() only while it is enabled. The single FooterView is created lazily, reused for
 * every footer bind and reset to status 1 each time it is shown; setFooterViewStatus lets callers
 * change that status afterwards.
 */
package com.cybetix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.UIHelper;
import com.cybetix.view.FooterView;

import java.util.ArrayList;

/**
 * 主页电影列表适配器
 */
public class MovieAdapter extends BaseAdapter {
    /**
     * 15dp in pixels, used both as the row's top margin and as the side margin subtracted before
     * the width is split into thirds.
     */
    private int marginValue = UIHelper.dip2px(UIHelper.getContext(), 15);
    private Context mContext;
    private ArrayList<LauanchCrowdMovieInfo.Result> mListData;
    /**
     * Created on the first footer bind and kept for the adapter's life. Until then it is null, so
     * setFooterViewStatus does nothing.
     */
    private FooterView footerView;
    private String footerviewItem;
    private View.OnClickListener footerViewClickListener;
    private boolean footerViewEnable = false; //设置是否显示底部按钮

    public MovieAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<LauanchCrowdMovieInfo.Result> mListData) {
        this.mListData = mListData;
    }

    public ArrayList<LauanchCrowdMovieInfo.Result> getData() {
        return mListData;
    }

    public boolean isFooterViewEnable() {
        return footerViewEnable;
    }

    public void setFootreViewEnable(boolean isEnable) {
        footerViewEnable = isEnable;
    }

    public void setOnFooterViewClickListener(View.OnClickListener listener) {
        this.footerViewClickListener = listener;
    }

    /**
     * Reads the window's display width. getView casts mContext to Activity to call this, so the
     * footer needs an Activity context.
     */
    private int getDisplayWidth(Activity act) {
        Display dis = act.getWindowManager().getDefaultDisplay();
        return dis.getWidth();
    }


    @Override
    public int getCount() {
        // Throws if setData has not been called, because mListData starts as null. An enabled
        // footer takes one more row after the movies.
        return mListData.size() + (footerViewEnable ? 1 : 0);
    }

    /**
     * Returns the position itself rather than the movie; callers wanting the data use getData.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The footer takes the row after the last movie while it is enabled.
        if (footerViewEnable && position == mListData.size()) {
            if (footerView == null) {
                footerView = new FooterView(parent.getContext());
                // The footer spans the full display width and wraps its content height.
                AbsListView.LayoutParams pl = new AbsListView.LayoutParams(getDisplayWidth((Activity) mContext), AbsListView.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(pl);
            }
            //重置footerView状态
            setFooterViewStatus(1);
            return footerView;
        } else {
            ViewHolder holder;
            // The footer view carries no ViewHolder tag. If the list hands it back for reuse, a
            // fresh movie row is inflated instead of reading its tag.
            if (convertView == null || (convertView != null && convertView == footerView)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_movierating, parent, false);
                holder = new ViewHolder();
                holder.ll_margin = (LinearLayout) convertView.findViewById(R.id.ll_margin);
                holder.ll_zuiwai = (LinearLayout) convertView.findViewById(R.id.ll_zuiwai);
                holder.ratingbar_review = (RatingBar) convertView.findViewById(R.id.ratingbar_review);
                holder.iv_moviePic = (ImageView) convertView.findViewById(R.id.iv_moviepic);
                holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                holder.tv_movieName = (TextView) convertView.findViewById(R.id.tv_moviename);
                holder.tv_score1 = (TextView) convertView.findViewById(R.id.tv_score1);
                holder.tv_score2 = (TextView) convertView.findViewById(R.id.tv_score2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The poster params are edited in place and reapplied, so each bind recomputes the
            // same size from the current screen width.
            RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) holder.iv_moviePic.getLayoutParams();
            LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) holder.ll_margin.getLayoutParams();
            ll_params.topMargin = marginValue;
            holder.ll_margin.setLayoutParams(ll_params);
            // Example: on a 1080-pixel screen where 15dp is 45 pixels, the poster is 990 / 3 = 330
            // pixels wide and 330 * 10 / 7 = 471 pixels high. The integer division truncates
            // before 0.5f is added.
            int temp = UIHelper.getScreenWidth(UIHelper.getContext()) - marginValue * 2;
            rl_params.width = temp / 3;
            rl_params.height = (int) (rl_params.width * 10 / 7 + 0.5f);
            holder.iv_moviePic.setLayoutParams(rl_params);
            // The cover image shares the poster's params, so it overlays the same area.
            holder.iv_cover.setLayoutParams(rl_params);
            holder.ll_zuiwai.setGravity(Gravity.CENTER);

            // TODO: 评分逻辑处理
            holder.iv_moviePic.setImageResource(R.mipmap.empty_photo);
            // Only Name and Img are read from the movie; the rating bar and score text below are
            // set to fixed values.
            holder.tv_movieName.setText(mListData.get(position).Name);
            float score = 5.5f;
            holder.ratingbar_review.setRating(score);
            holder.tv_score1.setText("5.");
            holder.tv_score2.setText("5");
            // empty_photo was set directly above, so a recycled row drops its old poster at once.
            // This load call receives the same resource as its placeholder.
            ImageLoadUtil.loadImage(holder.iv_moviePic, mListData.get(position).Img, R.mipmap.empty_photo);
        }
        return convertView;
    }

    /**
     * Null until the footer has been bound once.
     */
    public FooterView getFooterView() {
        return footerView;
    }

    /**
     * 设置FooterView状态
     *
     * @param status
     */
    public void setFooterViewStatus(int status) {
        // Calls made before the footer exists are ignored, and getView overwrites any status with
        // 1 on each footer bind.
        if (footerView != null)
            footerView.setStatus(status);
    }


    /**
     * Caches the row's child views in the row's tag so recycled rows skip the lookups.
     */
    public static class ViewHolder {
        LinearLayout ll_margin;
        LinearLayout ll_zuiwai;
        RatingBar ratingbar_review;
        ImageView iv_moviePic;
        ImageView iv_cover;
        TextView tv_movieName;
        TextView tv_score1;
        TextView tv_score2;
    }
}
