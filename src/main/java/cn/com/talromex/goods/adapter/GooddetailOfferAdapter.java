/*
 * Shows goods offer names, one grid cell per GoodsOffersInfo, using the gooddetail_grid_item
 * layout. setListdata stores the caller's list and appends one false entry to vector for each
 * item. getView binds only the offer name, into the text view kept in each cell's HelpHolder.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.goods.beans.details.GoodsOffersInfo;

import java.util.ArrayList;
import java.util.Vector;

public class GooddetailOfferAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<GoodsOffersInfo> data;
	private int lastPosition = -1;
	
	private Vector<Boolean> vector = new Vector<Boolean>();
	public GooddetailOfferAdapter(Context context){
		this.mContext = context;
	}
	
	/**
	 * The list must be non-null: its size is logged and looped over right away, and getCount reads
	 * it later.
	 */
	public void setListdata(ArrayList<GoodsOffersInfo> arrayList){
		this.data = arrayList;
		Log.i("setListdata", "--------------"+ data.size());
		for (int i= 0; i<data.size();i++) {
			vector.add(false);
		}
	}

	@Override
	public int getCount() {
		return data.size() == 0? 0:data.size();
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
		
		HelpHolder holder = null;
         // A cell is inflated only when no recycled view is passed; otherwise the holder kept in
         // its tag is reused.
         if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gooddetail_grid_item, null);
			holder = new HelpHolder();
			holder.mTextView = (TextView) convertView.findViewById(R.id.detailgridItemtext);
			convertView.setTag(holder);
		}else{
			holder = (HelpHolder) convertView.getTag();
		}
            holder.mTextView.setText(data.get(position).getName());
		return convertView;
	}
	
	class HelpHolder{
		
		private TextView mTextView;
		private RadioButton mRadioButton;
		
	}
}
