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

/**
 * Goods rows inside one order of the order lists: picture, name and chosen attributes. The image
 * loader and options come from the order adapter so all rows share them.
 */
public class OrderStateItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderGoodsInfobean> mList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public OrderStateItemAdapter(Context context, ArrayList<OrderGoodsInfobean> list,
			ImageLoader imageLoader, DisplayImageOptions imageOptions) {
		mContext = context;
		mList = list;
		mImageLoader = imageLoader;
		mImageOptions = imageOptions;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_state_goods, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderGoodsInfobean goods = mList.get(position);
		holder.tvName.setText(goods.getName());
		// Attribute values joined by two tabs, e.g. Red\t\tXL; blank when the goods has none.
		StringBuilder attrs = new StringBuilder();
		if (goods.getMarques() != null) {
			for (int i = 0; i < goods.getMarques().size(); i++) {
				if (i > 0) {
					attrs.append("\t\t");
				}
				attrs.append(goods.getMarques().get(i).getValue());
			}
		}
		holder.tvAttrs.setText(attrs.toString());
		mImageLoader.displayImage(goods.getImage(), holder.ivImage, mImageOptions);
		return convertView;
	}

	class ViewHolder {
		private ImageView ivImage;
		private TextView tvName;
		private TextView tvAttrs;

		public ViewHolder(View views) {
			ivImage = (ImageView) views.findViewById(R.id.orderStateGoodsimage);
			tvName = (TextView) views.findViewById(R.id.orderStateGoodsname);
			tvAttrs = (TextView) views.findViewById(R.id.orderStateGoodsattrs);
		}
	}
}
