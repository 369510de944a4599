/*
 * Reads display metrics from the LargeImageApplication instance on every call, so values follow
 * the current configuration.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.util.DisplayMetrics;

import com.zallarix.lib.showlargeimage.LargeImageApplication;

/**
 * Screen size and dp conversion from the application's display metrics.
 */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return LargeImageApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dip2px(float dpValue) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5, plus 0.5 is 5.0, so 5.
        return (int) (dpValue * metrics().density + 0.5f);
    }
}
