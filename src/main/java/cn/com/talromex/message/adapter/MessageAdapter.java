/*
 * Shows system messages in a list, each row with a fixed title, the message text and an image
 * loaded through Glide. One row at a time can be expanded: setSelectPos records its position and
 * refreshes, and getView then lets that row's text run in full while all other rows are truncated
 * with a trailing ellipsis.
 */
package cn.com.talromex.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.message.beans.systems.SystemMessageInfo;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * 系统消息adapter
 */

public class MessageAdapter extends BaseAdapter {
    private ArrayList<SystemMessageInfo> datalist;
    private Context mContext;
    /**
     * Position of the expanded row; -1 matches no position, so at first every row is truncated.
     */
    private int select_position = -1;

    public MessageAdapter(Context context) {
        this.mContext = context;
    }

    public void  setListdataInfo(ArrayList<SystemMessageInfo> data)
    {
        this.datalist=data;
    }
    @Override
    public int getCount() {
        return datalist.size() == 0 ? 0 : datalist.size();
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
        HelpHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message_item, null);
            mHolder = new HelpHolder();
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.messageItemtitle);
            mHolder.tvContent = (TextView) convertView.findViewById(R.id.messageItemcontent);
            mHolder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.messageItemimage);
            // Set only when the row is inflated; the Glide load further down replaces it on each
            // bind.
            mHolder.mCircleImageView.setImageResource(R.mipmap.icon_message_system);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HelpHolder) convertView.getTag();
        }

            mHolder.tvTitle.setText("系统消息" );
        // Ellipsize is set in both branches because a recycled row keeps the mode its last item
        // left; for example, a row expanded at position 2 and reused for position 9 would
        // otherwise stay unclipped.
        if(select_position==position)
        {
            mHolder.tvContent.setEllipsize(null);
        }else
        {
            mHolder.tvContent.setEllipsize(TextUtils.TruncateAt.END);
        }
            mHolder.tvContent.setText(datalist.get(position).getContent());
            Glide.with(mContext).load(datalist.get(position).getAvatar()).into(mHolder.mCircleImageView);

        return convertView;
    }

    private class HelpHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private CircleImageView mCircleImageView;

    }

    /**
     * Pass a row position to expand it, or -1 to collapse all; notifyDataSetChanged rebinds
     * visible rows so the previous one collapses.
     */
    public void setSelectPos(int posit)
    {
        select_position=posit;
        notifyDataSetChanged();
    }
}
