/*
 * Shows up to four movie stills in a RecyclerView row. Each cell is a quarter of the usable screen
 * width and has a 4:3 shape. The constructor keeps the full thumbnail and large-image lists and
 * takes the shown subset from the thumbnail list. onBindViewHolder sizes each cell, marks the last
 * shown cell with an overlay and the total picture count, and loads the thumbnail through Volley.
 * Once a thumbnail has arrived, tapping its cell opens PicListActivity with both full lists.
 */
package com.cybetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cybetix.R;
import com.cybetix.activity.PicListActivity;
import com.cybetix.domain.ImagePath;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.io.Serializable;
import java.util.List;

/**
 * 电影详情图片适配器
 */
public class DetailMoviePicAdapter extends RecyclerView.Adapter<MoviePicHolder> {
    /**
     * Items actually bound; getItemCount reads its size, so at most four cells appear.
     */
    private List<ImagePath> mChildImageUrls;
    public List<ImagePath> mImageUrls;
    public List<ImagePath> mImageBigUrls;
    private Context context;
    private LayoutInflater inflater;
    private TextView tv_piccount;//图片总数
    private ImageView iv_detail_pic;//电影图片
    private ImageView iv_alpha;//遮罩蒙层
    private LinearLayout ll_hide;//隐藏的图层
    private View view;
    /**
     * Both spacings are converted from dp once per adapter and feed the width formula in
     * onBindViewHolder.
     */
    private int marginRight = UIHelper.dip2px(UIHelper.getContext(), 7);//电影图片间隔
    private int paddingTotal = UIHelper.dip2px(UIHelper.getContext(), 30);  //最后的电影图片距离屏幕总边距(左边15dp+右边15dp)
    private RelativeLayout.LayoutParams params;

    public DetailMoviePicAdapter(Context context, List<ImagePath> mImageUrls, List<ImagePath> mImageBigUrls) {
        this.context = context;
        this.mImageUrls = mImageUrls;
        this.mImageBigUrls = mImageBigUrls;
        //若图片数量大于等于4，则截取前四个图片进行展示
        if (mImageUrls.size() >= 4) {
            // subList returns a view backed by mImageUrls, so that list must not be structurally
            // changed afterwards, or reading the view throws.
            this.mChildImageUrls = mImageUrls.subList(0, 4);
        } else {
            this.mChildImageUrls = mImageUrls;
        }

        inflater = LayoutInflater.from(context);

    }

    @Override
    public MoviePicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = inflater.inflate(R.layout.detail_movie_pic, parent, false);
        return new MoviePicHolder(view);
    }

    @Override
    public void onBindViewHolder(final MoviePicHolder holder, final int position) {

        // These fields are reassigned on every bind and point at the views of the holder being
        // bound; they carry nothing from one call to the next.
        ll_hide = (LinearLayout) holder.itemView.findViewById(R.id.ll_hide);
        tv_piccount = (TextView) holder.itemView.findViewById(R.id.tv_piccount);
        iv_detail_pic = (ImageView) holder.itemView.findViewById(R.id.iv_detail_pic);
        iv_alpha = (ImageView) holder.itemView.findViewById(R.id.iv_alpha);

        // Example: on a 1080-pixel screen where 7dp and 30dp come to 21 and 90 pixels, width is
        // (1080 - 90 - 63) / 4 = 231. Height is 231 * 3 / 4 = 173, because the integer division
        // truncates before the 0.5f is added.
        params = (RelativeLayout.LayoutParams) iv_detail_pic.getLayoutParams();
        //计算电影图片宽度（屏宽-(最后一张图片左右的间距)-图片左右间距）/4图片数量
        int width = (UIHelper.getScreenWidth(UIHelper.getContext()) - paddingTotal - marginRight * 3) / 4;
        //当前图片宽度
        params.width = width;
        //当前图片高度（4:3）宽为3等份，高为4等份（4/3=width/height）
        params.height = (int) (width * 3 / 4 + 0.5f);

        //判断当前图片位置，若最后一张则显示总图片蒙层
        if (position == mChildImageUrls.size() - 1) {
            // With ten images, four cells show and the fourth reads 10张. With three images, the
            // third gets the overlay. An empty list binds nothing, since size - 1 is -1.
            ll_hide.setVisibility(View.VISIBLE);
            iv_alpha.setVisibility(View.VISIBLE);
            //显示图片总数
            tv_piccount.setText(mImageUrls.size() + "张");
            // The last cell drops its right margin so the row ends within the 30dp total padding.
            params.rightMargin = 0;
        } else {
            // Every other cell has its margin set explicitly, because a recycled holder may still
            // carry the last cell's zero margin.
            params.rightMargin = marginRight;
        }
        iv_detail_pic.setLayoutParams(params);
        // The same params object goes to the overlay, so the overlay covers exactly the picture's
        // size and margin.
        iv_alpha.setLayoutParams(params);
        // Volley may call onResponse first with no bitmap while the request is pending, then again
        // with the loaded one. The null check skips the empty call.
        VolleyTool.getImageLoader().get(mChildImageUrls.get(position).ImagePath, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                Bitmap bmp = imageContainer.getBitmap();
                if (bmp != null) {
                    //对图片进行圆角处理角度为15
                    Bitmap roundedCornerBitmap = UIHelper.getRoundImage(bmp, 15);
                    holder.iv_detail_pic.setImageBitmap(roundedCornerBitmap);
                    // The click handler is attached only after a bitmap is shown, so a cell whose
                    // image never loads does not open the list.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(UIHelper.getContext(), PicListActivity.class);
                            // The casts need the list instances to implement Serializable. The
                            // full lists are sent, not the four-item subset.
                            intent.putExtra("mImageUrls", (Serializable) mImageUrls);
                            intent.putExtra("mImageBigUrls", (Serializable) mImageBigUrls);
                            UIHelper.startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mChildImageUrls.size();
    }
}
