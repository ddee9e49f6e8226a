/*
 * Lists the users who liked a post, with pull-down refresh and pull-up paging, and opens a tapped
 * user's personal center. Each request in loadListdata carries the post ID, the stored user ID,
 * the actions flag and the praise_id cursor. The async callback parses the reply off the main
 * thread and hands it to a main-thread poller through the volatile mZanlistBeanl. A request
 * sequence number, checked under the activity's lock, lets only the newest request deliver its
 * result, so a slow earlier reply cannot overwrite a later one. actions and praise_id are read
 * both when a request is built and when its reply is applied.
 */
package cn.com.talromex.homes;

import android.content.Intent;
import android.os.Bundle;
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
import cn.com.talromex.homes.adapter.ZanListAdapter;
import cn.com.talromex.homes.bean.ReqAllzanListbean;
import cn.com.talromex.homes.bean.RespZanlistBean;
import cn.com.talromex.homes.bean.ZanUserinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 点赞用户列表 ZanListActivity
 */
public class ZanListActivity extends BaseActivity
        implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

    /**
     * It also selects which refresh indicator to close, and whether a reply replaces datalist or
     * extends it.
     */
    private int actions = 1;//默认刷新或切换时为1，上拉加载更多为0

    ProgressBar mProgressBar;
    private PullToRefreshView mPullToRefreshView;
    private TextView tv_nodata;
    private ZanListAdapter mAdapter;
    private ListView person_listview;
    private ArrayList<ZanUserinfoBean> datalist = new ArrayList<>();
    private OkhttpManagers mOkhttpManagers;

    private String userId;
    private String post_id;
    private String praise_id = "0";//点赞列表中最后用户ID用于上拉加载，初始为0
    volatile RespZanlistBean mZanlistBeanl = null;
    /**
     * Incremented for each request, and each callback compares its captured copy against it.
     * Example: requests 1 and 2 are in flight and the reply to 1 arrives last; 1 != 2, so that
     * reply is dropped.
     */
    private int mRequestSeq = 0;

    @Override
    protected void initView() {
        super.initView();
        // Cleared on entry so that onRestart reloads only if the flag is set to 1 after this
        // point.
        Entity.changeTag = 0;
        post_id = getIntent().getStringExtra("postId");
        setPagetitle("赞用户");
        setPageView(R.layout.activity_person_listview);

        mProgressBar = (ProgressBar) findViewById(R.id.personLoadinggress);
        person_listview = (ListView) findViewById(R.id.person_listview);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.personRefreshviewlist);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        tv_nodata = (TextView) findViewById(R.id.personListnodata);
    }

    @Override
    protected void initData() {
        super.initData();

        // Read from the shared preferences object; an empty string when no user ID is stored.
        userId = Entity.sSharedPreferences.getString("userId", "");
        mOkhttpManagers = OkhttpManagers.getInstance();
        if (Entity.isNetworkConnect) { //判断网络是否连接
            showViewContent();
            mProgressBar.setVisibility(View.VISIBLE);
            loadListdata();
        } else {
            showNoNetworkRelay();
        }
        person_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(ZanListActivity.this, PersonalCenterActivity.class); //跳转到个人中心
                Bundle bundle = new Bundle();
                // Position maps straight into datalist, which is the list the adapter shows.
                bundle.putString("userId", datalist.get(position).getUser_id());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry from the no-network view, using whatever actions and praise_id were last set.
            case R.id.baseNetworkError:
                if (Entity.isNetworkConnect) { //无网络处理
                    showViewContent();
                    mProgressBar.setVisibility(View.VISIBLE);
                    loadListdata();
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from the first page when the flag was raised while this screen was hidden; the
        // flag is cleared first so the reload happens only once.
        if (Entity.changeTag == 1) {
            Entity.changeTag = 0;
            actions = 1;
            praise_id = "0";
            loadListdata();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) { //上拉加载更多
        actions = 0;
        // The cursor is the user ID of the last loaded row, so the request asks for the page that
        // follows it.
        praise_id = datalist.get(datalist.size() - 1).getUser_id();
        if (Entity.isNetworkConnect) { //判断网络是否连接
            loadListdata();
        } else {
            // Without network only the footer indicator is closed; actions stays 0 and praise_id
            // keeps the new cursor.
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) { //下拉刷新
        actions = 1;
        // Back to the first page.
        praise_id = "0";
        if (Entity.isNetworkConnect) { //判断网络是否连接
            loadListdata();
        } else {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
    }

    private void loadListdata() {
        final int seq;
        // This uses the same lock as onResponse. An older reply therefore either stores before
        // this reset and is wiped, or checks after the increment and is dropped.
        synchronized (this) {
            mZanlistBeanl = null;
            seq = ++mRequestSeq;
        }
        ReqAllzanListbean reqAllzanListbean = new ReqAllzanListbean();
        reqAllzanListbean.setPostId(post_id);
        reqAllzanListbean.setPraiseId(praise_id);
        reqAllzanListbean.setCode(Code.CODE_1016);
        reqAllzanListbean.setAction(actions);
        reqAllzanListbean.setUserId(userId);
        String jsons = JSON.toJSONString(reqAllzanListbean);
        Log.d("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure of a superseded request is ignored, so it cannot stop the
                        // poller that belongs to the current one.
                        if (seq == mRequestSeq) {
                            mHandler.removeCallbacks(mRunnable);
                            mProgressBar.setVisibility(View.GONE);
                            // Closes whichever indicator the current request opened.
                            if (actions == 1) {
                                mPullToRefreshView.onHeaderRefreshComplete();
                            } else {
                                mPullToRefreshView.onFooterRefreshComplete();
                            }
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String datas = response.body().string(); //服务器返回的json
                Log.e("onResponse", "--------------" + datas);
                // Parsed outside the lock so loadListdata on the main thread is not held up while
                // the JSON is processed.
                RespZanlistBean bean = JSON.parseObject(datas, RespZanlistBean.class);
                synchronized (ZanListActivity.this) {
                    if (seq == mRequestSeq) {
                        mZanlistBeanl = bean;
                    }
                }
            }
        });
        // Polling starts 500 ms after the request is sent, and the runnable keeps rescheduling
        // itself until a reply is stored.
        mHandler.postDelayed(mRunnable, 500);
    }

    Handler mHandler = new Handler();
    /**
     * Main-thread consumer of mZanlistBeanl. A resCode of 1 brings rows: a refresh clears datalist
     * before appending, while paging only appends. Any other code means nothing more to show. On a
     * refresh that replaces the list with the no-data text; on paging it shows a toast. Afterwards
     * removeCallbacks cancels any other scheduled run of this runnable.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mZanlistBeanl != null) {
                mProgressBar.setVisibility(View.GONE);
                if (mZanlistBeanl.getResCode() == 1) {
                    tv_nodata.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    ArrayList<ZanUserinfoBean> reslist = mZanlistBeanl.getResList();

                    if (actions == 1) { //当下拉刷新时
                        datalist.clear();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }

                    // With resCode 1 and an empty resList, a refresh still leaves the list empty,
                    // and it is shown without the no-data text.
                    if (reslist.size() > 0) {
                        for (ZanUserinfoBean bean : reslist) {
                            datalist.add(bean);
                        }
                    }
                    // The adapter is created on the first successful reply, given the user ID and
                    // the HTTP manager, and reused afterwards.
                    if (mAdapter == null) {
                        mAdapter = new ZanListAdapter(ZanListActivity.this, userId, mOkhttpManagers);
                        mAdapter.setDatalist(datalist);
                        person_listview.setAdapter(mAdapter);
                    } else {
                        mAdapter.setDatalist(datalist);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {//请求回来的结果没有数据的判断
                    if (actions == 1) {
                        tv_nodata.setText("还没有人点赞");
                        tv_nodata.setVisibility(View.VISIBLE);
                        mPullToRefreshView.setVisibility(View.GONE);
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        Toast.makeText(ZanListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 500);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is still null if no successful reply ever arrived.
        if (mAdapter != null) {
            mAdapter.clearinfos();
        }
        // Stops a pending poll so it cannot touch views after the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
