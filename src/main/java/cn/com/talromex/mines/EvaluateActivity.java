/*
 * Lets the user either rate and review the goods of one order, or view the evaluations already
 * stored for it; the bundle flag decides which. In both modes a JSON request goes out through
 * OkhttpManagers, and the callback only stores the parsed reply in a field (mGetEvaluateInfos or
 * mResponseBasebean). A Handler runnable on the main thread polls that field every 200 or 300 ms
 * until it is non-null, then updates the UI. onDestroy removes both runnables.
 */
package cn.com.talromex.mines;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.goods.beans.evaluate.EvaluateGoodsBeans;
import cn.com.talromex.goods.beans.evaluate.ReqToEvaluateBean;
import cn.com.talromex.mines.adapter.SummitDetailEvaluatAdapter;
import cn.com.talromex.mines.adapter.SummitEvaluatAdapter;
import cn.com.talromex.mines.adapter.WatchEvalueAdapter;
import cn.com.talromex.mines.beans.order.EvaluateInfobaseBean;
import cn.com.talromex.mines.beans.order.OrderDetailGoodsinfo;
import cn.com.talromex.mines.beans.order.OrderGoodsInfobean;
import cn.com.talromex.mines.beans.order.ReqEvaluatInfobeans;
import cn.com.talromex.mines.beans.order.RespGetEvaluateInfos;
import cn.com.talromex.mines.orderfragment.OrderFinishFragment;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class EvaluateActivity extends BaseActivity {


    /**
     * Goods of the order when the submit screen is opened with type "list"; row i of the list view
     * is read back as the rating for item i.
     */
    private ArrayList<OrderGoodsInfobean> evaluatGoods;

    private MyListView mListView;
    private SummitEvaluatAdapter listAdapter;
    /**
     * A value of 1 selects submit mode; any other value selects view mode.
     */
    private int flags;
    private String types;//列表或者详情标志
    private TextView tvButton;
    private String orderId; //订单id
    private SummitDetailEvaluatAdapter mDetailEvaluatAdapter;

    private ArrayList<OrderDetailGoodsinfo> detailgoods;
    private OkhttpManagers mOkhttpManagers;


    /**
     * One entry per rated good, rebuilt on every submit attempt and sent as the evaluation
     * payload.
     */
    private ArrayList<EvaluateGoodsBeans> reqgoodsList;
    /**
     * Written by the OkHttp callback thread and read by evaluatRun on the main thread; null means
     * no reply has arrived yet.
     */
    ResponseBasebean mResponseBasebean;


    private String userid;

    /**
     * Created with the activity, so it is bound to the main looper, and both polling runnables run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Only ever appended to, so each successful load adds its results to what is already shown.
     */
    private ArrayList<EvaluateInfobaseBean> mArrayList = new ArrayList<>();
    private WatchEvalueAdapter mWatchEvalueAdapter;


    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private String tradeno;

    @Override
    protected void initView() {
        super.initView();
        reqgoodsList = new ArrayList<>();
        setPageView(R.layout.activity_evaluate);
        mListView = (MyListView) findViewById(R.id.evaluateListview);
        tvButton = (TextView) findViewById(R.id.evaluateButton);

    }

    @Override
    protected void initData() {
        super.initData();
        // Initialises the shared static preferences if no earlier screen has done it, so the user
        // id can be read below.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        // Falls back to an empty user id when none is stored.
        userid = Entity.sSharedPreferences.getString("userId", "");
        mOkhttpManagers = OkhttpManagers.getInstance();

        mImageLoader = ImageUtils.getImgLoader(this);
        mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
        // The intent must carry a "bundle" extra with flag, order_id and order_num. In submit mode
        // it also needs type and goods.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        flags = bundle.getInt("flag");
        orderId = bundle.getString("order_id");
        tradeno = bundle.getString("order_num");
        if (flags == 1) {
            setPagetitle("\u5546\u54c1\u8bc4\u4ef7");
            tvButton.setVisibility(View.VISIBLE);
            tvButton.setOnClickListener(this);
            types = bundle.getString("type");

            // "type" must be present; "list" expects OrderGoodsInfobean items, and any other value
            // expects OrderDetailGoodsinfo items with their own adapter.
            if (types.equals("list")) {
                evaluatGoods = (ArrayList<OrderGoodsInfobean>) bundle.getSerializable("goods");
                listAdapter = new SummitEvaluatAdapter(this, evaluatGoods);
                mListView.setAdapter(listAdapter);
            } else {
                detailgoods = (ArrayList<OrderDetailGoodsinfo>) bundle.getSerializable("goods");
                mDetailEvaluatAdapter = new SummitDetailEvaluatAdapter(this, detailgoods);
                mListView.setAdapter(mDetailEvaluatAdapter);
            }

        } else {
            setPagetitle("\u67e5\u770b\u8bc4\u4ef7");
            tvButton.setVisibility(View.GONE);
            // Without network the no-network view is shown; tapping it reaches the
            // baseNetworkError case in onClick, which retries the load.
            if (Entity.isNetworkConnect) {

                showViewContent();
                showProgressView("\u6b63\u5728\u52a0\u8f7d...");
                getEvaluateInfos();
            } else {
                showNoNetworkRelay();
            }


        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.baseNetworkError:
                if (Entity.isNetworkConnect) {

                    showViewContent();
                    showProgressView("\u6b63\u5728\u52a0\u8f7d...");
                    getEvaluateInfos();
                }
                break;
            case R.id.evaluateButton:
                // With no network the tap is ignored and gives no feedback.
                if (Entity.isNetworkConnect)
                    summitInfo();

                break;

        }
    }

    /**
     * 查看评价信息
     */
    private void getEvaluateInfos() {
        // Queries existing evaluations by trade number (order_num), not by order id.
        ReqEvaluatInfobeans reqEvaluatInfobeans = new ReqEvaluatInfobeans();
        reqEvaluatInfobeans.setCode(Code.CODE_1030);
        reqEvaluatInfobeans.setTrade_no(tradeno);
        reqEvaluatInfobeans.setUserId(userid);

        String jsons = JSON.toJSONString(reqEvaluatInfobeans);
        Log.e("jsons", "----------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideDialogs();
                Log.e("onFailure", "----------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String info = response.body().string();
                Log.e("onResponse", "----------------" + info);

                // Only stores the result; views must not be touched on this callback thread, so
                // mRunnable applies it.
                mGetEvaluateInfos = JSON.parseObject(info, RespGetEvaluateInfos.class);
            }
        });
        // Starts polling for the reply stored by the callback above.
        mHandler.postDelayed(mRunnable, 200);

    }

    /**
     * 提交评价信息
     */
    private void summitInfo() {

        // Cleared first so entries from an attempt that failed validation are not sent twice.
        reqgoodsList.clear();
        //获取评价信息，有未评分的商品时不提交
        if (!getEvaluateinfo()) {
            return;
        }
        // Blocks a second submit until evaluatRun sees a reply or the request fails.
        tvButton.setClickable(false);
        // Reset so the poll waits for this request's reply rather than an earlier one.
        mResponseBasebean = null;
        showProgressView("\u6b63\u5728\u63d0\u4ea4...");
        ReqToEvaluateBean toEvaluateBean = new ReqToEvaluateBean();
        toEvaluateBean.setCode(Code.CODE_1056);
        toEvaluateBean.setUserId(userid);
        toEvaluateBean.setOrderId(orderId);
        toEvaluateBean.setEvaluation(reqgoodsList);
        String jsons = JSON.toJSONString(toEvaluateBean);
        Log.e("jsons", "---------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideDialogs();
                tvButton.setClickable(true);
                Log.e("onFailure", "---------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resul = response.body().string();
                mResponseBasebean = JSON.parseObject(resul, ResponseBasebean.class);
            }
        });
        // Starts polling for the submit reply.
        mHandler.postDelayed(evaluatRun, 300);

    }


    /**
     * 获取评价信息
     */
    private boolean getEvaluateinfo() {

        // Both branches build one EvaluateGoodsBeans per good and read the rating and text from
        // the list row with the same index. They differ only in the item type and the goods id
        // getter.
        if (types.equals("list")) {
            for (int i = 0; i < evaluatGoods.size(); i++) {
                EvaluateGoodsBeans evaluateGoodsBeans = new EvaluateGoodsBeans();
                String maquess = null;
                // Joins the marque ids with commas, e.g. ids "3" and "7" give "3,7". With no
                // marques the value stays null.
                if (evaluatGoods.get(i).getMarques() != null && evaluatGoods.get(i).getMarques().size() > 0) {
                    for (int j = 0; j < evaluatGoods.get(i).getMarques().size(); j++) {
                        if (j == 0) {
                            maquess = evaluatGoods.get(i).getMarques().get(j).getId();
                        } else {
                            maquess += "," + evaluatGoods.get(i).getMarques().get(j).getId();

                        }


                    }
                }

                // Assumes list child i is the row for item i. Within a row, child 3 is the
                // RatingBar and child 4 is a LinearLayout whose first child is the comment
                // EditText.
                LinearLayout linearLayout = (LinearLayout) mListView.getChildAt(i);

                LinearLayout edittView = (LinearLayout) linearLayout.getChildAt(4);
                EditText editText = (EditText) edittView.getChildAt(0);
                String info = editText.getText().toString();
                RatingBar ratingBar = (RatingBar) linearLayout.getChildAt(3);
                float rate = ratingBar.getRating();
                // One unrated item (rating 0) stops the whole submission, and nothing is sent.
                if (rate <= 0) {
                    Toast.makeText(this, "\u8bf7\u9009\u62e9\u8bc4\u5206", Toast.LENGTH_SHORT).show();
                    return false;
                }
                evaluateGoodsBeans.setContent(info);
                evaluateGoodsBeans.setGoodsId(evaluatGoods.get(i).getId());
                // The float is sent as text, e.g. 4.0f becomes "4.0".
                evaluateGoodsBeans.setGrade(rate + "");
                evaluateGoodsBeans.setMarquesId(maquess);
                reqgoodsList.add(evaluateGoodsBeans);
            }
        } else {

            for (int i = 0; i < detailgoods.size(); i++) {
                EvaluateGoodsBeans evaluateGoodsBeans = new EvaluateGoodsBeans();

                String maquess = null;
                if (detailgoods.get(i).getMarques() != null && detailgoods.get(i).getMarques().size() > 0) {
                    for (int j = 0; j < detailgoods.get(i).getMarques().size(); j++) {
                        if (j == 0) {
                            maquess = detailgoods.get(i).getMarques().get(j).getId();
                        } else {
                            maquess += "," + detailgoods.get(i).getMarques().get(j).getId();

                        }


                    }
                }
                LinearLayout linearLayout = (LinearLayout) mListView.getChildAt(i);

                LinearLayout edittView = (LinearLayout) linearLayout.getChildAt(4);
                EditText editText = (EditText) edittView.getChildAt(0);
                String info = editText.getText().toString();
                RatingBar ratingBar = (RatingBar) linearLayout.getChildAt(3);
                float rate = ratingBar.getRating();
                if (rate <= 0) {
                    Toast.makeText(this, "\u8bf7\u9009\u62e9\u8bc4\u5206", Toast.LENGTH_SHORT).show();
                    return false;
                }
                evaluateGoodsBeans.setContent(info);
                // Detail items supply their goods id through getGoods_id, where list items use
                // getId.
                evaluateGoodsBeans.setGoodsId(detailgoods.get(i).getGoods_id());
                evaluateGoodsBeans.setGrade(rate + "");
                evaluateGoodsBeans.setMarquesId(maquess);
                reqgoodsList.add(evaluateGoodsBeans);
            }

        }
        return true;
    }


    RespGetEvaluateInfos mGetEvaluateInfos = null;
    /**
     * Reschedules itself every 200 ms until the callback has stored a reply. When the result code
     * is 1 and a list is present, a WatchEvalueAdapter replaces the list view's adapter.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGetEvaluateInfos != null) {
                hideDialogs();
                if (mGetEvaluateInfos.getResCode() == 1) {
                    ArrayList<EvaluateInfobaseBean> reslist = mGetEvaluateInfos.getResList();
                    if (reslist != null) {
                        for (EvaluateInfobaseBean bean : reslist) {
                            mArrayList.add(bean);
                        }
                        mWatchEvalueAdapter = new WatchEvalueAdapter(EvaluateActivity.this, mImageLoader, mImageOptions);
                        mWatchEvalueAdapter.setDatainfos(mArrayList);
                        mListView.setAdapter(mWatchEvalueAdapter);
                    }

                }


                // Drops any other pending copy of this poll, e.g. one queued by a retry.
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }

        }
    };
    /**
     * Polls every 300 ms for the submit reply. A result code of 1 finishes the screen; any other
     * code shows the server's message and re-enables the button.
     */
    Runnable evaluatRun = new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean != null) {
                hideDialogs();
                tvButton.setClickable(true);
                if (mResponseBasebean.getResCode() == 1) {
                    // Static flags that tell the order detail screen and the finished-orders list
                    // to refresh.
                    OrderDetailActivity.ifRefreshd = 1;
                    OrderFinishFragment.flags = 1;
                    Toast.makeText(EvaluateActivity.this, "\u8bc4\u4ef7\u6210\u529f", Toast.LENGTH_SHORT).show();
                    finish();
                } else
                    Toast.makeText(EvaluateActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();

                mHandler.removeCallbacks(evaluatRun);
            } else {
                mHandler.postDelayed(evaluatRun, 300);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these removals a pending poll could fire after the activity is destroyed and
        // touch its views.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(evaluatRun);
    }
}
