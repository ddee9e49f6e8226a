/*
 * Shows a banner carousel whose entries come from a server call. Construction inflates a pager
 * with a dot strip, posts a request with code CODE_1018, and polls every 200 ms on a Handler until
 * the parsed response appears. A response with result code 1 and a non-empty list fills imagurls
 * and builds one ImageView and one dot per entry, kept index-aligned in two lists. A five-second
 * timer on a background executor advances currentItem and hands it to a Handler that moves the
 * pager, while touches pause and resume that timer through the static isAutoPlay flag shared by
 * every instance. Tapping a page opens a screen chosen by the entry's type, and destoryBitmaps
 * ends both polling and the timer.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.RequestBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.goods.WebTopicInfoActivity;
import cn.com.talromex.goods.beans.details.RespoRotaions;
import cn.com.talromex.goods.beans.details.RotationImage;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.mines.HelpActivity;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * viewPager上边轮播广告
 *
 */
public class GoodsImageViewPager extends FrameLayout {

    //用于切换图片
    private MyViewPagers mViewPagers;
    //存放点的集合
    private LinearLayout dotLayout;


    //存放展示的图片
    private ArrayList<RotationImage> imagurls = new ArrayList<RotationImage>();
    //存放图片的集合
    private List<ImageView> imageViewsList;
    //存放显示的小点
    private List<View> dotViewsList;
    //每隔5秒向右切换页面
    private ScheduledExecutorService scheduledExecutorService;
    //手动控制翻页
    private static boolean isAutoPlay = true;
    /**
     * Seconds, used by startPlay as both the first delay and the period, so the first automatic
     * step comes 5 s after start or after a touch ends.
     */
    private static final int TIME_INTERVAL = 5;
    /**
     * Index the pager should show next. The slideshow task writes it on the executor thread, the
     * page listener writes it when a page is selected, and handler reads it when moving the pager.
     */
    private int currentItem = 0;

    /**
     * Created during field initialization, which runs before the constructor body, so it exists
     * when getImage posts the poll; its posts run on the Looper of the thread that builds the
     * view.
     */
    private Handler handlerRun = new Handler();



    //上下文引用
    private  Context context;

    /**
     * The context field is set first because initData inflates through it, and the loader and
     * options are set before any page can be built. Auto-play starts right away even with no
     * images, which does nothing because SlideShowTask skips its step while imageViewsList is
     * empty.
     */
    public GoodsImageViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        imageLoader = ImageUtils.getImgLoader(context);
        mOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
        initData();
        if (isAutoPlay) {
            startPlay();
        }
    }

    /**
     * Both shorter constructors chain to the three-argument one, so the request, the polling and
     * the timer start however the view is created.
     */
    public GoodsImageViewPager(Context context) {
        this(context, null);
        this.context=context;
    }

    public GoodsImageViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }



    /**
     * 开始轮播图切换
     */
    private void startPlay() {
        // Shutting down any earlier executor first keeps a single timer per view, since every
        // touch release calls startPlay again.
        stopPlay();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Fixed rate: with TIME_INTERVAL 5, steps run 5 s, 10 s, 15 s and so on after the call,
        // each on the executor's own thread.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), TIME_INTERVAL, TIME_INTERVAL,
                TimeUnit.SECONDS);
    }

    /**
     * 停止轮播图切换
     */
    private void stopPlay() {
        // The executor is null on the very first startPlay, called from the constructor. Under a
        // scheduled executor's default policy, shutdown also cancels the periodic task, so no
        // further steps run.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 初始化相关Data
     */
    private void initData() {
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
        // Attaching to this view makes the layout's children part of the FrameLayout, which is why
        // findViewById on this finds the dot strip and the pager.
        LayoutInflater.from(context).inflate(R.layout.detail_viewpager, this,
                true);
        dotLayout = (LinearLayout) findViewById(R.id.indicators);
        dotLayout.removeAllViews();
        mViewPagers = (MyViewPagers) findViewById(R.id.homeViewpager);
        mViewPagers.setFocusable(true);
        // Runs last because the polling callback later calls initUI, which needs dotLayout and
        // mViewPagers already found.
        getImage();

    }

    /**
     * 初始化Views等UI
     */
    private void initUI(Context context) {
        // With no entries the pager gets no adapter and no dots are added.
        if (imagurls == null || imagurls.size() == 0)
            return;
        // Each pass adds one page view and one dot at the same index. onPageSelected and
        // destoryBitmaps rely on this when they index both lists together.
        for (int i = 0; i < imagurls.size(); i++) {
            ImageView imageview = new ImageView(context);
            imageview.setTag(imagurls.get(i));
            if (i == 0)//给一个默认图
                imageview.setBackgroundColor(Color.parseColor("#f8f8f8"));
            imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageViewsList.add(imageview);

            ImageView dotView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, leaving 8 px between neighbouring dots.
            params.leftMargin = 4;
            params.rightMargin = 4;
            dotView.setLayoutParams(params);
            dotLayout.addView(dotView);

            // Dot 0 starts highlighted to match the pager's initial page 0.
            if (i == 0) {
                dotView.setBackgroundResource(R.mipmap.icon_circle_orange);
            } else {

                dotView.setBackgroundResource(R.mipmap.icon_circle_none);
            }
            dotViewsList.add(dotView);
        }

        mViewPagers.setAdapter(new MyPagerAdapter());
        mViewPagers.addOnPageChangeListener(new MyPageChangeListener());
        // DOWN and MOVE set the static flag false and stop the timer. Any other action, such as UP
        // or CANCEL, sets it true and restarts the timer, so the next automatic step comes 5 s
        // after the finger lifts. Because the flag is static, a touch also pauses SlideShowTask in
        // every other instance.
        mViewPagers.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        isAutoPlay = false;
                        stopPlay();
                        break;

                    default:
                        isAutoPlay = true;
                        startPlay();
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works.
                return false;
            }
        });
    }


    private DisplayImageOptions mOptions;
    private ImageLoader imageLoader;
    private RespoRotaions mRotationImage;

    /**
     * 获取展示数据
     */
    private void getImage() {
        OkhttpManagers okhttpManagers = OkhttpManagers.getInstance();
        RequestBasebean baseBean = new RequestBasebean();
        // The request body is just this bean with its code set, serialized to JSON by fastjson.
        baseBean.setCode(Code.CODE_1018);
        String jsons = JSON.toJSONString(baseBean);
        okhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure nothing is stored, so the poll keeps re-posting every 200 ms until
                // destoryBitmaps removes it.
                Log.d("onFailure", "---------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                // The callback only stores the parsed object; views are built later by mRunnable
                // on handlerRun's thread, not here.
                mRotationImage = JSON.parseObject(ss, RespoRotaions.class);

            }
        });

        // The first check runs 200 ms after the request is sent.
        handlerRun.postDelayed(mRunnable, 200);
    }

    // 轮询等待接口返回数据后再初始化UI
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A null response means no answer yet, so the check is re-posted for another 200 ms.
            if (mRotationImage != null) {
                // Any parsed response ends polling. Only result code 1 with a non-empty list
                // builds pages, so a response with code 0, for example, leaves the banner empty
                // for good.
                if (mRotationImage.getResCode() == 1) {
                    ArrayList<RotationImage> list = mRotationImage.getResList();
                    if(list.size()>0){
                        for (RotationImage imag : list) {
                            imagurls.add(imag);
                        }
                        initUI(context);
                    }
                }
                // Clears any still-pending posts of this runnable, so no further checks run.
                handlerRun.removeCallbacks(mRunnable);
            } else {
                handlerRun.postDelayed(mRunnable, 200);
            }
        }
    };


    /**
     * 销毁图片
     */
    public void destoryBitmaps() {
        // Uses the length of imagurls to index imageViewsList, which holds because initUI filled
        // both to the same size. Before a response arrives both are empty and the loop is skipped.
        if (imagurls.size() > 0) {
            for (int i = 0; i < imagurls.size(); i++) {
                ImageView imageView = imageViewsList.get(i);
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    //解除drawable对view的引用
                    drawable.setCallback(null);
                }
            }
        }
        // Stops polling and the timer; a later touch release on the pager restarts the timer
        // through the touch listener.
        handlerRun.removeCallbacks(mRunnable);
        stopPlay();
    }

    /**
     * The executor thread cannot touch views, so SlideShowTask only sends an empty message. This
     * handler then moves the pager to currentItem on the Looper of the thread that built the view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mViewPagers.setCurrentItem(currentItem);
        }

    };

    /**
     * 填充ViewPager的页面适配器
     */
    private class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // One page per built ImageView, which is 0 until initUI runs.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are kept in imageViewsList, so a removed page comes back as the same
            // ImageView.
            container.removeView(imageViewsList.get(position));
        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved, and restoreState below ignores its input.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = imageViewsList.get(position);
            // The image is requested from the entry's image_url each time the page is
            // instantiated.
            imageLoader.displayImage(imagurls.get(position).getImage_url(), imageView, mOptions);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bund = new Bundle();
                    // The entry's type picks the screen. Type 1 opens goods detail with the good
                    // id. Type 2 opens a topic page whose URL is Entity.Spesific_url plus
                    // subject_id plus ".html", so subject_id "12" ends in "12.html". Type 3 opens
                    // a community post with the post and user ids. Any other value opens
                    // HelpActivity with the name and link_url. Each passes its Bundle under the
                    // key "bundle".
                    if (imagurls.get(position).getType() == 1) {//商品详情
                        intent.setClass(context, GoodsDetailActivity.class);
                        bund.putString("goodId", imagurls.get(position).getGood_id());
                        intent.putExtra("bundle", bund);
                    } else if(imagurls.get(position).getType() == 2){//专题
                        intent.setClass(context, WebTopicInfoActivity.class);
                        bund.putString("title", imagurls.get(position).getName());
                        bund.putString("urls", Entity.Spesific_url+imagurls.get(position).getSubject_id()+".html");
                        intent.putExtra("bundle", bund);
                    }else if(imagurls.get(position).getType() == 3){//云圈
                        intent.setClass(context, CommunityDetailActivtiy.class);
                        bund.putString("postid",imagurls.get(position).getPost_id());
                        bund.putString("uid",imagurls.get(position).getUser_id());
                        intent.putExtra("bundle", bund);
                    }else{
                        intent.setClass(context, HelpActivity.class);
                        bund.putString("title",imagurls.get(position).getName());
                        bund.putString("urls",imagurls.get(position).getLink_url());
                        intent.putExtra("bundle", bund);
                    }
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
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        boolean isAutoPlay = false;

        @Override
        public void onPageSelected(int position) {
            // Recording the selected page lets the timer continue from where the user swiped: with
            // four pages, a swipe to page 2 makes the next automatic step page 3.
            currentItem = position;


            //对图片数量进行取余
            int newPosition = position % imageViewsList.size();
            // The pager's count equals the list size, so position is already in range and the
            // remainder equals it. After the loop exactly one dot, the selected one, shows the
            // highlighted image, and every other dot shows the plain one.
            int length = imagurls.size();
            //对小点遍历
            for (int i = 0; i < length; i++) {
                dotViewsList.get(newPosition).setBackgroundResource(R.mipmap.icon_circle_orange);
                if (newPosition != i) {
                    dotViewsList.get(i).setBackgroundResource(
                            R.mipmap.icon_circle_none);
                }
            }

        }
    }


    /**
     * 执行轮播图切换任务
     */
    private class SlideShowTask implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread and only updates currentItem and posts a message,
            // leaving the view change to handler.
            synchronized (mViewPagers) {
                // With three pages, currentItem 2 becomes 0, wrapping to the first page. Nothing
                // moves while the static flag is false or before any page exists.
                if (isAutoPlay && imageViewsList.size() > 0) {
                    currentItem = (currentItem + 1) % imageViewsList.size();
                    handler.obtainMessage().sendToTarget();
                }
            }
        }

    }

}
