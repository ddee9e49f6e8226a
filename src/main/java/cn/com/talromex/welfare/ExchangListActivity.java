/*
 * Shows a points exchange list fetched from the server in one request. initView wires the views
 * and calls getListdata, which clears the shared reply field, posts the request asynchronously and
 * starts mRunnable. The OkHttp callback fills mWelfareExchangBean off the main thread, while
 * mRunnable polls it on the main Handler every 300 ms until it is set, then fills the list and
 * stops. A network failure stops the polling instead. Tapping a row opens WelfareDetailActivity
 * with that row's id.
 */
package cn.com.talromex.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.welfare.adapter.ExchangelistAdapter;
import cn.com.talromex.welfare.beans.welfare.ReqWelMoreinfoBean;
import cn.com.talromex.welfare.beans.welfare.WelfareExchangBean;
import cn.com.talromex.welfare.beans.welfare.WelfareGiftInfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExchangListActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private List<WelfareExchangBean.ResListBean> datainfo = new ArrayList<>();
    private Handler mHandler = new Handler();
    private ExchangelistAdapter listAdapter;
    /**
     * Selects how a reply is merged: 1 replaces the list and closes the header, any other value
     * appends and closes the footer. Nothing in this class changes it, so it stays 1.
     */
    private int actions = 1;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private OkhttpManagers mOkhttpManagers;
    private PullToRefreshView mPullToRefreshView;
    private String userid;

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("积分兑换");
        setPageView(R.layout.activity_exchang_list);
        // Entity.sSharedPreferences is static and shared across screens; it is created here only
        // when no other screen has set it, so the read below cannot hit a null reference.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        userid = Entity.sSharedPreferences.getString("userId", "");
        mProgressBar = (ProgressBar) this.findViewById(R.id.personLoadinggress);
        mListView = (ListView) this.findViewById(R.id.person_listview);
        mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.personRefreshviewlist);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ExchangListActivity.this, WelfareDetailActivity.class);
                // The position indexes datainfo directly, which works because the adapter is given
                // the rows in the same order.
                intent.putExtra("gid", datainfo.get(position).getId());
                startActivity(intent);
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        getListdata();
    }


    /**
     * Written by the OkHttp callback thread and read by mRunnable on the main thread; volatile
     * makes the write visible to the poller.
     */
    volatile WelfareExchangBean mWelfareExchangBean = null;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mWelfareExchangBean != null) {
                mProgressBar.setVisibility(View.GONE);
                // Any result code other than 1 is treated as no data: a header load just closes
                // the header, a footer load shows a "no more" toast.
                if (mWelfareExchangBean.getResCode() == 1) {
                    List<WelfareExchangBean.ResListBean> reslist = mWelfareExchangBean.getResList();
                    if (reslist != null) {
                        if (actions == 1) {
                            datainfo.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (WelfareExchangBean.ResListBean infoBean : reslist) {
                            datainfo.add(infoBean);
                        }
                        if (listAdapter == null) {
                            listAdapter = new ExchangelistAdapter(ExchangListActivity.this);
                        }
                        // The adapter gets a fresh copy of datainfo, so a later clear of datainfo
                        // does not change the list handed over here.
                        listAdapter.setListdata(new ArrayList<WelfareGiftInfoBean>(datainfo));
                        mListView.setAdapter(listAdapter);
                    }
                } else {
                    if (actions == 1) {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        Toast.makeText(ExchangListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }
                // Removes any further queued run of the poller once a reply has been handled.
                mHandler.removeCallbacks(mRunnable);
            } else {
                // No reply yet, so this run re-queues itself; polling goes on until the callback
                // sets the field or onFailure removes the queued run.
                mHandler.postDelayed(mRunnable, 300);
            }
        }
    };

    private void getListdata() {
        // Reset so the poller waits for this request's reply and not one left from an earlier
        // call.
        mWelfareExchangBean = null;
        ReqWelMoreinfoBean moreinfoBean = new ReqWelMoreinfoBean();
        // Only the request code is set; no paging or user fields are sent.
        moreinfoBean.setCode(Code.CODE_1111);
        String jsons = JSON.toJSONString(moreinfoBean);
        Log.e("jsosn", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mRunnable);
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resul = response.body().string();
                Log.e("onResponse", "--------------" + resul);
                mWelfareExchangBean = JSON.parseObject(resul, WelfareExchangBean.class);
            }
        });
        // Starts the poller; its first check comes 300 ms after the request is sent.
        mHandler.postDelayed(mRunnable, 300);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every queued run on mHandler, including the poller and any pending failure
        // handler, so none of them touches views after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }


}
