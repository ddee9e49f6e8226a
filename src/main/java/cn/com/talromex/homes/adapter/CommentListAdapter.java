/*
 * Lists the comments on a post with avatar, name, time and text, and lets the logged-in user
 * delete their own comments. getView shows either plain text or a reply line, depending on who
 * wrote the comment, and converts expressions through ExpressionConvertUtil. A delete runs from
 * the dialog to deleteInfo, which sends CODE_1113 through OkhttpManagers and then polls on
 * mHandler every 200 ms. The network callback only stores the parsed response in basebean, and
 * runnableDelete applies it on the handler's thread by removing the row or showing the server's
 * message. basebean and posit hold a single pending delete, so starting another delete replaces
 * them.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ExpressionConvertUtil;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.homes.PersonalCenterActivity;
import cn.com.talromex.homes.bean.detail.CommentInfoBean;
import cn.com.talromex.homes.bean.detail.ReqListbean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {
	private Context mContext;

	private ArrayList<CommentInfoBean> datalist;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	/**
	 * Compared with each comment's user_id; a match shows the content with no reply prefix.
	 */
	private String user_id;
	private String log_id;

	private OkhttpManagers mOkhttpManagers;
	private static final String TAG = "CommentListAdapter";

	public CommentListAdapter(Context context, String uid, ImageLoader loader,
							  DisplayImageOptions options, OkhttpManagers managers) {
		mContext = context;
		mImageLoader = loader;
		mOkhttpManagers = managers;
		mImageOptions = options;
		user_id = uid;
		// Logged-in user's id: it decides which rows show delete and is sent as the deleting user.
		log_id = Entity.sSharedPreferences.getString("userId", "");
	}

	public void setListData(ArrayList<CommentInfoBean> arrayList) {
		datalist = arrayList;
	}

	@Override
	public int getCount() {
		return ((datalist.size() == 0) ? 0 : datalist.size());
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.talk_detail_list_item, null);
			holder = new ViewHolder();
			holder.mImageView = (CircleImageView) convertView
					.findViewById(R.id.talkdetailListavatar);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.talkdetailListcontent);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.talkdetailListname);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.talkdetailListtime);
			holder.tv_detail_delete = (TextView) convertView
					.findViewById(R.id.tv_detail_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The delete control appears only on comments whose reply_uid equals the logged-in id.
		if (log_id.equals(datalist.get(position).getReply_uid())) {
			holder.tv_detail_delete.setVisibility(View.VISIBLE);
		} else {
			holder.tv_detail_delete.setVisibility(View.GONE);
		}

		holder.tv_name.setText(datalist.get(position).getReplay_name());
		holder.tv_time.setText(datalist.get(position).getCreate_at());

		mImageLoader.displayImage(datalist.get(position).getReplay_avatar(),
				holder.mImageView, mImageOptions);

		holder.mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, PersonalCenterActivity.class);
				Bundle bundle = new Bundle();
				// The list is read when the avatar is clicked, so the id comes from whatever
				// comment is at that position at click time.
				bundle.putString("userId", datalist.get(position).getReply_uid());
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});

		holder.tv_detail_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String commentId = datalist.get(position).getId();
				showDeleteDialog(position, commentId);
			}
		});

		if (!datalist.get(position).getUser_id().equals("")
				|| !datalist.get(position).getUser_id().equals("0")) {
			// A comment whose user_id equals the post author's id or the adapter's user_id shows
			// its content only. Any other comment is shown as 回复, a tab, the name, a colon, a tab
			// and the content, so name "A" with content "ok" gives "回复\tA:\tok", coloured by
			// getColortextExpressionstring.
			if (datalist.get(position).getUser_id()
					.equals(datalist.get(position).getPost_user_id())
					|| datalist.get(position).getUser_id().equals(user_id)) {
				// The plain SpannableString is kept as the text if the expression conversion
				// throws.
				SpannableString spannableString = new SpannableString(datalist
						.get(position).getContent());
				try {
					spannableString = ExpressionConvertUtil
							.getExpressionString(mContext, datalist
									.get(position).getContent());
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.tv_comment.setText(spannableString);
			} else {
				String replyText = "回复" + "\t"
						+ datalist.get(position).getName() + ":" + "\t"
						+ datalist.get(position).getContent();
				SpannableString spannableString = new SpannableString(replyText);
				try {
					spannableString = ExpressionConvertUtil
							.getColortextExpressionstring(mContext, replyText);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.tv_comment.setText(spannableString);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_comment;
		private TextView tv_detail_delete;
		private CircleImageView mImageView;
	}

	/**
	 * The positive button starts the delete and closes the dialog; the negative button only closes
	 * it.
	 */
	private void showDeleteDialog(final int position, final String commentId) {
		MyDialogView.Builder builder = new MyDialogView.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("你确定要删除此评论吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteInfo(position, commentId);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Written by the OkHttp callback thread and read by runnableDelete on mHandler's thread, and
	 * volatile makes the write visible to the poll. Null means no response has arrived yet.
	 */
	volatile ResponseBasebean basebean;

	private void deleteInfo(int position, String commentId) {
		// Cleared first, so the poll can't act on an earlier delete's response.
		basebean = null;
		posit = position;
		Log.e("postid", "-------------" + commentId);
		ReqListbean Listbean = new ReqListbean();
		Listbean.setCode(Code.CODE_1113);
		Listbean.setUserId(log_id);
		Listbean.setCommentId(commentId);
		String jsons = JSON.toJSONString(Listbean);
		Log.e("jsons", "-------------" + jsons);

		// onResponse only parses and stores the result; every UI change waits for runnableDelete.
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				Log.d("onResponse", "-------------" + result);
				basebean = JSON
						.parseObject(result, ResponseBasebean.class);
			}

			@Override
			public void onFailure(Request request, IOException e) {
				Log.d("onFailure", "-------------" + e.getMessage());
				// On failure, the pending poll is removed on the handler's thread and a toast
				// reports that the delete failed.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mHandler.removeCallbacks(runnableDelete);
						Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		// The first poll runs 200 ms after the request is sent.
		mHandler.postDelayed(runnableDelete, 200);
	}

	/**
	 * Position of the row being deleted, saved in deleteInfo and used when the response is
	 * applied.
	 */
	private int posit;
	/**
	 * Bound to the thread that created the adapter, so runnableDelete can change the list and show
	 * toasts there.
	 */
	Handler mHandler = new Handler();
	// Polls every 200 ms until the delete request has returned a response
	Runnable runnableDelete = new Runnable() {

		@Override
		public void run() {
			if (basebean != null) {
				// resCode 1 means success: with posit 3, the fourth comment is removed and the
				// list refreshes. Any other code shows resMsg instead.
				if (basebean.getResCode() == 1) {
					if (!TextUtils.isEmpty(CommunityDetailActivtiy.socialId)) {
						// If the deleted comment's id equals CommunityDetailActivtiy.socialId,
						// that activity's instance is finished before the row is removed.
						if (datalist.get(posit).getId()
								.equals(CommunityDetailActivtiy.socialId)) {
							CommunityDetailActivtiy.instance.finish();
						}
					}

					datalist.remove(posit);
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, basebean.getResMsg(),
							Toast.LENGTH_SHORT).show();
				}
				// Any response that arrives ends the polling, whatever its code.
				mHandler.removeCallbacks(runnableDelete);
			} else
				mHandler.postDelayed(runnableDelete, 200);

		}
	};

}
