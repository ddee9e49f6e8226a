/*
 * Lists the user's gift exchange records with pull-to-refresh paging by creation time. initView
 * finds the views, initData wires the listeners and starts loadExchangeInfo when online, and the
 * network-error view retries it. Each load gets a sequence number; the OkHttp reply is parsed off
 * the main thread and posted to the main Handler, where it is kept only if no newer load has
 * started, while mRunnable polls every 300 ms and fills the list once the reply is present.
 * Tapping a row remembers its index so onRestart can drop that row when ifHave has been set to 0.
 */
package cn.com.talromex.welfare;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import cn.com.talromex.welfare.adapter.ExcRecordlistAdapter;
import cn.com.talromex.welfare.beans.exchange.ReqExchangeListinfo;
import cn.com.talromex.welfare.beans.exchange.RespExchangeList;
import cn.com.talromex.welfare.beans.exchange.WelExchangeInfobean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 兑换记录
 */
public class ExchangRecordActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private ListView mListView;
    private PullToRefreshView mToRefreshView;
    private ExcRecordlistAdapter mExchangelistAdapter;
    private OkhttpManagers mOkhttpManagers;
    private ArrayList<WelExchangeInfobean> datalist = new ArrayList<>();
    private ProgressBar mProgressWheel;
    private TextView nodata;
    private int actions = 1;
    /**
     * Paging cursor sent as createTime: "0" for the first page, otherwise the create_at of the
     * last loaded row.
     */
    private String create_t = "0";
    private Handler mHandler = new Handler();
    /**
     * Public static flag; onRestart removes the remembered row when it finds 0 and sets it back to
     * 1.
     */
    public static int ifHave = 1;
    /**
     * Static index of the last tapped row, kept for onRestart.
     */
    private static int POSITONES = 0;

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("兑换记录");
        setPageView(R.layout.activity_message_list);
        mListView = (ListView) findViewById(R.id.mesage_listview);
        mToRefreshView = (PullToRefreshView) findViewById(R.id.messageRefreshview);
        nodata = (TextView) findViewById(R.id.messageNodata);
        mProgressWheel = (ProgressBar) findViewById(R.id.messageLoadinggress);
    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        mToRefreshView.setOnHeaderRefreshListener(this);
        mToRefreshView.setOnFooterRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Recorded before leaving so onRestart knows which row to remove.
                POSITONES = position;
                Intent intent = new Intent();
                intent.setClass(ExchangRecordActivity.this, ExchgeDetailActivity.class);
                // Both extras come from the tapped row: its gift id and its record id.
                intent.putExtra("gift_id", datalist.get(position).getGift_id());
                intent.putExtra("ids", datalist.get(position).getId());
                startActivity(intent);
            }
        });
        // Offline at start, the no-network view is shown and nothing is requested; tapping it
        // later retries through onClick.
        if (Entity.isNetworkConnect) {
            showViewContent();
            mProgressWheel.setVisibility(View.VISIBLE);
            loadExchangeInfo();
        } else {
            showNoNetworkRelay();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Retries only when the network is connected again; otherwise the error view stays.
        if (v.getId() == R.id.baseNetworkError) {
            if (Entity.isNetworkConnect) {
                showViewContent();
                mProgressWheel.setVisibility(View.VISIBLE);
                loadExchangeInfo();
            }

        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Removes the remembered row once when returning from a deletion. This needs the adapter
        // to exist and POSITONES to be within datalist.
        if (ifHave == 0) {
            ifHave = 1;
            datalist.remove(POSITONES);
            mExchangelistAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only set on the main thread, inside a runnable posted by onResponse, so the poller reads it
     * without extra synchronization.
     */
    RespExchangeList mRespExchangeList = null;
    /**
     * Incremented by each load and by onDestroy; a callback compares its captured value with it to
     * tell whether it is still the latest. For example, a header pull during the first load makes
     * it 2, so reply 1 is dropped and the poller waits for reply 2.
     */
    private int mRequestSeq = 0;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespExchangeList != null) {
                mProgressWheel.setVisibility(View.GONE);
                if (mRespExchangeList.getResCode() == 1) {
                    // On a header reload the old rows are cleared before the new ones are
                    // appended, so the list is replaced.
                    if (actions == 1) {
                        mToRefreshView.onHeaderRefreshComplete();
                        datalist.clear();
                    } else
                        mToRefreshView.onFooterRefreshComplete();
                    ArrayList<WelExchangeInfobean> reslist = mRespExchangeList.getResList();
                    if (reslist != null) {
                        for (WelExchangeInfobean infobean : reslist) {
                            datalist.add(infobean);
                        }
                        setListviewInfo();
                    }
                } else {
                    // A result code other than 1 on a header load hides the list and shows the
                    // no-record message; on a footer load it only closes the footer.
                    if (actions == 1) {
                        mToRefreshView.setVisibility(View.INVISIBLE);
                        nodata.setVisibility(View.VISIBLE);
                        nodata.setText("您还没有兑换过礼品");
                    } else {
                        mToRefreshView.onFooterRefreshComplete();
                    }
                }
                // Stops any further queued run once a reply has been handled.
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 300);
            }
        }
    };

    private void loadExchangeInfo() {
        // Cleared so the poller waits for this load's reply.
        mRespExchangeList = null;
        // Captured by both callbacks to identify this load.
        final int seq = ++mRequestSeq;
        ReqExchangeListinfo reqExchangeListinfo = new ReqExchangeListinfo();
        reqExchangeListinfo.setCode(Code.CODE_1034);
        reqExchangeListinfo.setAction(actions);
        reqExchangeListinfo.setCreateTime(create_t);
        // Entity.sSharedPreferences is read without the lazy setup used elsewhere, so it must
        // already be set when this runs.
        reqExchangeListinfo.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        String jsons = JSON.toJSONString(reqExchangeListinfo);
        Log.e("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
                // Stops this request's polling, unless a newer request has started.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != mRequestSeq) return;
                        mHandler.removeCallbacks(mRunnable);
                        mProgressWheel.setVisibility(View.GONE);
                        if (actions == 1) mToRefreshView.onHeaderRefreshComplete();
                        else mToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(ExchangRecordActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                RespExchangeList resp = JSON.parseObject(ss, RespExchangeList.class);
                // A late reply to an older request is dropped.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == mRequestSeq) mRespExchangeList = resp;
                    }
                });
            }
        });
        // Starts the poller; the first check happens 300 ms after sending.
        mHandler.postDelayed(mRunnable, 300);
    }

    private void setListviewInfo() {
        if (mExchangelistAdapter == null) {
            mExchangelistAdapter = new ExcRecordlistAdapter(ExchangRecordActivity.this);
            // The adapter receives datalist itself rather than a copy; onRestart edits datalist
            // and then only calls notifyDataSetChanged.
            mExchangelistAdapter.setListdata(datalist);
            mListView.setAdapter(mExchangelistAdapter);
        } else {
            mExchangelistAdapter.setListdata(datalist);
            mExchangelistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no row yet there is no cursor to page from. With 10 rows, the cursor is the
        // create_at of index 9.
        if (datalist.isEmpty()) {
            mToRefreshView.onFooterRefreshComplete();
            return;
        }
        // The next reply is appended after the current rows.
        actions = 0;
        create_t = datalist.get(datalist.size() - 1).getCreate_at();
        loadExchangeInfo();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Header reload: actions 1 makes the reply replace the rows and "0" asks for the first
        // page again.
        actions = 1;
        create_t = "0";
        loadExchangeInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        // Bumping the sequence makes any reply or failure still in flight be ignored once it
        // reaches the handler.
        mRequestSeq++;
    }
}
