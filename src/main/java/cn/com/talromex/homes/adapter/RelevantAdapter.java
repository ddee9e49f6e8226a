/*
 * Adapter that fills related-item rows from a list of relevantDetailsbean.ResListBean; each row
 * shows an image loaded by Glide, a name and a price.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.homes.bean.relevantDetailsbean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Shows related items with image, name and price. setDatalist must be called before the adapter is
 * attached, because getCount reads mList directly.
 */
public class RelevantAdapter extends BaseAdapter {

    private Context mContext;
    private List<relevantDetailsbean.ResListBean> mList;

    public RelevantAdapter(Context mContext) {
        this.mContext = mContext;

    }


    @Override
    public int getCount() {
        // Both branches give mList.size().
        return mList.size() == 0 ? 0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convtView, ViewGroup parent) {
        HelpHolder holder;
        // A row is inflated only when no recycled view is given; its three views are cached in a
        // HelpHolder stored as the tag.
        if(convtView == null){
            convtView = LayoutInflater.from(mContext).inflate(R.layout.item_relevant,null);

            holder = new HelpHolder();

            holder.iv_community = (ImageView)convtView.findViewById(R.id.iv_Related);
            holder.tv_name = (TextView)convtView.findViewById(R.id.iv_Related_name);
            holder.tv_money  = (TextView)convtView.findViewById(R.id.iv_Related_money);
            convtView.setTag(holder);
        }else{
            holder = (HelpHolder) convtView.getTag();
        }

        // Image paths are relative and Entity.MAIN_URLS is prefixed, so a path "a.jpg" loads
        // MAIN_URLS + "a.jpg"; the default icon shows until the image arrives.
        Glide.with(mContext)
                .load(Entity.MAIN_URLS+mList.get(position).getImage())
                .placeholder(R.mipmap.icon_image_default)
                .into(holder.iv_community);
        holder.tv_name.setText(mList.get(position).getName());
        // The price follows a ￥ sign, so a price of 12 reads ￥12.
        holder.tv_money.setText("￥"+mList.get(position).getPrice());

        return convtView;
    }


    /**
     * Keeps the list by reference and does not notify the view.
     */
    public void setDatalist(List<relevantDetailsbean.ResListBean> reslist){
        mList = reslist;
    }


    private class HelpHolder{
        private ImageView iv_community;
        private TextView tv_name;
        private TextView tv_money;

    }

}
