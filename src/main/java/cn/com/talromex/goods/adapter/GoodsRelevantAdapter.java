/*
 * Shows related goods from a GoodsDetailbean, one row per ResListBean with image, name, current
 * price and old price. setDatalist stores the caller's list by reference. getView binds the item
 * at each position into the holder kept in the row's tag, reusing recycled rows.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.goods.beans.GoodsDetailbean;

import com.bumptech.glide.Glide;

import java.util.List;

public class GoodsRelevantAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<GoodsDetailbean.ResListBean> mList;

	public GoodsRelevantAdapter(Context context){
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		// setDatalist must be called before the list is shown, because mList is read directly.
		return mList.size()==0?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return 12;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HelpHolder holder = null;
         // Child lookups happen only when a row is inflated; recycled rows reuse the holder from
         // their tag.
         if (convertView == null) {
        	 convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_relevant, null);
 			 holder = new HelpHolder();
 			 holder.iv_Relevant =(ImageView) convertView.findViewById(R.id.iv_relevant);
 			 holder.tv_Relevant = (TextView) convertView.findViewById(R.id.tv_relevant);
 			 holder.tv_Relevant_money = (TextView) convertView.findViewById(R.id.tv_relevant_money);
 			 holder.tv_Relevant_money_sale= (TextView) convertView.findViewById(R.id.tv_relevant_money_sale);

 			 convertView.setTag(holder);
		}else{
			holder = (HelpHolder) convertView.getTag();
		}

		// The bean's image value is appended to Entity.MAIN_URLS to form the address Glide loads.
		Glide.with(mContext).load(Entity.MAIN_URLS+mList.get(position).getImage()).into(holder.iv_Relevant);
		holder.tv_Relevant.setText(mList.get(position).getName());
		// Both price texts get a ￥ prefix, and the old price is shown even when it equals the
		// current one.
		holder.tv_Relevant_money.setText("￥"+mList.get(position).getPrice());
		holder.tv_Relevant_money_sale.setText("￥"+mList.get(position).getOld_price());

		return convertView;
	}
	 private class HelpHolder{
		 private ImageView iv_Relevant;
		 private TextView tv_Relevant;
		 private TextView tv_Relevant_money;//现价
		 private TextView tv_Relevant_money_sale;//原价

	 }
	/**
	 * Held by reference, so later changes to the caller's list appear the next time getView runs.
	 */
	public void setDatalist(List<GoodsDetailbean.ResListBean> reslist){
		this.mList = reslist;
		
	}
	
}
