/*
 * Gives AppCompatActivity screens the activity_common_base frame. onCreate sets the layout,
 * initView finds the common-prefixed header views, the content container and the error panel and
 * registers a connectivity receiver, and initData sends header clicks to onClick. Subclasses fill
 * the page with setPageView and set up the header with setPagetitle, showLefttext, setRighttitle
 * or setHeader_rightimage. The receiver keeps Entity.isNetworkConnect current until onDestroy
 * unregisters it, and onDestroy also closes any open progress screen. Each pause and resume is
 * reported to StatService.
 */
package cn.com.talromex.globals.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import com.tencent.wxop.stat.StatService;

public class CommonBaseActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout content;
    private TextView header_title;
    private ImageView header_back;
    protected TextView header_left;
    protected TextView header_right;
    protected ImageView header_rightimage;
    private RelativeLayout mRelativeLayout;
    /**
     * Created in initView and unregistered in onDestroy, so an override of initView that skips
     * super leaves this unset.
     */
    private MyNetworkBroadcast mMyNetworkBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView looks up views inside this layout, so the layout must be set first. initData
        // uses the fields that initView assigned.
        setContentView(R.layout.activity_common_base);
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
        header_back = (ImageView) findViewById(R.id.commonheader_back);
        header_right = (TextView) findViewById(R.id.commonheader_right);
        header_rightimage = (ImageView) findViewById(R.id.commonheader_rightimage);
        header_title = (TextView) findViewById(R.id.commonheader_title);
        content = (LinearLayout) findViewById(R.id.commonContent);
        header_left = (TextView) findViewById(R.id.commonheaderLefttext);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.commonNetworkError);
        // The panel sends clicks to onClick, which acts only on commonheader_back. Handling the
        // panel or the right-side views needs an override of onClick.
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
            case R.id.commonheader_back:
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
        // The null root means the inflated root's layout_ attributes are not applied. Every call
        // appends one more child to content.
        View view = LayoutInflater.from(this).inflate(layout, null);
        content.addView(view);
    }

    protected void showViewContent() {
        // Swaps the page and the network-error panel, so only one of them is visible at a time.
        content.setVisibility(View.VISIBLE);
        mRelativeLayout.setVisibility(View.GONE);
    }

    protected void showNoNetworkRelay() {
        content.setVisibility(View.GONE);
        mRelativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边的文字
     */
    protected void showLefttext(String texts) {
        // The left slot shows either the back image or this text, not both.
        this.hideImageleft();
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
        // Only one of the right-side views is visible at a time, and the latest setter call
        // decides which.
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

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha runs from 0f (transparent) to 1f (opaque) and applies to the whole window. For
        // example, 0.7f dims the screen slightly until 1f restores it.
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
            // Both a null active network and an unconnected one set the flag to false. The flag is
            // static and shared by every activity.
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
        if (ProgressActivity.instance != null) {
            // Finishes the single static progress screen, even if another activity opened it.
            ProgressActivity.instance.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView, then closes any progress screen still shown.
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
