/*
 * Gives ordinary activities a shared screen frame. onCreate installs activity_base, initView finds
 * the header views, the content container and the network-error panel and registers a connectivity
 * receiver, and initData sends header clicks to onClick. Subclasses add their page with
 * setPageView, then set up the header through setPagetitle, showLefttext, setRighttitle or
 * setHeader_rightimage. The receiver updates the static Entity.isNetworkConnect flag until
 * onDestroy unregisters it, and onDestroy also closes any progress screen. Pause and resume are
 * reported to StatService.
 */
package cn.com.talromex.globals.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.AppTool;

import com.tencent.wxop.stat.StatService;

public class BaseActivity extends Activity implements View.OnClickListener {
    private LinearLayout content;
    private TextView header_title;
    private ImageView header_back;
    protected TextView header_left;
    protected TextView header_right;
    protected ImageView header_rightimage;
    private RelativeLayout mRelativeLayout;
    /**
     * Created and registered in initView and unregistered in onDestroy, so a subclass that
     * overrides initView must call super.
     */
    private MyNetworkBroadcast mMyNetworkBroadcast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTool.changeTitleBagd(this);
        // The base layout must be set before initView, because every findViewById there looks
        // inside it. initData comes last because it uses the fields that initView fills.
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
        header_left = (TextView) findViewById(R.id.headerLefttext);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.baseNetworkError);
        // The error panel gets this activity as its click listener, but onClick acts only on
        // header_back. A subclass must override onClick to react to this panel or to the other
        // header views.
        mRelativeLayout.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    protected void initData() {
        header_back.setOnClickListener(this);
        header_right.setOnClickListener(this);
        header_rightimage.setOnClickListener(this);
        header_left.setOnClickListener(this);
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
     * 隐藏标题栏左边按钮
     */
    protected void hideImageleft() {
        header_back.setVisibility(View.GONE);
    }

    /**
     * 设置每个页面上的内容 (填充页面)
     *
     * @param layout 布局ID
     */
    protected void setPageView(int layout) {
        // Because the root is null, the inflated root's layout_ attributes are dropped and the
        // content container's defaults apply. Each call appends another view, so two calls stack
        // two layouts.
        View view = LayoutInflater.from(this).inflate(layout, null);
        content.addView(view);
    }

    /**
     * 设置左边的文字
     */
    protected void showLefttext(String texts) {
        // The left slot shows either the back image or this text, not both.
        hideImageleft();
        header_left.setVisibility(View.VISIBLE);
        header_left.setText(texts);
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
        // The right slot holds text or an image. Whichever of setRighttitle and
        // setHeader_rightimage runs last decides which one shows.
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
        // This method and showNoNetworkRelay swap the page and the network-error panel, so only
        // one of them is visible at a time.
        content.setVisibility(View.VISIBLE);
        mRelativeLayout.setVisibility(View.GONE);
    }

    protected void showNoNetworkRelay() {
        content.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.VISIBLE);
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the alpha of the whole window, from 0f (transparent) to 1f (opaque). For example,
        // 0.5f shows the screen at half opacity until 1f is passed again.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 广播监听类
     */
    class MyNetworkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = manager.getActiveNetworkInfo();
            // A null active network and a network that is not connected both count as offline. The
            // flag is static, so the receiver of every live activity writes the same value.
            if (gprs != null && gprs.isConnected()) {
                Entity.isNetworkConnect = true;
            } else {
                Entity.isNetworkConnect = false;
            }
        }
    }

    /**
     * 显示进度条
     */
    public void showProgressView(String info) {
        Intent intent = new Intent();
        intent.setClass(this, ProgressActivity.class);
        intent.putExtra("text", info);
        startActivity(intent);
    }

    /**
     * 隐藏对话框
     */
    public void hideDialogs() {
        // instance is a single static field, so this closes whichever progress screen is open,
        // even one started from another activity.
        if (ProgressActivity.instance != null) {
            ProgressActivity.instance.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMyNetworkBroadcast);
        hideDialogs();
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
}
