/*
 * Shows the current user's invitation records in a list. initData checks connectivity, then
 * getInvitation posts CODE_1089 with the stored user id. The worker-thread callback only stores
 * the parsed invitationbean, and mRunnable polls for it on the main thread, then fills datalist
 * and the adapter or shows the empty-state text. onDestroy clears all pending handler work.
 */
package cn.com.talromex.mines;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.mines.adapter.invitationAdapter;
import cn.com.talromex.mines.beans.invitation.invitationbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录
 */
public class InvitationRecordActivity extends BaseActivity {
    private OkhttpManagers mOkhttpManagers;
    private ListView lv_record;
    /**
     * Created on the main thread; it carries both the poll and the failure runnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Records are appended here, and the adapter receives this list through setDatalist.
     */
    private List<invitationbean.ResListBean> datalist = new ArrayList<>();
    invitationbean minInvitationbean = null;
    private invitationAdapter mAdapter;
    private TextView RecordNodata;

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("邀请记录");
        setPageView(R.layout.activity_invitation_record);
        lv_record = (ListView) findViewById(R.id.lvRecord);
        RecordNodata = (TextView) findViewById(R.id.recordNodata);
    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
        }

        // While offline, the no-network view is shown and no request is made.
        if (Entity.isNetworkConnect) {
            showViewContent();
            getInvitation();
        } else {
            showNoNetworkRelay();
        }
    }

    /**
     * 获取邀请列表的记录接口
     */
    private void getInvitation() {
        // Cleared first so that an earlier reply cannot be mistaken for this one.
        minInvitationbean = null;
        ReqUserinfoBean mReqUserinfoBean = new ReqUserinfoBean();
        mReqUserinfoBean.setCode(Code.CODE_1089);
        // Sends "" as the user id when none is stored.
        mReqUserinfoBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        String jsons = JSON.toJSONString(mReqUserinfoBean);
        Log.e("PhoneAddressActivity", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                // showNoNetworkRelay changes views, so it is posted to the main-thread handler,
                // and the poll is cancelled there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mRunnable);
                        showNoNetworkRelay();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String info = response.body().string();
                Log.d("onResponse", "-------------" + info);
                minInvitationbean = JSON.parseObject(info, invitationbean.class);
            }

        });
        // The callback only stores the parsed reply, and mRunnable checks it every 200 ms on the
        // main thread. After a network failure the poll is stopped and the no-network view shown.
        mHandler.postDelayed(mRunnable, 200);
    }

    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (minInvitationbean != null) {
                // resCode 1 appends every record, e.g. 3 records grow datalist by 3 before the
                // list is bound; any other code shows "暂无邀请记录".
                if (minInvitationbean.getResCode() == 1) {
                    List<invitationbean.ResListBean> reslist = minInvitationbean.getResList();
                    for (invitationbean.ResListBean infobean : reslist) {
                        datalist.add(infobean);
                    }
                    setRecordListdata();
                } else {
                    RecordNodata.setVisibility(View.VISIBLE);
                    RecordNodata.setText("暂无邀请记录");

                }
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };


    /**
     * 加载数据
     */
    private void setRecordListdata() {
        // The first load creates and attaches the adapter; later loads reuse it and call
        // notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new invitationAdapter(this);
            mAdapter.setDatalist(datalist);
            lv_record.setAdapter(mAdapter);
        } else {
            mAdapter.setDatalist(datalist);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the poll and any queued failure runnable before the activity is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
