package cn.com.talromex.globals.views.viewpagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 轮播图使用的ViewPager
 * The ViewPager of the image carousels. The carousels sit in scrolling pages, so while a finger
 * is on the pager the parents are kept from taking the touch; a mainly vertical move hands it back
 * so the page can still scroll.
 */
public class MyViewPagers extends ViewPager {

    private float mDownX;
    private float mDownY;

    public MyViewPagers(Context context) {
        super(context);
    }

    public MyViewPagers(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that goes more up or down than sideways belongs to the scrolling page.
                if (parent != null && Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
