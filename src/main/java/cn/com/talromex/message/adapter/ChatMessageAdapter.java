/*
 * Binds chat messages to list rows: the owner hands over a list through setListdataInfo, and
 * getView fills a shared row layout with each message's avatar, user name and content. Rows are
 * recycled through a holder kept in the view tag. Avatars load through the image loader, using
 * display options built around the default user icon.
 */
package cn.com.talromex.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.message.beans.chats.ChatMessageInobean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 聊天消息 adapter
 */

public class ChatMessageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ChatMessageInobean> listdata;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;

    public ChatMessageAdapter(Context context) {
        this.mContext = context;
        // The loader and display options are built once here and shared by every row bind.
        this.mImageLoader = ImageUtils.getImgLoader(context);
        this.mDisplayImageOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
    }

    /**
     * Stores the caller's list by reference and does not refresh, so callers follow with
     * notifyDataSetChanged; a list must be set before the view asks for its count.
     */
    public void setListdataInfo(ArrayList<ChatMessageInobean> data) {
        this.listdata = data;
    }


    @Override
    public int getCount() {
        return listdata.size() == 0 ? 0 : listdata.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position itself rather than the message, so code needing the bean must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HelpHolder mHolder;
        // On a first-time row, inflate it and cache its children in a holder stored as the tag, so
        // recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message_item, null);
            mHolder = new HelpHolder();
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.messageItemtitle);
            mHolder.tvContent = (TextView) convertView.findViewById(R.id.messageItemcontent);
            mHolder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.messageItemimage);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HelpHolder) convertView.getTag();
        }

        // Every field is rebound on each call because a recycled row still shows the previous
        // item's avatar and text.
        mImageLoader.displayImage(listdata.get(position).getAvatar(), mHolder.mCircleImageView, mDisplayImageOptions);
        mHolder.tvTitle.setText(listdata.get(position).getUser_name() );
        mHolder.tvContent.setText(listdata.get(position).getContent());
        return convertView;
    }

    private class HelpHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private CircleImageView mCircleImageView;
    }
}
