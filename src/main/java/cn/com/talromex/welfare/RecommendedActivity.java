/*
 * Shows recommended posts in a pull-to-refresh list, fetched with request code 1109 for the stored
 * user id. initView binds the views and calls initData, which starts the first load only when the
 * global network flag is set. loadListinfo posts the JSON request asynchronously; the OkHttp
 * callback only stores the parsed bean, while runbList polls on the main thread every 200 ms until
 * that bean is non-null and then updates the list and the refresh indicators. A header pull
 * reloads the first page and replaces the list; a footer pull sends the last item's id and
 * appends.
 */
package cn.com.talromex.welfare;

import android.content.Context;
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
import cn.com.talromex.welfare.adapter.RecommendedListAdapter;
import cn.com.talromex.welfare.beans.PostIdBean;
import cn.com.talromex.welfare.beans.welfare.WelfareRecommendedBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as both the header and footer listener of the pull-to-refresh view, so its
 * callbacks set actions and last_id before each request.
 */
public class RecommendedActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    private OkhttpManagers mOkhttpManagers;
    private PullToRefreshView mPullToRefreshView;
    private ListView lv_recommended;
    private TextView tvnodata;
    private ProgressBar mProgressBar;
    private RelativeLayout rl_recommended_Data, rl_recommended_Error;
    private ImageView header_back;
    private String user_id;
    /**
     * Read by runbList when the reply arrives, so a reply is applied in the mode set by the latest
     * pull.
     */
    private int actions = 1;
    private RecommendedListAdapter mRecommendedListAdapter = null;
    private String last_id = "0";//最后一个帖子id
    private ArrayList<WelfareRecommendedBean.ResListBean> datalist = new ArrayList<>();
    Handler handleRun = new Handler();
    WelfareRecommendedBean mWelfareRecommendedBean = null;
    /**
     * Raised once per request; a failure callback compares it with its own copy and does nothing
     * if a newer request has started.
     */
    private int mRequestSeq = 0;
    /**
     * Runs on the handler's thread (the one that created the activity) and re-posts itself until
     * onResponse fills mWelfareRecommendedBean.
     */
    Runnable runbList = new Runnable() {

        @Override
        public void run() {
            if (mWelfareRecommendedBean != null) {//判断服务器是否返回
                mProgressBar.setVisibility(View.GONE);
                if (mWelfareRecommendedBean.getResCode() == 1) {//判断服务器是否有数据
                    tvnodata.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    List<WelfareRecommendedBean.ResListBean> reslist = mWelfareRecommendedBean.getResList();
                    // When the code is 1 but there is no list, only the matching indicator closes
                    // and the shown items stay unchanged.
                    if (reslist != null) {
                        if (actions == 1) {//刷新
                            // Cleared only on refresh, so a header pull replaces the items while a
                            // footer pull appends to the 20 already shown, giving 40 for a 20-item
                            // page.
                            datalist.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {//加载
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (WelfareRecommendedBean.ResListBean infobean : reslist) {
                            datalist.add(infobean);
                        }
                        setListdata();
                    } else if (actions == 1) {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                } else {
                    // On refresh the server message replaces the list; on load-more the items
                    // already shown stay and only a toast is shown.
                    if (actions == 1) {//刷新
                        mPullToRefreshView.setVisibility(View.GONE);
                        tvnodata.setVisibility(View.VISIBLE);
                        tvnodata.setText(mWelfareRecommendedBean.getResMsg());
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(RecommendedActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Drops any other queued copy of this runnable, such as one posted by a second
                // load, so the same bean is not appended twice.
                handleRun.removeCallbacks(runbList);
            } else {
                // No reply yet, so check again in 200 ms.
                handleRun.postDelayed(runbList, 200);
            }
        }
    };


    @Override
    protected void initView() {
        super.initView();
        setPagetitle("小编推荐");
        setPageView(R.layout.activity_recommended);
        header_back = (ImageView) findViewById(R.id.header_back);
        header_back.setOnClickListener(this);
        mOkhttpManagers = OkhttpManagers.getInstance();
        tvnodata = (TextView) findViewById(R.id.tv_recommended_Nodata);
        mProgressBar = (ProgressBar) findViewById(R.id.rl_recommended_ProgressBar);
        lv_recommended = (ListView) findViewById(R.id.lv_recommended);
        rl_recommended_Data = (RelativeLayout) findViewById(R.id.rl_recommended_Data);
        rl_recommended_Error = (RelativeLayout) findViewById(R.id.rl_recommended_Error);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.rl_recommended_PullToRefreshView);
        initData();
    }

    @Override
    protected void initData() {
        // Creates the shared preferences lazily if no earlier screen has; a missing user id reads
        // as an empty string.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = this.getSharedPreferences(
                    "Wa_info", Context.MODE_PRIVATE);
        }
        user_id = Entity.sSharedPreferences.getString("userId", "");
        mOkhttpManagers = OkhttpManagers.getInstance();
        mPullToRefreshView.setOnHeaderRefreshListener(RecommendedActivity.this);// 下拉刷新
        mPullToRefreshView.setOnFooterRefreshListener(RecommendedActivity.this);// 加载更多
        // Without the network flag no request is sent and the error layout replaces the data
        // layout.
        if (Entity.isNetworkConnect) {
            rl_recommended_Data.setVisibility(View.VISIBLE);
            rl_recommended_Error.setVisibility(View.GONE);
            // The progress bar stays and the list stays hidden until runbList handles the first
            // reply.
            mProgressBar.setVisibility(View.VISIBLE);//初始化显示
            mPullToRefreshView.setVisibility(View.GONE);
            loadListinfo();
        } else {
            rl_recommended_Data.setVisibility(View.GONE);
            rl_recommended_Error.setVisibility(View.VISIBLE);
        }
    }

    //请求数据
    private void loadListinfo() {
        // Cleared first so the poll waits for this request's reply instead of reusing the previous
        // bean.
        mWelfareRecommendedBean = null;
        // Copied into a final local so the failure callback can tell whether it still belongs to
        // the latest request.
        final int seq = ++mRequestSeq;
        PostIdBean homelist = new PostIdBean();
        homelist.setCode(Code.CODE_1109);//接口代码
        homelist.setUserId(user_id);
        homelist.setAction(actions);
//          0：表示加载更多
//          1：表示下拉刷新
        homelist.setPostId(last_id);
//          0 默认为第一次加载
//            第二次根据最后一页id为本次发送请求
        String jsons = JSON.toJSONString(homelist);
        Log.e("homejsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {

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
                        Toast.makeText(RecommendedActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on OkHttp's thread, so it only stores the bean; views are touched later by
                // runbList on the main thread.
                String list_result = response.body().string();
                Log.e("onResponse", "--------------" + list_result);
                mWelfareRecommendedBean = JsonParseUtils.parseJsonObject(list_result, WelfareRecommendedBean.class);
            }
        });
        // Starts the poll that applies the reply stored by onResponse.
        handleRun.postDelayed(runbList, 200);
    }


    private void setListdata() {
        // The first call creates and attaches the adapter; later calls hand it the same datalist
        // again and refresh it.
        if (mRecommendedListAdapter == null) {
            mRecommendedListAdapter = new RecommendedListAdapter(this, mOkhttpManagers);
            mRecommendedListAdapter.setDatalist(datalist);
            lv_recommended.setAdapter(mRecommendedListAdapter);

        } else {
            mRecommendedListAdapter.setDatalist(datalist);
            mRecommendedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no items there is no last id to page from, so the footer closes without a request.
        if (datalist.isEmpty()) {
            mPullToRefreshView.onFooterRefreshComplete();
            return;
        }
        actions = 0;
        // The last shown post id becomes the paging key; with 20 items it is the id at index 19.
        last_id = datalist.get(datalist.size() - 1).getId();// 获取最后一条的id
        if (Entity.isNetworkConnect) {
            loadListinfo();
        } else {
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actions = 1;
        // Resets the paging key so the refresh asks for the first page again.
        last_id = "0";
        if (Entity.isNetworkConnect) {
            loadListinfo();
        } else {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending poll so it cannot touch views after the activity is gone.
        handleRun.removeCallbacks(runbList);
    }
}
