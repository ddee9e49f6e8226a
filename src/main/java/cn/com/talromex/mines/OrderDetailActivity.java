/*
 * Shows one order's details from the server and lets the user act on it: pay, confirm receipt,
 * review, request a refund, appeal, or send return shipping info. Each request clears a shared
 * response field and posts an async OkHttp call whose callback parses the JSON into that field. It
 * also schedules a Runnable on the main-thread Handler that re-posts itself until the field is
 * filled, then updates the UI. mRunnable renders the detail and sets the buttons from the status
 * code, while confirmRun and runrefund handle action results and reload the detail on success. The
 * types field decides what the main button does.
 */
package cn.com.talromex.mines;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.goods.PaymentActivity;
import cn.com.talromex.goods.ShopInfoActivity;
import cn.com.talromex.mines.adapter.OrderdetailListAdapter;
import cn.com.talromex.mines.beans.order.OrderBasedetail;
import cn.com.talromex.mines.beans.order.OrderDetailGoodsinfo;
import cn.com.talromex.mines.beans.order.RespOrderDetailinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 
 * 订单详情页面
 * 
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Created with the activity on the main thread; every polling Runnable runs through it, so the
	 * UI is only touched there while OkHttp callbacks just assign fields.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Assigned by the detail request's callback on the OkHttp thread and read by mRunnable; null
	 * means no answer yet, which is why getOrderdetailInfo resets it before each request.
	 */
	private RespOrderDetailinfoBean mRespOrderDetailinfoBean;
	private OrderdetailListAdapter mListAdapter;
	/**
	 * Selects the main button's action in onClick: 0 pays, 2 confirms receipt, 3 opens the review
	 * screen, any other value opens the confirmation dialog. Read from the intent extra "type" and
	 * overwritten by showSuredialog.
	 */
	private int types;
	private String order_id;
	/**
	 * Both hold the latest successful detail response; they stay null until the first load, and
	 * goods is also handed to the review screen.
	 */
	OrderBasedetail orderBasedetail = null;
	ArrayList<OrderDetailGoodsinfo> goods = null;
	// 商家订单号/订单号
	private TextView tv_ordernum;
	// 下单时间
	private TextView tv_ordertime;
	// 收货人
	private TextView tv_orderreceipt;
	// 联系电话
	private TextView tv_orderrecei_phone;
	// 收货地址
	private TextView tv_orderaddress;
	// 订单状态
	private TextView tv_orderstate;
	// 店铺名称
	private TextView tv_ordershop;
	// 实付款
	private TextView tv_ordergoodprice;
	// 优惠券、优惠活动
	private TextView tv_order_compontxt;
	// 优惠金额
	private TextView tv_order_conmponmoney;
	// 运费
	private TextView tv_orderfare;
	// 商品总价
	private TextView tv_ordertotal;

	// 跳转到商铺按钮
	private RelativeLayout mRelativeLayout;
	// 订单商品列表
	private MyListView mMyListView;
	// 去支付 、确认收货、取消订单、待评论按钮
	private Button btnorder;
	/**
	 * Shown only while the status is 1 or 2; every other status branch in mRunnable hides it.
	 */
	private Button btn_refund;

	// 0.正常、1.到达应刷新
	public static int ifRefreshd = 0;

	/**
	 * Shared instance from OkhttpManagers.getInstance(); every request here goes through its
	 * postAsyn.
	 */
	private OkhttpManagers mOkhttpManagers;
	/**
	 * Read from the "userId" preference, falling back to an empty string; sent with every request.
	 */
	private String userid;

	// 确认收货是否已经评论过——1，待评论——0
	private int finish_comment;

	// 退款类型
	private int refund_type;
	/**
	 * Holds the dialog returned by show() so the submit and cancel listeners can close it with
	 * cancel().
	 */
	Dialog dialog_dig;
	private AlertDialog.Builder dialogBuilder1;

	// 服务器传回来的订单详情数据
	Runnable mRunnable = new Runnable() {

		// While the response is still null it re-posts itself every 200 ms; once set, it hides the
		// progress view, renders, and stops polling.
		@Override
		public void run() {
			if (mRespOrderDetailinfoBean != null) {
				hideDialogs();
				// resCode 1 renders the order, 0 closes the screen and toasts the server message,
				// and any other code just ends polling with nothing shown.
				if (mRespOrderDetailinfoBean.getResCode() == 1) {
					// getResList() returns a nested bean of the same type, which carries the order
					// header and the goods rows.
					RespOrderDetailinfoBean detailinfoBean = mRespOrderDetailinfoBean
							.getResList();
					orderBasedetail = detailinfoBean.getOrder();
					goods = detailinfoBean.getOrder_detail();
					// A new adapter is built on every reload, so the list always reflects the
					// latest response.
					if (goods != null) {
						mListAdapter = new OrderdetailListAdapter(
								OrderDetailActivity.this);
						mListAdapter.setListdata(goods);
						mMyListView.setAdapter(mListAdapter);
						mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent();
								intent.setClass(OrderDetailActivity.this,
										GoodsDetailActivity.class);
								Bundle bundle = new Bundle();
								// Reads the goods field at click time, so after a reload the
								// position maps into the newest list; the goods id travels as
								// "goodId" inside the "bundle" extra.
								bundle.putString("goodId", goods.get(position)
										.getGoods_id());
								intent.putExtra("bundle", bundle);
								startActivity(intent);
							}
						});
					}
					if (orderBasedetail != null) {
						tv_ordernum.setText(
						"订单号:" + "\t" + orderBasedetail.getTrade_no());
						// Empty, "0" and "0.00" all count as no discount and show "无"; a value
						// such as "5.00" shows "-￥5.00".
						if (TextUtils
								.isEmpty(orderBasedetail.getDiscount_amount())
								|| orderBasedetail.getDiscount_amount().equals(
										"0")
								|| orderBasedetail.getDiscount_amount().equals(
										"0.00")) {
							tv_order_conmponmoney.setText("无");
						} else {
							tv_order_conmponmoney.setText(
							"-￥" + orderBasedetail.getDiscount_amount());
						}

						// Province, city, area and street are joined with no separator between
						// them.
						tv_orderaddress.setText(
						"收货地址:" + "\t" + orderBasedetail.getProvince_name()
						+ orderBasedetail.getCity_name()
						+ orderBasedetail.getArea_name()
						+ orderBasedetail.getAddress());
						tv_orderrecei_phone
								.setText(orderBasedetail.getMobile());
						tv_orderreceipt.setText(orderBasedetail.getName());
						// "0" or "0.00" shows free shipping; a value such as "12.00" shows
						// "+￥12.00".
						if (orderBasedetail.getFreight().equals("0")
								|| orderBasedetail.getFreight().equals("0.00")) {
							tv_orderfare.setText("包邮");
						} else {
							tv_orderfare.setText(
							"+￥" + orderBasedetail.getFreight());
						}
						String times = TimeStringUtils
								.toStrTimestyle((orderBasedetail
										.getCreate_at()));
						tv_ordertime.setText("下单时间:" + "\t" + times);
						tv_ordershop.setText(orderBasedetail.getShop_name());
						tv_ordertotal.setText("￥" + orderBasedetail.getGood_total());
						tv_ordergoodprice.setText(
						"￥" + orderBasedetail.getTotal());

						// 0未支付 1已付款 2已发货 3已确定收货 4已评论 8已退款 9,商家拒绝申请 10,等待平台裁决 11请平台介入
						// 12,平台拒绝申请，等待商家处理 13同意退款
						String status = orderBasedetail.getStatus();
						Log.e("orderBasedetail", "------------" + status);
						// Each branch sets the state text and both buttons; refund_type chosen for
						// 1 and 2 feeds the refund request, and finish_comment for 3 and 4 picks
						// the review mode in onClick.
						if (status.equals("0")) { // 待付款
							btn_refund.setVisibility(View.GONE);
							btnorder.setText("去支付");
							tv_orderstate.setText("待支付");
						} else if (status.equals("1")) { // 待发货
							btnorder.setVisibility(View.GONE);
							refund_type = 1;
							tv_orderstate.setText("待发货");
							btn_refund.setVisibility(View.VISIBLE);
						} else if (status.equals("2")) { // 待收货
							refund_type = 2;
							btnorder.setVisibility(View.VISIBLE);
							btn_refund.setVisibility(View.VISIBLE);
							btnorder.setText("确认收货");
							tv_orderstate.setText("待收货");
						} else if (status.equals("3")) { // 待评论
							// 隐藏退货按钮
							btn_refund.setVisibility(View.GONE);

							tv_orderstate.setText("交易完成");
							finish_comment = 0;
							btnorder.setText("待评论");
						} else if (status.equals("4")) {
							// finish_comment 1 makes the review branch in onClick open with flag 2
							// instead of passing the goods list.
							finish_comment = 1;
							btn_refund.setVisibility(View.GONE);
							tv_orderstate.setText("交易完成");
							btnorder.setText("查看评论");
							btnorder.setVisibility(View.GONE);
						} else if (status.equals("8")) {
							// 隐藏退货按钮
							btn_refund.setVisibility(View.GONE);
							btnorder.setVisibility(View.GONE);
							tv_orderstate.setText("已退款");
						} else if (status.equals("9")) {
							btn_refund.setVisibility(View.GONE);
							// Statuses 9 and 11 both offer an appeal; showSuredialog tells them
							// apart with appeal type 1 and 2, and only 11 asks for shipping
							// details.
							btnorder.setVisibility(View.VISIBLE);
							tv_orderstate.setText("商家拒绝退款请求");
							btnorder.setText("申诉");
						}
						// 11请求平台介入
						else if (status.equals("11")) {
							btn_refund.setVisibility(View.GONE);
							btnorder.setVisibility(View.VISIBLE);
							tv_orderstate.setText("商家拒绝退款请求");
							btnorder.setText("申诉");
						}
						else if (status.equals("13")) {
							btn_refund.setVisibility(View.GONE);
							btnorder.setVisibility(View.VISIBLE);
							tv_orderstate.setText("商家同意退款");
							btnorder.setText("提交信息");
						} else if (status.equals("10") || status.equals("12")) {
							btn_refund.setVisibility(View.GONE);
							btnorder.setVisibility(View.GONE);
							tv_orderstate.setText("等待平台处理");
						} else {
							btn_refund.setVisibility(View.GONE);
							btnorder.setVisibility(View.GONE);
							tv_orderstate.setText("等待商家处理");
						}

					}
				} else if (mRespOrderDetailinfoBean.getResCode() == 0) {
					// The toast uses the application context, so it still shows after the activity
					// finishes.
					finish();
					Toast.makeText(getApplicationContext(),
							mRespOrderDetailinfoBean.getResMsg(),
							Toast.LENGTH_SHORT).show();
				}
				// Drops any extra queued copy, for example when two reloads each posted mRunnable.
				mHandler.removeCallbacks(mRunnable);
			} else {
				mHandler.postDelayed(mRunnable, 200);
			}
		}
	};
	/**
	 * Single result slot for the confirm, refund, appeal and return-info requests; null means no
	 * answer yet.
	 */
	private ResponseBasebean mResponseBasebean = null;
	// 服务器返回——确认收货
	Runnable confirmRun = new Runnable() {

		@Override
		public void run() {
			// confirmRun and runrefund share mResponseBasebean, so only one of these requests
			// should be pending at a time.
			if (mResponseBasebean != null) {
				hideDialogs();
				// Undoes the setClickable(false) done in confirmReceipt, on success and on failure
				// alike.
				btnorder.setClickable(true);
				// On success the detail is reloaded, which re-renders status and buttons, and the
				// static counter MyOrderActivity.ifChangeData is incremented; both outcomes toast
				// the server's resMsg.
				if (mResponseBasebean.getResCode() == 1) {
					getOrderdetailInfo();
					MyOrderActivity.ifChangeData++;
					Toast.makeText(OrderDetailActivity.this,
							mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(OrderDetailActivity.this,
							mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				mHandler.removeCallbacks(confirmRun);
			} else {
				// Polls again in 200 ms until the callback assigns the result.
				mHandler.postDelayed(confirmRun, 200);
			}

		}
	};

	// 服务器返回——退款、申诉、退货信息
	Runnable runrefund = new Runnable() {

		@Override
		public void run() {
			// Handles results of toRefundMoney, summitAppeal and summitInfos the same way
			// confirmRun does, but retries every 300 ms.
			if (mResponseBasebean != null) {
				hideDialogs();
				// Re-enables the main button that toRefundMoney disabled.
				btnorder.setClickable(true);
				if (mResponseBasebean.getResCode() == 1) {
					getOrderdetailInfo();
					MyOrderActivity.ifChangeData++;
					Toast.makeText(OrderDetailActivity.this,
							mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(OrderDetailActivity.this,
							mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				mHandler.removeCallbacks(runrefund);

			} else {
				mHandler.postDelayed(runrefund, 300);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys match those written in onSaveInstanceState: "types", "oid" and "ifcomment".
		if (savedInstanceState != null) {
			types = savedInstanceState.getInt("types");
			order_id = savedInstanceState.getString("oid");
			finish_comment = savedInstanceState.getInt("ifcomment");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setPagetitle("订单详情");
		setPageView(R.layout.activity_order_detail);
		// Both buttons and the shop row send clicks to this activity's onClick.
		btnorder = (Button) findViewById(R.id.orderdetailButton);
		btnorder.setOnClickListener(this);
		btn_refund = (Button) findViewById(R.id.orderdetailRefundbtn);
		btn_refund.setOnClickListener(this);

		tv_orderstate = (TextView) findViewById(R.id.orderdetailOderstate);
		tv_ordernum = (TextView) findViewById(R.id.orderdetailOdernumber);
		tv_ordertime = (TextView) findViewById(R.id.orderdetailOdertime);
		tv_orderreceipt = (TextView) findViewById(R.id.orderdetailReceiname);
		tv_orderrecei_phone = (TextView) findViewById(R.id.orderdetailReceivPhone);
		tv_orderaddress = (TextView) findViewById(R.id.orderdetailReceivaddr);

		tv_ordershop = (TextView) findViewById(R.id.orderdetailshopname);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.orderdetailShoprelay);
		mRelativeLayout.setOnClickListener(this);

		tv_ordergoodprice = (TextView) findViewById(R.id.orderdetailSumpric);
		tv_ordertotal = (TextView) findViewById(R.id.orderdetailTotalsum);
		tv_order_compontxt = (TextView) findViewById(R.id.orderdetailCompontext);
		tv_order_conmponmoney = (TextView) findViewById(R.id.orderdetailCompon);
		tv_orderfare = (TextView) findViewById(R.id.orderdetailFare);

		mMyListView = (MyListView) findViewById(R.id.orderdetailListview);
	}

	@Override
	protected void initData() {
		super.initData();
		// Expects a "bundle" extra holding "type" and "orderid".
		Bundle bundle = getIntent().getBundleExtra("bundle");
		types = bundle.getInt("type");
		order_id = bundle.getString("orderid");
		// Creates the shared "Wa_info" preferences in private mode if no other screen has already
		// done so.
		if (Entity.sSharedPreferences == null) {
			Entity.sSharedPreferences = getSharedPreferences(
					"Wa_info", Context.MODE_PRIVATE);
		}
		userid = Entity.sSharedPreferences.getString("userId", "");

		mOkhttpManagers = OkhttpManagers.getInstance();
		// When offline no request is made and the views stay empty.
		if (Entity.isNetworkConnect) {
			getOrderdetailInfo();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears any progress view left from before the user left this screen.
		hideDialogs();
		// A value of 1 triggers one reload; resetting to 0 keeps later restarts from fetching
		// again.
		if (ifRefreshd == 1) {
			getOrderdetailInfo();
			ifRefreshd = 0;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("types", types);
		outState.putString("oid", order_id);
		outState.putInt("ifcomment", finish_comment);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Intent and bundle are built fresh per click; each destination gets its extras under the
		// "bundle" key.
		switch (v.getId()) {
		// 商铺
		case R.id.orderdetailShoprelay:
			// Clicking the shop does nothing until the detail has loaded.
			if (orderBasedetail == null) {
				break;
			}
			// Clears the refresh flag so returning from the shop page does not reload.
			ifRefreshd = 0;
			intent.setClass(OrderDetailActivity.this, ShopInfoActivity.class);
			bundle.putString("shopId", orderBasedetail.getShop_id());
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;
		// 去支付
		case R.id.orderdetailButton:
			// Passes the trade number and the total to pay to PaymentActivity.
			if (types == 0) {
				intent.setClass(OrderDetailActivity.this,
						PaymentActivity.class);
				bundle.putString("ordernum", orderBasedetail.getTrade_no());
				bundle.putString("money", orderBasedetail.getTotal());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
			// 确认收货
			else if (types == 2) {
				// Offline, the tap does nothing.
				if (Entity.isNetworkConnect) {
					confirmReceipt();
				}
			} else if (types == 3) {
				intent.setClass(OrderDetailActivity.this,
						EvaluateActivity.class);
				bundle.putString("order_id", orderBasedetail.getId());
				bundle.putString("order_num", orderBasedetail.getTrade_no());
				// finish_comment 0 opens review writing with the goods list and flag 1; otherwise
				// flag 2 is sent without goods.
				if (finish_comment == 0) {
					bundle.putSerializable("goods", goods);
					bundle.putInt("flag", 1);
					bundle.putString("type", "detail");
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				} else {
					ifRefreshd = 0;
					bundle.putInt("flag", 2);
					bundle.putString("type", "detail");
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}

			} else {
				// Other values, such as 4 or 6 set by showSuredialog for appeals and return info,
				// open the dialog again.
				showSuredialog();
			}
			break;

		// 申请退款
		case R.id.orderdetailRefundbtn:
			// types 1 and 2 map to refund types 1 and 2; any other value keeps what mRunnable set.
			if (types == 1) {
				refund_type = 1;
			} else if (types == 2) {
				refund_type = 2;
			}
			showSuredialog();
			break;
		}
	}

	/**
	 * 获取订单列表详情
	 */
	private void getOrderdetailInfo() {
		// The response field is reset after the progress view appears so mRunnable waits for this
		// answer rather than a stale one.
		showProgressView("正在加载...");
		mRespOrderDetailinfoBean = null;
		// Request body built by ShowinfoMoreTool.reqUserinfos with Code.CODE_1130 and the order
		// id.
		String jsons = ShowinfoMoreTool.reqUserinfos(userid, Code.CODE_1130,
				order_id);
		Log.e("jsosn", "---------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				hideDialogs();
				Log.e("onFailure", "---------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// Runs on the OkHttp thread; it only parses and assigns, leaving UI work to
				// mRunnable.
				String infos = response.body().string();
				Log.e("onResponse", "---------------" + infos);
				mRespOrderDetailinfoBean = JSON.parseObject(infos,
						RespOrderDetailinfoBean.class);
			}
		});
		// Starts the polling loop that picks up the parsed response.
		mHandler.postDelayed(mRunnable, 200);
	}

	/**
	 * 确认收货
	 */
	private void confirmReceipt() {
		showProgressView("正在确认...");
		mResponseBasebean = null;
		// Blocks repeated taps until the response is handled in confirmRun or the request fails.
		btnorder.setClickable(false);
		// Same request builder as the detail load, with Code.CODE_1052.
		String jsons = ShowinfoMoreTool.reqUserinfos(userid, Code.CODE_1052,
				order_id);
		Log.e("jsosn", "----------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				btnorder.setClickable(true);
				hideDialogs();
				Log.e("onFailure", "----------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String info = response.body().string();
				Log.e("onResponse", "----------------" + info);
				mResponseBasebean = JSON.parseObject(info,
						ResponseBasebean.class);
			}
		});
		mHandler.postDelayed(confirmRun, 200);
	}

	// 待发货 商品提出退货（未发货） 1
	private void toRefundMoney(String text) {
		// Sends the typed reason, refund_type and trade number; needs orderBasedetail already
		// loaded, and disables the main button like confirmReceipt does.
		showProgressView("正在提交...");
		mResponseBasebean = null;
		btnorder.setClickable(false);
		String jsons = ShowinfoMoreTool.refundRequestinfo(userid, order_id,
				refund_type, text, orderBasedetail.getTrade_no());
		Log.e("jsons", "--------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				btnorder.setClickable(true);
				hideDialogs();
				Log.e("onFailure", "----------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String info = response.body().string();
				Log.e("onResponse", "----------------" + info);
				mResponseBasebean = JSON.parseObject(info,
						ResponseBasebean.class);
			}
		});
		mHandler.postDelayed(runrefund, 200);
	}

	// 申诉退款
	private void summitAppeal(int f_type, String reasons, String names,
			String numb) {
		showProgressView("正在提交...");
		mResponseBasebean = null;
		// f_type is the appeal type from showSuredialog, 1 for status 9 and 2 for status 11.
		String jsons = ShowinfoMoreTool.apealRefund(f_type, order_id, reasons,
				userid, names, numb);
		Log.e("jsosn", "----------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// The result field stays null on failure, so the pending runrefund is removed
				// here, on the main thread through the Handler, to stop it polling.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mHandler.removeCallbacks(runrefund);
						hideDialogs();
					}
				});
				Log.e("onFailure", "----------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String info = response.body().string();
				Log.e("onResponse", "----------------" + info);
				mResponseBasebean = JSON.parseObject(info,
						ResponseBasebean.class);
			}
		});
		mHandler.postDelayed(runrefund, 200);
	}

	// 提交退货信息
	private void summitInfos(String names, String numb) {
		showProgressView("正在提交...");
		mResponseBasebean = null;
		// Note the builder takes the tracking number before the courier name.
		String json = ShowinfoMoreTool.summitReturnInfo(userid, order_id, numb,
				names);
		mOkhttpManagers.postAsyn(json, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mHandler.removeCallbacks(runrefund);
						hideDialogs();
					}
				});
				Log.e("onFailure", "----------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String info = response.body().string();
				Log.e("onResponse", "----------------" + info);
				mResponseBasebean = JSON.parseObject(info,
						ResponseBasebean.class);
			}
		});
		mHandler.postDelayed(runrefund, 200);
	}

	private void showSuredialog() {

		// Read once and used both to lay out the dialog and to validate and route the submission.
		final String status = orderBasedetail.getStatus();
		View views = LayoutInflater.from(OrderDetailActivity.this).inflate(
				R.layout.layout_refund_reasons, null);
		final LinearLayout delivery_layout = (LinearLayout) views
				.findViewById(R.id.dialogDeliverylayout);
		final LinearLayout reason_layout = (LinearLayout) views
				.findViewById(R.id.dialogReasonlayout);
		TextView title = (TextView) views.findViewById(R.id.dialogTitlename);
		// 确定提交
		TextView tvsure = (TextView) views.findViewById(R.id.dialogrefSurebtn);
		final EditText editText = (EditText) views
				.findViewById(R.id.dialogReasonstext);
		final EditText delivery_name = (EditText) views
				.findViewById(R.id.dialogDeliveryname);
		final EditText delivery_num = (EditText) views
				.findViewById(R.id.dialogDeliverynumber);
		// Stays 0 unless the status is 9 or 11; copied into a final local so the listener can use
		// it.
		int appeal_type = 0;
		// Status 1 or 2 sets types to that same number; 9 or 11 sets 4 and 13 sets 6, which send
		// later main-button taps back to this dialog.
		if (status.equals("1") || status.equals("2")) {
			types = Integer.parseInt(status);
			title.setText("退款");
			editText.setHint("请输入退款原因");
			reason_layout.setVisibility(View.VISIBLE);
			delivery_layout.setVisibility(View.GONE);
		} else if (status.equals("9")) {
			types = 4;
			appeal_type = 1;
			title.setText("申诉");
			editText.setHint("请输入申诉原因");
			reason_layout.setVisibility(View.VISIBLE);
			delivery_layout.setVisibility(View.GONE);
		} else if (status.equals("11")) {
			types = 4;
			appeal_type = 2;
			title.setText("申诉");
			editText.setHint("请输入申诉原因");
			reason_layout.setVisibility(View.VISIBLE);
			// Status 11 asks for both a reason and return shipping details.
			delivery_layout.setVisibility(View.VISIBLE);
		} else if (status.equals("13")) {
			types = 6;
			title.setText("退货信息");
			// Status 13 asks only for courier name and tracking number.
			reason_layout.setVisibility(View.GONE);
			delivery_layout.setVisibility(View.VISIBLE);
		}
		final int finalAppeal_type = appeal_type;
		tvsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields are read at submit time, not when the dialog opens.
				final String reason = editText.getText().toString();
				String name = "";
				String number = null;
				if (status.equals("1") || status.equals("2")) {
					// An empty required field shows a toast and closes the dialog without sending,
					// so the user must reopen it.
					if (TextUtils.isEmpty(reason)) {
						Toast.makeText(OrderDetailActivity.this, "退款原因不能为空！",
								Toast.LENGTH_SHORT).show();
						dialog_dig.cancel();
						return;
					}
				} else if (status.equals("9")) {
					if (TextUtils.isEmpty(reason)) {
						Toast.makeText(OrderDetailActivity.this, "申诉原因不能为空！",
								Toast.LENGTH_SHORT).show();
						dialog_dig.cancel();
						return;
					}
					// Status 9 sends empty strings for courier name and tracking number.
					name = "";
					number = "";
				} else if (status.equals("11")) {
					name = delivery_name.getText().toString();
					number = delivery_num.getText().toString();
					// Checks run in order reason, tracking number, courier name; only the first
					// failure is reported.
					if (TextUtils.isEmpty(reason)) {
						Toast.makeText(OrderDetailActivity.this, "申诉原因不能为空！",
								Toast.LENGTH_SHORT).show();
						dialog_dig.cancel();
						return;
					} else if (TextUtils.isEmpty(number)) {
						Toast.makeText(OrderDetailActivity.this,
								"退货快递单号不能为空！", Toast.LENGTH_SHORT).show();
						dialog_dig.cancel();
						return;
					} else if (TextUtils.isEmpty(name)) {
						Toast.makeText(OrderDetailActivity.this,
								"快递公司名称不能为空！", Toast.LENGTH_SHORT).show();
						dialog_dig.cancel();
						return;
					}
				} else if (status.equals("13")) {
					name = delivery_name.getText().toString();
					number = delivery_num.getText().toString();
					if (TextUtils.isEmpty(number)) {
						Toast.makeText(OrderDetailActivity.this,
								"退货快递单号不能为空！", Toast.LENGTH_SHORT).show();
						dialog_dig.cancel();
						return;
					} else if (TextUtils.isEmpty(name)) {
						Toast.makeText(OrderDetailActivity.this,
								"快递公司名称不能为空！", Toast.LENGTH_SHORT).show();
						dialog_dig.cancel();
						return;
					}
				}
				// Status 1 or 2 goes to toRefundMoney, 13 to summitInfos, and the rest to
				// summitAppeal; offline nothing is sent, yet the dialog still closes.
				if (Entity.isNetworkConnect) {
					if (status.equals("1") || status.equals("2")) {
						toRefundMoney(reason);
					} else if (status.equals("13")) {
						summitInfos(name, number);
					} else {
						summitAppeal(finalAppeal_type, reason, name, number);
					}
				}
				dialog_dig.cancel();
			}
		});
		TextView tvcancel = (TextView) views.findViewById(R.id.dialogCancelbtn);
		tvcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_dig.cancel();
			}
		});
		dialogBuilder1 = new AlertDialog.Builder(OrderDetailActivity.this);
		dialogBuilder1.setView(views);
		dialogBuilder1.create();
		// A new builder is made on each call; show() returns the dialog that the listeners close.
		dialog_dig = dialogBuilder1.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing all three pollers keeps any of them from touching views after the activity is
		// destroyed.
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(confirmRun);
		mHandler.removeCallbacks(runrefund);
	}

}
