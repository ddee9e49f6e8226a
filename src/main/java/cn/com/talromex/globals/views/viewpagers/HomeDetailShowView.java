/*
 * Shows a product image pager with a dot strip for an array of image paths handed in from outside.
 * Once the paths are present, initData inflates the layout and initUI creates one ImageView per
 * path, tagged with that path, plus one dot per path, so page i and dot i share an index. Each
 * page loads Entity.MAIN_URLS plus its path. Tapping a page opens ImageFragmentActivity with the
 * whole array and the tapped index. Selecting a page records it in currentItem and lights only
 * that page's dot.
 */
package cn.com.talromex.globals.views.viewpagers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.homes.enlargeimg.ImageFragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/*
 * 动态产品展示
 */
public class HomeDetailShowView extends FrameLayout {

    // 用于切换图片
    private ViewPager viewPager;
    // 存放图片的地址
    private String[] show_image;

    // 存放图片的集合
    private List<ImageView> imageViewsList;
    // 存放显示的小点
    private List<View> dotViewsList;
    private LinearLayout dotLayout;
    // 每隔2秒向右切换页面
    private ScheduledExecutorService scheduledExecutorService;
    // 手动控制翻页
    private static final boolean isAutoPlay = true;
    private static final int TIME_INTERVAL = 5;
    /**
     * Last selected page, written by the page listener.
     */
    private int currentItem  = 0;

    //上下文引用
    private  Context context;

    public HomeDetailShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        // imageLoader and mOptions are ready before the polled initData builds any page that uses
        // them.
        imageLoader = ImageUtils.getImgLoader(context);
        mOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_image_default);
        // Nothing is inflated yet. The view polls every 300 ms until setImageUrls supplies a
        // non-empty array, and only then builds the layout and pages.
        handle.postDelayed(mRunnable,300);
    }

    /**
     * Only stores the array. The view shows nothing until it is called with
     * at least one path, and calling it after construction is fine because of the polling.
     */
    public void setImageUrls( String[] images){

        // Only the reference is kept; the tap handler and onPageSelected read this field when they
        // run, not a copy made when the pages were built.
        show_image = images;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so the poll is posted however the
     * view is created.
     */
    public HomeDetailShowView(Context context) {
        this(context, null);
        this.context=context;
    }

    public HomeDetailShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 2, 2, TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        scheduledExecutorService.shutdown();
    }


    /**
     * 初始化相关Data
     */
    private void initData() {
        // The lists are created here, so imageViewsList stays null until the poll runs initData,
        // which destoryBitmaps checks for. viewPager likewise stays null until then, which
        // onAttachedToWindow checks for.
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
        // Attached to this view, so the inflated pager and dot strip become its children.
        View view = LayoutInflater.from(context).inflate(R.layout.goods_detail_viewpager,this,true);
        dotLayout = (LinearLayout) view.findViewById(R.id.gooddetailIndicators);
        // Clears any dots the layout file itself holds, so the strip contains only the dots initUI
        // adds.
        dotLayout.removeAllViews();
        viewPager = (ViewPager)view.findViewById(R.id.gooddetailViewpager);
        viewPager.setFocusable(true);
        // Called straight away, because initData only runs once the array is non-empty.
        initUI(context);
    }

    /**
     * 初始化Views等UI
     */
    private void initUI(Context context) {
        // Also covers a direct call with no paths, which leaves the pager without an adapter.
        if (show_image==null || show_image.length==0)
            return;
        for (int i = 0; i < show_image.length; i++) {
            ImageView imageview = new ImageView(context);
            // The tag holds the path, which instantiateItem reads back to build the image URL.
            imageview.setTag(show_image[i]);
            if (i==0)//给一个默认图
                imageview.setBackgroundColor(Color.parseColor("#f8f8f8"));
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViewsList.add(imageview);

            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pixels, so neighbouring dots sit 10 px apart.
            params.leftMargin = 5;
            params.rightMargin = 5;
            dotView.setLayoutParams(params);
            dotLayout.addView(dotView);

            if(i==0){
                dotView.setBackgroundResource(R.mipmap.icon_circle_orange);
            }else{

                dotView.setBackgroundResource(R.mipmap.icon_circle_none);
            }
            dotViewsList.add(dotView);
        }

        // No touch listener is set here, so touching the pager starts or stops nothing.
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
    }

    private DisplayImageOptions mOptions;
    private ImageLoader imageLoader;

    /**
     * 销毁图片
     */
    public void destoryBitmaps() {
        // Both checks are needed, because a call before the poll built the pages finds
        // imageViewsList null. Indexing the list by the array's length holds because initUI added
        // one view per path.
        if(show_image!=null && imageViewsList!=null) {
            for (int i = 0; i < show_image.length; i++) {
                ImageView imageView = imageViewsList.get(i);
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    //解除drawable对view的引用
                    drawable.setCallback(null);
                }
            }
        }
    }

    /**
     * Created during field initialization, which runs before the constructor body, so it and
     * mRunnable already exist when the constructor posts. Its posts run on the Looper of the
     * thread that builds the view.
     */
    private Handler handle = new Handler();

    // 轮询等待图片地址传入后再初始化
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A null or empty array keeps polling every 300 ms while the view is attached to a window.
            if (show_image != null && show_image.length>0) {
                   // Runs at most once, because polling stops right after. A later call to
                   // setImageUrls does not rebuild the pages.
                   initData();
                handle.removeCallbacks(mRunnable);
            } else {
                handle.postDelayed(mRunnable, 300);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // viewPager is still null only if initData has not run, so the poll is re-armed after a
        // detach cancelled it. Removing first leaves a single pending post.
        if (viewPager == null) {
            handle.removeCallbacks(mRunnable);
            handle.postDelayed(mRunnable, 300);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending poll so none runs while detached; once the pages are built nothing is
        // pending and this does nothing.
        handle.removeCallbacks(mRunnable);
        super.onDetachedFromWindow();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }

    };

    /**
     * 填充ViewPager的页面适配器
     */
    private class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // One page per path, which is 0 until initUI runs.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views live in imageViewsList, so a page that comes back reuses the same ImageView.
            container.removeView(imageViewsList.get(position));
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = imageViewsList.get(position);
            // The URL is Entity.MAIN_URLS followed by the tagged path, so path "p/1.jpg" loads
            // MAIN_URLS + "p/1.jpg".
            imageLoader.displayImage(Entity.MAIN_URLS+ imageView.getTag(), imageView, mOptions);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent();
                    // The screen receives the tapped index under "position", the whole path array
                    // under "imagesorce" (a String[] is Serializable) and "types" set to 1, all
                    // inside a Bundle under "bundle".
                    intent.setClass(context, ImageFragmentActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("position", position);
                    mbundle.putSerializable("imagesorce",show_image);
                    mbundle.putInt("types", 1);
                    intent.putExtra("bundle",mbundle);
                    context.startActivity(intent);
                }
            });
            container.addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

    }

    /**
     * ViewPager的监听器
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        boolean  isAutoPlay = false;
        @Override
        public void onPageSelected(int position) {

            //对图片数量进行取余
            int newPosition = position%imageViewsList.size();
            // The count equals the array length, so position is already in range and the remainder
            // equals it. setCurrentItem from handler also ends up here.
            currentItem = position;
            // After the loop only the selected dot is highlighted: page 1 of 3 lights dot 1 and
            // clears dots 0 and 2.
            int length  = show_image.length;
            //对小点遍历
            for (int i = 0; i < length; i++) {
                dotViewsList.get(newPosition).setBackgroundResource(R.mipmap.icon_circle_orange);
                if (newPosition != i) {
                    dotViewsList.get(i).setBackgroundResource(R.mipmap.icon_circle_none);
                }
            }

        }
    }


    /**
     * 执行轮播图切换任务
     *
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            synchronized (viewPager) {
                    currentItem = (currentItem + 1) % imageViewsList.size();
                    handler.obtainMessage().sendToTarget();
            }
        }

    }

}
