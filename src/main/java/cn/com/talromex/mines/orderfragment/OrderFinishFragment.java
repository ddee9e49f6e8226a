/*
 * Shows a pull-to-refresh list of the user's orders, requesting list type 3 through
 * ShowinfoMoreTool.reqOrderInfos and paging by the create_at of the last loaded order. getListinfo
 * clears mRespoOrderListinfoBean, bumps mRequestSeq and posts the request. The network callback
 * hands the parsed bean to the main thread, where mRunnable has been polling for it every 300 ms;
 * once it arrives, mRunnable fills mArrayList and the adapter. The fields actions and create_time
 * are shared by every step and are read again when the response is handled. When the static flags
 * equals 1, onResume reloads from the start once.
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
import cn.com.talromex.mines.adapter.OrderFinishedAdapter;
import cn.com.talromex.mines.beans.order.OrderInfobeans;
import cn.com.talromex.mines.beans.order.RespoOrderListinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class OrderFinishFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Inflated once and kept, so later onCreateView calls return the same view without running
     * initView or the first load again.
     */
    private View views;
    private ListView listview;
    private ProgressBar mProgressBar;
    private TextView nodata;
    private PullToRefreshView mPullToRefreshView;

    private String userid;   //用户id


    private OkhttpManagers mOkhttpManagers;

    /**
     * The orders on screen, in server order; the adapter is given this same list, and its last
     * item supplies the paging cursor.
     */
    private ArrayList<OrderInfobeans> mArrayList = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the fragment; the OkHttp callbacks post
     * here so that fields and views are only touched on that thread.
     */
    private Handler mHandler = new Handler();

    private int actions = 1;//请求类型 0 加载下页    1  刷新加载
    /**
     * Paging cursor: "0" asks for the first page, otherwise it holds the create_at of the last
     * loaded order.
     */
    private String create_time = "0";
    private OrderFinishedAdapter listAdapter;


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
        // Falls back to "" when no "userId" is stored, and the request is still sent.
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

    }


    @Override
    public void onResume() {
        super.onResume();
        // Because flags is static, a 1 set anywhere is consumed by the next instance to resume,
        // which resets it so later resumes skip the reload.
        if (flags == 1){
            flags =0;
            actions = 1;
            create_time = "0";
            getListinfo();
        }
    }

    private void getListinfo() {
        // Clearing the bean makes mRunnable wait for this request's answer instead of showing an
        // earlier one.
        mRespoOrderListinfoBean = null;
        // For example, a pull down takes seq 1 and a quick pull up takes seq 2; a late answer to
        // request 1 then sees mRequestSeq 2 and is dropped.
        final int seq = ++mRequestSeq;

        String jsons = ShowinfoMoreTool.reqOrderInfos(3,actions,create_time,userid);
        Log.e("jsosn","----------------"+jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure","----------------"+e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != mRequestSeq) return;
                        // Stops the poll, which would otherwise repost itself forever, since the
                        // bean stays null after a failure.
                        mHandler.removeCallbacks(mRunnable);
                        mProgressBar.setVisibility(View.GONE);
                        if (actions == 1) mPullToRefreshView.onHeaderRefreshComplete();
                        else mPullToRefreshView.onFooterRefreshComplete();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse","----------------"+ss);

                // This assignment is the only hand-off to mRunnable. On failure it never happens;
                // onFailure stops the polling instead.
                final RespoOrderListinfoBean bean = JSON.parseObject(ss, RespoOrderListinfoBean.class);
                // The assignment is posted instead of made here, so the write happens on the
                // thread where mRunnable reads it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == mRequestSeq) mRespoOrderListinfoBean = bean;
                    }
                });
            }
        });

        // Starts the poll; the first check comes 300 ms later.
        mHandler.postDelayed(mRunnable,300);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespoOrderListinfoBean != null){
                mProgressBar.setVisibility(View.GONE);
                // A resCode other than 1 empties the screen on a refresh but only ends the footer
                // and shows a toast on a next-page load, so the loaded list stays.
                if (mRespoOrderListinfoBean.getResCode() == 1){
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    ArrayList<OrderInfobeans> reslist = mRespoOrderListinfoBean.getResList();
                    // A success whose list is null only stops the spinner and leaves mArrayList as
                    // it was.
                    if (reslist != null){
                        if (actions == 1){
                            // A refresh replaces the list, so it is cleared before the new page is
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
                // Drops any queued copy; this run has already ended without reposting.
                mHandler.removeCallbacks(mRunnable);
            }else {
                mHandler.postDelayed(mRunnable,300);
            }
        }
    };

    private RespoOrderListinfoBean mRespoOrderListinfoBean = null;
    /**
     * Number of the latest request; only callbacks that carry the same number are applied.
     */
    private int mRequestSeq = 0;
    /**
     * 设置 Listv
     */
    private void setListviews() {
        // The adapter is built with the first result and reused afterwards, with
        // notifyDataSetChanged redrawing the shared list.
        if (listAdapter == null){
            listAdapter = new OrderFinishedAdapter(getContext());
            listAdapter.setListdata(mArrayList);
            listview.setAdapter(listAdapter);
        }else {
            listAdapter.setListdata(mArrayList);
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no loaded order there is no cursor, so the footer refresh only completes.
        if (mArrayList.isEmpty()){
            mPullToRefreshView.onFooterRefreshComplete();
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
        mHandler.removeCallbacks(mRunnable);
        // Bumping the number makes callbacks that are still in flight ignore themselves after
        // destruction.
        mRequestSeq++;
    }

    public static int flags = 0; //刷新标志


}
