/*
 * Loads the signed-in user's block list once, in initView, and shows it in a ListView. The request
 * carries Code.CODE_1115 and the stored userId, and the network callback only stores the parsed
 * blackListBean. mRunnable polls on the main-thread handler, moves the entries into datalist and
 * binds the adapter. A non-success resCode shows the server message in tv_blackList_text, and a
 * network failure shows a load-failed text.
 */
package cn.com.talromex.mines;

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
import cn.com.talromex.mines.adapter.BlackListAdapter;
import cn.com.talromex.mines.beans.blackListBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {

    private ListView lv_black_list;

    private BlackListAdapter mAdapter;
    private TextView tv_blackList_text;
    private Handler mHandler = new Handler();
    /**
     * Backing list for the adapter; entries from a reply are appended, not replaced.
     */
    private List<blackListBean.ResListBean> datalist = new ArrayList<>();
    private String log_id;
    private OkhttpManagers mOkhttpManagers;
    @Override
    protected void initView() {
        super.initView();
        setPagetitle("我的黑名单");
        setPageView(R.layout.activity_black_list);

        // Reads Entity.sSharedPreferences without creating it, so it must already be set up before
        // this screen opens.
        log_id= Entity.sSharedPreferences.getString("userId", "");
        lv_black_list = (ListView) findViewById(R.id.lv_black_list);

        mOkhttpManagers= OkhttpManagers.getInstance();

        tv_blackList_text = (TextView) findViewById(R.id.tv_blackList_text);

        getBlackList();
    }

    blackListBean mBlackListBean=null;
    private void getBlackList() {
        // Cleared so the poll waits for this request's reply.
        mBlackListBean=null;
        ReqUserinfoBean mReqUserinfoBean = new ReqUserinfoBean();
        mReqUserinfoBean.setCode(Code.CODE_1115);
        mReqUserinfoBean.setUserId(Entity.sSharedPreferences.getString("userId",""));
        String jsons = JSON.toJSONString(mReqUserinfoBean);
        Log.e("PhoneAddressActivity", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the pending poll before showing the failure text, since no reply
                        // will arrive.
                        mHandler.removeCallbacks(mRunnable);
                        tv_blackList_text.setVisibility(View.VISIBLE);
                        tv_blackList_text.setText("加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String info = response.body().string();
                Log.d("onResponse", "-------------" + info);
                // Only stores the parsed reply; all view work waits for mRunnable on the main
                // thread.
                mBlackListBean = JSON.parseObject(info,blackListBean.class);
            }
        });
        // The poll runs every 200 ms on the main thread until the response, a failure or onDestroy
        // stops it.
        mHandler.postDelayed(mRunnable, 200);
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mBlackListBean != null){
                // A reply with any code ends the poll. resCode 1 copies each entry into datalist
                // and shows the list; other codes show resMsg.
                if(mBlackListBean.getResCode() == 1){
                    List<blackListBean.ResListBean> reslist = mBlackListBean.getResList();
                    for(blackListBean.ResListBean infobean:reslist){
                        datalist.add(infobean);
                    }
                    setBlackListdata();
                }else {
                    tv_blackList_text.setVisibility(View.VISIBLE);
                    tv_blackList_text.setText(mBlackListBean.getResMsg());
                }
                mHandler.removeCallbacks(mRunnable);
            }else {
                mHandler.postDelayed(mRunnable,200);
            }
        }
    };

    /**
     * The first call creates the adapter with the activity, the shared OkhttpManagers and the user
     * id; later calls hand it the same list again and refresh the rows.
     */
    private void setBlackListdata() {
        if(mAdapter == null){
            mAdapter =  new BlackListAdapter(BlackListActivity.this,mOkhttpManagers,log_id);
            mAdapter.setDatalist(datalist);
            lv_black_list.setAdapter(mAdapter);
        }else{
            mAdapter.setDatalist(datalist);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending poll so it cannot touch views after the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
