/*
 * Shows a user's profile page: avatar and name, a paged list of that user's posts, and follow,
 * message and block actions when the profile is not the logged-in user's own. Each server request
 * goes out asynchronously through OkhttpManagers, and its callback only stores the parsed response
 * in a field. A matching Runnable on mHandler checks that field every 200 ms until it is non-null,
 * then updates the views and stops. The list request carries actions (1 for a first page, 0 to
 * append) and post_id as a paging cursor; refresh, load-more and onResume all set both. onDestroy
 * removes all four polling runnables.
 */
package cn.com.talromex.homes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.tool.VideoFrameImageLoader;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.globals.views.MyCenterScrollView;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.globals.views.refreshview.PullToRefreshLayout;
import cn.com.talromex.homes.adapter.PcenterListAdapter;
import cn.com.talromex.homes.bean.PullBlackBean;
import cn.com.talromex.homes.bean.ResPullBlackBean;
import cn.com.talromex.homes.bean.detail.ReqFocusbean;
import cn.com.talromex.homes.bean.personal.PersonInfo;
import cn.com.talromex.homes.bean.personal.PersonListinfo;
import cn.com.talromex.homes.bean.personal.ReqCernterbean;
import cn.com.talromex.homes.bean.personal.RespPersonCenter;
import cn.com.talromex.homes.bean.personal.RespoPersonalInfo;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 个人中心页面
 */
public class PersonalCenterActivity extends Activity implements View.OnClickListener {
	private LinearLayout relay_focus;
	private ImageView iv_back;
	/**
	 * Id of the profile being shown, read from the intent bundle's "userId" or restored from the
	 * saved "u_id" key.
	 */
	private String user_id;
	private TextView  pullBlack,titles;
	/**
	 * Attention flag from the profile response: 0 means not followed; is_focus mirrors it and is
	 * flipped after each successful follow toggle.
	 */
	private int if_attention;
	private MyCenterScrollView mCenterScrollView;
	private TextView tv_name;
	private TextView tv_focus;
	private TextView relay_message;
	private boolean is_focus = false;
	private TextView tvNodata;
	private MyListView mListView;
	private RelativeLayout personnalRelay;
	/**
	 * 1 requests a first page, and rows are cleared on success; 0 appends the next page after the
	 * rows already loaded.
	 */
	private int actions = 1;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Scroll distance in pixels over which the title bar fades from transparent to opaque.
	 */
	private int height = 300;
	private Drawable drawable;
	/**
	 * Paging cursor sent as postId: "0" for a first page, otherwise the id of the last loaded
	 * post.
	 */
	private String post_id = "0";
	private CircleImageView mImageView;
	private static final int START_ALPHA = 0x00;
	private static final int END_ALPHA = 0xFF;
	/**
	 * datalist and videoImages are filled in step, so index i of videoImages is the video of post
	 * i.
	 */
	private ArrayList<PersonListinfo> datalist = new ArrayList<>();
    private ArrayList<String> videoImages=new ArrayList<>();
    private   PcenterListAdapter    mPcenterListAdapter;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private OkhttpManagers mOkhttpManagers;
    private VideoFrameImageLoader mVideoFrameImageLoader;
    /**
     * Logged-in user's id from shared preferences, or "" when none is stored.
     */
    private  String log_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppTool.changeTitleBagd(this);
		if (savedInstanceState != null) {
			user_id = savedInstanceState.getString("u_id");
		} else {
			// A fresh launch requires a "bundle" extra holding "userId".
			user_id = getIntent().getBundleExtra("bundle").getString("userId");
		}
		setContentView(R.layout.activity_personal_center);
		initView();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void initView() {
		pullBlack= (TextView) findViewById(R.id.pullBlackMessage);
		mCenterScrollView = (MyCenterScrollView) findViewById(R.id.scrollviewCenter);
		mCenterScrollView.smoothScrollTo(0, 20);
		personnalRelay = (RelativeLayout) findViewById(R.id.personalTitle);
		// The bar starts fully transparent, and the scroll listener later changes this same
		// drawable's alpha, which repaints the bar.
		drawable = new ColorDrawable(Color.parseColor("#ff9900"));
		drawable.setAlpha(START_ALPHA);
		personnalRelay.setBackground(drawable);
		tvNodata = (TextView) findViewById(R.id.personcenterListnodata);
		mListView = (MyListView) findViewById(R.id.personceterListview);
		mListView.setFocusable(false);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.personalRefreshlist);
		mImageView = (CircleImageView) findViewById(R.id.personcenterAvatar);
		tv_name = (TextView) findViewById(R.id.personcenterName);
		tv_focus = (TextView) findViewById(R.id.personcenterTvfocus);
		relay_focus = (LinearLayout) findViewById(R.id.personcenterAddfocus);
		relay_message = (TextView) findViewById(R.id.personcenterMessage);
		iv_back = (ImageView) findViewById(R.id.personcenterBack);
		iv_back.setOnClickListener(this);
		inatdata();
	}

	/**
	 * 初始化数据
	 */
	private void inatdata() {
		mImageLoader= ImageUtils.getImgLoader(this);
    	mImageOptions= ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
    	// Creates the shared "Wa_info" preferences on first use if no other screen has set them
    	// yet.
    	if(Entity.sSharedPreferences==null){
			Entity.sSharedPreferences=getSharedPreferences("Wa_info", MODE_PRIVATE);
		}
		log_id= Entity.sSharedPreferences.getString("userId", "");
    	// On one's own profile the follow, message and block controls stay hidden and get no click
    	// listeners.
    	if(user_id.equals(log_id)){
			relay_focus.setVisibility(View.GONE);
			relay_message.setVisibility(View.GONE);
			pullBlack.setVisibility(View.GONE);
		}else{
			relay_focus.setVisibility(View.VISIBLE);
			relay_message.setVisibility(View.VISIBLE);
			pullBlack.setVisibility(View.VISIBLE);
			pullBlack.setOnClickListener(this);
			relay_focus.setOnClickListener(this);
			relay_message.setOnClickListener(this);
		}
		mOkhttpManagers=OkhttpManagers.getInstance();
		if(Entity.isNetworkConnect){
			tvNodata.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// The progress screen is closed by hideDialogs once the list response has been handled
			// or the list request fails.
			showProgressView("正在加载...");
			getPersonInfo();
			loadListdata();
		}else{
			// Offline, the empty-state text becomes a retry button, handled in onClick under
			// personcenterListnodata.
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText("网络出错，请确认网络连接\n重新获取数据");
			tvNodata.setOnClickListener(this);
			mListView.setVisibility(View.GONE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(PersonalCenterActivity.this, CommunityDetailActivtiy.class);
				Bundle bundle = new Bundle();
				// position indexes datalist, the same list the adapter shows, so the tapped post's
				// id and author id are passed on.
				bundle.putString("postid", datalist.get(position).getId());
				bundle.putString("uid", datalist.get(position).getUser_id());
				intent.putExtra("bundle", bundle);
				startActivity(intent);

			}
		});
		
		mCenterScrollView.setScrollViewListener(mScrollViewListener);
		mPullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull-to-refresh restarts from the first page, so the cursor goes back to "0".
				actions = 1;
				post_id = "0";
				loadListdata();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The last loaded post's id is the paging cursor. With nothing loaded there is no
				// cursor, so load-more just finishes.
				if (datalist.isEmpty()) {
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					return;
				}
				actions = 0;
				post_id = datalist.get(datalist.size() - 1).getId();
				loadListdata();
			}
		});
	}
	
	/** Fades the title bar in as the page scrolls down. */
	private MyCenterScrollView.ScrollViewListener mScrollViewListener=new MyCenterScrollView.ScrollViewListener() {

		@Override
		public void onScrollChanged(MyCenterScrollView scrollView, int x, int scrollY, int oldx, int oldy) {
			// Integer math, for example with height 300: scrollY 150 gives 255 * 150 / 300 + 0 =
			// 127, and any scrollY of 300 or more is clamped to give 255.
			scrollY = scrollY > height ? height : scrollY;
			drawable.setAlpha((END_ALPHA - START_ALPHA) * scrollY / height + START_ALPHA);
		}
		
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets a recreated activity restore the profile id without the original intent.
		outState.putString("u_id", user_id);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personcenterAddfocus:
			// Without the network flag, a tap on follow or block does nothing.
			if (Entity.isNetworkConnect) {
				toFocusman();
			}
			break;
		case R.id.personcenterMessage:
			Intent intent = new Intent();
			intent.setClass(this, ChatActivity.class);
			Bundle mBundle = new Bundle();
			// The chat screen receives the profile user's id under "people".
			mBundle.putString("people", user_id);
			intent.putExtra("bundle", mBundle);
			startActivity(intent);
			break;
		case R.id.pullBlackMessage:
			if(Entity.isNetworkConnect){
				toPullBlack();
			}
			break;
		case R.id.personcenterListnodata:
			if (Entity.isNetworkConnect) {
				if (Entity.isNetworkConnect){
					tvNodata.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					showProgressView("正在加载...");
					getPersonInfo();
					loadListdata();
				}
			}
			break;
		case R.id.personcenterBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the block response; null until it is parsed, which is what pullBlacak waits for.
	 */
	PullBlackBean   mPullBlackBean=null;
	private   void toPullBlack(){
		// Cleared first so the poll waits for this request's answer rather than an earlier one.
		mPullBlackBean=null;
		ResPullBlackBean    pullblacakbean=new ResPullBlackBean();
		// The body names the action code, the target as peopleId and the logged-in user as userId.
		pullblacakbean.setCode(Code.CODE_1114);
		pullblacakbean.setPeopleId(user_id);
		pullblacakbean.setUserId(log_id);
		String jsons=JSON.toJSONString(pullblacakbean);
		Log.d("jsons","---------------"+jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				hideDialogs();
				Log.d("onFailure","---------------"+e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String ss=response.body().string();
				Log.i("onResponse","---------------"+ss);
				mPullBlackBean= JSON.parseObject(ss, PullBlackBean.class);
			}
		});
		// Starts polling for the block result on the main thread.
		mHandler.postDelayed(pullBlacak,200L);
	}
	Runnable    pullBlacak=new Runnable() {
		@Override
		public void run() {
			if(mPullBlackBean!=null){
				// resCode 1 switches the label to the blocked text; any other code shows the block
				// text again.
				if(mPullBlackBean.getResCode()==1){
					pullBlack.setText("已拉黑");
				}else{
					pullBlack.setText("拉黑");
				}
				mHandler.removeCallbacks(pullBlacak);
			}else {
				mHandler.postDelayed(pullBlacak,200L);
			}
		}
	};

	RespPersonCenter mRespPersonCenter=null;
	private void loadListdata() {
		// Cleared so runnableList waits for this request's answer rather than using a previous
		// page.
		mRespPersonCenter=null;
		ReqCernterbean cernterbean = new ReqCernterbean();
		cernterbean.setAction(actions);
		cernterbean.setUserId(log_id);
		cernterbean.setPeopleId(user_id);
		cernterbean.setPostId(post_id);
		cernterbean.setCode(Code.CODE_1061);
		String jsons = JSON.toJSONString(cernterbean);
		Log.d("jsons", "---------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// A failure leaves mRespPersonCenter null, so the poll is stopped, and the progress
				// screen and any pull in progress closed on the main thread.
				Log.d("onFailure", "---------------" + e.getMessage());
				// OkHttp callbacks do not run on the main thread, so view work is posted to
				// mHandler; with no response ever stored, the poll is removed here.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mHandler.removeCallbacks(runnableList);
						hideDialogs();
						mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
						mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String ss = response.body().string();
				Log.i("onResponse", "---------------" + ss);
				mRespPersonCenter= JSON.parseObject(ss, RespPersonCenter.class);
			}
		});
		mHandler.postDelayed(runnableList,200L);
	}
	/**
	 * Created while the activity is constructed on the main thread, so every Runnable posted to it
	 * may touch views.
	 */
	Handler     mHandler=new Handler();
	Runnable    runnableList=new Runnable() {
		@Override
		public void run() {
			if(mRespPersonCenter!=null){
				hideDialogs();
				// resCode 1 means posts were returned; any other code is read as no posts on a
				// first page, or no more posts when appending.
				if (mRespPersonCenter.getResCode() == 1) {
					tvNodata.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					if (actions == 1) {
						datalist.clear();
						videoImages.clear();
						mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					} else {
						mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					}
					// The posts come nested inside a second RespPersonCenter returned by
					// getResList.
					RespPersonCenter  personCenter=mRespPersonCenter.getResList();
					ArrayList<PersonListinfo> listinfos = personCenter.getPostList();
					if (listinfos != null) {
						for (int i = 0; i < listinfos.size(); i++) {
							datalist.add(listinfos.get(i));
							videoImages.add(listinfos.get(i).getVideo());
						}
						// A new frame loader is built for each page over the whole videoImages
						// list, not only the new rows.
						mVideoFrameImageLoader=new VideoFrameImageLoader(PersonalCenterActivity.this,mListView,videoImages);
					}
					// The adapter is created and attached once; later pages hand it the same
					// datalist and only notify.
					if (mPcenterListAdapter == null) {
						mPcenterListAdapter = new PcenterListAdapter(PersonalCenterActivity.this, user_id,mOkhttpManagers);
						mPcenterListAdapter.setDatalist(datalist);
						mListView.setAdapter(mPcenterListAdapter);
						mPcenterListAdapter.notifyDataSetChanged();
					} else {
						mPcenterListAdapter.setDatalist(datalist);
						mPcenterListAdapter.notifyDataSetChanged();
					}
				} else if (actions == 1) {
					tvNodata.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					tvNodata.setText("还没有发布帖子");
				} else {
					// On load-more, the pull is finished as successful and a short toast says
					// there are no more posts.
					mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					Toast.makeText(PersonalCenterActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
				}
				// Removes any other pending copy of this poll once a response has been handled.
				mHandler.removeCallbacks(runnableList);
			}else {
				mHandler.postDelayed(runnableList,200L);
			}

		}
	};


	RespoPersonalInfo	mPersonalInfo=null;
	private void getPersonInfo() {
		ReqFocusbean reqFocusbean = new ReqFocusbean();
		reqFocusbean.setPeopleId(user_id);
		reqFocusbean.setUserId(log_id);
		// Requests the profile header: attention state, avatar and name.
		reqFocusbean.setCode(Code.CODE_1065);
		String json = JSON.toJSONString(reqFocusbean);
		mOkhttpManagers.postAsyn(json, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.d("onFailure", "---------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String string = response.body().string();
				Log.i("onResponse", "---------------" + string);
				mPersonalInfo= JSON.parseObject(string, RespoPersonalInfo.class);
			}
		});
		mHandler.postDelayed(userRunnable, 200L);
	}

	PersonInfo mPersonInfos;
	Runnable userRunnable = new Runnable() {
		@Override
		public void run() {
			if(mPersonalInfo!=null){
				if (mPersonalInfo.getResCode() == 1) {
					mPersonInfos = mPersonalInfo.getResList();
					if (mPersonInfos != null) {
						if_attention = mPersonInfos.getAttention();
						// 0 shows the follow label; any other value counts as followed and shows
						// the cancel label.
						if (if_attention == 0) {
							is_focus = false;
							tv_focus.setText("关注");
						} else {
							is_focus = true;
							tv_focus.setText("取消");
						}
						// The default user icon from mImageOptions stands in until the avatar
						// loads or if it fails.
						mImageLoader.displayImage(mPersonInfos.getAvatar(), mImageView, mImageOptions);
						tv_name.setText(mPersonInfos.getName());
					}
				}
				mHandler.removeCallbacks(userRunnable);
			}else{
				mHandler.postDelayed(userRunnable, 200L);
			}
		}
	};

	ResponseBasebean mResponseBasebean=null;
	private void toFocusman() {
		mResponseBasebean = null;
		// Blocks further taps until this request ends; re-enabled in onFailure or when mRunnable
		// handles the response.
		relay_focus.setClickable(false);
		// The same request body is sent for follow and unfollow; which way it went is taken from
		// is_focus once the server reports success.
		String jsons = ShowViewTool.toFocusbean(log_id, user_id);
		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						relay_focus.setClickable(true);
					}
				});
				Log.d("onFailure", "---------------" + e.getMessage());
			}
			@Override
			public void onResponse(Response response) throws IOException {
				String ss = response.body().string();
				Log.e("onResponse", "---------------" + ss);
				mResponseBasebean = JSON.parseObject(ss, ResponseBasebean.class);
			}
		});
		mHandler.postDelayed(mRunnable,200L);
	}
	Runnable mRunnable=new Runnable() {
		@Override
		public void run() {
			if(mResponseBasebean!=null){
				relay_focus.setClickable(true);
				if (mResponseBasebean.getResCode() == 1) {
					// On success the new state is written into static fields of Entity and
					// CommunityDetailActivtiy, which other screens read.
					Entity.changeTag = 1;
					CommunityDetailActivtiy.zan_user=user_id;
					if (is_focus == false) {
						is_focus = true;
						CommunityDetailActivtiy.iffocuse=1;
						tv_focus.setText("取消");
						// HomeFragment is told only about a new follow, not about an unfollow.
						HomeFragment.changeHomeAttentinfo(1,"",user_id);
					} else {
						is_focus = false;
						CommunityDetailActivtiy.iffocuse=0;
						tv_focus.setText("关注");
					}
				} else {
					// On a non-1 code the server's message is shown and the follow state stays
					// unchanged.
					Toast.makeText(PersonalCenterActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
				}
				mHandler.removeCallbacks(mRunnable);
			}else {
				mHandler.postDelayed(mRunnable,200L);
			}
		}
	};

	/**
	 * The progress view is a separate activity that receives the text under "text"; hideDialogs
	 * closes it through its static instance.
	 */
	public void showProgressView(String info) {
		Intent intent=new Intent();
		intent.setClass(this,ProgressActivity.class);
		intent.putExtra("text",info);
		startActivity(intent);
	}

	public void hideDialogs() {
		// Does nothing when no progress screen is open.
		if (null!= ProgressActivity.instance){
			ProgressActivity.instance.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, and on every return to the page it reloads the list
		// from the first page.
		actions = 1;
		post_id = "0";
		loadListdata();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a progress screen still open and stops every poll so none runs against destroyed
		// views.
		hideDialogs();
		if(mPcenterListAdapter!=null){
			mPcenterListAdapter.clearinfo();
		}
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(userRunnable);
		mHandler.removeCallbacks(runnableList);
		mHandler.removeCallbacks(pullBlacak);
	}

}
