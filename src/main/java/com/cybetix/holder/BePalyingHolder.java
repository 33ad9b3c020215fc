/*
 * Binds a crowdfunding movie card: name, time, time left, ticket price, poster, and a schedule bar
 * of total against remaining people. The outer margin depends on the constructor flag and on the
 * row position.
 */
package com.cybetix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.domain.BeingCrowdMovieInfo;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.UIHelper;
import com.cybetix.view.ScheduleView;

/**
 * 服务端众筹电影持有者对象
 */
public class BePalyingHolder extends BaseHolder<BeingCrowdMovieInfo.Result> {


    private ImageView iv_pic;
    private TextView tv_movieName;
    private TextView tv_playTime;
    private TextView tv_distanceTime;
    private ScheduleView view_schedule;
    private TextView tv_price;
    private LinearLayout ll_margin;
    /**
     * This initializer runs after the base constructor has already called initView, so the value
     * exists only by the time refreshView runs.
     */
    private int MARGINVALUE = UIHelper.dip2px(UIHelper.getContext(), 15);
    private boolean isNoMarginTop = false;

    public BePalyingHolder() {
    }

    public BePalyingHolder(boolean isNoMarginTop) {
        // This is assigned after initView has run, and only refreshView reads it.
        this.isNoMarginTop = isNoMarginTop;
    }

    @Override
    public View initView() {

        View view = View.inflate(UIHelper.getContext(), R.layout.item_moviedetails, null);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_movieName = (TextView) view.findViewById(R.id.tv_moviename);
        tv_playTime = (TextView) view.findViewById(R.id.tv_playtime);
        tv_distanceTime = (TextView) view.findViewById(R.id.tv_distancetime);
        view_schedule = (ScheduleView) view.findViewById(R.id.view_schedule);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        ll_margin = (LinearLayout) view.findViewById(R.id.ll_margin);
        view_schedule.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return view;
    }

    @Override
    public void refreshView() {
        BeingCrowdMovieInfo.Result data = getData();
        // The position must be set before setData, because setData calls refreshView at once;
        // otherwise the value from the row's earlier binding is used.
        int position = getPosition();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_margin.getLayoutParams();
        // With the flag set, every card gets 15dp on all sides; without it, position 0 gets a top
        // margin of 0, so the first card sits flush with the top.
        if (isNoMarginTop) {
            layoutParams.setMargins(MARGINVALUE, MARGINVALUE, MARGINVALUE, MARGINVALUE);
        } else {
            if (position == 0) {
                layoutParams.setMargins(MARGINVALUE, 0, MARGINVALUE, MARGINVALUE);
            } else {
                layoutParams.setMargins(MARGINVALUE, MARGINVALUE, MARGINVALUE, MARGINVALUE);
            }
        }
        tv_movieName.setText(data.Name);
        tv_playTime.setText(data.Time);
        tv_distanceTime.setText("距离观影时间:" + data.TimeLift);
        // PeopleTotal becomes the bar maximum and PeopleLift its progress, so 50 and 20 draw 20 of
        // 50; non-numeric text throws NumberFormatException.
        int personTotal = Integer.parseInt(data.PeopleTotal);
        int personLift = Integer.parseInt(data.PeopleLift);
        view_schedule.setMax(personTotal);
        view_schedule.setProgress(personLift);
        tv_price.setText("￥" + data.TicketPrice);
        ImageLoadUtil.loadImage(iv_pic,data.Img,R.mipmap.empty_photo);

    }
}
