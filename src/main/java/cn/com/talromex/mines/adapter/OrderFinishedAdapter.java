/*
 * Fills a list of finished orders, one row per OrderInfobeans, showing shop name, total, item
 * count and the order's goods in a nested list. Rows are inflated once and reused through
 * ViewHolder. getView rebinds every text and re-attaches every listener on each call, so a
 * recycled row acts for its current position. The status string decides whether the review button
 * or the review text shows. Taps on the shop area, the goods area or the nested list open the shop
 * or order detail screens, passing ids in a Bundle. setListdata must supply the list before the
 * adapter is asked for its count.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.goods.ShopInfoActivity;
import cn.com.talromex.mines.EvaluateActivity;
import cn.com.talromex.mines.OrderDetailActivity;
import cn.com.talromex.mines.beans.order.OrderInfobeans;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderFinishedAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderInfobeans> mArrayList;
	private DisplayImageOptions mImageOptions;
	private ImageLoader mImageLoader;

	/**
	 * The image loader and display options are built once here, so every nested goods adapter made
	 * in getView shares them.
	 */
	public OrderFinishedAdapter(Context context) {
		this.mContext = context;
		mImageLoader = ImageUtils.getImgLoader(mContext);
		mImageOptions = ImageUtils
				.getDisplayOptions(R.drawable.image_background);
	}

	/**
	 * Keeps the caller's list itself, not a copy; getCount and every row listener read from it, so
	 * the adapter shows whatever the list holds at the next bind.
	 */
	public void setListdata(ArrayList<OrderInfobeans> arrayList) {
		this.mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		// Both branches give the list size, so an empty list yields 0 rows.
		return (mArrayList.size() == 0) ? 0 : mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		OrderStateItemAdapter stateItemAdapter;
		// Views are inflated and looked up only for a fresh row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.myorder_state_item, null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvShopname.setText(mArrayList.get(position).getShop_name());
		viewHolder.tvTatleaccount
				.setText("合计" + "￥" + mArrayList.get(position).getTotal());
		viewHolder.tvgoodsnum.setText("共计" + mArrayList.get(position).getNumber() + "件商品");

		// A new nested adapter is built on every bind from this row's goods. When goods is null,
		// the adapter and touch listener are removed so a recycled row does not show or act on
		// another order's goods.
		if (mArrayList.get(position).getGoods() != null) {
			stateItemAdapter = new OrderStateItemAdapter(
					mContext, mArrayList.get(position).getGoods(), mImageLoader,
					mImageOptions);
			viewHolder.mListView.setAdapter(stateItemAdapter);
			viewHolder.mListView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the finger lift opens the order detail, with the same extras as a tap
					// on the goods area; returning false for down and move leaves those events to
					// the nested list's own handling.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Intent intent = new Intent();
						intent.setClass(mContext, OrderDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderid", mArrayList.get(position)
								.getId());
						bundle.putInt("type", 3);
						intent.putExtra("bundle", bundle);
						mContext.startActivity(intent);
						return true;
					}
					return false;
				}
			});
		
		} else {
			viewHolder.mListView.setAdapter(null);
			viewHolder.mListView.setOnTouchListener(null);
		}

		// Status "3" shows the button and hides the review text, "4" does the reverse, and "8"
		// hides both; each of these three cases also sets the state label.
		if (mArrayList.get(position).getStatus().equals("3")) {
			viewHolder.mButton.setVisibility(View.VISIBLE);
			viewHolder.tvreview.setVisibility(View.GONE);
			viewHolder.mButton.setText("待评论");
			viewHolder.tvorderstate.setText("交易完成");
			// The listener is replaced on each bind. It passes the order id, the goods list as a
			// Serializable, the trade number, flag 1 and type "list" to the evaluate screen.
			viewHolder.mButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fires only on a completed click, with the button's normal press handling.
					Intent intent = new Intent();
					intent.setClass(mContext, EvaluateActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("order_id", mArrayList.get(position)
							.getId());
					bundle.putSerializable("goods", mArrayList.get(position)
							.getGoods());
					bundle.putString("order_num", mArrayList.get(position)
							.getTrade_no());
					bundle.putInt("flag", 1);
					bundle.putString("type", "list");
					intent.putExtra("bundle", bundle);
					mContext.startActivity(intent);
				}
			});
		} else if (mArrayList.get(position).getStatus().equals("4")) {
			viewHolder.mButton.setVisibility(View.GONE);
			viewHolder.tvreview.setVisibility(View.VISIBLE);
			viewHolder.tvorderstate.setText("交易完成");
		} else if (mArrayList.get(position).getStatus().equals("8")) {
			viewHolder.tvorderstate.setText("已退款");
			viewHolder.mButton.setVisibility(View.GONE);
			viewHolder.tvreview.setVisibility(View.GONE);
		}
		
		// This listener is re-set on every bind so its captured position matches the row now
		// shown; it sends the shop id to the shop screen.
		viewHolder.shop_relay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(mContext, ShopInfoActivity.class);
				bundle.putString("shopId", mArrayList.get(position)
						.getShop_id());
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});
		viewHolder.layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", mArrayList.get(position).getId());
				bundle.putInt("type", 3);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private TextView tvShopname, tvTatleaccount, tvgoodsnum, tvorderstate,
				tvreview;
		private MyListView mListView;
		private Button mButton, btnrefun;
		private LinearLayout layout;
		private RelativeLayout shop_relay;

		/**
		 * Looks each view up once per inflated row; the refund button is hidden here and getView
		 * never shows it.
		 */
		public ViewHolder(View convertViews) {
			mButton = (Button) convertViews
					.findViewById(R.id.orderiremStatebtn);
			tvShopname = (TextView) convertViews
					.findViewById(R.id.orderitemStateshopname);
			tvorderstate = (TextView) convertViews
					.findViewById(R.id.orderitemStatetxt);
			tvgoodsnum = (TextView) convertViews
					.findViewById(R.id.orderiremStategoodnumbr);
			tvTatleaccount = (TextView) convertViews
					.findViewById(R.id.orderiremStatesum);
			tvreview = (TextView) convertViews
					.findViewById(R.id.orderiremStatebtnreview);
			shop_relay = (RelativeLayout) convertViews
					.findViewById(R.id.orderitemShoprelay);
			layout = (LinearLayout) convertViews
					.findViewById(R.id.orderitemGoodsrelay);
			mListView = (MyListView) convertViews
					.findViewById(R.id.orderitemStateGoodslist);
			btnrefun = (Button) convertViews
					.findViewById(R.id.orderiremRefundbtn);
		    btnrefun.setVisibility(View.GONE);
		}

	}

}
