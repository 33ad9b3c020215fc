/*
 * Binds one movie entry to a grid cell. initView caches the cell's views, and refreshView reads
 * getData(), so data must be set first. refreshView sizes the poster to a third of the screen
 * width less margins, loads the image, and shows the score as text and stars.
 */
package com.cybetix.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.domain.LauanchCrowdMovieInfo;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;

import java.math.BigDecimal;

public class HomeGridHolder extends BaseHolder<LauanchCrowdMovieInfo.Result> {

    ImageView iv_oldmovie, iv_cover;
    TextView tv_oldmovie;
    RatingBar ratingBar_home;
    private RelativeLayout.LayoutParams rl_params;
    private LinearLayout.LayoutParams ll_param;
    private LinearLayout ll_zuiwai, ll_margin;
    /**
     * Converted from 15 dp once per holder; it is used for each side margin in the width sum and
     * for the bottom margin.
     */
    private int marginValue = UIHelper.dip2px(UIHelper.getContext(), 15);
    private TextView tv_score1, tv_score2;

    @Override
    public View initView() {
        View itemView = UIHelper.inflate(R.layout.item_movierating);
        ratingBar_home = (RatingBar) itemView.findViewById(R.id.ratingbar_review);
        iv_oldmovie = (ImageView) itemView.findViewById(R.id.iv_moviepic);
        tv_oldmovie = (TextView) itemView.findViewById(R.id.tv_moviename);
        ll_zuiwai = (LinearLayout) itemView.findViewById(R.id.ll_zuiwai);
        ll_margin = (LinearLayout) itemView.findViewById(R.id.ll_margin);
        tv_score1 = (TextView) itemView.findViewById(R.id.tv_score1);
        tv_score2 = (TextView) itemView.findViewById(R.id.tv_score2);
        iv_cover=(ImageView) itemView.findViewById(R.id.iv_cover);
        return itemView;
    }

    @Override
    public void refreshView() {
        LauanchCrowdMovieInfo.Result data = getData();
        rl_params = (RelativeLayout.LayoutParams) iv_oldmovie.getLayoutParams();
        ll_param = (LinearLayout.LayoutParams) ll_margin.getLayoutParams();
        int width_per = UIHelper.getScreenWidth(UIHelper.getContext()) - marginValue * 2;
        rl_params.width = width_per / 3;
        // The height is width times 10/7 in integer arithmetic, so it is truncated before the 0.5
        // is added. A 1080 px screen with 45 px margins gives width 990 / 3 = 330 and height 3300
        // / 7 = 471.
        rl_params.height = (int) (rl_params.width * 10 / 7 + 0.5f);
        iv_oldmovie.setLayoutParams(rl_params);
        // The cover gets the same LayoutParams object, so it matches the poster's size.
        iv_cover.setLayoutParams(rl_params);
        ll_zuiwai.setGravity(Gravity.CENTER);
        ll_param.bottomMargin = marginValue;
        ll_margin.setLayoutParams(ll_param);
        ImageLoadUtil.loadImage(iv_oldmovie, data.Img, R.mipmap.empty_photo);
        tv_oldmovie.setText(data.Name);
        String score = data.Score;
        // Score must be numeric or parseDouble throws. setScale leaves one digit after the point,
        // so split yields two parts: "7.85" rounds half up to 7.9, giving "7" and "9".
        if (StringUtils.isInteger(score))
            score = score + ".0";
        BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(score));
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        String[] split = bd.toString().split("\\.");
        float roundedScore = Float.parseFloat(split[0] + "." + split[1]);
        // The ten-point score maps to five stars, so 7.9 becomes 3.95.
        ratingBar_home.setRating(roundedScore * 5 / 10);
        tv_score1.setText(split[0] + ".");
        tv_score2.setText(split[1]);
    }


}
