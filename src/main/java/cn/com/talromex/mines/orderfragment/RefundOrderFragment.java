/*
 * Shows a pull-to-refresh list of the user's orders, requesting list type 5, with the same
 * request, poll and paging flow as the other order tabs. getListinfo sends the request and posts
 * mRunnable. The OkHttp callback stores the parsed bean on the main thread only for the latest
 * mRequestSeq, and mRunnable then applies it to mArrayList and the adapter. onResume compares the
 * static MyOrderActivity.ifChangeData with this tab's seenChange and, when the count has grown,
 * reloads through toRefeshView. Tapping the empty-state text retries. getIntances keeps one shared
 * instance in a static field.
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
import cn.com.talromex.mines.adapter.OrderRedundAdapter;
import cn.com.talromex.mines.beans.order.OrderInfobeans;
import cn.com.talromex.mines.beans.order.RespoOrderListinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class RefundOrderFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Inflated once and kept, so initView and the first load run once per instance even when the
     * view is requested again.
     */
    private View views;
    private ListView listview;
    private ProgressBar mProgressBar;
    private TextView nodata;
    private PullToRefreshView mPullToRefreshView;

    private String userid;   //用户id


    private OkhttpManagers mOkhttpManagers;

    /**
     * Orders on screen, in server order; the adapter is given this same list, and its last item is
     * the paging cursor.
     */
    private ArrayList<OrderInfobeans> mArrayList = new ArrayList<>();

    private Handler mHandler = new Handler();
    /**
     * Starts from the count at construction, so changes made before this tab existed do not
     * trigger an extra reload.
     */
    private int seenChange = MyOrderActivity.ifChangeData;//已重新加载过的订单变动数

    /**
     * Number of the latest request; only callbacks carrying the same number change state.
     */
    private int mRequestSeq = 0;

    private int actions = 1;//请求类型 0 加载下页    1  刷新加载
    /**
     * "0" asks for the first page; otherwise it holds the create_at of the last loaded order.
     */
    private String create_time = "0";
    private OrderRedundAdapter listAdapter;


    /**
     * Created on the first getIntances call and returned on every later one, so callers share one
     * fragment together with its kept view and list.
     */
    static RefundOrderFragment mRefundOrderFragment = null;

    public static RefundOrderFragment getIntances(){
        if (mRefundOrderFragment == null){
           mRefundOrderFragment= new RefundOrderFragment();
        }
        return mRefundOrderFragment;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (views == null){
            views = inflater.inflate(R.layout.activity_order_list,null);
            initView();
        }
        return views;
    }

    private void initView() {
        if (Entity.sSharedPreferences == null){
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        // Falls back to "" when no "userId" is stored.
        userid = Entity.sSharedPreferences.getString("userId","");

        nodata = (TextView)views.findViewById(R.id.orderListnodata);
        listview = (ListView)views.findViewById(R.id.order_listview);
        mPullToRefreshView = (PullToRefreshView)views.findViewById(R.id.orderListRefreshview);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mProgressBar = (ProgressBar)views.findViewById(R.id.myorderLoadinggress);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mProgressBar.setVisibility(View.VISIBLE);
        getListinfo();
        // The retry keeps the current actions and create_time. Nodata is only shown after a
        // refresh (actions 1), so a retry repeats a first-page load.
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                nodata.setVisibility(View.GONE);
                getListinfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // ifChangeData is a static count also read by the other tabs. Each keeps the count it last
        // saw, so each reloads once for the same change.
        if (MyOrderActivity.ifChangeData > seenChange){
            seenChange = MyOrderActivity.ifChangeData;
            // Hides the stale list and shows the spinner until mRunnable handles the reload.
            mProgressBar.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            toRefeshView();
        }
    }



    private void getListinfo() {
        // Clearing the bean makes mRunnable wait for this request rather than reuse an earlier
        // answer.
        mRespoOrderListinfoBean = null;
        // A newer getListinfo increments mRequestSeq, so callbacks of this request then find seq
        // out of date and do nothing.
        final int seq = ++mRequestSeq;

        String jsons = ShowinfoMoreTool.reqOrderInfos(5,actions,create_time,userid);
        Log.e("jsosn","----------------"+jsons);
        // OkHttp calls back on a background thread, so both branches post to mHandler before
        // touching fields or views.
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure","----------------"+e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != mRequestSeq) return;
                        // Ends the poll, which would otherwise repost forever because the bean
                        // stays null after a failure.
                        mHandler.removeCallbacks(mRunnable);
                        mProgressBar.setVisibility(View.GONE);
                        // A failed refresh swaps the list for the tappable nodata text; a failed
                        // next-page load only ends the footer and keeps the list.
                        if (actions == 1){
                            mPullToRefreshView.onHeaderRefreshComplete();
                            mPullToRefreshView.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse","----------------"+ss);

                // Sole hand-off point to mRunnable. If the request fails, onFailure stops the
                // polling instead.
                final RespoOrderListinfoBean bean = JSON.parseObject(ss, RespoOrderListinfoBean.class);
                // Posted so that the write happens on the thread that mRunnable reads from.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == mRequestSeq) mRespoOrderListinfoBean = bean;
                    }
                });
            }
        });

        // Starts the poll; it checks the bean every 300 ms until the answer arrives.
        mHandler.postDelayed(mRunnable,300);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespoOrderListinfoBean != null){
                mProgressBar.setVisibility(View.GONE);
                // With resCode 1 the page is shown. Any other code empties the screen on a
                // refresh, or shows a toast and keeps the list on a next-page load.
                if (mRespoOrderListinfoBean.getResCode() == 1){
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    ArrayList<OrderInfobeans> reslist = mRespoOrderListinfoBean.getResList();
                    // A success with a null list only stops the spinner and leaves mArrayList
                    // unchanged.
                    if (reslist != null){
                        if (actions == 1){
                            // A refresh replaces the list, so it is cleared before the page is
                            // appended.
                            mArrayList.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        }else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (OrderInfobeans infobeans : reslist){
                            mArrayList.add(infobeans);
                        }
                        setListviews();
                    }else if (actions == 1){
                        mPullToRefreshView.onHeaderRefreshComplete();
                    }else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }else {
                    if (actions == 1){
                        mPullToRefreshView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(getContext(),"没有更多订单了",Toast.LENGTH_SHORT).show();
                    }
                }
                // Removes any queued copy, since this run did not repost.
                mHandler.removeCallbacks(mRunnable);
            }else {
                mHandler.postDelayed(mRunnable,300);
            }
        }
    };

    private RespoOrderListinfoBean mRespoOrderListinfoBean = null;
    /**
     * 设置 Listv
     */
    private void setListviews() {
        // The adapter is built with the first result and reused afterwards; it is also handed the
        // shared OkhttpManagers.
        if (listAdapter == null){
            listAdapter = new OrderRedundAdapter(getContext(), mOkhttpManagers);
            listAdapter.setListdata(mArrayList);
            listview.setAdapter(listAdapter);
        }else {
            listAdapter.setListdata(mArrayList);
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no orders there is no cursor to page from, so the footer refresh just completes.
        if (mArrayList.isEmpty()){
            mPullToRefreshView.onFooterRefreshComplete();
            return;
        }
        actions = 0;
        // For example, with 10 orders loaded, the cursor becomes the create_at of
        // mArrayList.get(9).
        create_time = mArrayList.get(mArrayList.size()-1).getCreate_at();
        getListinfo();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actions = 1;
        create_time = "0";
        getListinfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a poll that is still queued so it does not touch views after destruction.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Resets to the first page and reloads; onResume calls this when ifChangeData has grown.
     */
    public void toRefeshView(){
        actions = 1;
        create_time = "0";
        getListinfo();
    }

    public static int flags = 0; //刷新标志


}
