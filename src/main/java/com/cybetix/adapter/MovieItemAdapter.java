/*
 * Binds a list of movies to item_movierating rows for a ListView, with no footer. Each row gets a
 * poster a third of the screen width wide at a 7:10 shape, the movie name, a fixed rating, and the
 * poster loaded from the movie's Img. Recycled rows reuse their tagged ViewHolder instead of
 * looking up views again.
 */
package com.cybetix.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

public class MovieItemAdapter extends BaseAdapter {
    /**
     * 15dp in pixels, used as each row's top margin and as the side margin in the poster width.
     */
    private int marginValue = UIHelper.dip2px(UIHelper.getContext(), 15);
    /**
     * Starts empty so that a null list passed to the constructor gives a zero-row adapter instead
     * of failing in getCount.
     */
    private List<LauanchCrowdMovieInfo.Result> mList = new ArrayList<>();
    /**
     * Reassigned on every getView call to the holder of the row being bound; it keeps no state
     * between rows.
     */
    private ViewHolder holder;

    public MovieItemAdapter(List<LauanchCrowdMovieInfo.Result> mList) {
        if (mList != null) {
            this.mList = mList;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the movie itself, unlike getItemId, which returns the position.
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflated through UIHelper without a parent. The tag set below lets later reuses skip
            // the view lookups.
            convertView = UIHelper.inflate(R.layout.item_movierating);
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
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) holder.iv_moviePic.getLayoutParams();
        LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) holder.ll_margin.getLayoutParams();
        ll_params.topMargin = marginValue;
        holder.ll_margin.setLayoutParams(ll_params);
        // Example: on a 1080-pixel screen where 15dp is 45 pixels, the poster comes out 330 by 471
        // pixels.
        int temp = UIHelper.getScreenWidth(UIHelper.getContext()) - marginValue * 2;
        rl_params.width = temp / 3;
        rl_params.height = (int) (rl_params.width * 10 / 7 + 0.5f);
        holder.iv_moviePic.setLayoutParams(rl_params);
        holder.iv_cover.setLayoutParams(rl_params);
        holder.ll_zuiwai.setGravity(Gravity.CENTER);

        // TODO: 评分逻辑处理
        holder.iv_moviePic.setImageResource(R.mipmap.empty_photo);
        // Only Name and Img come from the movie; the rating bar and score text are fixed values.
        holder.tv_movieName.setText(mList.get(position).Name);
        float score = 5.5f;
        holder.ratingbar_review.setRating(score);
        holder.tv_score1.setText("5.");
        holder.tv_score2.setText("5");
        // The placeholder set above clears a recycled row's old poster before this load starts.
        ImageLoadUtil.loadImage(holder.iv_moviePic, mList.get(position).Img, R.mipmap.empty_photo);
        return convertView;
    }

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
