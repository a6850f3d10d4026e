/*
 * Passes a click on to onThrottledClick only when more than 1000 ms have passed since the last
 * passed click; dropped clicks don't reset the timer.
 */
package com.zalbezo.floats;

import android.view.View;

import java.util.Calendar;

public abstract class ThrottledClickListener implements View.OnClickListener {

    // 1000ms拦截间隔频繁点击（定义抽象方法，子类中实现）
    private long lastClickTime = 0;

    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }
}
