/*
 * Fills a grid of goods cards with image, name, price, old price and two badges. setDatalist must
 * be called with a non-null list first. getView sets a base state from the item: top badge,
 * regular price, and the old price struck through when it differs. When
 * TimeStringUtils.changeTimeDifference on the item's two time strings meets the sale conditions,
 * it then overrides that state to show the special price. Views are recycled, so each bind sets
 * the visibility of every badge it touches rather than relying on the inflated defaults.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.goods.beans.GoodsBaseinfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GoodsGridAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<GoodsBaseinfo> mArrayList ;
	
	public GoodsGridAdapter(Context context){
		this.mContext = context;
	}
	
	public void setDatalist(ArrayList<GoodsBaseinfo> arrayList){
		this.mArrayList = arrayList;
		
	}
	
	@Override
	public int getCount() {
		return mArrayList.size() == 0? 0:mArrayList.size();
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
		
		ViewHolder viewHolder = null;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_grid_item, null);
        	viewHolder = new ViewHolder(convertView);
        	convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
        //展示置顶
        if (mArrayList.get(position).getIs_top() == 1) {
			viewHolder.iv_recommend.setVisibility(View.VISIBLE);
		}else {
			viewHolder.iv_recommend.setVisibility(View.GONE);
		}
        // The placeholder replaces the image left from the item this recycled cell showed before,
        // while the new image loads.
        Glide.with(mContext)
		.load(mArrayList.get(position).getImage())
		.placeholder(R.mipmap.icon_image_default)
		.into(viewHolder.mImageView);

		viewHolder.tv_name.setText(mArrayList.get(position).getName());
		viewHolder.tvprice.setText("￥"+mArrayList.get(position).getPrice());
		// getPrice() must not be null, since equals is called on it. When the two prices are
		// equal, icon_time is hidden as well.
		if (mArrayList.get(position).getPrice().equals(mArrayList.get(position).getOld_price())) {
			viewHolder.icon_time.setVisibility(View.GONE);
			viewHolder.tv_old.setVisibility(View.GONE);
		}else {
			viewHolder.icon_time.setVisibility(View.GONE);
			viewHolder.tv_old.setVisibility(View.VISIBLE);
			viewHolder.tv_old.setText("￥"+mArrayList.get(position).getOld_price());
		}
		// Stays 0 when the create string is empty, so the sale block below is skipped for that
		// item.
		long j_start = 0 ;
		if (!TextUtils.isEmpty(mArrayList.get(position).getCreate_at_goods())) {
			 j_start = TimeStringUtils.changeTimeDifference(mArrayList.get(position).getCreate_at_goods(),System.currentTimeMillis());
			Log.e("开始时间", "---------|||"+j_start);
		}
		// The sale override runs after the base state, so it wins: with a negative start
		// difference and a positive end difference, the price text becomes the special price and
		// the struck-through old-price text becomes the regular price.
		if (j_start < 0) {
			long y_end = TimeStringUtils.changeTimeDifference(mArrayList.get(position).getUpdata_at_goods(),System.currentTimeMillis());
			if (y_end>0 && !TextUtils.isEmpty(mArrayList.get(position).getUpdata_at_goods())) {
				Log.e("结束时间", "----------|||"+y_end);
				// The top badge is hidden during the sale, so only the time icon shows.
				viewHolder.iv_recommend.setVisibility(View.GONE);
				viewHolder.icon_time.setVisibility(View.VISIBLE);
				viewHolder.tvprice.setText("￥"+mArrayList.get(position).getSpecial_price());
				viewHolder.tv_old.setText("￥"+mArrayList.get(position).getPrice());
				viewHolder.tv_old.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
	
	 class ViewHolder{
		
		private ImageView mImageView;
		private ImageView icon_time;
		private ImageView iv_recommend;
		private TextView tv_name;
		private TextView tvprice;
		private TextView tv_old;
		
		/**
		 * Looks up each child once per inflated cell; the same views are rebound on every reuse.
		 */
		public ViewHolder(View views) {
			icon_time = (ImageView) views.findViewById(R.id.icon_time);
			tv_name = (TextView) views.findViewById(R.id.goodsgridItemname);
			tvprice = (TextView) views.findViewById(R.id.goodsgridItemprice);
			tv_old = (TextView) views.findViewById(R.id.goodsgridItemoldprice);
			// Strike-through is added to the paint's existing flags, which are kept.
			tv_old.getPaint().setFlags(tv_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			mImageView = (ImageView) views.findViewById(R.id.goodsgridItemimage);
			iv_recommend = (ImageView) views.findViewById(R.id.iv_recommend);
		}
	}
	
}
