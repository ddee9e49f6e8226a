/*
 * Builds the goods screen: it loads category tags from the server and creates one radio tab and
 * one pager page per tag, plus a leading "全部" tab and page. getGoodCatogrys opens ProgressActivity
 * as the loading display and sends the request. tagRunnable then polls the volatile mRespGoodsTags
 * every 200 ms on the main thread, adds tags and builds the tabs when a non-empty success arrives,
 * and closes the progress display. A checked tab moves the pager, and a selected page checks its
 * tab and scrolls the strip to center it; both work because each button's id equals its position.
 * The header icons open the search and cart screens, and the error layout retries when the network
 * is up.
 */
package cn.com.talromex.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.base.RequestBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.MyViewPager;
import cn.com.talromex.goods.adapter.GoodsVpagerAdapter;
import cn.com.talromex.goods.beans.GoodsTagtype;
import cn.com.talromex.goods.beans.RespGoodsTags;
import cn.com.talromex.goods.fragment.GoodsAllFragment;
import cn.com.talromex.goods.fragment.GoodsListFragment;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 商品界面
 */
public class GoodsFragment extends Fragment implements View.OnClickListener{
    /**
     * Root view kept across onCreateView calls, so inflation, listeners and the tag request happen
     * only once per fragment instance.
     */
    private View views;
    private TextView titles;
    private ImageView iv_right,iv_search;
    private RadioGroup mRadioGroup;
    private HorizontalScrollView mHorizontalScrollView;
    private MyViewPager mMyViewPager;
    private RelativeLayout networkLayout;
    private LinearLayout dataLayout;
    /**
     * Set to 1 when the tag request fails. onStart retries only then, and only while no tags are
     * loaded; closing the progress display resumes this screen without starting it again.
     */
    private int tagsLoadFailed = 0;
    private Handler handleRun = new Handler();
    /**
     * Server tags in order; tag i corresponds to tab and page i + 1, because position 0 is "全部".
     */
    private ArrayList<GoodsTagtype> goodstags =new ArrayList<>();
    /**
     * Pages in tab order; index 0 is the GoodsAllFragment.
     */
    private ArrayList<Fragment> frgArraylist = new ArrayList<>();
    /**
     * Current tab index, kept equal to the checked button id and the pager position.
     */
    private int mCurrentTab = 0;
    private OkhttpManagers mOkhttpManagers;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(views == null){
            views = inflater.inflate(R.layout.fragment_goods,null);
            initView();
        }
        return views;
    }

    private void initView() {
        titles = (TextView) views.findViewById(R.id.fragment_titles);
        titles.setText("好物");
        iv_right = (ImageView) views.findViewById(R.id.fragment_imageright);
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setBackgroundResource(R.mipmap.icon_cart);
        iv_right.setOnClickListener(this);
        iv_search = (ImageView) views.findViewById(R.id.fragment_imageleft);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setBackgroundResource(R.mipmap.icon_search);
        iv_search.setOnClickListener(this);
        mRadioGroup = (RadioGroup) views.findViewById(R.id.goodsrgChannel);
        mHorizontalScrollView = (HorizontalScrollView) views.findViewById(R.id.goodsChannel);
        mMyViewPager = (MyViewPager) views.findViewById(R.id.goodsfragViewpagers);
        networkLayout = (RelativeLayout) views.findViewById(R.id.goodsnetworkError);
        networkLayout.setOnClickListener(this);
        dataLayout = (LinearLayout) views.findViewById(R.id.goodFragmentdata);
        initDatas();
    }

    private void initDatas() {
        mOkhttpManagers = OkhttpManagers.getInstance();
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is used directly as the pager index, which holds because initTags
                // gives button i the id i.
                mCurrentTab = checkedId;
                mMyViewPager.setCurrentItem(mCurrentTab);
            }
        });
        // Offline at creation, only the error layout is shown, and tapping it retries.
        if(Entity.isNetworkConnect){
            networkLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            getGoodCatogrys();
        }else {
            networkLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(Entity.isNetworkConnect && tagsLoadFailed == 1 && goodstags.size() <= 0){
            getGoodCatogrys();
        }
    }

    @Override
    public void onClick(View v) {
        // A single Intent serves whichever screen the clicked icon opens; the error-layout branch
        // does not use it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.goodsnetworkError:
                if(Entity.isNetworkConnect){
                    networkLayout.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    getGoodCatogrys();
                }
                break;
            case R.id.fragment_imageleft:
                intent.setClass(getActivity(),SearchGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_imageright:
                intent.setClass(getActivity(),GoodsCartsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Written on the OkHttp callback thread and read by tagRunnable on the main thread, hence
     * volatile; null means no reply has arrived yet.
     */
    volatile RespGoodsTags mRespGoodsTags = null;
    private void getGoodCatogrys() {
        // Cleared before sending so tagRunnable cannot apply a reply from an earlier request.
        mRespGoodsTags = null;
        showProgressView(getActivity(),"正在加载...");
        RequestBasebean basebean = new RequestBasebean();
        basebean.setCode(Code.CODE_1017);
        String jsons = JSON.toJSONString(basebean);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // No reply will arrive, so the poll is cancelled on the main thread. The progress
                // display is closed, and the flag lets onStart retry.
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        handleRun.removeCallbacks(tagRunnable);
                    }
                });
                hideDialogs();
                tagsLoadFailed = 1;
                Log.e("onFailure","------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse","------------" + result);
                // The volatile write makes the parsed object visible to tagRunnable's next tick.
                mRespGoodsTags = JSON.parseObject(result,RespGoodsTags.class);
            }
        });
        // First poll 200 ms after sending. For example, a reply stored at 500 ms is picked up at
        // the 600 ms tick.
        handleRun.postDelayed(tagRunnable,200);
    }

    Runnable tagRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespGoodsTags != null){
                // Tabs are built only for resCode 1 with a non-empty list. Otherwise the progress
                // display closes with no tabs, and tagsLoadFailed is left as it is.
                if(mRespGoodsTags.getResCode() == 1){
                    ArrayList<GoodsTagtype> reslist = mRespGoodsTags.getResList();
                    if(reslist.size() > 0){
                        for (GoodsTagtype goodsTagtype : reslist){
                            goodstags.add(goodsTagtype);
                        }
                        initTags();
                    }
                }
                hideDialogs();
                handleRun.removeCallbacks(tagRunnable);
            }else {
                handleRun.postDelayed(tagRunnable,200);
            }
        }
    };

    private void initTags() {
        // Runs size + 1 times: i = 0 is "全部" and i ≥ 1 takes tag i − 1. For example, 3 tags give 4
        // buttons with ids 0 to 3.
        for (int i = 0 ; i < goodstags.size()+1; i++){
            RadioButton rb = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.tabtop_rb_relay,null);
            rb.setId(i);
            if(i == 0){
                rb.setText("全部");
            }else {
                rb.setText(goodstags.get(i-1).getName());
            }
            // Each button is a quarter of Entity.wideScreen wide; buttons past the fourth are
            // reached by scrolling the HorizontalScrollView.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Entity.wideScreen/4, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRadioGroup.addView(rb,params);
        }
        setTagsViewpagers();
        // Checking id 0 fires the checked-change listener, which sets the pager to page 0.
        mRadioGroup.check(0);
    }

    private void setTagsViewpagers() {
        // Pages are built in the same order as the buttons so indices match; each list page
        // receives its tag id under "catogry".
        for (int i = 0 ; i < goodstags.size()+1; i++){
            if(i == 0){
                GoodsAllFragment mGoodsAllFragment = new GoodsAllFragment();
                frgArraylist.add(mGoodsAllFragment);
            }else {
                GoodsListFragment mGoodsListFragment = new GoodsListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("catogry",goodstags.get(i-1).getId());
                mGoodsListFragment.setArguments(bundle);
                frgArraylist.add(mGoodsListFragment);
            }
        }
        GoodsVpagerAdapter viewpageAdapter = new GoodsVpagerAdapter(getChildFragmentManager(),frgArraylist);
        mMyViewPager.setAdapter(viewpageAdapter);
        mMyViewPager.setCurrentItem(mCurrentTab);
        mMyViewPager.setScanScroll(false);
        //viewpage滑动事件
        mMyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentTab and the checked button in step with a page change.
                mCurrentTab = position;
                setTab(position,mRadioGroup,mHorizontalScrollView);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the progress display and stops polling so tagRunnable does not run after the
        // fragment is destroyed.
        hideDialogs();
        handleRun.removeCallbacks(tagRunnable);
    }

    /**
     * Checks button idx and scrolls the strip so that button's center lines up with the screen
     * center: len = left + width/2 − screenWidth/2. For example, left 540, width 270 and screen
     * width 1080 give 540 + 135 − 540 = 135.
     */
    protected void setTab(int idx, RadioGroup rp, HorizontalScrollView scrollView) {
        RadioButton rb = (RadioButton) rp.getChildAt(idx);
        rb.setChecked(true);
        int left = rb.getLeft();
        int width = rb.getMeasuredWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int len = left + width / 2 - screenWidth / 2;
        scrollView.smoothScrollTo(len, 0);
    }

    /**
     * Shows the loading display by starting ProgressActivity with the message in the "text" extra;
     * it is static, so any Context can call it.
     */
    public static void showProgressView(Context context, String info){
        Intent intent = new Intent();
        intent.setClass(context,ProgressActivity.class);
        intent.putExtra("text",info);
        context.startActivity(intent);
    }
    /**
     * Finishes ProgressActivity through its static instance when one is set and does nothing
     * otherwise.
     */
    public static void hideDialogs(){
        if (ProgressActivity.instance != null) {
            ProgressActivity.instance.finish();
        }

    }

}
