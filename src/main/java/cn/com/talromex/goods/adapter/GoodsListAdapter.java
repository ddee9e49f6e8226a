/*
 * Fills a list of goods rows the same way as the grid: first a base state from the item (top
 * badge, price, struck-through old price), then a sale override driven by
 * TimeStringUtils.changeTimeDifference on the create and update time strings. setDatalist must be
 * given a non-null list before the adapter is shown. Each row also wires two click areas that open
 * GoodsDetailActivity for the item at that position, passing its id in a Bundle. They do so only
 * while Entity.isNetworkConnect is true.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.goods.beans.GoodsBaseinfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<GoodsBaseinfo> mArrayList ;
	
	public GoodsListAdapter(Context context){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
        if (convertView == null) {
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_list_item, null);
        	viewHolder = new ViewHolder(convertView);
        	convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

    // The time icon is hidden here for every row; the sale block below shows it again when it
    // applies.
    if (mArrayList.get(position).getIs_top()==1) {
			viewHolder.icon_time_list.setVisibility(View.GONE);
			viewHolder.iv_recommend_list.setVisibility(View.VISIBLE);
		}else {
			viewHolder.icon_time_list.setVisibility(View.GONE);
			viewHolder.iv_recommend_list.setVisibility(View.GONE);
		}

    // The placeholder replaces the image from the item this recycled row showed before, while the
    // new image loads.
    Glide.with(mContext)
    .load(mArrayList.get(position).getImage())
    .placeholder(R.mipmap.icon_image_default)
    .into(viewHolder.mImageView);
    viewHolder.tv_name.setText(mArrayList.get(position).getName());
    viewHolder.tvprice.setText("￥"+mArrayList.get(position).getPrice());
		// getPrice() must be non-null here; when it equals the old price, no old price is shown.
		if (mArrayList.get(position).getPrice().equals(mArrayList.get(position).getOld_price())) {
			viewHolder.tv_old.setVisibility(View.GONE);
		}else {
			viewHolder.tv_old.setVisibility(View.VISIBLE);
			viewHolder.tv_old.setText("￥"+mArrayList.get(position).getOld_price());
		}
		// Stays 0 when the create string is empty, which keeps the sale block below from running.
		long j_start = 0 ;
		if (!TextUtils.isEmpty(mArrayList.get(position).getCreate_at_goods())){
			 j_start = TimeStringUtils.changeTimeDifference(mArrayList.get(position).getCreate_at_goods(),System.currentTimeMillis());
			Log.e("开始时间", "---------|||"+j_start);
		}
		// Runs after the base state, so it overrides it: with a negative start difference and a
		// positive end difference, the row shows the special price, moves the regular price into
		// the struck-through old-price text, and swaps the top badge for the time icon.
		if (j_start<0) {
			long y_end = TimeStringUtils.changeTimeDifference(mArrayList.get(position).getUpdata_at_goods(),System.currentTimeMillis());
			if (y_end>0 && !TextUtils.isEmpty(mArrayList.get(position).getUpdata_at_goods())) {
				Log.e("结束时间", "----------|||"+y_end);
				viewHolder.iv_recommend_list.setVisibility(View.GONE);
				viewHolder.icon_time_list.setVisibility(View.VISIBLE);
				viewHolder.tvprice.setText("￥"+mArrayList.get(position).getSpecial_price());
				viewHolder.tv_old.setText("￥"+mArrayList.get(position).getPrice());
				viewHolder.tv_old.setVisibility(View.VISIBLE);
			}
		}
    // A new listener is set on every bind, so a recycled row opens the item it now shows, not the
    // one it was inflated for.
    viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				// With no network the click does nothing and no activity starts.
				if (Entity.isNetworkConnect) {
					// The detail screen receives the id as "goodId" inside a Bundle stored under
					// the extra key "bundle".
					bundle.putString("goodId", mArrayList.get(position).getId());
					intent.putExtra("bundle", bundle);
					mContext.startActivity(intent);
				}
			}
		});


    // Same action as the listener above, on the row's other layout, so a tap on either opens the
    // same detail screen.
    viewHolder.layout_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				if (Entity.isNetworkConnect) {
					bundle.putString("goodId", mArrayList.get(position).getId());
					intent.putExtra("bundle", bundle);
					mContext.startActivity(intent);
				}
			}
		});

    return convertView;
	}
	
	 class ViewHolder{
		
		private ImageView mImageView;
		private ImageView icon_time_list;
		private ImageView iv_recommend_list;
		private TextView tv_name;
		private TextView tvprice;
		private TextView tv_old;
		private LinearLayout layout;
		private LinearLayout layout_top;
		
		/**
		 * Looks up each child once per inflated row; the ids must exist in goods_list_item for the
		 * fields to be set.
		 */
		public ViewHolder(View views) {
			iv_recommend_list = (ImageView) views.findViewById(R.id.iv_recommend_list);
			tv_name = (TextView) views.findViewById(R.id.goodslistItemnames);
			tvprice = (TextView) views.findViewById(R.id.goodslistItemprice);
			tv_old = (TextView) views.findViewById(R.id.goodslistItemoldpric);
			// Strike-through is added to the paint's existing flags.
			tv_old.getPaint().setFlags(tv_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			icon_time_list= (ImageView)views.findViewById(R.id.icon_time_list);
			mImageView = (ImageView) views.findViewById(R.id.goodslistItemimage);
			layout = (LinearLayout) views.findViewById(R.id.goodslistItemlayout);
			layout_top = (LinearLayout) views.findViewById(R.id.goodsListLayout);
		}
	}
	
}
