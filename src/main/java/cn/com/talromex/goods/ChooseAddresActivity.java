/*
 * Lists the user's shop addresses in a pull-to-refresh list and hands the one tapped back to the
 * calling activity. Every load goes through getAddressListinfo: actions says whether the page
 * replaces the list (1) or is appended (0), and create_time carries the paging value sent with it.
 * The OkHttp callback only stores the parsed reply; mRunnable, run on mHandler, applies it to
 * datalist and the views, and a sequence number keeps a late reply from an older request from
 * being used. The list is reloaded on every onResume while the network flag is set, including
 * after returning from the add-address screen.
 */
package cn.com.talromex.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.goods.adapter.ChoosePlaceListAdapter;
import cn.com.talromex.mines.IncreaseAdressActivity;
import cn.com.talromex.mines.beans.shopaddress.RespShopAddressListbean;
import cn.com.talromex.mines.beans.shopaddress.ShopAddressBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class ChooseAddresActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    private ProgressBar mProgressWheel;
    private ListView mListView;
    private ChoosePlaceListAdapter mListAdapter;
    private PullToRefreshView mPullToRefreshView;

    private OkhttpManagers mOkhttpManagers;
    private String user;
    private ArrayList<ShopAddressBean> datalist = new ArrayList<ShopAddressBean>();

    //请求类型 :1刷新数据，0：加载更多
    private int actions = 1;
    /**
     * Paging value: "0" for a header refresh, "" on resume, and the create_at of the last loaded
     * address when loading more.
     */
    private String create_time = "0";
    private Handler mHandler = new Handler();

    /**
     * Set in initView and cleared in onDestroy.
     */
    public static ChooseAddresActivity instance;


    @Override
    protected void initView() {
        super.initView();
        instance = this;
        setPagetitle("选择地址");
        setPageView(R.layout.activity_shopadrs_list);
        setRighttitle("添加");


        mListView = (ListView) findViewById(R.id.addressListview);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.addressListrefresh);
        mProgressWheel = (ProgressBar) findViewById(R.id.shopaddreLoadinggress);
    }

    @Override
    protected void initData() {
        super.initData();
        user = Entity.sSharedPreferences.getString("userId", "");

        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mOkhttpManagers = OkhttpManagers.getInstance();


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The reply holds the address id, a place string joined from province, city, area
                // and street with no separator, the phone, the name and the default flag, all in a
                // Bundle under "bundle".
                bundle.putString("address", datalist.get(position).getId());
                bundle.putString("places", datalist.get(position).getProvince_name() + datalist.get(position).getCity_name() + datalist.get(position).getArea_name() + datalist.get(position).getAddress());
                bundle.putString("phone", datalist.get(position).getMobile());
                bundle.putString("name", datalist.get(position).getName());
                bundle.putInt("if_default", datalist.get(position).getIs_default());
                intent.putExtra("bundle", bundle);
                // The result is set before finish so the caller receives RESULT_OK with this
                // intent.
                ChooseAddresActivity.this.setResult(RESULT_OK, intent);
                ChooseAddresActivity.this.finish();
            }
        });


        // With no network the no-network view is shown instead; a click on baseNetworkError reruns
        // this same load in onClick once the flag is set.
        if (Entity.isNetworkConnect) {
            showViewContent();
            mProgressWheel.setVisibility(View.VISIBLE);
            getAddressListinfo();
        } else {
            showNoNetworkRelay();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.baseNetworkError:
                if (Entity.isNetworkConnect) {
                    showViewContent();
                    mProgressWheel.setVisibility(View.VISIBLE);
                    getAddressListinfo();
                }
                break;
            // The add button opens the add-address screen with flags 1 and tags "shop"; a new
            // address shows up when onResume reloads the list on return.
            case R.id.header_right:
                intent.setClass(this, IncreaseAdressActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("flags", 1);
                bundle.putString("tags", "shop");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Entity.isNetworkConnect) {
            actions = 1;
            create_time = "";
            getAddressListinfo();
        }
    }

    /**
     * Latest parsed reply; null means the poll is still waiting. Written from the OkHttp callback
     * and read by mRunnable.
     */
    RespShopAddressListbean mShopAddressListbean = null;
    private volatile int mRequestSeq = 0;

    /**
     * Cleared first so the poll waits for this request's response instead of reusing the previous
     * one. The callback stores the parsed bean of the latest request, or stops the poll when that
     * request fails, and mRunnable checks it every 200 ms on the
     * handler's thread, which is where the views are updated.
     */
    private void getAddressListinfo() {
        mShopAddressListbean = null;
        // Each request takes a new number; callbacks compare it with mRequestSeq and do nothing
        // once a newer request has started.
        final int seq = ++mRequestSeq;
        String jsons = ShowViewTool.getReqAddressInfos(actions, create_time, user);
        Log.i("jsons", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideDialogs();
                Log.i("onFailure", "-------------" + e.getMessage());
                // A transport failure ends the poll through onRequestFailed; without it the bean
                // would stay null and mRunnable would keep rescheduling.
                onRequestFailed(seq);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                RespShopAddressListbean bean = null;
                try {
                    String resl = response.body().string();
                    Log.i("onResponse", "-------------" + resl);
                    bean = JSON.parseObject(resl, RespShopAddressListbean.class);
                } catch (Exception e) {
                    Log.i("onResponse", "-------------" + e.getMessage());
                }
                // A stale reply is dropped even when it parsed, so it cannot overwrite the bean or
                // end the newer request's wait.
                if (seq != mRequestSeq) {
                    return;
                }
                // A body that cannot be read or parsed leaves bean null and is treated like a
                // transport failure.
                if (bean == null) {
                    onRequestFailed(seq);
                } else {
                    mShopAddressListbean = bean;
                }
            }
        });
        // Starts the poll; it reschedules itself every 200 ms until a reply or a failure ends it.
        mHandler.postDelayed(mRunnable, 200);
    }

    private void onRequestFailed(final int seq) {
        // Posted to mHandler so the view updates run on the handler's thread, and the number is
        // checked again there because a newer request may start before this runs.
        mHandler.post(new Runnable() {
            public void run() {
                if (seq != mRequestSeq) {
                    return;
                }
                // Stops the poll and completes both refresh indicators, since the failed request
                // may have come from either a header refresh or a footer load.
                mHandler.removeCallbacks(mRunnable);
                mProgressWheel.setVisibility(View.GONE);
                mPullToRefreshView.onHeaderRefreshComplete();
                mPullToRefreshView.onFooterRefreshComplete();
            }
        });
    }

    Runnable mRunnable = new Runnable() {
        public void run() {
            if (mShopAddressListbean != null) {
                mProgressWheel.setVisibility(View.GONE);
                // Result code 1 means success; a refresh clears datalist before adding, while a
                // load-more appends after the addresses already shown.
                if (mShopAddressListbean.getResCode() == 1) {
                    ArrayList<ShopAddressBean> reslist = mShopAddressListbean.getResList();
                    if (reslist != null) {
                        if (actions == 1) {
                            datalist.clear();
                            mPullToRefreshView.setVisibility(View.VISIBLE);
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (ShopAddressBean bean : reslist) {
                            datalist.add(bean);
                        }
                        setListviewInfo();
                    }
                } else if (actions == 1) {
                    // A refresh that does not succeed hides the whole list; a load-more that does
                    // not succeed is reported as having no more entries.
                    mPullToRefreshView.setVisibility(View.GONE);
                } else {
                    mPullToRefreshView.onFooterRefreshComplete();
                    Toast.makeText(ChooseAddresActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                }
                // Ends this poll; the bean stays set until the next request clears it.
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };

    private void setListviewInfo() {
        // The adapter is built once; later the same datalist is handed over again and
        // notifyDataSetChanged redraws it.
        if (mListAdapter == null) {
            mListAdapter = new ChoosePlaceListAdapter(this);
            mListAdapter.setAddressInfo(datalist);
            mListView.setAdapter(mListAdapter);
        } else {
            mListAdapter.setAddressInfo(datalist);
            mListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no loaded address there is nothing to page from, so the footer just completes.
        if (datalist.isEmpty()) {
            mPullToRefreshView.onFooterRefreshComplete();
            return;
        }
        actions = 0;
        // The create_at of the last address shown is sent as create_time with actions 0 to fetch
        // the next page.
        create_time = datalist.get(datalist.size() - 1).getCreate_at();
        getAddressListinfo();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actions = 1;
        create_time = "0";
        getAddressListinfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending poll keeps it from touching this activity's views after it is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);
        // Cleared only while it still points here, so a newer instance that has already set it
        // keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
