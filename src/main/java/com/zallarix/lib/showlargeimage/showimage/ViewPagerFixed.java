/*
 * ViewPager that catches any Throwable raised while intercepting or handling a touch event, prints
 * it, and reports the event as not handled.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

// 忽略触摸事件处理中抛出的异常
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        try {
            // After an exception, ret stays false, so the pager neither intercepts the gesture nor
            // consumes the event.
            ret = super.onInterceptTouchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        try {
            ret = super.onTouchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
}
