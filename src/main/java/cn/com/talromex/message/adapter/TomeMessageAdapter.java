/*
 * Lists mentions of the current user: each row shows a fixed title, a sentence built from the
 * sender's name, and the sender's avatar. getView wires two click targets per row. The avatar
 * opens the personal center for the replying user, and the content area opens the post detail
 * screen. Both pass their ids inside a Bundle stored under the extra key "bundle". Data arrives
 * through setDatainfo and is read by position both at bind time and later, when a click happens.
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
import cn.com.talromex.message.beans.maintion.MaintionInfobean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 提到我的 adapter
 */

public class TomeMessageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MaintionInfobean> mArrayList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    public TomeMessageAdapter(Context context)
    {
        this.mContext=context;
        this.mImageLoader=ImageUtils.getImgLoader(context);
        this.mDisplayImageOptions=ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
    }

    /**
     * Keeps the caller's list by reference without refreshing, so callers follow with
     * notifyDataSetChanged; it must be set before getCount reads its size.
     */
    public void  setDatainfo(ArrayList<MaintionInfobean> datainfo)
    {
        this.mArrayList=datainfo;
    }
    @Override
    public int getCount() {
        return mArrayList.size() == 0 ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the mention bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TomeMessageAdapter.HelpHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message_item, null);
            mHolder = new TomeMessageAdapter.HelpHolder();
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.messageItemtitle);
            mHolder.tvContent = (TextView) convertView.findViewById(R.id.messageItemcontent);
            mHolder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.messageItemimage);
            // The mention icon is applied once at inflation, before the image loader below swaps
            // in the sender's avatar with the default user icon options.
            mHolder.mCircleImageView.setImageResource(R.mipmap.icon_message_tome);
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.messageLinearcontent);
            convertView.setTag(mHolder);
        } else {
            mHolder = (TomeMessageAdapter.HelpHolder) convertView.getTag();
        }
        mHolder.tvTitle.setText("提到我的");
        // The sender name is joined directly to a fixed suffix, with no separator between them.
        mHolder.tvContent.setText(mArrayList.get(position).getSender_name()+"提到了你，快去查看吧！");
        mImageLoader.displayImage(mArrayList.get(position).getSender_avatar(), mHolder.mCircleImageView, mDisplayImageOptions);
        // Listeners are reassigned on every bind so a recycled row targets its current position
        // rather than the one it was inflated for. The item is looked up again at click time, so a
        // list swapped in the meantime is what gets read.
        mHolder.mCircleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext, PersonalCenterActivity.class);
                Bundle bundle = new Bundle();
                // The profile receives the reply uid, not a field from the sender data shown in
                // the avatar.
                bundle.putString("userId", mArrayList.get(position).getReply_uid());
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
                // The post detail screen gets the post id plus this item's user id under "uid".
                bundle.putString("postid", mArrayList.get(position).getPost_id());
                bundle.putString("uid",  mArrayList.get(position).getUser_id());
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
