/*
 * Gives FragmentActivity screens the shared activity_base frame. onCreate sets the layout,
 * initView finds the header, the title bar, the content container and the network-error panel and
 * registers a connectivity receiver, and initData sends header clicks to onClick. Subclasses add
 * their page with setPageView and adjust the header with setPagetitle, setRighttitle,
 * setHeader_rightimage or the hide methods. setTab selects a tab in a RadioGroup strip inside a
 * HorizontalScrollView and scrolls it into view. The receiver keeps Entity.isNetworkConnect
 * current until onDestroy unregisters it, and pause and resume are reported to StatService.
 */
package cn.com.talromex.globals.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.AppTool;

import com.tencent.wxop.stat.StatService;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout content;
    private TextView header_title;
    private ImageView header_back;
    private TextView header_right;
    private RelativeLayout titles;
    private ImageView header_rightimage;
    private RelativeLayout mRelativeLayout;
    /**
     * Registered in initView and unregistered in onDestroy, so an override of initView must call
     * super.
     */
    private MyNetworkBroadcast mMyNetworkBroadcast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTool.changeTitleBagd(this);
        // findViewById in initView needs this layout to be set first. initData then uses the
        // fields that initView filled.
        setContentView(R.layout.activity_base);
        initView();
        initData();
    }

    /**
     * 初始化页面
     */
    protected void initView() {
        mMyNetworkBroadcast = new MyNetworkBroadcast();
        IntentFilter fliter = new IntentFilter();
        fliter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mMyNetworkBroadcast, fliter);
        header_back = (ImageView) findViewById(R.id.header_back);
        header_right = (TextView) findViewById(R.id.header_right);
        header_rightimage = (ImageView) findViewById(R.id.header_rightimage);
        header_title = (TextView) findViewById(R.id.header_title);
        content = (LinearLayout) findViewById(R.id.content);
        titles = (RelativeLayout) findViewById(R.id.title_relay);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.baseNetworkError);
        // The panel sends clicks here, but onClick handles only header_back. Subclasses must
        // override onClick to react to this panel or to the right-side views.
        mRelativeLayout.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    protected void initData() {
        header_back.setOnClickListener(this);
        header_right.setOnClickListener(this);
        header_rightimage.setOnClickListener(this);
    }

    /**
     * 隐藏标题
     */
    public void hideTitlebars() {
        // Hides the whole title bar at once: back button, title and right slot.
        titles.setVisibility(View.GONE);
    }

    /**
     * 添加填充布局
     *
     * @param layout 布局ID
     */
    protected void setPageView(int layout) {
        // With a null root, the inflated root's layout_ attributes are dropped. Each call adds
        // another child to content.
        View view = LayoutInflater.from(this).inflate(layout, null);
        content.addView(view);
    }

    /**
     * 隐藏标题栏右边按钮和文字
     */
    public void setViewInvisible() {
        // Hides both right-side views. A later setRighttitle or setHeader_rightimage call shows
        // one of them again.
        header_rightimage.setVisibility(View.GONE);
        header_right.setVisibility(View.GONE);
    }

    /**
     * 隐藏标题栏左边按钮
     */
    public void setReturnimageGone() {
        header_back.setVisibility(View.GONE);
    }

    /**
     * 设置标题
     */
    protected void setPagetitle(String texts) {
        header_title.setText(texts);
    }

    /**
     * 设置标题栏右边文字
     *
     * @param titles 文字
     */
    protected void setRighttitle(String titles) {
        // The right slot holds text or an image, and the most recent call decides which one shows.
        header_rightimage.setVisibility(View.GONE);
        header_right.setVisibility(View.VISIBLE);
        header_right.setText(titles);
    }

    /**
     * 设置右边图片
     */
    protected void setHeader_rightimage(int drawables) {
        header_rightimage.setVisibility(View.VISIBLE);
        header_right.setVisibility(View.GONE);
        header_rightimage.setBackgroundResource(drawables);
    }

    protected void showViewContent() {
        // Swaps between the page and the network-error panel, so only one of them is visible at a
        // time.
        content.setVisibility(View.VISIBLE);
        mRelativeLayout.setVisibility(View.GONE);
    }

    protected void showNoNetworkRelay() {
        content.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.header_back:
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
        }
    }

    /**
     * 选中指定标签并将导航栏滚动到使其居中的位置
     *
     * @param idx        标签下标
     * @param rp         RadioGroup
     * @param scrollView 导航栏
     */
    protected void setTab(int idx, RadioGroup rp, HorizontalScrollView scrollView) {
        // idx must be a valid child index, and that child must be a RadioButton. getLeft and
        // getMeasuredWidth return 0 until the strip has been laid out.
        RadioButton rb = (RadioButton) rp.getChildAt(idx);
        rb.setChecked(true);
        int left = rb.getLeft();
        int width = rb.getMeasuredWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        super.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Centres the button on the screen. For example, left 500, width 120 and a screen width of
        // 720 give 500 + 60 - 360 = 200. A negative result for the first tabs is clamped to 0 by
        // the scroll view.
        int len = left + width / 2 - screenWidth / 2;
        scrollView.smoothScrollTo(len, 0);
    }

    /**
     * 广播监听类
     */
    class MyNetworkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = manager.getActiveNetworkInfo();
            // A null active network and a network that is not connected both mean offline. The
            // static flag is shared by every activity that reads Entity.
            if (gprs != null && gprs.isConnected()) {
                Entity.isNetworkConnect = true;
            } else {
                Entity.isNetworkConnect = false;
            }
        }
    }

    /**
     * 暂停时通知统计服务
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 恢复时通知统计服务
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unregisters the receiver, because this class opens no progress screen.
        unregisterReceiver(mMyNetworkBroadcast);
    }
}
