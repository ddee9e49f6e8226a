/*
 * Binds a list of feed posts to list rows and handles their like and follow actions. getView fills
 * a recycled ViewHolder from the post at each position and wires its clicks. Those clicks open the
 * post detail or the author's profile, or start a like or follow request. For a request, the
 * OkHttp callback passes the parsed reply to deliver, while a Handler runnable polls every 200 ms
 * for that reply and then updates the list data and the clicked row's views. Shared fields (target
 * views, position, reply, busy flag and a sequence number) tie one request at a time to its
 * poller, and clearInfo cancels a pending one.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.globals.views.MyGridView;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.homes.PersonalCenterActivity;
import cn.com.talromex.homes.bean.homeinfo.HomeinfoBean;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {
	
	/**
	 * Posts in display order; positions given to getView and stored in posit and idsList index
	 * into it, and items are changed in place when a like or follow succeeds.
	 */
	private ArrayList<HomeinfoBean> mArrayList;
	private Context mContext;
	private OkhttpManagers mOkhttpManagers;
	/**
	 * Signed-in user id from shared preferences, sent with like and follow requests and compared
	 * with each post's author to hide the follow button on the user's own posts.
	 */
	private String userId;
	private ImageLoader mImageLoader;
	/**
	 * Avatar options use the default user icon as placeholder; gridOptions is handed to each image
	 * grid adapter.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions gridOptions;
	/**
	 * Row position of the pending like or follow request, set when the request starts and read by
	 * the pollers.
	 */
	private int posit;
	/**
	 * 0表示未赞 ，1表示赞了
	 */
	private int iszan=0;
	/**
	 * Parsed reply of the pending request; null until deliver stores it, which is the signal both
	 * pollers wait for.
	 */
	ResponseBasebean basebean;
	//关注状态
	private  int if_focus=0 ;
	/**
	 * Views of the clicked row that the pollers update; layout is null for a like request.
	 */
	TextView mTextView;
	ImageView mImageView;
	LinearLayout layout;
	//是否有赞或关注请求未完成
	private boolean requesting=false;
	/**
	 * Raised for each new request and by clearInfo; deliver compares it with the number a request
	 * captured.
	 */
	private int requestSeq=0;

	/**
	 * The user id read here is read again on every getView call, so a later change in preferences
	 * is picked up.
	 */
	public HomeListAdapter(Context context, OkhttpManagers okhttpManagers) {
		super();
		this.mContext = context;
		mOkhttpManagers=okhttpManagers;
		userId= Entity.sSharedPreferences.getString("userId","");
		mImageLoader = ImageUtils.getImgLoader(mContext);
		options=ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
		gridOptions=ImageUtils.getDisplayOptions(R.drawable.image_background);
	}
	
	/**
	 * Keeps the caller's list reference, so later edits to it show after notifyDataSetChanged;
	 * must be called before a list view asks for getCount, which reads it without a null check.
	 */
	public void setDatalist(ArrayList<HomeinfoBean> homeinfoBeans){
		mArrayList=homeinfoBeans;
	}

	@Override
	public int getCount() {
		return mArrayList.size()==0?0:mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the post; callers look the post up in mArrayList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView==null) {
			userId= Entity.sSharedPreferences.getString("userId","");
			convertView=LayoutInflater.from(mContext).inflate(R.layout.home_list_item, null);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			userId= Entity.sSharedPreferences.getString("userId","");
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.mImageView.setTag(position);
		
		//顶
		holder.iv_top.bringToFront();
		if (mArrayList.get(position).getStick()==1) {
			holder.iv_top.setVisibility(View.VISIBLE);
		}else{
			holder.iv_top.setVisibility(View.GONE);
		}
		//名字
		holder.tv_names.setText(mArrayList.get(position).getUser_name());
		//时间
		holder.tv_time.setText(mArrayList.get(position).getCreate_at());
		//内容
		if (!TextUtils.isEmpty(mArrayList.get(position).getContent())) {
			holder.tv_content.setVisibility(View.VISIBLE);
			// A more flag of 1 shows the read-more label and appends "..." to the text; any other
			// value shows the text as is.
			if (mArrayList.get(position).getMore()==1) {
				holder.tv_more.setVisibility(View.VISIBLE);
				holder.tv_content.setText(mArrayList.get(position).getContent()+"...");	
			}else{
				holder.tv_more.setVisibility(View.GONE);
				holder.tv_content.setText(mArrayList.get(position).getContent());	
			}
		}else{
			holder.tv_content.setVisibility(View.GONE);
			holder.tv_more.setVisibility(View.GONE);
		}
		
		//视频
		if (!TextUtils.isEmpty(mArrayList.get(position).getVideo())) {
			holder.layout_image.setVisibility(View.VISIBLE);
			holder.mVideoPlayerStandard.setUp(mArrayList.get(position).getVideo(),"");
			if (!TextUtils.isEmpty(mArrayList.get(position).getVideo_img())) {
				Glide.with(mContext).load(mArrayList.get(position).getVideo_img()).into(holder.mVideoPlayerStandard.ivThumb);
			}else{
				// Loading a null URL gives a recycled row no image from the post it showed before.
				Glide.with(mContext).load((String) null).into(holder.mVideoPlayerStandard.ivThumb);
			}
		}else{
			holder.layout_image.setVisibility(View.GONE);
		}
		
		//多张图片
		if (mArrayList.get(position).getSource()!=null) {
			holder.mGridView.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, so a recycled row never keeps another
			// post's images.
			HomeGridviewAdapter mHomeGridviewAdapter=new HomeGridviewAdapter(mContext,mImageLoader,gridOptions);
			mHomeGridviewAdapter.setImagePath(mArrayList.get(position).getSource());
			holder.mGridView.setAdapter(mHomeGridviewAdapter);
		}else{
			holder.mGridView.setVisibility(View.GONE);
		}
		
		//展示头像
		if (holder.mImageView.getTag().equals(position)) {
			mImageLoader.displayImage(mArrayList.get(position).getUser_avatar(), holder.mImageView, options);
		}		
		//位置
		if (!TextUtils.isEmpty(mArrayList.get(position).getLocation())) {
			holder.mLinearLayout.setVisibility(View.VISIBLE);
			holder.tv_palce.setText(mArrayList.get(position).getLocation());
		}else{
			holder.mLinearLayout.setVisibility(View.GONE);
		}
		//关注
		if (!mArrayList.get(position).getUser_id().equals(userId)) {
			holder.layoutFocus.setVisibility(View.VISIBLE);
			//改变UI
			if (mArrayList.get(position).getType_attention()==1) {
				ShowViewTool.changeFocus(0, "取消",holder.tv_focus, holder.iv_focus,holder.layoutFocus);	
			}else{
				ShowViewTool.changeFocus(1, "关注",holder.tv_focus, holder.iv_focus,holder.layoutFocus);
			}
		}else{
			holder.layoutFocus.setVisibility(View.GONE);
		}
		
		//点赞
		if (mArrayList.get(position).getType_praise()==1) {
			holder.tv_zans.setText("已赞");
			holder.iv_zan.setBackgroundResource(R.mipmap.icon_is_zan);
		}else{
			holder.tv_zans.setText("点赞");
			holder.iv_zan.setBackgroundResource(R.mipmap.icon_zan);
		}
			
		// Each bind sets new listeners that capture this position and holder, so a recycled row
		// acts on the post it now shows.
		holder.layoutFocus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Entity.isNetworkConnect && !requesting) {
					// if_focus and idsList are set before the request so runnableFocus knows which
					// way to flip and which other rows to update; the returned indices are used as
					// positions in mArrayList.
					if_focus=mArrayList.get(position).getType_attention();
					String people_id=mArrayList.get(position).getUser_id();
					idsList = ShowViewTool.searchSames(people_id, mArrayList);
					requestFocusperson(people_id,position,holder.tv_focus,holder.iv_focus,holder.layoutFocus);
				}

				
			}
		});
		// Comment, share, the whole row, the video area and the image grid all open the detail
		// screen with the post id and author id in a bundle under the key "bundle".
		holder.layoutComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				mIntent.setClass(mContext, CommunityDetailActivtiy.class);
				Bundle bundle=new Bundle();
				bundle.putString("postid", mArrayList.get(position).getId());
				bundle.putString("uid", mArrayList.get(position).getUser_id());
				mIntent.putExtra("bundle", bundle);
				mContext.startActivity(mIntent);
			}
		});
		holder.layoutShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				Bundle bundle=new Bundle();
				mIntent.setClass(mContext, CommunityDetailActivtiy.class);
				bundle.putString("postid",mArrayList.get(position).getId());
				bundle.putString("uid", mArrayList.get(position).getUser_id());
				mIntent.putExtra("bundle", bundle);
				mContext.startActivity(mIntent);
			}
		});
		holder.layoutZan.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A pending like or follow blocks another request, since both share the target
				// fields and basebean; without network the click does nothing and shows no
				// message.
				if (requesting) return;
				iszan= mArrayList.get(position).getType_praise();
				if (Entity.isNetworkConnect) {
					// The like poller does not use layout, so null is passed for it.
					toZaninfo(mArrayList.get(position).getId(),holder.tv_zans,holder.iv_zan,null,position,mRunnable);
				}
				
			}
		});
		holder.mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				mIntent.setClass(mContext, PersonalCenterActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("userId", mArrayList.get(position).getUser_id());
				mIntent.putExtra("bundle", bundle);
				mContext.startActivity(mIntent);
			}
		});
		
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				mIntent.setClass(mContext, CommunityDetailActivtiy.class);
				Bundle bundle=new Bundle();
				bundle.putString("postid", mArrayList.get(position).getId());
				bundle.putString("uid", mArrayList.get(position).getUser_id());
				mIntent.putExtra("bundle", bundle);
				mContext.startActivity(mIntent);
			}
		});
		holder.layout_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent();
				mIntent.setClass(mContext, CommunityDetailActivtiy.class);
				Bundle bundle=new Bundle();
				bundle.putString("postid", mArrayList.get(position).getId());
				bundle.putString("uid", mArrayList.get(position).getUser_id());
				mIntent.putExtra("bundle", bundle);
				mContext.startActivity(mIntent);
			}
		});
		// Opens the detail screen only on ACTION_UP and consumes only that event; other actions
		// return false so the grid handles them as usual.
		holder.mGridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean IsIntents=false;
				if (event.getAction()==MotionEvent.ACTION_UP) {
					Intent mIntent=new Intent();
					mIntent.setClass(mContext, CommunityDetailActivtiy.class);
					Bundle bundle=new Bundle();
					bundle.putString("postid", mArrayList.get(position).getId());
					bundle.putString("uid", mArrayList.get(position).getUser_id());
					mIntent.putExtra("bundle", bundle);
					mContext.startActivity(mIntent);
					IsIntents=true;
				}
				return IsIntents;
			}
		});
		
		return convertView;
	}
	
	/**
	 * Like and unlike share one endpoint. Target views and position go into fields, and basebean
	 * is cleared so mRunnable can tell when a new reply has arrived. Clicks are ignored while a
	 * like or follow request is pending, so these fields belong to one request at a time.
	 */
	private void toZaninfo(String postid,TextView tv, ImageView iv,LinearLayout linear,int position,final Runnable runbles){
		requesting=true;
		// Each request captures its own number, so a late reply is dropped. For example, request 3
		// starts, clearInfo raises the counter to 4, and the reply for 3 is then ignored.
		final int seq=++requestSeq;
		basebean=null;
		mTextView=tv;mImageView=iv;posit=position;layout=linear;
		
		String josn=ShowViewTool.toLikepost(userId, postid);
		Log.d("jsons", "-------------"+josn);
		mOkhttpManagers.postAsyn(josn,new Callback() {
			
			@Override
			public void onFailure(Request request, IOException e) {
				Log.d("onFailure", "-------------"+e.getMessage());
				// A failure passes null, which deliver handles the same way as an unparsable
				// reply.
				deliver(seq, null, runbles);
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				// Reads the whole body as a string; it can be read only once, so the same string
				// is logged and parsed.
				String json=response.body().string();
				Log.e("onResponse", "-------------"+json);
				deliver(seq, parseReply(json), runbles);
			}
		});
		
		// The OkHttp callback runs off the main thread and hands the parsed reply to deliver, which
		// stores basebean on the main thread. mRunnable polls on the main-thread Handler every
		// 200 ms and touches the views there. If the request fails or the reply cannot be parsed,
		// deliver stops the poll and shows a message.
		mHandler.postDelayed(runbles, 200);
	}
	
	/**
	 * Follow counterpart of toZaninfo. It sets the busy flag, sequence number and target fields,
	 * sends the follow request for people_id and polls with runnableFocus.
	 */
	private void requestFocusperson(String people_id,int position,TextView tv, ImageView iv,LinearLayout linear){
		
		requesting=true;
		final int seq=++requestSeq;
		basebean=null;
		mTextView=tv;mImageView=iv;posit=position;layout=linear;
		String josn=ShowViewTool.toFocusbean(userId, people_id);
		mOkhttpManagers.postAsyn(josn, new Callback() {
			
			@Override
			public void onFailure(Request request, IOException e) {
				Log.d("onFailure", "-------------"+e.getMessage());
				deliver(seq, null, runnableFocus);
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				String json=response.body().string();
				Log.e("onResponse", "-------------"+json);
				
				deliver(seq, parseReply(json), runnableFocus);
			}
		});
		
		mHandler.postDelayed(runnableFocus, 200);
	}

	/**
	 * Returns null instead of throwing when fastjson cannot parse the body, so a malformed reply
	 * takes the same path as a network failure.
	 */
	private ResponseBasebean parseReply(String json){
		try {
			return JSON.parseObject(json, ResponseBasebean.class);
		} catch (RuntimeException e) {
			Log.d("onResponse", "-------------"+e.getMessage());
			return null;
		}
	}

	/**
	 * Runs on mHandler's thread. A stale seq is dropped, and a reply is stored for the poller to
	 * apply on its next tick. A null reply stops the poller, clears the busy flag and shows a
	 * network error toast.
	 */
	private void deliver(final int seq,final ResponseBasebean bean,final Runnable poller){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (seq!=requestSeq) return;
				if (bean!=null) {
					basebean=bean;
					return;
				}
				mHandler.removeCallbacks(poller);
				requesting=false;
				Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Caches one inflated row's child views so rebinding avoids repeated lookups.
	 */
	class ViewHolder{

		private ImageView iv_top;
		private CircleImageView mImageView;
		private TextView tv_names;
		private TextView tv_time;
		private TextView tv_content;
		private TextView tv_focus;
		private TextView tv_zans;
		private TextView tv_palce;
		private TextView tv_more;
        private ImageView iv_focus;
		private  ImageView iv_zan;
		private LinearLayout layoutFocus;
		private LinearLayout layoutZan;
		private LinearLayout layoutComment;
		private LinearLayout layoutShare;
		private MyGridView mGridView;
		private LinearLayout layout_image;
		private LinearLayout mLinearLayout;
		private LinearLayout layout;
		private JCVideoPlayerStandard mVideoPlayerStandard;
		
		public ViewHolder(View views){
			
			iv_top =(ImageView) views.findViewById(R.id.iv_top);
			tv_names=(TextView) views.findViewById(R.id.homeListname);
			tv_time=(TextView) views.findViewById(R.id.homeListtimes);
			tv_more=(TextView) views.findViewById(R.id.homeitemLookmore);	
			tv_content=(TextView) views.findViewById(R.id.homeListcontent);		
			tv_focus=(TextView) views.findViewById(R.id.homeListfocustext);
			tv_zans=(TextView) views.findViewById(R.id.homeListzanText);
			tv_palce=(TextView) views.findViewById(R.id.homeListlocation);
			mImageView=(CircleImageView) views.findViewById(R.id.homeListavatar);
			mGridView=(MyGridView) views.findViewById(R.id.homeListgridiamge);
			mLinearLayout=(LinearLayout) views.findViewById(R.id.homeListitemlayout);
			layout_image=(LinearLayout) views.findViewById(R.id.homeitemImagelayout);
			
			layoutFocus=(LinearLayout) views.findViewById(R.id.homeListrelayfocus);
			iv_focus=(ImageView) views.findViewById(R.id.homeListfocusimage);
			layoutZan=(LinearLayout) views.findViewById(R.id.homeListRelaylike);
			layoutComment=(LinearLayout) views.findViewById(R.id.homeListRelaycomment);
			layoutShare=(LinearLayout) views.findViewById(R.id.homeListRelayshare);
			iv_zan =(ImageView) views.findViewById(R.id.homeListzanImage);
			layout =(LinearLayout) views.findViewById(R.id.homeListrelayall);
			
			mVideoPlayerStandard=(JCVideoPlayerStandard)views.findViewById(R.id.homeListPlayervideo);
		
		}
	}
	
	/**
	 * Created with the adapter, so it posts to the looper of the thread that constructed it; the
	 * pollers and deliver all run there.
	 */
	Handler mHandler=new Handler();
	/**
	 * Like poller. Until basebean arrives it re-posts itself every 200 ms; with a reply at 450 ms,
	 * the ticks at 200 and 400 see null and the tick at 600 applies it.
	 */
	Runnable mRunnable=new Runnable() {
		
		@Override
		public void run() {
			if (basebean!=null) {
				// Result code 1 flips iszan and the post's praise flag, e.g. 0 becomes 1 with the
				// liked label and icon; any other code shows resMsg and changes nothing.
				if (basebean.getResCode()==1){
					if (iszan==0) {
						iszan=1;
						mArrayList.get(posit).setType_praise(1);
						mTextView.setText("已赞");
						mImageView.setBackgroundResource(R.mipmap.icon_is_zan);
					}else{
						iszan=0;
						mArrayList.get(posit).setType_praise(0);
						mTextView.setText("点赞");
						mImageView.setBackgroundResource(R.mipmap.icon_zan);
					}
					// Rebinds rows so recycled views show the updated praise flag.
					notifyDataSetChanged();
				}else{
					Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				// Clearing the busy flag and the pending callback ends this request either way.
				requesting=false;
				mHandler.removeCallbacks(mRunnable);
			}else{
				mHandler.postDelayed(mRunnable, 200);
			}	
		}
	};
	
	/**
	 * Positions found by ShowViewTool.searchSames for the followed user, filled on each follow
	 * click.
	 */
	private ArrayList<Integer> idsList;
	/**
	 * Follow poller, polling like mRunnable. On result code 1 it sets the attention flag of the
	 * clicked post and of every position in idsList, redraws the button and toggles if_focus.
	 */
	Runnable runnableFocus=new Runnable() {
		
		@Override
		public void run() {
			if (basebean!=null) {
				if (basebean.getResCode()==1){
					if (if_focus==0) {
						Log.d("idslist", "-------------"+idsList.size());
						mArrayList.get(posit).setType_attention(1);
						// State 0 with the cancel label matches what getView shows for a followed
						// post.
						ShowViewTool.changeFocus(if_focus, "取消",mTextView, mImageView,layout);
						if (idsList.size()>0) {
							
								for (Integer in : idsList) {
									mArrayList.get(in).setType_attention(1);
									notifyDataSetChanged();
								}
							}
						
						if_focus=1;
					}else{
						mArrayList.get(posit).setType_attention(0);
						ShowViewTool.changeFocus(if_focus, "关注",mTextView, mImageView,layout);
						if (idsList.size()>0) {
							
							for (Integer in : idsList) {
								mArrayList.get(in).setType_attention(0);
								notifyDataSetChanged();
							}
						}
						
						if_focus=0;
					}
				}else{
					// A non-success code shows the server message and leaves every attention flag
					// unchanged.
					Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				requesting=false;
				mHandler.removeCallbacks(runnableFocus);
			}else{
				mHandler.postDelayed(runnableFocus, 200);
			}
			
		}
	};
	
	/**
	 * Cancels a pending like or follow. Both pollers are removed, the busy flag is cleared and
	 * requestSeq is raised, so a reply still in flight is dropped by deliver without touching any
	 * views.
	 */
	public void clearInfo(){
		requesting=false;
		requestSeq++;
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(runnableFocus);
	}
}
