/*
 * Shows the user's invitation link and invitation image, and shares them through ShareTools and
 * the Weibo SDK. initData sends two async POSTs whose OkHttp callbacks only store the parsed beans
 * in fields. mRunnable and imageRunnable run on the main thread through mHandler and check those
 * fields every 200 ms; once a result is there they fill the views and set share_url, titles and
 * images. loopThread waits for images to be set, then builds a 120x120 byte thumbnail (imgbyt) on
 * mThread and an 80x80 bitmap that thumbHandler stores in thumbBmp. The share clicks read these
 * fields as they stand when tapped.
 */
package cn.com.talromex.mines;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShareTools;
import cn.com.talromex.mines.beans.invitation.invitationImagebean;
import cn.com.talromex.mines.beans.invitation.invitationLinkbean;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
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
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;

public class MyInvitationActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {

    private LinearLayout ll_qq, ll_weixin, ll_sani;
    private String share_url;
    private Handler mHandler = new Handler();
    private OkhttpManagers mOkhttpManagers;
    private TextView bt_Invitation;
    public static int type;
    /**
     * content and title stay empty here; an empty content makes sendMultiMessage fall back to its
     * default text.
     */
    private String content = "";
    private String title = "";
    private ImageView ivLink;
    private String titles;
    private String images;
    private TextView tvLink;
    invitationLinkbean minvitationLinkbean;
    invitationImagebean mInvitationImageBean;
    /**
     * Set in initView through shareWeibo; onNewIntent and sendMultiMessage both dereference it.
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("我的邀请码");
        setPageView(R.layout.activity_my_invitation);
        bt_Invitation = (TextView) findViewById(R.id.bt_myInvitation);
        bt_Invitation.setOnClickListener(this);
        tvLink = (TextView) findViewById(R.id.tv_link);
        ivLink = (ImageView) findViewById(R.id.iv_link);
        ll_qq = (LinearLayout) findViewById(R.id.invitation_qq);
        ll_qq.setOnClickListener(this);
        ll_sani = (LinearLayout) findViewById(R.id.invitation_sani);
        ll_sani.setOnClickListener(this);
        ll_weixin = (LinearLayout) findViewById(R.id.invitation_wechat);
        ll_weixin.setOnClickListener(this);
        // Registering here in initView means the API exists before any click or redelivered intent
        // can reach it.
        shareWeibo();
    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        // The preferences are opened lazily if nothing else has opened them; both requests read
        // userId from them and send "" when it is absent.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
        }
        if (Entity.isNetworkConnect) {
            showViewContent();
            getInvitation();
            getImageinvitation();

        } else {
            showNoNetworkRelay();
        }
        // Started whatever the network state, so it waits up to 100 x 200 ms = 20 s for images; a
        // Thread can be started only once, so initData must run once per instance.
        loopThread.start();
    }
    //邀请图片
    private void getImageinvitation() {
        // Clearing the bean first makes imageRunnable keep waiting for this response instead of
        // reusing an earlier one.
        mInvitationImageBean = null;
        ReqUserinfoBean mReqUserinfoBean = new ReqUserinfoBean();
        mReqUserinfoBean.setCode(Code.CODE_1092);
        mReqUserinfoBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        String jsons = JSON.toJSONString(mReqUserinfoBean);
        // The callback runs off the main thread, so onResponse only stores the bean, and onFailure
        // hands its UI work to mHandler.
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the bean stays null, so without this removal imageRunnable
                        // would re-post itself every 200 ms indefinitely.
                        mHandler.removeCallbacks(imageRunnable);
                        Toast.makeText(MyInvitationActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                String info = response.body().string();
                // The bean is written on the OkHttp thread and read by imageRunnable on the main
                // thread on its next 200 ms pass.
                mInvitationImageBean = JSON.parseObject(info, invitationImagebean.class);
            }
        });
        // Polling starts right after the request is queued, whether or not it has finished.
        mHandler.postDelayed(imageRunnable, 200);
    }

    /**
     * Checks images every 200 ms; once imageRunnable has set it, starts mThread for the WeChat
     * byte thumbnail and downloads the Weibo bitmap on this thread. If the image URL arrives after
     * 1.1 s, the sixth check fires.
     */
    Thread loopThread = new Thread() {

        @Override
        public void run() {
            super.run();
            for (int i = 0; i < 100; i++) {

                try {
                    sleep(200);
                    if (images != null) {
                        mThread.start();
                        downLoadimage(images);
                        // Forcing i to 101 ends the loop after the next increment, so the
                        // thumbnails are built only once.
                        i = 101;
                    }
                } catch (InterruptedException e) {
                        e.printStackTrace();
                }

            }

        }

    };


    /**
     * Runs on the main thread. A null bean means no reply yet, so it re-posts itself after 200 ms.
     * resCode 1 loads the image into ivLink and publishes its URL in images, which loopThread
     * watches; any other code shows an error toast.
     */
    Runnable imageRunnable = new Runnable() {
        @Override
        public void run() {
            if (mInvitationImageBean != null) {
                if (mInvitationImageBean.getResCode() == 1) {
                    Glide.with(MyInvitationActivity.this).load(mInvitationImageBean.getResList()).into(ivLink);
                    images = mInvitationImageBean.getResList();
                    Log.e("bbbbbbbbbb", images);
                } else {
                    Toast.makeText(MyInvitationActivity.this, "错误", Toast.LENGTH_SHORT).show();
                }
                // Drops any pending copy so the poll stops once a reply has been handled.
                mHandler.removeCallbacks(imageRunnable);
            } else {
                mHandler.postDelayed(imageRunnable, 200);
            }
        }
    };
    //邀请链接
    private void getInvitation() {
        // Reset so mRunnable waits for this request's reply rather than an older bean.
        minvitationLinkbean = null;
        ReqUserinfoBean mReqUserinfoBean = new ReqUserinfoBean();
        mReqUserinfoBean.setCode(Code.CODE_1093);
        mReqUserinfoBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        String jsons = JSON.toJSONString(mReqUserinfoBean);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mRunnable);
                        Toast.makeText(MyInvitationActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                String info = response.body().string();
                minvitationLinkbean = JSON.parseObject(info, invitationLinkbean.class);
            }
        });
        // Starts the 200 ms poll that moves the link into the view once onResponse has stored it.
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * Same polling pattern as imageRunnable. On resCode 1 the link text becomes the label,
     * share_url and the suffix of titles, which the WeChat share uses.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (minvitationLinkbean != null) {
                if (minvitationLinkbean.getResCode() == 1) {
                    tvLink.setText(minvitationLinkbean.getResList());
                    share_url = minvitationLinkbean.getResList();
                    titles = ("好玩意Plus" + minvitationLinkbean.getResList());
                } else {
                    Toast.makeText(MyInvitationActivity.this, "错误", Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }

        }

    };

    /**
     * Created during construction on the main thread, so handleMessage runs there. what 1 carries
     * the 80x80 bitmap from downLoadimage; what 0 (failed download) leaves thumbBmp as it was.
     */
    Handler thumbHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                thumbBmp = (Bitmap) msg.obj;
                Log.e("thumbBmp", "------ss-----" + thumbBmp.getByteCount());

            }

        }
    };

    /**
     * Stays null until mThread finishes, and the WeChat share sends whatever it holds at that
     * moment.
     */
    byte[] imgbyt = null;

    /**
     * Fetches images through ImageUtils, scales it to 120x120 and stores the bytes in imgbyt. An
     * empty URL or a null bitmap leaves imgbyt null.
     */
    Thread mThread= new Thread () {

        @Override
        public void run() {

            super.run();
            if (!TextUtils.isEmpty(images)){

                Bitmap map=ImageUtils.GetLocalOrNetBitmap(images);
                if (map!=null){
                    Bitmap thumb = Bitmap.createScaledBitmap(map, 120, 120, true);
                     imgbyt=ImageUtils.bmpToByteArray(thumb,true);
                }
            }
        }
    };

    // 图像数据
    private Bitmap thumbBmp;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The retry resends only the two requests and restarts their polls.
            case R.id.commonNetworkError:
                if (Entity.isNetworkConnect) {
                    showViewContent();
                    getInvitation();
                    getImageinvitation();

                }
                break;
            case R.id.bt_myInvitation:
                Intent intent = new Intent(this, InvitationRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.invitation_qq:
                    // Disabling the button blocks repeated taps while the share screen opens;
                    // onResume enables it again on return.
                    ll_qq.setClickable(false);
                    ShareTools.shareQfriend(MyInvitationActivity.this, share_url, title, images, share_url);
                break;
            case R.id.invitation_wechat:
                ll_weixin.setClickable(false);
                ShareTools.share2weixin(MyInvitationActivity.this, 0, imgbyt, titles, content, share_url);

                break;
            case R.id.invitation_sani:
                ll_sani.setClickable(false);
                try {

                    // content is empty here, so the Weibo text is the default title followed by
                    // the link.
                    sendMultiMessage(content, thumbBmp, share_url);

                } catch (WeiboShareException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Must run before onNewIntent or the Weibo click, which both use mWeiboShareAPI.
     */
    private void shareWeibo() {
        //创建IWeiboAPI实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(MyInvitationActivity.this,"YOUR_WEIBO_APP_KEY");
        //注册第三方应用到新浪微博openSDK
        mWeiboShareAPI.registerApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo app returns its result as a new intent; handleWeiboResponse dispatches it to
        // onResponse below.
        mWeiboShareAPI.handleWeiboResponse(intent, MyInvitationActivity.this);
    }
    // 分享文字和图片到微博
    public void sendMultiMessage(String content, Bitmap image, String url) {
        // 1. 初始化微博的分享消息
        if (!mWeiboShareAPI.isWeiboAppInstalled()){
            Toast.makeText(this,"未安装新浪微博!",Toast.LENGTH_SHORT).show();
        }else {
            WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
            //微博分享文字
            TextObject textObject = new TextObject();
            if (!TextUtils.isEmpty(content)){
                // Long text is cut so the link still fits: a 100-character content becomes its
                // first 85 characters, "...", a tab and the URL.
                if (content.length() > 85) {
                    textObject.text = content.substring(0, 85) + "..." + "\t" + url;
                } else {
                    textObject.text = content + "\t" + url;
                }
            }else {
                textObject.text ="好玩意Plus"+"\t" + url;
            }
            weiboMultiMessage.textObject = textObject;

            //图片分享
            ImageObject imageObject = new ImageObject();
            // With no bitmap, the bundled icon_woo image is decoded and sent instead.
            if (image!=null) {
                imageObject.setImageObject(thumbBmp);
            }else{
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_woo);
                imageObject.setImageObject(thumb);
            }
            weiboMultiMessage.imageObject = imageObject;

            // 2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest toWeiboRequest = new SendMultiMessageToWeiboRequest();
            toWeiboRequest.multiMessage = weiboMultiMessage;
            // 用transaction唯一标识一个请求
            toWeiboRequest.transaction = String.valueOf(System.currentTimeMillis());

            // 3. 发送请求消息到微博，唤起微博分享界面
            mWeiboShareAPI.sendRequest(toWeiboRequest);
        }


    }


    //下载图片获取Bitmap
    public void downLoadimage(final String img_url) {
        // Blocks on the network through execute(), so it must run off the main thread; loopThread
        // calls it. The outcome reaches thumbHandler as what 1 with the bitmap or what 0.
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(img_url).build();
        try {
            InputStream in = client.newCall(request).execute().body().byteStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode; that is a failed download too.
            if (bitmap == null) throw new IOException("undecodable image " + img_url);
            Log.e("bitmap","------00-----"+bitmap.getByteCount());
            Bitmap bit = Bitmap.
                    createScaledBitmap(bitmap, 80, 80, true);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = bit;
            thumbHandler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = 0;
            thumbHandler.sendMessage(msg);
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Enables again the three share buttons that the click handlers disabled before leaving
        // for a share screen.
        ll_weixin.setClickable(true);
        ll_qq.setClickable(true);
        ll_sani.setClickable(true);
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Error codes other than these three show nothing.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                Toast.makeText(this, "微博分享成功", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                Toast.makeText(this,
                        "分享失败" + "Error Message: " + baseResponse.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
    @Override
    protected void onDestroy() {
            super.onDestroy();
            // Stops both 200 ms polls so they do not touch views or show toasts after the activity
            // is gone.
            mHandler.removeCallbacks(imageRunnable);
            mHandler.removeCallbacks(mRunnable);
    }
}
