/*
 * Shows a centered dialog with two wheels for picking a time from hour 10 to 23 in quarter-hour
 * steps, except that hour 10 offers only minutes 30 and 45. onCreate inflates the layout and then
 * runs initView, initData and initListener in that order, because the data and listener steps use
 * the wheels that initView finds. Turning the hour wheel swaps the minute wheel's adapter between
 * the two minute lists. The OK and cancel buttons hand the dialog to a TimeButtonListener, which
 * reads the choice through getCurHour and getCurMinute.
 */
package com.cybetix.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cybetix.R;
import com.cybetix.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class TimePickWheelDialog extends Dialog implements View.OnClickListener,
        OnWheelChangedListener {
    private WheelView hourWheel, minuteWheel;
    private TimeAdapter minuteAdapter;
    private List<String> hours = new ArrayList<String>();
    private List<String> minutes = new ArrayList<String>();
    private List<String> minutes_10 = new ArrayList<String>();
    private boolean one = true;
    /**
     * Text size of 14 dip converted to pixels, applied to both wheels in initData.
     */
    private int textValue = UIHelper.dip2px(UIHelper.getContext(), 14);
    private TextView btn_sure, btn_cancel, tvTitle;
    private Context mContext;

    /**
     * Must be set through setTimeButtomListener before either button is tapped, because onClick
     * calls it without a null check.
     */
    private TimeButtonListener listener;
    private String timeQuantum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_dialog_picker);
        initView();
        initData();
        initListener();
    }

    public void setTimeButtomListener(TimeButtonListener listener) {
        this.listener = listener;

    }

    public void setTimeQuantum(String timeQuantum) {
        this.timeQuantum = timeQuantum;
    }

    public TimePickWheelDialog(Context context) {
        super(context, R.style.picker_style);
        this.mContext = context;
    }
    private void initView() {
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        hourWheel = (WheelView) findViewById(R.id.hour_wheel);
        minuteWheel = (WheelView) findViewById(R.id.minute_wheel);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择时间");
        /*
        * 设置控件
        * 
        */
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The width set through setLayout above is replaced here by 85% of the display width, e.g.
        // a 1080 px wide display gives 918 px.
        p.width = (int) (d.getWidth() * 0.85);
        window.setAttributes(p);

        this.setCanceledOnTouchOutside(true);

    }

    private void initListener() {
        hourWheel.addChangingListener(this);
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initData() {
        for (int i = 10; i <= 23; i++) {
            String str = i + "";
            hours.add(str.length() == 1 ? "0" + str : str);
        }
        // Adds 30 and 45 to minutes_10 once, as "10" occurs once in hours; these are the only
        // minutes offered for hour 10.
        for (int i = 0; i < hours.size(); i++) {
            if (hours.get(i).equals("10")) {
                minutes_10.add("30");
                minutes_10.add("45");
            }
        }
        minutes.add("00");
        minutes.add("15");
        minutes.add("30");
        minutes.add("45");
        hourWheel.TEXT_SIZE = textValue;
        minuteWheel.TEXT_SIZE = textValue;

        hourWheel.setCanSrcoll(hours.size() > 1);
        minuteWheel.setCanSrcoll(minutes.size() > 1);

        hourWheel.setAdapter(new TimeAdapter(1));
        // The minute wheel starts on the hour-10 list (type 3) because the hour wheel starts at
        // index 0, which is "10".
        minuteWheel.setAdapter(new TimeAdapter(3));

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The dialog does not dismiss itself; the listener receives it so it can read the
                // selection and close it.
                listener.onNegativeButton(this);
                break;
            case R.id.btn_sure:
                listener.onPositiveButton(this);
                break;
        }
    }

    public String getCurHour() {
        return hours.get(hourWheel.getCurrentItem());
    }
    public String getCurMinute() {
        // Picks the list by the current hour so the minute index matches what the wheel shows:
        // index 1 means "45" at hour 10 but "15" at any other hour.
        return getCurHour().equals("10") ? minutes_10.get(minuteWheel.getCurrentItem()) : minutes.get(minuteWheel.getCurrentItem());

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        Log.i("wcx", oldValue + "oldValue");
        Log.i("wcx", newValue + "newValue");
        // Index 0 of the hour wheel is hour 10, so only there is the two-item list used; every
        // other hour gets all four quarters.
        if (newValue == 0) {
            minuteWheel.setAdapter(new TimeAdapter(3));
        } else {
            minuteWheel.setAdapter(new TimeAdapter(2));
        }

    }

    /**
     * Serves one of three lists chosen by type: 1 for hours, 2 for the four quarter minutes, 3 for
     * the hour-10 minutes; any other type is empty.
     */
    private class TimeAdapter implements WheelAdapter {
        int type;

        public TimeAdapter(int type) {
            this.type = type;
        }

        @Override
        public int getItemsCount() {
            return type == 1 ? hours.size() : type == 2 ? minutes.size() : type == 3 ? minutes_10.size() : 0;
        }

        @Override
        public String getItem(int index) {

            return type == 1 ? hours.get(index) : type == 2 ? minutes.get(index) : type == 3 ? minutes_10.get(index) : "";
        }

        @Override
        public int getMaximumLength() {
            return type == 1 ? hours.size() != 0 ? hours.size() : 1 : type == 2 ? minutes.size() != 0 ? minutes.size() : 1 : type == 3 ? minutes.size() != 0 ? minutes.size()
                    : 1 : 0;
        }

    }

    public interface TimeButtonListener {
        public void onPositiveButton(TimePickWheelDialog dialog);

        public void onNegativeButton(TimePickWheelDialog dialog);
    }

}
