/*
 * Shows the movies that match a filter, passed in through the intent, as a grid of poster cards,
 * or a "no film" placeholder when the list is empty. onCreate reads the list first, then initView
 * either shows the placeholder or attaches a SeekMovieAdapter, and then addListener wires the grid
 * taps. Each cell is built by SeekMovieHolder. The holder sizes the poster from the screen width
 * and splits the textual rate into star and numeric displays. A tap opens one of two crowdfunding
 * screens, chosen by the movie's Status, with the movie id and image URL.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.SeekMovieInfo;
import com.cybetix.holder.BaseHolder;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.StringUtils;
import com.cybetix.utils.UIHelper;

import java.util.List;

/**
 * 筛选电影结果
 */
public class SeekMovieActivity extends BaseActivity{

    /**
     * Filter results received as the "SeekMovie" serializable extra; both initView and the click
     * listener index into this list.
     */
    private List<SeekMovieInfo.Result> seekMovie;

    private FrameLayout fl_public;
    private ImageView iv_nodata;
    private TextView tv_nodata;
    private GridView gv_loadmore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleIsShow(true, false);
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_seekmovie);
        setTextTitle("筛选电影");

        // Must be read before initView, which branches on the list size.
        seekMovie = (List<SeekMovieInfo.Result>) getIntent().getSerializableExtra("SeekMovie");

        initView();
        // Runs after initView because it needs gv_loadmore to be assigned.
        addListener();
    }

    private void addListener() {
        gv_loadmore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status "2" goes to the in-progress crowdfunding screen; every other status goes
                // to the launch screen. Both receive the same two extras.
                if (seekMovie.get(position).Status.equals("2")) {
                    //众筹中
                    Intent intent = new Intent(UIHelper.getContext(), BeingCrowdFundingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("MOVIE_ID", seekMovie.get(position).Id);
                    bundle.putString("IMAGE_URL", seekMovie.get(position).Img);
                    intent.putExtras(bundle);
                    UIHelper.startActivity(intent);
                } else {
                    //其他状态
                    Intent intent = new Intent(UIHelper.getContext(), LaunchCrowdFundingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("MOVIE_ID", seekMovie.get(position).Id);
                    bundle.putString("IMAGE_URL", seekMovie.get(position).Img);
                    intent.putExtras(bundle);
                    UIHelper.startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        fl_public = (FrameLayout) findViewById(R.id.fl_public);
        iv_nodata = (ImageView) findViewById(R.id.iv_nodata);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        gv_loadmore = (GridView) findViewById(R.id.gv_loadmore);

        // An empty result list makes the placeholder frame visible and leaves the grid without an
        // adapter, so no items can be tapped.
        if (seekMovie.size() == 0){
            fl_public.setVisibility(View.VISIBLE);
            iv_nodata.setBackgroundResource(R.mipmap.no_film);
            tv_nodata.setText("电影都去跑哪去了,一个也没抓住");
        } else {
            SeekMovieAdapter adapter = new SeekMovieAdapter(seekMovie);
            gv_loadmore.setAdapter(adapter);
        }
    }

    /**
     * Adapter that only supplies the holder type; the list data is handed to MyListViewAdapter.
     */
    class SeekMovieAdapter extends MyListViewAdapter<SeekMovieInfo.Result>{

        public SeekMovieAdapter(List<SeekMovieInfo.Result> mListData) {
            super(mListData);
        }

        @Override
        public BaseHolder getHolder() {
            return new SeekMovieHolder();
        }
    }

    /**
     * Grid cell holder. initView inflates and caches the child views once, and refreshView rebinds
     * them to the current getData() item.
     */
    class SeekMovieHolder extends BaseHolder<SeekMovieInfo.Result>{
        ImageView iv_oldmovie , iv_cover;
        TextView tv_oldmovie ;
        RatingBar ratingBar_home;
        private LinearLayout ll_zuiwai , ll_margin;
        private LinearLayout.LayoutParams ll_param;
        private RelativeLayout.LayoutParams rl_params;
        private TextView tv_score1 , tv_score2;
        /**
         * 15dp converted to pixels once per holder; it is used both as the side margin in the
         * width calculation and as the cell's bottom margin.
         */
        private int marginValue = UIHelper.dip2px(UIHelper.getContext(), 15);

        @Override
        public View initView() {
            View itemView = UIHelper.inflate(R.layout.item_movierating);


            ratingBar_home = (RatingBar) itemView.findViewById(R.id.ratingbar_review);
            iv_oldmovie = (ImageView) itemView.findViewById(R.id.iv_moviepic);
            tv_oldmovie = (TextView) itemView.findViewById(R.id.tv_moviename);
            ll_zuiwai = (LinearLayout) itemView.findViewById(R.id.ll_zuiwai);
            ll_margin = (LinearLayout) itemView.findViewById(R.id.ll_margin);
            tv_score1 = (TextView) itemView.findViewById(R.id.tv_score1);
            tv_score2 = (TextView) itemView.findViewById(R.id.tv_score2);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);

            return itemView;
        }

        @Override
        public void refreshView() {
            SeekMovieInfo.Result data = getData();

            rl_params = (RelativeLayout.LayoutParams) iv_oldmovie.getLayoutParams();
            ll_param = (LinearLayout.LayoutParams) ll_margin.getLayoutParams();

            // The screen width minus a 15dp margin on each side is split into three columns. For
            // example, at 1080px width and density 3, temp = 1080 − 90 = 990, so width = 330.
            int temp = UIHelper.getScreenWidth(UIHelper.getContext()) - marginValue * 2;

            rl_params.width = temp / 3;
            // Poster height is 10/7 of its width. The multiply and divide are done in ints before
            // 0.5f is added, so 330 gives 3300/7 = 471, and the cast keeps 471.
            rl_params.height = (int) (rl_params.width * 10 / 7 + 0.5f);

            iv_oldmovie.setLayoutParams(rl_params);
            // The same LayoutParams object goes to both the poster and the cover image, so the
            // cover always matches the poster's size.
            iv_cover.setLayoutParams(rl_params);

            ll_zuiwai.setGravity(Gravity.CENTER);
            ll_param.bottomMargin = marginValue;

            ll_margin.setLayoutParams(ll_param);

        /*电影图片设置*/
            ImageLoadUtil.loadImage(iv_oldmovie, data.Img, R.mipmap.empty_photo);
        /*电影名字设置*/
            tv_oldmovie.setText(data.Name);

        /*电影分数*/
            String rate = data.Rate;
            // A missing score string is shown as 0.0, which gives zero stars and the text "0." and
            // "0".
            if (rate.equals("")) {
                rate = "0.0";
            }
            // A whole-number rate gets ".0" appended so the split below still yields two parts,
            // e.g. "8" becomes "8.0".
            if (StringUtils.isInteger(rate)) {
                rate = rate + ".0";
            }
            String rates[];
            // Splits on a literal dot, so "8.6" becomes ["8", "6"].
            rates = rate.split("\\.");
            // The rate is read as a 0–10 score and halved to fit the 5-star bar, so 8.6 becomes
            // 4.3 stars.
            ratingBar_home.setRating((Float.parseFloat((rates[0] + "." + rates[1])) * 5) / 10);
            // The integer part with its trailing dot and the decimal digits go into two separate
            // text views, for example "8." and "6".
            tv_score1.setText(rates[0] + ".");
            tv_score2.setText(rates[1]);
        }
    }
}
