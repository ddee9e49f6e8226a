package cn.com.talromex.welfare.adapter;

import android.content.Context;

import cn.com.talromex.homes.adapter.ImageGridAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pictures of one recommended post, one grid cell per picture. The paths are relative and are
 * shown under Entity.MAIN_URLS.
 */
public class RecommendedGridviewAdapter extends ImageGridAdapter {

    public RecommendedGridviewAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
        super(context, 1, imageLoader, options);
    }

    /**
     * Keeps the post's picture paths; call it before the grid asks for the count.
     */
    public void setImagePath(String[] source) {
        setImageurl(source);
    }
}
