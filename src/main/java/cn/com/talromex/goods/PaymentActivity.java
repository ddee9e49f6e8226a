/*
 * Lets the user pay an existing order through the Alipay SDK or through WeChat, picked by tapping
 * a method row, and then sends the Alipay receipt back to the server. Each server request is
 * posted with a callback that only stores the parsed reply in a field; a Runnable on handleRun
 * re-posts itself until that field is set, then acts on it. For Alipay, payV2 signs the order and
 * runs PayTask on a new thread, and payHandler receives the outcome: status 9000 leads to
 * dealResultinfo, which polls the same way through runResult. handleview only swaps the selection
 * icons.
 */
package cn.com.talromex.goods;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShareTools;
import cn.com.talromex.globals.tool.alipayutils.OrderInfoUtil2_0;
import cn.com.talromex.globals.tool.alipayutils.PayResult;
import cn.com.talromex.goods.beans.pays.ReqPayResultBeans;
import cn.com.talromex.goods.beans.pays.ReqPaymentInfobean;
import cn.com.talromex.goods.beans.pays.RespPaymentInfo;
import cn.com.talromex.goods.beans.pays.RespWxpayInfobean;
import cn.com.talromex.goods.beans.pays.WxpayInfoBean;
import cn.com.talromex.mines.MyOrderActivity;
import cn.com.talromex.mines.OrderDetailActivity;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商品支付
 */
public class PaymentActivity extends BaseActivity {
    private LinearLayout layoutAli, layoutWep, layoutUnit;
    private ImageView ivPay1, ivPay2, ivPay3;
    private TextView tvMoney, tvOrdernum, tvTopay;
    private String ordernum, total, user_id;
    /**
     * Assigned the current activity in initView; nothing in this class clears it.
     */
    public static PaymentActivity instance;
    /**
     * 2 selects WeChat. The value picks the branch in getPayinfos and is sent as pay_way. The
     * default of 1 matches the icon highlighted by message 0 in initData.
     */
    private int pay_type = 1;//支付宝
    private OkhttpManagers mOkhttpManagers;
    private Handler handleRun = new Handler();
    /**
     * Written by the WeChat request callback and read by wxRunnable, which treats null as no reply
     * yet.
     */
    RespWxpayInfobean mRespWxpayInfobean = null;
    /**
     * Written by the Alipay request callback and read by runAlipay, which treats null as no reply
     * yet.
     */
    RespPaymentInfo mRespPaymentInfo = null;
    private String price;
    /**
     * Checks for the Alipay reply every 300 ms. Once it is present, the progress dialog is hidden
     * and the pay button re-enabled. A resCode of 1 passes the nested resList object to payV2; any
     * other code shows the server's resMsg.
     */
    Runnable runAlipay = new Runnable() {
        @Override
        public void run() {
            if (mRespPaymentInfo != null) {
                hideDialogs();
                tvTopay.setClickable(true);
                if (mRespPaymentInfo.getResCode() == 1) {
                    RespPaymentInfo paymentInfo = mRespPaymentInfo.getResList();
                    payV2(paymentInfo);
                } else {
                    Toast.makeText(PaymentActivity.this, mRespPaymentInfo.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Drops any still-queued copy of this runnable, so no further check runs after the
                // reply is handled.
                handleRun.removeCallbacks(runAlipay);
            } else {
                handleRun.postDelayed(runAlipay, 300);
            }
        }
    };
    /**
     * Works like runAlipay but checks every 200 ms. On resCode 1 it takes the prepay_id object
     * from the nested resList and hands it to ShareTools.weChatPay.
     */
    Runnable wxRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespWxpayInfobean != null) {
                hideDialogs();
                tvTopay.setClickable(true);
                if (mRespWxpayInfobean.getResCode() == 1) {
                    RespWxpayInfobean wxInfobeans = mRespWxpayInfobean.getResList();
                    WxpayInfoBean wxpayInfoBean = wxInfobeans.getPrepay_id();
                    ShareTools.weChatPay(PaymentActivity.this, wxpayInfoBean);
                } else {
                    Toast.makeText(PaymentActivity.this, mRespWxpayInfobean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                handleRun.removeCallbacks(wxRunnable);
            } else {
                handleRun.postDelayed(wxRunnable, 200);
            }
        }
    };


    /**
     * Reply to the receipt upload in dealResultinfo, set by its callback and read by runResult.
     */
    ResponseBasebean mResponseBasebean = null;
    /**
     * Checks for the receipt reply every 300 ms. On resCode 1 it increments
     * MyOrderActivity.ifChangeData, sets OrderDetailActivity.ifRefreshd to 1, closes this screen
     * and any open MyOrderActivity, and toasts success. Any other code only hides the dialog, with
     * no message.
     */
    Runnable runResult = new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean != null) {
                hideDialogs();
                if (mResponseBasebean.getResCode() == 1) {//成功
                    MyOrderActivity.ifChangeData++;
                    OrderDetailActivity.ifRefreshd = 1;
                    finish();
                    if (MyOrderActivity.instance != null) {
                        MyOrderActivity.instance.finish();
                    }
                    Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                }
                handleRun.removeCallbacks(runResult);
            } else {
                handleRun.postDelayed(runResult, 300);
            }


        }
    };


    @Override
    protected void initView() {
        super.initView();
        instance = this;
        setPagetitle("支付订单");
        setPageView(R.layout.activity_pay_buy);
        tvTopay = (TextView) findViewById(R.id.paybuyTopay);
        tvTopay.setOnClickListener(this);
        layoutAli = (LinearLayout) findViewById(R.id.paybuyAlilayout);
        layoutAli.setOnClickListener(this);
        ivPay1 = (ImageView) findViewById(R.id.paybuyChose01);
        layoutWep = (LinearLayout) findViewById(R.id.paybuyWepaylayout);
        layoutWep.setOnClickListener(this);
        ivPay2 = (ImageView) findViewById(R.id.paybuyChose02);
        layoutUnit = (LinearLayout) findViewById(R.id.paybuyUnitplayout);
        layoutUnit.setOnClickListener(this);
        ivPay3 = (ImageView) findViewById(R.id.paybuyChose03);
        tvMoney = (TextView) findViewById(R.id.paybuyMoneynum);
        tvOrdernum = (TextView) findViewById(R.id.paybuyOrdernum);
    }

    @Override
    protected void initData() {
        super.initData();

        mOkhttpManagers = OkhttpManagers.getInstance();
        // Opens the "Wa_info" preferences if no earlier screen did. A missing userId yields an
        // empty string, which is still sent in requests.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
        }
        user_id = Entity.sSharedPreferences.getString("userId", "");
        // The starting Intent must carry a Bundle extra named "bundle" holding "ordernum" and
        // "money"; the money string is shown unchanged after the yuan sign.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        ordernum = bundle.getString("ordernum");
        total = bundle.getString("money");
        tvMoney.setText("￥" + total);
        tvOrdernum.setText(ordernum);
        // Message 0 highlights the Alipay icon to match the default pay_type of 1.
        handleview.sendEmptyMessage(0);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.paybuyAlilayout://支付宝
                pay_type = 1;
                // Each choice updates pay_type first, so the next pay tap uses it, then redraws
                // the icons through handleview.
                handleview.sendEmptyMessage(0);
                break;
            case R.id.paybuyWepaylayout://微信
                pay_type = 2;
                handleview.sendEmptyMessage(1);
                break;
            case R.id.paybuyTopay:
                // When Entity reports no network, the tap does nothing and shows no message.
                if (Entity.isNetworkConnect) {
                    getPayinfos();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * @method 获取支付所需的相关信息
     */
    private void getPayinfos() {
        // Keeps further taps from starting parallel requests. The button is re-enabled by
        // onFailure or by the runnable that handles the reply.
        tvTopay.setClickable(false);
        showProgressView("正在准备...");
        ReqPaymentInfobean paymentInfobean = new ReqPaymentInfobean();
        paymentInfobean.setUserId(user_id);
        paymentInfobean.setCode(Code.CODE_1053);
        // pay_way travels as a string, e.g. "2" for WeChat.
        paymentInfobean.setPay_way(pay_type + "");
        paymentInfobean.setTrade_no(ordernum);
        String jsons = JSON.toJSONString(paymentInfobean);
        Log.e("jsons", "--------------" + jsons);
        switch (pay_type) {
            case 1://支付宝
                mOkhttpManagers.postAsyn(jsons, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // On failure the button and dialog are restored; the reply field stays as
                        // it was.
                        tvTopay.setClickable(true);
                        hideDialogs();
                        Log.e("onFailure", "--------------" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String infos = response.body().string();
                        // the response carries the private key, so its body is not logged
                        mRespPaymentInfo = JSON.parseObject(infos, RespPaymentInfo.class);

                    }
                });
                // Polling starts right after the request is queued; the first check runs 300 ms
                // later.
                handleRun.postDelayed(runAlipay, 300);
                break;
            case 2://微信
                mOkhttpManagers.postAsyn(jsons, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        tvTopay.setClickable(true);
                        hideDialogs();
                        Log.e("onFailure", "--------------" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String infos = response.body().string();
                        Log.e("onResponse", "--------------" + infos);
                        mRespWxpayInfobean = JSON.parseObject(infos, RespWxpayInfobean.class);

                    }
                });
                // WeChat polling uses a 200 ms interval instead of 300 ms.
                handleRun.postDelayed(wxRunnable, 200);
                break;
        }
    }

    /**
     * @param info 回调的支付宝收据
     * @des 向服务器发送支付成功后的收据
     */
    private void dealResultinfo(String info) {
        // Sends code 1054 with the order number, the user and the alipay_trade_app_pay_response
        // JSON text as detail. That text is null when payHandler could not extract it.
        ReqPayResultBeans resultBeans = new ReqPayResultBeans();
        resultBeans.setCode(Code.CODE_1054);
        resultBeans.setTrade_no(ordernum);
        resultBeans.setUserId(user_id);
        resultBeans.setDetail(info);
        String reqjson = JSON.toJSONString(resultBeans);
        Log.e("reqjson", "--------------" + reqjson);
        mOkhttpManagers.postAsyn(reqjson, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideDialogs();
                Log.e("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {

                String resl = response.body().string();
                Log.e("onResponse", "--------------" + resl);
                mResponseBasebean = JSON.parseObject(resl, ResponseBasebean.class);
            }
        });
        // Starts the runResult checks. No dialog is shown here, so hideDialogs in runResult only
        // affects one that is already open.
        handleRun.postDelayed(runResult, 300);
    }

    /**
     * Tags the message payHandler receives from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * @param respPayperson 后台返回的支付所需的用户信息
     * @des 支付宝支付方式
     */
    public void payV2(RespPaymentInfo respPayperson) {


        // Both the app id and the signing key come from the server reply. If either is empty, a
        // dialog is shown whose button closes the screen, and no payment starts.
        String appid = respPayperson.getAppId();
        String privatekey = respPayperson.getPrivateKey();
        if (TextUtils.isEmpty(appid)
                || (TextUtils.isEmpty(privatekey))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
            return;
        }
        // The order string is the encoded parameter list, then "&", then the signature computed
        // over the same map with the server-supplied key.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(appid, respPayperson);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        String sign = OrderInfoUtil2_0.getSign(params, privatekey);
        final String orderInfo = orderParam + "&" + sign;
        Log.i("orderInfo", "-------------" + orderInfo);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a separate
                // thread. Its result map goes back to the main thread as msg.obj.
                PayTask alipay = new PayTask(PaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", "-------------" + result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The synchronous result is JSON. If it has no alipay_trade_app_pay_response
                    // key, getString throws, the exception is printed, and objects stays null.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String objects = null;
                    Log.e("resultInfo", "--------------" + resultInfo);
                    if (resultInfo != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultInfo);
                            objects = jsonObject.getString("alipay_trade_app_pay_response");
                            Log.i("objects", "--------------" + objects);
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    String resultStatus = payResult.getResultStatus();
                    // Only the status "9000" uploads the receipt; every other status just toasts a
                    // failure.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        dealResultinfo(objects);
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending checks so none runs against this activity's views after it is destroyed.
        handleRun.removeCallbacks(wxRunnable);
        handleRun.removeCallbacks(runResult);
        handleRun.removeCallbacks(runAlipay);
    }

    /**
     * The first argument gets the selected image and the other two the unselected one. handleview
     * passes ivPay1 or ivPay2 first, so in this class ivPay3 always shows unselected.
     */
    private void changeImages(ImageView iv1, ImageView iv2, ImageView iv3) {
        iv1.setBackgroundResource(R.mipmap.choose_pay_onin);
        iv2.setBackgroundResource(R.mipmap.choose_pay_no);
        iv3.setBackgroundResource(R.mipmap.choose_pay_no);
    }

    /**
     * Message 0 selects the Alipay icon and 1 the WeChat icon; other codes do nothing.
     */
    Handler handleview = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    changeImages(ivPay1, ivPay2, ivPay3);
                    break;
                case 1:
                    changeImages(ivPay2, ivPay1, ivPay3);
                    break;
            }
        }
    };
}
