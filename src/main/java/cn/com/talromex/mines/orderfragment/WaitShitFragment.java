/*
 * Lists the user's orders from one order-list query in a pull-to-refresh view: the first page
 * loads on view creation, and later pages are fetched by the last order's create time. getListinfo
 * posts the query asynchronously. The parsed response is handed to mHandler, and mRunnable polls
 * every 300 ms until it appears, then updates the list, the no-data text and the refresh
 * indicators. Each request takes a new mRequestSeq number, and results of superseded requests are
 * discarded. onResume restarts from the first page when MyOrderActivity.ifChangeData exceeds the
 * count last handled here.
 */
package cn.com.talromex.mines.orderfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.mines.MyOrderActivity;
import cn.com.talromex.mines.adapter.WaitStateOrderAdapter;
import cn.com.talromex.mines.beans.order.OrderInfobeans;
import cn.com.talromex.mines.beans.order.RespoOrderListinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class WaitShitFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private View views;
    private ProgressBar mProgressBar;
    private PullToRefreshView mPullToRefreshView;
    private ListView listview;
    private WaitStateOrderAdapter listAdapter;
    private TextView nodata;
    private ArrayList<OrderInfobeans> mArrayList = new ArrayList<>();
    private String userid;
    private OkhttpManagers mOkhttpManagers;
    private Handler mHandler=new Handler();
    /**
     * Initialised at construction, so the reload in onResume only reacts to changes made after
     * this fragment was created.
     */
    private int seenChange=MyOrderActivity.ifChangeData;//已重新加载过的订单变动数
    private int actions=1;//加载状态为刷新
    private String create_time="0";//查询时间标识
    /**
     * Compared on the OkHttp and Handler threads against the number captured per request, hence
     * volatile.
     */
    private volatile int mRequestSeq=0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached view means initView and its first request run only once per fragment
        // instance.
        if(views==null) {
            views = inflater.inflate(R.layout.activity_order_list, null);
            initView();
        }
        return views;
    }

    private void initView() {
        // The preferences are shared statically through Entity and created only if no other screen
        // has done so. An absent userId is sent as an empty string.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        userid = Entity.sSharedPreferences.getString("userId", "");
        nodata = (TextView) views.findViewById(R.id.orderListnodata);
        listview = (ListView) views.findViewById(R.id.order_listview);
        mPullToRefreshView = (PullToRefreshView) views.findViewById(R.id.orderListRefreshview);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mProgressBar = (ProgressBar) views.findViewById(R.id.myorderLoadinggress);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mProgressBar.setVisibility(View.VISIBLE);
        getListinfo();
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                // A retry from the no-data text always restarts at the first page, so actions and
                // create_time are reset before the request.
                actions=1;//加载状态为刷新
                create_time="0";//查询时间标识
                getListinfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // ifChangeData is a static count shared through MyOrderActivity; each tab keeps the count it
        // last saw, so every tab reloads once for the same change.
        if(MyOrderActivity.ifChangeData>seenChange){
            seenChange=MyOrderActivity.ifChangeData;
            actions=1;
            create_time="0";
            mProgressBar.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            getListinfo();
        }
    }

    private void getListinfo() {
        // Clearing the old response keeps mRunnable from applying it to the new request.
        mRespoOrderListinfoBean=null;
        final int seq=++mRequestSeq;
        String jsons = ShowinfoMoreTool.reqOrderInfos(1, actions, create_time, userid);
        Log.e("jsosn", "----------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "----------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure belonging to an older request is ignored, leaving the newest
                        // request's poll running.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // Since no response will arrive for this request, the poll must be
                        // cancelled, or it would repost itself every 300 ms.
                        mHandler.removeCallbacks(mRunnable);
                        mProgressBar.setVisibility(View.GONE);
                        // On a refresh failure the list gives way to the no-data text; a next-page
                        // failure keeps the loaded orders.
                        if (actions == 1) {//加载状态为刷新
                            mPullToRefreshView.onHeaderRefreshComplete();
                            mPullToRefreshView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reading and parsing happen on OkHttp's callback thread; only the store is moved
                // to mHandler.
                String ss=response.body().string();
                Log.e("onResponse", "----------------" + ss);
                // Assigned on the Handler's thread, for the latest request only. Views are changed only
                // in mRunnable.
                final RespoOrderListinfoBean bean= JSON.parseObject(ss, RespoOrderListinfoBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The check uses the newest number at the moment the store runs, so a
                        // request started while this one was posted also makes it drop.
                        if (seq == mRequestSeq) {
                            mRespoOrderListinfoBean= bean;
                        }
                    }
                });
            }
        });
        // Every call queues the same mRunnable; once a response is handled, the removeCallbacks
        // inside it clears the extra copies.
        mHandler.postDelayed(mRunnable,300);
    }

    private void setListviews() {
        // Built on the first successful response and reused afterwards, with mArrayList passed
        // again on each update.
        if (listAdapter == null) {
            listAdapter = new WaitStateOrderAdapter(getContext(), mOkhttpManagers);
            listAdapter.setListdata(mArrayList);
            listview.setAdapter(listAdapter);
        } else {
            listAdapter.setListdata(mArrayList);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The last order's create time becomes the cursor; with no orders the footer refresh
        // just ends.
        if (mArrayList.isEmpty()) {
            mPullToRefreshView.onFooterRefreshComplete();
            return;
        }
        actions = 0;
        // Example: with 15 orders shown, the 15th order's create time is sent with actions 0, and
        // the new page is appended below it.
        create_time = mArrayList.get(mArrayList.size() - 1).getCreate_at();
        getListinfo();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actions = 1;
        create_time = "0";
        getListinfo();
    }
    /**
     * Set and read only by runnables that mHandler runs. Null means the current request has no
     * response yet.
     */
    private RespoOrderListinfoBean mRespoOrderListinfoBean=null;
    // Polls every 300 ms until the asynchronous response has been parsed
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespoOrderListinfoBean!=null) {
                mProgressBar.setVisibility(View.GONE);
                // Only resCode 1 is treated as data. Otherwise a refresh shows the no-data text,
                // and a next-page load ends the footer and shows a toast saying there are no more
                // orders.
                if (  mRespoOrderListinfoBean.getResCode() == 1) {
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    ArrayList<OrderInfobeans> reslist =  mRespoOrderListinfoBean.getResList();
                    // With a null list, nothing is added but the refresh indicator is still
                    // completed.
                    if (reslist != null) {
                        // The list is cleared only on a refresh, so a next-page load adds to the
                        // orders already shown.
                        if (actions == 1) {//加载状态为刷新
                            mArrayList.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {//加载状态为加载
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (OrderInfobeans rs:reslist) {
                            mArrayList.add(rs);
                        }
                        setListviews();
                    } else if (actions == 1) {//加载状态为刷新
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {//加载状态为加载
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                } else {
                    if (actions == 1) {//加载状态为刷新
                        mPullToRefreshView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(getContext(), "没有更多订单了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Removes pending duplicates of this runnable left by earlier getListinfo calls.
                mHandler.removeCallbacks(mRunnable);
            }else {
                // The response has not been stored yet, so the check repeats in 300 ms.
                mHandler.postDelayed(mRunnable,300);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listAdapter != null) {
            listAdapter.clearinfo();
        }
        // Cancels any queued poll so no view is updated after destruction.
        mHandler.removeCallbacks(mRunnable);
    }
}
