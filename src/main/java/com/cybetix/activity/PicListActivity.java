/*
 * Displays a vertically scrolling three-column staggered grid of thumbnails passed in by the
 * caller, and opens DetailPicActivity on a tap. initView reads the two image lists from the intent
 * and finds the RecyclerView. initData then attaches PicListAdapter and the layout manager, so it
 * must run after initView. The thumbnail list drives the item count and images, while the
 * large-image list is handed unchanged to the detail screen together with the tapped position.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybetix.R;
import com.cybetix.domain.ImagePath;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.ImageLoadUtil;
import com.cybetix.utils.UIHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 精彩瞬间
 */
public class PicListActivity extends BaseActivity {


    private RecyclerView recycler_piclist;
    private List<ImagePath> mImageUrls;
    private List<ImagePath> mImageBigUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //1.显示标题
        setTitleIsShow(true, false);
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_piclist);

        setTextTitle("精彩瞬间");
        initView();
        initData();
        ActUtils.add(this);
    }

    private void initData() {
        PicListAdapter picListAdapter = new PicListAdapter();
        recycler_piclist.setAdapter(picListAdapter);
        // With 3 spans and VERTICAL orientation, items fill three columns and the grid scrolls
        // downward.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recycler_piclist.setLayoutManager(manager);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Both lists are read only when the mImageUrls extra is present, with mImageBigUrls taken
        // from the same intent.
        if (getIntent().hasExtra("mImageUrls")) {
            mImageUrls = (List<ImagePath>) getIntent().getSerializableExtra("mImageUrls");
            mImageBigUrls = (List<ImagePath>) getIntent().getSerializableExtra("mImageBigUrls");

        }
        recycler_piclist = (RecyclerView) findViewById(R.id.recycler_piclist);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActUtils.remove(this);
    }

    class PicListHolder extends RecyclerView.ViewHolder {

        ImageView iv_detail_piclist;

        public PicListHolder(View itemView) {
            super(itemView);
            iv_detail_piclist = (ImageView) itemView.findViewById(R.id.iv_detail_piclist);
        }
    }

    class PicListAdapter extends RecyclerView.Adapter<PicListHolder> {

        @Override
        public PicListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view holder gets a freshly inflated detail_movie_piclist item.
            View view = UIHelper.inflate(R.layout.detail_movie_piclist);
            return new PicListHolder(view);
        }

        @Override
        public void onBindViewHolder(PicListHolder holder, final int position) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIHelper.getContext(), DetailPicActivity.class);
                    // position is final and captured on each bind, so a click passes the index of
                    // the tile that was bound; for example, the fifth tile sends 4. The detail
                    // screen receives that index together with the large-image list.
                    intent.putExtra("position", position);
                    intent.putExtra("mImageBigUrls", (Serializable) mImageBigUrls);
                    UIHelper.startActivity(intent);

                }
            });

            ImageLoadUtil.loadImage(holder.iv_detail_piclist, mImageUrls.get(position).ImagePath, R.mipmap.empty_photo);
        }


        @Override
        public int getItemCount() {
            // The count comes from the thumbnail list alone.
            return mImageUrls.size();
        }
    }
}
