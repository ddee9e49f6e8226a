/*
 * Shows one shop's header (logo, name, score, item count and collected state) and its goods in
 * three tabs: new, recommended and all. Each tab is a paged grid with pull-to-refresh and
 * load-more, and the screen also has collect and share actions. Tab taps go through the hanleview
 * handler, which moves types and page with switchTab and calls getListdata only when that tab's
 * cached list is empty. getListdata posts a JSON request with OkHttp, and the callback hands the
 * parsed reply to the main thread through postListResult. That reply is kept only if it belongs to
 * the latest request and to the tab still shown, and the polling mRunnable then fills the header
 * and that tab's list. The collect action works the same way, with mResponseBasebean polled by
 * runnableCollect, while types, page and listSeq are the shared state tying each request to its
 * tab.
 */
package cn.com.talromex.goods;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ShareContentActivtiy;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.globals.views.MyGridView;
import cn.com.talromex.globals.views.refreshview.PullToRefreshLayout;
import cn.com.talromex.globals.views.refreshview.PullableScrollView;
import cn.com.talromex.goods.adapter.GoodsGridAdapter;
import cn.com.talromex.goods.beans.GoodsBaseinfo;
import cn.com.talromex.goods.beans.ReqShopInfobean;
import cn.com.talromex.goods.beans.RespShopInfoBeans;
import cn.com.talromex.goods.beans.ShopDetailInfobean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商家详情
 */
public class ShopInfoActivity extends BaseActivity {
    private PullableScrollView mScrollView;             //    the view scroll layout
    private LinearLayout layout;
    private CircleImageView imagelogo;                  //          商家logo
    private TextView tv_name, tv_score, tv_goodnum;         //      商家名字 评分 商品数
    private TextView tv_collect, tv_tag_new, tv_tag_recomend, tv_tag_all;
    private LinearLayout layout_collect;                    //       收藏 layout
    private ImageView iv_collect;                       //            收藏图标

    /**
     * Each tab has its own grid and adapter, and the tab handlers make only the current tab's grid
     * visible.
     */
    private MyGridView mMyGridViewnew;              // new goods page
    private GoodsGridAdapter mGridAdapter;              // new goods  list  page
    private MyGridView mMyGridViewrecmd;                // recommend goods page
    private GoodsGridAdapter commendAdapter;
    private MyGridView mMyGridViewall;                // all goods  page
    private GoodsGridAdapter allGridadapter;
    /**
     * One no-data label is shared by the three tabs, and its text is set by whichever tab got an
     * empty first page.
     */
    private TextView tvNodata;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private OkhttpManagers mOkhttpManagers;
    /**
     * shop_id comes from the intent, shop_name is filled from the reply and reused for sharing,
     * and userid is read from preferences, falling back to "" when none is stored.
     */
    private String shop_id, shop_name, userid;
    /**
     * 1 means the shop is collected; it is set from each applied reply and flipped locally by
     * message 0 after a successful collect request.
     */
    private int iscollect = 0;

    private PullToRefreshLayout mRefreshLayout;

    /**
     * Built while the activity is constructed on the main thread, so the polls and postListResult
     * posted here run on the main looper and may touch views.
     */
    private Handler handlerun = new Handler();
    /**
     * One list per tab, cleared on a first-page reply and appended to on later pages; its size
     * decides whether a tab switch or a load-more sends a request.
     */
    private ArrayList<GoodsBaseinfo> newgoodList = new ArrayList<>();
    private ArrayList<GoodsBaseinfo> allGoodslist = new ArrayList<>();
    private ArrayList<GoodsBaseinfo> commondGoods = new ArrayList<>();
    private int actions1 = 1, actions2 = 1, actions3 = 1;
    /**
     * The current tab's page counter; switchTab keeps each tab's own value. The current types
     * decides which list a loaded page is added to.
     */
    private int page = 0;
    /**
     * "0" is all goods, "1" recommended and "2" new; it is sent as the request's conditions and
     * picks which list a reply fills, and initData switches it to "2" before the first request.
     */
    private String types = "0";

    /**
     * Last successfully applied reply; it stays null until then, which makes showShareview return
     * without doing anything.
     */
    RespShopInfoBeans shopInfoBeans;
    /**
     * Reply to the collect request, set back to null when a request starts so runnableCollect
     * waits for the new one.
     */
    ResponseBasebean mResponseBasebean;

    @Override
    protected void initView() {
        super.initView();
        // Expects a bundle extra named "bundle" holding "shopId"; without it getBundleExtra
        // returns null and this line throws.
        shop_id = getIntent().getBundleExtra("bundle").getString("shopId");
        setHeader_rightimage(R.mipmap.icon_share_detail);
        setPageView(R.layout.activity_shop_info);
        mScrollView = (PullableScrollView) findViewById(R.id.shopScrollview);
        mScrollView.smoothScrollTo(0, 20);                  //直接滑动到顶部
        layout = (LinearLayout) findViewById(R.id.shopLinearlayout);
        layout.requestFocus();      //设置焦点

        imagelogo = (CircleImageView) findViewById(R.id.shopinfoShoplogo);
        tv_name = (TextView) findViewById(R.id.shopinfoShopname);
        tv_score = (TextView) findViewById(R.id.shopinfoShopmark);
        tv_goodnum = (TextView) findViewById(R.id.shopinfoGoodsnum);
        tv_collect = (TextView) findViewById(R.id.shopinfoCollecttext);
        tv_tag_new = (TextView) findViewById(R.id.shopinfoTagnews);
        tv_tag_new.setOnClickListener(this);
        tv_tag_recomend = (TextView) findViewById(R.id.shopinfoTagrecmd);
        tv_tag_recomend.setOnClickListener(this);
        tv_tag_all = (TextView) findViewById(R.id.shopinfoTagall);
        tv_tag_all.setOnClickListener(this);
        iv_collect = (ImageView) findViewById(R.id.shopinfoCollectimage);

        layout_collect = (LinearLayout) findViewById(R.id.shopinfoLayoutcollet);
        layout_collect.setOnClickListener(this);

        mMyGridViewnew = (MyGridView) findViewById(R.id.shopinfoGridnew);
        mMyGridViewrecmd = (MyGridView) findViewById(R.id.shopinfoGridrecmd);
        mMyGridViewall = (MyGridView) findViewById(R.id.shopinfoGridall);
        // Keeping the grids unfocusable leaves focus on the header layout requested above rather
        // than on a grid.
        mMyGridViewnew.setFocusable(false);             //设置GridView不获取焦点
        mMyGridViewrecmd.setFocusable(false);           //设置GridView不获取焦点
        mMyGridViewall.setFocusable(false);
        tvNodata = (TextView) findViewById(R.id.shoplistNodata);

        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.shopRefreshlist);
    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        mImageLoader = ImageUtils.getImgLoader(ShopInfoActivity.this);
        mImageOptions = ImageUtils.getDisplayOptions(R.color.white);

        // Preferences may not have been opened yet by another screen, so they are opened here
        // before userId is read.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
        }
        userid = Entity.sSharedPreferences.getString("userId", "");
        // Network state is checked once here; offline, the no-network view is shown and no request
        // is made.
        if (Entity.isNetworkConnect) {
            showViewContent();
            showProgressView("正在加载...");
            // Message 1 opens the new-goods tab, and since its list is still empty this fetches
            // page 0 for types "2".
            hanleview.sendEmptyMessage(1);
        } else {
            showNoNetworkRelay();
        }

        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {        //  下拉刷新
                // All three branches do the same thing: request page 0 of the current types, whose
                // reply then clears and refills that tab's list.
                if (Entity.isNetworkConnect) {
                    if (types.equals("0")) {        //all goods
                        page = 0;
                        getListdata();
                    } else if (types.equals("2")) {     //new goods
                        page = 0;
                        getListdata();
                    } else {            //recommend goods
                        page = 0;
                        getListdata();
                    }
                } else {
                    // Offline, the refresh is finished at once so the pull indicator does not stay
                    // on screen.
                    mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {       //加载更多
                if (Entity.isNetworkConnect) {
                    // Load-more runs only when the current tab already has items, and page is
                    // bumped before getListdata reads it; for example, the all tab with page 1
                    // shown requests page 2 and appends it.
                    if (types.equals("0")) {        // all goods
                        if (allGoodslist.size() > 0) {
                            page += 1;
                            getListdata();
                        } else {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    } else if (types.equals("2")) {  //  new goods
                        if (newgoodList.size() > 0) {
                            page += 1;
                            getListdata();
                        } else {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    } else {    //      recommend goods
                        if (commondGoods.size() > 0) {
                            page += 1;
                            getListdata();
                        } else {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }
                } else {
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });

        // position indexes newgoodList, the list given to this grid's adapter, and the detail
        // screen gets "goodId" inside a "bundle" extra, the same layout this screen reads shopId
        // from.
        mMyGridViewnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  商品详情
                Intent intent = new Intent();
                intent.setClass(ShopInfoActivity.this, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("goodId", newgoodList.get(position).getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        mMyGridViewrecmd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //  商品详情
                Intent intent = new Intent();
                intent.setClass(ShopInfoActivity.this, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                // Indexes commondGoods, the list behind the recommend grid.
                bundle.putString("goodId", commondGoods.get(position).getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        mMyGridViewall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShopInfoActivity.this, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                // Indexes allGoodslist, the list behind the all-goods grid.
                bundle.putString("goodId", allGoodslist.get(position).getId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Collecting needs network; offline, the tap does nothing.
            case R.id.shopinfoLayoutcollet:         //是否收藏
                if (Entity.isNetworkConnect) {
                    toCollectgoods();
                }
                break;

            // Tabs are switched through hanleview messages 1, 2 and 3, whose numbers differ from
            // the types values "2", "1" and "0" they set.
            case R.id.shopinfoTagnews:          //  new goods list
                hanleview.sendEmptyMessage(1);
                break;

            case R.id.shopinfoTagrecmd:         // recommend goods list
                hanleview.sendEmptyMessage(2);
                break;

            case R.id.shopinfoTagall:               //   all goods list
                hanleview.sendEmptyMessage(3);
                break;

            case R.id.header_rightimage:
                if (Entity.isNetworkConnect) {
                    // Sharing also does nothing until a shop reply has been applied, because
                    // showShareview checks shopInfoBeans.
                    showShareview();
                }
                break;
        }
    }

    /**
     * Runs on the main thread and polls for the result that getListdata's callbacks pass on to
     * mRespShopInfoBeans. While that is still null it reposts itself every 300 ms, so
     * views are only touched from the main thread.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // mRespShopInfoBeans is set only on the main thread by postListResult, and only for
            // the latest request of the tab still shown.
            if (mRespShopInfoBeans != null) {
                hideDialogs();
                if (mRespShopInfoBeans.getResCode() == 1) {
                    // Each reply carries the shop details and collect state along with a page of
                    // goods, so the header is refreshed on every page load.
                    shopInfoBeans = mRespShopInfoBeans.getResList();

                    // collection state
                    iscollect = shopInfoBeans.getIsCollect();
                    if (iscollect == 1) {
                        iv_collect.setBackgroundResource(R.mipmap.icon_collect);
                        tv_collect.setText("取消收藏");
                    } else {
                        iv_collect.setBackgroundResource(R.mipmap.icon_colledct_none);
                        tv_collect.setText("收藏");
                    }

                    ShopDetailInfobean detailInfobean = shopInfoBeans.getShopDetail();
                    //   商家信息
                    shop_name = detailInfobean.getName();
                    setPagetitle(detailInfobean.getName());
                    tv_name.setText("" + detailInfobean.getName());
                    tv_score.setText("评分：" + detailInfobean.getGrade());
                    tv_goodnum.setText("商品：" + detailInfobean.getNumber() + "件");
                    mImageLoader.displayImage(detailInfobean.getLogo(), imagelogo, mImageOptions);

                    //商品列表
                    ArrayList<GoodsBaseinfo> list = shopInfoBeans.getGoodsList();
                    // In each branch, page 0 ends the refresh and clears the list before adding,
                    // and a later page ends the load-more and appends; for example, 10 items on
                    // page 0 then 10 on page 1 leave 20 in the list.
                    if (types.equals("0")) {        //  全部商品
                        if (list != null && list.size() > 0) {
                            if (page == 0) {
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                allGoodslist.clear();
                            } else {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                            mMyGridViewall.setVisibility(View.VISIBLE);
                            for (GoodsBaseinfo baseinfo : list) {
                                allGoodslist.add(baseinfo);
                            }
                            setAllGoodsinfo();
                        } else {
                            // An empty first page hides the grid and shows the tab's no-data text;
                            // an empty later page only shows a toast and keeps the items already
                            // listed.
                            if (page == 0) {        //第一页
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                mMyGridViewall.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                                tvNodata.setText("还没有发布商品");
                            } else {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                Toast.makeText(ShopInfoActivity.this, "没有更多商品了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (types.equals("2")) {      // 新品上线
                        if (list != null && list.size() > 0) {
                            if (page == 0) {
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                newgoodList.clear();
                            } else {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                            mMyGridViewnew.setVisibility(View.VISIBLE);
                            for (GoodsBaseinfo baseinfo : list) {
                                newgoodList.add(baseinfo);
                            }
                            setNewGoodslist();
                        } else {
                            if (page == 0) {
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                mMyGridViewnew.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                                tvNodata.setText("还没有新品上线");
                            } else {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                Toast.makeText(ShopInfoActivity.this, "没有更多新品了", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {            //   商家推荐
                        if (list != null && list.size() > 0) {
                            if (page == 0) {
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                commondGoods.clear();
                            } else {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            }
                            mMyGridViewrecmd.setVisibility(View.VISIBLE);
                            for (GoodsBaseinfo baseinfo : list) {
                                commondGoods.add(baseinfo);
                            }
                            setCommendGoodsinfo();
                        } else {
                            if (page == 0) {
                                mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                                mMyGridViewrecmd.setVisibility(View.GONE);
                                tvNodata.setVisibility(View.VISIBLE);
                                tvNodata.setText("商家没有推荐商品");
                            } else {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                Toast.makeText(ShopInfoActivity.this, "没有更多推荐了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else {
                // Still waiting: repost and return before removeCallbacks, which would otherwise
                // cancel the post just made.
                handlerun.postDelayed(mRunnable, 300);
                return;
            }
            // Every getListdata starts its own poll chain, and removing all pending posts of
            // mRunnable keeps the same reply from being applied a second time.
            handlerun.removeCallbacks(mRunnable);
        }
    };

    Runnable runnableCollect = new Runnable() {
        @Override
        public void run() {
            // Polls every 200 ms, and any reply makes the collect layout clickable again.
            if (mResponseBasebean != null) {
                layout_collect.setClickable(true);
                if (mResponseBasebean.getResCode() == 1) {
                    // The request does not carry the current state, so on success message 0 flips
                    // iscollect and the icon locally.
                    hanleview.sendEmptyMessage(0);
                } else {
                    Toast.makeText(ShopInfoActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                handlerun.removeCallbacks(runnableCollect);
            } else {
                handlerun.postDelayed(runnableCollect, 200);
            }
        }
    };

    /**
     * Reset to null by getListdata and set by postListResult; mRunnable waits until it is
     * non-null.
     */
    RespShopInfoBeans mRespShopInfoBeans = null;
    /**
     * Numbers list requests so postListResult keeps only the latest one's result; onDestroy bumps
     * it so callbacks arriving later are dropped.
     */
    private int listSeq = 0;
    // The page each tab has reached, so a tab shown again from its cached list pages on from there.
    private final HashMap<String, Integer> tabPages = new HashMap<>();

    /**
     * Saves the page of the tab being left and restores the new tab's own page; for example,
     * leaving "0" at page 2 and coming back later restores page 2, so the next load-more asks for
     * page 3.
     */
    private void switchTab(String newTypes) {
        tabPages.put(types, page);
        types = newTypes;
        Integer p = tabPages.get(newTypes);
        page = p == null ? 0 : p;
    }
    private Handler hanleview = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:     //是否收藏
                    // Flips the local collected state and its icon and label after the server has
                    // confirmed the collect request.
                    if (iscollect == 0) {
                        iscollect = 1;
                        iv_collect.setBackgroundResource(R.mipmap.icon_collect);
                        tv_collect.setText("取消收藏");
                    } else {
                        iscollect = 0;
                        iv_collect.setBackgroundResource(R.mipmap.icon_colledct_none);
                        tv_collect.setText("收藏");
                    }
                    break;

                case 1: //  新品上线
                    // Offline, a tab tap is ignored entirely and the current tab stays selected.
                    if (Entity.isNetworkConnect) {
                        switchTab("2");
                        tvNodata.setVisibility(View.GONE);
                        mMyGridViewrecmd.setVisibility(View.GONE);
                        mMyGridViewall.setVisibility(View.GONE);
                        // The selected tab's label is drawn darker at size 18, and the other two
                        // at 16.
                        tv_tag_new.setTextColor(Color.parseColor("#333333"));
                        tv_tag_new.setTextSize(18);
                        tv_tag_recomend.setTextColor(Color.parseColor("#666666"));
                        tv_tag_recomend.setTextSize(16);
                        tv_tag_all.setTextColor(Color.parseColor("#666666"));
                        tv_tag_all.setTextSize(16);
                        // A non-empty cached list is shown as it is, without a request. Only an
                        // empty list triggers a fetch, starting from the first page.
                        if (newgoodList.size() > 0) mMyGridViewnew.setVisibility(View.VISIBLE);
                        else {
                            page = 0;
                            getListdata();
                        }
                    }
                    break;

                case 2:         //商家推荐
                    if (Entity.isNetworkConnect) {
                        // Message 2 selects the recommend tab, types "1".
                        switchTab("1");
                        tvNodata.setVisibility(View.GONE);
                        mMyGridViewnew.setVisibility(View.GONE);
                        mMyGridViewall.setVisibility(View.GONE);
                        tv_tag_new.setTextColor(Color.parseColor("#666666"));
                        tv_tag_new.setTextSize(16);
                        tv_tag_recomend.setTextColor(Color.parseColor("#333333"));
                        tv_tag_recomend.setTextSize(18);
                        tv_tag_all.setTextColor(Color.parseColor("#666666"));
                        tv_tag_all.setTextSize(16);
                        // As with the new tab, a cached list is shown as is and only an empty one
                        // fetches page 0.
                        if (commondGoods.size() > 0) mMyGridViewrecmd.setVisibility(View.VISIBLE);
                        else {
                            page = 0;
                            getListdata();
                        }
                    }
                    break;

                case 3:         //全部商品
                    if (Entity.isNetworkConnect) {
                        // Message 3 selects the all-goods tab, types "0".
                        switchTab("0");
                        tvNodata.setVisibility(View.GONE);
                        mMyGridViewnew.setVisibility(View.GONE);
                        mMyGridViewrecmd.setVisibility(View.GONE);
                        tv_tag_new.setTextColor(Color.parseColor("#666666"));
                        tv_tag_new.setTextSize(16);
                        tv_tag_recomend.setTextColor(Color.parseColor("#666666"));
                        tv_tag_recomend.setTextSize(16);
                        tv_tag_all.setTextColor(Color.parseColor("#333333"));
                        tv_tag_all.setTextSize(18);
                        if (allGoodslist.size() > 0) mMyGridViewall.setVisibility(View.VISIBLE);
                        else {
                            page = 0;
                            getListdata();
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Builds the list request body: code CODE_1110, the given page (callers pass the page field),
     * conditions set to the current types, the shop and the user.
     */
    private String getShopinfoList(String uid, int page) {
        ReqShopInfobean shopInfobean = new ReqShopInfobean();
        shopInfobean.setCode(Code.CODE_1110);
        shopInfobean.setPage(page);
        shopInfobean.setConditions(types);
        shopInfobean.setShopId(shop_id);
        shopInfobean.setUserId(uid);
        String jsons = JSON.toJSONString(shopInfobean);
        Log.e("eqwoijeqwoijeoiq", "----------------" + jsons);
        return jsons;
    }

    //   获取 types  类表数据
    private void getListdata() {
        // Cleared first so the poll waits for this request's reply and not a previous one still
        // held here.
        mRespShopInfoBeans = null;
        // The sequence number and tab are captured now so postListResult can tell whether a newer
        // request or a tab switch happened meanwhile.
        final int seq = ++listSeq;
        final String reqTypes = types;
        String json = getShopinfoList(userid, page);
        Log.e("json", "------------" + json);
        mOkhttpManagers.postAsyn(json, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "------------" + e.getMessage());
                // A null result makes postListResult stop the poll and end the refresh or
                // load-more.
                postListResult(seq, reqTypes, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on OkHttp's background thread and only parses the result. postListResult
                // stores it on the main thread, where mRunnable applies it.
                RespShopInfoBeans beans = null;
                try {
                    // Any exception while reading or parsing leaves beans null, which is then
                    // handled the same way as a network failure.
                    String ss = response.body().string();
                    Log.e("onResponse", "------------" + ss);
                    beans = JSON.parseObject(ss, RespShopInfoBeans.class);
                } catch (Exception e) {
                    Log.e("onResponse", "------------" + e.getMessage());
                }
                postListResult(seq, reqTypes, beans);
            }
        });
        // Starts the main-thread poll that applies the reply once postListResult stores it.
        handlerun.postDelayed(mRunnable, 300);
    }

    private void postListResult(final int seq, final String reqTypes, final RespShopInfoBeans beans) {
        handlerun.post(new Runnable() {
            @Override
            public void run() {
                // A newer request owns the poll and the refresh indicator, so a stale result is
                // dropped without touching either.
                if (seq != listSeq) return;
                // For example, a new-goods request is in flight when the user taps the all tab,
                // whose cached list needs no request; the reply then fails this check and is not
                // appended to allGoodslist.
                if (beans != null && reqTypes.equals(types)) {
                    mRespShopInfoBeans = beans;
                    return;
                }
                // On failure or a changed tab, stop the poll, hide the dialog and end whichever
                // gesture the current page implies.
                handlerun.removeCallbacks(mRunnable);
                hideDialogs();
                if (page == 0) mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                else mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });
    }

    /**
     * The adapter is created and bound on the first non-empty page; later pages hand it the list
     * again and notify it.
     */
    private void setNewGoodslist() {
        //        set   data
        if (mGridAdapter == null) {
            mGridAdapter = new GoodsGridAdapter(this);
            mGridAdapter.setDatalist(newgoodList);      //     赋值 集合
            mMyGridViewnew.setAdapter(mGridAdapter);
        } else {
            mGridAdapter.setDatalist(newgoodList);      //     赋值 集合
            mGridAdapter.notifyDataSetChanged();
        }
    }

    private void setAllGoodsinfo() {
        // Same lazy binding as setNewGoodslist, for the all-goods grid.
        if (allGridadapter == null) {
            allGridadapter = new GoodsGridAdapter(this);
            allGridadapter.setDatalist(allGoodslist);      //     赋值 集合
            mMyGridViewall.setAdapter(allGridadapter);
        } else {
            allGridadapter.setDatalist(allGoodslist);      //     赋值 集合
            allGridadapter.notifyDataSetChanged();
        }
    }

    private void setCommendGoodsinfo() {
        //        set   data
        if (commendAdapter == null) {
            commendAdapter = new GoodsGridAdapter(this);
            commendAdapter.setDatalist(commondGoods);      //     赋值 集合
            mMyGridViewrecmd.setAdapter(commendAdapter);
        } else {
            commendAdapter.setDatalist(commondGoods);      //     赋值 集合
            commendAdapter.notifyDataSetChanged();
        }
    }

    // 收藏商家
    private void toCollectgoods() {
        // Cleared so runnableCollect waits for this request's reply.
        mResponseBasebean = null;
        // Disabled until a reply or failure arrives, so a second tap cannot send another request
        // meanwhile.
        layout_collect.setClickable(false);
        // The same request body is built whether the shop is collected or not; the flip happens
        // locally on success.
        String jsons = ShowViewTool.getCollectInfo(1, userid, shop_id);
        Log.e("jsons", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "------------" + e.getMessage());
                // On failure the poll is stopped and the layout re-enabled on the main thread,
                // with no message shown.
                handlerun.post(new Runnable() {
                    @Override
                    public void run() {
                        handlerun.removeCallbacks(runnableCollect);
                        layout_collect.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "------------" + ss);
                // Parsed on OkHttp's thread; runnableCollect picks the value up on its next poll.
                mResponseBasebean = JSON.parseObject(ss, ResponseBasebean.class);
            }
        });
        // Starts the 200 ms poll for the collect reply.
        handlerun.postDelayed(runnableCollect, 200);
    }

    private void showShareview() {
        if (shopInfoBeans == null) return;
        Intent intent = new Intent();
        intent.setClass(this, ShareContentActivtiy.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", "" + shop_name);
        // A missing picture URL is passed on as "".
        if (shopInfoBeans.getGood_pic_url() != null)
            bundle.putString("images", shopInfoBeans.getGood_pic_url());
        else bundle.putString("images", "");
        bundle.putInt("shareType", 2);
        bundle.putString("shares", shopInfoBeans.getShare_url());
        bundle.putString("names", shop_name);
        // The share screen gets its bundle under the extra key "bunble", not the "bundle" key used
        // for the other screens started here.
        intent.putExtra("bunble", bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both polls are removed so they stop touching views after destruction.
        handlerun.removeCallbacks(runnableCollect);
        handlerun.removeCallbacks(mRunnable);
        // Bumping listSeq makes postListResult drop any list result that arrives after this point.
        listSeq++;
    }
}
