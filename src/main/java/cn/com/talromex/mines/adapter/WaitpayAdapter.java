/*
 * Lists orders that are still unpaid and lets the user pay for or cancel each one. getView binds
 * shop, total, item count and goods. The pay button and pay area open PaymentActivity, and the
 * cancel button and cancel area open a confirmation dialog. Confirming calls cancelOrders, which
 * posts a cancel request and starts mRunnable. mRunnable polls the shared mResponseBasebean every
 * 200 ms and removes the row when resCode is 1. pos, mButton and mResponseBasebean serve one
 * request at a time, and clearinfo stops the polling.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.goods.PaymentActivity;
import cn.com.talromex.goods.ShopInfoActivity;
import cn.com.talromex.mines.OrderDetailActivity;
import cn.com.talromex.mines.beans.order.OrderInfobeans;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class WaitpayAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderInfobeans> datalist;
	private OkhttpManagers mOkhttpManagers;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	/**
	 * Null while a cancel request is pending, and set by the OkHttp callback once a reply is
	 * parsed.
	 */
	private ResponseBasebean mResponseBasebean = null;
	private String userid = "";
	/**
	 * Row index removed by mRunnable when the cancel succeeds.
	 */
	private int pos = 0;
	/**
	 * Area that is disabled while a cancel request runs, and re-enabled by mRunnable or onFailure.
	 */
	private LinearLayout mButton;

	public WaitpayAdapter(Context mContext, OkhttpManagers mOkhttpManagers) {
		super();
		this.mContext = mContext;
		this.mOkhttpManagers = mOkhttpManagers;
		mImageLoader = ImageUtils.getImgLoader(mContext);
		mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
		// Read once from shared preferences, with an empty string if absent.
		userid = Entity.sSharedPreferences.getString("userId", "");
	}

	public void setListdata(ArrayList<OrderInfobeans> mList) {
		this.datalist = mList;
	}

	@Override
	public int getCount() {
		// Returns size() either way, so setListdata must supply a list before the view asks for a
		// count.
		return datalist.size() == 0 ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int item) {
		return item;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		// No per-row setup happens at inflation, and everything is bound below on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_waitpay_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.shopname.setText(datalist.get(position).getShop_name());
		holder.tvtaltle.setText("合计￥" + datalist.get(position).getTotal());
		holder.goodnum.setText("共计" + datalist.get(position).getNumber() + "件商品");
		if (datalist.get(position).getGoods() != null) {
			// A new nested adapter is made on every bind, sharing this adapter's image loader and
			// options.
			OrderGoodslistAdapter orderGoodslistAdapter = new OrderGoodslistAdapter(mContext,
					datalist.get(position).getGoods(), mImageLoader, mImageOptions);
			holder.mMyListView.setAdapter(orderGoodslistAdapter);
			// 存在对listview事件被listview屏蔽，所以需要对ListView区域进行跳转
			holder.mMyListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP opens the detail with type 0, and other actions return false
					// so the nested list still receives them.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, OrderDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("orderid", datalist.get(position).getId());
						mBundle.putInt("type", 0);
						mIntent.putExtra("bundle", mBundle);
						mContext.startActivity(mIntent);
						return true;
					} else {
						return false;
					}
				}
			});
		}
		// 取消订单
		holder.btnCancel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showDeleteDialog(position, holder.cancel_layout);
				}
				return false;
			}
		});
		holder.cancel_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showDeleteDialog(position, holder.cancel_layout);
				}
				return true;
			}
		});
		// The area click and the btnPay press below start the same payment screen with identical
		// extras, and btnPay fires on press.
		holder.sure_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("sure_layout", "----------onClick");
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, PaymentActivity.class);
				Bundle mBundle = new Bundle();
				// The payment screen gets trade_no, not the order id, together with the total
				// string as "money".
				mBundle.putString("ordernum", datalist.get(position).getTrade_no());
				mBundle.putString("money", datalist.get(position).getTotal());
				mIntent.putExtra("bundle", mBundle);
				mContext.startActivity(mIntent);
			}
		});
		holder.btnPay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Intent mIntent = new Intent();
					mIntent.setClass(mContext, PaymentActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putString("ordernum", datalist.get(position).getTrade_no());
					mBundle.putString("money", datalist.get(position).getTotal());
					mIntent.putExtra("bundle", mBundle);
					mContext.startActivity(mIntent);
				}
				return false;
			}
		});
		holder.shop_relay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mIntent.setClass(mContext, ShopInfoActivity.class);
				mBundle.putString("shopId", datalist.get(position).getShop_id());
				mIntent.putExtra("bundle", mBundle);
				mContext.startActivity(mIntent);
			}
		});
		return convertView;
	}

	// 取消待支付订单
	private void cancelOrders(int position, LinearLayout button) {
		pos = position;
		this.mButton = button;
		mButton.setClickable(false);
		mResponseBasebean = null;
		String jsons = ShowinfoMoreTool.reqUserinfos(userid, Code.CODE_1051, datalist.get(position).getId());
		Log.e("jsosn", "----------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request arg0, IOException exception) {
				Log.e("onFailure", "----------------" + exception.getMessage());
				// Failure work is posted to mHandler so the UI changes run on its thread; it also
				// removes the pending poll, which ends the loop.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mHandler.removeCallbacks(mRunnable);
						mButton.setClickable(true);
						Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String info = response.body().string();
				Log.e("onResponse", "----------------" + info);
				// Parsed on the callback's thread, and only read later by mRunnable on the
				// Handler's thread.
				mResponseBasebean = JSON.parseObject(info, ResponseBasebean.class);
			}
		});
		// Example: if the reply is parsed at 450 ms, polls at 200 and 400 find null, and the one
		// at 600 handles it.
		mHandler.postDelayed(mRunnable, 200);
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs the adapter.
	 */
	Handler mHandler = new Handler();
	/**
	 * On resCode 1 it removes the row at pos silently; any other code shows resMsg. Either way the
	 * area becomes clickable again.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mResponseBasebean != null) {
				mButton.setClickable(true);
				if (mResponseBasebean.getResCode() == 1) {
					datalist.remove(pos);
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				mHandler.removeCallbacks(mRunnable);
			} else {
				// Keeps polling until a response is parsed, the request fails or clearinfo() is called.
				mHandler.postDelayed(mRunnable, 200);
			}
		}
	};

	// 弹出取消订单对话框
	private void showDeleteDialog(final int position, final LinearLayout mbutton) {
		new MyDialogView.Builder(mContext).setTitle("提示").setMessage("你确定要取消该订单吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (Entity.isNetworkConnect) {
							cancelOrders(position, mbutton);
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	public void clearinfo() {
		// Stops a pending poll, so mRunnable no longer touches the list or mButton.
		mHandler.removeCallbacks(mRunnable);
	}

	class ViewHolder {
		private TextView shopname;
		private LinearLayout cancel_layout;
		private LinearLayout sure_layout;
		private TextView goodnum;
		private TextView tvtaltle;
		private MyListView mMyListView;
		private RelativeLayout shop_relay;
		private LinearLayout layout;
		private TextView btnCancel;
		private TextView btnPay;

		public ViewHolder(View convertView) {
			shopname = (TextView) convertView.findViewById(R.id.orderitemWaitshopname);
			goodnum = (TextView) convertView.findViewById(R.id.orderiremWaitpaygoodnumbr);
			tvtaltle = (TextView) convertView.findViewById(R.id.orderiremWaitpayment);
			btnCancel = (TextView) convertView.findViewById(R.id.orderiremWaitpayCanclbtn); // 取消待付款
			btnPay = (TextView) convertView.findViewById(R.id.orderiremWaitpaybtn);
			shop_relay = (RelativeLayout) convertView.findViewById(R.id.orderitemWaitshop);
			layout = (LinearLayout) convertView.findViewById(R.id.waitpayOrderrelay);
			mMyListView = (MyListView) convertView.findViewById(R.id.orderitemGoodslist);
			cancel_layout = (LinearLayout) convertView.findViewById(R.id.orderitemWaitpayClayout1);
			sure_layout = (LinearLayout) convertView.findViewById(R.id.orderitemWaitpayPlayout2);
		}
	}
}
