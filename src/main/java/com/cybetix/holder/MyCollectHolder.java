/*
 * Binds one saved movie to a list row. initView caches the row's views, and refreshView fills
 * name, type, country, running time and poster from getData().
 */
package com.cybetix.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.domain.CollectListInfo;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.UIHelper;

public class MyCollectHolder extends BaseHolder<CollectListInfo.Result> {


    private ImageView iv_moviepic;
    private TextView tv_moviename, tv_type, tv_country, tv_time;

    @Override
    public View initView() {
        View view = UIHelper.inflate(R.layout.item_mycollect);
        iv_moviepic = (ImageView) view.findViewById(R.id.iv_pic);
        tv_moviename = (TextView) view.findViewById(R.id.tv_moviename);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_country = (TextView) view.findViewById(R.id.tv_country);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        return view;
    }

    @Override
    public void refreshView() {
        CollectListInfo.Result data = getData();
        tv_moviename.setText(data.Name);
        tv_type.setText(data.MovieType);
        // The slash ends the country view, so the two views read as country then minutes, for
        // example "USA/" followed by "120分钟".
        tv_country.setText(data.Country + "/");
        tv_time.setText(data.MovieTime + "分钟");
        // The poster is reset to the placeholder first, so the previous image is not shown while
        // the new one loads.
        iv_moviepic.setImageResource(R.mipmap.empty_photo);
        ImageLoadUtil.loadImage(iv_moviepic, data.Img, R.mipmap.empty_photo);
    }


}
