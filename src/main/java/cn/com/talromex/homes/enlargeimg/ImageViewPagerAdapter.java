/*
 * Builds one ImageDetailFragment per image string for the gallery pager, turning each entry into a
 * URL according to the type flag passed in.
 */
package cn.com.talromex.homes.enlargeimg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.com.talromex.globals.entities.Entity;

public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {
    private String[] mImageSouses;
    private int typetag;

    public ImageViewPagerAdapter(FragmentManager fm, String[] list, int flags) {
        super(fm);
        mImageSouses=list;
        typetag=flags;
    }

    @Override
    public Fragment getItem(int position) {
        String urls;
        // A flag of 1 treats entries as paths and prefixes Entity.MAIN_URLS; any other value uses
        // each entry as a full URL.
        if (typetag == 1) {
            urls = Entity.MAIN_URLS+mImageSouses[position];
        } else {
            urls = mImageSouses[position];
        }
        return ImageDetailFragment.newInstance(urls);
    }
    @Override
    public int getCount() {
        return mImageSouses.length;
    }
}
