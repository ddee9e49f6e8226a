/*
 * Lets the user enter or edit a delivery address (receiver, phone, postcode, region, detail text,
 * default flag), check it and post it to the server, or delete an existing one. initData reads the
 * launching bundle, where "flags" picks add (1) or edit (2); in edit mode the passed
 * ShopAddressBean fills the form through mHandler message 1. The province/city/area list is
 * fetched into the shared Entity.addressinfo, and addressRun polls every 200 ms until the reply
 * arrives. That list is handed to PlaceDialogActivity, whose result sets the region ids. After a
 * successful save or delete, a static flag on SettlementActivity or ShopAddressActivity is set
 * before the screen finishes.
 */
package cn.com.talromex.mines;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.RequestBasebean;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.globals.views.popwindow.PlaceDialogActivity;
import cn.com.talromex.goods.SettlementActivity;
import cn.com.talromex.mines.beans.shopaddress.AreaInfobeans;
import cn.com.talromex.mines.beans.shopaddress.CityInfoBean;
import cn.com.talromex.mines.beans.shopaddress.ProvinceInfoBean;
import cn.com.talromex.mines.beans.shopaddress.ReqChangeAddreainfo;
import cn.com.talromex.mines.beans.shopaddress.ReqDeleteAddressBean;
import cn.com.talromex.mines.beans.shopaddress.RespAddressInfo;
import cn.com.talromex.mines.beans.shopaddress.ShopAddressBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class IncreaseAdressActivity extends BaseActivity {

	
	/**
	 * types is sent as the request type; ifdefault holds 0 or 1, is flipped by the switch and is
	 * sent as is_default.
	 */
	private int types = 1,ifdefault=0;//收货地址的类型，1：增加，2：修改
	/**
	 * Runs the addressRun poll; onDestroy removes it.
	 */
	private Handler handleRun=new Handler();
	/**
	 * 收货人
	 */
	private EditText increaseReceipt;
	/**
	 * 手机号码
	 */
	private EditText increasePhone;
	/**
	 * 邮编
	 */
	private EditText increaseMailnum;
	/**
	 * 详细地址
	 */
	private EditText increaseDetailinfo;
	/**
	 * 所在地区
	 */
	private TextView increaseProvince;
	/**
	 * 是否设置为默认地址
	 */
	private ImageView ivSwitch;
	/**
	 * 省市区的id
	 */
	private String provin_id = "",city_id = "",area_id = "";
	/**
	 * 保存按钮
	 */
	private Button increaseSavebtn;
	
	private OkhttpManagers mOkhttpManagers;
	/**
	 * name, phones, zip_code and details are re-read from the form at save time. address_id stays
	 * "" for a new address. flags is compared with "settle" to choose which screen to notify.
	 */
	private String name,phones,zip_code,details,address_id,flags;//flags:tags标签
	private String user_id;
	ResponseBasebean mResponseBasebean;
	private ShopAddressBean mAddressBean;
	/**
	 * Indices into Entity.addressinfo returned by the picker, used only to build the region label.
	 */
	private int provItem,cityItem,areaItem;
	/**
	 * Request code for the region picker, matched in onActivityResult.
	 */
	private static int SETLET_PLACE_INFO = 0x01;
	@Override
	protected void initView() {
		super.initView();
		setPagetitle("收货地址");
		setPageView(R.layout.activity_increase_adrs);
		increaseReceipt = (EditText)findViewById(R.id.increaseReceipt);
		increasePhone = (EditText)findViewById(R.id.increasePhone);
		increaseMailnum = (EditText)findViewById(R.id.increaseMailnum);
		increaseDetailinfo = (EditText)findViewById(R.id.increaseDetailinfo);
		increaseProvince = (TextView)findViewById(R.id.increaseProvince);
		// The activity is the click listener for all three views, and onClick dispatches by view
		// id.
		increaseProvince.setOnClickListener(this);
		increaseSavebtn = (Button)findViewById(R.id.increaseSavebtn);
		increaseSavebtn.setOnClickListener(this);
		ivSwitch = (ImageView)findViewById(R.id.increaseSetdefault);
		ivSwitch.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		// The launching intent must carry a bundle under "bundle" holding "flags", "tags" and, for
		// edit, "address".
		Bundle bundle = getIntent().getBundleExtra("bundle");
		types = bundle.getInt("flags");//1增加 2修改
		flags = bundle.getString("tags");
        if(types == 2){
        	// Filling the form is queued as message 1, so it runs on the main thread after
        	// initData returns.
        	mAddressBean = (ShopAddressBean) bundle.getSerializable("address");
        	address_id = mAddressBean.getId();
        	setRighttitle("删除");
        	mHandler.sendEmptyMessage(1);
        }else{
        	address_id = "";
        	increaseReceipt.setText("");
    		increaseMailnum.setText("");
    		increasePhone.setText("");
    		increaseDetailinfo.setText("");
    		increaseProvince.setText("");
    	}
		mOkhttpManagers = OkhttpManagers.getInstance();
		// The preferences are created here under "Wa_info" if no earlier screen set them; user_id
		// falls back to "" when none is stored.
		if(Entity.sSharedPreferences == null){
			Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
		}
		user_id = Entity.sSharedPreferences.getString("userId","");
		if(Entity.isNetworkConnect){
			// The region list is only requested while the shared cache is empty, so later visits
			// reuse it.
			if(Entity.addressinfo.size() <= 0){
				getAddressList();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.increaseProvince:
			// The keyboard is hidden first so it does not cover the picker.
			imm.hideSoftInputFromWindow(v.getWindowToken(),0); // 强制隐藏键盘
			// Message 2 opens the picker only once the region list has loaded; before that, a tap
			// does nothing.
			mHandler.sendEmptyMessage(2);
			break;
		case R.id.increaseSetdefault:
			mHandler.sendEmptyMessage(0);
			break;
		case R.id.increaseSavebtn://保存
			// While offline, saving is skipped without any message.
			if(Entity.isNetworkConnect){
				saveinfos();
			}
			break;
		// header_right is the "删除" title button, which is set only in edit mode.
		case R.id.header_right:
			showDeleteDialog();
			break;	
		default:
			break;
		}
     	
	}
	
	/**
	 * Message 0 toggles the default switch, 1 copies mAddressBean into the form and fields, and 2
	 * opens the region picker.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(ifdefault == 0){
					ifdefault = 1;
					ivSwitch.setBackgroundResource(R.mipmap.icon_swich_on);
				}else{
					ifdefault = 0;
					ivSwitch.setBackgroundResource(R.mipmap.icon_swich_off);
				}
				break;
			case 1:
				increaseReceipt.setText(mAddressBean.getName());
				increasePhone.setText(mAddressBean.getMobile());
				increaseMailnum.setText(mAddressBean.getCode());
				increaseDetailinfo.setText(mAddressBean.getAddress());
				increaseProvince.setText(mAddressBean.getProvince_name()+mAddressBean.getCity_name()
						+mAddressBean.getArea_name());
				// The stored region codes are copied so that saving without re-picking keeps the
				// existing region.
				provin_id = mAddressBean.getProvince_code();
				city_id = mAddressBean.getCity_code();
				area_id = mAddressBean.getArea_code();
				details = mAddressBean.getAddress();
				ifdefault = mAddressBean.getIs_default();
				if(ifdefault == 0){
					ivSwitch.setBackgroundResource(R.mipmap.icon_swich_off);
				}else{
					ivSwitch.setBackgroundResource(R.mipmap.icon_swich_on);
				}
				name = mAddressBean.getName();
				phones = mAddressBean.getMobile();
				zip_code = mAddressBean.getCode();
				break;
				//获取省市区的数据
			case 2:
				if(Entity.addressinfo.size() > 0){
					showPlacedialogView(Entity.addressinfo);
				}
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns the ids plus three indices. Example: province 0, city 2, area 1 gives
		// the label made of province 0's name, its city 2's name and that city's area 1 name. The
		// area part is omitted when the city has no area list.
		if(resultCode == RESULT_OK && requestCode == SETLET_PLACE_INFO){
			Bundle bundle = data.getBundleExtra("bundle");
			provin_id = bundle.getString("prv_id");
			city_id = bundle.getString("city_id");
			area_id = bundle.getString("area_id");
			provItem = bundle.getInt("province");
			cityItem = bundle.getInt("city");
			areaItem = bundle.getInt("area");
			ArrayList<CityInfoBean> city = Entity.addressinfo.get(provItem).getItem();
			ArrayList<AreaInfobeans> areainfo = city.get(cityItem).getItem();
			increaseProvince.setText(Entity.addressinfo.get(provItem).getName()+city.get(cityItem).getName()+
					(areainfo == null ? "" : areainfo.get(areaItem).getName()));
		}
	}

	/**
	 * 保存收货地址信息
	 */
	private void saveinfos() {
		// Checks run in this order: name, phone (non-empty and passing AppTool.isMobileNO), region
		// (provin_id set), detail text, then postcode only if filled. The first failure shows a
		// toast and stops.
		name = increaseReceipt.getText().toString();
		if(TextUtils.isEmpty(name)){
			Toast.makeText(this, "收货人姓名不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		phones = increasePhone.getText().toString();
		if(TextUtils.isEmpty(phones)){
			Toast.makeText(this, "收货人联系电话不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		else if(!AppTool.isMobileNO(phones)){
			Toast.makeText(this, "联系电话不正确，请重新输！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(provin_id)){
			Toast.makeText(this, "收货人地址不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		zip_code = increaseMailnum.getText().toString();
		details = increaseDetailinfo.getText().toString();
		if(TextUtils.isEmpty(increaseDetailinfo.getText())){
			Toast.makeText(this, "收货人详细地址不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!TextUtils.isEmpty(zip_code)){
			if(!AppTool.isZipNO(zip_code)){
				Toast.makeText(this, "邮编不正确，请完善！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Save stays disabled until a callback re-enables it through enableSave, so one tap sends
		// at most one request at a time.
		increaseSavebtn.setClickable(false);
		setAddressInfo();
	}
	
	
	/**
	 * 保存修改收货地址的接口
	 */
	private void setAddressInfo(){
		ReqChangeAddreainfo reqChangeAddreainfo = new ReqChangeAddreainfo();
		// CODE_1058 covers both add and modify; setType(types) tells the server which one, and an
		// add sends an empty address id.
		reqChangeAddreainfo.setCode(Code.CODE_1058);
		reqChangeAddreainfo.setUserId(user_id);
		reqChangeAddreainfo.setAddress(details);
		reqChangeAddreainfo.setName(name);
		reqChangeAddreainfo.setAreaId(area_id);
		reqChangeAddreainfo.setCityId(city_id);
		reqChangeAddreainfo.setMobile(phones);
		reqChangeAddreainfo.setProvinceId(provin_id);
		reqChangeAddreainfo.setIs_default(ifdefault);
		reqChangeAddreainfo.setType(types);
		reqChangeAddreainfo.setAddressId(address_id);
		reqChangeAddreainfo.setZip_code(zip_code);
		String jsons = JSON.toJSONString(reqChangeAddreainfo);
		Log.i("jsons", "-------------"+jsons);
		
		mOkhttpManagers.postAsyn(jsons, new Callback(){

			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(enableSave);
				Log.i("onFailure", "-------------"+e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// This callback runs on an OkHttp worker thread, so the button change is posted
				// through runOnUiThread.
				String resl = response.body().string();
				Log.i("onResponse", "-------------"+resl);
				mResponseBasebean = JSON.parseObject(resl, ResponseBasebean.class);
				runOnUiThread(enableSave);
				// resCode 1 means success. When opened with tags "settle",
				// SettlementActivity.addPlaceinfo is set; otherwise ShopAddressActivity.FLAGS is
				// set to 1.
				if(mResponseBasebean.getResCode() == 1){
					if(flags.equals("settle")){
						SettlementActivity.addPlaceinfo = 1;
					}else{
						ShopAddressActivity.FLAGS = 1;
					}
					finish();
				}else{
					// Other codes are only logged; the button is already re-enabled, so the user
					// can retry.
					Log.e("onResponse", "----------------000");
				}
				
			}
			
		});
		
	}
	
	/**
	 * 删除收货地址信息接口
	 */
	private void deleteAddress(){
		// The delete button is blocked for the request's lifetime and re-enabled in both
		// callbacks, on the main thread, as a view may only be changed there.
		header_right.setClickable(false);
		ReqDeleteAddressBean reqDeleteAddressBean = new ReqDeleteAddressBean();
		reqDeleteAddressBean.setCode(Code.CODE_1059);
		reqDeleteAddressBean.setUserId(user_id);
		// The id comes from the passed address, so deletion only makes sense in edit mode.
		reqDeleteAddressBean.setAddressId(mAddressBean.getId());
		String jsons = JSON.toJSONString(reqDeleteAddressBean);
		Log.i("jsons", "-------------"+jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback(){

			@Override
			public void onFailure(Request request, IOException e) {
				runOnUiThread(enableDelete);
				Log.i("onFailure", "-------------"+e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String resl = response.body().string();
				Log.i("onResponse", "-------------"+resl);
				mResponseBasebean = JSON.parseObject(resl, ResponseBasebean.class);
				runOnUiThread(enableDelete);
				if(mResponseBasebean.getResCode() == 1){
					// A delete sets FLAGS to 0, while a save sets it to 1.
					ShopAddressActivity.FLAGS = 0;
					finish();
				}
				
			}
			
		});
	}
	
	/**
	 * Both runnables touch views and are only run through runOnUiThread.
	 */
	private Runnable enableSave = new Runnable() {
		@Override
		public void run() {
			increaseSavebtn.setClickable(true);
		}
	};

	private Runnable enableDelete = new Runnable() {
		@Override
		public void run() {
			header_right.setClickable(true);
		}
	};

	//省市区的集合
	private ArrayList<ProvinceInfoBean> provinsList = new ArrayList<>();
	/**
	 * Written by the worker-thread callback and read by addressRun on the main thread; null means
	 * no reply yet.
	 */
	RespAddressInfo mRespAddressInfo ;
	
	/**
	 * 获取省市区的联动信息
	 */
	private void getAddressList(){
		// The progress view is hidden either in onFailure or when addressRun sees the reply.
		showProgressView("");
		RequestBasebean basebean = new RequestBasebean();
		basebean.setCode(Code.CODE_1071);
		String jsons = JSON.toJSONString(basebean);
		mOkhttpManagers.postAsyn(jsons, new Callback(){
			
			@Override
			public void onFailure(Request request, IOException e) {
				hideDialogs();
				Log.e("onFailure", "---------------"+e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String ss = response.body().string();
				Log.e("onResponse", "---------------"+ss);
				mRespAddressInfo = JSON.parseObject(ss, RespAddressInfo.class);
			}
			
		});
		// Polling starts right after the request is queued, independent of when the reply lands.
		handleRun.postDelayed(addressRun, 200);
	}
	
	/**
	 * If a reply is present, it hides the progress view and, on resCode 1, appends each province
	 * to provinsList and the shared cache; otherwise it reposts itself. Example: a reply at 650 ms
	 * is missed at 200, 400 and 600 ms and handled at 800 ms.
	 */
	Runnable addressRun = new Runnable() {
		
		@Override
		public void run() {
			if(mRespAddressInfo != null){
				hideDialogs();
				if(mRespAddressInfo.getResCode() == 1){
					ArrayList<ProvinceInfoBean> reslist = mRespAddressInfo.getResList();
					if(reslist != null){
						for(ProvinceInfoBean infoBean:reslist){
							provinsList.add(infoBean);
							Entity.addressinfo.add(infoBean);
						}
					}
				}
				// Clears any repost still pending for this runnable.
				handleRun.removeCallbacks(addressRun);
			}else{
				handleRun.postDelayed(addressRun, 200);
			}
		}
	};
	
	/**
	 * 删除地址信息的提示
	 */
	private void showDeleteDialog(){
		MyDialogView mMyDialogView = new MyDialogView.Builder(IncreaseAdressActivity.this)
		.setTitle("提示")
		.setMessage("你确定要删除该地址信息吗？")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// While offline, deletion is skipped but the dialog is still dismissed.
				if(Entity.isNetworkConnect){
					deleteAddress();
				}
				dialog.dismiss();
			}
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		
		mMyDialogView.show();
	}
	
	/**
	 * Passes flag 1 and the list to the picker; with an empty list, nothing is launched.
	 */
	private void showPlacedialogView(ArrayList<ProvinceInfoBean> list){
		Intent intent = new Intent();
		intent.setClass(this, PlaceDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", 1);
		if(list.size() > 0){
			bundle.putSerializable("placelist",list);
			intent.putExtra("bundle", bundle);
			startActivityForResult(intent,SETLET_PLACE_INFO);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the poll so addressRun cannot touch views after the activity is destroyed.
		handleRun.removeCallbacks(addressRun);
	}
	
}
