/*
 * Binds one order's goods entries to rows showing each item's name, its attribute values on one
 * line, and its image. Row views are inflated once and reused through ViewHolder. The image loader
 * and display options come from the caller, so they can be shared across adapters.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.mines.beans.order.OrderGoodsInfobean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderGoodslistAdapter extends BaseAdapter {
	private ArrayList<OrderGoodsInfobean> mList;
	private Context mContext;
	private DisplayImageOptions mImageOptions;
	private ImageLoader mImageLoader;

	/**
	 * Stores the given list as is; getCount reads its size on each call.
	 */
	public OrderGoodslistAdapter(Context context,
			ArrayList<OrderGoodsInfobean> mlist, ImageLoader imageLoader,
			DisplayImageOptions imageOptions) {
		this.mList = mlist;
		this.mContext = context;
		mImageLoader = imageLoader;
		mImageOptions = imageOptions;
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_order_item_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.goodsname.setText(mList.get(position).getName());
		if (mList.get(position).getMarques() != null) {
			// Join all attribute values, separated by two tabs
			String ss = null;
			// ss starts null and stays null for an empty attribute list; two values "a" and "b"
			// give "a", two tabs, then "b".
			for (int i = 0; i < mList.get(position).getMarques().size(); i++) {
				if (i == 0) {
					ss = mList.get(position).getMarques().get(i).getValue();
				} else {
					ss = ss
							+ "\t\t"
							+ mList.get(position).getMarques().get(i)
									.getValue();
				}
			}
			viewHolder.goodattrbut.setText(ss);
		} else {
			// Clears the text so a recycled row does not keep the previous item's attributes.
			viewHolder.goodattrbut.setText(null);
		}

		// Called on every bind, including for recycled rows, so the ImageView is pointed at the
		// current item's image with the shared options.
		mImageLoader.displayImage(mList.get(position).getImage(),
				viewHolder.goodimage, mImageOptions);
		return convertView;
	}

	private class ViewHolder {
		private TextView goodsname, goodattrbut;
		private ImageView goodimage;

		public ViewHolder(View convertViews) {
			goodimage = (ImageView) convertViews
					.findViewById(R.id.orderGoodsitemWaitpayimage);
			goodsname = (TextView) convertViews
					.findViewById(R.id.orderGoodsitemWaitpayname);
			goodattrbut = (TextView) convertViews
					.findViewById(R.id.orderGoodsitemWaitpayattrt);
		}
	}
}
