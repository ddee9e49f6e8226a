/*
 * Signs a user in by phone number and password or through QQ, WeChat or Weibo, then saves the
 * returned profile to shared preferences and moves on to the next screen. Each server request goes
 * through OkhttpManagers.postAsyn, whose callback only stores the parsed ResLoginbean in
 * mResLoginbean. A Runnable re-posted on mHandler every 300 ms reads that field on the main thread
 * and acts once it is non-null. The QQ path has three stages: the Tencent SDK returns a token, a
 * second request turns the token into a union id that runnableUnion polls for, and thirdLogins
 * then sends that id as the open id. flags records the chosen provider so onActivityResult can
 * forward results to the matching SDK, and Entity.ifFirst decides whether success opens
 * MainTabActivity or the contacts prompt, or simply closes this screen.
 */
package cn.com.talromex.globals.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.MyApplication;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.bean.UserInfoBean;
import cn.com.talromex.globals.bean.logins.ResLoginbean;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.AccessTokenKeeper;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.tool.ShareTools;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.setting.BindcountActivity;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity {

    private TextView tv_Number, tv_address;
    private TextView Register, Forget_password;
    private EditText signinMoble;
    private EditText signiPassword;
    private OkhttpManagers mOkhttpManagers;
    private String number_sign;
    private String phone;
    private final int UPDATE_ADAPTER_OK = -1;
    /**
     * Created while the activity is constructed on the main thread, so every Runnable posted here,
     * including the pollers and the removals in stopPolling, runs on the UI thread.
     */
    private android.os.Handler mHandler = new Handler();
    /**
     * Shared between the OkHttp callbacks, which write it off the main thread, and the pollers
     * mRunnable and thirdrun, which treat any non-null value as "response arrived"; each request
     * resets it to null first.
     */
    ResLoginbean mResLoginbean = null;
    private String pawds;
    /**
     * Static handle to the latest SignInActivity, used by the dialog buttons and the pollers to
     * finish the screen; onDestroy clears it only if it still points here.
     */
    public static SignInActivity instance;
    private Button login_button;
    private LinearLayout loginQQlayout, loginWechatlayout, loginWeibolayout;

    @Override
    protected void initView() {
        super.initView();
        AppTool.toStartPush(this);
        // Resets the WeChat marker that the WeChat button sets to 1, so a fresh sign-in screen
        // starts with no WeChat login pending.
        Entity.isWxlogins = 0;
        instance = this;
        setPagetitle("登录");
        hideImageleft();
        setPageView(R.layout.activity_sign_in);

        tv_Number = (TextView) findViewById(R.id.tv_number);
        tv_address = (TextView) findViewById(R.id.tv_Address);
        tv_address.setOnClickListener(this);

        Register = (TextView) findViewById(R.id.register);
        Register.setOnClickListener(this);
        Forget_password = (TextView) findViewById(R.id.forget_password);
        Forget_password.setOnClickListener(this);

        signinMoble = (EditText) findViewById(R.id.signinMoble);
        signiPassword = (EditText) findViewById(R.id.signiPassword);

        login_button = (Button) findViewById(R.id.login_button);
        login_button.setOnClickListener(this);

        loginQQlayout = (LinearLayout) findViewById(R.id.loginQQlayout);
        loginQQlayout.setOnClickListener(this);

        loginWechatlayout = (LinearLayout) findViewById(R.id.loginWechatlayout);
        loginWechatlayout.setOnClickListener(this);

        loginWeibolayout = (LinearLayout) findViewById(R.id.loginWeibolayout);
        loginWeibolayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        // The preferences file and its single editor are created once and shared through Entity;
        // saveUserinfos and the first-use flag write through Entity.sEditor, so it must be
        // non-null before any login succeeds.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        // Defaults to false, so on a first install the contacts prompt is shown after a successful
        // password login.
        Entity.isFirstUse = Entity.sSharedPreferences.getBoolean("isFirst", false);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and only given a target class in the navigation cases; the
        // other cases leave it unused.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_Address:
                intent.setClass(SignInActivity.this, PhoneAddressActivity.class);
                // Request code 4 marks the address picker; onActivityResult copies its "address"
                // and "phone" results into tv_address and tv_Number.
                startActivityForResult(intent, 4);
                break;
            case R.id.login_button:
                // tv_Number holds the value returned by the address picker, and it is sent and
                // saved as number_sign next to the phone and password.
                number_sign = tv_Number.getText().toString();
                phone = signinMoble.getText().toString();
                pawds = signiPassword.getText().toString();
                if (Entity.isNetworkConnect) {
                    summitTologin(phone, pawds, number_sign);
                } else {
                    Toast.makeText(SignInActivity.this, "当前网络不给力！", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.register:
                intent.setClass(SignInActivity.this, SignUpActivity.class);
                startActivity(intent);
                break;

            case R.id.forget_password:
                intent.setClass(SignInActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;

            case R.id.loginQQlayout:
                // Each provider button is disabled on tap to block repeated launches of the SDK;
                // onResume enables all three again when the user returns.
                loginQQlayout.setClickable(false);
                // flags picks the SDK branch in onActivityResult (1 QQ, 3 Weibo) and is also sent
                // as the type for BindcountActivity.
                flags = 1;
                QQtoLogins();
                break;

            case R.id.loginWechatlayout:
                loginWechatlayout.setClickable(false);
                flags = 2;
                ShareTools.WeixinToLogins(this);
                Entity.isWxlogins = 1;
                break;

            case R.id.loginWeibolayout:
                loginWeibolayout.setClickable(false);
                flags = 3;
                weiboLogins();
                break;
        }
    }

    private void summitTologin(String phone, String pawds, String number_sign) {
        // Checks run in order and stop at the first failure: empty phone, phone format via
        // AppTool.isMobileNO, then empty password; no request is sent unless all three pass.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(SignInActivity.this, "登录手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!AppTool.isMobileNO(phone)) {
            Toast.makeText(SignInActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pawds)) {
            Toast.makeText(SignInActivity.this, "登录密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            showProgressView("正在登录...");
            // The button stays disabled until the poller sees a response or the request fails, so
            // a second tap cannot start a parallel login.
            login_button.setClickable(false);
            // Clearing the previous result stops the poller from acting on an earlier response
            // before this request's reply arrives.
            mResLoginbean = null;
            String json = ShowinfoMoreTool.reqLoginInfos(phone, pawds, number_sign);
            Log.i("json", "--------------login request");
            mOkhttpManagers.postAsyn(json, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    login_button.setClickable(true);
                    SignInActivity.this.hideDialogs();
                    Log.d("onFailure", "-------------" + e.getMessage());
                    // Runs on OkHttp's thread, so the poller is removed through stopPolling on the
                    // main thread; without this it would keep re-posting, since mResLoginbean
                    // stays null.
                    stopPolling(mRunnable);
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String results = response.body().string();
                    Log.d("onResponse", "-----------" + results);
                    ResLoginbean bean = null;
                    try {
                        // A body that fastjson cannot parse, or that parses to null, is routed to
                        // onFailure so the button and dialog are restored and polling stops
                        // instead of waiting forever.
                        bean = JSON.parseObject(results, ResLoginbean.class);
                    } catch (RuntimeException ex) {
                        Log.d("onResponse", "-----------" + ex.getMessage());
                    }
                    if (bean == null) {
                        onFailure(response.request(), new IOException("unparsable response"));
                        return;
                    }
                    mResLoginbean = bean;
                }
            });
            // Starts polling 300 ms later; the first check may find nothing yet and simply
            // re-post.
            mHandler.postDelayed(mRunnable, 300);
        }
    }

    // 轮询等待登录结果
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Null means no reply yet; a reply of any code re-enables the login button before the
            // code is checked.
            if (mResLoginbean != null) {
                login_button.setClickable(true);
                // A resCode of 1 counts as success; any other code shows the server's resMsg and
                // leaves the user on this screen.
                if (mResLoginbean.getResCode() == 1) {
                    Toast.makeText(SignInActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    UserInfoBean infoBean = mResLoginbean.getResList();
                    saveUserinfos(infoBean, phone, pawds, number_sign);
                    hideDialogs();
                    // ifFirst 1 opens the next screen from here; any other value hands the result
                    // back with code 2 and closes; after success it is set to 2 either way.
                    if (Entity.ifFirst == 1) {
                        Intent intent = new Intent();
                        // If the stored "isFirst" flag is already true, go straight to
                        // MainTabActivity; otherwise store true and ask for contacts access once
                        // through showGetContractDialog.
                        if (Entity.isFirstUse) {
                            intent.setClass(SignInActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Entity.sEditor.putBoolean("isFirst", true);
                            Entity.sEditor.commit();
                            showGetContractDialog(SignInActivity.this);
                        }
                    } else {
                        setResult(2);
                        instance.finish();
                    }
                    Entity.ifFirst = 2;
                } else {
                    hideDialogs();
                    Toast.makeText(SignInActivity.this, mResLoginbean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Removes any queued copy so polling ends at this result.
                mHandler.removeCallbacks(mRunnable);
            } else {
                // Re-posts itself every 300 ms until the callback stores a response or stopPolling
                // removes it.
                mHandler.postDelayed(mRunnable, 300);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only while ifFirst is 0 does Back close this screen together with
        // MainTabActivity.instance, if one exists, and consume the key; otherwise Back keeps its
        // normal behaviour.
        if (Entity.ifFirst == 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                if (MainTabActivity.instance != null) {
                    MainTabActivity.instance.finish();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Either choice starts a new screen and then finishes the activity through the static
     * instance: "不允许" opens MainTabActivity, "好" opens ContractActivity.
     */
    private void showGetContractDialog(Context context) {
        MyDialogView.Builder builder = new MyDialogView.Builder(context);
        builder.setTitle("\"好玩意Plus\"想访问您的通讯录");
        builder.setMessage("是否允许此APP访问你的通讯录？");
        builder.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(SignInActivity.this, MainTabActivity.class);
                startActivity(intent);
                dialog.dismiss();
                instance.finish();
            }
        });
        builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(SignInActivity.this, ContractActivity.class);
                startActivity(intent);
                dialog.dismiss();
                instance.finish();
            }
        });
        builder.create().show();
    }

    // 保存用户信息
    private void saveUserinfos(UserInfoBean infoBean, String phone, String pawds, String number_sign) {
        // Writes the profile returned by the server under fixed keys of the "Wa_info" preferences;
        // commit writes synchronously, so later reads by other screens see the values at once.
        Entity.sEditor.putBoolean("isLogin", true);
        Entity.sEditor.putString("nickname", infoBean.getName());
        Entity.sEditor.putString("avatar", infoBean.getAvatar());
        Entity.sEditor.putString("userId", infoBean.getId());
        Entity.sEditor.putString("province", infoBean.getProvince());
        Entity.sEditor.putString("city", infoBean.getCity());
        // The birth value is passed through TimeStringUtils.getStrTime and stored as a string, not
        // in the raw form the bean holds.
        String birth = TimeStringUtils.getStrTime(infoBean.getBirth());
        Entity.sEditor.putString("birth", birth);
        Entity.sEditor.putString("sign", infoBean.getSignature());
        Entity.sEditor.putInt("sex", infoBean.getSex());
        Entity.sEditor.putInt("score", infoBean.getIntegra());
        Entity.sEditor.putString("mobile", phone);
        // Phone, password and the number from tv_Number are the values the user typed, not values
        // from the server response.
        Entity.sEditor.putString("password", pawds);
        Entity.sEditor.putString("address", number_sign);
        // The three provider fields and is_news are stored as ints exactly as the bean returns
        // them.
        Entity.sEditor.putInt("weixin", infoBean.getWechat_openid());
        Entity.sEditor.putInt("is_qq", infoBean.getQq_openid());
        Entity.sEditor.putInt("weibo", infoBean.getWeibo_openid());
        Entity.sEditor.putInt("is_news", infoBean.getIs_news());
        Entity.sEditor.commit();
    }

    // 在主线程中停止轮询
    private void stopPolling(final Runnable poller) {
        // OkHttp callbacks run off the UI thread, so the removal is posted to mHandler and runs on
        // the same thread that re-posts the poller.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(poller);
            }
        });
    }

    /**
     * openId and flags are kept on the activity because thirdrun needs them to fill the bundle for
     * BindcountActivity when the account is not yet bound.
     */
    String openId;
    private int flags;

    // 使用第三方登录
    public void thirdLogins(String opens, int type) {
        openId = opens;
        flags = type;
        // Cleared before the request so thirdrun waits for this reply rather than an earlier login
        // result.
        mResLoginbean = null;
        showProgressView("正在登录...");
        // type follows the flags values: QQ passes 1 and Weibo passes 3 as shown here.
        String jsons = ShowinfoMoreTool.toThirdlogin(opens, type);
        Log.i("json", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                SignInActivity.this.hideDialogs();
                Log.i("onFailure", "--------------" + e.getMessage());
                stopPolling(thirdrun);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String results = response.body().string();
                Log.d("onResponse", "-----------" + results);
                mResLoginbean = JSON.parseObject(results, ResLoginbean.class);
            }
        });
        mHandler.postDelayed(thirdrun, 300);
    }

    // 轮询等待第三方登录结果，未绑定时跳转到绑定页面
    Runnable thirdrun = new Runnable() {
        @Override
        public void run() {
            // Once a reply is present the progress dialog is hidden whatever the code; resCode 1
            // means the open id is already linked to an account.
            if (mResLoginbean != null) {
                SignInActivity.this.hideDialogs();
                if (mResLoginbean.getResCode() == 1) {
                    UserInfoBean infoBean = mResLoginbean.getResList();
                    // No password sign-in to keep: null removes the saved mobile and password,
                    // so the next start does not sign in with another account's.
                    saveUserinfos(infoBean, null, null, null);
                    // Same routing as the password login, except the "isFirst" flag is only read
                    // here, and the non-first branch closes without setting a result.
                    if (Entity.ifFirst == 1) {
                        Intent intent = new Intent();
                        if (Entity.isFirstUse) {
                            intent.setClass(SignInActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            finish();
                        } else
                            showGetContractDialog(SignInActivity.this);
                    } else {
                        instance.finish();
                    }
                    Entity.ifFirst = 2;
                } else {
                    // Any code other than 1 sends the user to BindcountActivity with the open id
                    // and provider type, to link this provider to an account.
                    Entity.isBinds = 1;
                    Intent intent = new Intent();
                    intent.setClass(SignInActivity.this, BindcountActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("open_id", openId);
                    bundle.putInt("type", flags);
                    // "tags" reflects ifFirst: 0 gives "set", 1 gives "login", and any other value
                    // puts no tag in the bundle.
                    if (Entity.ifFirst == 0) {
                        bundle.putString("tags", "set");
                    } else if (Entity.ifFirst == 1) {
                        bundle.putString("tags", "login");
                    }
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
                mHandler.removeCallbacks(thirdrun);
            } else {
                mHandler.postDelayed(thirdrun, 300);
            }
        }
    };

    // 地址返回调用
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // flags decides which SDK receives the result: 1 passes it to Tencent with tIulistner, 3
        // to the Weibo SsoHandler if one was created; WeChat (2) gets nothing here.
        if (flags == 1) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tIulistner);
        } else if (flags == 3) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        // Only the address picker's OK result is read; for any other request code or a cancelled
        // result, data is not touched.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("bundle");
            tv_address.setText(bundle.getString("address"));
            tv_Number.setText(bundle.getString("phone"));
        }
    }

    TecenIUListner tIulistner;

    public void QQtoLogins() {
        // A new listener is made for each attempt and kept in a field so onActivityResult can hand
        // the same object to Tencent.onActivityResultData.
        tIulistner = new TecenIUListner();
        new Thread() {
            @Override
            public void run() {
                super.run();
                MyApplication.mTencent.login(SignInActivity.this, "all", tIulistner);
            }
        }.start();
    }

    class TecenIUListner implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Log.e("mTencent.login", "---------------login complete");
            // The success payload is cast to JSONObject and handed on to read the token, expiry
            // and open id.
            initOpenidAndToken((JSONObject) o);
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // The token is stored in the shared Tencent client and the union id lookup starts only
            // when all three values are non-empty; missing keys or a bad cast land in the empty
            // catch, and nothing more happens.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                MyApplication.mTencent.setAccessToken(token, expires);
                MyApplication.mTencent.setOpenId(openId);
                qqUnionLogin(token);
            }
        } catch (Exception e) {

        }
    }

    String unionId = null; // 用于保存QQ unionid

    // 用QQ的token获取unionid
    private void qqUnionLogin(String token) {
        showProgressView("正在登录...");
        ShowViewTool.toGetUnionidInfo(token, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                SignInActivity.this.hideDialogs();
                stopPolling(runnableUnion);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is expected to hold JSON inside parentheses; for example
                // "cb({\"unionid\":\"u1\"});" splits at "(" into "cb" and
                // "{\"unionid\":\"u1\"});", then at ")" into "{\"unionid\":\"u1\"}" and ";", and
                // the first part is parsed.
                responses = response.body().string();
                try {
                    String infos[] = responses.split("\\(");
                    infos = infos[1].split("\\)");
                    responses = infos[0];
                    JSONObject object = new JSONObject(responses);
                    unionId = object.getString("unionid");
                } catch (Exception e) {
                    e.printStackTrace();
                    // A body without parentheses or a "unionid" key ends up here and is treated as
                    // a network failure, which hides the dialog and stops runnableUnion.
                    onFailure(response.request(), new IOException(e.getMessage()));
                }
            }
        });
        // Polls every 200 ms until unionId is non-null, then hands over to thirdLogins with type
        // 1, which starts its own 300 ms poller.
        mHandler.postDelayed(runnableUnion, 200);
    }

    // 等待获取到unionid后进行第三方登录
    Runnable runnableUnion = new Runnable() {
        @Override
        public void run() {
            if (unionId != null) {
                SignInActivity.this.hideDialogs();
                thirdLogins(unionId, 1);
                mHandler.removeCallbacks(runnableUnion);
            } else
                mHandler.postDelayed(runnableUnion, 200);
        }
    };

    // 保存QQ unionid接口的返回内容
    private String responses = null;

    // 微博登录
    private SsoHandler mSsoHandler;

    public void weiboLogins() {
        // Builds the Weibo auth settings and keeps the SsoHandler in a field, because
        // onActivityResult must pass the SSO result back to this same handler.
        WeiboAuth mAuthInfo = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", //
                "https://api.weibo.com/oauth2/default.html", "all");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new WbAuthorListener());
    }

    private Oauth2AccessToken mAccessToken = null;

    class WbAuthorListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle bundle) {
            // Only a valid session leads to a server login; the Weibo uid is used as the open id
            // with type 3, and the token is stored through AccessTokenKeeper.
            mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
            if (mAccessToken.isSessionValid()) {
                String open_id = mAccessToken.getUid();
                thirdLogins(open_id, 3);
                AccessTokenKeeper.writeAccessToken(SignInActivity.this, mAccessToken);
            } else {
                String code = bundle.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the provider buttons disabled on tap, so returning from an SDK screen,
        // whether cancelled or failed, allows another attempt.
        loginWeibolayout.setClickable(true);
        loginQQlayout.setClickable(true);
        loginWechatlayout.setClickable(true);
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all three pollers so none re-posts itself or touches views after the activity is
        // destroyed.
        mHandler.removeCallbacks(thirdrun);
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(runnableUnion);
        // A newer SignInActivity may have replaced instance already; clearing it only when it is
        // this one leaves the newer screen reachable.
        if (instance == this) {
            instance = null;
        }
    }
}
