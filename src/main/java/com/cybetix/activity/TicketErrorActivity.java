/*
 * Shows a fixed payment-failure screen: a title bar over the error layout, with no logic of its
 * own.
 */
package com.cybetix.activity;

import android.os.Bundle;

import com.cybetix.R;

public class TicketErrorActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitleIsShow(true, false);
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_ticketerror);
        setTextTitle("付款失败");
    }
}
