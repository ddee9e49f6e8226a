/*
 * Shows a pageable, sortable goods list in a pull-to-refresh scroll view, with a topic list above
 * it and a switch between list and grid layouts. Network callbacks run off the main thread and
 * only store parsed responses in fields. runnableGrid and listRunnable poll those fields on the
 * main thread and apply them to the views. Pull-down, load-more and the sort buttons set actions,
 * page and request_type before getGoodListdata builds the request, and listRunnable reads actions
 * again to decide whether to replace or append. Both adapters and both item click handlers share
 * goodslist.
 */
package cn.com.talromex.goods.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.MyGridView;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.globals.views.refreshview.PullToRefreshLayout;
import cn.com.talromex.globals.views.refreshview.PullableScrollView;
import cn.com.talromex.globals.views.viewpagers.GoodsImageViewPager;
import cn.com.talromex.goods.GoodsCartsActivity;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.goods.GoodsFragment;
import cn.com.talromex.goods.SearchGoodsActivity;
import cn.com.talromex.goods.adapter.GoodsGridAdapter;
import cn.com.talromex.goods.adapter.GoodsListAdapter;
import cn.com.talromex.goods.adapter.GoodsTopicListAdapter;
import cn.com.talromex.goods.beans.GoodsBaseinfo;
import cn.com.talromex.goods.beans.lists.ReqCatogryGridbean;
import cn.com.talromex.goods.beans.lists.RespGoodsListBean;
import cn.com.talromex.goods.beans.lists.RespoSearchListbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 类描述: 全部
 */
public class GoodsAllFragment extends Fragment implements View.OnClickListener{
    /**
     * Root view, inflated once and kept; initView and the first requests run only on that first
     * inflation.
     */
    private View views;
    private PullableScrollView mMyScrollView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ProgressBar mProgressBar;
    private MyGridView mMyGridView;
    private MyListView mMyListView;
    private MyListView topisListview;
    private GoodsImageViewPager mGoodsViewPager;

    private ImageView ivlist;
    private ImageView ivgrid;
    private LinearLayout layoutPrice;
    private ImageView iamgePrice;
    private TextView tvNews;
    private LinearLayout saleLayout;
    private ImageView ivSaleview;

    private GoodsTopicListAdapter mTopicListAdapter;
    private GoodsGridAdapter mGridAdapter;
    private GoodsListAdapter mGoodsListAdapter;
    private OkhttpManagers mOkhttpManagers;
    /**
     * Toggled by the price button, and its current value picks the next request_type; starting at
     * true, the first tap requests "2".
     */
    private boolean pricedowm = true;//false 价格升序  true 价格降序
    /**
     * Same toggle scheme for the sales button: from true, taps send "1", then "4", then "1" again.
     */
    private boolean saleOrder = true;//false 出售降序  true 出售升序

    private String user_id;
    private Handler handleRun = new Handler();
    /**
     * The single list behind both adapters and both click handlers, so a position from either view
     * indexes into it.
     */
    private ArrayList<GoodsBaseinfo> goodslist = new ArrayList<GoodsBaseinfo>();

    /**
     * Read again when the response arrives: 1 clears goodslist before adding, 0 appends to it.
     */
    private int actions = 1;//0：上拉加载 ，1：下拉刷新     page：用于加载数据的页数   type:用于显示的商品  0：新品  1: 按商品销售订单降序  2: 按商品售价升序  3: 按商品售价降序  4: 按商品销售订单升序
    /**
     * Page index sent with each request; load-more increments it before sending, and a failure or
     * an empty result steps it back.
     */
    private int page = 0;
    /**
     * Sent as is until a sort button or the new-goods button replaces it; saved in the instance
     * state under "reqtypes".
     */
    private String request_type ="5";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restored before the view is built, so a recreated fragment's first request uses the last
        // chosen sort order.
        if (savedInstanceState != null){
            request_type = savedInstanceState.getString("reqtypes");
        }
        // Reuses the cached view when the fragment's view is rebuilt, so listeners and adapters
        // are not set up twice.
        if (views == null){
            views = inflater.inflate(R.layout.fragment_all_foods,null);
            initView();
        }
        return views;
    }

    /**
     * @function:初始化控件
     **/
    private void initView() {
        mMyScrollView = (PullableScrollView) views.findViewById(R.id.allgoodsFragscroll);
        mMyScrollView.smoothScrollTo(0,20);
        mPullToRefreshLayout = (PullToRefreshLayout) views.findViewById(R.id.allgoodsRefreshlist);

        mProgressBar = (ProgressBar) views.findViewById(R.id.goodsLoadinggress);
        mMyGridView = (MyGridView) views.findViewById(R.id.allgoodsGridview);
        // List layout is the default; the grid stays hidden until the grid icon sends message 1.
        mMyGridView.setVisibility(View.GONE);
        // The embedded grid and lists are made non-focusable so they do not take focus inside the
        // scroll view.
        mMyGridView.setFocusable(false);
        mMyListView = (MyListView) views.findViewById(R.id.allgoodsListview);
        mMyListView.setFocusable(false);
        topisListview = (MyListView) views.findViewById(R.id.allgoodsTopicslist);
        topisListview.setFocusable(false);

        mGoodsViewPager = (GoodsImageViewPager) views.findViewById(R.id.allgoodsViewpager);

        ivlist = (ImageView) views.findViewById(R.id.allgoodsShowlist);
        ivlist.setOnClickListener(this);
        ivgrid = (ImageView) views.findViewById(R.id.allgoodsShowgrid);
        ivgrid.setOnClickListener(this);
        layoutPrice = (LinearLayout) views.findViewById(R.id.allgoodsPricerelay);
        layoutPrice.setOnClickListener(this);
        iamgePrice = (ImageView) views.findViewById(R.id.allgoodsPriceimage);
        tvNews = (TextView) views.findViewById(R.id.allgoodsNewtext);
        tvNews.setOnClickListener(this);
        saleLayout = (LinearLayout) views.findViewById(R.id.allgoodsSalelayout);
        saleLayout.setOnClickListener(this);
        ivSaleview = (ImageView) views.findViewById(R.id.allgoodsSaleimage);

        // Must run after the lookups above, because it registers listeners on these views and
        // starts the first loads.
        initDatas();
    }

    /**
     * @function:初始化数据
     **/
    private void initDatas() {
        mOkhttpManagers = OkhttpManagers.getInstance();
        // The preferences handle is static in Entity and is created here only if it is still null.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        // Empty string when no user id is stored; it is passed into every goods request unchanged.
        user_id = Entity.sSharedPreferences.getString("userId", "");

        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down always restarts from page 0 in replace mode; with no connection the
                // indicator is simply closed.
                actions = 1;
                page = 0;
                if (Entity.isNetworkConnect){
                    getGoodListdata();
                }else{
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page only advances when something is already shown and the network is up, so an
                // empty list never requests page 1.
                actions = 0;
                if (goodslist.size() > 0) {
                    if (Entity.isNetworkConnect){
                        page = page +1;
                        getGoodListdata();
                    }else{
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }else{
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                // position indexes goodslist directly, which works because both adapters are given
                // that same list.
                bundle.putString("goodId",goodslist.get(position).getId());
                intent.putExtra("bundle",bundle);
                startActivity(intent);
            }
        });
        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodId",goodslist.get(position).getId());
                intent.putExtra("bundle",bundle);
                startActivity(intent);
            }
        });
        // The spinner stays until listRunnable handles a result or the failure callback hides it.
        mProgressBar.setVisibility(View.VISIBLE);

        // Both loads start together and finish independently through their own polling runnables.
        loadGriddata();
        getGoodListdata();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the sort type is saved; page and the loaded goods start over when the view is
        // rebuilt.
        outState.putString("reqtypes",request_type);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        //0：新品  1: 按商品销售订单降序  2: 按商品售价升序  3: 按商品售价降序  4: 按商品销售订单升序
        switch (v.getId()) {
            case R.id.fragment_imageleft:
                intent.setClass(getActivity(),SearchGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_imageright:
                intent.setClass(getActivity(),GoodsCartsActivity.class);
                startActivity(intent);
                break;
            // New goods: message 4 resets both sort arrows, then the list is cleared at once and
            // page 0 of type "0" is requested; nothing happens while offline.
            case R.id.allgoodsNewtext://新品
                if (Entity.isNetworkConnect){
                    mHandler.sendEmptyMessage(4);
                    GoodsFragment.showProgressView(getActivity(),"正在加载...");
                    request_type ="0";
                    page = 0;
                    actions = 1;
                    goodslist.clear();
                    getGoodListdata();
                }
                break;
            // Sales, price and layout taps go through mHandler, whose handleMessage runs on the
            // main thread.
            case R.id.allgoodsSalelayout:
                mHandler.sendEmptyMessage(3);
                break;
            case R.id.allgoodsPricerelay:
                mHandler.sendEmptyMessage(2);
                break;
            case R.id.allgoodsShowlist:
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.allgoodsShowgrid:
                mHandler.sendEmptyMessage(1);
                break;
            default:
                break;
        }
    }

    /**
     * Message codes: 0 list layout, 1 grid layout, 2 price sort toggle, 3 sales sort toggle, 4
     * reset both sort arrows.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    mMyGridView.setVisibility(View.GONE);
                    mMyListView.setVisibility(View.VISIBLE);
                    ivlist.setBackgroundResource(R.mipmap.icon_goods_list_on);
                    ivgrid.setBackgroundResource(R.mipmap.icon_goods_grid_off);
                    break;
                case 1:
                    mMyGridView.setVisibility(View.VISIBLE);
                    mMyListView.setVisibility(View.GONE);
                    ivlist.setBackgroundResource(R.mipmap.icon_goods_list_off);
                    ivgrid.setBackgroundResource(R.mipmap.icon_goods_grid);
                    break;
                case 2:
                    if (Entity.isNetworkConnect) {
                        // Example: pricedowm starts true, so the first tap takes the else branch,
                        // sets it to false and sends "2"; the second tap sets it back to true and
                        // sends "3".
                        if (!pricedowm){
                            pricedowm  = true;
                            request_type ="3";
                            iamgePrice.setBackgroundResource(R.mipmap.icon_goods_price_dowm);
                        }else{
                            pricedowm  = false;
                            request_type ="2";
                            iamgePrice.setBackgroundResource(R.mipmap.icon_goods_price_up);
                        }
                        // Only one sort arrow is highlighted at a time, so the sales arrow returns
                        // to the default icon.
                        ivSaleview.setBackgroundResource(R.mipmap.icon_goods_price_default);
                        GoodsFragment.showProgressView(getActivity(),"正在加载...");
                        // A sort change is a fresh query: replace mode, page 0, and the visible
                        // list emptied before the response arrives.
                        actions = 1;
                        page = 0;
                        goodslist.clear();
                        getGoodListdata();
                    }
                    break;
                case 3:
                    if (Entity.isNetworkConnect) {
                        // From the initial true, the first tap sets false and sends "1"; the next
                        // sets true and sends "4".
                        if (!saleOrder){
                            saleOrder  = true;
                            request_type ="4";
                            ivSaleview.setBackgroundResource(R.mipmap.icon_goods_price_dowm);
                        }else{
                            saleOrder = false;
                            request_type ="1";
                            ivSaleview.setBackgroundResource(R.mipmap.icon_goods_price_up);
                        }
                        // The price arrow goes back to default while sales sorting is active.
                        iamgePrice.setBackgroundResource(R.mipmap.icon_goods_price_default);
                        GoodsFragment.showProgressView(getActivity(),"正在加载...");
                        actions = 1;
                        page = 0;
                        goodslist.clear();
                        getGoodListdata();
                    }
                    break;
                case 4:
                    iamgePrice.setBackgroundResource(R.mipmap.icon_goods_price_default);
                    ivSaleview.setBackgroundResource(R.mipmap.icon_goods_price_default);
                    break;
            }
        }
    };
    /**
     * @function:加载专题数据
     **/
    private void loadGriddata() {
        // Topic request using code CODE_1125 and an empty category id, serialized with fastjson.
        ReqCatogryGridbean catogryGridbean = new ReqCatogryGridbean();
        catogryGridbean.setCode(Code.CODE_1125);
        catogryGridbean.setCategoryId("");
        String jsons = JSON.toJSONString(catogryGridbean);
        Log.e("loadGriddata", "------------"+jsons);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "------------"+e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resl = response.body().string();
                Log.e("onResponse", "------------"+resl);
                // Runs on an OkHttp thread, so it only stores the result; runnableGrid applies it
                // on the main thread.
                gridGoodsbean = JSON.parseObject(resl, RespGoodsListBean.class);
            }
        });
        // Starts the 300 ms poll right after enqueueing, not from the callback.
        handleRun.postDelayed(runnableGrid, 300);
    }
    RespGoodsListBean gridGoodsbean = null;
    Runnable runnableGrid = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 300 ms until a response has been stored.
            if (gridGoodsbean != null) {
                // With any result code other than 1, the topic list visibility is left unchanged,
                // though polling still stops.
                if (gridGoodsbean.getResCode() == 1) {
                    ArrayList<RespGoodsListBean> goodsListBean = gridGoodsbean.getResList();
                    if (goodsListBean != null && goodsListBean.size() > 0) {
                        topisListview.setVisibility(View.VISIBLE);
                        setViewgridData(goodsListBean);
                    }else{
                        topisListview.setVisibility(View.GONE);
                    }
                }
                // Removes any other pending posts of this runnable so the poll ends here.
                handleRun.removeCallbacks(runnableGrid);
            } else {
                handleRun.postDelayed(runnableGrid, 300);
            }
        }
    };
    private void setViewgridData(final ArrayList<RespGoodsListBean> arrayList){
        // The adapter is created once; later calls swap in the new list and notify.
        if (mTopicListAdapter == null){
            mTopicListAdapter = new GoodsTopicListAdapter(getContext());
            mTopicListAdapter.setListInfos(arrayList);
            topisListview.setAdapter(mTopicListAdapter);
        }else{
            mTopicListAdapter.setListInfos(arrayList);
            mTopicListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * @function:获取全部商品
     **/
    private void getGoodListdata(){
        // requestSeq tags this call; each new call increments listRequestSeq, so only the latest
        // request may publish a result.
        final int requestSeq;
        synchronized (listLock) {
            // Clearing the shared result under the same lock stops listRunnable from showing a
            // response left over from an earlier request.
            mRespGoodsListBean =null;
            requestSeq = ++listRequestSeq;
        }
        // The body is built from the current actions, user_id, request_type and page, so callers
        // set those before calling.
        String jsons = ShowViewTool.getGoodsinfos(actions,user_id,request_type,"",page);
        Log.e("jsons", "------------"+jsons);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                GoodsFragment.hideDialogs();
                Log.e("onFailure", "------------"+e.getMessage());
                // View work is posted back to the main thread, and a superseded request returns
                // there without touching anything.
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestSeq != listRequestSeq) {
                            return;
                        }
                        // Stops this request's polling, since no stored result will arrive to end
                        // it.
                        handleRun.removeCallbacks(listRunnable);
                        mProgressBar.setVisibility(View.GONE);
                        if (actions == 1) {
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            // Load-more already incremented page, so the failed page is given
                            // back; for example, a failed page 2 returns to 1.
                            page--;
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", "------------"+result);
                // Parsed on the network thread outside the lock; only the publish step checks the
                // sequence.
                RespoSearchListbean parsed = JSON.parseObject(result,RespoSearchListbean.class);
                synchronized (listLock) {
                    // A response for an older request is dropped here, so it cannot overwrite the
                    // result of a newer query.
                    if (requestSeq == listRequestSeq) {
                        mRespGoodsListBean = parsed;
                    }
                }
            }
        });
        // Polls every 200 ms; each call posts the same runnable again, and removeCallbacks in
        // listRunnable or onFailure clears every pending copy.
        handleRun.postDelayed(listRunnable, 200);
    }
    /**
     * Written on the OkHttp thread and read on the main thread; null means no result yet for the
     * current request.
     */
    volatile RespoSearchListbean mRespGoodsListBean =null;
    /**
     * Guards the clear-and-increment in getGoodListdata and the compare-and-publish in onResponse
     * so the two cannot interleave.
     */
    private final Object listLock = new Object();
    /**
     * Also read without the lock on the main thread in onFailure's runnable, so it is volatile.
     */
    private volatile int listRequestSeq = 0;
    Runnable listRunnable = new Runnable() {
        @Override
        public void run() {
            // The result stays set after it is used; the next getGoodListdata clears it before a
            // new poll starts.
            if (mRespGoodsListBean != null){
                GoodsFragment.hideDialogs();
                mProgressBar.setVisibility(View.GONE);
                // The goods come from the nested resList object, not from the top-level bean.
                RespoSearchListbean searchListbean = mRespGoodsListBean.getResList();
                if (mRespGoodsListBean.getResCode()==1) {//1  成功
                    // A refresh clears the list only once a successful response is in, so a failed
                    // pull-down keeps the old items; sort clicks clear earlier on their own.
                    if (actions == 1) {
                        goodslist.clear();
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    ArrayList<GoodsBaseinfo> reslist = searchListbean.getGoods();
                    // An empty page steps page back so the next load-more asks for the same page
                    // again; for example, an empty page 3 returns to 2, and on refresh page 0
                    // stays 0.
                    if (reslist.size() > 0) {
                        for (GoodsBaseinfo goodsinfo : reslist){
                            goodslist.add(goodsinfo);
                        }
                        // Both adapters are updated even though only one is visible, so switching
                        // layout needs no reload.
                        setGoodsListinfo();
                        setGoodsGridinfo();
                    } else {
                        if (page > 0) {
                            page--;
                        }
                    }
                }else{
                    // For any result code other than 1, load-more rolls page back and shows a "no
                    // more" toast; a refresh just closes its indicator.
                    if (actions == 1) {
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        page--;
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        Toast.makeText(getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                    }
                }
                // Clears any duplicate pending posts so polling ends once the result is handled.
                handleRun.removeCallbacks(listRunnable);
            }else{
                handleRun.postDelayed(listRunnable,200);
            }
        }
    };
    /**
     * @function:商品列表adapter
     **/
    private void setGoodsListinfo(){
        GoodsFragment.hideDialogs();
        // The first call creates the adapter with goodslist; later calls pass the same list again
        // and notify.
        if (mGoodsListAdapter == null){
            mGoodsListAdapter = new GoodsListAdapter(getContext());
            mGoodsListAdapter.setDatalist(goodslist);
            mMyListView.setAdapter(mGoodsListAdapter);
        }else{
            mGoodsListAdapter.setDatalist(goodslist);
            mGoodsListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * @function:商品网格adapter
     **/
    private void setGoodsGridinfo(){
        GoodsFragment.hideDialogs();
        // Same create-once, then notify pattern as the list adapter, over the same goodslist.
        if (mGridAdapter == null){
            mGridAdapter = new GoodsGridAdapter(getContext());
            mGridAdapter.setDatalist(goodslist);
            mMyGridView.setAdapter(mGridAdapter);
        }else{
            mGridAdapter.setDatalist(goodslist);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoodsViewPager != null){
            // Frees the images held by the pager.
            mGoodsViewPager.destoryBitmaps();
        }
        // Removes pending polls so neither runnable touches views after the fragment is destroyed.
        handleRun.removeCallbacks(runnableGrid);
        handleRun.removeCallbacks(listRunnable);
    }
}
