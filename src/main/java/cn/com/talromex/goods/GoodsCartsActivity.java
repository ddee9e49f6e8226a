/*
 * Shows the user's shopping cart as a pull-to-refresh list, paging through it with JSON requests
 * built from the stored user id, a page action and a cart id cursor. Every fetch goes through
 * getListdataInfos: its OkHttp callback parses the reply and posts the bean to the main thread,
 * while mRunnable polls every 300 ms until a bean is present and then replaces or extends
 * mArrayList and refreshes the adapter. A header pull resets the cursor to "0" and replaces the
 * rows; a footer pull uses the last row's shop id as the cursor and appends. When the public
 * static ifPayinfo is 1 on resume, the flag is cleared and the list reloads from the first page.
 */
package cn.com.talromex.goods;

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
import cn.com.talromex.goods.adapter.CartlistAdapter;
import cn.com.talromex.goods.beans.carts.CartlistInfoBean;
import cn.com.talromex.goods.beans.carts.ReqCartListInfobean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 购物车列表
 */

public class GoodsCartsActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Rows shown by the adapter, which is handed this same list; they are cleared only by a
     * successful refresh result and appended to by every successful result.
     */
    private ArrayList<CartlistInfoBean> mArrayList = new ArrayList<>();
    private OkhttpManagers mOkhttpManagers;
    private ListView mListView;
    private TextView tv_nodata;
    private ProgressBar mProgressBar;
    private CartlistAdapter mCartlistAdapter;
    /**
     * Created while the activity is being constructed on the main thread, so everything posted to
     * it runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    private PullToRefreshView mPullToRefreshView;
    //分页参数1刷新，0加载更多
    private int actions = 1;
    //用户id
    private String user_id,cart_id = "0";
    //是否刷新数据
    public static int ifPayinfo = 0;

    @Override
    protected void initView() {
        // The view lookups follow setPageView(R.layout.activity_good_carts), so they search that
        // layout.
        super.initView();
        setPagetitle("购物车");
        setPageView(R.layout.activity_good_carts);
        mListView = (ListView) findViewById(R.id.shopcartListview);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.cartListrefresh);
        tv_nodata = (TextView) findViewById(R.id.shopcartListnodata);
        mProgressBar = (ProgressBar) findViewById(R.id.shopcartLoadinggress);
    }

    @Override
    protected void initData() {
        super.initData();
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mOkhttpManagers = OkhttpManagers.getInstance();
        // Entity.sSharedPreferences is a shared static; it is opened here from the private
        // "Wa_info" file only if nothing has set it yet.
        if(Entity.sSharedPreferences == null){
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
        }
        // With no stored id the user id is the empty string, and the request is still sent with
        // it.
        user_id = Entity.sSharedPreferences.getString("userId","");
        // Offline, only the no-network view is shown and nothing is requested; a later tap on
        // baseNetworkError retries.
        if(Entity.isNetworkConnect){
            showViewContent();
            mProgressBar.setVisibility(View.VISIBLE);
            getListdataInfos();
        }else {
            showNoNetworkRelay();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload starts from the first page (action 1, cursor "0"), so its result replaces the
        // rows rather than appending.
        if(ifPayinfo == 1){
            ifPayinfo = 0;
            actions = 1;
            cart_id = "0";
            getListdataInfos();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the error view retries only if the network is up at that moment; otherwise
        // nothing changes.
        if(v.getId() == R.id.baseNetworkError){
            if(Entity.isNetworkConnect){
                showViewContent();
                mProgressBar.setVisibility(View.VISIBLE);
                getListdataInfos();
            }
        }
    }

    /**
     * The parsed response is handed from the OkHttp callback thread to the main thread and read by
     * mRunnable there. Null means no response has been taken in yet.
     */
    CartlistInfoBean mCartlistInfoBean = null;
    // Incremented for each request on the main thread; a callback applies its result only if it still matches.
    private int mRequestSeq = 0;

    /**
     * Starts one cart request: it clears the old bean, bumps mRequestSeq so results of earlier
     * requests are dropped, and cancels any pending poll. It then sends actions and cart_id and
     * schedules mRunnable. actions is read again when the result is applied, so callers set it
     * before calling.
     */
    private void getListdataInfos() {
        mCartlistInfoBean = null;
        final int seq = ++mRequestSeq;
        mHandler.removeCallbacks(mRunnable);
        ReqCartListInfobean reqCartListInfobean = new ReqCartListInfobean();
        reqCartListInfobean.setAction(actions);
        reqCartListInfobean.setUserId(user_id);
        reqCartListInfobean.setCartId(cart_id);
        reqCartListInfobean.setCode(Code.CODE_1128);
        String reqjson = JSON.toJSONString(reqCartListInfobean);
        Log.e("reqjson","--------------" + reqjson);
        // The callback only parses the result and hands it to the main thread through mHandler.
        // View changes are made there, by mRunnable or, on failure, by the posted runnable.
        mOkhttpManagers.postAsyn(reqjson, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure","--------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the newest request's failure is applied. Because no bean will
                        // arrive, it stops the poll, hides the progress bar and closes whichever
                        // refresh actions says is open.
                        if(seq == mRequestSeq){
                            mHandler.removeCallbacks(mRunnable);
                            mProgressBar.setVisibility(View.GONE);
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
                // The body is read and parsed on the OkHttp thread, so the main thread only
                // receives the finished object.
                String resul = response.body().string();
                Log.e("onResponse","--------------" + resul);
                final CartlistInfoBean bean = JSON.parseObject(resul,CartlistInfoBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stale response is dropped; the current one waits here until
                        // mRunnable's next tick picks it up.
                        if(seq == mRequestSeq){
                            mCartlistInfoBean = bean;
                        }
                    }
                });
            }
        });
        // The first poll comes 300 ms after sending. For example, a reply stored at 450 ms is
        // still null at the 300 ms tick, which reposts, and is applied at the 600 ms tick.
        mHandler.postDelayed(mRunnable,300);
    }

    /**
     * Polls the main-thread handoff: while mCartlistInfoBean is null it reposts itself every 300
     * ms. Once a bean is set, resCode 1 fills the list (cleared first on a refresh). Any other
     * code shows the empty-cart message on a refresh or a "no more" toast on load-more.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(mCartlistInfoBean != null){
                mProgressBar.setVisibility(View.GONE);
                if(mCartlistInfoBean.getResCode() == 1){
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                    if (actions == 1) {
                        // Clearing happens only here, after a successful refresh result, so a
                        // failed refresh leaves the old rows in place.
                        mArrayList.clear();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                    ArrayList<CartlistInfoBean> reslist = mCartlistInfoBean.getResList();
                    // A null resList skips the adapter update.
                    if(reslist != null){
                        for (CartlistInfoBean listinfo : reslist) {
                            mArrayList.add(listinfo);
                        }
                        setListdviewData();
                    }
                }else {
                    if (actions == 1) {
                        mPullToRefreshView.setVisibility(View.GONE);
                        tv_nodata.setVisibility(View.VISIBLE);
                        tv_nodata.setText("快去添加喜欢的东西吧！");
                    }else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(GoodsCartsActivity.this,"没有更多了",Toast.LENGTH_SHORT).show();
                    }
                }
                // This path does not repost, so polling ends here; removeCallbacks drops any other
                // queued copy.
                mHandler.removeCallbacks(mRunnable);
            }else {
                mHandler.postDelayed(mRunnable,300);
            }
        }
    };

    // 更新上拉数据
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With no rows there is no last item to use as a cursor, so the footer spinner is closed
        // and nothing is requested.
        if(mArrayList.isEmpty()){
            mPullToRefreshView.onFooterRefreshComplete();
            return;
        }
        // actions is set to 0 before the network check, so it stays 0 even when offline.
        actions = 0;
        // The cursor is the last row's shop id. For example, rows with shop ids "3" and "7" give
        // cart_id "7", which is sent with action 0.
        cart_id = mArrayList.get(mArrayList.size()-1).getShop_id();
        if(Entity.isNetworkConnect){
            getListdataInfos();
        }else {
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    //更新下拉数据
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Action 1 with cursor "0" makes the result replace the list from the first page.
        actions = 1;
        cart_id = "0";
        if(Entity.isNetworkConnect){
            getListdataInfos();
        }else {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
    }

    //加载适配器
    private void setListdviewData() {
        // The adapter is created once, on the first result; later calls pass it the same list
        // again and notify it.
        if (mCartlistAdapter != null) {
            mCartlistAdapter.setListinfo(mArrayList);
            mCartlistAdapter.notifyDataSetChanged();
        } else {
            mCartlistAdapter = new CartlistAdapter(this,mOkhttpManagers);
            mCartlistAdapter.setListinfo(mArrayList);
            mListView.setAdapter(mCartlistAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending poll so mRunnable does not run after the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }

}
