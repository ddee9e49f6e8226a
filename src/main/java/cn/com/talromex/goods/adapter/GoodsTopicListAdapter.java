package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.goods.WebTopicInfoActivity;
import cn.com.talromex.goods.beans.lists.RespGoodsListBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Topic rows of a goods category: the topic picture and name, which open the topic page, and a
 * pager of the topic's goods, three to a page.
 */
public class GoodsTopicListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<RespGoodsListBean> mArrayList;

    public GoodsTopicListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged after a later change.
     */
    public void setListInfos(ArrayList<RespGoodsListBean> arrayList) {
        this.mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_topic_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RespGoodsListBean topic = mArrayList.get(position);
        holder.tvName.setText(topic.getName());
        Glide.with(mContext)
                .load(topic.getImage())
                .placeholder(R.mipmap.icon_image_default)
                .into(holder.ivImage);

        // The goods pages are rebuilt on every bind, since a recycled row may have shown another
        // topic.
        if (topic.getGoods() != null && topic.getGoods().size() > 0) {
            holder.mViewPager.setVisibility(View.VISIBLE);
            ArrayList<View> pages = ShowinfoMoreTool.toSetGridviews(mContext, topic.getGoods());
            holder.mViewPager.setAdapter(new ViewpagerAdapter(pages));
        } else {
            holder.mViewPager.setVisibility(View.GONE);
        }

        View.OnClickListener openTopic = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebTopicInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", topic.getName());
                bundle.putString("urls", Entity.Spesific_url + topic.getSubject_id() + ".html");
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        };
        holder.ivImage.setOnClickListener(openTopic);
        holder.tvName.setOnClickListener(openTopic);
        return convertView;
    }

    class ViewHolder {
        private ImageView ivImage;
        private TextView tvName;
        private ViewPager mViewPager;

        public ViewHolder(View views) {
            ivImage = (ImageView) views.findViewById(R.id.goodsTopicImage);
            tvName = (TextView) views.findViewById(R.id.goodsTopicName);
            mViewPager = (ViewPager) views.findViewById(R.id.goodsTopicPager);
        }
    }
}
