/*
 * Shows a paged list of hot items with pull-to-refresh. Pulling the header reloads from the start
 * (actions 1, last_id "0"), and pulling the footer asks for items after the id of the last row
 * shown (actions 0). loadListinfo posts the request asynchronously, its callback only stores the
 * parsed reply in mWelfareHotBean, and runbList checks that field every 200 ms on the main thread,
 * then fills datalist and the adapter and closes the header or footer. mRequestSeq numbers each
 * request so a failure from an older one cannot stop the polling for a newer one.
 */
package cn.com.talromex.welfare;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.JsonParseUtils;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.welfare.adapter.HotListAdapter;
import cn.com.talromex.welfare.beans.PostIdBean;
import cn.com.talromex.welfare.beans.welfare.WelfareHotBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/***
 * 页面：热门视频
 *
 **/
public class HotActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private ImageView header_back;
    private RelativeLayout rl_hot_Data, rl_hot_Error;
    private ListView lv_hot;
    private TextView tvnodata;
    private PullToRefreshView mPullToRefreshView;
    private ProgressBar mProgressBar;

    private OkhttpManagers mOkhttpManagers;
    private String user_id;
    /**
     * 1 for a header refresh that replaces the list, 0 for a footer load that appends; sent as the
     * request's action and read again by runbList and the failure handler to pick which refresh
     * view to close.
     */
    private int actions = 1;
    /**
     * Sent as postId: "0" after a header refresh, otherwise the id of the last loaded row.
     */
    private String last_id = "0";
    private HotListAdapter mHotListAdapter = null;
    /**
     * One list kept across loads; the adapter is handed this same object each time.
     */
    private ArrayList<WelfareHotBean.ResListBean> datalist = new ArrayList<>();
    /**
     * Created on the main thread, so runbList and the failure handler run there.
     */
    Handler handleRun = new Handler();
    WelfareHotBean mWelfareHotBean = null;
    /**
     * Incremented by each loadListinfo call; each failure callback compares the value it captured
     * with the current one.
     */
    private int mRequestSeq = 0;

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("热门视频");
        setPageView(R.layout.activity_hot);
        mOkhttpManagers = OkhttpManagers.getInstance();
        tvnodata = (TextView) this.findViewById(R.id.tv_hot_Nodata);
        mProgressBar = (ProgressBar) this.findViewById(R.id.rl_hot_ProgressBar);
        lv_hot = (ListView) this.findViewById(R.id.lv_hot);
        rl_hot_Data = (RelativeLayout) this.findViewById(R.id.rl_hot_Data);
        rl_hot_Error = (RelativeLayout) this.findViewById(R.id.rl_hot_Error);
        header_back = (ImageView) this.findViewById(R.id.header_back);
        header_back.setOnClickListener(this);
        mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.rl_hot_PullToRefreshView);

        // initData is called from here, after all views are found, because it uses
        // mPullToRefreshView, the layouts and the progress bar.
        initData();
    }

    @Override
    protected void initData() {
        // Opens the Wa_info preferences if they are not set yet, so the user id can be read.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
        }
        user_id = Entity.sSharedPreferences.getString("userId", "");

        mOkhttpManagers = OkhttpManagers.getInstance();
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        if (Entity.isNetworkConnect) {
            rl_hot_Data.setVisibility(View.VISIBLE);
            rl_hot_Error.setVisibility(View.GONE);
            // The progress bar shows and the list stays hidden until runbList handles the first
            // reply.
            mProgressBar.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            loadListinfo();
        } else {
            rl_hot_Data.setVisibility(View.GONE);
            rl_hot_Error.setVisibility(View.VISIBLE);
        }
    }

    private void loadListinfo() {
        // Cleared so runbList waits for this request's reply instead of reusing the previous page.
        mWelfareHotBean = null;
        // Example: the first load takes seq 1; if the user pulls again before it fails,
        // mRequestSeq becomes 2 and the late failure of request 1 is ignored.
        final int seq = ++mRequestSeq;
        PostIdBean homelist = new PostIdBean();
        homelist.setCode(Code.CODE_1105);
        homelist.setUserId(user_id);
        homelist.setAction(actions);
        homelist.setPostId(last_id);
        String homejsons = JSON.toJSONString(homelist);
        Log.e("homejsons", "--------------" + homejsons);
        mOkhttpManagers.postAsyn(homejsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
                // On the main thread, this stops the polling unless a newer request has started.
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != mRequestSeq) return;
                        handleRun.removeCallbacks(runbList);
                        if (actions == 1) {
                            // The list stays as it was (still hidden on a first load) and the
                            // header closes, so a pull can retry.
                            mProgressBar.setVisibility(View.GONE);
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        Toast.makeText(HotActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String list_result = response.body().string();
                Log.e("onResponse", "--------------" + list_result);
                mWelfareHotBean = JsonParseUtils.parseJsonObject(list_result, WelfareHotBean.class);
            }
        });
        // Polling begins 200 ms after the request is queued and repeats until a reply is stored or
        // a failure removes it.
        handleRun.postDelayed(runbList, 200);
    }

    Runnable runbList = new Runnable() {
        @Override
        public void run() {
            // Any non-null reply ends the polling, whatever its result code.
            if (mWelfareHotBean != null) {
                mProgressBar.setVisibility(View.GONE);
                if (mWelfareHotBean.getResCode() == 1) {
                    tvnodata.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    List<WelfareHotBean.ResListBean> reslist = mWelfareHotBean.getResList();
                    if (null != reslist) {
                        // 控制状态
                        if (actions == 1) {
                            // A header refresh drops the old rows before the new page is added; a
                            // footer load keeps them, so rows accumulate page by page.
                            datalist.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (WelfareHotBean.ResListBean infobean : reslist) {
                            datalist.add(infobean);
                        }
                        setListdata();
                    } else if (actions == 1) {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                } else {
                    // A failure code on a refresh replaces the list with the server message; on a
                    // footer load it is taken as the end of the data.
                    if (actions == 1) {
                        mPullToRefreshView.setVisibility(View.GONE);
                        tvnodata.setVisibility(View.VISIBLE);
                        tvnodata.setText(mWelfareHotBean.getResMsg());
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(HotActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
                handleRun.removeCallbacks(runbList);
            } else {
                handleRun.postDelayed(runbList, 200);
            }
        }
    };

    private void setListdata() {
        // The adapter is built once; later calls give it the list again and notify it of the
        // change.
        if (mHotListAdapter == null) {
            mHotListAdapter = new HotListAdapter(this, mOkhttpManagers);
            mHotListAdapter.setDatalist(datalist);
            lv_hot.setAdapter(mHotListAdapter);
        } else {
            mHotListAdapter.setDatalist(datalist);
            mHotListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        actions = 0;
        // Example: if the last row's id is "57", the footer request sends postId "57" with action
        // 0. With no rows, last_id keeps its previous value.
        if (!datalist.isEmpty()) {
            last_id = datalist.get(datalist.size() - 1).getId();
        }
        loadListinfo();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actions = 1;
        last_id = "0";
        // Offline, the header is closed at once instead of being left in its refreshing state.
        if (Entity.isNetworkConnect) {
            loadListinfo();
        } else {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a poll whose reply never arrives.
        handleRun.removeCallbacks(runbList);
    }
}
