package cn.com.talromex.globals.views.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.goods.beans.details.GoodsDetailImage;

import java.util.ArrayList;

/**
 * 福利商品详情轮播图
 * The gift detail carousel: the goods detail's carousel (SlideShowView) fed with the gift's image
 * paths, which are relative to Entity.MAIN_URLS.
 */
public class WelDetailViewpager extends FrameLayout {

    private final SlideShowView slideShow;

    public WelDetailViewpager(Context context) {
        this(context, null);
    }

    public WelDetailViewpager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelDetailViewpager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slideShow = new SlideShowView(context);
        addView(slideShow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the gift's images from the first one on, replacing any shown before.
     */
    public void setImageinfo(ArrayList<String> images) {
        ArrayList<GoodsDetailImage> urls = new ArrayList<>();
        for (String path : images) {
            GoodsDetailImage image = new GoodsDetailImage();
            image.setImg_url(Entity.MAIN_URLS + path);
            urls.add(image);
        }
        slideShow.setImageinfo(urls);
    }

    public void destoryBitmaps() {
        slideShow.destoryBitmaps();
    }
}
