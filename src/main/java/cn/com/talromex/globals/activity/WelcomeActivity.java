/*
 * Decides where the app goes at startup: the first launch (stored launch count 0) opens
 * BootInterfaceActivity. Later launches with a saved mobile, password and address log in in the
 * background and open MainTabActivity. Otherwise, after a two-second wait, SignInActivity opens.
 * The OkHttp callback thread writes the parsed login reply into mResLoginbean, and mRunnable on
 * the main-thread Handler polls that field once a second until it is set. onDestroy cancels both
 * the poll and the wait thread so neither navigates after the activity is gone.
 */
package cn.com.talromex.globals.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.bean.UserInfoBean;
import cn.com.talromex.globals.bean.logins.ResLoginbean;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.tool.JsonParseUtils;
import cn.com.talromex.globals.tool.PermissionUtils;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 启动界面 1、第一次进入时显示新特性界面， 2、稍微停留等待 3、进入主界面
 */
public class WelcomeActivity extends Activity {
    private TextView tv_test;
    /**
     * Storage pair requested with request code 0 on API 23+ when PermissionUtils reports it
     * missing.
     */
    private String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Location pair requested together with request code 11 if either of the two is not yet
     * granted.
     */
    private String[] locat_permiss = {"android.permission.ACCESS_FINE_LOCATION","android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * These three stay empty unless the stored isLogin flag is true, and any empty one sends
     * chackChange to the delayed sign-in path.
     */
    private String phones;
    private String password;
    private String number_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        tv_test = (TextView) findViewById(R.id.tv_Test);

        AppTool.getScreenInfo(WelcomeActivity.this);
        // The preferences and editor are created once and kept in Entity, so later screens share
        // this instance instead of reopening the file.
        if(Entity.sSharedPreferences==null){
            Entity.sSharedPreferences= getSharedPreferences("Wa_info",
                    Context.MODE_PRIVATE);
            Entity.sEditor=Entity.sSharedPreferences.edit();

        }
        boolean isLogin=Entity.sSharedPreferences.getBoolean("isLogin",false);
        if(isLogin){
            phones = Entity.sSharedPreferences.getString("mobile", "");
            password = Entity.sSharedPreferences.getString("password", "");
            number_sign = Entity.sSharedPreferences.getString("address", "");
        }else{
            phones="";
            password="";
            number_sign="";
        }


        // Requests are only issued on API 23+ and do not wait for an answer; the navigation below
        // runs whatever the user decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.checkReadinfopermission(this)) {
                requestPermissions(permissions, 0);
            }
            if (!PermissionUtils.checkPermissions(this)) {
                requestPermissions((new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,Manifest.permission.RECORD_AUDIO}), 1);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                WelcomeActivity.this.requestPermissions(locat_permiss, 11);
            }
        }
        // A separate "count" file tracks how many times this screen has been created; 0 means the
        // app has never started before.
        SharedPreferences preferences = getSharedPreferences("count",
                MODE_PRIVATE);
        int count = preferences.getInt("count", 0);
        // The first launch opens BootInterfaceActivity and skips the login check entirely.
        if (count == 0) {
            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, BootInterfaceActivity.class);
            startActivity(intent);
            finish();
        } else {
            chackChange();
        }
        // 存入次数
        SharedPreferences.Editor editor = preferences.edit();
        // The counter is incremented on every launch, including the first, so e.g. the first run
        // stores 1 and the next run takes the else branch.
        editor.putInt("count", ++count);
        editor.commit();
    }

    /**
     * All three saved values must be non-empty for the automatic login; one blank value is enough
     * to fall back to the sign-in screen.
     */
    private void chackChange() {
        if(TextUtils.isEmpty(phones)||TextUtils.isEmpty(password)||TextUtils.isEmpty(number_sign)){
            mThread.start();
        }else{
            fastLogin();
        }
    }

    /**
     * Waits 2000 ms off the main thread before opening sign-in; an interrupt from onDestroy makes
     * it return without navigating.
     */
    Thread mThread = new Thread() {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            statLogin();
        }
    };
    private void statLogin() {
        Entity.ifFirst=1;
        Intent intent=new Intent();
        intent.setClass(WelcomeActivity.this,SignInActivity.class);
        startActivity(intent);
        finish();
    }
    /*******************************************************
     * Description:快捷登录
     * Retruns: void
     *******************************************************/

    private void fastLogin() {
        OkhttpManagers okhttpManagers = OkhttpManagers.getInstance();
        String json = ShowinfoMoreTool.reqLoginInfos(phones,password,number_sign);
        Log.i("json", "--------------fastLogin");
        // OkHttp delivers both callbacks on a background thread, not the main thread. A network
        // failure, or a body that does not parse into a bean, goes straight to the sign-in screen.
        okhttpManagers.postAsyn(json, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                statLogin();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String results = response.body().string();
                Log.d("onResponse", "-----------" + results);
                //返回结果进行解析
                ResLoginbean bean = null;
                try {
                    // A RuntimeException from parsing is only logged, which leaves bean null and
                    // takes the sign-in branch below.
                    bean = JsonParseUtils.parseJsonObject(results, ResLoginbean.class);
                } catch (RuntimeException e) {
                    Log.d("onResponse", "-----------" + e.getMessage());
                }
                if (bean == null) {
                    statLogin();
                    return;
                }
                mResLoginbean = bean;
            }
        });
        // The first poll fires one second after the request is queued, whether or not a reply has
        // arrived.
        mHandler.postDelayed(mRunnable,1000);
    }
    Handler mHandler =new Handler();
    /**
     * Handoff between the callback thread and mRunnable; it stays null until a reply has parsed.
     */
    ResLoginbean mResLoginbean=null;
    Runnable mRunnable =new Runnable() {
        @Override
        public void run() {
            // While no reply has parsed, the runnable re-posts itself every 1000 ms. Once one
            // arrives, resCode 1 saves the user info and opens MainTabActivity, and any other code
            // shows the server's message and opens sign-in.
            if(mResLoginbean!=null){
                if(mResLoginbean.getResCode() == 1){
                    Entity.isNetworkConnect=true;
                    UserInfoBean infoBean=mResLoginbean.getResList();
                    ShowinfoMoreTool.saveUserinfos(infoBean,phones,password,number_sign);
                    Intent intent=new Intent();
                    intent.setClass(WelcomeActivity.this,MainTabActivity.class);
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                }else{
                    Toast.makeText(WelcomeActivity.this, mResLoginbean.getResMsg(), Toast.LENGTH_SHORT).show();
                    statLogin();
                }
                mHandler.removeCallbacks(mRunnable);
            }else{
                mHandler.postDelayed(mRunnable,1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the reply poll, and interrupting the thread ends its sleep
        // early.
        mHandler.removeCallbacks(mRunnable);
        mThread.interrupt();
    }
}
