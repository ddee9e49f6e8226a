/*
 * Shows the user's collected shops and goods as two pages of a ViewPager, with a radio-button tab
 * strip kept in step in both directions. Radio button ids equal page indexes, so a checked tab
 * maps straight to a page, and a page swipe is handed to the base class's setTab. Tabs and pages
 * are built only when the network flag is set, either at start or when the base network-error view
 * is tapped. Otherwise the no-network view is shown.
 */
package cn.com.talromex.mines;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseFragmentActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.mines.mycollectview.CollectGoodsFragment;
import cn.com.talromex.mines.mycollectview.CollectShopFragment;
import cn.com.talromex.mines.mycollectview.CollectVpageAdapter;

import java.util.ArrayList;

/**
 * 我的收藏界面
 */

public class MyCollectActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener{

    private RadioGroup rgChannel = null;
    private ArrayList<Fragment> fragmentlist = new ArrayList<>();
    /**
     * Holds a page index, which equals the radio button id because initTab gives each button its
     * array index as id.
     */
    protected int mCurrentTab = 0;
    /**
     * Order fixes the pages: index 0 is shops, index 1 is goods, matching the order fragments are
     * added in initViewPager.
     */
    private String[] titles = {"店铺","商品"};
    private HorizontalScrollView hvChannel;
    private ViewPager viewpagers;
    private CollectVpageAdapter mCollectVpageAdapter;
    private CollectShopFragment mShopFragment;
    private CollectGoodsFragment mGoodsFragment;
    int types = 1;
    @Override
    public void initView() {
        super.initView();
        setPagetitle("我的收藏");
        // setPageView runs before findViewById, so the channel views exist when they are looked
        // up.
        setViewInvisible();
        setPageView(R.layout.activity_mycollect);
        rgChannel = (RadioGroup) findViewById(R.id.rgChannel);
        hvChannel = (HorizontalScrollView) findViewById(R.id.hvChannel);
        viewpagers = (ViewPager) findViewById(R.id.viewpagers);
    }

    @Override
    protected void initData() {
        super.initData();
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is used directly as a page index, which works only because initTab
                // assigns ids 0 and 1.
                mCurrentTab = checkedId;
                viewpagers.setCurrentItem(mCurrentTab);
            }
        });
        if (Entity.isNetworkConnect){
            showViewContent();
            initTab();
            // Checking id 0 fires the listener above, so the pager is moved to the shops page.
            rgChannel.check(0);
        }else {
            showNoNetworkRelay();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the error view retries the same setup as initData, but only once the network
        // flag reports a connection.
        if (v.getId() == R.id.baseNetworkError){
            if (Entity.isNetworkConnect){
                showViewContent();
                initTab();
                rgChannel.check(0);
            }
        }
    }

    private void initTab() {
        if (null != titles && titles.length > 0) {
            for (int i = 0; i < titles.length; i++) {
                RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tabtop_rb_relay, null);
                rb.setId(i);
                rb.setText(titles[i]);
                // Each tab is half the screen width, sized for exactly two titles; for a width of
                // 1080 each button is 540 wide.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Entity.wideScreen / 2, RadioGroup.LayoutParams.WRAP_CONTENT);
                rgChannel.addView(rb, params);
            }
            initViewPager();
        }
    }

    private void initViewPager() {

        mShopFragment = new CollectShopFragment();
        fragmentlist.add(mShopFragment);

        mGoodsFragment = new CollectGoodsFragment();
        fragmentlist.add(mGoodsFragment);


        mCollectVpageAdapter = new CollectVpageAdapter(this, getSupportFragmentManager());
        mCollectVpageAdapter.setFragments(fragmentlist);
        viewpagers.setAdapter(mCollectVpageAdapter);
        viewpagers.setCurrentItem(mCurrentTab);
        viewpagers.addOnPageChangeListener(this);
        // With the limit equal to the page count, both collection fragments stay alive while the
        // user switches tabs.
        viewpagers.setOffscreenPageLimit(fragmentlist.size());

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps mCurrentTab in step with swipes. setTab then updates the tab strip, which may call
        // the checked listener and set the same page again.
        mCurrentTab = position;
        setTab(position, rgChannel, hvChannel);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
