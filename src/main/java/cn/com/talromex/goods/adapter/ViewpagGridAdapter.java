/*
 * Fills one page of a goods grid. Each adapter instance gets a zero-based page index and shows the
 * slice of the shared goods list that starts at index*pageSize and holds at most pageSize items.
 * getCount, getItem, getItemId and getView all map a page-local position to a list position this
 * same way. Each cell shows the goods name and a Glide-loaded image with a placeholder, and a tap
 * opens GoodsDetailActivity for that item.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.goods.beans.GoodsCatogryInfobean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ViewpagGridAdapter extends BaseAdapter{

	private Context mContext;
	private int pageSize = 3;
	private ArrayList<GoodsCatogryInfobean> goodslist;
	
	private int index;
	public ViewpagGridAdapter(Context context,int index){
		mContext = context;
		this.index = index;
	}
	public void setdataList(ArrayList<GoodsCatogryInfobean> goodslist){
		this.goodslist = goodslist;
	}
	// number of items on this page: a full page, or whatever remains on the last one
	@Override
	public int getCount() {
		// With 7 goods, page 0 has 7>3 and so shows 3 items, while page 2 has 7>9 false and so
		// shows 7-6 = 1 item.
		return goodslist.size()>(index+1)*pageSize ? pageSize : (goodslist.size()-index*pageSize);
	}

	@Override
	public Object getItem(int position) {
		return goodslist.get(index*pageSize + position);
	}

	@Override
	public long getItemId(int position) {
		return index*pageSize + position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HelpHolder mHolder;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.goodsfrag_gridview_item, null);
			mHolder = new HelpHolder();
			mHolder.ivmage = (ImageView) view.findViewById(R.id.headerGridimage);
			mHolder.tvname = (TextView) view.findViewById(R.id.headerGridtext);
			mHolder.mLinearLayout = (LinearLayout) view.findViewById(R.id.gridLinearlayout);
			view.setTag(mHolder);
		}else {
			mHolder = (HelpHolder) view.getTag();
		}
		// pos is final so the click listener can capture it, and a new listener is set on every
		// bind, so a recycled cell opens the item it currently shows.
		final int pos = position + index*pageSize;
		mHolder.tvname.setText(goodslist.get(pos).getGoods_name());
		Glide.with(mContext)
			 .load(goodslist.get(pos).getGoods_image())
			 .placeholder(R.mipmap.icon_image_default)
			 .into(mHolder.ivmage);
		
		mHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.setClass(mContext, GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("goodId",goodslist.get(pos).getGoods_id());
				// The id travels inside a Bundle stored under the extra name bundle, so the
				// receiving activity must read that bundle before the goodId key.
				mIntent.putExtra("bundle", bundle);
				mContext.startActivity(mIntent);
			}
		});
		
		return view;
	}

	
	
	class HelpHolder{
		private ImageView ivmage;
		private TextView tvname;
		private LinearLayout mLinearLayout;
	}
	

}
