package cn.com.talromex.globals.views.wheelviews;

/**
 * Wheel adapter interface
 * WheelView's adapter returns count of items and items by index.
 * If data is changed notifyDatasetChanged() method can be used to
 * notify wheel view about this.
 */
public interface WheelAdapter {

    /**
     * Returns count of items in wheel
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Returns wheel item by index
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);


    /**
     * Returns maximum item length.
     * This one is used by WeelView to determinate wheel width
     * @return the maximum item length or -1 if no limitation should be applyed
     */
    int getMaximumLength();
}
