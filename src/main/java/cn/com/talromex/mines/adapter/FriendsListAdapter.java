/*
 * Backs a friends list that uses the same row layout as the follow list, showing each friend's
 * name, signature or a fallback text, and avatar. The row's action area is hidden, and no touch
 * handling is set here.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.mines.beans.peoples.MyFriendInfobean;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FriendsListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Null until setDatalist is called. getCount reads it directly, so the list must be set before
	 * the adapter is attached.
	 */
	private ArrayList<MyFriendInfobean> arraylist;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public FriendsListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageUtils.getImgLoader(context);
		mImageOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list need notifyDataSetChanged to
	 * appear.
	 */
	public void setDatalist(ArrayList<MyFriendInfobean> arraylist) {
		this.arraylist = arraylist;
	}

	@Override
	public int getCount() {
		return arraylist.size();
	}

	@Override
	public Object getItem(int position) {
		return arraylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.list_person_item,null);
			holder = new ViewHolder(convertView);
			// Hidden once per inflated row, and recycled rows stay hidden because nothing shows it
			// again.
			holder.listitemLayout.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.listitemName.setText(arraylist.get(position).getName());

		if(!TextUtils.isEmpty(arraylist.get(position).getSignature())){
			holder.listitemSigns.setText(arraylist.get(position).getSignature());
		}else{
			holder.listitemSigns.setText("还没有信息耶");
		}

		// Avatars are relative paths prefixed with Entity.MAIN_URLS. When the avatar is null the
		// default user image is shown instead.
		if(arraylist.get(position).getAvatar()!=null){
			Glide.with(mContext).load(Entity.MAIN_URLS + arraylist.get(position).getAvatar()).into(holder.listPersonitemavatar);
		}else{
			Glide.with(mContext).load(R.mipmap.icon_default_user).into(holder.listPersonitemavatar);
		}
		return convertView;
	}

	/**
	 * Caches the row's subviews so recycled rows skip the findViewById lookups.
	 */
	public static class ViewHolder {
		public LinearLayout listitemLayout;
		public CircleImageView listPersonitemavatar;
		public TextView listitemName;
		public TextView listitemSigns;

		public View rootView;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			listPersonitemavatar = (CircleImageView) rootView.findViewById(R.id.listPersonitemavatar);
			listitemName = (TextView) rootView.findViewById(R.id.listitemName);
			listitemSigns = (TextView) rootView.findViewById(R.id.listitemSigns);
			listitemLayout = (LinearLayout) rootView.findViewById(R.id.listitemLayout);
		}
	}

}
