/*
 * Wheel text adapter over a list, showing each element's toString() and giving null for an index
 * outside the list.
 */
package cn.com.talromex.globals.views.wheelviews.adapter;

import android.content.Context;

import java.util.ArrayList;

public class PlaceWheelAdapter<T> extends AbstractWheelTextAdapter {


    /**
     * Holds the caller's list itself, so later changes to that list change the count and the
     * texts.
     */
    private ArrayList<T> items;


    protected PlaceWheelAdapter(Context context, ArrayList<T> list) {
        super(context);
        this.items = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return index >= 0 && index < items.size() ? items.get(index).toString() : null;
    }

    @Override
    public int getItemsCount() {

        return items.size();
    }
}
