/*
 * Binds a user's posts into list rows: each row shows the post time, like state, location, an
 * image grid, text and a video. When the listed user is the logged-in one, rows also show delete,
 * draft and edit controls. Taps on the row areas open the detail or edit screen with the post id
 * and user id in a Bundle. Likes and deletions are sent as JSON through OkhttpManagers.postAsyn;
 * the callback only stores the parsed reply in a field, and a Runnable on mHandler polls that
 * field every 200 ms before updating datas and the views. clearinfo removes both polls from the
 * Handler.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.content.DialogInterface;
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
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.globals.views.MyGridView;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.homes.HomeFragment;
import cn.com.talromex.homes.bean.detail.ReqZanListbean;
import cn.com.talromex.homes.bean.personal.PersonListinfo;
import cn.com.talromex.mines.MineTalkActivity;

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

//个人中心列表
public class PcenterListAdapter extends BaseAdapter{
    /**
     * Used to inflate rows, start screens, show toasts and load images with Glide.
     */
    private Context mContext;
    /**
     * Set by setDatalist and kept by reference; the like and delete polls change it in place
     * (setType_praise, remove), so the caller's list changes too.
     */
    private ArrayList<PersonListinfo> datas;

    /**
     * user_id is whose posts are listed and log_id is the logged-in user; when they are equal,
     * rows show the owner controls. Both stay fixed for the adapter's life, so every row takes the
     * same branch.
     */
    private String user_id;
    private String log_id;
    /**
     * Shared client; both the like and the delete request go through its postAsyn.
     */
    private OkhttpManagers mOkhttpManagers;

    /**
     * Handed to each row's ImageGridAdapter so all grids share one loader and one placeholder
     * setup.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    /**
     * userId is the id of the user whose posts are listed. log_id is read from preferences once
     * here, so a later login change is not seen by this adapter.
     */
    public PcenterListAdapter(Context context,String userId,OkhttpManagers okhttpManagers) {
        mContext=context;
        user_id=userId;
        mOkhttpManagers=okhttpManagers;
        log_id= Entity.sSharedPreferences.getString("userId","");
        //初始化图片
        mImageLoader= ImageUtils.getImgLoader(mContext);
        mImageOptions= ImageUtils.getDisplayOptions(R.drawable.image_background);
    }

    /**
     * Only stores the reference; it does not call notifyDataSetChanged itself.
     */
    public void setDatalist(ArrayList<PersonListinfo> aList){
        datas=aList;
    }

    @Override
    public int getCount() {
        // Both branches return size(). The list must be set through setDatalist before the
        // adapter is attached.
        return datas.size()==0?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the PersonListinfo itself, while getItemId returns only the position.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a deletion the ids of later rows shift down by one.
        return position;
    }

    @Override
    public View getView(final int position, View convtView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when the ListView offers no recycled view; the ViewHolder kept as
        // its tag saves repeated findViewById calls. A recycled row keeps its old state, so the
        // code below sets visibility in both branches.
        if (convtView == null) {
            convtView = LayoutInflater.from(mContext).inflate(R.layout.person_center_listitem, null);
            holder = new ViewHolder(convtView);
            convtView.setTag(holder);
        } else {
            holder = (ViewHolder) convtView.getTag();
        }
        // For the owner, the delete button opens the confirm dialog with this row's post id; for
        // anyone else it is hidden.
        if(user_id.equals(log_id)){
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String pid=datas.get(position).getId();
                    showDeleteDialog(position,pid);
                }
            });
        }else {
            holder.btnDelete.setVisibility(View.GONE);
        }

        if(user_id.equals(log_id)){
            // publish 0 shows 已发布 and hides the edit button; any other value, for example 1, shows
            // 草稿 and the edit button. For a non-owner neither view is touched, so both keep the
            // layout's state.
            if(datas.get(position).getPublish()==0){
                holder.talkDraft.setVisibility(View.VISIBLE);
                holder.talkDraft.setText("已发布");
            }else {
                holder.talkDraft.setVisibility(View.VISIBLE);
                holder.talkDraft.setText("草稿");
            }

            if(datas.get(position).getPublish()==0){
                holder.talkEditbtn.setVisibility(View.GONE);
            }else {
                holder.talkEditbtn.setVisibility(View.VISIBLE);
            }

        }
        holder.tv_times.setText(datas.get(position).getCreate_at());   //发布时间

        // type_praise 1 means the logged-in user has liked the post; any other value shows the
        // unliked text and icon.
        if (datas.get(position).getType_praise() == 1) {
            holder.tv_zan.setText("已赞");
            holder.iv_zan.setBackgroundResource(R.mipmap.icon_is_zan);
        } else {
            holder.tv_zan.setText("点赞");
            holder.iv_zan.setBackgroundResource(R.mipmap.icon_zan);
        }

        // The location row is hidden when the location is null or empty.
        if (!TextUtils.isEmpty(datas.get(position).getLocation())) {
            holder.layout_locat.setVisibility(View.VISIBLE);
            holder.tv_place.setText(datas.get(position).getLocation());
        } else {
            holder.layout_locat.setVisibility(View.GONE);
        }

        // A non-null source gets a fresh ImageGridAdapter on every bind, so a recycled grid never
        // keeps the previous row's images.
        if(datas.get(position).getSource()!=null){
            holder.mMyGridView.setVisibility(View.VISIBLE);
            ImageGridAdapter mImageGridAdapter=new ImageGridAdapter(mContext,1,mImageLoader,mImageOptions); //instance GridAdapter
            mImageGridAdapter.setImageurl(datas.get(position).getSource());
            holder.mMyGridView.setAdapter(mImageGridAdapter);
        }else {
            holder.mMyGridView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(datas.get(position).getContent())) {
            holder.mLinearLayout.setVisibility(View.VISIBLE);
            // more 1 means the text is cut: "..." is appended and the look-more label is shown.
            if(datas.get(position).getMore()==1){
                holder.tv_more.setVisibility(View.VISIBLE);
                holder.tv_content.setText(datas.get(position).getContent()+"...");
            }else {
                holder.tv_more.setVisibility(View.GONE);
                holder.tv_content.setText(datas.get(position).getContent());
            }
        } else {
            holder.mLinearLayout.setVisibility(View.GONE);
        }

        //视频播放
        if(!TextUtils.isEmpty(datas.get(position).getVideo())){
            // A non-empty video URL is set up on the player with an empty title.
            holder.mPlayerStandard.setVisibility(View.VISIBLE);
            holder.mPlayerStandard.setUp(datas.get(position).getVideo(),"");
            // A stored cover image is loaded into the player's thumbnail view; without one, the
            // branch below decides whether to clear it.
            if(!TextUtils.isEmpty(datas.get(position).getVideo_img())){
                Glide.with(mContext)
                        .load(datas.get(position).getVideo_img())
                        .into( holder.mPlayerStandard.ivThumb);
            }else if(!datas.get(position).getVideo().equals(holder.thumbVideo)){
                // Cleared only when the row shows another video, so a frame that
                // VideoFrameImageLoader put in for this video stays on a redraw.
                Glide.with(mContext)
                        .load((String) null)
                        .into( holder.mPlayerStandard.ivThumb);
            }
            // Recorded after either branch so the next bind of this holder can tell whether the
            // video changed.
            holder.thumbVideo=datas.get(position).getVideo();
        }else {
            // Rows without a video hide the player; thumbVideo is kept, so a later bind of the
            // same video leaves the thumbnail alone.
            holder.mPlayerStandard.setVisibility(View.GONE);
        }

        //进入详情页
        holder.layouttop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are set again on every bind, so the final position they capture is
                // this row's current one. The detail screen gets postid and uid in the Bundle
                // stored under the extra "bundle".
                Intent intent=new Intent();
                intent.setClass(mContext,CommunityDetailActivtiy.class);
                Bundle  bundle=new Bundle();
                bundle.putString("postid",datas.get(position).getId());
                bundle.putString("uid",datas.get(position).getUser_id());
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });
        //自己编辑内容
        holder.talkEditbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext,MineTalkActivity.class);
                Bundle  bundle=new Bundle();
                // Same extras as the detail screen, plus key 1.
                bundle.putInt("key",1);
                bundle.putString("postid",datas.get(position).getId());
                bundle.putString("uid",datas.get(position).getUser_id());
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });
        //进入评论详情
        holder.layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment area opens the same detail screen with the same extras as the top
                // area.
                Intent intent=new Intent();
                intent.setClass(mContext,CommunityDetailActivtiy.class);
                Bundle  bundle=new Bundle();
                bundle.putString("postid",datas.get(position).getId());
                bundle.putString("uid",datas.get(position).getUser_id());
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });
        holder.layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share area also opens the detail screen with the same extras.
                Intent intent=new Intent();
                intent.setClass(mContext,CommunityDetailActivtiy.class);
                Bundle  bundle=new Bundle();
                bundle.putString("postid",datas.get(position).getId());
                bundle.putString("uid",datas.get(position).getUser_id());
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });


        // Final copy so the like listener can hand this row's like text and icon to toClickzan.
        final ViewHolder holder1 = holder;
        holder.layout_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while a like is pending is dropped, so the shared fields keep pointing at
                // the pending row. isZan records the state before the request, which tells
                // mRunnable which way to flip it.
                if (liking) return;
                isZan = datas.get(position).getType_praise();
                String pid=datas.get(position).getId();
                toClickzan(position,pid,holder1.tv_zan,holder1.iv_zan);
            }
        });

        //点击查看详情
        holder.mMyGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_UP opens the detail screen and returns true, consuming that event;
                // down and move events return false, so the grid still receives them.
                boolean mFlag=false;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //进入详情页
                    Intent intent=new Intent();
                    intent.setClass(mContext,CommunityDetailActivtiy.class);
                    Bundle  bundle=new Bundle();
                    bundle.putString("postid",datas.get(position).getId());
                    bundle.putString("uid",datas.get(position).getUser_id());
                    intent.putExtra("bundle",bundle);
                    mContext.startActivity(intent);
                    mFlag=true;
                }
                return mFlag;
            }
        });

        return convtView;
    }

    //点赞
    ResponseBasebean basebean=null;
    /**
     * Views and index of the row whose like is pending, read by mRunnable once the reply is in.
     */
    TextView mTextView;
    ImageView mImageView;
    /**
     * Praise state at tap time: 0 means the request likes the post, and any other value means it
     * removes the like.
     */
    private int isZan=0;
    private int posit;
    // True while a like waits for its reply; taps meanwhile are ignored.
    private boolean liking=false;
    /**
     * Stores the row's views and index in fields and clears basebean before sending. The OkHttp
     * callback parses the reply into basebean, or on failure stops the poll and shows a message.
     * Other UI work happens in mRunnable, which the
     * Handler polls every 200 ms on the thread that created the adapter. A tap before the reply
     * arrives is ignored, so these fields stay with the pending row.
     */
    private void toClickzan(final int positions,String postid, final TextView tv, final ImageView iv){
        // Set before sending so a second tap is ignored at once.
        liking=true;
        // Cleared so mRunnable cannot act on an earlier reply.
        basebean=null;
        mTextView=tv;
        mImageView=iv;
        posit=positions;
        // The payload names log_id, the logged-in user, not user_id.
        String jsons = ShowViewTool.toLikepost(log_id,postid);
        Log.d("jsons","-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback () {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure","-------------" + e.getMessage());
                stopPollOnFailure(mRunnable);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.d("onResponse","-------------" + result);
                basebean= JSON.parseObject(result, ResponseBasebean.class);
            }
        });
        // First check comes 200 ms after sending; mRunnable reposts itself until basebean is set.
        mHandler.postDelayed(mRunnable,200);
    }
    Handler mHandler = new Handler();
    Runnable mRunnable =new Runnable() {
        @Override
        public void run() {
            if(basebean!=null){
                // resCode 1 is success: the stored praise flips (0 to 1 or back), the pending
                // row's text and icon change, and HomeFragment.changeHomeLikeinfo gets the new
                // state with the post id. Any other code only shows resMsg.
                if(basebean.getResCode()==1){
                    if(isZan==0){
                        datas.get(posit).setType_praise(1);
                        mTextView.setText("已赞");
                        mImageView.setBackgroundResource(R.mipmap.icon_is_zan);
                        HomeFragment.changeHomeLikeinfo(1,datas.get(posit).getId());
                    }else {
                        datas.get(posit).setType_praise(0);
                        mTextView.setText("点赞");
                        mImageView.setBackgroundResource(R.mipmap.icon_zan);
                        HomeFragment.changeHomeLikeinfo(0,datas.get(posit).getId());
                    }
                    // Redraws all rows from datas so the changed type_praise holds when rows are
                    // bound again.
                    notifyDataSetChanged();
                }else {
                    Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Reopens like taps; removeCallbacks drops any copy of this poll still queued.
                liking=false;
                mHandler.removeCallbacks(mRunnable);
            }else {
                // No reply yet, so it checks again in 200 ms, with no limit. Example: a reply
                // stored 450 ms after sending is seen by the third run, at about 600 ms.
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };

    //删除帖子
    private ResponseBasebean deleteBasebean=null;
    /**
     * Row index at tap time, used for the removal.
     */
    private int deletePosit;
    /**
     * user_id equals log_id here, because the delete button is only shown when they match. The
     * request body is a ReqZanListbean with Code.CODE_1064, the user id and the post id.
     */
    private void deleteInfo(final int position,String p_id){
        deleteBasebean=null;
        deletePosit=position;
        Log.e("postid","-------------" +p_id);
        ReqZanListbean listbean=new ReqZanListbean();
        listbean.setCode(Code.CODE_1064);
        listbean.setUserId(user_id);
        listbean.setPostId(p_id);

        String jsons = JSON.toJSONString(listbean);
        Log.e("jsons","-------------" +jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback () {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure","-------------" + e.getMessage());
                stopPollOnFailure(runnableDelete);
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.d("onResponse","-------------" + result);
                deleteBasebean= JSON.parseObject(result, ResponseBasebean.class);
            }
        });
        // First check comes 200 ms after sending, as in the like request.
        mHandler.postDelayed(runnableDelete,200);
    }
    /**
     * Polling step for the delete request. It uses its own deleteBasebean and deletePosit fields,
     * separate from the like request. On success, it first closes the open CommunityDetailActivtiy if that screen shows
     * this post. Then it removes the row and sets HomeFragment.ifAddnews to 1. The removal has to
     * come before notifyDataSetChanged, because deletePosit is only valid against the list as it was at
     * tap time.
     */
    Runnable runnableDelete =new Runnable() {
        @Override
        public void run() {
            if(deleteBasebean!=null){
                if(deleteBasebean.getResCode()==1){
                    if(!TextUtils.isEmpty(CommunityDetailActivtiy.socialId)){
                        if(datas.get(deletePosit).getId().equals(CommunityDetailActivtiy.socialId)){
                            CommunityDetailActivtiy.instance.finish();
                        }
                    }
                    datas.remove(deletePosit);
                    HomeFragment.ifAddnews=1;
                    notifyDataSetChanged();
                }else {
                    Toast.makeText(mContext, deleteBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(runnableDelete);
            }else {
                // Polls again in 200 ms until a reply or a failure arrives; deletePosit keeps its
                // tap-time value meanwhile.
                mHandler.postDelayed(runnableDelete, 200);
            }
        }
    };

    /**
     * On 确定 the request starts and then the dialog closes; 取消 only closes it.
     */
    private void showDeleteDialog(final int position,final String p_id){
        MyDialogView.Builder builder=new MyDialogView.Builder(mContext);
        builder.setTitle("提示")
                .setMessage("你确定要删除此帖子吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteInfo(position,p_id);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Drops both queued polls so neither runs after this call. The HTTP requests are not
     * cancelled, and a reply that arrives later is stored but not applied.
     */
    public void clearinfo(){
        mHandler.removeCallbacks(runnableDelete);
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * The cleanup is posted to mHandler, so resetting liking, removing the poll and showing the
     * Toast run on the Handler's thread and not the callback's. Only the like poll resets liking,
     * since the delete has no busy flag.
     */
    private void stopPollOnFailure(final Runnable poll){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (poll==mRunnable) liking=false;
                mHandler.removeCallbacks(poll);
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Holds one inflated row's views, each looked up once by id in the constructor.
     */
    class ViewHolder {
        private TextView tv_times;
        private TextView btnDelete;
        private TextView tv_content;
        private TextView tv_place;
        private MyGridView mMyGridView;

        private LinearLayout layouttop;
        private LinearLayout layout_comment;
        private LinearLayout layout_zan;
        private LinearLayout layout_share;
        private TextView tv_zan;
        private ImageView iv_zan;
        private LinearLayout layout_locat;

        private TextView talkDraft;
        private TextView talkEditbtn;

        private LinearLayout mLinearLayout;
        private TextView tv_more;

       /**
        * Its ivThumb shows the video's cover image or nothing.
        */
       private JCVideoPlayerStandard mPlayerStandard;
        // Video whose thumbnail ivThumb holds.
        private String thumbVideo;

        public ViewHolder(View convtView) {
            tv_times = (TextView) convtView.findViewById(R.id.talkPunishtime);
            btnDelete = (TextView) convtView.findViewById(R.id.talkDeletebtn);
            tv_content = (TextView) convtView.findViewById(R.id.talkInfocontent);
            tv_place = (TextView) convtView.findViewById(R.id.talkInfolocation);
            mMyGridView = (MyGridView) convtView.findViewById(R.id.talkInfogridview);

            layouttop = (LinearLayout) convtView.findViewById(R.id.personLineartop);
            layout_comment = (LinearLayout) convtView.findViewById(R.id.talkRelaycomment);
            layout_zan = (LinearLayout) convtView.findViewById(R.id.talkRelaylike);
            layout_share = (LinearLayout) convtView.findViewById(R.id.talkRelayshare);
            tv_zan = (TextView) convtView.findViewById(R.id.personlistTvzan);
            iv_zan = (ImageView) convtView.findViewById(R.id.personlistIvzan);
            layout_locat = (LinearLayout) convtView.findViewById(R.id.personcenterListlocat);

            talkDraft = (TextView) convtView.findViewById(R.id.talkDraft);
            talkEditbtn = (TextView) convtView.findViewById(R.id.talkEditbtn);

            mLinearLayout = (LinearLayout) convtView.findViewById(R.id.talkInfomorelayout);
            tv_more = (TextView) convtView.findViewById(R.id.talkInfoLookmore);
            mPlayerStandard = (JCVideoPlayerStandard) convtView.findViewById(R.id.personcenterPlayervideo);

        }
    }
}
