/*
 * Renders a list of shop addresses. setAddressInfo stores the caller's list, and getCount and
 * getView read it directly, so it must be set, non-null, before the adapter is attached to a list
 * view. getView reuses a recycled row through the ViewHolder kept in its tag. It then fills the
 * name, phone, full address and default badge from the bean at that position.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.mines.beans.shopaddress.ShopAddressBean;

import java.util.ArrayList;

public class ChoosePlaceListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Held by reference, so changes the caller makes to the list appear when the list view next
	 * asks for rows.
	 */
	private ArrayList<ShopAddressBean> placedata;

	public ChoosePlaceListAdapter(Context context) {
		this.mContext= context;
		mInflater= LayoutInflater.from(mContext);
	}
	
	public void setAddressInfo(ArrayList<ShopAddressBean> arrayList){
		this.placedata= arrayList;
	}

	@Override
	public int getCount() {
		return placedata.size() == 0? 0:placedata.size();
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
		
		ViewHolder viewholder=null;
		
		// A new row is inflated only when no recycled view is passed in; the holder stored in its
		// tag spares the child lookups when the row is reused.
		if (convertView==null) {
			convertView= mInflater.inflate(R.layout.address_list_item, null);
			viewholder= new ViewHolder(convertView);
			convertView.setTag(viewholder);
			
		}else{
			viewholder= (ViewHolder)convertView.getTag();
		}
		
		viewholder.addressitemName.setText(placedata.get(position).getName());
		viewholder.addressitemPhone.setText(placedata.get(position).getMobile());
		// The four parts are joined with no separator, so province "A", city "B", area "C" and
		// address "D" show as "ABCD".
		viewholder.addressitemDetail.setText(placedata.get(position).getProvince_name()
				+placedata.get(position).getCity_name()
				+placedata.get(position).getArea_name()
				+placedata.get(position).getAddress());
		// Both branches set visibility, so a recycled row that showed the badge for a default
		// address does not keep it for a non-default one.
		if (placedata.get(position).getIs_default()==1) {
			viewholder.addressitemDefault.setVisibility(View.VISIBLE);
		}else{
			viewholder.addressitemDefault.setVisibility(View.GONE);
		}
		

		return convertView;
	}
	
	public static class ViewHolder{
		
		public  View rootView;
		public  TextView addressitemName;
		public  TextView addressitemPhone;
		public  TextView addressitemDetail;
		public  TextView addressitemDefault;
		private RelativeLayout mRelativeLayout;
		
		/**
		 * Looks up each child once per inflated row; the same views are then rebound on every
		 * reuse.
		 */
		public ViewHolder(View rootView) {
			this.rootView=rootView;
			this.addressitemName=(TextView)rootView.findViewById(R.id.addressitemName);
			this.addressitemPhone=(TextView)rootView.findViewById(R.id.addressitemPhone);
			this.addressitemDefault= (TextView)rootView.findViewById(R.id.addressitemDefault);
			this.addressitemDetail=(TextView)rootView.findViewById(R.id.addressitemDetail);
			this.mRelativeLayout= (RelativeLayout)rootView.findViewById(R.id.addressItemrelay);
		}
		
	}

}
