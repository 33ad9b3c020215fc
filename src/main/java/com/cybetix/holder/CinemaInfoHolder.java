/*
 * Shows a cinema's name, its address and a formatted distance for a crowdfunding detail. Tapping
 * the distance opens a map geocoder web page for the address through an ACTION_VIEW intent.
 */
package com.cybetix.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.domain.LauanchCrowdMovieDetail;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CinemaInfoHolder extends BaseHolder<LauanchCrowdMovieDetail.Result> {

    private TextView tv_movie_cinemaname;
    private TextView tv_movie_cinemaperson;
    private TextView tv_distance;

    @Override
    public View initView() {
        View view = UIHelper.inflate(R.layout.item_movie_location);
        tv_movie_cinemaname = (TextView) view.findViewById(R.id.tv_movie_cinemaname);
        tv_movie_cinemaperson = (TextView) view.findViewById(R.id.tv_movie_cinemaperson);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        return view;
    }


    @Override
    public void refreshView() {
        final LauanchCrowdMovieDetail.Result data = getData();
        tv_movie_cinemaname.setText(data.TheaterName);
        tv_movie_cinemaperson.setText(data.TheaterAddress);
        String dis = StringUtils.FormartDistance(data.Distance);
        // Both branches set the visibility explicitly, so a reused row never keeps the state from
        // its earlier binding; an empty formatted distance hides the view.
        if (dis.isEmpty()) {
            tv_distance.setVisibility(View.GONE);
        } else {
            tv_distance.setVisibility(View.VISIBLE);
            tv_distance.setText(dis);
        }
        //添加点击事件
        tv_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = data.TheaterAddress;
                String ak = "前系";
                try {
                    // The address is URL-encoded so spaces and non-ASCII characters are valid in
                    // the query. UTF-8 is always available on the Java platform, so the catch
                    // keeps the raw values only in theory.
                    address = URLEncoder.encode(address, "utf-8");
                    ak = URLEncoder.encode(ak, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The query carries the encoded address, asks for HTML output and passes the
                // encoded src value.
                String url = "http://api.map.baidu.com/geocoder?address=" + address + "&output=html&src=" + ak;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The intent is launched through UIHelper, because the holder has no activity of
                // its own.
                UIHelper.startActivity(intent);
            }
        });

    }
}
