/*
 * Binds movies to item_movierating rows in a RecyclerView. It turns each movie's Score string into
 * a whole part, a one-digit fraction and a rating bar value. Tapping a row opens
 * LaunchCrowdFundingActivity with the movie's Id and Img. Data arrives through setData and must be
 * set before the list calls getItemCount, since results starts null. getItemViewType returns
 * TYPE_TOPIC for every position, so onCreateViewHolder builds a Holder for each row.
 */
package com.cybetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.activity.LaunchCrowdFundingActivity;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MovieItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes compared in onCreateViewHolder; getItemViewType only produces TYPE_TOPIC.
     */
    private static final int TYPE_FOOTER = 0;  //说明是带有Footer的
    private static final int TYPE_TOPIC = 1;    //说明是不带有header和footer的
    /**
     * 15dp in pixels, used as the row's top margin and as the side margin in the poster width.
     */
    private int marginValue = UIHelper.dip2px(UIHelper.getContext(), 15);
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setData is called; getItemCount and binding read it directly.
     */
    private ArrayList<LauanchCrowdMovieInfo.Result> results;

    public MovieItemsAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    public void setData(ArrayList<LauanchCrowdMovieInfo.Result> mListData) {
        this.results = mListData;
    }

    public ArrayList<LauanchCrowdMovieInfo.Result> getData() {
        return results;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only TYPE_TOPIC gets a holder here; any other type leaves this null.
        Holder holder = null;
        if (viewType == TYPE_TOPIC) {
            //加载item
            View view = mInflater.inflate(R.layout.item_movierating, null);
            holder = new Holder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof Holder) {
            final Holder holder = (Holder) viewHolder;
            RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) holder.iv_moviePic.getLayoutParams();
            LinearLayout.LayoutParams ll_params = (LinearLayout.LayoutParams) holder.ll_margin.getLayoutParams();
            ll_params.topMargin = marginValue;
            holder.ll_margin.setLayoutParams(ll_params);
            // Same sizing as the list adapters: on a 1080-pixel screen where 15dp is 45 pixels,
            // the poster is 330 by 471 pixels.
            int temp = UIHelper.getScreenWidth(UIHelper.getContext()) - marginValue * 2;
            rl_params.width = temp / 3;
            rl_params.height = (int) (rl_params.width * 10 / 7 + 0.5f);
            holder.iv_moviePic.setLayoutParams(rl_params);
            holder.iv_cover.setLayoutParams(rl_params);
            holder.ll_zuiwai.setGravity(Gravity.CENTER);
            holder.tv_movieName.setText(results.get(position).Name);
            //评分
            String score = results.get(position).Score;
            //判断评分是否为整型
            //如果是，加".0"
            if (StringUtils.isInteger(score))
                score = score + ".0";
            // Example: "7" becomes "7.0" and parses to 7.0, while "8.25" parses to 8.25 unchanged.
            // A non-numeric Score makes parseDouble throw.
            double temp_doublescore = Double.parseDouble(score);
            //四舍五入保留一位小数
            String s = BigDecimal.valueOf(temp_doublescore).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
            // setScale(1) leaves exactly one digit after the point, so the split always yields two
            // parts. For example, 8.25 rounds half up to "8.3", giving "8." and "3".
            String[] split = s.split("\\.");
            holder.tv_score1.setText(split[0] + ".");
            holder.tv_score2.setText(split[1]);
            // The text is rebuilt and parsed so the bar uses the rounded value; halving maps 8.3
            // to 4.15 and 7.0 to 3.5.
            float tempScore = Float.parseFloat(split[0] + "." + split[1]);
            holder.ratingbar_review.setRating(tempScore * 5 / 10);
            ImageLoadUtil.loadImage(holder.iv_moviePic, results.get(position).Img, R.mipmap.empty_photo);
            // Each bind replaces the row's listener, so a recycled row opens the movie it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {//设置Item的单击事件
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UIHelper.getContext(), LaunchCrowdFundingActivity.class);
                    Bundle bundle = new Bundle();
                    // LaunchCrowdFundingActivity receives the movie's Id and Img under these two
                    // keys.
                    bundle.putString("MOVIE_ID", results.get(position).Id);
                    bundle.putString("IMAGE_URL", results.get(position).Img);
                    intent.putExtras(bundle);
                    UIHelper.startActivity(intent);
                }
            });
        } else if (viewHolder instanceof FootViewHolder) {
            final FootViewHolder footHolder = (FootViewHolder) viewHolder;
            footHolder.itemView.setTag("footView");
            //Footview默认隐藏
            footHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_TOPIC;
    }

    @Override
    public int getItemCount() {
        // Throws if setData has not been called.
        return results.size();
    }

    /**
     * Looks up each child view once when the row is created, so binds only set values.
     */
    class Holder extends RecyclerView.ViewHolder {
        LinearLayout ll_margin;
        LinearLayout ll_zuiwai;
        RatingBar ratingbar_review;
        ImageView iv_moviePic;
        ImageView iv_cover;
        TextView tv_movieName;
        TextView tv_score1;
        TextView tv_score2;

        public Holder(View itemView) {
            super(itemView);
            ll_margin = (LinearLayout) itemView.findViewById(R.id.ll_margin);
            ll_zuiwai = (LinearLayout) itemView.findViewById(R.id.ll_zuiwai);
            ratingbar_review = (RatingBar) itemView.findViewById(R.id.ratingbar_review);
            iv_moviePic = (ImageView) itemView.findViewById(R.id.iv_moviepic);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_movieName = (TextView) itemView.findViewById(R.id.tv_moviename);
            tv_score1 = (TextView) itemView.findViewById(R.id.tv_score1);
            tv_score2 = (TextView) itemView.findViewById(R.id.tv_score2);

        }
    }

    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
