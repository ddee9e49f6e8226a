/*
 * Shows the goods of one category as a list or a grid, with a topic list above them, and lets the
 * user re-sort by newest, price or sales and page through results with pull-to-refresh and
 * load-more. Each fetch is an asynchronous POST through OkhttpManagers, and the OkHttp callback
 * only stores the parsed bean in a field. A Runnable on handleRun polls that field every 300 ms
 * and, once it is set, updates goodslist, the adapters and the refresh layout. The fields actions,
 * page and request_type are shared state: refresh, load-more and the sort taps set them before
 * calling getGoodListdata, which reads them to build the request. Sort and view-mode taps are
 * routed through mHandler messages 0 to 4, and onDestroy removes both pending polls.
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
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.goods.GoodsFragment;
import cn.com.talromex.goods.adapter.GoodsGridAdapter;
import cn.com.talromex.goods.adapter.GoodsListAdapter;
import cn.com.talromex.goods.adapter.GoodsTopicListAdapter;
import cn.com.talromex.goods.beans.GoodsBaseinfo;
import cn.com.talromex.goods.beans.GoodsCatogryInfobean;
import cn.com.talromex.goods.beans.lists.ReqCatogryGridbean;
import cn.com.talromex.goods.beans.lists.RespGoodsListBean;
import cn.com.talromex.goods.beans.lists.RespoSearchListbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 商品列表显示
 */

public class GoodsListFragment extends Fragment implements View.OnClickListener {
    private LinearLayout layoutPrice;
    private ImageView iamgePrice;
    private LinearLayout saleLayout;
    private ImageView ivSaleview;
    private TextView tvNews;
    private ImageView ivlist;
    private ImageView ivgrid;
    private PullableScrollView mMyScrollView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ProgressBar mProgressBar;
    private MyListView listviewTopic;
    private MyListView mMyListView;
    private MyGridView mMyGridView;

    private View views;
    /**
     * True means the next price tap switches to request_type "2"; it starts true, so the first tap
     * asks for "2", the second for "3", and so on alternately.
     */
    private boolean pricedowm = true;
    /**
     * Starts true, so the first sales tap asks for request_type "1" and the second for "4",
     * alternating after that.
     */
    private boolean saleOrder = true;

    private OkhttpManagers mOkhttpManagers;
    /**
     * Bound to the Looper of the thread that creates the fragment; network callbacks post here so
     * paging state and views are touched on that one thread.
     */
    private Handler handleRun = new Handler();
    private GoodsListAdapter mGoodsListAdapter;
    private GoodsTopicListAdapter mTopicListAdapter;
    private GoodsGridAdapter mGridAdapter;
    /**
     * Backing list shared by the list adapter, the grid adapter and both item-click handlers; a
     * refresh replaces its contents and load more appends to it.
     */
    private ArrayList<GoodsBaseinfo> goodslist = new ArrayList<>();
    private ArrayList<GoodsCatogryInfobean> griddara = new ArrayList<>();
    //action  取值 1=刷新  0=加载更多
    private int actions = 1;
    //页码
    private int page = 0;
    //请求类型
    private String request_type = "5";
    /**
     * Read from shared preferences in initData, and "" when nothing is stored.
     */
    private String user_id;
    private String catogr_id;


    /**
     * 传递商品分类
     *
     * @param bundle
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // Reads the category at once, so the bundle must be non-null; the same key is written back
        // in onSaveInstanceState.
        catogr_id = bundle.getString("catogry");
    }

    //普通字段保存
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreateView, so the category and chosen sort order
        // survive re-creation; page and the loaded goods are not saved.
        outState.putString("catogry", catogr_id);
        outState.putString("request", request_type);
    }

    //创建view
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //获取字符串
            catogr_id = savedInstanceState.getString("catogry");
            request_type = savedInstanceState.getString("request");
        }
        // The inflated view is kept in views, so if this instance's view is re-created, the old
        // view is returned and initViews and its requests do not run again.
        if (views == null) {
            views = inflater.inflate(R.layout.fragment_goods_list, null);
            initViews();
        }
        return views;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mMyScrollView = (PullableScrollView) views.findViewById(R.id.goodsFragscroll);
        mMyScrollView.smoothScrollTo(0, 20);
        mPullToRefreshLayout = (PullToRefreshLayout) views.findViewById(R.id.goodslistRefreshview);
        mProgressBar = (ProgressBar) views.findViewById(R.id.goodslistLoadinggress);
        mMyGridView = (MyGridView) views.findViewById(R.id.fragmentgoodsGridview);
        // The grid starts hidden, so list mode is shown first.
        mMyGridView.setVisibility(View.GONE);
        mMyListView = (MyListView) views.findViewById(R.id.fragmentgoodsListview);
        mMyListView.setFocusable(false);
        listviewTopic = (MyListView) views.findViewById(R.id.fragmentgoodsTopicslist);

        ivlist = (ImageView) views.findViewById(R.id.fragmentgoodsShowlist);
        ivgrid = (ImageView) views.findViewById(R.id.fragmentgoodsShowgrid);
        layoutPrice = (LinearLayout) views.findViewById(R.id.fragmentgoodsPricerelay);
        iamgePrice = (ImageView) views.findViewById(R.id.fragmentgoodsPriceimage);
        tvNews = (TextView) views.findViewById(R.id.fragmentgoodsNewtext);
        saleLayout = (LinearLayout) views.findViewById(R.id.fragmentgoodsSalelayout);
        saleLayout.setOnClickListener(this);
        ivSaleview = (ImageView) views.findViewById(R.id.fragmentgoodsSaleimage);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        ivgrid.setOnClickListener(this);
        ivlist.setOnClickListener(this);
        layoutPrice.setOnClickListener(this);
        tvNews.setOnClickListener(this);
        mOkhttpManagers = OkhttpManagers.getInstance();
        // Entity.sSharedPreferences is a shared static; it is opened here only when no other code
        // has set it yet.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
        }
        //获取用户id

        user_id = Entity.sSharedPreferences.getString("userId", "");

        // Refresh restarts at page 0 with actions 1, so listRunnable clears goodslist before
        // adding the answer; offline, the spinner is simply closed.
        mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                actions = 1;
                page = 0;
                if (Entity.isNetworkConnect) {
                    getGoodListdata();
                } else {
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                actions = 0;
                if (Entity.isNetworkConnect) {
                    // Load more only asks the server when a first page is already shown; page is
                    // raised only when a request is sent.
                    if (goodslist.size() > 0) {
                        page++;
                        getGoodListdata();
                    } else
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                } else
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });
        // The position indexes goodslist directly, which holds because both adapters are given
        // that same list.
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodId", goodslist.get(position).getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
        // Same lookup as the list view; since grid and list share goodslist, a position means the
        // same goods in either mode.
        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodId", goodslist.get(position).getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // Both requests start together; the progress bar is hidden by listRunnable or by the list
        // request's failure path, not by the topic request.
        mProgressBar.setVisibility(View.VISIBLE);
        loadGriddata();
        getGoodListdata();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragmentgoodsNewtext:
                //最新商品
                if (Entity.isNetworkConnect) {
                    // Message 4 resets both sort icons, and request_type "0" with actions 1 and
                    // page 0 makes the answer replace the list from its first page; offline, the
                    // tap does nothing.
                    mHandler.sendEmptyMessage(4);
                    GoodsFragment.showProgressView(getActivity(), "正在加载...");
                    request_type = "0";
                    actions = 1;
                    page = 0;
                    goodslist.clear();
                    getGoodListdata();
                }
                break;
            case R.id.fragmentgoodsSalelayout:
                //销量
                mHandler.sendEmptyMessage(3);
                break;
            case R.id.fragmentgoodsPricerelay:
                //价格
                mHandler.sendEmptyMessage(2);
                break;
            case R.id.fragmentgoodsShowlist:
                //列表
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.fragmentgoodsShowgrid:
                //表格
                mHandler.sendEmptyMessage(1);
                break;
        }
    }

    RespGoodsListBean gridGoodsbean = null;
    RespoSearchListbean mRespGoodsListBean = null;
    // Number of the latest goods list request; only touched on handleRun's thread.
    private int listRequestSeq = 0;


    /**
     * 获取商品列表数据
     */
    private void getGoodListdata() {
        // Results come back on an OkHttp worker thread and are only stored in this field; the UI
        // side polls it. Clearing it first makes the poll wait for this request's answer
        // instead of reusing the previous one.
        mRespGoodsListBean = null;
        // Each call takes a new number; callbacks compare against it on handleRun's thread, so if
        // a sort tap fires while an earlier request is out, only the latest answer or failure is
        // applied.
        final int seq = ++listRequestSeq;
        // The body is built from the current actions, user_id, request_type, catogr_id and page,
        // so callers must set those before calling.
        String jsons = ShowViewTool.getGoodsinfos(actions, user_id, request_type, catogr_id, page);
        Log.i("getGoodListdata", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "------------" + e.getMessage());
                // Posted to handleRun so page and the views are changed on the same thread as the
                // poll.
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != listRequestSeq) {
                            return;
                        }
                        // Stops the poll, which would otherwise keep re-posting every 300 ms
                        // because no bean arrives for this request.
                        handleRun.removeCallbacks(listRunnable);
                        mProgressBar.setVisibility(View.GONE);
                        GoodsFragment.hideDialogs();
                        if (actions == 1) {
                            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            // Undoes the increment made in onLoadMore so the next load more asks
                            // for the same page; for example, page 2 becomes 3 for the request and
                            // returns to 2 after the failure.
                            page--;
                            mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", "------------" + result);
                // Parsing happens on the OkHttp worker thread; only the hand-off to the field
                // happens on handleRun.
                final RespoSearchListbean bean = JSON.parseObject(result, RespoSearchListbean.class);
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        // A response to an older request is dropped.
                        if (seq == listRequestSeq) {
                            mRespGoodsListBean = bean;
                        }
                    }
                });
            }
        });
        // Starts the poll; each call posts its own copy, and listRunnable's removeCallbacks clears
        // any extra queued copies once a result is applied.
        handleRun.postDelayed(listRunnable, 300);
    }


    Runnable listRunnable = new Runnable() {
        @Override
        public void run() {
            // Null means the latest request has not answered yet; the else branch checks again 300
            // ms later.
            if (mRespGoodsListBean != null) {
                mProgressBar.setVisibility(View.GONE);
                GoodsFragment.hideDialogs();
                // The outer bean wraps another RespoSearchListbean, whose getGoods holds this page
                // of items.
                RespoSearchListbean searchListbean = mRespGoodsListBean.getResList();
                if (mRespGoodsListBean.getResCode() == 1) {
                    // actions is read now, not when the request was sent; 1 clears goodslist so
                    // the page replaces it, and 0 appends to it.
                    if (actions == 1) {
                        if (goodslist.size() > 0) {
                            goodslist.clear();
                        }
                        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    } else {
                        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                    ArrayList<GoodsBaseinfo> reslist = searchListbean.getGoods();
                    // An empty page adds nothing to goodslist, but both adapters are still updated.
                    if (reslist.size() > 0) {
                        for (GoodsBaseinfo goodsinfo : reslist) {
                            goodslist.add(goodsinfo);
                        }
                    }
                    // Both adapters are refreshed even though only one view is visible, so
                    // switching between list and grid needs no new request.
                    setGoodsListinfo();
                    setGoodsGridinfo();
                } else if (actions == 1) {
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                } else {
                    mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                }
                // Removes other queued copies of this poll left by earlier requests.
                handleRun.removeCallbacks(listRunnable);
            } else {
                handleRun.postDelayed(listRunnable, 300);
            }
        }
    };

    private void setGoodsListinfo() {
        // The first call creates the adapter and attaches it; later calls hand it goodslist again
        // and notify it. setGoodsGridinfo follows the same pattern for the grid.
        if (mGoodsListAdapter == null) {
            mGoodsListAdapter = new GoodsListAdapter(getContext());
            mGoodsListAdapter.setDatalist(goodslist);
            mMyListView.setAdapter(mGoodsListAdapter);
        } else {
            mGoodsListAdapter.setDatalist(goodslist);
            mGoodsListAdapter.notifyDataSetChanged();
        }

    }

    private void setGoodsGridinfo() {
        if (mGridAdapter == null) {
            mGridAdapter = new GoodsGridAdapter(getContext());
            mGridAdapter.setDatalist(goodslist);
            mMyGridView.setAdapter(mGridAdapter);
        } else {
            mGridAdapter.setDatalist(goodslist);
            mGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载中间栏数据
     */
    private void loadGriddata() {
        // Cleared so runnableGrid waits for this request's answer; unlike the list request, the
        // parsed bean is written straight from the OkHttp worker thread.
        gridGoodsbean = null;
        ReqCatogryGridbean catogryGridbean = new ReqCatogryGridbean();
        // The request names its operation with Code.CODE_1125 and carries the current category.
        catogryGridbean.setCode(Code.CODE_1125);
        catogryGridbean.setCategoryId(catogr_id);
        String jsons = JSON.toJSONString(catogryGridbean);
        Log.e("loadGriddata", "------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resl = response.body().string();
                Log.e("onResponse", "------------" + resl);
                gridGoodsbean = JSON.parseObject(resl, RespGoodsListBean.class);
            }
        });
        // Polled every 300 ms on handleRun, like the goods list.
        handleRun.postDelayed(runnableGrid, 300);
    }

    Runnable runnableGrid = new Runnable() {
        @Override
        public void run() {
            if (gridGoodsbean != null) {
                // Code 1 with a non-empty list shows the topic list, and code 1 with a null or
                // empty list hides it; any other code leaves its visibility as it is.
                if (gridGoodsbean.getResCode() == 1) {
                    ArrayList<RespGoodsListBean> goodsListBean = gridGoodsbean.getResList();
                    if (goodsListBean != null && goodsListBean.size() > 0) {
                        listviewTopic.setVisibility(View.VISIBLE);
                        setViewgridData(goodsListBean);
                    } else {
                        listviewTopic.setVisibility(View.GONE);
                    }
                }
                // Removes any other queued copies of this poll.
                handleRun.removeCallbacks(runnableGrid);
            } else {
                handleRun.postDelayed(runnableGrid, 300);
            }
        }
    };

    /**
     * 加载中间栏数据显示
     *
     * @param list
     */
    private void setViewgridData(ArrayList<RespGoodsListBean> list) {
        // The first call creates and attaches the adapter; later calls pass the new list and
        // notify it.
        if (mTopicListAdapter == null) {
            mTopicListAdapter = new GoodsTopicListAdapter(getContext());
            mTopicListAdapter.setListInfos(list);
            listviewTopic.setAdapter(mTopicListAdapter);
        } else {
            mTopicListAdapter.setListInfos(list);
            mTopicListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Created without a Looper, so it handles messages on the thread that creates the fragment;
     * onClick sends it what values 0 to 4.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Cases 0 and 1 only swap which view and icons are shown; both adapters already
                // hold the data.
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
                // Price toggle: when pricedowm is true it becomes false and sends "2" with the up
                // icon; when false it becomes true and sends "3" with the down icon. The sales
                // icon is reset and the list reloads from page 0.
                case 2:
                    if (Entity.isNetworkConnect) {
                        if (!pricedowm) {
                            pricedowm = true;
                            //降序
                            request_type = "3";
                            iamgePrice.setBackgroundResource(R.mipmap.icon_goods_price_dowm);
                        } else {
                            //升序
                            pricedowm = false;
                            request_type = "2";
                            iamgePrice.setBackgroundResource(R.mipmap.icon_goods_price_up);
                        }

                        ivSaleview.setBackgroundResource(R.mipmap.icon_goods_price_default);
                        GoodsFragment.showProgressView(getActivity(), "正在加载...");
                        actions = 1;
                        page = 0;
                        goodslist.clear();
                        getGoodListdata();
                    }
                    break;
                // Sales toggle: when saleOrder is true it becomes false and sends "1"; when false
                // it becomes true and sends "4". Neither flag is reset by other sorts, so each
                // toggle continues where it left off.
                case 3:
                    if (Entity.isNetworkConnect) {
                        if (!saleOrder) {
                            //降序
                            saleOrder = true;
                            request_type = "4";
                            ivSaleview.setBackgroundResource(R.mipmap.icon_goods_price_dowm);
                        } else {
                            //升序
                            saleOrder = false;
                            request_type = "1";
                            ivSaleview.setBackgroundResource(R.mipmap.icon_goods_price_up);
                        }
                        iamgePrice.setBackgroundResource(R.mipmap.icon_goods_price_default);
                        GoodsFragment.showProgressView(getActivity(), "正在加载...");
                        actions = 1;
                        page = 0;
                        goodslist.clear();
                        getGoodListdata();
                    }
                    break;
                // Only resets both sort icons; the newest tap sends this before reloading.
                case 4:
                    iamgePrice.setBackgroundResource(R.mipmap.icon_goods_price_default);
                    ivSaleview.setBackgroundResource(R.mipmap.icon_goods_price_default);
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both pending polls; queued copies would otherwise keep re-posting every 300 ms
        // after the fragment is destroyed.
        handleRun.removeCallbacks(listRunnable);
        handleRun.removeCallbacks(runnableGrid);
    }

}
