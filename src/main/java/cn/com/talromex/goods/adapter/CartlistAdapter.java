/*
 * Backs the shop groups of the cart list, binding each CartlistInfoBean's shop name, money total
 * and item count, and nesting a CartListitemAdapter for the group's goods in a MyListView. Each
 * child adapter is wired back to this adapter with its group position, so it can call changeInfo
 * to adjust a group's totals after a quantity change, or deleteItems to remove an emptied group.
 * Taps on the pay button open SettlementActivity, and taps on the group header open
 * ShopInfoActivity. setListinfo must be called before the list is shown, because getCount reads
 * datalist.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.goods.SettlementActivity;
import cn.com.talromex.goods.ShopInfoActivity;
import cn.com.talromex.goods.beans.carts.CartlistInfoBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 购物车
 * 
 */
public class CartlistAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	/**
	 * Null until setListinfo runs.
	 */
	private ArrayList<CartlistInfoBean> datalist;
	private OkhttpManagers mOkhttpManagers;
	private String user_id;
	/**
	 * Shared by the pay-button and header listeners; only X feeds the tap test.
	 */
	private float mPosX, mPosY, mCurPosX, mCurPosY;
	private int index;

	public CartlistAdapter(Context context, OkhttpManagers mOkhttpManagers) {
		this.mContext = context;
		this.mOkhttpManagers = mOkhttpManagers;
		// Read once at construction; an absent "userId" gives an empty string, which is passed to
		// every child adapter.
		this.user_id = Entity.sSharedPreferences.getString("userId", "");
		// One image loader and option set are shared by every nested goods adapter.
		mImageLoader = ImageUtils.getImgLoader(mContext);
		mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
	}

	public void setListinfo(ArrayList<CartlistInfoBean> list) {
		this.datalist = list;
	}

	@Override
	public int getCount() {

		return datalist.size() == 0 ? 0 : datalist.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than a bean.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_cart_listitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_btnpay.setClickable(true);
		holder.tv_shop.setText(datalist.get(position).getShop_name());
		// The total comes from the bean's count string, which changeInfo rewrites after each
		// change.
		holder.tv_total_money.setText("合计 ￥" + datalist.get(position).getCount());
		holder.tv_goodnum.setText("共计" + datalist.get(position).getTotal_num() + "件商品");
		if (datalist.get(position).getItem() != null) {
			// A new child adapter is built on each bind with the group's own item list and
			// position, so its edits land in datalist and its callbacks name the right group.
			CartListitemAdapter cartListitemAdapter = new CartListitemAdapter(mContext, datalist.get(position).getItem(), mOkhttpManagers, user_id);
			cartListitemAdapter.setImagecontroler(this, mImageLoader, mImageOptions);
			cartListitemAdapter.setParentPositions(position);
			holder.mMyListView.setAdapter(cartListitemAdapter);
		} else {
			// Clearing the adapter keeps a recycled row from showing another group's goods.
			holder.mMyListView.setAdapter(null);
		}

		holder.tv_btnpay.setOnTouchListener(new View.OnTouchListener() {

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
					// Same tap test as the goods rows: only an up event within the touch slop of
					// the down X opens the settlement screen.
					if (Math.abs(mPosX - mCurPosX) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
						Intent intent = new Intent();
						intent.setClass(mContext, SettlementActivity.class);
						// The settlement screen gets the shop id as a plain "shop_id" extra, while
						// the shop screen below gets it as "shopId" inside a bundle.
						intent.putExtra("shop_id", datalist.get(position).getShop_id());
						mContext.startActivity(intent);
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		holder.layout.setOnTouchListener(new View.OnTouchListener() {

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
						Bundle bundle = new Bundle();
						intent.setClass(mContext, ShopInfoActivity.class);
						bundle.putString("shopId", datalist.get(position).getShop_id());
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
		return convertView;
	}

	/**
	 * Later groups shift down one index; the rebind rebuilds their child adapters with the new
	 * positions.
	 */
	public void deleteItems(int posit) {
		datalist.remove(posit);
		notifyDataSetChanged();
	}

	/**
	 * With count "25.00", total_num "2" and moneys "12.50", type 0 gives 1 item and "12.50", and
	 * any other type gives 3 items and "37.50".
	 */
	public void changeInfo(int parent, int type, String moneys) {
		// Math.round on the float value times 100 gives whole cents, and dividing by 100 returns
		// to currency, so 12.345 becomes 12.35.
		float prices = (float) Math.round(Float.parseFloat(datalist.get(parent).getCount()) * 100) / 100;
		Log.e("prices", "------------------|" + prices);
		// total_num must be an integer string, and count and moneys must parse as floats;
		// otherwise a NumberFormatException is thrown.
		int counts = Integer.parseInt(datalist.get(parent).getTotal_num());
		Log.e("counts", "------------------|" + counts);
		float num = (float) Math.round(Float.parseFloat(moneys) * 100) / 100;
		Log.e("num", "------------------|" + num);
		if (type == 0) {
			counts -= 1;
			prices = (float) Math.round((prices - num) * 100) / 100;
		} else {
			counts += 1;
			prices += num;
			Log.e("prices", "------------------|" + prices);
		}

		// The pattern always gives two decimals and at least one integer digit, so 0.5 is stored
		// as "0.50".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		datalist.get(parent).setCount(fnum.format(prices));
		datalist.get(parent).setTotal_num(counts + "");
		// The rebind refreshes the shown totals and rebuilds the child adapters from the updated
		// beans.
		notifyDataSetChanged();
	}

	class ViewHolder {

		private TextView tv_shop;
		private TextView tv_btnpay;
		private TextView tv_goodnum;
		private TextView tv_total_money;
		private MyListView mMyListView;
		private RelativeLayout layout;

		public ViewHolder(View views) {
			tv_shop = (TextView) views.findViewById(R.id.shopcartShopname);
			tv_btnpay = (TextView) views.findViewById(R.id.shopcartButtonpay);
			tv_btnpay.setClickable(true);
			tv_goodnum = (TextView) views.findViewById(R.id.shopcartTotalgoodnumbr);
			tv_total_money = (TextView) views.findViewById(R.id.shopcartAllpayment);
			// The nested list that holds this group's goods rows.
			mMyListView = (MyListView) views.findViewById(R.id.cartGoodlistview);
			layout = (RelativeLayout) views.findViewById(R.id.cartitemRelay1);
		}
	}
}
