/*
 * Shows a pull-to-refresh list of system messages loaded page by page from the server.
 * getMessageListinfo posts a JSON request asynchronously, and mRunnable checks mRespSystemBean on
 * the main Handler every 200 ms and renders it once set. Each request takes a new number from
 * mRequestSeq, and a reply or failure carrying an older number is ignored. Footer refresh pages
 * from the last item's id with action 0; header refresh reloads from "0" with action 1. Neither
 * refresh handler checks the connection flag before requesting.
 */
package cn.com.talromex.message;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.message.adapter.MessageAdapter;
import cn.com.talromex.message.beans.systems.ReqSystMesglistBean;
import cn.com.talromex.message.beans.systems.RespSystemBean;
import cn.com.talromex.message.beans.systems.SystemMessageInfo;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 系统消息
 */
public class SystemMsgDetailActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    //数据
    private ArrayList<SystemMessageInfo> mArrayList = new ArrayList<>();
    private OkhttpManagers mOkhttpManagers;
    /**
     * Paging cursor sent as lastId: "0" for a fresh load, otherwise the id of the last row in
     * mArrayList.
     */
    private String last_id = "0";
    /**
     * 1 replaces mArrayList on success, 0 appends to it; also selects which refresh indicator is
     * completed.
     */
    private int actions = 1;
    //ui
    private ListView mesage_listview;
    private PullToRefreshView pullrefreshList;
    private TextView tvNodata;
    private ProgressBar mProgressWheel;
    private MessageAdapter mAdapter;
    private Handler mHandler = new Handler();

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("系统消息");

        setPageView(R.layout.activity_message_list);

        mesage_listview = (ListView) findViewById(R.id.mesage_listview);
        pullrefreshList = (PullToRefreshView) findViewById(R.id.messageRefreshview);
        tvNodata = (TextView) findViewById(R.id.messageNodata);
        tvNodata.setVisibility(View.GONE);
        mProgressWheel = (ProgressBar) findViewById(R.id.messageLoadinggress);
    }

    @Override
    protected void initData() {
        super.initData();
        pullrefreshList.setOnFooterRefreshListener(this);
        pullrefreshList.setOnHeaderRefreshListener(this);

        mOkhttpManagers = OkhttpManagers.getInstance();

        if (Entity.isNetworkConnect) {
            showViewContent();
            mProgressWheel.setVisibility(View.VISIBLE);
            getMessageListinfo();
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
                    mProgressWheel.setVisibility(View.VISIBLE);
                    getMessageListinfo();
                }
                break;

        }
    }

    /**
     * Set by the callback thread only for the current request and read by mRunnable; null means
     * the current request has no reply yet.
     */
    volatile RespSystemBean mRespSystemBean = null;
    /**
     * Incremented once per request; a callback compares its captured value with this to tell
     * whether it is still the latest.
     */
    private volatile int mRequestSeq = 0;

    private void getMessageListinfo() {
        final int seq;
        // Shares the activity lock with onResponse, so a stale reply cannot be stored between the
        // increment and the reset.
        synchronized (this) {
            seq = ++mRequestSeq;
            mRespSystemBean = null;
        }
        ReqSystMesglistBean systMesglistBean = new ReqSystMesglistBean();
        systMesglistBean.setCode(Code.CODE_1073);
        systMesglistBean.setAction(actions);
        systMesglistBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        systMesglistBean.setLastId(last_id);
        String jsons = JSON.toJSONString(systMesglistBean);
        Log.e("SystemMsgDetailActivity", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // E.g. request 3 fails after request 4 began: 3 != 4, so this returns and
                        // leaves request 4's polling and indicators alone.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // Stops polling because a failed request never sets mRespSystemBean.
                        mHandler.removeCallbacks(mRunnable);
                        mProgressWheel.setVisibility(View.GONE);
                        if (actions == 1) {
                            pullrefreshList.onHeaderRefreshComplete();
                        } else {
                            pullrefreshList.onFooterRefreshComplete();
                        }
                        Toast.makeText(SystemMsgDetailActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String info = response.body().string();
                Log.d("onResponse", "-------------" + info);
                // Parsing happens outside the lock; only the check and store need it.
                RespSystemBean bean = JSON.parseObject(info, RespSystemBean.class);
                synchronized (SystemMsgDetailActivity.this) {
                    // Drops replies from superseded requests, so the poller only ever sees the
                    // latest request's result.
                    if (seq == mRequestSeq) {
                        mRespSystemBean = bean;
                    }
                }

            }
        });
        // Clears any polling already queued so a repeated load keeps a single 200 ms chain instead
        // of stacking several.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * A reply with ResCode 1 and a list clears mArrayList first on a header refresh and appends on
     * a footer refresh; a null list only closes the indicator. Any other ResCode shows the
     * empty-state text on a header refresh, or a "no more" toast on a footer refresh.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespSystemBean != null) {
                mProgressWheel.setVisibility(View.GONE);
                if (mRespSystemBean.getResCode() == 1) {
                    pullrefreshList.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    ArrayList<SystemMessageInfo> list = mRespSystemBean.getResList();
                    if (list != null) {
                        if (actions == 1) {
                            mArrayList.clear();
                            pullrefreshList.onHeaderRefreshComplete();
                        } else {
                            pullrefreshList.onFooterRefreshComplete();
                        }
                        for (SystemMessageInfo messageInfo : list) {
                            mArrayList.add(messageInfo);
                        }
                        setListdata();

                    } else if (actions == 1) {
                        pullrefreshList.onHeaderRefreshComplete();
                    } else {
                        pullrefreshList.onFooterRefreshComplete();
                    }
                } else {
                    if (actions == 1) {
                        pullrefreshList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText("暂无系统消息");
                    } else {
                        pullrefreshList.onFooterRefreshComplete();
                        Toast.makeText(SystemMsgDetailActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Ends polling after the reply has been applied.
                mHandler.removeCallbacks(mRunnable);
            } else {
                // No reply yet; re-checks in 200 ms until the reply is stored or onFailure stops
                // the chain.
                mHandler.postDelayed(mRunnable, 200);
            }

        }
    };

    /**
     * The adapter is created on the first result and later reused with the same list plus a change
     * notification.
     */
    private void setListdata() {
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(SystemMsgDetailActivity.this);
            mAdapter.setListdataInfo(mArrayList);
            mesage_listview.setAdapter(mAdapter);
        } else {
            mAdapter.setListdataInfo(mArrayList);
            mAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // An empty list gives no id to page from, so only the footer indicator is closed.
        if (mArrayList.isEmpty()) {
            pullrefreshList.onFooterRefreshComplete();
            return;
        }
        // E.g. if the last row's id is "120", the next request sends action 0 with lastId "120".
        last_id = mArrayList.get(mArrayList.size() - 1).getId();
        actions = 0;
        getMessageListinfo();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Back to the first page; the reply replaces everything currently listed.
        last_id = "0";
        actions = 1;
        getMessageListinfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }
}
