/*
 * Shows the user's orders from one order-list query in a pull-to-refresh list, loading the first
 * page when the view is created and further pages on demand. getListinfo sends the query
 * asynchronously with the current actions flag and create_time cursor. The OkHttp callback only
 * stores the parsed response; mRunnable, polled on mHandler every 300 ms, applies it to the views.
 * mRequestSeq numbers each request, so only the newest request's response or failure is acted on.
 * onResume reloads from the first page once MyOrderActivity.ifChangeData has grown past the count
 * this fragment last saw.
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
import cn.com.talromex.mines.adapter.WaitReceiveAdapter;
import cn.com.talromex.mines.beans.order.OrderInfobeans;
import cn.com.talromex.mines.beans.order.RespoOrderListinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class WaitReceiveFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
    private View views;
    private ProgressBar mProgressBar;
    private PullToRefreshView mPullToRefreshView;
    private ListView listview;
    private WaitReceiveAdapter listAdapter;
    private TextView nodata;
    private ArrayList<OrderInfobeans> mArrayList = new ArrayList<>();
    private String userid;
    private OkhttpManagers mOkhttpManagers;
    private Handler mHandler=new Handler();
    /**
     * Starts at the count current when the fragment is constructed, so only changes made after
     * that trigger the reload in onResume.
     */
    private int seenChange=MyOrderActivity.ifChangeData;//已重新加载过的订单变动数
    /**
     * actions and create_time are sent together. A refresh always pairs 1 with "0", and a
     * next-page load pairs 0 with the last loaded order's create time.
     */
    private int actions=1;//加载状态为刷新
    private String create_time="0";//查询时间标识
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView, and with it the first
        // request, runs once per fragment instance.
        if(views==null) {
            views = inflater.inflate(R.layout.activity_order_list, null);
            initView();
        }
        return views;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ifChangeData is a static count on MyOrderActivity. This fragment keeps the count it last
        // saw, so the other tabs still reload for the same change.
        if(MyOrderActivity.ifChangeData>seenChange){
            seenChange=MyOrderActivity.ifChangeData;
            actions=1;
            create_time="0";
            mProgressBar.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            getListinfo();
        }
    }

    private void initView() {
        // Entity holds the preferences statically: whichever screen gets here first creates them,
        // and later ones reuse them. A missing userId is read as an empty string and still sent.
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
        // Tapping the no-data text retries with whatever actions and create_time currently hold.
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                getListinfo();
            }
        });
    }

    private void getListinfo() {
        final int seq;
        // The old response is nulled and the new number taken under the same lock that onResponse
        // uses to check and store. This keeps an earlier request's late body from being stored
        // after the reset. Example: request 1 is pending when a header pull starts request 2;
        // request 1's body then carries seq 1, which is not 2, so it is dropped and polling waits
        // for request 2.
        synchronized (this) {
            seq = ++mRequestSeq;
            mRespoOrderListinfoBean=null;
        }
        String jsons = ShowinfoMoreTool.reqOrderInfos(2, actions, create_time, userid);
        Log.e("jsosn", "----------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "----------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure of a superseded request is ignored, so the newer request's
                        // polling goes on.
                        if (seq != mRequestSeq) {
                            return;
                        }
                        // No response will ever be stored for this request, so the poll is stopped
                        // here; otherwise it would keep rescheduling itself every 300 ms.
                        mHandler.removeCallbacks(mRunnable);
                        mProgressBar.setVisibility(View.GONE);
                        // A failed refresh hides the list behind the no-data text. A failed
                        // next-page load leaves the loaded orders visible.
                        if (actions == 1) {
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
                // The body is read and parsed on OkHttp's callback thread, and no views are
                // touched here.
                String ss=response.body().string();
                Log.e("onResponse", "----------------" + ss);
                RespoOrderListinfoBean bean = JSON.parseObject(ss, RespoOrderListinfoBean.class);
                synchronized (WaitReceiveFragment.this) {
                    if (seq == mRequestSeq) {
                        mRespoOrderListinfoBean = bean;
                    }
                }
            }
        });
        // Each call schedules the same mRunnable object. The removeCallbacks inside it drops any
        // duplicate pending copies once a response has been handled.
        mHandler.postDelayed(mRunnable,300);
    }

    private void setListviews() {
        // The adapter is created on the first successful response and reused afterwards, and it is
        // handed mArrayList on every update.
        if (listAdapter == null) {
            listAdapter = new WaitReceiveAdapter(getContext(), mOkhttpManagers);
            listAdapter.setListdata(mArrayList);
            listview.setAdapter(listAdapter);
        } else {
            listAdapter.setListdata(mArrayList);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Needs at least one loaded order, because the last item's create time is the cursor for
        // the next page. An empty list just ends the footer refresh.
        if (mArrayList.isEmpty()) {
            mPullToRefreshView.onFooterRefreshComplete();
            return;
        }
        actions = 0;
        // Example: with 20 orders loaded, the 20th order's create time is sent with actions 0, and
        // the orders returned are appended after it.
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
     * Written on the callback thread and read by mRunnable on the Handler's thread, hence
     * volatile. Null means the current request has no response yet.
     */
    private volatile RespoOrderListinfoBean mRespoOrderListinfoBean=null;
    /**
     * Incremented once per request, and read and written under the fragment's monitor in
     * getListinfo and onResponse.
     */
    private int mRequestSeq=0;
    // Polls every 300 ms until the asynchronous response has been parsed
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespoOrderListinfoBean!=null) {
                mProgressBar.setVisibility(View.GONE);
                // resCode 1 carries data. Any other code shows the no-data text on a refresh; on a
                // next-page load it ends the footer with a toast saying there are no more orders.
                if (  mRespoOrderListinfoBean.getResCode() == 1) {
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    ArrayList<OrderInfobeans> reslist =  mRespoOrderListinfoBean.getResList();
                    // A null list leaves the list unchanged but still ends the refresh.
                    if (reslist != null) {
                        // A refresh replaces the whole list, while a next-page load appends to it.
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
                // Drops any other pending copies of this runnable that earlier getListinfo calls
                // queued.
                mHandler.removeCallbacks(mRunnable);
            }else {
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
        // Cancels a pending poll so it cannot update views after the fragment is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }

}
