package cn.com.talromex.homes.enlargeimg;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Pager of the enlarged pictures. A single tap anywhere on it, also on a zoomable PhotoView page,
 * is reported as a click of the pager. The pointer-index errors that multi-touch zooming in a
 * PhotoView can raise inside ViewPager's touch handling are swallowed.
 */
public class ImageViewpager extends ViewPager {

    private GestureDetector mGestureDetector;

    public ImageViewpager(Context context) {
        super(context);
        initTapDetector(context);
    }

    public ImageViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTapDetector(context);
    }

    private void initTapDetector(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seen before the pages get the event, so taps consumed by a page still count.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
