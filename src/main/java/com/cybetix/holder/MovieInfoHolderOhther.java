/*
 * Fills the detail header from a BeingCrowdMovieDetail.Result. initView caches the views, and
 * refreshView writes name, English name, release date, type, country, running time and score, then
 * requests the image at the URL passed to the constructor. When the bitmap arrives, a rounded copy
 * goes into iv_demo. A worker thread then decodes a half-size copy, blurs it into bm and messages
 * handler, which applies bm as the ll_movie_bg background on its looper thread.
 */
package com.cybetix.holder;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cybetix.R;
import com.cybetix.domain.BeingCrowdMovieDetail;
import com.cybetix.utils.BitmapUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

public class MovieInfoHolderOhther extends BaseHolder<BeingCrowdMovieDetail.Result> {
    private LinearLayout ll_movie_bg;
    private ImageView iv_demo;
    private TextView tv_detail_moviename, tv_detail_englishname, tv_detail_date, tv_detail_type, tv_detail_time;
    private RatingBar detail_rating;
    private Bitmap bm;
    private int sysVersion;
    private String imgUrl;
    private TextView tv_score1, tv_score2;

    /**
     * The image URL is fixed per holder and is requested on every refreshView.
     */
    public MovieInfoHolderOhther(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public View initView() {
        View view = UIHelper.inflate(R.layout.detail_movie_information);
        tv_detail_moviename = (TextView) view.findViewById(R.id.tv_detail_moviename);
        tv_detail_englishname = (TextView) view.findViewById(R.id.tv_detail_englishname);
        tv_detail_date = (TextView) view.findViewById(R.id.tv_detail_date);
        tv_detail_type = (TextView) view.findViewById(R.id.tv_detail_type);
        tv_detail_time = (TextView) view.findViewById(R.id.tv_detail_time);
        tv_score1 = (TextView) view.findViewById(R.id.tv_score1);
        tv_score2 = (TextView) view.findViewById(R.id.tv_score2);
        detail_rating = (RatingBar) view.findViewById(R.id.detail_rating);
        iv_demo = (ImageView) view.findViewById(R.id.iv_demo);
        ll_movie_bg = (LinearLayout) view.findViewById(R.id.ll_movie_bg);
        return view;
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the holder; it reads
     * bm, which the worker thread stores before sending message 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ll_movie_bg.setBackgroundDrawable(new BitmapDrawable(UIHelper.getContext().getResources(), bm));
        }
    };

    @Override
    public void refreshView() {
        BeingCrowdMovieDetail.Result data = getData();
        tv_detail_moviename.setText(data.MovieName);
        tv_detail_englishname.setText(data.MovieEnglishName);
        // The date carries a label and two spaces before ReleaseTime.
        tv_detail_date.setText("放映日期" + "  " + data.ReleaseTime);
        tv_detail_type.setText(data.MovieType);
        tv_detail_time.setText(data.Country + "/" + data.MovieTime + "分钟");
        String score = data.Score;

        // An integer score such as "9" becomes "9.0" and splits into "9" and "0", giving a
        // 4.5-star rating. Score must parse as a number or parseDouble throws.
        if (StringUtils.isInteger(score))
            score = score + ".0";
        BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(score));
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        String[] split = bd.toString().split("\\.");

        tv_score1.setText(split[0] + ".");
        tv_score2.setText(split[1]);
        float roundedScore = Float.parseFloat(split[0] + "." + split[1]);
        detail_rating.setRating(roundedScore * 5 / 10);
        VolleyTool.getImageLoader().get(imgUrl, new ImageLoader.ImageListener() {

            // TargetApi only affects lint's API-level checks and changes nothing at run time.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // The listener can first receive a null bitmap for an uncached image, then the
                // real one, so null responses are skipped.
                final Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {


                    Bitmap roundImage = UIHelper.getRoundImage(bitmap, 15f);
                    iv_demo.setImageBitmap(roundImage);
                    sysVersion = Integer.parseInt(Build.VERSION.SDK);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Sampling by 2 halves each side before blurring, so an 800x1200 image
                            // is decoded at 400x600.
                            options.inSampleSize = 2;
                            bm = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, options);

                            //高斯模糊
                            bm = BitmapUtils.blurBitmap(bm, 25f, UIHelper.getContext());
                            handler.sendEmptyMessage(0);
                        }
                    }).start();

                }
            }

            // On error nothing is shown, and the background keeps its previous drawable.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
