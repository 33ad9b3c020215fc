/*
 * Binds a movie card on a cinema detail page. The poster and its cover overlay are sized to a
 * third of the screen width minus side margins, at a 7:10 width-to-height ratio. The rate is
 * normalized to one decimal, then split into an integer part and a decimal digit shown in two text
 * views, and it also drives a five-star bar.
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
import com.cybetix.domain.CinemaDetailBean;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;

import java.math.BigDecimal;

public class CinemaMoiveHolder extends BaseHolder<CinemaDetailBean.MovietBrief> {

    RatingBar ratingBar_home;
    ImageView iv_oldmovie;
    TextView tv_oldmovie;
    private TextView tv_score1;
    private TextView tv_score2;
    private LinearLayout ll_zuiwai;
    private LinearLayout ll_margin;
    private LinearLayout.LayoutParams ll_param;
    private RelativeLayout.LayoutParams rl_params;
    private int marginValue = UIHelper.dip2px(UIHelper.getContext(),15);

    ImageView iv_cover;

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
        iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
        return itemView;
    }

    @Override
    public void refreshView() {
        CinemaDetailBean.MovietBrief data = getData();
        //获得布局参数
        rl_params = (RelativeLayout.LayoutParams) iv_oldmovie.getLayoutParams();
        ll_param = (LinearLayout.LayoutParams) ll_margin.getLayoutParams();
       //设置控件的宽高
        int temp = UIHelper.getScreenWidth(UIHelper.getContext()) - marginValue*2;
        rl_params.width = temp/3;
        rl_params.height = (int)(rl_params.width *10/7+0.5f);
        iv_oldmovie.setLayoutParams(rl_params);
        // The cover gets the same params object, so it always matches the poster's size exactly.
        iv_cover.setLayoutParams(rl_params);
        ll_zuiwai.setGravity(Gravity.CENTER);
        // Only the bottom margin is set here; the other margins keep their layout values.
        ll_param.bottomMargin = marginValue;
        ll_margin.setLayoutParams(ll_param);
        ImageLoadUtil.loadImage(iv_oldmovie, data.getImg(), R.mipmap.empty_photo);
        tv_oldmovie.setText(data.getName());

        String rate = data.getRate();
        boolean isInteger = StringUtils.isInteger(rate);
        // When StringUtils.isInteger accepts the rate, ".0" is appended first, so "8" becomes
        // "8.0" before parsing.
        if(isInteger){
            rate +=".0";
        }
        double doubleRate = Double.parseDouble(rate);
        // Rounds to one decimal, half up, so the split below always finds a dot: 7.25 gives "7.3".
        rate = BigDecimal.valueOf(doubleRate).setScale(1, BigDecimal.ROUND_HALF_UP).toString();

        String t1 ;
        String t2 ;

        if (rate == null || "".equals(rate) || "0.00".equals(rate)) {
            t1 = "0.";
            t2 = "0";
        } else {
            // Splitting "7.3" on the escaped dot gives t1 = "7." and t2 = "3", which the two score
            // text views show side by side.
            String[] strs = rate.split("\\.");
            t1 = strs[0] + ".";
            t2 = strs[1];
        }
        // The normalized 10-point rate is halved for the stars, so 7.3 shows 3.65 stars.
        ratingBar_home.setRating(Float.parseFloat(rate)*5/10);
        tv_score1.setText(t1);
        tv_score2.setText(t2);
    }
}
