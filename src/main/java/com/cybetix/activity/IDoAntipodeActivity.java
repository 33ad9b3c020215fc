/*
 * Collects a screening date, time, cinema and a short feeling text for a movie whose details
 * arrive in the launching Intent, then forwards them to TicketAmountActivity. onCreate reads the
 * extras and binds views in initView, then wires the listeners and the scroll-driven background
 * change. The date comes from a DatePicker built in onCreateDialog, the time from a
 * TimePickWheelDialog and the cinema from a LocationDialog seeded with params. Each picker writes
 * into sb_date, sb_time or the cinema TextViews, which the bottom button checks before launching
 * the next screen; the restart text clears the same state.
 */
package com.cybetix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cybetix.R;
import com.cybetix.manager.TimePickWheelDialog;
import com.cybetix.utils.ActUtils;
import com.cybetix.utils.UIHelper;
import com.cybetix.view.LocationDialog;
import com.cybetix.view.ManualScrollView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class IDoAntipodeActivity extends Activity {
	// 最大日期
	private long maxtime;
	// 最小日期
	private long mintime;

	// 外层
	private RelativeLayout rl_outer;
	/**
	 * Bottom bar: initView gives iv_bottom and tv_bottom their icon and label, and ll_bottom acts
	 * as the submit button.
	 */
	private ImageView iv_bottom;
	private TextView tv_bottom;
	private LinearLayout ll_bottom;
	// 选择日期
	private RelativeLayout rl_lookdate;
	// 选择日期-选择的值
	private TextView tv_lookdate;

	/**
	 * Holds the date dialog most recently built in onCreateDialog.
	 */
	private AlertDialog alertDialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	/**
	 * DATE_DIALOG goes to showDialog, while LOCATION_DIALOG is routed to showLocation by
	 * SelectClickListener.
	 */
	private final int DATE_DIALOG = 1;
	private final int TIME_DIALOG = 2;
	private final int LOCATION_DIALOG = 3;
	/**
	 * Created once in initView, so the allowed date range is measured from the moment the screen
	 * was first built.
	 */
	private Calendar calendar;
	// 选择时间
	private RelativeLayout rl_looktime;
	// 选择时间-选择的值
	private TextView tv_looktime;
	/**
	 * Zero-padded year-month-day text, null until a date is confirmed and again after restart; the
	 * submit button rejects an empty value.
	 */
	private String sb_date;
	/**
	 * Hour and minute joined with a colon exactly as the wheel dialog returns them, with no extra
	 * padding.
	 */
	private String sb_time;
	// 选择观影地点
	private LinearLayout rl_looklocation;
	// 观影地点名称
	private TextView tv_cinemaName;
	// 影院地址
	private TextView tv_place;
	// 观影地点默认选择"请选择观影地点"
	private TextView tv_location_default;

	private EditText et_feeling;
	private ImageView iv_xx;

	// "重新开始方法"
	private TextView tv_restart;
	
	private TextView tv_minnum;
	
	private TextView tv_maxnum;
	
	//单价
	private TextView tv_price;

	//传过来的参数
	/**
	 * 影院名称
	 */
	private String theaterName;
	/**
	 * 影院地址
	 */
	private String theaterAddress;
	/**
	 * 最多人数
	 */
	private String maxNum;
	/**
	 * 最少人数
	 */
	private String minNum;
	/**
	 * 电影单价
	 */
	private String moviePrice;
	/**
	 * 图片url
	 */
	private String imgUrl;
	/**
	 * 电影ID
	 */
	private String movieId;
	/**
	 * 电影名字
	 */
	private String movieName;
	
	//选择地址的参数
	private HashMap<String, String> params;
	
	private ManualScrollView sv_play;
	
	//点击EditText显示键盘软键盘
	private RelativeLayout rl_focus;
	
	/**
	 * 将页面滚动到预想位置
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Runs through UIHelper.post after an rl_focus tap, once the keyboard toggle has been
			// requested.
			sv_play.scrollTo(0, -1300);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idoantipode);
		
		// initView has to run before addListener and changeTitleAlpha, because those attach
		// listeners to views it looks up.
		initView();
		addListener();
		
		changeTitleAlpha();
		ActUtils.add(this);
	}
	
	/**
	 * 滚动到底部时外层背景改为白色,否则恢复背景图
	 */
	private void changeTitleAlpha(){
		sv_play.setOnScrollListener(new ManualScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(int scrollY) {
				// The bottom is reached when the visible height plus the scroll offset covers the
				// whole content range. For example, with height 800 and range 2000, any scrollY of
				// 1200 or more switches the background to white.
				if(sv_play.getHeight() + scrollY >= sv_play.computeVerticalScrollRange()){
					rl_outer.setBackgroundResource(R.color.white);
				}else{
					rl_outer.setBackgroundResource(R.mipmap.btn_play_bg);
				}
			}
			
		});
	}

	int selectionEnd = 0;
	/**
	 * Limit on the feeling text; afterTextChanged cuts anything past it.
	 */
	private int mMaxLenth = 140;
	/**
	 * Ends each onTextChanged pass holding the filtered text length, which afterTextChanged
	 * compares with the limit.
	 */
	private int cou = 0;

	public String stringFilter(String str) throws PatternSyntaxException {
		// The character class removes slash, backslash, colon, star, question mark, angle
		// brackets, pipe, double quote, newline and tab, so "a:b\n" becomes "ab".
		String regEx = "[/\\\\:*?<>|\"\n\t]"; // 要过滤掉的字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	private void addListener() {
		rl_focus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_feeling.requestFocus();

				InputMethodManager imm = (InputMethodManager) et_feeling
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// This toggles rather than forces the keyboard, so a tap while it is already
				// visible can hide it again.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
				UIHelper.post(runnable);
			}
		});
		rl_lookdate.setOnClickListener(new SelectClickListener(DATE_DIALOG));
		rl_looktime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on each tap, and its button listener is attached after
				// show.
				final TimePickWheelDialog timeqdialog = new TimePickWheelDialog(
						IDoAntipodeActivity.this);
				timeqdialog.show();
				timeqdialog
						.setTimeButtomListener(new TimePickWheelDialog.TimeButtonListener() {
							@Override
							public void onPositiveButton(
									TimePickWheelDialog dialog) {
								String hour=dialog.getCurHour();
								String minute=dialog.getCurMinute();
								sb_time = hour + ":" + minute;
								tv_looktime.setText(sb_time);
								
								dialog.dismiss();
							}

							@Override
							public void onNegativeButton(
									TimePickWheelDialog dialog) {
								dialog.dismiss();
							}
						});
			}
		});
		
		et_feeling.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				cou = before + count;
				String values = et_feeling.getText().toString();
				String value = stringFilter(values);
				if (!values.equals(value)) {
					// Calling setText from inside the watcher runs this method again; the second
					// pass finds nothing left to strip, so it stops.
					et_feeling.setText(value);
				}
				// Puts the cursor at the end, which means the getSelectionEnd read in
				// afterTextChanged is the text length.
				et_feeling.setSelection(et_feeling.length());
				cou = et_feeling.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (cou > mMaxLenth) {
					selectionEnd = et_feeling.getSelectionEnd();
					// For example, 145 characters with the cursor at the end deletes positions 140
					// to 145, leaving exactly 140.
					s.delete(mMaxLenth, selectionEnd);
				}
			}
		});
		
		rl_looklocation.setOnClickListener(new SelectClickListener(LOCATION_DIALOG));
		ll_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: date, time, cinema, then feeling; the first one that
				// fails shows a toast and stops the launch.
				if (TextUtils.isEmpty(sb_date)) {
					UIHelper.showToastSafe("日期不能为空");
					return;
				}
				if (TextUtils.isEmpty(sb_time)) {
					UIHelper.showToastSafe("时间不能为空");
					return;
				}
				if (TextUtils.isEmpty(tv_cinemaName.getText().toString())) {
					UIHelper.showToastSafe("请选择观影地点");
					return;
				}
				String strFeeling = et_feeling.getText().toString().trim();
				if (TextUtils.isEmpty(strFeeling)) {
					UIHelper.showToastSafe("请输入电影感触");
					
					return;
				}

				Intent intent = new Intent(UIHelper.getContext(),
						TicketAmountActivity.class);

				// The incoming extras bundle is reused, so keys such as THEATER_ADDRESS, MAX_NUM
				// and MIN_NUM pass through unchanged. The keys written below are overwritten, and
				// THEATER_NAME now carries any cinema picked in the location dialog.
				Bundle bundle = getIntent().getExtras();
				bundle.putString("IMAGE_URL", imgUrl);
				bundle.putString("MOVIE_ID", movieId);
				bundle.putString("MOVIE_NAME", movieName);
				bundle.putString("MOVIE_PRICE", moviePrice);
				bundle.putString("THEATER_NAME", theaterName);
				
				bundle.putString("SELECT_DATE", sb_date);
				bundle.putString("SELECT_TIME", sb_time);
				bundle.putString("FEELING", strFeeling);
				bundle.putString("Type", "1");
				
				intent.putExtras(bundle);
				UIHelper.startActivity(intent);
			}
		});
		iv_xx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_restart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the two strings makes the submit checks fail again. The label texts
				// match the placeholders set in initView, and clearing et_feeling runs the
				// TextWatcher once more.
				sb_date = null;
				sb_time = null;
				tv_lookdate.setText("请选择观影日期");
				tv_looktime.setText("请选择观影时间");
				tv_location_default.setText("请选择观影地点");
				tv_cinemaName.setText("");
				tv_place.setText("");
				et_feeling.setText("");
			}
		});
	}
	/**
	 * 获取传过来的值
	 */
	public void getIntentData(){
		Bundle bundle = getIntent().getExtras();
		movieId = bundle.getString("MOVIE_ID");
		imgUrl = bundle.getString("IMAGE_URL");
		theaterName = bundle.getString("THEATER_NAME");
		theaterAddress = bundle.getString("THEATER_ADDRESS");
		maxNum = bundle.getString("MAX_NUM");
		minNum = bundle.getString("MIN_NUM");
		moviePrice = bundle.getString("MOVIE_PRICE");
		movieName = bundle.getString("MOVIE_NAME");
		
		// Seeds LocationDialog with the cinema passed in by the caller.
		params = new HashMap<String, String>();
		params.put("TheaterName", theaterName);
		params.put("TheaterAddress", theaterAddress);
	}

	private void initView() {
		// Must come first, because minNum, maxNum and moviePrice feed the labels set at the end of
		// this method.
		getIntentData();
		sv_play = (ManualScrollView) findViewById(R.id.sv_play);
		iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		iv_bottom.setBackgroundResource(R.mipmap.icon_dianying);
		tv_bottom.setText(UIHelper.getString(R.string.antipode));
		
		ll_bottom.setBackgroundResource(R.drawable.button_play);

		rl_outer = (RelativeLayout) findViewById(R.id.rl_outer);
		rl_outer.setBackgroundResource(R.mipmap.btn_play_bg);
		rl_lookdate = (RelativeLayout) findViewById(R.id.rl_lookdate);
		tv_lookdate = (TextView) findViewById(R.id.tv_lookdate);
		rl_looktime = (RelativeLayout) findViewById(R.id.rl_looktime);
		tv_looktime = (TextView) findViewById(R.id.tv_looktime);
		rl_looklocation = (LinearLayout) findViewById(R.id.rl_looklocation);
		tv_cinemaName = (TextView) findViewById(R.id.tv_location1);
		tv_place = (TextView) findViewById(R.id.tv_location2);
		tv_location_default = (TextView) findViewById(R.id.tv_location_default);

		et_feeling = (EditText) findViewById(R.id.et_feeling);
		iv_xx = (ImageView) findViewById(R.id.iv_xx);
		tv_restart = (TextView) findViewById(R.id.tv_restart);
		tv_minnum = (TextView) findViewById(R.id.tv_minnum);
		tv_maxnum = (TextView) findViewById(R.id.tv_maxnum);
		tv_price = (TextView) findViewById(R.id.tv_price);
		rl_focus = (RelativeLayout) findViewById(R.id.rl_focus);
		
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		tv_lookdate.setText("请选择观影日期");
		tv_looktime.setText("请选择观影时间");
		tv_location_default.setText("请选择观影地点");
		tv_minnum.setText("最少" + minNum + "人,");
		tv_maxnum.setText("最多" + maxNum + "人");
		
		tv_price.setText("￥" + moviePrice);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG:// 日期选择对话框
			 datePicker = new DatePicker(this );
			// 设置让它没有focus
			datePicker
					.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
			// 隐藏日历视图
			datePicker.setCalendarViewShown(false);
			// The 1000l literal makes the product a long. 29*24*60*60*1000 is 2,505,600,000, which
			// is larger than the int maximum of 2,147,483,647.
			long time3 = 3 * 24 * 60 * 60 * 1000l;
			long time29 = 29 * 24 * 60 * 60 * 1000l;
			// The selectable window runs from 3 days to 32 days after calendar was created.
			mintime = calendar.getTimeInMillis() + time3;
			maxtime = calendar.getTimeInMillis() + time3 + time29;
			//一个月内
			datePicker.setMinDate(mintime);
			datePicker.setMaxDate(maxtime);
			AlertDialog.Builder c = new AlertDialog.Builder(this );
			c.setView(datePicker);
			c.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// cc takes the chosen date but keeps the current time of day. Because the time
					// of day is later than when calendar was made, picking the earliest allowed
					// day still lands at or above mintime.
					Calendar cc = Calendar.getInstance();
					cc.set(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth());
					
					if(cc.getTimeInMillis() < mintime){
						UIHelper.showToastSafe("观影日期请选择当前日期的三天之后");
						return;
					}
					
					// One extra day of slack is allowed past maxtime, since the time of day in cc
					// can push the last allowed date slightly beyond it.
					if(cc.getTimeInMillis() > maxtime + 24*60*60*1000){
						UIHelper.showToastSafe("观影日期请选择当前日期的一个月后");
						return;
					}
					// 定义时间格式
					sb_date = pad(datePicker.getYear()) + "-"
							+ pad(datePicker.getMonth() + 1) + "-"
							+ pad(datePicker.getDayOfMonth());
					tv_lookdate.setText(sb_date);
				}
			});
			c.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog = c.create();
			alertDialog.show();
			break;
		}
		// The dialog is created and shown directly above, so null is returned for every id.
		return null;
	}

	/**
	 * Left-pads single digits to two characters: 7 becomes "07", while 12 stays "12".
	 */
	private String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	/**
	 * One listener class serves both the date row and the location row, switching on the id it was
	 * built with.
	 */
	class SelectClickListener implements View.OnClickListener {
		private int select_type;

		public SelectClickListener(int select_type) {
			this.select_type = select_type;
		}

		@Override
		public void onClick(View v) {
			if (select_type == LOCATION_DIALOG) {
				showLocation();
			} else {
				showDialog(select_type);
			}
		}
	}
	
	
	private void showLocation() {
		LocationDialog dialog = new LocationDialog(this,
				R.style.final_CustomDialog);
		// setData is called before show so the dialog opens with the current params.
		dialog.setData(params);
		dialog.show();
		dialog.setOnDataListener(new LocationDialog.OnDataListener() {

			@Override
			public void onData(HashMap<String, String> map) {
				// theaterName is updated here so that the submit button forwards the cinema that
				// was chosen.
				theaterName = map.get("TheaterName");
				tv_cinemaName.setText(theaterName);
				tv_place.setText(map.get("TheaterAddress"));
				// Clears the placeholder so only the chosen name and address are shown.
				tv_location_default.setText("");
			}

		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ActUtils.add in onCreate.
		ActUtils.remove(this);
	}
}
