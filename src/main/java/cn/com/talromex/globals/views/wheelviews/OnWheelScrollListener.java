package cn.com.talromex.globals.views.wheelviews;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Wheel scrolled listener interface
 * WheelView wheel = ...
 * wheel.addScrollingListener(scrolledListener);
 * <p>
 * onScrollingStarted() callback will be invoked when scrolling will be started.
 * onScrollingFinished() callback will be invoked when scrolling will be finished
 *
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
