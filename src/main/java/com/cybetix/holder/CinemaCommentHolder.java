/*
 * Fills one comment row from a CommitResult, laid out with item_hotcomment. initView keeps the
 * row's views, and refreshView writes the time, text, nickname, avatar and rating into them.
 */
package com.cybetix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.domain.CommitResult;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.UIHelper;
import com.cybetix.view.AlignTextView;

public class CinemaCommentHolder extends BaseHolder<CommitResult> {

    private RatingBar ratingBar_hotcomment;
    private ImageView iv_hotcomment;
    private TextView tv_commenttime;
    private AlignTextView tv_hotcoment;
    private TextView tv_nickname;

    @Override
    public View initView() {
        View view = UIHelper.inflate(R.layout.item_hotcomment);
        ratingBar_hotcomment = (RatingBar) view.findViewById(R.id.ratingBar_hotcomment);
        iv_hotcomment = (ImageView) view.findViewById(R.id.iv_hotcomment);
        tv_commenttime = (TextView) view.findViewById(R.id.tv_commenttime);
        tv_hotcoment = (AlignTextView) view.findViewById(R.id.tv_hotcoment);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        return view;
    }

    @Override
    public void refreshView() {
        CommitResult data = getData();
        tv_commenttime.setText(data.getTimeLast());
        tv_hotcoment.setText(data.getCommit());
        tv_nickname.setText(data.getPetName());
        // A 0–10 rate is converted to the five-star bar by *5/10, so "6" shows 3.0 stars;
        // unparseable text throws NumberFormatException.
        ratingBar_hotcomment.setRating(Float.parseFloat(data.getRate())*5/10);
        ImageLoadUtil.loadImage(iv_hotcomment,data.getImg(),R.mipmap.icon_default_head);
    }
}
