/*
 * Shows a pull-to-refresh list of messages that mention the user, loaded as JSON with request code
 * CODE_1121, and opens a community post when a row is tapped. A header pull reloads from table id
 * "0" with action 1. A footer pull pages on from the last row's id with action 0. loadListdata
 * sends the request asynchronously, and the OkHttp callback only stores the parsed reply in
 * mMaintmeInfobean. mRunnable polls that field every 200 ms on the main thread and, once it is
 * set, updates the list, empty text and refresh indicators. actionds and last_id are read by the
 * request, the poller and the failure handler, so they must be set before loadListdata runs.
 */
package cn.com.talromex.message;

import android.content.Context;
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
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.message.adapter.TomeMessageAdapter;
import cn.com.talromex.message.beans.maintion.MaintionInfobean;
import cn.com.talromex.message.beans.maintion.ReqMaintionInfo;
import cn.com.talromex.message.beans.maintion.RespMaintmeInfobean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class TomeMsgDetailActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener  {

    private PullToRefreshView pullrefreshList;
    private ListView mesage_listview;
    /**
     * Rows in display order; replaced on a successful header reload, appended to by footer pages,
     * and also read by item clicks.
     */
    private ArrayList<MaintionInfobean> dataarray = new  ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * Paging cursor sent as the table id: "0" for a fresh load, otherwise the id of the last row
     * in dataarray.
     */
    private String last_id = "0";
    /**
     * 1 means header reload (replace rows), 0 means footer page (append); also picks which refresh
     * indicator the poller and failure handler complete.
     */
    private int actionds = 1;
    private TomeMessageAdapter mAdapter;
    private TextView tvNodata ;

    private ProgressBar mProgressWheel;
    private OkhttpManagers mOkhttpManagers;
    /**
     * Reply handed from the OkHttp thread to the poller; null means no reply yet, which keeps
     * mRunnable rescheduling itself.
     */
    RespMaintmeInfobean mMaintmeInfobean = null;
    /**
     * Bumped for each request so callbacks from an older request can recognise themselves and be
     * ignored; volatile because the OkHttp thread reads it.
     */
    private volatile int mRequestSeq = 0;


    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if(mMaintmeInfobean!=null){
                mProgressWheel.setVisibility(View.GONE);
                // Result code 1 counts as success; any other code shows the no-messages text on a
                // header reload, or a nothing-more toast on a footer page.
                if(mMaintmeInfobean.getResCode() == 1){
                    pullrefreshList.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    ArrayList<MaintionInfobean> reslist = mMaintmeInfobean.getResList();
                    // A success with a null list changes no rows but still closes the matching
                    // refresh indicator.
                    if(reslist!=null){
                        if(actionds==1){
                            // Clearing waits until the reply is in, so old rows stay visible
                            // during a header reload.
                            dataarray.clear();
                            pullrefreshList.onHeaderRefreshComplete();
                        }else{
                            pullrefreshList.onFooterRefreshComplete();
                        }
                        for(MaintionInfobean infobean:reslist){
                            dataarray.add(infobean);
                        }
                        setListdata();
                    }else if(actionds==1){
                        pullrefreshList.onHeaderRefreshComplete();
                    }else{
                        pullrefreshList.onFooterRefreshComplete();
                    }

                }else{
                    if(actionds==1){
                        pullrefreshList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText("暂无消息");
                    }else{
                        Toast.makeText(TomeMsgDetailActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
                        pullrefreshList.onFooterRefreshComplete();
                    }
                }
                // Drops queued copies of this runnable, since each loadListdata call posts it
                // again.
                mHandler.removeCallbacks(mRunnable);
            }else{
                // No reply yet, so check again in 200 ms; the loop ends only when a reply is
                // stored, a failure removes it, or onDestroy does.
                mHandler.postDelayed(mRunnable,200);
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("@提到我的消息") ;
        setPageView(R.layout.activity_message_list);

        mesage_listview = (ListView) findViewById(R.id.mesage_listview);
        pullrefreshList = (PullToRefreshView) findViewById(R.id.messageRefreshview);
        tvNodata = (TextView)findViewById(R.id.messageNodata);
        tvNodata.setVisibility(View.INVISIBLE);
        mProgressWheel = (ProgressBar)findViewById(R.id.messageLoadinggress);
    }

    @Override
    protected void initData() {
        super.initData();
        pullrefreshList.setOnFooterRefreshListener(this);
        pullrefreshList.setOnHeaderRefreshListener(this);

        mOkhttpManagers = OkhttpManagers.getInstance();

        // Position indexes dataarray directly; the row's post id and user id travel in a Bundle
        // under the "bundle" extra.
        mesage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =  new Intent() ;
                intent.setClass(TomeMsgDetailActivity.this,CommunityDetailActivtiy.class);

                Bundle bundle = new Bundle() ;
                bundle.putString("postid",dataarray.get(position).getPost_id()) ;
                bundle.putString("uid",dataarray.get(position).getUser_id()) ;
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // The user id sent with each request comes from these preferences, so they are opened here
        // if still unset.
        if(Entity.sSharedPreferences==null){
            Entity.sSharedPreferences = getSharedPreferences("Wa_info",
                    Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }

        // Offline, no request is sent and the no-network view is shown; tapping baseNetworkError
        // retries through onClick once the flag reports a connection.
        if(Entity.isNetworkConnect){
            showViewContent();
            mProgressWheel.setVisibility(View.VISIBLE);
            loadListdata();
        }else{
            showNoNetworkRelay();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.baseNetworkError){
            if(Entity.isNetworkConnect){
                showViewContent();
                mProgressWheel.setVisibility(View.VISIBLE);
                loadListdata();
            }
        }
    }

    private void loadListdata(){
        // Cleared first so the poller waits for this request's reply instead of acting on the
        // previous one.
        mMaintmeInfobean  = null ;
        final int seq = ++mRequestSeq;
        ReqMaintionInfo mReqMaintionInfo = new ReqMaintionInfo();
        mReqMaintionInfo.setCode(Code.CODE_1121);
        mReqMaintionInfo.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        mReqMaintionInfo.setTableId(last_id);
        mReqMaintionInfo.setAction(actionds);
        String  jsons = JSON.toJSONString(mReqMaintionInfo);
        Log.e("jsons","---------------"+jsons);

        mOkhttpManagers.postAsyn(jsons,new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure from a superseded request is ignored so it cannot stop the
                        // poller for the newer one.
                        if(seq != mRequestSeq){
                            return;
                        }
                        mHandler.removeCallbacks(mRunnable);
                        mProgressWheel.setVisibility(View.GONE);
                        if(actionds==1){
                            pullrefreshList.onHeaderRefreshComplete();
                        }else{
                            pullrefreshList.onFooterRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on the OkHttp thread; a reply whose seq is no longer current is logged but
                // not stored.
                String info = response.body().string() ;
                Log.d("onResponse", "-------------" + info);
                if(seq == mRequestSeq){
                    mMaintmeInfobean  = JSON.parseObject(info, RespMaintmeInfobean.class);
                }
            }
        });

        // Starts polling; the first check comes 200 ms after sending.
        mHandler.postDelayed(mRunnable,200);
    }

    /**
     * Creates the adapter on the first successful reply; later calls rebind dataarray and notify
     * the ListView.
     */
    private void setListdata(){
        if(mAdapter == null){
            mAdapter = new TomeMessageAdapter(TomeMsgDetailActivity.this) ;
            mAdapter.setDatainfo(dataarray);
            mesage_listview.setAdapter(mAdapter);
        }else{
            mAdapter.setDatainfo(dataarray);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no rows there is no last id, and get(size() - 1) would be get(-1), so the footer
        // indicator is just closed.
        if(dataarray.isEmpty()){
            pullrefreshList.onFooterRefreshComplete();
            return;
        }
        actionds  = 0 ;
        // Example: rows with ids 12, 9, 5 give last_id "5", sent as the table id with action 0;
        // the returned rows are appended.
        last_id = dataarray.get(dataarray.size()-1).getId();
        if(Entity.isNetworkConnect){
            loadListdata();
        }else{
            pullrefreshList.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actionds = 1 ;
        last_id = "0";
        if(Entity.isNetworkConnect){
            loadListdata();
        }else{
            pullrefreshList.onHeaderRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so the runnable does not touch views after the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
