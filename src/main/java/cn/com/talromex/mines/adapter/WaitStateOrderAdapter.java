/*
 * Lists orders that are paid and waiting, and lets the user ask for a refund on one of them.
 * getView binds each order's shop, total, item count and goods list. Taps open the order detail
 * (type 1) or the shop page. Pressing the refund button opens a reason dialog, and confirming
 * calls toRefundMoney. That method posts the request through OkhttpManagers and starts runrefund.
 * runrefund polls the shared mResponseBasebean on the main Handler until the callback fills it.
 * pos, mButton and mResponseBasebean hold one request at a time, and setListdata must run before
 * the list asks for a count.
 */
package cn.com.talromex.mines.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyListView;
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

public class WaitStateOrderAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderInfobeans> mArrayList;
	private OkhttpManagers mOkhttpManagers;
	/**
	 * Stays null until the OkHttp callback parses a reply, and runrefund treats a non-null value
	 * as the signal that the request finished.
	 */
	private ResponseBasebean mResponseBasebean;
	private AlertDialog.Builder dialogBuilder1;
	Dialog dialog_dig;
	/**
	 * Index of the order whose refund is in flight, and the row that runrefund removes on success.
	 */
	private int pos = 0;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	String userid = "";
	Handler mHandler = new Handler();
	/**
	 * Runs on the Handler's thread every 300 ms until a reply exists. It then closes the progress
	 * screen, toasts resMsg and drops the row only when resCode is 1. Example: posted at 0 with a
	 * reply parsed at 700 ms, it runs at 300 and 600 (still null, so it reposts) and handles the
	 * reply at 900.
	 */
	Runnable runrefund = new Runnable() {
		@Override
		public void run() {
			if (mResponseBasebean != null) {
				hideDialogs();
				if (mResponseBasebean.getResCode() == 1) {
					mArrayList.remove(pos);
					notifyDataSetChanged();
					Toast.makeText(mContext, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				// Drops any other queued copy so that polling ends here.
				mHandler.removeCallbacks(runrefund);
			} else {
				// A failed request never sets the field, so in that case only clearinfo stops this
				// loop.
				mHandler.postDelayed(runrefund, 300);
			}
		}
	};

	public WaitStateOrderAdapter(Context mContext, OkhttpManagers mOkhttpManagers) {
		super();
		this.mContext = mContext;
		this.mOkhttpManagers = mOkhttpManagers;
		// Read once at construction, falling back to an empty string when no userId is stored; it
		// is sent with every refund request.
		this.userid = Entity.sSharedPreferences.getString("userId", "");
		mImageLoader = ImageUtils.getImgLoader(mContext);
		mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
	}

	// 获取数据集合
	public void setListdata(ArrayList<OrderInfobeans> array) {
		this.mArrayList = array;
	}

	@Override
	public int getCount() {
		// Both branches return size(), and the call needs setListdata to have supplied a list.
		return mArrayList.size() == 0 ? 0 : mArrayList.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, not the order bean.
		return index;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Hiding the cancel button and setting the state text happen only on inflation, because
		// every row in this list shows the same state and recycled views keep them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_state_item, null);
			holder = new ViewHolder(convertView);
			// 非待支付订单不需要显示取消按钮
			holder.mButton.setVisibility(View.GONE);
			holder.tvorderstate.setText("买家已付款");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebound on every call because a recycled view still shows the previous order.
		holder.tvShopname.setText(mArrayList.get(position).getShop_name());
		holder.tvTatleaccount.setText("合计￥" + mArrayList.get(position).getTotal());
		holder.tvgoodsnum.setText("共计" + mArrayList.get(position).getNumber() + "件商品");
		if (mArrayList.get(position).getGoods() != null) {
			OrderStateItemAdapter mAdapter = new OrderStateItemAdapter(mContext, mArrayList.get(position).getGoods(),
					mImageLoader, mImageOptions);
			holder.mListView.setAdapter(mAdapter);
			// 存在对listview事件被listview屏蔽，所以需要对ListView区域进行跳转
			holder.mListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_UP opens the detail, and returning true consumes it; other
					// actions return false so the nested list still receives them.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent mIntent = new Intent();
						mIntent.setClass(mContext, OrderDetailActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("orderid", mArrayList.get(position).getId());
						// Passes type 1 here, while WaitpayAdapter passes 0 to the same screen.
						mBundle.putInt("type", 1);
						mIntent.putExtra("bundle", mBundle);
						mContext.startActivity(mIntent);
						return true;
					} else {
						return false;
					}
				}
			});
		} else {
			// Clears the adapter and listener a recycled row may carry when this order has no
			// goods.
			holder.mListView.setAdapter(null);
			holder.mListView.setOnTouchListener(null);
		}
		holder.shop_relay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mIntent.setClass(mContext, ShopInfoActivity.class);
				mBundle.putString("shopId", mArrayList.get(position).getShop_id());
				mIntent.putExtra("bundle", mBundle);
				mContext.startActivity(mIntent);
			}
		});
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, OrderDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("orderid", mArrayList.get(position).getId());
				mBundle.putInt("type", 1);
				mIntent.putExtra("bundle", mBundle);
				mContext.startActivity(mIntent);
			}
		});
		// Opens the dialog on press rather than release, and returns false so the button's own
		// handling still sees the event.
		holder.btnRefund.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showSuredialog(position, holder.btnRefund);
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Resets the reply, records the row and button, shows the progress screen and disables the
	 * button. It then builds the JSON from userId, order id, a fixed 1, the reason and trade_no,
	 * posts it asynchronously and schedules the first poll.
	 */
	private void toRefundMoney(int position, Button mButton, String info) {
		// Must be cleared before posting, or runrefund would act on the previous request's reply.
		mResponseBasebean = null;
		this.pos = position;
		this.mButton = mButton;
		showProgressView("正在提交...");
		mButton.setClickable(false);
		String jsons = ShowinfoMoreTool.refundRequestinfo(userid, mArrayList.get(pos).getId(), 1, info,
				mArrayList.get(pos).getTrade_no());
		Log.e("jsons", "--------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request arg0, IOException exception) {
				WaitStateOrderAdapter.this.mButton.setClickable(true);
				hideDialogs();
				Log.e("onFailure", "----------------" + exception.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body is read once and parsed into the shared field, where the main-thread
				// poller picks it up.
				String info = response.body().string();
				Log.e("onResponse", "----------------" + info);
				mResponseBasebean = JSON.parseObject(info, ResponseBasebean.class);
			}
		});
		mHandler.postDelayed(runrefund, 300);
	}

	private Button mButton;

	// 提示退款理由
	private void showSuredialog(final int position, final Button button) {
		View view1 = LayoutInflater.from(mContext).inflate(R.layout.layout_refund_reasons, null);
		LinearLayout dialogDeliverylayout = (LinearLayout) view1.findViewById(R.id.dialogDeliverylayout);
		dialogDeliverylayout.setVisibility(View.GONE);
		TextView tvsure = (TextView) view1.findViewById(R.id.dialogrefSurebtn);
		final EditText editText = ((EditText) view1.findViewById(R.id.dialogReasonstext));
		tvsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reaon = editText.getText().toString();
				if (!TextUtils.isEmpty(reaon)) {
					// With no network flag nothing is sent, and the dialog simply closes.
					if (Entity.isNetworkConnect) {
						toRefundMoney(position, button, reaon);
					}
					dialog_dig.cancel();
				} else {
					Toast.makeText(mContext, "退款原因不能为空！", Toast.LENGTH_SHORT).show();
					dialog_dig.cancel();
				}
			}
		});
		// 取消按钮
		TextView tvcancel = (TextView) view1.findViewById(R.id.dialogCancelbtn);
		tvcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_dig.cancel();
			}
		});
		dialogBuilder1 = new AlertDialog.Builder(mContext);
		dialogBuilder1.setView(view1);
		dialogBuilder1.create();
		// Stores the shown dialog so the listeners above can cancel it.
		dialog_dig = dialogBuilder1.show();
	}

	// 显示进度条
	public void showProgressView(String info) {
		// The progress indicator is a separate activity that receives its text as the "text"
		// extra.
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ProgressActivity.class);
		mIntent.putExtra("text", info);
		mContext.startActivity(mIntent);
	}

	// 隐藏dialog窗口
	public void hideDialogs() {
		// Finishes the progress screen through its static instance, and does nothing when none is
		// showing.
		if (ProgressActivity.instance != null) {
			ProgressActivity.instance.finish();
		}
	}

	private class ViewHolder {
		private TextView tvShopname;
		private TextView tvorderstate;
		private TextView tvTatleaccount;
		private TextView tvgoodsnum;
		private Button btnRefund;
		private Button mButton;
		private LinearLayout shop_relay;
		private LinearLayout layout;
		private MyListView mListView;

		public ViewHolder(View convertView) {
			mButton = (Button) convertView.findViewById(R.id.orderiremStatebtn);
			tvShopname = (TextView) convertView.findViewById(R.id.orderitemStateshopname);
			tvorderstate = (TextView) convertView.findViewById(R.id.orderitemStatetxt);
			tvgoodsnum = (TextView) convertView.findViewById(R.id.orderiremStategoodnumbr);
			tvTatleaccount = (TextView) convertView.findViewById(R.id.orderiremStatesum);
			shop_relay = (LinearLayout) convertView.findViewById(R.id.orderitemShoplinear);
			layout = (LinearLayout) convertView.findViewById(R.id.orderitemGoodsrelay);
			mListView = (MyListView) convertView.findViewById(R.id.orderitemStateGoodslist);
			btnRefund = (Button) convertView.findViewById(R.id.orderiremRefundbtn);
		}
	}

	public void clearinfo() {
		// Removes a pending poll, so no callback touches the list after the host stops using it.
		mHandler.removeCallbacks(runrefund);
	}
}
