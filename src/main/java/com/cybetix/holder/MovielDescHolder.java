/*
 * Shows a movie description in two text views and switches between them when the arrow row is
 * tapped. refreshView writes the text into both views and sets the arrow from isUp. The click
 * listener hides one view, shows the other and flips isUp, so the arrow and the visible view stay
 * paired.
 */
package com.cybetix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

public class MovielDescHolder extends BaseHolder<String> {
    private TextView tv_detail_desc, tv_detail_desc_open;
    private LinearLayout ll_arrow;
    private ImageView iv_unfoldarrow;
    private String data;
    /**
     * When false, tv_detail_desc is shown with a down arrow; when true, tv_detail_desc_open is
     * shown with an up arrow.
     */
    private boolean isUp = false;

    @Override
    public View initView() {
        View view = UIHelper.inflate(R.layout.detail_movie_desc);
        tv_detail_desc = (TextView) view.findViewById(R.id.tv_detail_desc);
        tv_detail_desc_open = (TextView) view.findViewById(R.id.tv_detail_desc_open);
        iv_unfoldarrow = (ImageView) view.findViewById(R.id.iv_unfoldarrow);
        ll_arrow = (LinearLayout) view.findViewById(R.id.ll_arrow);
        return view;
    }

    @Override
    public void refreshView() {
        data = getData();
        tv_detail_desc.setText(data);
        tv_detail_desc_open.setText(data);
        // Each bind keeps isUp and the visibility of the two views; the arrow follows isUp.
        iv_unfoldarrow.setBackgroundResource(isUp ? R.mipmap.arrow_up : R.mipmap.arrow_down);
        // Each bind replaces the previous listener, and the listener reads the field data, so a
        // tap shows the latest text.
        ll_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1.有两个显示简介的控件
                //2.根据标志的值来确定显示哪个
                if (isUp) {
                    tv_detail_desc_open.setVisibility(View.GONE);
                    tv_detail_desc.setVisibility(View.VISIBLE);
                    tv_detail_desc.setText(data);
                    iv_unfoldarrow.setBackgroundResource(R.mipmap.arrow_down);


                } else {
                    tv_detail_desc.setVisibility(View.GONE);
                    tv_detail_desc_open.setVisibility(View.VISIBLE);
                    tv_detail_desc_open.setText(data);
                    iv_unfoldarrow.setBackgroundResource(R.mipmap.arrow_up);
                }
                // isUp is flipped after the views change, so the next tap takes the other branch.
                isUp = !isUp;
            }
        });
    }
}
