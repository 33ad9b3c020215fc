/*
 * Gives subclasses a shared screen frame: a title bar above their own layout in one of two header
 * styles, plus Umeng analytics reporting on each resume and pause. A subclass calls setTitleIsShow
 * first, then setBaseContentView, and only then setTextTitle, since the flags choose the header
 * and the header views are looked up only inside setBaseContentView. Every wired header button
 * closes the screen.
 */
package com.cybetix.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements View.OnClickListener{
	
	private boolean isBase1 ;
	private boolean isBase2 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setBaseContentView (int layoutResID ){
		setContentView(R.layout.activity_base);
		LinearLayout lin = (LinearLayout) findViewById(R.id.ll_baseactivity);
		// Clears whatever the base layout placed in the container, then adds the title before the
		// content.
		lin.removeAllViews();
		View title_view = UIHelper.inflate(R.layout.activity_base_title);
	 	View content_inflate = UIHelper.inflate(layoutResID);
		lin.addView(title_view);
		lin.addView(content_inflate);
		// With both flags true the second block runs last, so style 2 is shown while both sets of
		// views stay wired; with neither flag set no header view is looked up and setTextTitle
		// does nothing.
		if(isBase1){
			findViewById(R.id.rl_base2).setVisibility(View.GONE);
			findViewById(R.id.rl_base1).setVisibility(View.VISIBLE);
			iv_public1 = (ImageView) findViewById(R.id.iv_public1);
			tv_public1 = (TextView) findViewById(R.id.tv_public1);
			iv_public1.setOnClickListener(this);
		}
		
		if(isBase2){
			findViewById(R.id.rl_base2).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_base1).setVisibility(View.GONE);
			iv_public2 = (ImageView) findViewById(R.id.iv_public2);
			tv_public2 = (TextView) findViewById(R.id.tv_public2);
			tv_public2r = (TextView) findViewById(R.id.tv_public2r);
			iv_public2.setOnClickListener(this);
			tv_public2r.setOnClickListener(this);
		}
	}
	
	/**
	 * Style 2 needs two strings, title then right-hand text; passing only one throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setTextTitle (String... desc ){
		if(isBase1){
			tv_public1.setText(desc[0]);
		}
		
		if(isBase2){
			tv_public2.setText(desc[0]);
			tv_public2r.setText(desc[1]);
		}
	}
	
	public void setTitleIsShow(boolean isBase1,boolean isBase2)
	{
		this.isBase1 = isBase1;
		this.isBase2 = isBase2;
	}

	//header 
	private ImageView iv_public1;
	private TextView tv_public1;
	private ImageView iv_public2;
	private TextView tv_public2;
	private TextView tv_public2r;

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iv_public1: 
			finish();
			break;
		case R.id.iv_public2: 
			finish();
			break;
		case R.id.tv_public2r: 
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Subclasses overriding onResume or onPause must call super so these analytics calls still
		// run.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
