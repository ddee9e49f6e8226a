package cn.com.talromex.globals.views.viewpagers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.goods.beans.details.GoodsDetailImage;
import cn.com.talromex.homes.enlargeimg.ImageFragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情轮播图
 * The goods detail carousel: shows the goods images handed to setImageinfo, one per page with a
 * dot per image, switches to the next one every 5 seconds and opens the enlarged view on a tap.
 * The image addresses are full URLs.
 */
public class SlideShowView extends FrameLayout {

    // 用于切换图片
    private MyViewPagers mViewPager;
    // 存放点的布局
    private LinearLayout dotLayout;
    // 存放图片的地址
    private String[] show_image;
    // 存放图片的集合
    private List<ImageView> imageViewsList = new ArrayList<ImageView>();
    // 存放显示的小点
    private List<View> dotViewsList = new ArrayList<View>();
    // 每隔5秒向右切换页面
    private static final int TIME_INTERVAL = 5;
    private int currentItem = 0;

    private Handler handler = new Handler();
    private DisplayImageOptions mOptions;
    private ImageLoader imageLoader;

    //上下文引用
    private Context context;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        imageLoader = ImageUtils.getImgLoader(context);
        mOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_image_default);
        // attachToRoot is true, so the pager and the dots are found directly on this view.
        LayoutInflater.from(context).inflate(R.layout.layout_slide_show, this, true);
        mViewPager = (MyViewPagers) findViewById(R.id.slideShowPager);
        dotLayout = (LinearLayout) findViewById(R.id.slideShowDots);
        mViewPager.setFocusable(true);
        mViewPager.addOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * 设置轮播图片
     * Shows the given images from the first one on, replacing any shown before.
     */
    public void setImageinfo(ArrayList<GoodsDetailImage> images) {
        show_image = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            show_image[i] = images.get(i).getImg_url();
        }
        initUI();
    }

    /**
     * 初始化页面和小点
     */
    private void initUI() {
        stopPlay();
        imageViewsList.clear();
        dotViewsList.clear();
        dotLayout.removeAllViews();
        currentItem = 0;
        for (int i = 0; i < show_image.length; i++) {
            ImageView imageview = new ImageView(context);
            imageview.setTag(show_image[i]);
            if (i == 0)//给一个默认图
                imageview.setBackgroundColor(Color.parseColor("#f8f8f8"));
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViewsList.add(imageview);

            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(i == 0 ? R.mipmap.icon_circle_orange
                    : R.mipmap.icon_circle_none);
            dotLayout.addView(dotView);
            dotViewsList.add(dotView);
        }
        mViewPager.setAdapter(new MyPagerAdapter());
        startPlay();
    }

    /**
     * 开始轮播图切换，只有一张图时不切换
     */
    private void startPlay() {
        if (imageViewsList.size() > 1) {
            handler.postDelayed(slideRunnable, TIME_INTERVAL * 1000);
        }
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        handler.removeCallbacks(slideRunnable);
    }

    // 执行轮播图切换任务，3张图时依次为0, 1, 2, 0
    private Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            currentItem = (currentItem + 1) % imageViewsList.size();
            mViewPager.setCurrentItem(currentItem);
            handler.postDelayed(slideRunnable, TIME_INTERVAL * 1000);
        }
    };

    /**
     * 销毁图片
     * Stops the switching and releases the images; call it when the screen is destroyed.
     */
    public void destoryBitmaps() {
        stopPlay();
        for (ImageView imageView : imageViewsList) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                //解除drawable对view的引用
                drawable.setCallback(null);
            }
        }
    }

    /**
     * 填充ViewPager的页面适配器
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is its ImageView; it is removed as such, because a new image list
            // replaces imageViewsList before the old pages are destroyed.
            container.removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = imageViewsList.get(position);
            imageLoader.displayImage(show_image[position], imageView, mOptions);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the enlarged view at the tapped image. types 0 tells it the
                    // addresses are full URLs.
                    Intent intent = new Intent();
                    intent.setClass(context, ImageFragmentActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("position", position);
                    mbundle.putSerializable("imagesorce", show_image);
                    mbundle.putInt("types", 0);
                    intent.putExtra("bundle", mbundle);
                    context.startActivity(intent);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }
    }

    /**
     * ViewPager的监听器
     * Moves the orange dot to the selected page and pauses the switching while a finger drags.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                stopPlay();
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                // The next switch comes a full interval after the page settles.
                stopPlay();
                startPlay();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the page so the timer goes on from a manual swipe.
            currentItem = position;
            for (int i = 0; i < dotViewsList.size(); i++) {
                dotViewsList.get(i).setBackgroundResource(i == position
                        ? R.mipmap.icon_circle_orange : R.mipmap.icon_circle_none);
            }
        }
    }
}
