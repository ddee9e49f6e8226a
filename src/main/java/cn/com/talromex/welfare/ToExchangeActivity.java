/*
 * Shows a confirm-exchange screen for one gift and submits the exchange for the user id held in
 * shared preferences. The gift id arrives as the "gid" extra. Both network calls follow the same
 * pattern: clear a result field, post the JSON request through OkhttpManagers, let the OkHttp
 * callback store the parsed reply, then poll that field from the main-thread Handler until it is
 * set and update the views. The shipping address comes either from the first load or from the
 * address picker's result. adress_id must be set before toExchange will submit. A successful
 * exchange sets static ifChanged flags on WelfareDetailActivity and WelfareFragment, then leads to
 * the exchange record list.
 */
package cn.com.talromex.welfare;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.goods.ChooseAddresActivity;
import cn.com.talromex.goods.SettlementActivity;
import cn.com.talromex.mines.IncreaseAdressActivity;
import cn.com.talromex.welfare.beans.AddressInfobean;
import cn.com.talromex.welfare.beans.exchange.WelExchangeInfobean;
import cn.com.talromex.welfare.beans.makeexchage.ReqGoToexchange;
import cn.com.talromex.welfare.beans.makeexchage.ReqToexchgInfoBean;
import cn.com.talromex.welfare.beans.makeexchage.RespToexchgInfoBean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 类描述：确认兑换页面
 *    包含选择和新建地址兑换
 */
public class ToExchangeActivity extends BaseActivity {
    private LinearLayout layout_adress;
    private String user_id;
    private String gift_id;
    //地址相关
    private RelativeLayout relayitem,relat_addres;
    private TextView tv_receiv,tv_recphone,tv_address,tv_defaulse;
    private ImageView iv_goodimage;
    private TextView tv_goodtitle,tv_goodnum,tv_scores,btnExchange;

    /**
     * Gift details from the load reply; mRunnable reads them to fill the goods area.
     */
    private WelExchangeInfobean mDetailinfoBean;
    /**
     * Address from the load reply, or null when the user has none; onClick uses it to choose
     * between picking an existing address and creating a new one.
     */
    private AddressInfobean places;//界面兑换地址
    /**
     * Id of the address the exchange will ship to, set from the loaded address or from the
     * picker's result; while it is empty, toExchange shows a prompt instead of submitting.
     */
    private String adress_id;//每个地址的ID
    private OkhttpManagers mOkhttpManagers;
    //图片加载
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    @Override
    protected void initView() {
        super.initView();
        // The gift id is sent as convertId when loading and as giftId when submitting.
        gift_id=getIntent().getStringExtra("gid");
        setPagetitle("兑换商品");
        setPageView(R.layout.activity_toexchange);
        tv_receiv=(TextView) findViewById(R.id.addressitemName);
        tv_recphone=(TextView) findViewById(R.id.addressitemPhone);
        tv_address=(TextView) findViewById(R.id.addressitemDetail);
        tv_defaulse=(TextView) findViewById(R.id.addressitemDefault);
        // The default-address tag starts hidden and is shown only when the chosen address is
        // marked as default.
        tv_defaulse.setVisibility(View.GONE);
        relayitem=(RelativeLayout) findViewById(R.id.addressItemrelay);
        iv_goodimage=(ImageView) findViewById(R.id.toexchangeImage);
        tv_goodtitle=(TextView) findViewById(R.id.toexchangeTiles);
        tv_goodnum=(TextView) findViewById(R.id.toexchangeGoodsnum);
        tv_scores=(TextView) findViewById(R.id.toexchangeScores);
        btnExchange=(TextView) findViewById(R.id.toexchanfeButton);
        btnExchange.setOnClickListener(this);
        relat_addres=(RelativeLayout) findViewById(R.id.toexchangeNoplace);
        layout_adress=(LinearLayout) findViewById(R.id.toexchangeAddress);
        layout_adress.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();
        // Creates the shared preferences handle if it is not yet set, so the user id can be read;
        // a missing userId yields an empty string.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
        }
        user_id = Entity.sSharedPreferences.getString("userId", "");

        //初始化页面图片加载相关
        mImageLoader = ImageUtils.getImgLoader(this);
        mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
        mOkhttpManagers=OkhttpManagers.getInstance();
        // Without a connection no request is made here, and the goods and address areas stay
        // unfilled.
        if (Entity.isNetworkConnect){
           getDatainfos();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.toexchangeAddress://添加地址
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // With an address already shown, the picker is opened for a result that
                // onActivityResult handles; otherwise the add-address screen is opened with flags
                // 1 and tags "settle", and no result is awaited.
                if (places!=null){
                    intent.setClass(this,ChooseAddresActivity.class);
                    startActivityForResult(intent,1);
                }else {
                    intent.setClass(this, IncreaseAdressActivity.class);
                    bundle.putInt("flags", 1);
                    bundle.putString("tags", "settle");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }

                break;
            case R.id.toexchanfeButton:
                //确认兑换
                if (Entity.isNetworkConnect){
                    toExchange();
                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads address and gift data once when SettlementActivity.addPlaceinfo is 1, resetting
        // it first so later resumes do not reload again.
        if (SettlementActivity.addPlaceinfo == 1) {
            SettlementActivity.addPlaceinfo = 0;
            getDatainfos();
        }
    }


    /**
     * 功    能： 跳转回调，显示所选地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result carrying data is treated as an address
        // choice; the bundle keys address, name, phone, places and if_default fill adress_id and
        // the address row.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle=data.getBundleExtra("bundle");
            adress_id=bundle.getString("address");
            relayitem.setVisibility(View.VISIBLE);
            relat_addres.setVisibility(View.GONE);
            tv_receiv.setText(bundle.getString("name"));
            tv_recphone.setText(bundle.getString("phone"));
            tv_address.setText(bundle.getString("places"));
            // if_default falls back to 0 when absent, so the tag stays hidden.
            if (bundle.getInt("if_default",0)==1){
                tv_defaulse.setVisibility(View.VISIBLE);
            }else {
                tv_defaulse.setVisibility(View.GONE);
            }

        }
    }
    /**
     * 获取网络数据(地址，兑换商品信息)
     */
    private void getDatainfos() {
        showProgressView("正在加载...");
        // Clearing the stored reply first keeps mRunnable from acting on a reply left by an
        // earlier load.
        mRespToexchangeBean=null;
        ReqToexchgInfoBean reqToexchangeBean=new ReqToexchgInfoBean();
        reqToexchangeBean.setCode(Code.CODE_1039);
        reqToexchangeBean.setConvertId(gift_id);
        reqToexchangeBean.setUserId(user_id);
        String jsons= JSON.toJSONString(reqToexchangeBean);
        Log.e("jsosn","--------------"+jsons);
        // OkHttp calls back off the main thread, so the callback only stores the parsed result or
        // posts to mHandler, and views are touched on the main thread.
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure","--------------"+e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mRunnable);
                        hideDialogs();
                        Toast.makeText(ToExchangeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resul=response.body().string();
                Log.e("onResponse","--------------"+resul);
                RespToexchgInfoBean bean=null;
                // Unparseable JSON, like a null parse result, is routed to onFailure, so the poll
                // is removed and the failure toast is shown instead of the poll repeating.
                try {
                    bean=JSON.parseObject(resul, RespToexchgInfoBean.class);
                } catch (RuntimeException ex) {
                    bean=null;
                }
                if (bean==null){
                    onFailure(response.request(), new IOException("invalid response"));
                }else {
                    mRespToexchangeBean=bean;
                }
            }
        });
        // Starts the 200 ms poll, which reschedules itself until the callback stores a reply or
        // onFailure removes it.
        mHandler.postDelayed(mRunnable,200);
    }
    RespToexchgInfoBean mRespToexchangeBean=null;

    /**
     * 功    能：获取地址信息，请求成功
     */
    Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            // With no reply yet, the poll re-posts itself. For example, a reply stored at 450 ms
            // is picked up by the third check, at about 600 ms.
            if (mRespToexchangeBean!=null){
                hideDialogs();
                // Result code 1 means success, and the payload sits in the nested resList object
                // of the same bean type.
                if (mRespToexchangeBean.getResCode()==1){
                    RespToexchgInfoBean toexchangeBean=mRespToexchangeBean.getResList();
                    places=toexchangeBean.getAddress();
                    mDetailinfoBean=toexchangeBean.getGiftinfo();
                    if (places!=null){
                        adress_id=places.getId();
                        relayitem.setVisibility(View.VISIBLE);
                        relat_addres.setVisibility(View.GONE);
                        tv_receiv.setText(places.getName());
                        tv_recphone.setText(places.getMobile());
                        // Province, city, area and street are joined with no separator between
                        // them.
                        tv_address.setText(places.getProvince_name()+places.getCity_name()+
                                places.getArea_name()+places.getAddress());
                        if (places.getIs_default().equals("1")){
                            tv_defaulse.setVisibility(View.VISIBLE);
                        }else {
                            tv_defaulse.setVisibility(View.GONE);
                        }
                    }else {
                        relayitem.setVisibility(View.GONE);
                        relat_addres.setVisibility(View.VISIBLE);
                    }
                    tv_goodtitle.setText(mDetailinfoBean.getName());
                    tv_scores.setText(mDetailinfoBean.getGrade());
                    // The item count text is fixed at one item and is not taken from the reply.
                    tv_goodnum.setText("共计1件商品");
                    mImageLoader.displayImage(mDetailinfoBean.getImage(), iv_goodimage, mImageOptions);
                }else {
                    Toast.makeText(ToExchangeActivity.this, mRespToexchangeBean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(mRunnable);
            }else {
                mHandler.postDelayed(mRunnable,200);
            }
        }
    };
    private Handler mHandler=new Handler();
    /**
     * 功    能：提交兑换
     */
    private void toExchange(){
        // Without a chosen address the submit stops at a prompt and no request is sent.
        if (TextUtils.isEmpty(adress_id)){
            Toast.makeText(this,"请选择收货地址",Toast.LENGTH_SHORT).show();
        }else {
            // The button stays unclickable until a reply or a failure re-enables it, so repeated
            // taps cannot send a second exchange while one is pending.
            btnExchange.setClickable(false);
            showProgressView("正在提交...");
            ReqGoToexchange reqGoToexchange=new ReqGoToexchange();
            reqGoToexchange.setCode(Code.CODE_1040);
            reqGoToexchange.setAddressId(adress_id);
            reqGoToexchange.setGiftId(gift_id);
            reqGoToexchange.setUserId(user_id);
            String jsons=JSON.toJSONString(reqGoToexchange);
            // Cleared before posting so runnableSure waits for this submit's reply rather than an
            // earlier one.
            mResponseBasebean=null;
            mOkhttpManagers.postAsyn(jsons, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("onFailure","--------------"+e.getMessage());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.removeCallbacks(runnableSure);
                            btnExchange.setClickable(true);
                            hideDialogs();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String resul=response.body().string();
                    Log.e("onResponse","--------------"+resul);
                    mResponseBasebean= JSON.parseObject(resul, ResponseBasebean.class);
                }
            });
            // Polls every 300 ms for the reply that onResponse stores.
            mHandler.postDelayed(runnableSure,300);
        }
    }
    ResponseBasebean mResponseBasebean=null;
    Runnable runnableSure=new Runnable() {
        @Override
        public void run() {
            // On result code 1, sets the ifChanged flags to 1 and shows the success dialog; any
            // other code shows the server message as a toast.
            if (mResponseBasebean!=null){
                hideDialogs();
                btnExchange.setClickable(true);
                if (mResponseBasebean.getResCode()==1){
                    //刷新详情界面
                    WelfareDetailActivity.ifChanged=1;
                    WelfareFragment.ifChanged=1;
                    showDialogs();
                }else {
                    Toast.makeText(ToExchangeActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(runnableSure);
            }else {
                mHandler.postDelayed(runnableSure,300);
            }
        }
    };
    /**
     * 功    能：兑换成功 ，展示Dialogs
     */
    private void showDialogs(){
        // The negative button gets empty text and no listener. The positive button opens the
        // exchange record list, dismisses the dialog and finishes this activity, so back
        // navigation does not return to the confirm page.
        new MyDialogView.Builder(this).setTitle("提示").setMessage("兑换成功")
                .setNegativeButton("", null)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent=new Intent();
                                intent.setClass(ToExchangeActivity.this,ExchangRecordActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending poll so neither runnable runs after the activity is destroyed.
        mHandler.removeCallbacks(runnableSure);
        mHandler.removeCallbacks(mRunnable);
    }
}
