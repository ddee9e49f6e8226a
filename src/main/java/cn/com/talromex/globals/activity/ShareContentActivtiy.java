/*
 * Shows a bottom-anchored share sheet that sends a link with a title, text and image to WeChat
 * timeline, WeChat friend, Weibo or QQ, and then asks the server to award share points. onCreate
 * reads the "bunble" extras and starts two threads that fetch the image: mThread makes a 120x120
 * byte array for WeChat, and imgthread sends an 80x80 bitmap through mHandler for Weibo. A button
 * click sends what 0 to 3 to shareHandle, which disables that button, records the channel in the
 * static type (1 to 4) and calls the matching SDK. Weibo replies through onNewIntent and
 * onResponse, and QQ through onActivityResult. Both paths call getShareScores, which adds 10 to
 * the stored "score" when the server returns resCode 1.
 */
package cn.com.talromex.globals.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseUiListener;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShareTools;
import cn.com.talromex.goods.beans.ReqGetScoreBean;
import cn.com.talromex.homes.bean.detail.RespCommentbean;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.io.InputStream;

public class ShareContentActivtiy extends Activity implements View.OnClickListener, IWeiboHandler.Response {

    private LinearLayout layoutWeibo;
    private LinearLayout layoutFriend;
    private LinearLayout layoutWechat;
    private LinearLayout layoutqq;
    private TextView tv_cancel;
    private String share_url;
    private String content;    //分享内容
    /**
     * Static, so it keeps the last chosen channel; onActivityResult acts only when it is 4.
     */
    public static int type = 0;  // 1微信朋友圈 2 微信好友 3微博 4 QQ
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Taken from the intent and sent as the type field of the score request.
     */
    public static  int share_type;

    private OkhttpManagers mOkhttpManagers;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTool.changeTitleBagd(this);

        //点击空白处退出
        this.setFinishOnTouchOutside(true);

        // The caller must supply the extras under the key "bunble"; the reads below assume that
        // bundle exists.
        Bundle bundle = getIntent().getBundleExtra("bunble");

        share_url = bundle.getString("shares");    //  将要分享的连接url

        images = bundle.getString("images");  //  分享的图片

        content = bundle.getString("content", "");  //   分享的内容

        titles = bundle.getString("names");  // 分享的title

        share_type = bundle.getInt("shareType");

        // Both threads read images, which is assigned above, so the two starts must stay after
        // those assignments.
        mThread.start();
        imgthread.start();
        setContentView(R.layout.share_layout);

        initViews();

        // Runs after initViews, so the instance kept in mWeiboShareAPI is the registered one
        // created with the app key, not the one initViews made with an empty key.
        shareWeibo(savedInstanceState);

        mOkhttpManagers = OkhttpManagers.getInstance();
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
        }
        userid = Entity.sSharedPreferences.getString("userId", "");

    }

    /**
     * 分享处理  what  0 微信朋友圈  1微信好友  2 微博  3 QQ
     */
    Handler shareHandle = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Each case disables its button, and taps are ignored until onResume enables it again.
            // The what 0 case passes 1 and the what 1 case passes 0 as ShareTools' second
            // argument.
            switch (msg.what) {

                case 0:
                    layoutFriend.setClickable(false);
                    type = 1;
                    // imgbyt is still null if mThread has not finished or the image could not be
                    // loaded.
                    ShareTools.share2weixin(ShareContentActivtiy.this, 1, imgbyt, titles, content, share_url);
                    break;
                case 1:
                    layoutWechat.setClickable(false);
                    type = 2;
                    ShareTools.share2weixin(ShareContentActivtiy.this, 0, imgbyt, titles, content, share_url);
                    break;
                case 2:
                    layoutWeibo.setClickable(false);
                    type = 3;
                    try {
                        // thumbBmp stays null until mHandler receives the downloaded bitmap, and
                        // sendMultiMessage then falls back to the app icon.
                        sendMultiMessage(content, thumbBmp,share_url);
                    } catch (WeiboShareException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    layoutqq.setClickable(false);
                    type = 4;
                    ShareTools.shareQqzone(ShareContentActivtiy.this, share_url, titles, images, content);
                    break;
            }
        }
    };

    //分享的图片
    private String images;

    //分享的title
    private String titles;

    /**
     * Downloads on its own thread; the result reaches mHandler, so thumbBmp is assigned on the UI
     * thread.
     */
    Thread imgthread = new Thread() {
        @Override
        public void run() {
            super.run();
            //下载网络图片
            if (!TextUtils.isEmpty(images)) {
                downLoadimage(images);
            }

        }
    };

    /**
     * 接收下载的图片
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // what 0 means the download or decode failed, and thumbBmp keeps its current value.
            if (msg.what == 1) {
                thumbBmp = (Bitmap) msg.obj;
                Log.e("thumbBmp", "------ss-----" + thumbBmp.getByteCount());
            }
        }
    };

    /**
     * 分享图片的字节数组
     */
    byte[] imgbyt = null;
    /**
     * 微博分享的图片bimp
     */
    Bitmap thumbBmp = null;

    /**
     * Writes imgbyt straight from this thread after scaling the bitmap to 120x120.
     */
    Thread mThread = new Thread() {
        @Override
        public void run() {
            super.run();
            if (!TextUtils.isEmpty(images)) {
                Bitmap map = ImageUtils.GetLocalOrNetBitmap(images);
                if (map != null) {
                    Bitmap thumb = Bitmap.createScaledBitmap(map, 120, 120, true);
                    imgbyt = ImageUtils.bmpToByteArray(thumb, true);
                }
            }
        }
    };

    private void initViews() {
        Entity.isWxlogins = 0;
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Setting y to the display height together with full width and wrapped height places the
        // window along the bottom of the screen.
        wl.x = 0;
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "");

        layoutFriend = (LinearLayout) findViewById(R.id.shareRelayfriend);
        layoutFriend.setOnClickListener(this);
        layoutWechat = (LinearLayout) findViewById(R.id.shareRelaywechat);
        layoutWechat.setOnClickListener(this);
        layoutWeibo = (LinearLayout) findViewById(R.id.shareRelayweibo);
        layoutWeibo.setOnClickListener(this);

        layoutqq = (LinearLayout) findViewById(R.id.shareRelayqq);
        layoutqq.setOnClickListener(this);

        tv_cancel = (TextView) this.findViewById(R.id.shareCanclebtn);
        tv_cancel.setOnClickListener(this);
    }

    //按钮的点击事件
    @Override
    public void onClick(View v) {
        // The WeChat options finish at once, and the queued message is still handled because
        // finish does not clear the handler queue. Weibo and QQ keep the activity open, because
        // their results come back to it.
        switch (v.getId()) {
            case R.id.shareRelayfriend:
                shareHandle.sendEmptyMessage(0);
                finish();
                break;
            case R.id.shareRelaywechat:
                shareHandle.sendEmptyMessage(1);
                finish();
                break;

            case R.id.shareRelayweibo:

                shareHandle.sendEmptyMessage(2);
                break;
            case R.id.shareRelayqq:
                shareHandle.sendEmptyMessage(3);
                break;
            case R.id.shareCanclebtn:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, so every button starts clickable.
        layoutqq.setClickable(true);
        layoutWeibo.setClickable(true);
        layoutWechat.setClickable(true);
        layoutFriend.setClickable(true);
    }

    /**
     * 下载图片
     *
     * @param img_url
     */
    public void downLoadimage(String img_url) {
        // The call is synchronous, so it must run off the UI thread. An IOException, or an
        // IllegalArgumentException from a malformed URL, sends what 0 instead of a bitmap.
        OkHttpClient client = new OkHttpClient();
        try {
            Request request = new Request.Builder().url(img_url).build();
            InputStream in = client.newCall(request).execute().body().byteStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null when the data is not a decodable image.
            if (bitmap == null) {
                mHandler.sendEmptyMessage(0);
                return;
            }
            Log.e("bitmap", "------00-----" + bitmap.getByteCount());
            Bitmap bit = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = bit;
            mHandler.sendMessage(msg);

        } catch (IOException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 0;
            mHandler.sendMessage(msg);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its result in a new intent, and handleWeiboResponse passes it to
        // onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Used only when the last channel was QQ; the score request and finish happen whatever
        // resultCode is.
        if (type == 4) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    new BaseUiListener());
            getShareScores(share_type);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 微博分享初始信息
     *
     * @param savedInstanceState
     */
    private void shareWeibo(Bundle savedInstanceState) {
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册到新浪微博
        mWeiboShareAPI.registerApp();
    }

    /**
     * 新浪微博分享
     */
    public void sendMultiMessage(String content, Bitmap image,String url) {
        // Text longer than 85 characters is cut. For example, 100 characters become the first 85
        // plus "...", a tab and the URL. Empty text is replaced by a default shop name followed by
        // the URL.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            Toast.makeText(this, "未安装新浪微博!", Toast.LENGTH_SHORT).show();

        } else {
            // 1. 初始化微博的分享消息
            WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            if (!TextUtils.isEmpty(content)) {
                if (content.length() > 85) {
                    textObject.text = content.substring(0, 85) + "...\t" + url;
                } else {
                    textObject.text = content + "\t" + url;
                }
            } else {
                textObject.text = "示例商城" + "\t" + url;
            }
            weiboMultiMessage.textObject = textObject;
            ImageObject imageObject = new ImageObject();

            if (image != null) {

                // Uses the thumbBmp field rather than the image parameter; shareHandle passes that
                // same field.
                imageObject.setImageObject(thumbBmp);

            } else {
                // 没有图片时使用默认图标
                Bitmap thumb = BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.icon_woo);
                imageObject.setImageObject(thumb);
            }

            weiboMultiMessage.imageObject = imageObject;

            // 2. 发送请求消息到微博，唤起微博分享界面
            SendMultiMessageToWeiboRequest toWeiboRequest = new SendMultiMessageToWeiboRequest();
            toWeiboRequest.multiMessage = weiboMultiMessage;
            // The current time in milliseconds serves as the transaction id.
            toWeiboRequest.transaction = String.valueOf(System
                    .currentTimeMillis());
            mWeiboShareAPI.sendRequest(toWeiboRequest);
        }
    }

    /**
     * 微博分享消息回调
     *
     * @param baseResponse
     */

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Only ERR_OK requests the share score, and the activity finishes for every code.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                getShareScores(share_type);
                Toast.makeText(this, "微博分享成功", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this, "分享失败" + "Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG)
                        .show();
                break;
        }
        finish();
    }

    RespCommentbean mResponseBasebean = null;

    /**
     * Posts CODE_1024 with the stored user id and the share type. The callback runs off the UI
     * thread, and on resCode 1 it raises the locally stored "score" by 10; for example, 30 becomes
     * 40.
     */
    public void getShareScores(int type) {
        ReqGetScoreBean getScoreBean = new ReqGetScoreBean();
        getScoreBean.setCode(Code.CODE_1024);
        getScoreBean.setUserId(userid);
        getScoreBean.setType(type);
        String jsn = JSON.toJSONString(getScoreBean);
        Log.e("getShareScores", "--------------" + jsn);
        mOkhttpManagers.postAsyn(jsn, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "------------" + e.getMessage());

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", "------------" + result);
                mResponseBasebean = JSON.parseObject(result, RespCommentbean.class);
                if (mResponseBasebean.getResCode() == 1) {
                    int scores = Entity.sSharedPreferences.getInt("score", 0);
                    Entity.sEditor.putInt("score", scores + 10);
                    // commit writes synchronously on the callback thread.
                    Entity.sEditor.commit();
                    Log.e("mResponseBasebean", "-------1-------" + mResponseBasebean.getResMsg());
                } else {
                    Log.e("mResponseBasebean", "-----0---------" + mResponseBasebean.getResMsg());
                }
            }
        });
    }


}
