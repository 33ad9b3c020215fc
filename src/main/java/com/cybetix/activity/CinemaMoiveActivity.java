/*
 * Lists every movie of one cinema in a grid. It reads the CinemaDetail passed as the Serializable
 * "bean" extra and binds its movie list to the grid. A tap on a tile opens
 * LaunchCrowdFundingActivity with that movie's MOVIE_ID and IMAGE_URL.
 */
package com.cybetix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cybetix.R;
import com.cybetix.adapter.MyListViewAdapter;
import com.cybetix.domain.CinemaDetailBean;
import com.cybetix.holder.BaseHolder;
import com.cybetix.holder.CinemaMoiveHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示影院的所有电影
 * 
 */
public class CinemaMoiveActivity extends BaseActivity {

	private GridView mGridView;
    CinemaDetailBean.CinemaDetail bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleIsShow(true, false);
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.cinema_moive_activity);
		setTextTitle("该影院的所有电影");
		// getExtras must be non-null and hold "bean"; initListener reads its movie list, so it has
		// to run after this line.
		bean = (CinemaDetailBean.CinemaDetail) getIntent().getExtras().getSerializable("bean");
	
		initView();
		initListener();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridView);
	}

	private ArrayList<CinemaDetailBean.MovietBrief> movietBriefModel;

	private void initListener() {
		// The adapter and the click listener share movietBriefModel, so a grid position indexes
		// straight into it.
		movietBriefModel = bean.getMovietBriefModel();
		mGridView.setAdapter(new CinemaGridAdapter(movietBriefModel));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 去众筹页面
				Intent intent = new Intent();
				intent.setClass(CinemaMoiveActivity.this, LaunchCrowdFundingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("MOVIE_ID", movietBriefModel.get(position).getId());
				bundle.putString("IMAGE_URL", movietBriefModel.get(position).getImg());
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
	}

	class CinemaGridAdapter extends MyListViewAdapter<CinemaDetailBean.MovietBrief> {

		public CinemaGridAdapter(List mListData) {
			super(mListData);
		}

		@Override
		public BaseHolder getHolder() {
			return new CinemaMoiveHolder();
		}

	}
}
