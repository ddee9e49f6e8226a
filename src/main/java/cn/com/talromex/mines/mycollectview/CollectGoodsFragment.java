/*
 * Shows the user's collected goods in a pull-to-refresh list, loads them from the server page by
 * page, and opens the goods detail screen on tap. Header and footer pulls set actions and last_id,
 * then call loadListinfo. That method sends an async request whose background callback only stores
 * the parsed reply in mRespCollectGoodsinfo. mRunnable polls that field on the main thread every
 * 200 ms; once the field is set, it updates datalist, the adapter and the refresh widget. Failures
 * are posted back to the main thread and checked against mRequestSeq, so only the latest request's
 * failure stops the polling.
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
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.mines.adapter.MyCollectGoodsadapter;
import cn.com.talromex.mines.beans.collect.CollectGoodsInfobean;
import cn.com.talromex.mines.beans.collect.RespCollectGoodsinfo;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class CollectGoodsFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    protected Context mContext;
    protected View mMainView;

    private TextView tvNodata;

    private ProgressBar mProgressWheel;

    private PullToRefreshView mPullToRefreshView;

    private ListView listView;
    /**
     * Created with no looper argument, so it runs on the thread that constructs the fragment; both
     * the polling and the failure UI updates go through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Read when a reply or failure is handled, to choose header or footer completion and to decide
     * whether datalist is replaced or appended to.
     */
    private int actions = 1;//1刷新 0加载
    /**
     * Paging cursor sent with each request: "0" after a header pull, or the object_id of the last
     * loaded item after a footer pull; it is still null on the first load from initView.
     */
    private String last_id;
    private String user_id;

    private OkhttpManagers mOkhttpManagers;

    private MyCollectGoodsadapter mGoodsadapter;

    /**
     * The adapter gets this same list, and item clicks index into it by position.
     */
    private ArrayList<CollectGoodsInfobean> datalist = new ArrayList<>();

    /**
     * Written on OkHttp's callback thread and read by mRunnable on the main thread; null means no
     * reply has arrived for the current request.
     */
    RespCollectGoodsinfo mRespCollectGoodsinfo = null;
    /**
     * Raised by each loadListinfo call and by onDestroy; a failure handler acts only while its
     * captured seq still equals this value.
     */
    private int mRequestSeq = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept, so initView and the first load run once per fragment instance
        // even if onCreateView is called again.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.activity_person_listview,
                    container, false);
            initView();
        }
        return mMainView;
    }

    private void initView() {

        tvNodata = (TextView) mMainView.findViewById(R.id.personListnodata);
        tvNodata.setText("还没有收藏商品");

        mPullToRefreshView = (PullToRefreshView) mMainView.findViewById(R.id.personRefreshviewlist);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mProgressWheel = (ProgressBar) mMainView.findViewById(R.id.personLoadinggress);

        listView = (ListView) mMainView.findViewById(R.id.person_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                // The list position is used directly as a datalist index, so the adapter must show
                // datalist in the same order.
                bundle.putString("goodId", datalist.get(position).getObject_id());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info",
                    Context.MODE_PRIVATE);
        }

        // Falls back to an empty user id when nothing is stored under "userId".
        user_id = Entity.sSharedPreferences.getString("userId", "");

        mOkhttpManagers = OkhttpManagers.getInstance();

        mProgressWheel.setVisibility(View.VISIBLE);

        loadListinfo();

    }


    private void loadListinfo() {
        // Cleared so the poller waits for the new reply instead of acting on the previous one.
        mRespCollectGoodsinfo = null;
        final int seq = ++mRequestSeq;

        // Passes 2 as the first argument, where CollectShopFragment passes 1 for the same call.
        String reqjson = ShowViewTool.getCollectList(2, actions, last_id, user_id);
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
                // Runs off the main thread, so the reply is only stored; mRunnable does all view
                // work.
                String ss = response.body().string();
                Log.d("onResponse", "---------------" + ss);
                mRespCollectGoodsinfo = JSON.parseObject(ss, RespCollectGoodsinfo.class);
            }
        });
        // Polling starts 200 ms after sending, whether or not the reply has arrived yet.
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * 是否获取到服务器数据
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespCollectGoodsinfo != null) {
                mProgressWheel.setVisibility(View.GONE);
                // A result code of 1 counts as success; any other code is treated as an empty
                // first page or the end of the list.
                if (mRespCollectGoodsinfo.getResCode() == 1) {
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    ArrayList<CollectGoodsInfobean> reslsit = mRespCollectGoodsinfo.getResList();
                    if (reslsit != null) {
                        // A header pull replaces the contents, and a footer pull appends. For
                        // example, 10 loaded items plus a page of 10 gives 20.
                        if (actions == 1) {
                            datalist.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (CollectGoodsInfobean goodsinfoBean : reslsit) {
                            datalist.add(goodsinfoBean);
                        }
                        setListviewInfo();
                    } else if (actions == 1) {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                } else {
                    // On refresh the list is hidden and the no-data text is shown; on load more, a
                    // toast says there are no more items.
                    if (actions == 1) {
                        mPullToRefreshView.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getContext(), "没有更多收藏了", Toast.LENGTH_SHORT).show();
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }
                // Removes any queued repeat, so polling stays stopped until the next loadListinfo.
                mHandler.removeCallbacks(mRunnable);
            } else {
                // No reply yet: check again in 200 ms. There is no limit, so only a reply or a
                // matching failure ends the loop.
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };

    private void setListviewInfo() {
        // The adapter is built on the first page; later pages pass the list again and notify it.
        if (mGoodsadapter == null) {
            mGoodsadapter = new MyCollectGoodsadapter(getContext(), mOkhttpManagers);
            mGoodsadapter.setListdata(datalist);
            listView.setAdapter(mGoodsadapter);
        } else {
            mGoodsadapter.setListdata(datalist);
            mGoodsadapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling, and the seq bump makes any failure runnable still queued return early.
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
        // Paging continues from the last shown item; with 20 items that is the object_id at index
        // 19.
        last_id = datalist.get(datalist.size() - 1).getObject_id();
        loadListinfo();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actions = 1;
        // Restarts from the first page; with actions at 1, the reply clears datalist before
        // adding.
        last_id = "0";
        loadListinfo();
    }
}
