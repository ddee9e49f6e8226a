/*
 * Binds a list of shop address beans to rows inflated from address_list_item, each showing name,
 * mobile, a joined address line and a default marker. A caller constructs it with a context and
 * passes the list through setDatalist before the list view asks for counts or rows. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.mines.beans.shopaddress.ShopAddressBean;

import java.util.ArrayList;

public class AdressListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged.
     */
    private ArrayList<ShopAddressBean> listdata;

    //配置适配器
    public AdressListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    //设置数据集合
    public void setDatalist(ArrayList<ShopAddressBean> list) {
        listdata = list;
    }

    @Override
    public int getCount() {
        // setDatalist must have been called before the list is shown, since listdata starts out
        // null.
        return listdata.size() == 0 ? 0 : listdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself rather than the bean, so getItem(3) yields 3.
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
            // With a null parent, the layout params on the item layout's root are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.address_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //赋值
        holder.addressitemName.setText(listdata.get(position).getName());
        holder.addressitemPhone.setText(listdata.get(position).getMobile());
        // The detail line joins four parts with no separator, so province A, city B, area C and
        // address D display as ABCD.
        holder.addressitemDetail.setText(listdata.get(position).getProvince_name() + listdata.get(position).getCity_name() + listdata.get(position).getArea_name() + listdata.get(position).getAddress());
        // Both branches set visibility, so a recycled row that showed the marker hides it again
        // for a non-default address. Only is_default 1 shows the marker.
        if (listdata.get(position).getIs_default() == 1) {
            holder.addressitemDefault.setVisibility(View.VISIBLE);
        } else {
            holder.addressitemDefault.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Looks up the four text views once per inflated row, so later binds skip findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView addressitemName;
        public TextView addressitemPhone;
        public TextView addressitemDefault;
        public TextView addressitemDetail;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.addressitemName = (TextView) rootView.findViewById(R.id.addressitemName);
            this.addressitemPhone = (TextView) rootView.findViewById(R.id.addressitemPhone);
            this.addressitemDefault = (TextView) rootView.findViewById(R.id.addressitemDefault);
            this.addressitemDetail = (TextView) rootView.findViewById(R.id.addressitemDetail);
        }

    }

}
