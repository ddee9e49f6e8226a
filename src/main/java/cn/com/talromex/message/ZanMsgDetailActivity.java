/*
 * Shows a pull-to-refresh list of like notifications for the user, loaded with request code
 * CODE_1120 and a praise id cursor. A header pull reloads from praise id "0" with action 1. A
 * footer pull asks with action 0 from the last row's id and appends the results. getZanListmsg
 * clears mZanmeageBean, sends the request asynchronously and starts mRunnable. That runnable polls
 * the field every 200 ms on the main thread until onResponse stores the parsed reply, then fills
 * the list or shows the empty or no-more state. actions and last_id must be set before
 * getZanListmsg, because the request and the poller both read them.
 */
package cn.com.talromex.message;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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
import cn.com.talromex.message.adapter.ZanMessageAdapter;
import cn.com.talromex.message.beans.zans.ReqZanMessage;
import cn.com.talromex.message.beans.zans.RespZanmeageBean;
import cn.com.talromex.message.beans.zans.ZanMessageInfobean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class ZanMsgDetailActivity extends BaseActivity  implements  PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private PullToRefreshView pullrefreshList;
    private ListView mesage_listview;
    private Handler mHandler = new Handler();
    /**
     * Paging cursor sent as praiseId: "0" for a fresh load, otherwise the last row's id.
     */
    private String last_id = "0" ;
    /**
     * 1 for a header reload that replaces datalist, 0 for a footer page that appends; also picks
     * which refresh indicator gets completed.
     */
    private int actions = 1 ;
    private ArrayList<ZanMessageInfobean> datalist = new ArrayList<>();
    private ZanMessageAdapter  mAdapter ;
    private TextView tvNodata ;

    private OkhttpManagers mOkhttpManagers;
    private ProgressBar mProgressWheel;
    /**
     * Reply passed from the OkHttp thread to the poller; null until a reply has been parsed.
     */
    RespZanmeageBean mZanmeageBean = null ;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mZanmeageBean!=null){
                mProgressWheel.setVisibility(View.GONE);

                // Result code 1 is success; otherwise a header reload swaps the list for the
                // no-messages text and a footer page shows a no-more-messages toast.
                if(mZanmeageBean.getResCode() == 1){
                    pullrefreshList.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);

                    ArrayList<ZanMessageInfobean> reslist = mZanmeageBean.getResList();
                    // A null list on success leaves the rows unchanged but still closes the
                    // refresh indicator.
                    if(reslist!=null){
                        if(actions==1){
                            pullrefreshList.onHeaderRefreshComplete();
                            datalist.clear();
                        }else{
                            pullrefreshList.onFooterRefreshComplete();
                        }

                        for(ZanMessageInfobean infobean:reslist){
                            datalist.add(infobean);
                        }
                        setListdata();
                    }else if(actions==1){
                        pullrefreshList.onHeaderRefreshComplete();
                    }else{
                        pullrefreshList.onFooterRefreshComplete();
                    }
                }else{
                    if(actions==1){
                        pullrefreshList.onHeaderRefreshComplete();
                        pullrefreshList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText("暂无消息");
                    }else{
                        Toast.makeText(ZanMsgDetailActivity.this,"没有更多消息了",Toast.LENGTH_SHORT).show();
                        pullrefreshList.onFooterRefreshComplete();
                    }
                }
                // Removes queued copies, since each getZanListmsg call posts mRunnable again.
                mHandler.removeCallbacks(mRunnable);
            }else{
                // Keeps polling until a reply is stored, a failure removes the runnable, or
                // onDestroy does.
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("点赞消息");
        setPageView(R.layout.activity_message_list);

        mesage_listview = (ListView) findViewById(R.id.mesage_listview);
        pullrefreshList = (PullToRefreshView) findViewById(R.id.messageRefreshview);
        tvNodata = (TextView)findViewById(R.id.messageNodata);
        tvNodata.setVisibility(View.GONE);
        mProgressWheel = (ProgressBar)findViewById(R.id.messageLoadinggress);
    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        pullrefreshList.setOnHeaderRefreshListener(this);
        pullrefreshList.setOnFooterRefreshListener(this);


        // The user id sent with each request is read from these preferences, so they are opened
        // here if still unset; only the preferences are created here, not the shared editor.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info",
                    Context.MODE_PRIVATE);
        }
        // Offline, no request is sent and the no-network view is shown; the retry in onClick loads
        // once the flag reports a connection.
        if(Entity.isNetworkConnect){
            showViewContent();
            mProgressWheel.setVisibility(View.VISIBLE);
            getZanListmsg();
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
                getZanListmsg();
            }
        }
    }

    private void getZanListmsg(){
        // Cleared so the poller waits for this request's reply instead of reusing the previous
        // one.
        mZanmeageBean = null ;
        ReqZanMessage reqZanMessage = new ReqZanMessage();

        reqZanMessage.setUserId(Entity.sSharedPreferences.getString("userId",""));
        reqZanMessage.setCode(Code.CODE_1120);
        reqZanMessage.setPraiseId(last_id);
        reqZanMessage.setAction(actions);

        String jsons = JSON.toJSONString(reqZanMessage);
        Log.e("ZanMsgDetailActivity","-------------"+jsons);

        mOkhttpManagers.postAsyn(jsons,new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                // View changes must run on the main thread, so failure handling is posted to
                // mHandler; removing mRunnable ends the poll, because no reply will be stored.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mRunnable);
                        mProgressWheel.setVisibility(View.GONE);
                        if(actions==1){
                            pullrefreshList.onHeaderRefreshComplete();
                        }else{
                            pullrefreshList.onFooterRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String info = response.body().string() ;
                Log.d("onResponse", "-------------" + info);
                // Runs on the OkHttp thread and only publishes the parsed reply; the poller
                // applies it to the views.
                mZanmeageBean  = JSON.parseObject(info, RespZanmeageBean.class);
            }
        });

        // First poll comes 200 ms after sending.
        mHandler.postDelayed(mRunnable,200);
    }

    /**
     * The adapter is created on the first successful reply; later calls rebind datalist and notify
     * the ListView.
     */
    private void setListdata(){
        if(mAdapter == null){
            mAdapter = new ZanMessageAdapter(ZanMsgDetailActivity.this) ;
            mAdapter.setDatalist(datalist);
            mesage_listview.setAdapter(mAdapter);
        }else{
            mAdapter.setDatalist(datalist);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so the runnable does not update views after the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // An empty list has no last id, and get(-1) would throw, so the footer indicator is closed
        // right away.
        if(datalist.isEmpty()){
            pullrefreshList.onFooterRefreshComplete();
            return;
        }
        // Example: rows with ids 30, 22, 17 make last_id "17", sent as praiseId with action 0; the
        // reply's rows go after the existing ones.
        last_id = datalist.get(datalist.size()-1).getId() ;
        actions = 0 ;
        if(Entity.isNetworkConnect){
            getZanListmsg();
        }else{
            pullrefreshList.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Back to the first page; datalist is replaced only once the reply arrives, so old rows
        // stay shown meanwhile.
        actions = 1 ;
        last_id = "0" ;

        if(Entity.isNetworkConnect){
            getZanListmsg();
        }else{
            pullrefreshList.onHeaderRefreshComplete();
        }
    }
}
