/*
 * Feeds a chat-message list in which each row shows both avatars and one text bubble, chosen by
 * comparing the message's sender with the other party's id. The owner passes the message list
 * through setListinfo before the list asks for rows. The constructor fixes both ids and the other
 * party's avatar, and reads the local user's avatar from shared preferences. getView turns each
 * message text into a spannable with expression images, and wires both avatars to open
 * PersonalCenterActivity for the matching user.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.ExpressionConvertUtil;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.homes.PersonalCenterActivity;
import cn.com.talromex.homes.bean.personal.ChatInfobean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Chat room list adapter
 */
public class ChatlistAdapter extends BaseAdapter {
	/**
	 * Fields are read in getView; content is set via setListinfo, the rest in the constructor.
	 */
	private Context mContext;
	/**
	 * Null until setListinfo is called, and getCount reads its size, so it must be set before the
	 * adapter is attached.
	 */
	private ArrayList<ChatInfobean> content;
	/**
	 * Id of the other chat party: a message whose sender_id equals it is drawn in the relayHis
	 * layout, and tapping that side's avatar opens this id.
	 */
	private String userid;
	/**
	 * Id sent to PersonalCenterActivity when the local user's own avatar is tapped.
	 */
	private String mine_id;
	private String receiv_avatar, me_avatar;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;

	public ChatlistAdapter(Context context, String userids, String logid,
			String p_avatar) {
		mContext = context;
		userid = userids;
		mine_id = logid;
		receiv_avatar = p_avatar;
		// Read once here, so a later change to the "avatar" preference is not seen by an adapter
		// that already exists.
		me_avatar = Entity.sSharedPreferences.getString("avatar", "");
		mImageLoader = ImageUtils.getImgLoader(mContext);
		// Both avatars share these options, built around the default user icon.
		mImageOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
	}

	public void setListinfo(ArrayList<ChatInfobean> list) {
		content = list;
	}

	@Override
	public int getCount() {
		return content.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the ChatInfobean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HelpHolder holder;
		if (convertView == null) {
			holder = new HelpHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_list_item, null);
			holder.mCircleImageView1 = (CircleImageView) convertView
					.findViewById(R.id.chatitemMineavatar);
			holder.mCircleImageView2 = (CircleImageView) convertView
					.findViewById(R.id.chatitemHimavatar);
			holder.tvReceiver = (TextView) convertView
					.findViewById(R.id.chatitemHimcontent);
			holder.tvSender = (TextView) convertView
					.findViewById(R.id.chatitemMinecontent);
			holder.relayMe = (RelativeLayout) convertView
					.findViewById(R.id.chat_relayme);
			holder.relayHis = (RelativeLayout) convertView
					.findViewById(R.id.chat_relayhis);

			// A new row starts with both bubbles hidden, and the sender check below then shows
			// exactly one of them.
			holder.relayMe.setVisibility(View.GONE);
			holder.relayHis.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (HelpHolder) convertView.getTag();
		}
		// 显示用户自己头像
		mImageLoader.displayImage(me_avatar, holder.mCircleImageView1,
				mImageOptions);

		// 显示聊天头像
		mImageLoader.displayImage(receiv_avatar, holder.mCircleImageView2,
				mImageOptions);

		String ss = content.get(position).getContent();
		// If the expression conversion throws, this stays null and the chosen bubble's TextView is
		// given null text, which shows as empty.
		SpannableString spannableString = null;
		try {
			spannableString = ExpressionConvertUtil.getExpressionString(
					mContext, ss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Direction depends only on sender_id: with userid "42", a message from "42" fills
		// tvReceiver in relayHis, and any other sender fills tvSender in relayMe. A null sender_id
		// throws here.
		if (content.get(position).getSender_id().equals(userid)) {
			holder.relayMe.setVisibility(View.GONE);
			holder.relayHis.setVisibility(View.VISIBLE);
			holder.tvReceiver.setText(spannableString);
		} else {
			holder.relayMe.setVisibility(View.VISIBLE);
			holder.relayHis.setVisibility(View.GONE);
			holder.tvSender.setText(spannableString);
		}

		// Both listeners are replaced on every bind. They use only the adapter-wide ids, so a
		// recycled row opens the same users whatever its position.
		holder.mCircleImageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenterActivity.class);
				Bundle bundle = new Bundle();
				// The id travels inside a nested Bundle, stored under the extra "bundle" with the
				// key "userId".
				bundle.putString("userId", mine_id);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});

		holder.mCircleImageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenterActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userId", userid);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Holds view references stored as the row's tag, so recycled rows skip findViewById.
	 */
	class HelpHolder {
		private RelativeLayout relayMe;
		private RelativeLayout relayHis;
		private TextView tvSender;
		private TextView tvReceiver;
		private CircleImageView mCircleImageView1;
		private CircleImageView mCircleImageView2;
	}

}
