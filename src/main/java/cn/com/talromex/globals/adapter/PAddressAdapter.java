/*
 * Lists countries with their dialing prefix, shown as "+" followed by the prefix, for picking a
 * phone area code. The list can be replaced through updateListView, which redraws, or setDatalist,
 * which does not. Section indexing keys on the character code of the first letter of each entry's
 * id, and getSections supplies no labels.
 */
package cn.com.talromex.globals.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.bean.phoneAddress.PhoneBean;

import java.util.List;

/*******************************************************
 * Title: PAddressAdapter
 * Description: 区号适配器
 *******************************************************/
public class PAddressAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<PhoneBean.ResListBean> mList;

	public PAddressAdapter(Context mContext, List<PhoneBean.ResListBean> sourceDateList) {
		this.mList = sourceDateList;
		this.mContext = mContext;
	}
	/**
	 * Swaps in the new list and redraws immediately.
	 */
	public void updateListView(List<PhoneBean.ResListBean> list){
		this.mList = list;
		notifyDataSetChanged();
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
		HelpHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_phone_adress, null);
			holder = new HelpHolder();
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_Phone);
			convertView.setTag(holder);
		} else {
			holder = (HelpHolder) convertView.getTag();
		}
		holder.address.setText(mList.get(position).getCountry_name());
		holder.phone.setText("+"+mList.get(position).getMobile_prefix());
		
		return convertView;
	}
	
	private class HelpHolder {
		private TextView address;
		private TextView phone;
	}
	/**
	 * 根据list，传入需要填充的list！
	 * 
	 * @param reslist
	 */
	public void setDatalist(List<PhoneBean.ResListBean> reslist) {
		// Replaces the list without notifyDataSetChanged; the caller must trigger a redraw.
		this.mList = reslist;
	}
	@Override
	public Object[] getSections() {
		return new Object[0];
	}
	@Override
	public int getPositionForSection(int sectionIndex) {

		// Scans from the top for the first entry whose upper-cased first id character equals
		// sectionIndex as a char code, e.g. 65 matches ids starting with "a" or "A"; -1 if none
		// match.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getId();


			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}

		return -1;
	}
	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw char code of the id's first character, without upper-casing, e.g. "b"
		// yields 98.
		return mList.get(position).getId().charAt(0);
	}
}
