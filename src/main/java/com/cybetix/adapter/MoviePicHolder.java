/*
 * Holds the picture view of one detail_movie_pic cell, found once at creation, so the adapter's
 * image callback can set the bitmap on it.
 */
package com.cybetix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cybetix.R;

/**
 * 电影详情图片Holder
 */
class MoviePicHolder extends RecyclerView.ViewHolder {
    ImageView iv_detail_pic;

    public MoviePicHolder(View itemView) {
        super(itemView);
        iv_detail_pic = (ImageView) itemView.findViewById(R.id.iv_detail_pic);
    }
}
