/*
 * Fills the header of a movie detail page. initView caches the views, and refreshView writes name,
 * category, origin, duration and score from getData(), then fetches the poster from the URL given
 * to the constructor. The poster is shown at once with rounded corners. A worker thread builds a
 * smaller blurred copy into bm and signals handler, which sets it as the header background on the
 * handler's looper thread.
 */
package com.cybetix.holder;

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
import com.cybetix.domain.LauanchCrowdMovieDetail;
import com.cybetix.utils.BitmapUtils;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.utils.VolleyTool;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

public class MovieInfoHolder extends BaseHolder<LauanchCrowdMovieDetail.Result> {


    private LinearLayout ll_movie_bg;
    private ImageView iv_demo;
    private TextView tv_detail_moviename, tv_detail_englishname, tv_detail_date, tv_detail_type, tv_detail_time;
    private RatingBar detail_rating;
    private Bitmap bm;
    private int sysVersion;
    private TextView tv_score1, tv_score2;
    private String img;

    /**
     * img is the poster URL requested in refreshView; it does not come from the bound data.
     */
    public MovieInfoHolder(String img) {
        this.img = img;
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
     * A no-argument Handler binds to the Looper of the thread that creates the holder.
     * handleMessage ignores the message and reads bm, which the worker thread writes just before
     * sending.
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
        LauanchCrowdMovieDetail.Result data = getData();
        tv_detail_moviename.setText(data.Name);
        tv_detail_englishname.setText(data.MovieEnglishName);
        // The date line is always cleared for this data type.
        tv_detail_date.setText("");
        tv_detail_type.setText(data.Category);
        tv_detail_time.setText(data.Origin + "/" + data.Duration + "分钟");
        String score = data.Score;

        // The score is rounded the same way as in the grid: "6.25" rounds half up to 6.3 and
        // splits into "6" and "3". The stars then show 6.3 * 5 / 10 = 3.15, and a non-numeric
        // Score makes parseDouble throw.
        if (StringUtils.isInteger(score))
            score = score + ".0";
        BigDecimal bd = BigDecimal.valueOf(Double.parseDouble(score));
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        String[] split = bd.toString().split("\\.");


        tv_score1.setText(split[0] + ".");
        tv_score2.setText(split[1]);
        float roundedScore = Float.parseFloat(split[0] + "." + split[1]);
        detail_rating.setRating(roundedScore * 5 / 10);
        sysVersion = Integer.parseInt(Build.VERSION.SDK);

        VolleyTool.getImageLoader().get(img, new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader can call onResponse first with a null bitmap when the image
                // is not cached, then again once it arrives, so only a non-null bitmap is
                // processed.
                final Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    Bitmap roundImage = UIHelper.getRoundImage(bitmap, 15f);
                    iv_demo.setImageBitmap(roundImage);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Re-encoding to PNG and decoding with inSampleSize 2 halves width and
                            // height, so the blur runs on a quarter of the pixels; a 600x800
                            // poster becomes 300x400.
                            options.inSampleSize = 2;
                            bm = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, options);
                            bm = BitmapUtils.blurBitmap(bm, 25f, UIHelper.getContext());
                            // An empty message is enough because bm carries the result.
                            handler.sendEmptyMessage(0);
                        }
                    }).start();

                }
            }

            // A failed fetch leaves the poster and the background as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }
}
