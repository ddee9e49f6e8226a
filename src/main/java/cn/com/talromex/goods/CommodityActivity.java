/*
 * Shows goods related to one goods id in a grid and opens a detail screen for the one tapped. The
 * id comes from the launching intent's "bundle" extra under "goodsId". initData sends one request
 * with code CODE_1094 and starts mRunnable, which polls every 200 ms on mHandler until the OkHttp
 * callback has stored the parsed reply, then fills datalist and the grid.
 */
package cn.com.talromex.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.homes.adapter.RelevantAdapter;
import cn.com.talromex.homes.bean.RelatedCommoditybean;
import cn.com.talromex.homes.bean.relevantDetailsbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommodityActivity extends BaseActivity {


    private GridView mGridView;
    private RelevantAdapter mAdapter;

    private OkhttpManagers mOkhttpManagers;
    private Handler mHandler = new Handler();
    private List<relevantDetailsbean.ResListBean> datalist = new ArrayList<relevantDetailsbean.ResListBean>();

    private String goods_id = "";

    @Override
    protected void initView() {
        super.initView();

        setPagetitle("商品推荐");
        setPageView(R.layout.activity_commodity);
        mGridView = (GridView) findViewById(R.id.gv_commodity);
        goods_id = getIntent().getBundleExtra("bundle").getString("goodsId");
    }

    @Override
    protected void initData() {
        super.initData();

        mOkhttpManagers = OkhttpManagers.getInstance();
        // Opens the shared preferences as "Wa_info" in private mode if nothing has set
        // Entity.sSharedPreferences yet.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info",
                    Activity.MODE_PRIVATE);
        }
        if (Entity.isNetworkConnect) {
            showViewContent();
            getRelatedGoods();
        } else {
            showNoNetworkRelay();
        }


        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(CommodityActivity.this, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                // A tap does nothing while the network flag is off; the id is passed on under
                // "goodId".
                if (Entity.isNetworkConnect) {
                    bundle.putString("goodId", datalist.get(position).getId());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Volatile because the OkHttp callback writes it on another thread while mRunnable reads it on
     * the handler's thread; null means no reply yet.
     */
    volatile relevantDetailsbean mrelevantDetailsbean = null;

    private void getRelatedGoods() {
        // Cleared so the poll waits for this request's reply.
        mrelevantDetailsbean = null;
        RelatedCommoditybean mReqUserinfoBean = new RelatedCommoditybean();
        mReqUserinfoBean.setCode(Code.CODE_1094);
        mReqUserinfoBean.setGoodsId(goods_id);
        String jsons = JSON.toJSONString(mReqUserinfoBean);
        Log.e("PhoneAddressActivity",
                "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {

            @Override
            public void onFailure(Request request, final IOException e) {
                // Only logs, so the field stays null and the poll keeps rescheduling itself until
                // onDestroy removes it.
                Log.d("onFailure",
                        "-------------" + e.getMessage());

            }

            @Override
            public void onResponse(Response response)
                    throws IOException {

                String info = response.body().string();
                Log.d("onResponse",
                        "-------------" + info);
                // Parsing happens on the callback thread; only the finished bean is handed over
                // through the field.
                mrelevantDetailsbean = JSON.parseObject(info, relevantDetailsbean.class);
            }
        });
        mHandler.postDelayed(mRunnable, 200);
    }


    Runnable mRunnable = new Runnable() {
        public void run() {
            if (mrelevantDetailsbean != null) {
                if (mrelevantDetailsbean.getResCode() == 1) {
                    List<relevantDetailsbean.ResListBean> reslist = mrelevantDetailsbean.getResList();
                    // Appends without clearing; the request is made only once, from initData, so
                    // datalist starts empty.
                    for (relevantDetailsbean.ResListBean infobean : reslist) {
                        datalist.add(infobean);
                    }
                    setRelatedListdata();
                } else {
                    // Any result code other than 1 shows a toast and adds nothing.
                    Toast.makeText(CommodityActivity.this, "没有信息", Toast.LENGTH_SHORT).show();
                }
                // Ends the poll once a reply has been handled.
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending poll so it cannot run against a destroyed activity.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    private void setRelatedListdata() {
        // The adapter is built with the first data; later calls hand over the same list and call
        // notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new RelevantAdapter(this);
            mAdapter.setDatalist(datalist);
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.setDatalist(datalist);
            mAdapter.notifyDataSetChanged();
        }
    }

}
