/*
 * Builds the settings screen: it reads login, binding, push and version flags from the "Wa_info"
 * preferences and shows them, and lets the user bind or unbind QQ, WeChat and Weibo, toggle push,
 * clear the cache, check for an update and log out. The success callback of each server request
 * only stores its parsed reply in a field. A Runnable posted to mHandler polls that field on the
 * main thread and applies the result to views and preferences. tags_bind records which account row
 * was last tapped (1 QQ, 2 WeChat, 3 Weibo) and steers the auth callbacks, onActivityResult and
 * the result runnables. Rows are disabled when tapped and re-enabled when their flow ends.
 */
package cn.com.talromex.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.MyApplication;
import cn.com.talromex.globals.activity.SignInActivity;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.AccessTokenKeeper;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.tool.MyDataCleanManager;
import cn.com.talromex.globals.tool.ShareTools;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.setting.bean.ReqMessagePushBean;
import cn.com.talromex.setting.bean.ReqReleasebindBean;
import cn.com.talromex.welfare.WelfareFragment;

import com.alibaba.fastjson.JSON;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private RelativeLayout releyQQbind,releyWeibo,releyWeichat,releyChange,releyCheck,CacheCleaner;
    private Button btnLogout;
    private ImageView ivSwitch;
    private TextView tvVersion,qqTv,weiboTv,weixinTv;
    private TextView clearTv;
    private Context mContext;

    /**
     * Public static handle to the most recently initialized settings activity, assigned in
     * initView.
     */
    public static SettingActivity instance = null;

    /**
     * if_qq, if_weib and if_weixin mirror the stored binding flags, and isContent mirrors is_news.
     * versiontype is 1 when an update is known, and tags_bind holds the account type of the
     * current bind or unbind flow. The initializer isContent=1 is replaced by the stored value in
     * setBisicinfos.
     */
    private int if_qq,if_weib,if_weixin,isContent=1,versiontype,flags,tags_bind=0;
    private String apkurl,user_id,openId;
    OkhttpManagers mOkhttpManagers;
    /**
     * Reply to the push-toggle request. It is reset to null before each request so that MessageRun
     * can tell when a new reply has arrived.
     */
    ResponseBasebean mPushResponse = null;
    /**
     * Polls on the main thread every 300 ms until the OkHttp callback, which runs on a background
     * thread, stores the parsed reply in mPushResponse. Views and preferences are only changed here,
     * never inside the callback.
     */
    Runnable MessageRun = new Runnable() {
        @Override
        public void run() {
            if(mPushResponse != null){
                ivSwitch.setClickable(true);
                // resCode 1 means the server accepted the change, so the already flipped isContent
                // becomes the stored value. isContent 1 draws the off icon and 0 draws the on
                // icon, matching setBisicinfos.
                if(mPushResponse.getResCode() == 1){
                    if (isContent == 1) {
                        ivSwitch.setBackgroundResource(R.mipmap.icon_swich_off);
                    } else {
                        ivSwitch.setBackgroundResource(R.mipmap.icon_swich_on);
                    }
                    Entity.sEditor.putInt("is_news", isContent);
                    Entity.sEditor.commit();
                    Toast.makeText(SettingActivity.this, mPushResponse.getResMsg(), Toast.LENGTH_SHORT).show();
                }else {
                    // On rejection the flip made in onClick is undone by reloading is_news. The
                    // icon was never changed, so it stays correct.
                    isContent = Entity.sSharedPreferences.getInt("is_news",0);
                    Toast.makeText(SettingActivity.this, mPushResponse.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(MessageRun);
            }else {
                mHandler.postDelayed(MessageRun,300);
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        setPagetitle("设置");
        setPageView(R.layout.activity_setting);
        ivSwitch = (ImageView) findViewById(R.id.Message_push);
        ivSwitch.setOnClickListener(this);

        CacheCleaner = (RelativeLayout) findViewById(R.id.Cache_Cleaner);
        CacheCleaner.setOnClickListener(this);

        releyChange = (RelativeLayout) findViewById(R.id.setModifyrelay);
        releyChange.setOnClickListener(this);
        releyCheck = (RelativeLayout) findViewById(R.id.setCheckrelay);
        releyCheck.setOnClickListener(this);
        releyQQbind = (RelativeLayout) findViewById(R.id.setQQbindrelay);
        releyQQbind.setOnClickListener(this);
        releyWeichat = (RelativeLayout) findViewById(R.id.setWechatbindrelay);
        releyWeichat.setOnClickListener(this);
        releyWeibo = (RelativeLayout) findViewById(R.id.setWeibobindrelay);
        releyWeibo.setOnClickListener(this);

        btnLogout = (Button) findViewById(R.id.setLogoutbtn);
        btnLogout.setOnClickListener(this);

        tvVersion = (TextView) findViewById(R.id.settingVersiontext);

        clearTv = (TextView) findViewById(R.id.tv_clear);

        // getTotalCacheSize declares a checked exception; if it throws, the label keeps the text
        // from the layout.
        try {
            clearTv.setText(MyDataCleanManager.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        qqTv = (TextView) findViewById(R.id.setQqtext);
        weiboTv = (TextView) findViewById(R.id.setWeibotext);
        weixinTv = (TextView) findViewById(R.id.setWeixintext);
    }

    @Override
    protected void initData() {
        super.initData();
        // The manager must exist before any click sends a request, and setBisicinfos needs the
        // views found in initView.
        mOkhttpManagers = OkhttpManagers.getInstance();
        setBisicinfos();
    }

    /**
     * Loads account, push and version state from preferences into the fields and views. It runs
     * again from onRestart, so state stored while another activity was in front shows up when the
     * user returns.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setBisicinfos() {
        // Opens the "Wa_info" preferences only if the shared static is still null; otherwise the
        // existing instance is reused.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info",MODE_PRIVATE);
        }
        user_id = Entity.sSharedPreferences.getString("userId","");
        if_qq = Entity.sSharedPreferences.getInt("is_qq",0);
        if_weib = Entity.sSharedPreferences.getInt("weibo",0);
        if_weixin = Entity.sSharedPreferences.getInt("weixin",0);
        isContent = Entity.sSharedPreferences.getInt("is_news",0);

        // Weibo counts as bound only when the stored value is 1. The QQ and WeChat checks below
        // test against 0 instead, so any non-zero value counts as bound for them.
        if(if_weib == 1){
            changeTextvInfo(weiboTv,"去解绑","#f4c01e");
        }else {
            changeTextvInfo(weiboTv,"未绑定","#999999");
        }

        if (if_weixin == 0) {
            changeTextvInfo(weixinTv,"未绑定","#999999");
        } else {
            changeTextvInfo(weixinTv,"去解绑","#f4c01e");
        }

        if (if_qq == 0) {
            changeTextvInfo(qqTv,"未绑定","#999999");
        }else {
            changeTextvInfo(qqTv,"去解绑","#f4c01e");
        }

        if (isContent == 1) {
            ivSwitch.setBackgroundResource(R.mipmap.icon_swich_off);
        } else {
            ivSwitch.setBackgroundResource(R.mipmap.icon_swich_on);
        }

        // apk_sonwurl and versionType feed the update row in onClick. versionType 1 replaces the
        // version label with a new-version notice.
        apkurl = Entity.sSharedPreferences.getString("apk_sonwurl","");
        versiontype = Entity.sSharedPreferences.getInt("versionType",0);
        if(versiontype ==1 ){
            changeTextvInfo(tvVersion,"发现新版本","#e10025");
        }else{
            changeTextvInfo(tvVersion,"v" + AppTool.getAppVersionName(this),"#999999");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // One Intent is created for every click, but only the password row uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setModifyrelay:
                // Disabled so a double tap cannot launch the screen twice; onRestart enables it
                // again when the user comes back.
                releyChange.setClickable(false);
                intent.setClass(this, ModifyPswdActivity.class);
                startActivity(intent);
                break;
            case R.id.setQQbindrelay:
                // Without a network connection the tap does nothing and the row stays clickable.
                if(Entity.isNetworkConnect){
                    releyQQbind.setClickable(false);
                    // tags_bind must be set before auth starts, because onActivityResult and the
                    // result runnables read it to pick QQ.
                    tags_bind = 1;
                    if(if_qq == 0){
                        toQQLogins();
                    }else {
                        showDialogs("确认要解绑QQ账号吗？");
                    }
                }
                break;
            case R.id.setWeibobindrelay:
                if(Entity.isNetworkConnect){
                    releyWeibo.setClickable(false);
                    tags_bind = 3;
                    if (if_weib == 0) {
                        weiboLogins();
                    } else {
                        showDialogs("确认要解绑微博账号吗？");
                    }
                }
                break;
            case R.id.setWechatbindrelay:
                if(Entity.isNetworkConnect){
                    releyWeichat.setClickable(false);
                    tags_bind = 2;
                    if (if_weixin == 0) {
                        Entity.isWxlogins = 2;
                        ShareTools.WeixinToLogins(this);
                    } else {
                        showDialogs("确认要解绑微信账号吗？");
                    }
                }
                break;
            case R.id.Cache_Cleaner:
                onClickCleanCache();
                break;
            case R.id.Message_push:
                if(Entity.isNetworkConnect){
                    ivSwitch.setClickable(false);
                    // The flag is flipped before the request and sent as the new value. MessageRun
                    // or onFailure restores it from is_news if the change is not accepted.
                    // Example: with 0 stored, a tap sends 1, and a resCode 1 reply stores 1 and
                    // shows the off icon.
                    if (isContent == 0) {
                        isContent = 1;
                    } else {
                        isContent = 0;
                    }
                    MessagePush(isContent);
                }
                break;
            case R.id.setCheckrelay:
                releyCheck.setClickable(false);
                // versiontype 1 starts the download from apkurl and leaves the row disabled until
                // onRestart. Otherwise the row only shows the up-to-date toast and is re-enabled
                // at once.
                if (versiontype == 1) {
                    AppTool.downloadApk(this, apkurl);
                } else {
                    Toast.makeText(this, "当前版本已是最新版本！", Toast.LENGTH_SHORT).show();
                    releyCheck.setClickable(true);
                }
                break;
            case R.id.setLogoutbtn:
                if(Entity.isNetworkConnect){
                    // The login flag and stored credentials are cleared and committed before
                    // SignInActivity opens, so the sign-in screen starts from a logged-out state.
                    Entity.sEditor.putBoolean("isLogin", false);
                    Entity.sEditor.putString("mobile","");
                    Entity.sEditor.putString("password","");
                    Entity.sEditor.commit();
                    Entity.ifFirst = 0;
                    WelfareFragment.ifChanged = 1;
                    // Request code 1 is matched in onActivityResult, where result code 2 from the
                    // sign-in screen closes this activity with the same result.
                    startActivityForResult(new Intent(SettingActivity.this, SignInActivity.class), 1);
                }
                break;
        }
    }

    /**
     * The parameter shadows the field, so the callback reaches the field through
     * SettingActivity.this.
     */
    private void MessagePush(int isContent) {
        mPushResponse = null;
        ReqMessagePushBean reqMessagePushBean = new ReqMessagePushBean();
        reqMessagePushBean.setCode(Code.CODE_1088);
        reqMessagePushBean.setUserId(user_id);
        reqMessagePushBean.setIsContent(isContent);
        String jsons = JSON.toJSONString(reqMessagePushBean);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Restores the flag from is_news and re-enables the switch; mPushResponse stays
                // null on this path.
                SettingActivity.this.isContent = Entity.sSharedPreferences.getInt("is_news",0);
                ivSwitch.setClickable(true);
                Log.i("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read off the main thread; only the parsed object is handed to
                // MessageRun, through the field.
                String result = response.body().string();
                Log.i("onFailure", "--------------" + result);
                mPushResponse = JSON.parseObject(result, ResponseBasebean.class);
            }
        });
        // The first check runs after 200 ms, and MessageRun then retries every 300 ms until the
        // reply field is set.
        mHandler.postDelayed(MessageRun,200);
    }

    /**
     * Asks for confirmation before clearing; only the positive button starts clearAppCache.
     */
    private void onClickCleanCache() {
        MyDialogView.Builder builder = new MyDialogView.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要清理缓存吗？");
        // 确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearAppCache();
                dialog.dismiss();
            }
        });
        // 取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 创建窗口
        builder.create().show();
    }

    /**
     * Clears the cache on a worker thread, then measures what is left and sends it to handler as
     * message 1, because the label must be set on the main thread. If measuring throws, no message
     * is sent and the label keeps the old size.
     */
    public void clearAppCache() {
        final Handler handler = this.handler;
        Thread clearThread = new Thread() {
            @Override
            public void run() {
                MyDataCleanManager.clearAllCache(getApplicationContext());
                try {
                    String dataSize = MyDataCleanManager.getTotalCacheSize(getApplicationContext());
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = dataSize;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        clearThread.start();
    }

    /**
     * 缓存清理
     */
    private Handler handler = new Handler() {
        // Message 1 carries the remaining cache size string from clearAppCache; other codes are
        // ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    clearTv.setText(msg.obj.toString());
                    Toast.makeText(getApplicationContext(), "清理成功", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads preferences and re-enables the password and update rows, which onClick disabled
        // before leaving this screen.
        setBisicinfos();
        releyChange.setClickable(true);
        releyCheck.setClickable(true);
    }

    //其他登录绑定
    ResponseBasebean mResponsethird = null;
    /**
     * Main-thread handler on which every poller in this activity runs.
     */
    Handler mHandler = new Handler();
    /**
     * Polls mResponsethird, the bind reply. thirdLogins resets it, its callback fills it, and this
     * runnable consumes it.
     */
    Runnable thirdrun = new Runnable() {
        @Override
        public void run() {
            if(mResponsethird != null){
                hideDialogs();
                if(mResponsethird.getResCode() == 1){
                    // tags_bind chooses which flag, label and key to set: 1 is_qq, 2 weixin, 3
                    // weibo. Any other value changes nothing but still commits and shows success.
                    switch (tags_bind){
                        case 1:
                            if_qq = 1;
                            changeTextvInfo(qqTv,"去解绑","#f4c01e");
                            Entity.sEditor.putInt("is_qq",1);
                            break;
                        case 2:
                            if_weixin = 1;
                            changeTextvInfo(weixinTv,"去解绑","#f4c01e");
                            Entity.sEditor.putInt("weixin",1);
                            break;
                        case 3:
                            if_weib = 1;
                            changeTextvInfo(weiboTv,"去解绑","#f4c01e");
                            Entity.sEditor.putInt("weibo",1);
                            break;
                    }
                    Entity.sEditor.commit();
                    Toast.makeText(SettingActivity.this,"绑定成功！", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(SettingActivity.this, mResponsethird.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // All three rows are re-enabled whatever the outcome, so a flow that started with
                // one disabled row ends with every row usable.
                releyQQbind.setClickable(true);
                releyWeichat.setClickable(true);
                releyWeibo.setClickable(true);
                mHandler.removeCallbacks(thirdrun);
            }else {
                mHandler.postDelayed(thirdrun,300);
            }
        }
    };

    /**
     * Sends the bind request for account id opens of the given type; ShowinfoMoreTool.bindCounts
     * builds the JSON with the stored user id. Callers pass tags_bind as type, so the type sent
     * matches the row thirdrun updates.
     */
    public void thirdLogins(String opens,int type){
        openId = opens;
        flags = type;
        mResponsethird = null;
        showProgressView("正在绑定...");
        String jsons = ShowinfoMoreTool.bindCounts(openId,type,user_id);
        Log.i("json", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Restores the rows and hides the progress view; mResponsethird stays null.
                releyQQbind.setClickable(true);
                releyWeichat.setClickable(true);
                releyWeibo.setClickable(true);
                hideDialogs();
                Log.i("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String results = response.body().string();
                Log.d("onResponse","-----------" + results);
                mResponsethird = JSON.parseObject(results,ResponseBasebean.class);
            }
        });
        // thirdrun first checks after 300 ms and then every 300 ms until mResponsethird is set.
        mHandler.postDelayed(thirdrun,300);
    }

    //解绑
    ResponseBasebean mResponseBasebean = null;
    /**
     * Mirrors thirdrun for unbinding. On resCode 1 the flag chosen by tags_bind is cleared to 0
     * and its label turns grey, and the poller retries every 200 ms while mResponseBasebean is
     * null.
     */
    Runnable releaseRun = new Runnable() {
        @Override
        public void run() {
            if(mResponseBasebean != null){
                hideDialogs();
                if(mResponseBasebean.getResCode() == 1){
                    switch (tags_bind){
                        case 1:
                            if_qq = 0;
                            changeTextvInfo(qqTv,"未绑定","#999999");
                            Entity.sEditor.putInt("is_qq",0);
                            break;
                        case 2:
                            if_weixin = 0;
                            changeTextvInfo(weixinTv,"未绑定","#999999");
                            Entity.sEditor.putInt("weixin",0);
                            break;
                        case 3:
                            if_weib = 0;
                            changeTextvInfo(weiboTv,"未绑定","#999999");
                            Entity.sEditor.putInt("weibo",0);
                            break;
                    }
                    Entity.sEditor.commit();
                    Toast.makeText(SettingActivity.this,"解绑成功！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(SettingActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                releyQQbind.setClickable(true);
                releyWeichat.setClickable(true);
                releyWeibo.setClickable(true);
                mHandler.removeCallbacks(releaseRun);
            }else {
                mHandler.postDelayed(releaseRun,200);
            }
        }
    };
    /**
     * The unbind type is tags_bind from the tapped row, which must stay unchanged between the
     * dialog and this call. The request uses CODE_1079 with the stored user id.
     */
    private void releaseBinds(){
        mResponseBasebean = null;
        showProgressView("解绑中...");
        ReqReleasebindBean reqReleasebindBean = new ReqReleasebindBean();
        reqReleasebindBean.setType(tags_bind);
        reqReleasebindBean.setCode(Code.CODE_1079);
        reqReleasebindBean.setUserId(user_id);
        String jsons = JSON.toJSONString(reqReleasebindBean);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                releyQQbind.setClickable(true);
                releyWeichat.setClickable(true);
                releyWeibo.setClickable(true);
                hideDialogs();
                Log.i("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.i("onFailure", "--------------" + result);
                mResponseBasebean = JSON.parseObject(result,ResponseBasebean.class);
            }
        });
        mHandler.postDelayed(releaseRun,200);
    }

    //qq登录授权
    TecenIUListner qquIlistener;
    /**
     * Starts QQ login on a new thread, with results arriving through qquIlistener.
     * onActivityResult also passes that listener to Tencent when tags_bind is 1, so it must be
     * created before login.
     */
    public void toQQLogins() {
        qquIlistener = new TecenIUListner();
        new Thread() {
            public void run() {
                super.run();
                MyApplication.mTencent.login(SettingActivity.this,"all",qquIlistener);
            }
        }.start();
    }

    /**
     * Needs access_token, expires_in and openid. getString throws on a missing key, and the catch
     * ends the attempt. Only when all three are non-empty is the Tencent session set and the union
     * id lookup started with the token.
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                MyApplication.mTencent.setAccessToken(token, expires);
                MyApplication.mTencent.setOpenId(openId);
                qqUnionLogin(token);
            }
        } catch(Exception e) {
        }
    }

    //获取unionid
    String unionId=null,responses=null;
    /**
     * Looks up the union id (unionId) for the token, and runnableUnion then passes it to
     * thirdLogins as the QQ account id. Binding therefore uses the union id, not the openid.
     */
    private void qqUnionLogin(String token){
        unionId = null;
        showProgressView("正在绑定...");
        ShowViewTool.toGetUnionidInfo(token, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideDialogs();
                Log.e("onFailure","------------" + e.getMessage());
                stopUnionPolling();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                responses = response.body().string();
                try {
                    // the response is JSONP: take the JSON between the parentheses
                    String[] infos = responses.split("\\(")[1].split("\\)");
                    // Example: for a body cb( {"unionid":"U"} ); the first split keeps the text
                    // after "(", and the second keeps the part before ")", leaving {"unionid":"U"}
                    // for JSONObject.
                    responses = infos[0];
                    JSONObject object = new JSONObject(responses);
                    unionId = object.getString("unionid");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure leaves unionId null, so the poller is stopped here;
                    // otherwise runnableUnion would keep rescheduling itself.
                    stopUnionPolling();
                }
                Log.e("responses","--------------" +responses);
            }
        });
        mHandler.postDelayed(runnableUnion,200);
    }

    /**
     * Checks every 200 ms for unionId. Once it is found, the runnable hides the progress view and
     * starts the bind, and thirdLogins then shows its own progress view.
     */
    Runnable runnableUnion = new Runnable() {
        @Override
        public void run() {
            if(unionId != null){
                hideDialogs();
                thirdLogins(unionId,tags_bind);
                mHandler.removeCallbacks(runnableUnion);
            }else {
                mHandler.postDelayed(runnableUnion,200);
            }
        }
    };

    /**
     * Callbacks run off the main thread, so the poller removal and the view changes are posted to
     * mHandler.
     */
    private void stopUnionPolling() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(runnableUnion);
                hideDialogs();
                releyQQbind.setClickable(true);
            }
        });
    }

    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    //微博登录授权
    public void weiboLogins() {
        // Builds the Weibo auth info from the app key, redirect URL and scope. authorize may open
        // another activity, whose result comes back through onActivityResult to mSsoHandler.
        WeiboAuth mAuthInfo = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "all");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new WbAuthorListener());
    }

    /**
     * Routes auth results by tags_bind: 1 goes to the Tencent SDK with qquIlistener, and 3 goes to
     * the Weibo SSO handler. The sign-in check runs separately, so a SignInActivity result is also
     * passed to whichever SDK matches the last tapped row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(tags_bind == 1){
            Tencent.onActivityResultData(requestCode, resultCode, data, qquIlistener);
        }else if(tags_bind == 3){
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        // Example: after logout, SignInActivity ends request 1 with result 2, so this activity
        // returns 2 to its own caller and finishes.
        if(requestCode == 1 && resultCode == 2){
            setResult(2);
            finish();
        }

    }

    //======================= 弹出框
    private void showDialogs(String message){
        // Confirms an unbind. The negative button only closes the dialog and re-enables the rows;
        // the positive one closes it and calls releaseBinds for the account in tags_bind.
        MyDialogView.Builder builder = new MyDialogView.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        // 否定按钮
        builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                releyQQbind.setClickable(true);
                releyWeichat.setClickable(true);
                releyWeibo.setClickable(true);
            }
        });

        // 确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                releaseBinds();
            }
        });
        // 创建窗口
        builder.create().show();
    }

    //======更新控件显示
    private void changeTextvInfo(TextView tv, String text, String colors) {
        // Color.parseColor throws IllegalArgumentException on a malformed string; every caller
        // passes a #rrggbb literal.
        tv.setText(text);
        tv.setTextColor(Color.parseColor(colors));
    }

    //==微博授权回调
    class WbAuthorListener implements WeiboAuthListener {
        /**
         * Weibo auth callbacks. Any outcome other than a valid session re-enables the Weibo row
         * that onClick disabled.
         */
        @Override
        public void onComplete(Bundle bundle) {
            // A valid session supplies the Weibo uid as the account id for the bind, and the token
            // is also saved through AccessTokenKeeper.
            mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            if (mAccessToken.isSessionValid()) {
                String open_id = mAccessToken.getUid();
                thirdLogins(open_id,tags_bind);
                AccessTokenKeeper.writeAccessToken(SettingActivity.this, mAccessToken);
            } else {
                releyWeibo.setClickable(true);
                // Without a valid token, the auth code, if present, is appended to the failure
                // message.
                String code = bundle.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(SettingActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            releyWeibo.setClickable(true);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            releyWeibo.setClickable(true);
        }
    }

    //==Qq授权回调
    class TecenIUListner implements IUiListener{
        /**
         * QQ login callbacks. Completion casts the result to JSONObject for initOpenidAndToken,
         * while error and cancel re-enable the QQ row.
         */
        @Override
        public void onComplete(Object o) {
            Log.e("mTencent.login","---------------onComplete");
            initOpenidAndToken((JSONObject) o);
        }
        @Override
        public void onError(UiError uiError) {
            releyQQbind.setClickable(true);
        }
        @Override
        public void onCancel() {
            releyQQbind.setClickable(true);
        }
    }

    /**
     * Removes any pending bind, unbind and union-id pollers so none of them runs against views
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(thirdrun);
        mHandler.removeCallbacks(releaseRun);
        mHandler.removeCallbacks(runnableUnion);
    }
}
