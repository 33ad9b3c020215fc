/*
 * Binds the support section of a crowdfunding detail. It shows the approval percentage and counts,
 * the target, days left, price, min and max supporters, address, cinema and distance. The progress
 * bar takes the target as its maximum and the current supporters as its progress. The distance
 * view opens a map geocoder page for the address when tapped.
 */
package com.cybetix.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.domain.BeingCrowdMovieDetail;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.view.NumberProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CrowdPersonHolder extends BaseHolder<BeingCrowdMovieDetail.Result> {

    private NumberProgressBar pb_number;
    private TextView tv_baifenbi;
    private TextView tv_curperson;
    private TextView tv_goalperson;
    private TextView tv_day;
    private TextView tv_price;
    private TextView tv_maxAndmin;
    private TextView tv_location;
    private TextView tvCinema;
    private TextView tvDistance;

    @Override
    public View initView() {
        View view = View.inflate(UIHelper.getContext(), R.layout.detail_personlook, null);
        pb_number = (NumberProgressBar) view.findViewById(R.id.pb_number);
        tv_baifenbi = (TextView) view.findViewById(R.id.tv_baifenbi);
        tv_curperson = (TextView) view.findViewById(R.id.tv_curperson);
        tv_goalperson = (TextView) view.findViewById(R.id.tv_goalperson);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_maxAndmin = (TextView) view.findViewById(R.id.tv_maxAndmin);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        tvCinema = (TextView) view.findViewById(R.id.tv_cinema);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        return view;
    }

    @Override
    public void refreshView() {
        final BeingCrowdMovieDetail.Result data = getData();
        // ApprovalRate is shown as text with "%" appended and is parsed separately below to drive
        // the bar.
        tv_baifenbi.setText(data.ApprovalRate + "%");
        tv_curperson.setText(data.ApprovalPerson + "人");
        tv_goalperson.setText("目标人数" + data.TargetPerson + "人");
        tvCinema.setText(data.CinemaName);
        String dis = StringUtils.FormartDistance(data.Distance);
        // An empty formatted distance hides the view, and both branches set visibility so a reused
        // row is reset.
        if (dis.isEmpty()) {
            tvDistance.setVisibility(View.GONE);
        } else {
            tvDistance.setVisibility(View.VISIBLE);
            tvDistance.setText(dis);
        }
        //添加点击事件
        tvDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = data.Address;
                String ak = "前系";
                try {
                    // The address is encoded as UTF-8 for the query string; if encoding failed,
                    // the raw text would be sent unchanged.
                    address = URLEncoder.encode(address, "utf-8");
                    ak = URLEncoder.encode(ak, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This builds the same geocoder query used for the cinema location row: encoded
                // address, HTML output and the src value.
                String url = "http://api.map.baidu.com/geocoder?address=" + address + "&output=html&src=" + ak;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // UIHelper starts the intent, because the holder has no activity reference.
                UIHelper.startActivity(intent);
            }
        });
        // The rate is passed separately from max and progress, so the bar's label and its fill can
        // differ if the server's numbers disagree.
        pb_number.setApprovalRate(Double.parseDouble(data.ApprovalRate));
        int goalPerson = Integer.parseInt(data.TargetPerson);
        int curPerson = Integer.parseInt(data.ApprovalPerson);
        // Example: TargetPerson "100" and ApprovalPerson "35" give a bar filled 35 of 100.
        // Non-numeric counts throw NumberFormatException before the bar is updated.
        pb_number.setMax(goalPerson);
        pb_number.setProgress(curPerson);
        tv_day.setText(data.DayLeft);
        tv_price.setText("￥ " + data.TicketPrice);
        // MinNum and MaxNum are inserted as raw text into one sentence giving the minimum and
        // maximum number of supporters.
        tv_maxAndmin.setText("最少支持" + data.MinNum + "人,最多支持" + data.MaxNum + "人");
        tv_location.setText(data.Address);
    }
}
