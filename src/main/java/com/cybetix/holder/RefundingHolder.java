/*
 * Binds one refund record to a list row. initView caches the row's text views and
 * NetworkImageView, and refreshView fills them from the getters of getData(), adding unit marks to
 * the count and amounts.
 */
package com.cybetix.holder;

import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.cybetix.R;
import com.cybetix.domain.RefundingListBean;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

public class RefundingHolder extends BaseHolder<RefundingListBean.Refunding> {
    private TextView tvName;
    private TextView tvCinema;
    private TextView tvNumber;
    private TextView tvOrderAmount;
    private TextView tvViewingTime;
    private TextView tvRefundingTime;
    private TextView tvRefundingAmount;
    private NetworkImageView imvMove;

    @Override
    public View initView() {
        View view = UIHelper.inflate(R.layout.refunding_item);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvCinema = (TextView) view.findViewById(R.id.tv_cinema);
        tvNumber = (TextView) view.findViewById(R.id.tv_number);
        tvOrderAmount = (TextView) view.findViewById(R.id.tv_order_amount);
        tvRefundingAmount = (TextView) view.findViewById(R.id.tv_refunding_amount);
        tvRefundingTime = (TextView) view.findViewById(R.id.tv_refunding_time);
        tvViewingTime = (TextView) view.findViewById(R.id.tv_viewing_time);

        imvMove = (NetworkImageView) view.findViewById(R.id.imv_refunding_ic);
        return view;
    }

    @Override
    public void refreshView() {
        RefundingListBean.Refunding data = getData();
        tvName.setText(data.getName());
        tvCinema.setText(data.getAddress());
        // The count gets the 张 suffix, so 2 shows as "2张"; both amounts get a ￥ prefix.
        tvNumber.setText(data.getCount() + "张");
        tvOrderAmount.setText("￥" + data.getTotal());
        tvViewingTime.setText(data.getWatchTime());
        tvRefundingTime.setText(data.getRefundTime());
        tvRefundingAmount.setText("￥" + data.getRefundAmount());
        // The default image is set before setImageUrl. NetworkImageView shows it while the request
        // is pending or when the URL is empty, and setImageUrl cancels an earlier request made for
        // this view.
        imvMove.setDefaultImageResId(R.mipmap.empty_photo);
        imvMove.setImageUrl(data.getImg(), VolleyTool.getImageLoader());
    }
}
