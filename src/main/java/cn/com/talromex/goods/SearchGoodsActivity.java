/*
 * Searches goods by keyword in pages and shows them in a pull-to-refresh list whose header states
 * the total count. The search button and a header pull restart at page 0 with action 1, which
 * replaces the list; a footer pull moves to the next page with action 0, which appends. searinfos
 * posts the request, and its callback stores the parsed reply only if it belongs to the latest
 * request. mRunnable checks for that reply every 300 ms, then updates the list, the no-result text
 * and the refresh indicators.
 */
package cn.com.talromex.goods;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.goods.adapter.GoodsListAdapter;
import cn.com.talromex.goods.beans.GoodsBaseinfo;
import cn.com.talromex.goods.beans.lists.ReqSearchGoodsBean;
import cn.com.talromex.goods.beans.lists.RespoSearchListbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @Description: 搜索商品
 */
public class SearchGoodsActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private TextView tvNodata, tv_result;
    private ImageView ivbanck;
    private TextView search_btn;
    private ListView mListView;
    private View headview;
    private EditText edt_content;
    private PullToRefreshView mPullToRefreshView;
    private ProgressBar mProgressBar;
    /**
     * Page index sent to the server, starting at 0. After a load-more that brings nothing it steps
     * back one, so the next footer pull asks for the same page again.
     */
    private int pages = 0;
    /**
     * Also sent to the server in the request.
     */
    private int action = 1;//1刷新 0 加载更多
    private Handler mHandler = new Handler();
    private GoodsListAdapter mListAdapter;
    /**
     * Volatile because the network callback writes it and mRunnable reads it; null means no reply
     * has been accepted for the current request.
     */
    private volatile RespoSearchListbean mSearchListbean = null;
    private final Object mSearchLock = new Object();
    /**
     * Incremented for each request; a reply is kept only if its number is still the latest.
     * Example: search A gets 1, search B gets 2, and A's reply arriving later compares 1 with 2
     * and is dropped.
     */
    private int mSearchSeq = 0;
    private ArrayList<GoodsBaseinfo> datalist = new ArrayList<>();
    private OkhttpManagers mOkhttpManagers;

    /**
     * Waits for mSearchListbean to be set, then re-enables the button and hides the spinner.
     * resCode 1 updates the header count and merges the goods into datalist; any other code means
     * no results or the end of paging.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSearchListbean != null) {
                search_btn.setClickable(true);
                mProgressBar.setVisibility(View.GONE);
                if (mSearchListbean.getResCode() == 1) {
                    RespoSearchListbean listbean = mSearchListbean.getResList();
                    tv_result.setText("总共找到" + listbean.getCount() + "个商品");
                    ArrayList<GoodsBaseinfo> reslist = listbean.getGoods();
                    if (reslist != null && reslist.size() > 0) {
                        mPullToRefreshView.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        // A refresh clears the old rows first, so a new search replaces the list
                        // instead of extending it.
                        if (action == 1) {
                            datalist.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        if (reslist.size() > 0) {
                            for (GoodsBaseinfo goodsBaseinfo : reslist) {
                                datalist.add(goodsBaseinfo);
                            }
                            setResultList();
                        }
                    } else {
                        if (action == 0) {
                            // Example: pages was 2 and page 2 came back empty, so pages returns to
                            // 1 and the next footer pull asks for 2 again.
                            pages--;
                            mPullToRefreshView.onFooterRefreshComplete();
                            Toast.makeText(SearchGoodsActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // On a new search a failed code hides the list and shows the no-result text.
                    // On load-more it undoes the page step and reports no more items.
                    if (action == 1) {
                        mPullToRefreshView.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText("未搜到相关商品");
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        pages--;
                        mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(SearchGoodsActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Stops any queued copy so checking ends once a reply has been handled.
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 300);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        initView();
    }

    private void initView() {
        headview = LayoutInflater.from(this).inflate(R.layout.search_goods_listheader, null);
        tv_result = (TextView) headview.findViewById(R.id.searchHeadertext);
        search_btn = (TextView) findViewById(R.id.searchgoodsBtn);
        search_btn.setOnClickListener(this);
        ivbanck = (ImageView) findViewById(R.id.searchBack);
        ivbanck.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.searchgoodsListview);
        // Added before the adapter is first set in setResultList; older platform versions require
        // headers to be added before setAdapter.
        mListView.addHeaderView(headview);
        edt_content = (EditText) findViewById(R.id.searchInputtxt);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.searchGoodsrefresh);
        tvNodata = (TextView) findViewById(R.id.searchGoodsnodata);
        tvNodata.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) findViewById(R.id.searchLoadinggress);
        inatData();
    }

    private void inatData() {
        mOkhttpManagers = OkhttpManagers.getInstance();
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBack:
                finish();
                break;
            case R.id.searchgoodsBtn:
                if (Entity.isNetworkConnect) {
                    // Shows the spinner, hides the list and restarts at page 0 with replace mode.
                    mProgressBar.setVisibility(View.VISIBLE);
                    mPullToRefreshView.setVisibility(View.GONE);
                    action = 1;
                    pages = 0;
                    searinfos();
                } else {
                    Toast.makeText(this, "请确认网络连接正常，再进行操作", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @des 搜索商品
     */
    private void searinfos() {
        String key = edt_content.getText().toString();
        // An empty keyword sends nothing. It closes whichever refresh indicator is open and, for
        // load-more, undoes the page step taken in onFooterRefresh.
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, "搜索关键字不可为空", Toast.LENGTH_SHORT).show();
            mProgressBar.setVisibility(View.GONE);
            if (action == 1) {
                mPullToRefreshView.onHeaderRefreshComplete();
            } else {
                pages--;
                mPullToRefreshView.onFooterRefreshComplete();
            }
        } else {
            final int seq;
            // Clearing the old reply and taking a new number together under the lock keeps a reply
            // for an older number from being stored after the clear.
            synchronized (mSearchLock) {
                mSearchListbean = null;
                seq = ++mSearchSeq;
            }
            // Re-enabled when mRunnable handles a reply or when the request fails.
            search_btn.setClickable(false);
            ReqSearchGoodsBean searchGoodsBean = new ReqSearchGoodsBean();
            searchGoodsBean.setCode(Code.CODE_1127);
            searchGoodsBean.setPage(pages);
            searchGoodsBean.setAction(action);
            searchGoodsBean.setKeywords(key);
            String jsns = JSON.toJSONString(searchGoodsBean);
            Log.e("jsons", "-------------" + jsns);
            mOkhttpManagers.postAsyn(jsns, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // On failure only the button and spinner are restored; mSearchListbean is left
                    // untouched.
                    search_btn.setClickable(true);
                    mProgressBar.setVisibility(View.GONE);
                    Log.e("onFailure", "------------" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String ss = response.body().string();
                    Log.e("onResponse", "------------" + ss);
                    RespoSearchListbean bean = JSON.parseObject(ss, RespoSearchListbean.class);
                    synchronized (mSearchLock) {
                        if (seq == mSearchSeq) {
                            mSearchListbean = bean;
                        }
                    }
                }
            });
            // The first check runs 300 ms after the request is queued.
            mHandler.postDelayed(mRunnable, 300);
        }
    }

    /**
     * The first call creates the adapter over datalist. Later calls pass the same list again and
     * notify the adapter, so it redraws the rows added or cleared by mRunnable.
     */
    private void setResultList() {
        if (mListAdapter == null) {
            mListAdapter = new GoodsListAdapter(this);
            mListAdapter.setDatalist(datalist);
            mListView.setAdapter(mListAdapter);
        } else {
            mListAdapter.setDatalist(datalist);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        action = 0;
        // The page is advanced before any checks; the retry logic in mRunnable and searinfos steps
        // it back when nothing is loaded.
        pages++;
        // Load-more only runs once there are rows; otherwise, or when offline, the footer
        // indicator is simply closed.
        if (datalist.size() > 0) {
            if (Entity.isNetworkConnect) {
                searinfos();
            } else {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        } else {
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        action = 1;
        // A pull on the header restarts the current keyword from the first page.
        pages = 0;
        if (Entity.isNetworkConnect) {
            searinfos();
        } else {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending check so it cannot update views after the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
