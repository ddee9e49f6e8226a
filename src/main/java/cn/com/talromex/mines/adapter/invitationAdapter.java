package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.mines.beans.invitation.invitationbean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Rows of the invitation record: the invited user's avatar and nickname and when they joined.
 */
public class invitationAdapter extends BaseAdapter {
    private Context mContext;
    private List<invitationbean.ResListBean> mList;

    public invitationAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list by reference; call notifyDataSetChanged after it changes.
     */
    public void setDatalist(List<invitationbean.ResListBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invitation_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        invitationbean.ResListBean bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvTime.setText(TimeStringUtils.getStrTime(bean.getCreate_at()));
        // The avatar is a path relative to Entity.MAIN_URLS; without one the default shows.
        if (bean.getAvatar() != null) {
            Glide.with(mContext).load(Entity.MAIN_URLS + bean.getAvatar())
                    .placeholder(R.mipmap.icon_default_user).into(holder.ivAvatar);
        } else {
            holder.ivAvatar.setImageResource(R.mipmap.icon_default_user);
        }
        return convertView;
    }

    class ViewHolder {
        private CircleImageView ivAvatar;
        private TextView tvName;
        private TextView tvTime;

        public ViewHolder(View views) {
            ivAvatar = (CircleImageView) views.findViewById(R.id.invitationItemavatar);
            tvName = (TextView) views.findViewById(R.id.invitationItemname);
            tvTime = (TextView) views.findViewById(R.id.invitationItemtime);
        }
    }
}
