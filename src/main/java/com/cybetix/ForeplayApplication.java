package com.cybetix;

import android.app.Application;

/**
 * The application: a singleton set in onCreate, holding state shared across screens.
 */
public class ForeplayApplication extends Application {

	/**
	 * Set in onCreate, which Android runs before any activity starts. The fields live only in
	 * memory, so they return to defaults if the process is restarted.
	 */
	private static ForeplayApplication instance;
	/** Tab of MovieActivity picked on the home page (0 playing, 1 crowdfunding). */
	private int station;
	private boolean isClick;
	/** Order being paid with WeChat, read back by WXPayEntryActivity. */
	private String orderNumber;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static ForeplayApplication getInstance() {
		return instance;
	}

	public int getStation() {
		return station;
	}

	public void setStation(int station) {
		this.station = station;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
}
