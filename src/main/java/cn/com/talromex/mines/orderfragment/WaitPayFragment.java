/*
 * Shows a pull-to-refresh list of the user's orders, requesting list type 0. Tapping a row opens
 * OrderDetailActivity with that order's id. getListinfo sends the request and posts mRunnable,
 * which polls every 300 ms until the main thread stores the parsed bean for the latest
 * mRequestSeq, then fills mArrayList and the adapter. The shared fields actions and create_time
 * pick between a first-page refresh and a next-page load. They are reset when onResume sees the
 * static MyOrderActivity.ifChangeData grow past seenChange, and when the nodata text is tapped.
 * onDestroy clears the adapter and stops the poll.
 */
package cn.com.talromex.mines.orderfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.com.talromex.mines.OrderDetailActivity;
import cn.com.talromex.mines.adapter.WaitpayAdapter;
import cn.com.talromex.mines.beans.order.OrderInfobeans;
import cn.com.talromex.mines.beans.order.RespoOrderListinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class WaitPayFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Inflated once and kept, so onCreateView returns the same view and initView and the first
     * load run once per instance.
     */
    private View views;
    private ListView listview;
    private ProgressBar mProgressBar;
    private TextView nodata;
    private PullToRefreshView mPullToRefreshView;

    private String userid;   //用户id


    private OkhttpManagers mOkhttpManagers;

    /**
     * Orders on screen, in server order; the adapter and the row click both index this same list,
     * and its last item is the paging cursor.
     */
    private ArrayList<OrderInfobeans> mArrayList = new ArrayList<>();

    /**
     * Bound to the looper of the thread that builds the fragment; the callbacks post here so that
     * views are only changed on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts from the count at construction, so changes made before this tab existed are not
     * reloaded.
     */
    private int seenChange = MyOrderActivity.ifChangeData;//已重新加载过的订单变动数

    private int actions = 1;//请求类型 0 加载下页    1  刷新加载
    private String create_time = "0";
    private WaitpayAdapter listAdapter;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (views == null){
            views = inflater.inflate(R.layout.activity_order_list,null);
            initView();
        }
        return views;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once for the order changes counted in the static ifChangeData since this tab last
        // saw it; other tabs keep their own count. This tab also resets the cursor before reloading.
        if (MyOrderActivity.ifChangeData > seenChange){
            seenChange = MyOrderActivity.ifChangeData;
            actions = 1;
            create_time = "0";
            // Hides the old list and shows the spinner until the new first page is handled.
            mProgressBar.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            getListinfo();
        }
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
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderid",mArrayList.get(position).getId());
                // The detail screen receives the order id and type 0 inside a nested Bundle under
                // the extra "bundle".
                bundle.putInt("type",0);
                intent.putExtra("bundle",bundle);
                startActivity(intent);
            }
        });
        mPullToRefreshView = (PullToRefreshView)views.findViewById(R.id.orderListRefreshview);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mProgressBar = (ProgressBar)views.findViewById(R.id.myorderLoadinggress);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mProgressBar.setVisibility(View.VISIBLE);
        // The first load is a refresh, because actions starts at 1 and create_time at "0".
        getListinfo();
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry forces a first-page load whatever the last request was, since nodata
                // replaces the whole list.
                actions = 1;
                create_time = "0";
                nodata.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                getListinfo();
            }
        });

    }

    private void getListinfo() {
        // Clearing the bean makes mRunnable wait for this request instead of showing an earlier
        // answer.
        mRespoOrderListinfoBean = null;
        // For example, if a refresh gets seq 3 and a footer load then gets seq 4, callbacks for
        // request 3 find mRequestSeq at 4 and are ignored.
        final int seq = ++mRequestSeq;

       // The first argument picks the list type requested, and the others pass the current paging
       // state and user.
       String jsons = ShowinfoMoreTool.reqOrderInfos(0,actions,create_time,userid);
       Log.e("jsosn","----------------"+jsons);
       // OkHttp calls back on a background thread, so both branches post to mHandler before
       // touching state.
       mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure","----------------"+e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != mRequestSeq){
                            return;
                        }
                        // Ends the poll, which would otherwise repost forever because the bean
                        // stays null after a failure.
                        mHandler.removeCallbacks(mRunnable);
                        mProgressBar.setVisibility(View.GONE);
                        if (actions == 1){
                            mPullToRefreshView.onHeaderRefreshComplete();
                            // INVISIBLE hides the list but keeps its space in the layout; nodata
                            // then offers a retry on a failed refresh.
                            mPullToRefreshView.setVisibility(View.INVISIBLE);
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

                // Only hand-off to mRunnable, made on the main thread and only for the latest
                // request. A failed request stops the polling through onFailure.
                final RespoOrderListinfoBean bean = JSON.parseObject(ss, RespoOrderListinfoBean.class);
                // Posted so that the write happens on the thread where mRunnable reads it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == mRequestSeq){
                            mRespoOrderListinfoBean = bean;
                        }
                    }
                });
            }
        });

        // Starts the poll; the first check runs 300 ms later and repeats until the bean is set or
        // the poll is removed.
        mHandler.postDelayed(mRunnable,300);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespoOrderListinfoBean != null){
                mProgressBar.setVisibility(View.GONE);
                // With resCode 1 the page is shown. Any other code hides the list on a refresh, or
                // ends the footer with a toast and keeps the list on a next-page load.
                if (mRespoOrderListinfoBean.getResCode() == 1){
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.INVISIBLE);
                    ArrayList<OrderInfobeans> reslist = mRespoOrderListinfoBean.getResList();
                    // A success with a null list only stops the refresh indicator and leaves the
                    // list as it was.
                    if (reslist != null){
                        if (actions == 1){
                            // A refresh replaces the list, so it is cleared before the new page is
                            // appended.
                            mArrayList.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        }else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        // Appending keeps server order, which makes the last entry the cursor for
                        // the next footer load.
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
                        mPullToRefreshView.setVisibility(View.INVISIBLE);
                        nodata.setVisibility(View.VISIBLE);
                    }else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(getContext(),"没有更多订单了",Toast.LENGTH_SHORT).show();
                    }
                }
                // Removes any queued copy, since this run ended without reposting.
                mHandler.removeCallbacks(mRunnable);
            }else {
                mHandler.postDelayed(mRunnable,300);
            }
        }
    };

    private RespoOrderListinfoBean mRespoOrderListinfoBean = null;
    /**
     * Number of the latest request; both callbacks compare against it before acting.
     */
    private int mRequestSeq = 0;
    /**
     * 设置 Listv
     */
    private void setListviews() {
        // The adapter is built with the first result and reused afterwards; it is also handed the
        // shared OkhttpManagers.
        if (listAdapter == null){
            listAdapter = new WaitpayAdapter(getContext(), mOkhttpManagers);
            listAdapter.setListdata(mArrayList);
            listview.setAdapter(listAdapter);
        }else {
            listAdapter.setListdata(mArrayList);
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no loaded order the footer refresh just completes. For example, with 20 shown, the
        // cursor becomes the create_at of item 19.
        if (mArrayList.isEmpty()){
            view.onFooterRefreshComplete();
            return;
        }
        actions = 0;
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
        if (listAdapter != null){
            // Lets the adapter release whatever it holds before the fragment goes away; this is
            // skipped if no page was ever shown.
            listAdapter.clearinfo();
        }
        // Stops a poll that is still queued so it does not run against a destroyed fragment.
        mHandler.removeCallbacks(mRunnable);
    }
}
