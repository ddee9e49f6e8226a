/*
 * Lists likes on the user's posts: each row shows the liker's avatar and name with a fixed line of
 * text. getView sets two click targets per row: the avatar opens the liker's personal center, and
 * the content area opens the liked post. Each passes ids in a Bundle under the extra key "bundle".
 * The list comes in through setDatalist and is indexed by position during binding and again inside
 * the click handlers.
 */
package cn.com.talromex.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.homes.PersonalCenterActivity;
import cn.com.talromex.message.beans.zans.ZanMessageInfobean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 赞消息 adapter
 */

public class ZanMessageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ZanMessageInfobean> mArrayList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    public ZanMessageAdapter(Context context)
    {
        this.mContext=context;
        this.mImageLoader=ImageUtils.getImgLoader(context);
        this.mDisplayImageOptions=ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
    }

    /**
     * Keeps the caller's list by reference and does not refresh; callers follow with
     * notifyDataSetChanged.
     */
    public void  setDatalist(ArrayList<ZanMessageInfobean> dataList)
    {
        this.mArrayList=dataList;
    }
    @Override
    public int getCount() {
        // Both branches return the list size; a list must already be set, since this reads its
        // size.
        return mArrayList.size() == 0 ? 0 : mArrayList.size();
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
            // The content area is kept in the holder so each bind can attach a fresh listener to
            // it.
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.messageLinearcontent);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HelpHolder) convertView.getTag();
        }
        mImageLoader.displayImage(mArrayList.get(position).getUser_avatar(), mHolder.mCircleImageView, mDisplayImageOptions);
        mHolder.tvTitle.setText(mArrayList.get(position).getUser_name());
        // Fixed text; only the avatar and name vary by item.
        mHolder.tvContent.setText("赞了你的说说");
        // Reassigned on every bind so a recycled row's clicks use its current position; the list
        // is read again at click time.
        mHolder.mCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext, PersonalCenterActivity.class);
                Bundle bundle = new Bundle();
                // Here the profile id is the liker's user id.
                bundle.putString("userId", mArrayList.get(position).getUser_id());
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });

        mHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext, CommunityDetailActivtiy.class);
                Bundle bundle = new Bundle();
                bundle.putString("postid", mArrayList.get(position).getPost_id());
                // "uid" is the post owner's id, distinct from the liker's id sent to the profile
                // screen.
                bundle.putString("uid",  mArrayList.get(position).getPost_user_id());
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class HelpHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private CircleImageView mCircleImageView;
        private LinearLayout layout;
    }
}
