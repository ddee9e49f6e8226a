/*
 * Backs the goods rows inside one shop group of the cart, binding each CartGoodsInfobean's
 * quantity, spec values, name, image and prompt, and opening GoodsDetailActivity when the image or
 * row area is tapped. The add and reduce buttons call changeNumber, which shows ProgressActivity,
 * posts an async cart request through OkhttpManagers and polls with mRunnable on mHandler. Once a
 * reply is handed over, mRunnable applies it to itemlist and reports the price and count change to
 * the parent CartlistAdapter under parent_posit. setImagecontroler and setParentPositions must be
 * called before the first getView or reply, because binding needs the image loader and replies
 * need the parent adapter.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.goods.beans.carts.CartGoodsInfobean;
import cn.com.talromex.goods.beans.carts.ReqCartGoodsOrperat;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 商品列表Item
 * 
 */
public class CartListitemAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The same list object the caller passes in, so quantity edits and removals made in mRunnable
	 * also change the caller's list.
	 */
	private ArrayList<CartGoodsInfobean> itemlist;
	private OkhttpManagers mOkhttpManagers;
	private String user_id;
	/**
	 * Receives changeInfo and deleteItems calls for this group; it is null until setImagecontroler
	 * runs.
	 */
	private CartlistAdapter mCartlistAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this adapter, and both
	 * the reply hand-off and mRunnable run there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Null while a request is outstanding; mRunnable keeps polling until it is non-null.
	 */
	private ResponseBasebean mResponseBasebean = null;
	/**
	 * posit, type and mEditText hold the row and action of the reply being applied. They are set
	 * from the request's own values when its reply arrives.
	 */
	private int posit;
	private int type;
	/**
	 * Shared by both row listeners; only the X values feed the tap test.
	 */
	private float mPosX, mPosY, mCurPosX, mCurPosY;
	private TextView mEditText;
	/**
	 * Index of this shop group in the parent adapter's list, passed back in changeInfo and
	 * deleteItems.
	 */
	private int parent_posit;

	public CartListitemAdapter(Context context, ArrayList<CartGoodsInfobean> list, OkhttpManagers okhttpManagers, String userId) {
		this.mContext = context;
		this.itemlist = list;
		this.mOkhttpManagers = okhttpManagers;
		this.user_id = userId;
	}

	/**
	 * Must run before getView, because displayImage uses mImageLoader and mImageOptions.
	 */
	public void setImagecontroler(CartlistAdapter cartlistAdapter, ImageLoader loader, DisplayImageOptions options) {
		this.mImageLoader = loader;
		this.mImageOptions = options;
		this.mCartlistAdapter = cartlistAdapter;
	}

	public void setParentPositions(int posits) {
		parent_posit = posits;
	}

	@Override
	public int getCount() {

		return itemlist.size();
	}

	@Override
	public Object getItem(int position) {

		return itemlist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The inflated row is wrapped in a ViewHolder stored as the tag, so a recycled row
			// reuses its looked-up views.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_cart_goods_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A final copy lets the button listeners reach this row's quantity view.
		final ViewHolder holder1 = holder;
		holder.edit_num.setText("" + itemlist.get(position).getNumber());
		// The spec line is only written when there is at least one spec. With none, the spec line
		// is cleared.
		if (itemlist.get(position).getMarques() != null && itemlist.get(position).getMarques().size() > 0) {
			String maques = "";
			for (int i = 0; i < itemlist.get(position).getMarques().size(); i++) {
				// Each spec value is prefixed with two tabs, so values "Red" and "XL" show as
				// "规格:\t\tRed\t\tXL".
				maques += "\t\t" + itemlist.get(position).getMarques().get(i).getValue();
			}
			holder.tv_attrbut.setText("规格:" + maques);
		} else {
			holder.tv_attrbut.setText("");
		}
		holder.tv_goodsname.setText(itemlist.get(position).getGoods_name());
		mImageLoader.displayImage(itemlist.get(position).getGoods_image(), holder.mImageView, mImageOptions);
		holder.tv_prompt.setText("温馨提示：" + itemlist.get(position).getPrompt());
		// Listeners are reattached on each bind, so the captured position always matches the row
		// now shown.
		holder.mImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPosX = event.getX();
					mPosY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					mCurPosX = event.getX();
					mCurPosY = event.getY();
					// Navigates only if X moved no more than the touch slop between down and up.
					// Wider horizontal drift is treated as a scroll, not a tap.
					if (Math.abs(mPosX - mCurPosX) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
						Intent intent = new Intent();
						intent.setClass(mContext, GoodsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("goodId", itemlist.get(position).getGoods_id());
						intent.putExtra("bundle", bundle);
						mContext.startActivity(intent);
					}
					break;
				default:
					break;
				}
				// Returning true consumes the whole gesture, so the row never gets the up event as
				// a click.
				return true;
			}
		});
		holder.mLinearLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPosX = event.getX();
					mPosY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					mCurPosX = event.getX();
					mCurPosY = event.getY();
					if (Math.abs(mPosX - mCurPosX) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
						Intent intent = new Intent();
						intent.setClass(mContext, GoodsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("goodId", itemlist.get(position).getGoods_id());
						intent.putExtra("bundle", bundle);
						mContext.startActivity(intent);
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		// Fires on ACTION_DOWN and only while Entity.isNetworkConnect is set. A quantity of 3
		// requests 4 with flag 1, and the shown number stays 3 until a successful reply.
		holder.tv_add.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (Entity.isNetworkConnect) {
						int number = itemlist.get(position).getNumber();
						number += 1;
						changeNumber(1, position, number, holder1.edit_num);
					}
				}
				return true;
			}
		});
		// Above 1 it requests one less with flag 0; at 1 it asks for deletion confirmation
		// instead, so a quantity never goes below 1 this way.
		holder.tv_reduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (Entity.isNetworkConnect) {
						if (itemlist.get(position).getNumber() > 1) {
							int number = itemlist.get(position).getNumber();
							number -= 1;
							changeNumber(0, position, number, holder1.edit_num);
						} else {
							showDialogs(position, holder1.edit_num);
						}
					}
				}
				return true;
			}
		});
		return convertView;
	}

	/**
	 * flag 0 means reduce, 1 means add and 2 means delete; nums is the target quantity, which is 0
	 * for delete.
	 */
	private void changeNumber(int flag, int position, int nums, TextView editText) {
		final int reqPosit = position;
		final int reqType = flag;
		final TextView reqEdit = editText;
		// The progress screen opens before the request, and hideDialogs closes it on failure or
		// when mRunnable applies the reply.
		showProgressView(mContext, "正在修改...");
		posit = position;
		mEditText = editText;
		type = flag;
		// wait for the response of this request, not a previous one
		mResponseBasebean = null;
		String maques_id = "";
		// The body carries the user, the flag, Code.CODE_1028, the goods and cart ids and the
		// target quantity, and is serialized by fastjson.
		ReqCartGoodsOrperat cartGoodsOrperat = new ReqCartGoodsOrperat();
		cartGoodsOrperat.setUserId(user_id);
		cartGoodsOrperat.setType(flag);
		cartGoodsOrperat.setCode(Code.CODE_1028);
		cartGoodsOrperat.setGoodsId(itemlist.get(posit).getGoods_id());
		cartGoodsOrperat.setCartId(itemlist.get(posit).getId());
		if (itemlist.get(position).getMarques() != null && itemlist.get(position).getMarques().size() > 0) {
			for (int i = 0; i < itemlist.get(position).getMarques().size(); i++) {
				maques_id += itemlist.get(position).getMarques().get(i).getMarques_id() + ",";

			}
			maques_id.substring(0, maques_id.length() - 1);
		}
		cartGoodsOrperat.setNumber(nums);
		String reqjson = JSON.toJSONString(cartGoodsOrperat);
		Log.e("reqjson", "--------------" + reqjson);
		// Both callbacks run off the main thread, so they touch views only through mHandler.
		mOkhttpManagers.postAsyn(reqjson, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// The progress screen is closed and polling stops. mResponseBasebean stays null
				// for this request.
				hideDialogs();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Removing mRunnable stops the 200 ms polling that was started for this
						// request.
						mHandler.removeCallbacks(mRunnable);
						Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
				Log.e("onFailure", "--------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The body can be read only once, so the string is kept for parsing.
				String ss = response.body().string();
				// Runs on OkHttp's worker thread, so it hands the parsed reply and its row to the
				// Handler's thread. All view and list changes happen in mRunnable there.
				final ResponseBasebean bean = JSON.parseObject(ss, ResponseBasebean.class);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						posit = reqPosit;
						type = reqType;
						mEditText = reqEdit;
						mResponseBasebean = bean;
						// Running mRunnable directly applies the reply now, and its
						// removeCallbacks cancels the poll still queued.
						mRunnable.run();
					}
				});
			}
		});
		// The first poll runs 200 ms after sending, and each poll that still sees null schedules
		// the next one.
		mHandler.postDelayed(mRunnable, 200);
	}

	// Polls until the response arrives, then applies the change to the list
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mResponseBasebean != null) {
				hideDialogs();
				// Only resCode 1 changes the row. For a reduce with quantity 3 and price "12.50",
				// the text and bean become 2 and the parent removes one item and 12.50.
				if (mResponseBasebean.getResCode() == 1) {
					int num = itemlist.get(posit).getNumber();
					if (type == 0) { // 减少
						mEditText.setText("" + (num - 1));
						itemlist.get(posit).setNumber(num - 1);
						mCartlistAdapter.changeInfo(parent_posit, 0, itemlist.get(posit).getPrice());
						notifyDataSetChanged();
					} else if (type == 1) { // 添加
						mEditText.setText("" + (num + 1));
						itemlist.get(posit).setNumber(num + 1);
						Log.e("getPrice", "------------------|" + itemlist.get(posit).getPrice());
						mCartlistAdapter.changeInfo(parent_posit, 1, itemlist.get(posit).getPrice());
						notifyDataSetChanged();
					} else {// 删除
						// Deleting the only goods row removes the whole shop group from the parent
						// rather than leaving it empty.
						if (itemlist.size() == 1) {
							mCartlistAdapter.deleteItems(parent_posit);
						} else {
							// Deletion is only offered at quantity 1, so one unit price and one
							// item are removed from the group totals before the row itself.
							mCartlistAdapter.changeInfo(parent_posit, 0, itemlist.get(posit).getPrice());
							itemlist.remove(posit);
							notifyDataSetChanged();
						}
					}
				} else {
					// Any other resCode leaves the list unchanged and shows the server's message.
					Toast.makeText(mContext, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				mHandler.removeCallbacks(mRunnable);
			} else {
				mHandler.postDelayed(mRunnable, 200);
			}
		}
	};

	class ViewHolder {

		private TextView tv_add, tv_reduce;
		private TextView tv_goodsname;
		private TextView tv_attrbut;
		private ImageView mImageView;
		private TextView edit_num;
		private LinearLayout mLinearLayout;
		private TextView tv_prompt;

		public ViewHolder(View views) {
			tv_add = (TextView) views.findViewById(R.id.shopcartGoodsadd);
			tv_reduce = (TextView) views.findViewById(R.id.shopcartDescrip);
			tv_goodsname = (TextView) views.findViewById(R.id.shopcartGoodsname);
			tv_attrbut = (TextView) views.findViewById(R.id.shopcartGoodsattribut);
			mImageView = (ImageView) views.findViewById(R.id.shopcartGoodsimage);
			edit_num = (TextView) views.findViewById(R.id.shopcartGoodsnum);
			mLinearLayout = (LinearLayout) views.findViewById(R.id.shopcartLayout);
			tv_prompt = (TextView) views.findViewById(R.id.cartGoodsprompt);
		}
	}

	/**
	 * Confirming sends a delete (flag 2, quantity 0) for the row; cancelling just closes the
	 * dialog.
	 */
	private void showDialogs(final int position, final TextView editText) {
		new MyDialogView.Builder(mContext).setTitle("提示").setMessage("你确定要删除该商品吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				changeNumber(2, position, 0, editText);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	/**
	 * The progress screen is its own activity, with the message passed in the "text" extra.
	 */
	public void showProgressView(Context context, String info) {
		Intent intent = new Intent();
		intent.setClass(context, ProgressActivity.class);
		intent.putExtra("text", info);
		context.startActivity(intent);
	}

	/**
	 * Closes the progress screen through its static instance, and does nothing when none is open.
	 */
	public void hideDialogs() {
		if (ProgressActivity.instance != null) {
			ProgressActivity.instance.finish();
		}
	}

}
