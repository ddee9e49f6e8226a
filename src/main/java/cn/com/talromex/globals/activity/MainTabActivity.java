package cn.com.talromex.globals.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.bean.ResponVersionbean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.tool.ExpressionConvertUtil;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.goods.GoodsFragment;
import cn.com.talromex.homes.HomeFragment;
import cn.com.talromex.message.MessageFragment;
import cn.com.talromex.message.beans.MessageAllinfoBean;
import cn.com.talromex.mines.MineFragment;
import cn.com.talromex.welfare.WelfareFragment;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.wxop.stat.StatService;

import java.io.IOException;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
    private long exitTime = 0;

    private ImageView
            tab_icon_comunity;
    private TextView
            tab_texthome;
    private LinearLayout
            tab_community;
    private ImageView
            tab_icon_message;
    private TextView
            tab_textmessage;
    private LinearLayout
            tab_message;
    private ImageView
            tab_icon_goods;
    private TextView
            tab_textgoods;
    private LinearLayout
            tab_goods;
    private ImageView
            tab_icon_welfare;
    private TextView
            tab_textwelfare;
    private LinearLayout
            tab_welfare;
    private ImageView
            tab_icon_mine;
    private TextView
            tab_textmine;
    private LinearLayout
            tab_mine;

    // 定义Fragment的变量；
    private HomeFragment mHomeFragment;
    private GoodsFragment mGoodsFragment;
    private MineFragment mMineFragment;
    private WelfareFragment mWelfareFragment;
    private MessageFragment mMessageFragment;

    private String curFragmentTag = "";// 当前显示的Fragment的Tag

    private FragmentManager mFragmentManager;

    private FragmentTransaction ftransaction;
    private OkhttpManagers mOkhttpManagers;


    public static MainTabActivity instance = null;

     Thread mThread = new Thread(new Runnable() {
         @Override
         public void run() {
             try {
                 ExpressionConvertUtil.getInstace().getFileText(getApplication());
             } catch (IOException e) {
                 e.printStackTrace();
             }
         }
     });

    Handler mHandler = new Handler(){
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    //首页按钮选中状态
                    changeTabviews(1,tab_icon_comunity,tab_texthome,tab_community, R.mipmap.icon_community_none);
                    changeTabviews(0,tab_icon_goods,tab_textgoods,tab_goods, R.mipmap.icon_gift);
                    changeTabviews(0,tab_icon_message,tab_textmessage,tab_message, R.mipmap.icon_message);
                    changeTabviews(0,tab_icon_welfare,tab_textwelfare,tab_welfare, R.mipmap.icon_welfare);
                    changeTabviews(0,tab_icon_mine,tab_textmine,tab_mine, R.mipmap.icon_mine);

                    getInfodata();

                    break;
                case 1:
                    changeTabviews(0,tab_icon_comunity,tab_texthome,tab_community, R.mipmap.icon_community);
                    changeTabviews(0,tab_icon_goods,tab_textgoods,tab_goods, R.mipmap.icon_gift);
                    changeTabviews(1,tab_icon_message,tab_textmessage,tab_message, R.mipmap.icon_message_none);
                    changeTabviews(0,tab_icon_welfare,tab_textwelfare,tab_welfare, R.mipmap.icon_welfare);
                    changeTabviews(0,tab_icon_mine,tab_textmine,tab_mine, R.mipmap.icon_mine);

                    break;
                case 2:
                    changeTabviews(0,tab_icon_comunity,tab_texthome,tab_community, R.mipmap.icon_community);
                    changeTabviews(1,tab_icon_goods,tab_textgoods,tab_goods, R.mipmap.icon_gift_none);
                    changeTabviews(0,tab_icon_message,tab_textmessage,tab_message, R.mipmap.icon_message);
                    changeTabviews(0,tab_icon_welfare,tab_textwelfare,tab_welfare, R.mipmap.icon_welfare);
                    changeTabviews(0,tab_icon_mine,tab_textmine,tab_mine, R.mipmap.icon_mine);

                    break;
                case 3:
                    changeTabviews(0,tab_icon_comunity,tab_texthome,tab_community, R.mipmap.icon_community);
                    changeTabviews(0,tab_icon_goods,tab_textgoods,tab_goods, R.mipmap.icon_gift);
                    changeTabviews(0,tab_icon_message,tab_textmessage,tab_message, R.mipmap.icon_message);
                    changeTabviews(1,tab_icon_welfare,tab_textwelfare,tab_welfare, R.mipmap.icon_welfare_none);
                    changeTabviews(0,tab_icon_mine,tab_textmine,tab_mine, R.mipmap.icon_mine);

                    break;
                case 4:
                    changeTabviews(0,tab_icon_comunity,tab_texthome,tab_community, R.mipmap.icon_community);
                    changeTabviews(0,tab_icon_goods,tab_textgoods,tab_goods, R.mipmap.icon_gift);
                    changeTabviews(0,tab_icon_message,tab_textmessage,tab_message, R.mipmap.icon_message);
                    changeTabviews(0,tab_icon_welfare,tab_textwelfare,tab_welfare, R.mipmap.icon_welfare);
                    changeTabviews(1,tab_icon_mine,tab_textmine,tab_mine, R.mipmap.icon_mine_no);

                    break;
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppTool.changeTitleBagd(this);
        instance = this;
        setContentView(R.layout.activity_maintab);

        // 初始化控件
         initView();
         initData();

        if (savedInstanceState == null) {
            getFirstfragmewnt();
        }

    }

    public void initView(){
        tab_icon_comunity = (ImageView) findViewById(R.id.tab_icon_comunity);
        tab_texthome = (TextView) findViewById(R.id.tab_texthome);
        tab_community = (LinearLayout) findViewById(R.id.tab_community);
        tab_community.setOnClickListener(this);

        tab_icon_message = (ImageView) findViewById(R.id.tab_icon_message);
        tab_textmessage = (TextView) findViewById(R.id.tab_textmessage);
        tab_message = (LinearLayout) findViewById(R.id.tab_message);
        tab_message.setOnClickListener(this);
        tv_message_bv = (TextView) findViewById(R.id.tv_message_bv);
        ll_badgeView = (LinearLayout) findViewById(R.id.ll_badgeView);

        tab_icon_goods = (ImageView) findViewById(R.id.tab_icon_goods);
        tab_textgoods = (TextView) findViewById(R.id.tab_textgoods);
        tab_goods = (LinearLayout) findViewById(R.id.tab_goods);
        tab_goods.setOnClickListener(this);

        tab_icon_welfare = (ImageView) findViewById(R.id.tab_icon_welfare);
        tab_textwelfare = (TextView) findViewById(R.id.tab_textwelfare);
        tab_welfare = (LinearLayout) findViewById(R.id.tab_welfare);
        tab_welfare.setOnClickListener(this);

        tab_icon_mine = (ImageView) findViewById(R.id.tab_icon_mine);
        tab_textmine = (TextView) findViewById(R.id.tab_textmine);
        tab_mine = (LinearLayout) findViewById(R.id.tab_mine);
        tab_mine.setOnClickListener(this);

        mOkhttpManagers = OkhttpManagers.getInstance();

    }

    private MyNetworkBroadcast mMyNetworkBroadcast;
    private void initData() {
        mMyNetworkBroadcast = new MyNetworkBroadcast();
        IntentFilter fliter = new IntentFilter();
        fliter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mMyNetworkBroadcast, fliter);


        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info",
                    Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }


        mFragmentManager = getSupportFragmentManager();
        mThread.start();
        if (Entity.isNetworkConnect){
            getInfodata();
            checkApkVersion();
        }

    }

    private void getFirstfragmewnt() {
        mHandler.sendEmptyMessage(0);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        mHomeFragment = new HomeFragment();
        fragmentTransaction.replace(R.id.tab_fragment_content, mHomeFragment);
        curFragmentTag = "homeFragment";
        fragmentTransaction.commit();
    }

    private TextView tv_message_bv;
    private LinearLayout ll_badgeView;

    private void hideAllFragments(FragmentTransaction ft) {
        if (mHomeFragment != null) {
            ft.hide(mHomeFragment);
        }
        if (mGoodsFragment != null) {
            ft.hide(mGoodsFragment);
        }
        if (mMineFragment != null) {
            ft.hide(mMineFragment);
        }
        if (mWelfareFragment != null) {
            ft.hide(mWelfareFragment);
        }
        if (mMessageFragment != null) {
            ft.hide(mMessageFragment);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);
        switch (v.getId()) {
            case R.id.tab_community:
                // Home
                mHandler.sendEmptyMessage(0);
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.tab_fragment_content,
                            mHomeFragment, "homeFragment");
                } else {
                    fragmentTransaction.show(mHomeFragment);
                }
                curFragmentTag = "homeFragment";
                fragmentTransaction.commit();
                getInfodata();

                break;
            case R.id.tab_welfare:
                mHandler.sendEmptyMessage(3);
                if (mWelfareFragment == null) {
                    mWelfareFragment = new WelfareFragment();
                    fragmentTransaction.add(R.id.tab_fragment_content,
                            mWelfareFragment, "welfareFragment");
                } else {
                    fragmentTransaction.show(mWelfareFragment);
                }
                curFragmentTag = "welfareFragment";
                fragmentTransaction.commit();
                getInfodata();

                break;
            case R.id.tab_goods:
                mHandler.sendEmptyMessage(2);
                if (mGoodsFragment == null) {
                    mGoodsFragment = new GoodsFragment();
                    fragmentTransaction.add(R.id.tab_fragment_content,
                            mGoodsFragment, "goodsFragment");
                } else {
                    fragmentTransaction.show(mGoodsFragment);
                }
                curFragmentTag = "goodsFragment";
                fragmentTransaction.commit();
                getInfodata();

                break;
            case R.id.tab_message:
                // 每次都新建消息页
                mHandler.sendEmptyMessage(1);
                mMessageFragment = new MessageFragment();
                fragmentTransaction.add(R.id.tab_fragment_content,
                        mMessageFragment, "messageFragment");
                curFragmentTag = "messageFragment";
                fragmentTransaction.commit();
                getInfodata();
                break;
            case R.id.tab_mine:
                mHandler.sendEmptyMessage(4);
                if (mMineFragment == null) {
                    mMineFragment = new MineFragment();
                    fragmentTransaction.add(R.id.tab_fragment_content,
                            mMineFragment, "mineFragment");
                } else {
                    fragmentTransaction.show(mMineFragment);
                    mMineFragment.getPersonrelateInfo();
                }
                curFragmentTag = "mineFragment";
                fragmentTransaction.commit();
                getInfodata();

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (curFragmentTag.equals("homeFragment")) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "点击两次返回键即可退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            } else {
                FragmentTransaction fragmentTransaction = mFragmentManager
                        .beginTransaction();
                hideAllFragments(fragmentTransaction);

                mHandler.sendEmptyMessage(0);
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.tab_fragment_content,
                            mHomeFragment, "homeFragment");
                } else {
                    fragmentTransaction.show(mHomeFragment);
                }
                curFragmentTag = "homeFragment";
                fragmentTransaction.commit();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }



    private void checkApkVersion() {

        String reqjsons = ShowinfoMoreTool.checkApkVersion(this);
        Log.e("reqjsons", "--------------" + reqjsons);
        OkhttpManagers okhttpManagers = OkhttpManagers.getInstance();
        okhttpManagers.postAsyn(reqjsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resul = response.body().string();
                mResponVersionbean = JSON.parseObject(resul,ResponVersionbean.class);

            }
        });

        checkHandle.postDelayed(mRunnable,200);
    }
    ResponVersionbean mResponVersionbean = null;

    Handler checkHandle = new Handler();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if (mResponVersionbean!=null){

                int version_type = 0;
                if (mResponVersionbean.getResCode() == 1){
                    version_type = 1;
                    ResponVersionbean versionbean = mResponVersionbean.getResList();

                    Entity.sEditor.putString("apk_sonwurl",versionbean.getDown_url());
                    showDialogs(versionbean.getDescribe().trim(),versionbean.getDown_url());
                }else {
                    version_type = 0;
                    Entity.sEditor.putString("apk_sonwurl","");
                }
                Entity.sEditor.putInt("versionType",version_type);
                Entity.sEditor.commit();

                checkHandle.removeCallbacks(mRunnable);
            }else {
                checkHandle.postDelayed(mRunnable,200);
            }

        }
    };
    private void showDialogs(String message, final String urls){

        new MyDialogView.Builder(MainTabActivity.this)
                .setTitle("版本升级")
                .setMessage(message)
                .setTextSize(16)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppTool.downloadApk(MainTabActivity.this,urls);

                    }
                })
                .create().show();


    }

    private void changeTabviews(int flag, ImageView iv, TextView tv, LinearLayout layout, int image) {

        iv.setBackgroundResource(image);
        if (flag == 1) {
            tv.setTextColor(Color.parseColor("#ffffff"));
            layout.setBackgroundColor(Color.parseColor("#ff9900"));
        } else {
            tv.setTextColor(Color.parseColor("#999999"));
            layout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        com.baidu.mobstat.StatService.onPause(this);//百度统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        com.baidu.mobstat.StatService.onResume(this);//百度统计
    }

    MessageAllinfoBean mMessageAllinfoBean;

    private void getInfodata() {

        mMessageAllinfoBean = null;
        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        userinfoBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        userinfoBean.setCode(Code.CODE_1072);
        String jsons = JSON.toJSONString(userinfoBean);
        Log.e("ewjqowieqwe", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure","-------------"+e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resul = response.body().string();
                Log.d("onResponse","-------------"+resul);
                mMessageAllinfoBean = JSON.parseObject(resul,MessageAllinfoBean.class);

            }
        });

        mHandler.postDelayed(mInfodata,200);

    }
    Runnable mInfodata = new Runnable() {
        @Override
        public void run() {

            if (mMessageAllinfoBean!=null){
                if (mMessageAllinfoBean.getResCode() == 1){
                        MessageAllinfoBean allinfoBean = mMessageAllinfoBean.getResList();

                        if (allinfoBean.getChat() > 0 || allinfoBean.getPraise() >0 || allinfoBean.getRelated() > 0 || allinfoBean.getSystem() > 0){
                            int s = allinfoBean.getChat()+allinfoBean.getPraise()+allinfoBean.getRelated()+allinfoBean.getSystem();
                            tv_message_bv.setText(""+s);
                            tv_message_bv.setVisibility(View.VISIBLE);
                        }else {
                            tv_message_bv.setVisibility(View.GONE);
                        }

                }

                mHandler.removeCallbacks(mInfodata);
            }else {
                mHandler.postDelayed(mInfodata,200);
            }

        }
    };

    public void gotoHomeFragment(){
        if (curFragmentTag.equals("mineFragment")){

            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            hideAllFragments(fragmentTransaction);

            mHandler.sendEmptyMessage(0);

            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
                fragmentTransaction.add(R.id.tab_fragment_content,
                        mHomeFragment, "homeFragment");
                mHomeFragment.getonFooterRefresh();
            } else {
                fragmentTransaction.show(mHomeFragment);
                mHomeFragment.getonFooterRefresh();
            }
            curFragmentTag = "homeFragment";

            fragmentTransaction.commitAllowingStateLoss();
        }


    }
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getInfodata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mMyNetworkBroadcast);
        checkHandle.removeCallbacks(mRunnable);

    }

    class MyNetworkBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            //需要先获取连接的管理者，然后去获取里面的参数
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取管理者里面的内容
            NetworkInfo gprs = manager.getActiveNetworkInfo();

            if (gprs != null && gprs.isConnected()){
                // 表示连接上网络
                Entity.isNetworkConnect =true;
            }else {

                Entity.isNetworkConnect = false;
            }
        }
    }
}
