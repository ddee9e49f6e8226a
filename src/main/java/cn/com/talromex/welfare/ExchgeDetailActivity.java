/*
 * Shows one exchange record in detail and lets the user delete it. initView reads the record id
 * from the "ids" extra and binds the views, then initData requests the detail, and a confirmed
 * delete from the header button sends a second request. Each request is posted asynchronously
 * through OkhttpManagers, and its callback only stores the parsed reply in a field. A Runnable on
 * mHandler checks that field every 200 ms on the main thread and updates the UI once it is set. A
 * network failure removes the pending check, and onDestroy removes both checks so neither keeps
 * reposting after the screen closes.
 */
package cn.com.talromex.welfare;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.welfare.beans.exchange.ExchangeDetailInfobean;
import cn.com.talromex.welfare.beans.exchange.ReqExcDetailinfoBean;
import cn.com.talromex.welfare.beans.exchange.RespExcgDetailinfoBean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ExchgeDetailActivity extends BaseActivity {
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private String goods_id, ids;
    private ImageView mImageView;
    private TextView tv_ordernum, tv_ordertime, tv_receiv, tv_address, tv_gftname, tv_number;
    private TextView tv_describe;
    private OkhttpManagers mOkhttpManagers;
    /**
     * Created during field initialisation on the main thread, so every Runnable posted to it, the
     * pollers and the failure handlers alike, runs on the UI thread where views may be touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("gift_id");
        // The record id that getDetailInfos later sends as convertId; a missing extra leaves it
        // null.
        ids = intent.getStringExtra("ids");
        setPagetitle("兑换详情");
        setPageView(R.layout.activity_exchg_detail);
        tv_ordernum = (TextView) findViewById(R.id.exchageDetailordernum);
        tv_ordertime = (TextView) findViewById(R.id.exchageDetailtimes);

        tv_receiv = (TextView) findViewById(R.id.exchageDetailreceiver);
        tv_address = (TextView) findViewById(R.id.exchageDetailrecvsddres);

        tv_gftname = (TextView) findViewById(R.id.exchageDetailname);
        tv_number = (TextView) findViewById(R.id.exchageDetailnumber);
        tv_describe = (TextView) findViewById(R.id.exchageDetailattr);
        mImageView = (ImageView) findViewById(R.id.exchageDetailimage);
    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        mImageLoader = ImageUtils.getImgLoader(this);
        mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
        // With no connection nothing is requested and the views stay empty; no retry is made here.
        if (Entity.isNetworkConnect) {
            showProgressView("正在加载...");
            getDetailInfos(Code.CODE_1035, ids);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_right:
                // 删除记录
                showDeleteDialog();
                break;
        }
    }

    /***
     * 获取兑换记录详情的信息
     *
     */
    ExchangeDetailInfobean exchangeDetailInfobean;
    /**
     * Reply to the delete request: set from the OkHttp callback and read by runnbleDele on the
     * main thread, with null meaning no reply has arrived yet.
     */
    ResponseBasebean mResponseBasebean;
    /**
     * Reply to the detail request, handed from the callback to mRunnable in the same way.
     */
    RespExcgDetailinfoBean respDetailinfoBean = null;

    /**
     * code selects both the request and its poller: CODE_1035 loads the detail and is checked by
     * mRunnable, CODE_1029 deletes the record and is checked by runnbleDele. recordId is sent as the
     * convertId. Any other code builds the JSON but sends nothing.
     */
    private void getDetailInfos(int code, String recordId) {
        ReqExcDetailinfoBean detailinfoBean = new ReqExcDetailinfoBean();
        detailinfoBean.setCode(code);
        // The user id comes from shared preferences, and is empty when none is stored.
        detailinfoBean.setUserId(Entity.sSharedPreferences.getString("userId",""));
        detailinfoBean.setConvertId(recordId);

        String jsons = JSON.toJSONString(detailinfoBean);
        Log.e("jsons", "--------------" + jsons);
        switch (code) {
            case Code.CODE_1029:
                // Cleared first so that runnbleDele waits for this delete's reply rather than
                // acting on one left from an earlier attempt.
                mResponseBasebean = null;
                mOkhttpManagers.postAsyn(jsons, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        hideDialogs();
                        Log.e("onFailure", "--------------" + e.getMessage());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removing the pending check ends the 200 ms loop, which would
                                // otherwise keep reposting because no reply will be stored.
                                mHandler.removeCallbacks(runnbleDele);
                                Toast.makeText(ExchgeDetailActivity.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String ss = response.body().string();
                        Log.e("onResponse", "--------------" + ss);
                        // Only stores the parsed reply; the reaction to it happens in runnbleDele
                        // through mHandler.
                        mResponseBasebean = JSON.parseObject(ss, ResponseBasebean.class);
                    }
                });
                // Polling starts as soon as the request is queued: a reply stored after 650 ms,
                // for example, is picked up by the fourth check at about 800 ms.
                mHandler.postDelayed(runnbleDele, 200);
                break;
            case Code.CODE_1035:
                mOkhttpManagers.postAsyn(jsons, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        hideDialogs();
                        Log.e("onFailure", "--------------" + e.getMessage());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.removeCallbacks(mRunnable);
                                Toast.makeText(ExchgeDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String ss = response.body().string();
                        Log.e("onResponse", "--------------" + ss);
                        respDetailinfoBean = JSON.parseObject(ss, RespExcgDetailinfoBean.class);
                    }
                });
                mHandler.postDelayed(mRunnable, 200);
                break;
        }
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A non-null reply ends the loop whatever its result code; while it is null the check
            // reposts itself every 200 ms with no time limit.
            if (respDetailinfoBean != null) {
                hideDialogs();
                if (respDetailinfoBean.getResCode() == 1) {
                    exchangeDetailInfobean = respDetailinfoBean.getResList();
                    tv_gftname.setText(exchangeDetailInfobean.getGift_name());
                    tv_describe.setText(exchangeDetailInfobean.getRemark());
                    tv_address.setText(exchangeDetailInfobean.getAddress());
                    tv_ordernum.setText(exchangeDetailInfobean.getTrade_no());

                    // Only records whose status is "2" get the delete label in the header; for
                    // other records this screen sets no delete label.
                    if (exchangeDetailInfobean.getStatus().equals("2")) {
                        setRighttitle("删除");
                    }
                    String times = TimeStringUtils.toStrTimestyle(exchangeDetailInfobean.getCreate_at());
                    tv_ordertime.setText(times);
                    // Receiver name and mobile share one view, separated by two tabs.
                    tv_receiv.setText(exchangeDetailInfobean.getName() + "\t\t" + exchangeDetailInfobean.getMobile());
                    // The gift image path is appended to Entity.MAIN_URLS to form the URL that is
                    // loaded.
                    mImageLoader.displayImage(Entity.MAIN_URLS + exchangeDetailInfobean.getGift_image(), mImageView, mImageOptions);// 缩略图
                }else {
                    Toast.makeText(ExchgeDetailActivity.this,respDetailinfoBean.getResMsg(),Toast.LENGTH_SHORT).show();
                }
                // The run that got here was already taken from the queue and does not repost, so
                // this removal only guards against a stray copy.
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };

    Runnable runnbleDele = new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean != null) {
                if (mResponseBasebean.getResCode() == 1) {
                    // On success the shared static ExchangRecordActivity.ifHave is set to 0 before
                    // this screen finishes.
                    ExchangRecordActivity.ifHave = 0;
                    Toast.makeText(ExchgeDetailActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On a failure code only the message is shown and the screen stays open with
                    // the delete option still there.
                    Toast.makeText(ExchgeDetailActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(runnbleDele);
            } else {
                mHandler.postDelayed(runnbleDele, 200);
            }
        }
    };

    /**
     * 删除记录
     */
    private void showDeleteDialog() {
        new MyDialogView.Builder(this).setTitle("提示").setMessage("你确定要删除该兑换记录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the id of the loaded detail, so it depends on mRunnable having set
                        // exchangeDetailInfobean; the dialog closes right after the request is
                        // queued, without waiting for the reply.
                        getDetailInfos(Code.CODE_1029, exchangeDetailInfobean.getId());
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these removals a check still waiting for a reply would keep reposting and touch
        // the views of a finished activity.
        mHandler.removeCallbacks(runnbleDele);
        mHandler.removeCallbacks(mRunnable);
    }
}
