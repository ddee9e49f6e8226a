/*
 * Adapter that shows one text row per PoiInfo, holding that entry's address.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.talromex.R;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

/**
 * Lists the address field of each PoiInfo. setDatalist must be called before the adapter is
 * attached, and the list is kept by reference.
 */
public class PlacelistAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<PoiInfo> datainfo;

    private String[] places={
            "西安电子科技大学出版社",
            "中国农业银行(科技路支行)",
            "太白南路(地铁站)",
            "中信银行(融鑫路)",
            "英才杂志社"
    };

    public PlacelistAdapter(Context context) {
        mContext=context;
    }

    public void setDatalist(ArrayList<PoiInfo> data){
        datainfo=data;
    }

    @Override
    public int getCount() {
        return datainfo.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself, not the PoiInfo.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A row is inflated only when none is recycled; the holder keeps the TextView, so
        // rebinding only sets its text.
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.palce_list_items,null);
            holder=new ViewHolder();
            holder.tvplace=(TextView) convertView.findViewById(R.id.palceItemtext);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Shows the PoiInfo address field, not its name.
        holder.tvplace.setText(datainfo.get(position).address);
        return convertView;
    }

    class ViewHolder{
        private TextView tvplace;
    }
}
