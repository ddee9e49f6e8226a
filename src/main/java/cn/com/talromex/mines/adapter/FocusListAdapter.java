/*
 * Backs a list of followed users: each row shows the name, the signature or a fallback text, and
 * the avatar, and touching the row's action area sends a follow-change request built by
 * ShowViewTool.toFocusbean. The OkHttp callback only stores the parsed reply in basebean.
 * runnableFocus, posted on mHandler every 200 ms, picks that reply up, and on result code 1
 * removes the row and passes the user's id through changeHandle to
 * HomeFragment.changeHomeAttentinfo. focusPending lets one request run at a time, and clearinfo
 * stops the polling and releases that lock.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.homes.HomeFragment;
import cn.com.talromex.homes.PersonalCenterActivity;
import cn.com.talromex.mines.beans.peoples.MyFocusInfobean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class FocusListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Starts empty so getCount returns 0 before setDatalist. After setDatalist this is the
	 * caller's list itself, which runnableFocus shrinks on success.
	 */
	private ArrayList<MyFocusInfobean> arraylist = new ArrayList<MyFocusInfobean>();
	OkhttpManagers mOkhttpManagers;
	private String userId;
	/**
	 * Created with the constructing thread's Looper, so runnableFocus and the onFailure cleanup
	 * run on that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Written on OkHttp's callback thread and read by runnableFocus. Null means no reply yet for
	 * the current request.
	 */
	ResponseBasebean basebean = null;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	/**
	 * Row index taken when the request is sent. runnableFocus removes this index, so the list must
	 * not be reordered while a request is pending.
	 */
	private int posit;
	/**
	 * True from requestFocusperson until a reply or a failure is handled, or until clearinfo runs.
	 */
	private boolean focusPending;

	public FocusListAdapter(Context context,OkhttpManagers mOkhttpManagers,String userId) {
		this.mContext = context;
		this.mOkhttpManagers = mOkhttpManagers;
		this.userId = userId;
		mLayoutInflater = LayoutInflater.from(mContext);
		mImageLoader = ImageUtils.getImgLoader(context);
		mImageOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
	}

	public void setDatalist(ArrayList<MyFocusInfobean> arraylist) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.list_person_item,null);
			holder = new ViewHolder(convertView);
			// Applied only when a row is first inflated, so recycled rows keep whatever state it
			// set.
			ShowViewTool.changeFocus(0,"取消",holder.listitemButton,holder.mImageView,holder.listitemLayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.listitemName.setText(arraylist.get(position).getUser_name());

		if(!TextUtils.isEmpty(arraylist.get(position).getSignature())){
			holder.listitemSigns.setText(arraylist.get(position).getSignature());
		}else{
			holder.listitemSigns.setText("还没有信息耶");
		}

		mImageLoader.displayImage(arraylist.get(position).getAvatar(),holder.listPersonitemavatar,mImageOptions);

		// Returning true consumes the gesture, and the request fires on ACTION_UP, so each press
		// sends exactly one request.
		holder.listitemLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Listeners are replaced on each bind, so the captured position matches the
					// row currently shown.
					requestFocusperson(arraylist.get(position).getBy_uid(),position);
				}
				return true;
			}
		});
		// Returning true keeps the gesture so the profile opens on ACTION_UP with the followed
		// user's id under "userId" in the "bundle" extra.
		holder.layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					Intent intent = new Intent();
					intent.setClass(mContext, PersonalCenterActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userId",arraylist.get(position).getBy_uid());
					intent.putExtra("bundle",bundle);
					mContext.startActivity(intent);
				}
				return true;
			}
		});

		return convertView;
	}

	/**
	 * 轮询取消关注的结果，成功后从列表移除并通知首页
	 */
	Runnable runnableFocus = new Runnable() {
		@Override
		public void run() {
			// basebean stays null until onResponse fills it, so this re-posts itself every 200 ms.
			// onFailure never sets it; it stops the polling instead.
			if (basebean != null) {
				// A result code of 1 counts as success. Any other code shows the server's message
				// and leaves the list unchanged.
				if (basebean.getResCode() == 1) {
					Message message = new Message();
					if (arraylist.size() > 0) {
						message.what = 0;
						// The id is read before remove because removing shifts later rows down.
						// With three rows and posit 1, the second row's id is sent, and the former
						// third row then becomes index 1.
						message.obj = arraylist.get(posit).getBy_uid();
						changeHandle.sendMessage(message);
						arraylist.remove(posit);
					}
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				// Drops any copy of this runnable that is still queued before the lock is
				// released.
				mHandler.removeCallbacks(runnableFocus);
				focusPending = false;
			} else {
				mHandler.postDelayed(runnableFocus, 200L);
			}
		}
	};

	/**
	 * Forwards msg.what (0 from runnableFocus) and the uid to HomeFragment.changeHomeAttentinfo
	 * with an empty second argument.
	 */
	Handler changeHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int types = msg.what;
			String uid = (String) msg.obj;
			HomeFragment.changeHomeAttentinfo(types,"",uid);
		}
	};

	/**
	 * 网络数据加载
	 */
	private void requestFocusperson(String people_id,int position) {
		// Clearing basebean makes the poller wait for this request rather than reuse an earlier
		// result. Only one request is tracked at a time: presses made while it is pending are ignored.
		if (focusPending) {
			return;
		}
		focusPending = true;
		basebean = null;
		posit = position;
		// Builds the request body from the signed-in userId and the target's id.
		String jsons = ShowViewTool.toFocusbean(userId,people_id);
		Log.e("jsons", "----------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.d("onFailure", "-------------" + e.getMessage());
				// onFailure runs on OkHttp's thread, so the cleanup and the Toast are posted to
				// mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mHandler.removeCallbacks(runnableFocus);
						focusPending = false;
						Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				Log.e("onResponse", "-------------" + result);
				basebean = JSON.parseObject(result,ResponseBasebean.class);
			}
		});
		// The first poll runs 200 ms after sending. A slower reply just means more 200 ms cycles.
		mHandler.postDelayed(runnableFocus, 200L);
	}

	/**
	 * 清除handler通知
	 */
	public void clearinfo() {
		// A reply that arrives after this still sets basebean, but nothing reads it until the next
		// request clears it.
		mHandler.removeCallbacks(runnableFocus);
		focusPending = false;
	}

	/**
	 * Holds the row's subviews, looked up once per inflated row and reused through the view tag.
	 */
	public static class ViewHolder {
		public LinearLayout listitemLayout;
		public CircleImageView listPersonitemavatar;
		public TextView listitemName;
		public TextView listitemSigns;
		public TextView listitemButton;

		private ImageView mImageView;

		public LinearLayout layout;

		public View rootView;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			listPersonitemavatar = (CircleImageView) rootView.findViewById(R.id.listPersonitemavatar);
			listitemName = (TextView) rootView.findViewById(R.id.listitemName);
			listitemSigns = (TextView) rootView.findViewById(R.id.listitemSigns);
			listitemButton = (TextView) rootView.findViewById(R.id.listitemButton);
			listitemLayout = (LinearLayout) rootView.findViewById(R.id.listitemLayout);
			mImageView = (ImageView) rootView.findViewById(R.id.listitemImage);
			layout = (LinearLayout) rootView.findViewById(R.id.listPersonitemlayout);
		}
	}

}
