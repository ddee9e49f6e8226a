/*
 * Shows a checkout page for one shop's goods and submits the order. On start it posts a settlement
 * request with the stored user id, the shop id from the intent and the current address id, then
 * fills the goods list, delivery address and price lines from the reply. The OkHttp success
 * callbacks only store the parsed reply in a field. A Runnable on the main-thread Handler checks
 * that field every 300 ms and does all view work once it is set. Submitting repeats this pattern
 * with a second request, field and Runnable, and on success shows a dialog that leads to payment.
 */
package cn.com.talromex.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.goods.adapter.SettleGoodsitemAdapter;
import cn.com.talromex.goods.beans.settles.ReqSureOrderinfo;
import cn.com.talromex.goods.beans.settles.ReqTosettlesBean;
import cn.com.talromex.goods.beans.settles.RespSettleInfobean;
import cn.com.talromex.goods.beans.settles.SettleGoodsInfobean;
import cn.com.talromex.goods.beans.settles.SettlePriceinfoBean;
import cn.com.talromex.homes.bean.detail.RespCommentbean;
import cn.com.talromex.mines.IncreaseAdressActivity;
import cn.com.talromex.welfare.beans.AddressInfobean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class SettlementActivity extends BaseActivity {

	private MyListView					goodListview;
	private TextView					tv_name, tv_phones, tv_details, tv_default, tv_fare, eddres_nodata, tv_gnumb,
			tv_total, tv_gprice, tv_shop,tv_discount;
	private SettleGoodsitemAdapter		mGoodsitemAdapter;
	private EditText					edit_text;
	/**
	 * address_id starts as "", so the first settlement request sends an empty address id; user_id
	 * and shop_id stay null until initData and initView set them.
	 */
	private String						user_id, shop_id, address_id = "";
	private Button						btnSummit;
	private RelativeLayout				relayAdress,relay_shop;
	private Handler						mHandler = new Handler();
	private OkhttpManagers				mOkhttpManagers;
	private ArrayList<SettleGoodsInfobean>	goods;
	private SettlePriceinfoBean			amount;
	private AddressInfobean				deliveryAddress;
	/**
	 * When this is 1, onResume clears it and reloads the settlement data.
	 */
	public static int					addPlaceinfo = 0;

	@Override
	protected void initView() {
		super.initView();

		// If the extra is missing this is null, and it is sent as is in both the settlement and
		// the order request.
		shop_id = getIntent().getStringExtra("shop_id");
		Log.e("shop_id", "-----------------" + shop_id);
		
		setPagetitle("结算");
		setPageView(R.layout.activity_settlement);

		tv_shop = (TextView) findViewById(R.id.settlementShopname);

		tv_gnumb = (TextView) findViewById(R.id.settlementGoodsnumber);
		tv_total = (TextView) findViewById(R.id.settlementSumpric);
		tv_gprice = (TextView) findViewById(R.id.settlementTotalsum);
		tv_discount = (TextView) findViewById(R.id.settlementCompon);
		tv_fare = (TextView) findViewById(R.id.settlementFare);

		goodListview = (MyListView) findViewById(R.id.settlementGoodslist);

		tv_name = (TextView) findViewById(R.id.addressitemName);
		tv_phones = (TextView) findViewById(R.id.addressitemPhone);
		tv_details = (TextView) findViewById(R.id.addressitemDetail);
		tv_default = (TextView) findViewById(R.id.addressitemDefault);

		eddres_nodata = (TextView) findViewById(R.id.settlementAddressNoinfo);
		edit_text = (EditText) findViewById(R.id.settlementMark);

		relay_shop = (RelativeLayout) findViewById(R.id.settleShopRelay);
		relay_shop.setOnClickListener(this);
		
		relayAdress = (RelativeLayout) findViewById(R.id.addressItemrelay);
		relayAdress.setOnClickListener(this);

		btnSummit = (Button) findViewById(R.id.settlementButton);
		btnSummit.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		super.initData();
		// The preferences handle is a shared static, created here only if nothing has set it yet;
		// a missing "userId" gives an empty user id.
		if (Entity.sSharedPreferences == null)
			Entity.sSharedPreferences = getSharedPreferences(
					"Wa_info", MODE_PRIVATE);
		user_id = Entity.sSharedPreferences.getString("userId", "");

		mOkhttpManagers = OkhttpManagers.getInstance();
		// With no network at start, no request is made and the page stays empty until a resume
		// finds addPlaceinfo set to 1.
		if (Entity.isNetworkConnect) {
			getInfodata();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (addPlaceinfo == 1) {
			// The flag is reset before reloading, so setting it once triggers exactly one reload.
			addPlaceinfo = 0;
			getInfodata();
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.addressItemrelay:
				intent.setClass(SettlementActivity.this, ChooseAddresActivity.class);
				// Request code 1 is not checked in onActivityResult, which acts on any result that
				// is RESULT_OK and carries data.
				startActivityForResult(intent, 1);
				break;

			// This view becomes clickable only when a settlement reply has no address, which
			// registers the listener.
			case R.id.settlementAddressNoinfo :
				intent.setClass(SettlementActivity.this, IncreaseAdressActivity.class);
				bundle.putInt("flags", 1);
				bundle.putString("tags", "settle");
				intent.putExtra("bundle", bundle);
				startActivity(intent);

				break;

			case R.id.settlementButton :

				summitOrders();

				break;
				
			case R.id.settleShopRelay :
				
				intent.setClass(SettlementActivity.this, ShopInfoActivity.class);
				if(Entity.isNetworkConnect){
					// The shop id comes from the first goods item, so nothing opens when offline
					// or when goods are not yet loaded or are empty.
					if(goods!=null&&goods.size()>0){
						bundle.putString("shopId", goods.get(0).getShop_id());
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				}
				
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked address replaces address_id, so a later submit uses it, but the prices are not
		// requested again.
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getBundleExtra("bundle");
			address_id = bundle.getString("address");
			relayAdress.setVisibility(View.VISIBLE);
			eddres_nodata.setVisibility(View.GONE);
			tv_name.setText(bundle.getString("name"));
			tv_details.setText(bundle.getString("places"));
			tv_phones.setText(bundle.getString("phone"));
			if (bundle.getInt("if_default", 0) == 1) {
				tv_default.setVisibility(View.VISIBLE);
			} else {
				tv_default.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Written on the OkHttp callback thread and read by mRunnable on the main thread; null means
	 * no reply has arrived yet.
	 */
	RespSettleInfobean	mRespSettleInfobean	= null;

	/**
	 * 获取结算信息
	 */
	private void getInfodata() {
		showProgressView("正在加载...");
		// The field is cleared before sending so the poller cannot mistake an earlier reply for
		// this one.
		mRespSettleInfobean = null;
		ReqTosettlesBean mSettleBean = new ReqTosettlesBean();
		mSettleBean.setUserId(user_id);
		mSettleBean.setShopId(shop_id);
		mSettleBean.setAddressId(address_id);
		mSettleBean.setCode(Code.CODE_1118);
		String jsons = JSON.toJSONString(mSettleBean);
		Log.e("reqjson", "--------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException ext) {
				// The reply field stays null here, so mRunnable keeps rescheduling itself every
				// 300 ms until onDestroy removes it.
				hideDialogs();
				Log.e("onFailure", "--------------" + ext.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String ss = response.body().string();
				Log.e("onFailure", "--------------" + ss);
				// No views are touched on this thread; mRunnable applies the reply on the main
				// thread.
				mRespSettleInfobean = JSON.parseObject(ss, RespSettleInfobean.class);

			}
		});
		// Starts the poll loop that waits for the reply.
		mHandler.postDelayed(mRunnable, 300);

	}

	// Polls until the settlement response has arrived, then fills the page
	Runnable	mRunnable	= new Runnable() {

								@Override
								public void run() {
									// Any non-null reply ends polling, whatever its result code.
									if (mRespSettleInfobean != null) {
										hideDialogs();
										// Only result code 1 fills the page; any other code leaves
										// it unchanged and shows no message.
										if (mRespSettleInfobean.getResCode() == 1) {
											// getResList returns a nested RespSettleInfobean that
											// holds the address, goods, price and money.
											RespSettleInfobean info = mRespSettleInfobean.getResList();
											deliveryAddress = info.getAddress();
											goods = info.getGoodsList();
											amount = info.getPrice();

											if (goods.size() > 0) {
												tv_shop.setText(goods.get(0).getShop_name());
												mGoodsitemAdapter = new SettleGoodsitemAdapter(SettlementActivity.this);
												mGoodsitemAdapter.setListdatainfo(goods);
												goodListview.setAdapter(mGoodsitemAdapter);
												// The position indexes goods, which is the same list
												// the adapter was given.
												goodListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

													@Override
													public void onItemClick(AdapterView<?> parent, View view,
															int position, long id) {
														Intent intent = new Intent();
														intent.setClass(SettlementActivity.this,
																GoodsDetailActivity.class);
														Bundle bundle = new Bundle();
														bundle.putString("goodId",goods.get(position).getGoods_id());
														intent.putExtra("bundle", bundle);
														startActivity(intent);
													}
													
												});
											}

											if (deliveryAddress != null) {
												relayAdress.setVisibility(View.VISIBLE);
												eddres_nodata.setVisibility(View.GONE);

												// address_id is taken from the reply, so
												// summitOrders can submit without the user picking
												// an address.
												address_id = deliveryAddress.getId();
												tv_name.setText(deliveryAddress.getName());
												// The province, city, area and street parts are
												// joined with no separators.
												tv_details.setText(deliveryAddress.getProvince_name()
														+ deliveryAddress.getCity_name() + deliveryAddress.getArea_name()
														+ deliveryAddress.getAddress());
												tv_phones.setText(deliveryAddress.getMobile());
												// The default badge shows only when is_default is
												// the string "1".
												if (deliveryAddress.getIs_default().equals("1")) {
													tv_default.setVisibility(View.VISIBLE);
												} else {
													tv_default.setVisibility(View.GONE);
												}
											} else {
												relayAdress.setVisibility(View.GONE);
												eddres_nodata.setVisibility(View.VISIBLE);
												eddres_nodata.setOnClickListener(SettlementActivity.this);
											}
											tv_gprice.setText("￥" + amount.getGoods_total());
											tv_total.setText("￥" + amount.getTotal());
											// The discount is shown only when it is non-empty and
											// is neither "0" nor "0.00"; for example "5.00" shows
											// "-￥5.00", while "0.00" shows "无".
											if (!TextUtils.isEmpty(amount.getDiscount())&&!amount.getDiscount().equals("0")&&!amount.getDiscount().equals("0.00"))
												tv_discount.setText("-￥"+amount.getDiscount());
											else
												tv_discount.setText("无");
											// If is_post is 1, delivery is free. Otherwise money
											// is compared with goods_total: with money 99 and
											// goods_total 120 it shows "包邮", and with goods_total
											// 50 it shows "+￥" plus the freight.
											if(amount.getIs_post()==1){
												tv_fare.setText("包邮");
											}else{
												if(mRespSettleInfobean.getResList().getMoney()<=amount.getGoods_total()){
													tv_fare.setText("包邮");
												}else{
													tv_fare.setText("+￥" + amount.getFreight());
												}		
											}
											
										}
										// The Runnable removes any pending copy of itself and does
										// not repost, so polling stops here.
										mHandler.removeCallbacks(mRunnable);
									} else {
										// While there is no reply yet, it checks again after 300
										// ms.
										mHandler.postDelayed(mRunnable, 300);
									}
								}
							};

	RespCommentbean	mResponseBasebean	= null;

	/**
	 * 提交订单
	 */
	private void summitOrders() {
		// An address is required. amount is set only by a successful settlement reply, so before
		// that a tap does nothing.
		if(TextUtils.isEmpty(address_id)){
			Toast.makeText(this, "请选择收货地址", Toast.LENGTH_SHORT).show();
		}else if(amount != null){
			showProgressView("正在提交...");
			// The button stays disabled until sureRun sees a reply or the request fails, which
			// blocks duplicate submits.
			btnSummit.setClickable(false);
			mResponseBasebean = null;
			String remark = edit_text.getText().toString();
			ReqSureOrderinfo mReqorderbean = new ReqSureOrderinfo();
			mReqorderbean.setUserId(user_id);
			mReqorderbean.setAddressId(address_id);
			mReqorderbean.setCode(Code.CODE_1112);
			mReqorderbean.setShopId(shop_id);
			mReqorderbean.setRemark(remark);
			// isPost is "1" only when the freight string is exactly "0" or "0.00"; for example
			// "0.0" or "8.00" send "".
			if(amount.getFreight().equals("0")||amount.getFreight().equals("0.00"))
				mReqorderbean.setIsPost("1");
			else
				mReqorderbean.setIsPost("");
			String jsons = JSON.toJSONString(mReqorderbean);
			Log.e("reqjson", "--------------" + jsons);
			mOkhttpManagers.postAsyn(jsons, new Callback() {

				@Override
				public void onFailure(Request request, IOException ext) {
					hideDialogs();
					btnSummit.setClickable(true);
					Log.e("onFailure", "--------------" + ext.getMessage());
				}

				@Override
				public void onResponse(Response response) throws IOException {
					String ss = response.body().string();
					Log.e("onResponse", "--------------" + ss);
					mResponseBasebean = JSON.parseObject(ss, RespCommentbean.class);

				}
			});
			// Starts the poll loop for the order reply, in the same way as getInfodata.
			mHandler.postDelayed(sureRun, 300);

		}

	}

	Runnable	sureRun	= new Runnable() {

						@Override
						public void run() {
							if (mResponseBasebean != null) {
								hideDialogs();
								btnSummit.setClickable(true);
								if (mResponseBasebean.getResCode() == 1) {
									// This sets a static flag on another activity before moving on
									// to the payment prompt.
									GoodsCartsActivity.ifPayinfo = 1;
									// In this reply, getResList carries the order number as a
									// string.
									String o_num = mResponseBasebean.getResList();
									summitOrderlist(o_num);
								} else {
									Toast.makeText(SettlementActivity.this, mResponseBasebean.getResMsg(),
											Toast.LENGTH_SHORT).show();
								}
								mHandler.removeCallbacks(sureRun);
							} else {
								mHandler.postDelayed(sureRun, 300);
							}
						}
					};

	private void summitOrderlist(final String o_num) {

		MyDialogView.Builder builder = new MyDialogView.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("订单提交成功,点击确定去支付");
		builder.setNegativeButton("", null);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(SettlementActivity.this, PaymentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("ordernum", o_num);
				// The amount charged is the total from the settlement reply that is still held in
				// amount.
				bundle.putString("money", amount.getTotal());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				// The activity finishes after starting payment, so going back from payment does
				// not return to this page.
				SettlementActivity.this.finish();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both pollers are removed so that neither reschedules itself or touches views after the
		// activity is gone.
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(sureRun);
	}

}
