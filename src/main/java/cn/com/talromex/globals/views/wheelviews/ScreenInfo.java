package cn.com.talromex.globals.views.wheelviews;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Reads the screen size of an activity's display, in pixels.
 */
public class ScreenInfo {

    private final DisplayMetrics metrics = new DisplayMetrics();

    public ScreenInfo(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /** Screen height in pixels. */
    public int getHeight() {
        return metrics.heightPixels;
    }
}
