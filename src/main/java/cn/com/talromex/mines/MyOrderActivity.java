/*
 * Shows the user's orders as five fragments in a ViewPager, with a matching row of radio buttons
 * above it. Tabs and fragments are built only when the network is connected, either in initData or
 * on the retry click. Each radio button's id equals its tab index, 0 to 4, so a checked id doubles
 * as the page index. Checking a button moves the pager, and selecting a page calls setTab to sync
 * the button row. The static instance lets other code reach the live activity and is cleared in
 * onDestroy.
 */
package cn.com.talromex.mines;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseFragmentActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.mines.mycollectview.CollectVpageAdapter;
import cn.com.talromex.mines.orderfragment.OrderFinishFragment;
import cn.com.talromex.mines.orderfragment.RefundOrderFragment;
import cn.com.talromex.mines.orderfragment.WaitPayFragment;
import cn.com.talromex.mines.orderfragment.WaitReceiveFragment;
import cn.com.talromex.mines.orderfragment.WaitShitFragment;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewpagers;
    /**
     * Shared index written both by the radio listener and by onPageSelected, so it always follows
     * the last change from either side.
     */
    protected int mCurrentTab = 0;
    private HorizontalScrollView hvChannel;
    private RadioGroup rgChannel;
    private WaitPayFragment mWaitPayFragment;
    private WaitShitFragment mWaitShitFragment;
    private WaitReceiveFragment mWaitReceiveFragment;
    private OrderFinishFragment mFinishFragment;
    private RefundOrderFragment mRefundOrderFragment;
    private CollectVpageAdapter viewpageAdapter;
    private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
    private String[] tabs = new String[]{"待付款", "待发货", "待收货", "已完成", "退款"};
    /**
     * Set in initView; onDestroy clears it only while it still points at this activity.
     */
    public static MyOrderActivity instance;
    /** Counted up by each change to an order; each order tab reloads when it resumes behind it. */
    public static int ifChangeData = 0;

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        setPagetitle("我的订单");
        setPageView(R.layout.activity_mycollect);
        rgChannel = (RadioGroup) findViewById(R.id.rgChannel);
        hvChannel = (HorizontalScrollView) findViewById(R.id.hvChannel);
        viewpagers = (ViewPager) findViewById(R.id.viewpagers);
        viewpagers.addOnPageChangeListener(this);
        viewpagers.setCurrentItem(mCurrentTab);
        // Keeps one page on each side of the current one created.
        viewpagers.setOffscreenPageLimit(1);//设置预加载的页卡数
    }

    @Override
    protected void initData() {
        super.initData();
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Works only because setTabinfo gives each button its tab index as id.
                mCurrentTab = checkedId;
                viewpagers.setCurrentItem(mCurrentTab);
            }
        });


        if (Entity.isNetworkConnect) {
            showViewContent();
            setTabinfo();
            // check(0) fires the listener above, which moves the pager to the first page.
            rgChannel.check(0);//第一次进入默认第一个被选中
        } else {
            showNoNetworkRelay();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseNetworkError:
                if (Entity.isNetworkConnect) {
                    showViewContent();
                    // Builds the tabs and fragments that initData skipped while offline.
                    setTabinfo();
                    rgChannel.check(0);//默认第一个被选中
                }
                break;
            default:
                break;
        }
    }

    private void setTabinfo() {

        for (int i = 0; i < tabs.length; i++) {

            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tabtop_rbtn_nomal, null);
            // The id is the tab index, which the checked-change listener uses directly as a page
            // number.
            rb.setId(i);
            rb.setText(tabs[i]);
            // Each button is a quarter of Entity.wideScreen wide, so five total 5/4 of it; with
            // 1080 that is 270 px each and 1350 px in all, which is why the row sits in a
            // HorizontalScrollView.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(Entity.wideScreen / 4, ViewGroup.LayoutParams.WRAP_CONTENT);

            rgChannel.addView(rb, params);
        }
        initFragment();
    }

    /**
     * The fragments are added in the same order as tabs, so page i shows the orders named by
     * tabs[i].
     */
    private void initFragment() {
        mWaitPayFragment = new WaitPayFragment();
        fragmentlist.add(mWaitPayFragment);
        mWaitShitFragment = new WaitShitFragment();
        fragmentlist.add(mWaitShitFragment);
        mWaitReceiveFragment = new WaitReceiveFragment();
        fragmentlist.add(mWaitReceiveFragment);
        mFinishFragment = new OrderFinishFragment();
        fragmentlist.add(mFinishFragment);
        mRefundOrderFragment = new RefundOrderFragment();
        fragmentlist.add(mRefundOrderFragment);
        viewpageAdapter = new CollectVpageAdapter(this, getSupportFragmentManager());
        viewpageAdapter.setFragments(fragmentlist);
        viewpagers.setAdapter(viewpageAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        mCurrentTab = position;
        // Passes the page and both views to the base class's setTab to keep the button row in step
        // with swipes.
        setTab(position, rgChannel, hvChannel);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // The check stops a newer instance that has already set itself from being cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
