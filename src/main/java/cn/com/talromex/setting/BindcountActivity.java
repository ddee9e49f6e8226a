/*
 * Links an external account, given by the open_id, type and tags in the launching intent's bundle,
 * to a phone number and password. First the user asks for a code: getCheckCode posts a request,
 * and the codeRuns poller, run on the main thread through mHandler, waits for the OkHttp callback
 * to fill mResRegisterBean and keeps the returned sessionid. summit then posts the bind request
 * with that sessionid, and mRunnable polls for mResLoginbean, saves the user info and routes on by
 * tags. The success callbacks only store parsed replies in fields, the pollers act on them, and
 * onDestroy removes any pending poll.
 */
package cn.com.talromex.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ContractActivity;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.activity.SignInActivity;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.bean.ReqBindCodeBean;
import cn.com.talromex.globals.bean.ResRegisterBean;
import cn.com.talromex.globals.bean.UserInfoBean;
import cn.com.talromex.globals.bean.logins.ResLoginbean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.CountTimerUtil;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.setting.bean.ReqToBindcountBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class BindcountActivity extends BaseActivity {

    private TextView tv_getcode;
    private EditText edtphone;
    private EditText editcode;
    private EditText edtpwd;
    private OkhttpManagers mOkhttpManagers;
    private String codes;
    String phone;
    String pswd;
    /**
     * Filled from the password field in summit, the same text as pswd, and passed to
     * ShowinfoMoreTool.saveUserinfos after a successful bind.
     */
    String number_sign_address;
    /**
     * Set from resList by codeRuns after a code request succeeds; until then it stays null, and
     * summit sends whatever it holds.
     */
    private String sessionid = null;
    private String open_id;
    private int types;
    /**
     * Caller marker from the bundle; mRunnable only navigates for the values "login" and "set".
     */
    private String tags;
    private CountTimerUtil mCountTimerUtil;
    /**
     * Set in initView so other screens can reach the live instance. It is cleared in onDestroy.
     */
    public static BindcountActivity instance = null;

    @Override
    protected void initView() {
        super.initView();
        instance = this;
        // The launching intent must carry a Bundle under "bundle", since open_id, type and tags
        // are read from it directly.
        Bundle bundle = getIntent().getBundleExtra("bundle");

        open_id = bundle.getString("open_id");
        types = bundle.getInt("type");
        tags = bundle.getString("tags");

        setPagetitle("用户绑定");
        setRighttitle("完成");
        setPageView(R.layout.activity_user_bind);

        edtphone = (EditText) findViewById(R.id.userbindPhone);
        edtpwd = (EditText) findViewById(R.id.userbindPaswd);
        tv_getcode = (TextView) findViewById(R.id.userbindGetcode);
        tv_getcode.setOnClickListener(this);
        editcode = (EditText) findViewById(R.id.userbindCodetxt);
        // One helper serves every request; getCheckCode starts it before each code request is
        // sent.
        mCountTimerUtil = new CountTimerUtil(120000, 1000, tv_getcode);
    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        // Opens the shared "Wa_info" preferences if no other screen has done so yet; isFirstUse is
        // false when the "isFirst" key is absent.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
        }
        Entity.isFirstUse = Entity.sSharedPreferences.getBoolean("isFirst", false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 获取验证码
            case R.id.userbindGetcode:
                // Both actions require Entity.isNetworkConnect; without it only a toast appears
                // and nothing is sent.
                if (Entity.isNetworkConnect) {
                    getCheckCode();
                } else {
                    Toast.makeText(this, "当前网络不给力！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.header_right:
                if (Entity.isNetworkConnect) {
                    summit();
                } else {
                    Toast.makeText(this, "当前网络不给力！", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Checks phone, code and password in that order and stops at the first empty one with a toast.
     * When all three are filled it shows a progress view and disables the header button so a
     * second tap cannot send again. It then posts the bind request, whose reply mRunnable picks
     * up.
     */
    private void summit() {
        codes = editcode.getText().toString();
        phone = edtphone.getText().toString();
        pswd = edtpwd.getText().toString();
        number_sign_address = edtpwd.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(codes)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(pswd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();

        } else {
            showProgressView("正在绑定账号");
            header_right.setClickable(false);
            ReqToBindcountBean toBindcountBean = new ReqToBindcountBean();
            toBindcountBean.setCode(Code.CODE_1067);
            toBindcountBean.setCheckCode(codes);
            toBindcountBean.setSessionId(sessionid);
            toBindcountBean.setPassword(pswd);
            toBindcountBean.setOpenId(open_id);
            toBindcountBean.setType(types);
            String jsons = JSON.toJSONString(toBindcountBean);
            // drop any earlier result so the poller waits for this request's answer
            mResLoginbean = null;
            mOkhttpManagers.postAsyn(jsons, new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    // Failure undoes the button and progress state here, because mResLoginbean
                    // stays null and the poller's cleanup branch is not reached.
                    header_right.setClickable(true);
                    hideDialogs();
                    Log.e("onFailure", "---------------" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String ss = response.body().string();
                    Log.e("onResponse", "---------------" + ss);
                    mResLoginbean = JSON.parseObject(ss, ResLoginbean.class);

                }
            });
            // The first check comes 300 ms after the post; mRunnable reposts itself while the
            // field is still null.
            mHandler.postDelayed(mRunnable, 300);
        }

    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // An empty phone number skips both the countdown and the request; otherwise the countdown
        // starts before the request is sent.
        phone = edtphone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            mCountTimerUtil.start();
            ReqBindCodeBean reqBindCodeBean = new ReqBindCodeBean();
            reqBindCodeBean.setCode(Code.CODE_1085);
            reqBindCodeBean.setMobile(phone);
            String jsons = JSON.toJSONString(reqBindCodeBean);
            Log.e("jsons", "---------------" + jsons);
            // drop any earlier result so the poller waits for this request's answer
            mResRegisterBean = null;
            // Reset so that a failure from an earlier attempt does not end this poll at once.
            mCodeFailed = false;
            mOkhttpManagers.postAsyn(jsons, new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("onFailure", "---------------" + e.getMessage());
                    mCodeFailed = true;
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String ss = response.body().string();
                    Log.e("onResponse", "---------------" + ss);
                    mResRegisterBean = JSON.parseObject(ss, ResRegisterBean.class);

                }
            });
            mHandler.postDelayed(codeRuns, 100);
        }

    }

    ResRegisterBean mResRegisterBean = null;
    /**
     * Written on the OkHttp thread and read by codeRuns on the main thread, hence volatile.
     */
    private volatile boolean mCodeFailed = false;
    /**
     * Checks every 100 ms. A reply with resCode 1 shows the server message and keeps resList as
     * sessionid, and any other code shows a send-failure toast. A transport failure shows the same
     * toast. In those cases it does not repost, so polling stops.
     */
    Runnable codeRuns = new Runnable() {

        @Override
        public void run() {
            if (mResRegisterBean != null) {

                if (mResRegisterBean.getResCode() == 1) {
                    Toast.makeText(BindcountActivity.this, mResRegisterBean.getResMsg(), Toast.LENGTH_SHORT).show();
                    sessionid = mResRegisterBean.getResList();
                } else {
                    Toast.makeText(BindcountActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
                // Also removes a queued copy left by a second get-code tap made while this poll
                // was running.
                mHandler.removeCallbacks(codeRuns);

            } else if (mCodeFailed) {
                Toast.makeText(BindcountActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
            } else {
                mHandler.postDelayed(codeRuns, 100);
            }

        }
    };

    ResLoginbean mResLoginbean = null;
    Handler mHandler = new Handler();
    /**
     * Checks every 300 ms for the bind reply. On resCode 1 it stores the returned user info with
     * the phone and password, then routes by tags; any other code shows the server message.
     * Entity.ifFirst becomes 2 after every successful bind, whatever tags holds.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (mResLoginbean != null) {
                hideDialogs();
                header_right.setClickable(true);
                if (mResLoginbean.getResCode() == 1) {
                    UserInfoBean infoBean = mResLoginbean.getResList();
                    ShowinfoMoreTool.saveUserinfos(infoBean, phone, pswd, number_sign_address);
                    /**
                     * 判断是登录界面过来的 还是设置界面过来的
                     */
                    if (tags.equals("login")) {
                        Intent intent = new Intent();
                        // Example: on a device without an "isFirst" key, initData read false, so
                        // the first bind writes true and asks about contacts. A later bind reads
                        // true and goes straight to MainTabActivity.
                        if (Entity.isFirstUse) {
                            intent.setClass(BindcountActivity.this, MainTabActivity.class);
                            startActivity(intent);
                            // SignInActivity.instance must be live here, as it is finished
                            // directly together with this screen.
                            SignInActivity.instance.finish();
                            finish();
                        } else {
                            Entity.sEditor.putBoolean("isFirst", true);
                            Entity.sEditor.commit();
                            showGetContractDialog();
                        }
                    } else if (tags.equals("set")) {

                        // The "set" path finishes the sign-in screen and this one without starting
                        // a new screen.
                        SignInActivity.instance.finish();
                        finish();
                    }
                    Entity.ifFirst = 2;
                } else {
                    Toast.makeText(BindcountActivity.this, mResLoginbean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(mRunnable);

            } else {
                mHandler.postDelayed(mRunnable, 300);
            }

        }
    };

    /**
     * Asks whether the app may read the contacts. Declining opens MainTabActivity; accepting opens
     * ContractActivity and writes isFirst true once more. Either way this screen and the sign-in
     * screen are finished.
     */
    private void showGetContractDialog() {
        new MyDialogView.Builder(this).setTitle("\"好玩意+\"想访问您的通讯录").setMessage("是否允许此APP访问你的通讯录？")
                .setNegativeButton("不允许", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        dialog.dismiss();
                        intent.setClass(BindcountActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        finish();
                        SignInActivity.instance.finish();

                    }
                }).setPositiveButton("好", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        dialog.dismiss();
                        intent.setClass(BindcountActivity.this, ContractActivity.class);
                        Entity.sEditor.putBoolean("isFirst", true);
                        Entity.sEditor.commit();
                        startActivity(intent);
                        finish();
                        SignInActivity.instance.finish();
                    }
                }).create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(codeRuns);
        // Clears the static only while it still points at this instance, so a newer
        // BindcountActivity that has already set it keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
}
