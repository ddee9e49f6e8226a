/*
 * Shows related products as rows with an image, a name and a price. The caller hands over the list
 * with setDatalist and refreshes the view itself, since the adapter only keeps that reference.
 * getView reuses rows through HelpHolder and loads each image with Glide.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.homes.bean.communitybean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 相关商品
 */
public class communityAdapter extends BaseAdapter {
    private Context mContext;

    private List<communitybean.ResListBean> mList;

    public communityAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // setDatalist must be called first, because a null list throws. An empty list gives no
        // rows.
        return mList.size() == 0 ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the product bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_related_commodity, null);
            holder = new HelpHolder();
            holder.iv_community = (ImageView) convertView.findViewById(R.id.iv_related);
            holder.tv_name = (TextView) convertView.findViewById(R.id.iv_related_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.iv_related_money);
            convertView.setTag(holder);
        }else {
            holder = (HelpHolder)convertView.getTag();
        }
        // Image paths are joined to MAIN_URLS, so "img/a.jpg" becomes MAIN_URLS + "img/a.jpg". A
        // default image shows while it loads.
        Glide.with(mContext).load(Entity.MAIN_URLS+mList.get(position).getImage()).placeholder(R.mipmap.icon_image_default).into(holder.iv_community);
        holder.tv_name.setText(mList.get(position).getName());
        // A price of "12.50" is shown as "￥12.50".
        holder.tv_money.setText("￥" + mList.get(position).getPrice());
        return convertView;
    }
    /**
     * Keeps the given list as it is and does not refresh, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void  setDatalist( List<communitybean.ResListBean> reslist){
        mList=reslist;
    }
    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    private class HelpHolder{
        private ImageView iv_community;
        private LinearLayout mLinearLayout;
        private TextView tv_name,tv_money;
    }
}
