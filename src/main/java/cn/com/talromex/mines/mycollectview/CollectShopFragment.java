/*
 * Lists the shops the user has collected in a pull-to-refresh view, paging through server results
 * and opening the shop info screen when a row is tapped. Each pull sets actions and last_id and
 * then calls loadListinfo. loadListinfo posts an async request whose OkHttp callback only parses
 * the reply into mRespCollectShopbean. mRunnable checks that field on the main thread every 200 ms
 * until it is set, then fills datalist, the adapter and the refresh widget. mRequestSeq tags each
 * request, so a failure from an older request, or one arriving after onDestroy, changes nothing.
 */
package cn.com.talromex.mines.mycollectview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.goods.ShopInfoActivity;
import cn.com.talromex.mines.adapter.MyCollectShopadapter;
import cn.com.talromex.mines.beans.collect.CollectShopinfoBean;
import cn.com.talromex.mines.beans.collect.RespCollectShopbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class CollectShopFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    protected Context mContext;
    protected View mMainView;
    private ProgressBar mProgressWheel;
    private PullToRefreshView mPullToRefreshView;
    private ListView listView;
    /**
     * Bound to the constructing thread's looper; mRunnable and the failure handler both run
     * through it.
     */
    private Handler mHandler = new Handler();
    private TextView tvNodata;

    private OkhttpManagers mOkhttpManagers;
    private MyCollectShopadapter mShopadapter;

    /**
     * Also decides, when a reply is handled, whether datalist is cleared first and which refresh
     * end is completed.
     */
    private int actions = 1;//1刷新 0加载
    /**
     * Cursor for the next page: "0" on header pull, the last item's object_id on footer pull, and
     * null for the initial load.
     */
    private String last_id;
    private String user_id;
    /**
     * Shared with the adapter; row clicks index into it by position.
     */
    private ArrayList<CollectShopinfoBean> datalist = new ArrayList<>();
    /**
     * Set by the network callback thread and polled on the main thread; null means the current
     * request has no reply yet.
     */
    RespCollectShopbean mRespCollectShopbean = null;
    /**
     * Each loadListinfo call and onDestroy raise this; a failure only updates the UI if its seq is
     * still current.
     */
    private int mRequestSeq = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is reused on later onCreateView calls, so setup and the first request
        // happen once per fragment.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.activity_person_listview,
                    container, false);
            initView();
        }
        return mMainView;

    }

    private void initView() {

        tvNodata = (TextView) mMainView.findViewById(R.id.personListnodata);
        tvNodata.setText("还没有收藏店铺");

        listView = (ListView) mMainView.findViewById(R.id.person_listview);

        mPullToRefreshView = (PullToRefreshView) mMainView.findViewById(R.id.personRefreshviewlist);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        mProgressWheel = (ProgressBar) mMainView.findViewById(R.id.personLoadinggress);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShopInfoActivity.class);
                Bundle bundle = new Bundle();
                // Assumes list rows appear in datalist order, since position indexes datalist
                // directly.
                bundle.putString("shopId", datalist.get(position).getObject_id());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // The shared preferences holder is filled lazily if no other screen has set it.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info",
                    Context.MODE_PRIVATE);
        }
        user_id = Entity.sSharedPreferences.getString("userId", "");

        mOkhttpManagers = OkhttpManagers.getInstance();
        // The progress bar stays visible until the first reply or a failure.
        mProgressWheel.setVisibility(View.VISIBLE);

        loadListinfo();
    }

    private void loadListinfo() {
        // Dropping the old reply makes mRunnable wait for this request's answer.
        mRespCollectShopbean=null;
        final int seq = ++mRequestSeq;
        // First argument is 1 here, where CollectGoodsFragment passes 2.
        String reqjson = ShowViewTool.getCollectList(1, actions, last_id, user_id);
        Log.d("reqjson", "---------------" + reqjson);
        mOkhttpManagers.postAsyn(reqjson, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failure stops this request's polling, unless a newer request has started.
                Log.d("onFailure", "---------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != mRequestSeq) return;
                        mHandler.removeCallbacks(mRunnable);
                        mProgressWheel.setVisibility(View.GONE);
                        if (actions == 1) mPullToRefreshView.onHeaderRefreshComplete();
                        else mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on OkHttp's thread; the views are touched only later by mRunnable.
                String ss = response.body().string();
                Log.d("onResponse", "---------------" + ss);
                mRespCollectShopbean = JSON.parseObject(ss, RespCollectShopbean.class);
            }
        });
        // The first check comes 200 ms after the request is posted.
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * 是否获取到服务器数据
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespCollectShopbean != null) {
                mProgressWheel.setVisibility(View.GONE);
                // Only result code 1 is handled as data; other codes show the empty state or the
                // end-of-list toast.
                if (mRespCollectShopbean.getResCode() == 1) {
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    ArrayList<CollectShopinfoBean> reslsit = mRespCollectShopbean.getResList();
                    if (reslsit != null) {
                        // On refresh the old rows are dropped before the new page is added; on
                        // load more the page goes after the existing rows, so 15 loaded plus 5 new
                        // gives 20.
                        if (actions == 1) {
                            datalist.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (CollectShopinfoBean shopinfoBean : reslsit) {
                            datalist.add(shopinfoBean);
                        }

                        setListviewInfo();
                    } else if (actions == 1) {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                } else {
                    // Refresh with no data hides the list and shows the empty text; load more with
                    // no data shows a toast.
                    if (actions == 1) {
                        mPullToRefreshView.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getContext(), "没有更多收藏了", Toast.LENGTH_SHORT).show();
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }
                // Cancels any pending repeat; polling resumes only when loadListinfo runs again.
                mHandler.removeCallbacks(mRunnable);
            } else {
                // The reply is not in yet, so check again after 200 ms; this repeats until a reply
                // or a current failure stops it.
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };

    private void setListviewInfo() {
        // The first page creates and attaches the adapter; after that the list is handed over
        // again and the adapter is notified.
        if (mShopadapter == null) {
            mShopadapter = new MyCollectShopadapter(getContext(), mOkhttpManagers);
            mShopadapter.setListdataInfo(datalist);
            listView.setAdapter(mShopadapter);
        } else {
            mShopadapter.setListdataInfo(datalist);
            mShopadapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends polling, and bumping the seq makes queued failure handlers skip their UI work.
        mHandler.removeCallbacks(mRunnable);
        mRequestSeq++;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With nothing loaded there is no last item to page from; the footer just completes.
        if (datalist.isEmpty()) {
            mPullToRefreshView.onFooterRefreshComplete();
            return;
        }
        actions = 0;
        // Continues after the last shown shop; with 8 rows, the object_id at index 7 is sent.
        last_id=datalist.get(datalist.size()-1).getObject_id();
        loadListinfo();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actions = 1;
        // Asks for the first page again; actions 1 makes the reply replace datalist.
        last_id="0";
        loadListinfo();
    }
}
