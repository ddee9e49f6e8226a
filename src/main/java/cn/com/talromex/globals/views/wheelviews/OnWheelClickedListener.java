package cn.com.talromex.globals.views.wheelviews;

/**
 * Interface OnWheelClickedListener
 * WheelView wheelView = ...
 * wheelView.addClickingListener(listener);
 * <p>
 * wheelView will call listener's onItemClicked() if the user clicked an
 * visible item.
 *
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
