/*
 * Shows one page of a paged gift grid. Each instance is given a page index and serves at most
 * three items of a shared list, mapping a row position to a list position by adding index times
 * the page size. WelfareListAdapter creates one instance per page and gives each one the same list
 * through setdataList, which must be called before getCount. Tapping a cell opens the gift's
 * detail screen with its id under "gid".
 */
package cn.com.talromex.welfare.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.welfare.WelfareDetailActivity;
import cn.com.talromex.welfare.beans.welfare.WelfareGiftInfoBean;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WelfareGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<WelfareGiftInfoBean> goodslist;
    /**
     * Must equal the page size WelfareListAdapter uses to count pages, or pages will overlap or
     * skip items.
     */
    private int pageSize;
    private int index;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    public WelfareGridAdapter(Context mContext, int index) {
        pageSize = 3;
        this.mContext = mContext;
        this.index = index;
        mImageLoader = ImageUtils.getImgLoader(mContext);
        mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
    }

    public void setdataList(ArrayList<WelfareGiftInfoBean> goodslist) {
        this.goodslist = goodslist;
    }

    @Override
    public int getCount() {
        // Gives a full page of 3 when more items lie beyond this page, and otherwise the
        // remainder. With 7 items, index 0 and 1 give 3 and index 2 gives 7 - 6 = 1. With 6 items,
        // index 1 gives 6 - 3 = 3.
        return (goodslist.size() > (index + 1) * pageSize) ? pageSize : (goodslist.size() - index * pageSize);
    }

    @Override
    public Object getItem(int position) {
        // Offsets by the page start, so position 0 on page 1 returns list item 3.
        return goodslist.get(index * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the whole list, not the position within the page.
        return index * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goodsfrag_gridview_item, null);
            holder = new HelpHolder();
            holder.ivmage = (ImageView) convertView.findViewById(R.id.headerGridimage);
            holder.tvname = (TextView) convertView.findViewById(R.id.headerGridtext);
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.gridLinearlayout);
            convertView.setTag(holder);
        } else {
            holder = (HelpHolder) convertView.getTag();
        }
        // Gives the position in the whole list, so row 1 on page 2 is 1 + 3 * 2 = 7. It is
        // captured as final so the click listener opens the right gift.
        final int pos =  position + pageSize * index;
        holder.tvname.setText(goodslist.get(pos).getName());
        Glide.with(mContext).load(Entity.MAIN_URLS+goodslist.get(pos).getImage()).placeholder(R.mipmap.icon_image_default).into(holder.ivmage);
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             Intent intent = new Intent();
             intent.setClass(mContext, WelfareDetailActivity.class);
             intent.putExtra("gid",goodslist.get(pos).getId());
           mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class HelpHolder {
        private ImageView ivmage;
        private TextView tvname;
        private LinearLayout mLinearLayout;

    }

}
