package cn.com.talromex.mines.mycollectview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a tabbed screen (collections, orders, exchange lists), one fragment per tab in the
 * order given to setFragments, which must be called before the pager gets this adapter.
 */
public class CollectVpageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> mFragments;

    public CollectVpageAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments) {
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
