/*
 * Shows a feed of posts in a list, one row per ResListBean, with author avatar, name, time, text,
 * an optional video, location, a follow button and a praise button. Taps on the row, comment,
 * share, video area or image grid open CommunityDetailActivtiy for the post, and a tap on the
 * avatar opens PersonalCenterActivity for the author. Praise and follow taps send an asynchronous
 * POST through OkhttpManagers; the OkHttp callback only parses the reply into the shared basebean
 * field, while a runnable on mHandler checks every 200 ms until the reply appears and then updates
 * the item and its views. The fields basebean, posit, mTextView, mImageView, layout, iszan,
 * if_focus and idsList describe one pending request at a time, and the requesting flag keeps a
 * second praise or follow tap from overwriting them.
 */
package cn.com.talromex.welfare.adapter;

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
import cn.com.talromex.welfare.beans.welfare.WelfareHotBean;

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
import java.util.List;

public class HotListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WelfareHotBean.ResListBean> mArrayList;
    private DisplayImageOptions options;
    private DisplayImageOptions gridOptions;
    private ImageLoader mImageLoader;
    private OkhttpManagers mOkhttpManagers;
    /**
     * Praise state of the tapped item captured at click time, 1 meaning already praised; mRunnable
     * flips the item to the opposite of this value once the server accepts.
     */
    private int iszan = 0;
    /**
     * Positions in mArrayList whose attention flag runnableFocus sets along with the tapped one;
     * filled on each follow tap.
     */
    private ArrayList<Integer> idsList;
    private String userId;
    /**
     * Position in mArrayList of the item whose praise or follow request is pending.
     */
    private int posit;
    /**
     * Follow layout handed to ShowViewTool.changeFocus by runnableFocus; a praise request sets it
     * to null since that click passes none.
     */
    private LinearLayout layout;
    /**
     * Attention state of the tapped author captured at click time, 1 meaning followed;
     * runnableFocus picks the new state from it.
     */
    private int if_focus = 0;
    /**
     * Parsed reply of the pending request; reset to null before each request so the poll runnables
     * can tell that no reply has arrived yet.
     */
    ResponseBasebean basebean;
    /**
     * True while a praise or follow request waits for its reply; taps meanwhile are ignored, as
     * the pending request owns the fields above.
     */
    private boolean requesting = false;
    /**
     * Created with no looper argument, so it posts to the thread that built the adapter; the poll
     * runnables and failure toasts run there.
     */
    Handler mHandler = new Handler();
    /**
     * Row views the pending request will update, set just before the request is sent.
     */
    TextView mTextView;
    ImageView mImageView;

    public HotListAdapter(Context context, OkhttpManagers mOkhttpManagers) {
        super();
        this.mContext = context;
        this.mOkhttpManagers = mOkhttpManagers;
        // Logged-in user id, or the empty string if none is stored; getView hides the follow
        // button on posts whose author id equals it, and both requests send it as the acting user.
        userId = Entity.sSharedPreferences.getString("userId", "");
        mImageLoader = ImageUtils.getImgLoader(mContext);
        options = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        gridOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
    }

    /**
     * Keeps the list by reference, so later changes to it show after notifyDataSetChanged; it must
     * be set before the list asks for getCount, which reads it directly.
     */
    public void setDatalist(List<WelfareHotBean.ResListBean> list) {
        this.mArrayList = list;
    }


    @Override
    public int getCount() {
        // Returns the list size, which is 0 for an empty list.
        return mArrayList.size() == 0 ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean; callers wanting the post must index
        // mArrayList themselves.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Avatar paths are relative, so the server base URL is prepended before Glide loads them.
        Glide.with(mContext).load(Entity.MAIN_URLS + mArrayList.get(position).getUser_avatar()).into(holder.mImageView);
        holder.tv_names.setText(mArrayList.get(position).getUser_name());
        holder.tv_time.setText(mArrayList.get(position).getCreate_at());
        // Non-empty text is shown with "..." appended; empty text hides both the text and the
        // look-more view.
        if (!TextUtils.isEmpty(mArrayList.get(position).getContent())) {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(mArrayList.get(position).getContent() + "...");
        } else {
            holder.tv_content.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
        }
        // A row shows the video area only when the post has a video URL.
        if (!TextUtils.isEmpty(mArrayList.get(position).getVideo())) {
            holder.layout_image.setVisibility(View.VISIBLE);
            holder.mVideoPlayerStandard.setUp(mArrayList.get(position).getVideo(), "");
            if (!TextUtils.isEmpty(mArrayList.get(position).getVideo_img())) {
                Glide.with(mContext).load(mArrayList.get(position).getVideo_img()).into(holder.mVideoPlayerStandard.ivThumb);
            } else {
                // Loading a null model clears the thumbnail, so a recycled row does not keep an
                // earlier post's image.
                Glide.with(mContext).load((String) null).into(holder.mVideoPlayerStandard.ivThumb);
            }
        } else {
            holder.layout_image.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mArrayList.get(position).getLocation())) {
            holder.mLinearLayout.setVisibility(View.VISIBLE);
            holder.tv_palce.setText(mArrayList.get(position).getLocation());
        } else {
            holder.mLinearLayout.setVisibility(View.GONE);
        }
        // Getting the user id assumes it is not null; the follow button is shown only on other
        // users' posts.
        if (!mArrayList.get(position).getUser_id().equals(userId)) {
            holder.layoutFocus.setVisibility(View.VISIBLE);
            // The state code passed to changeFocus is the opposite of the attention flag: a
            // followed author (1) gets code 0 with the cancel label, and an unfollowed one gets
            // code 1 with the follow label; runnableFocus passes the old flag the same way.
            if (mArrayList.get(position).getType_attention() == 1) {
                ShowViewTool.changeFocus(0, "取消", holder.tv_focus, holder.iv_focus, holder.layoutFocus);
            } else {
                ShowViewTool.changeFocus(1, "关注", holder.tv_focus, holder.iv_focus, holder.layoutFocus);
            }
        } else {
            holder.layoutFocus.setVisibility(View.GONE);
        }

        // Praise flag 1 shows the praised label and filled icon; any other value shows the praise
        // label and plain icon.
        if (mArrayList.get(position).getType_praise() == 1) {
            holder.tv_zans.setText("已赞");
            holder.iv_zan.setBackgroundResource(R.mipmap.icon_is_zan);
        } else {
            holder.tv_zans.setText("点赞");
            holder.iv_zan.setBackgroundResource(R.mipmap.icon_zan);
        }

        //监听点赞取消点赞
        holder.layoutZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a pending praise or follow request is dropped; a tap while offline
                // sends nothing and sets no flag.
                if (requesting) return;
                // Captured before the request because mRunnable decides the new state from this
                // value, not from the reply.
                iszan = mArrayList.get(position).getType_praise();
                if (Entity.isNetworkConnect) {
                    // mRunnable is passed in as the poll runnable and is posted after the request
                    // is sent.
                    toZaninfo(mArrayList.get(position).getId(), holder.tv_zans, holder.iv_zan, null, position, mRunnable);
                }

            }
        });

        //关注
        holder.layoutFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Entity.isNetworkConnect && !requesting) {
                    // Both the attention flag and the author's matching positions are captured
                    // before the request so runnableFocus can update every row by that author.
                    if_focus = mArrayList.get(position).getType_attention();
                    String user_id = mArrayList.get(position).getUser_id();
                    // The returned entries are used as indexes into mArrayList by runnableFocus,
                    // so they must be valid positions in the current list.
                    idsList = ShowViewTool.hot_search_sames(user_id,mArrayList);
                    requestFocusperson(user_id, position, holder.tv_focus, holder.iv_focus, holder.layoutFocus);
                }

            }
        });
        //评论
        holder.layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen reads the post id and author id from a nested bundle under the
                // "bundle" key; the share, row, video-area and grid handlers build the same
                // intent.
                Intent intent = new Intent();
                intent.setClass(mContext, CommunityDetailActivtiy.class);
                Bundle bundle = new Bundle();
                bundle.putString("postid", mArrayList.get(position).getId());
                bundle.putString("uid", mArrayList.get(position).getUser_id());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        //分享
        holder.layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(mContext, CommunityDetailActivtiy.class);
                bundle.putString("postid", mArrayList.get(position).getId());
                bundle.putString("uid", mArrayList.get(position).getUser_id());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });

        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PersonalCenterActivity.class);
                Bundle bundle = new Bundle();
                // The personal center screen gets only the author's id, under "userId", inside the
                // nested bundle.
                bundle.putString("userId", mArrayList.get(position).getUser_id());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CommunityDetailActivtiy.class);
                Bundle bundle = new Bundle();
                bundle.putString("postid", mArrayList.get(position).getId());
                bundle.putString("uid", mArrayList.get(position).getUser_id());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        holder.layout_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CommunityDetailActivtiy.class);
                Bundle bundle = new Bundle();
                bundle.putString("postid", mArrayList.get(position).getId());
                bundle.putString("uid", mArrayList.get(position).getUser_id());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        // The grid takes a touch listener rather than item clicks: a finger lift anywhere on it
        // opens the post.
        holder.mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP starts the activity and consumes the event; down and move events
                // return false so the grid still handles them.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CommunityDetailActivtiy.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("postid", mArrayList.get(position).getId());
                    bundle.putString("uid", mArrayList.get(position).getUser_id());
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views found once when it is inflated, stored as the view's tag so recycled
     * rows skip the lookups.
     */
    class ViewHolder {
        private TextView tv_names, tv_time, tv_more, tv_content, tv_zans;
        private CircleImageView mImageView;
        private MyGridView mGridView;
        private LinearLayout mLinearLayout, layout_image, layoutZan, layoutFocus;
        private ImageView iv_zan, iv_focus;
        private TextView tv_palce, tv_focus;
        private LinearLayout layoutComment, layoutShare,layout;
        private JCVideoPlayerStandard mVideoPlayerStandard;

        public ViewHolder(View views) {
            tv_names = (TextView) views.findViewById(R.id.homeListname);
            tv_time = (TextView) views.findViewById(R.id.homeListtimes);
            tv_more = (TextView) views.findViewById(R.id.homeitemLookmore);
            tv_content = (TextView) views.findViewById(R.id.homeListcontent);
            tv_zans = (TextView) views.findViewById(R.id.homeListzanText);
            tv_palce = (TextView) views.findViewById(R.id.homeListlocation);
            mImageView = (CircleImageView) views.findViewById(R.id.homeListavatar);
            mGridView = (MyGridView) views.findViewById(R.id.homeListgridiamge);
            mLinearLayout = (LinearLayout) views.findViewById(R.id.homeListitemlayout);
            layout_image = (LinearLayout) views.findViewById(R.id.homeitemImagelayout);//图片线性
            layoutFocus = (LinearLayout) views.findViewById(R.id.homeListrelayfocus);
            iv_focus = (ImageView) views.findViewById(R.id.homeListfocusimage);
            layoutZan = (LinearLayout) views.findViewById(R.id.homeListRelaylike);
            layoutComment = (LinearLayout) views.findViewById(R.id.homeListRelaycomment);
            layoutShare = (LinearLayout) views.findViewById(R.id.homeListRelayshare);
            iv_zan = (ImageView) views.findViewById(R.id.homeListzanImage);
            layout=(LinearLayout)views.findViewById(R.id.homeListrelayall);
            tv_focus = (TextView) views.findViewById(R.id.homeListfocustext);
            mVideoPlayerStandard = (JCVideoPlayerStandard) views.findViewById(R.id.homeListPlayervideo);
        }
    }


    /**
     * 点赞或取消点赞
     */
    private void toZaninfo(String postid, TextView tv, final ImageView iv, final LinearLayout linearLayout, int position, Runnable runbles) {
        // Set before anything else so taps arriving while this request is pending are ignored
        // until mRunnable or onFailure clears it.
        requesting = true;
        // Clearing the old reply keeps mRunnable from acting on the previous request's result.
        basebean = null;
        // The poll runnable reads these targets, so they must be set before it is posted. A click
        // after this reply is handled replaces them.
        mTextView = tv;
        mImageView = iv;
        posit=position;
        layout = linearLayout;
        String jsons = ShowViewTool.toLikepost(userId,postid);
        Log.d("jsons", "-------------" + jsons);
        // postAsyn returns at once and the callback runs later, so the result reaches the views
        // only through basebean and the poll below.
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                // Posted to mHandler so the flag reset, poll removal and toast run on the
                // handler's thread, where mRunnable reads them.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requesting = false;
                        mHandler.removeCallbacks(mRunnable);
                        Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read as a string and parsed with fastjson; nothing is done with the
                // views here, since mRunnable applies the result.
                String result = response.body().string();
                Log.e("onResponse", "-------------" + result);
                basebean = JSON.parseObject(result, ResponseBasebean.class);
            }
        });
        // Starts the poll 200 ms later; if the reply is stored after 450 ms, runs at 200 and 400
        // ms find null and repost, and the run at 600 ms applies it.
        mHandler.postDelayed(runbles, 200);
    }

    /**
     * Applies a praise reply once basebean is set: result code 1 flips the item's praise flag and
     * the captured views, and any other code shows the server's message.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (basebean != null) {
                if (basebean.getResCode() == 1) {
                    // Example: iszan 0 sets the item's flag to 1, shows "已赞" with the filled icon
                    // and stores 1 in iszan; iszan 1 goes back to 0 and the plain icon.
                    if (iszan == 0) {
                        iszan = 1;
                        mArrayList.get(posit).setType_praise(1);
                        mTextView.setText("已赞");
                        mImageView.setBackgroundResource(R.mipmap.icon_is_zan);
                    } else {
                        iszan = 0;
                        mArrayList.get(posit).setType_praise(0);
                        mTextView.setText("点赞");
                        mImageView.setBackgroundResource(R.mipmap.icon_zan);
                    }
                    // Redraws the list so the changed praise flag holds when rows are rebuilt or
                    // recycled.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                requesting = false;
                // Removes any copy of this runnable still queued, so the finished request stops
                // polling.
                mHandler.removeCallbacks(mRunnable);
            } else {
                // No reply stored yet, so check again in 200 ms. A failed request stops this
                // poll from onFailure.
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };


    /**
     * 关注或取消关注
     *
     * @param people_id    被关注人的id
     * @param position     关注人的位置
     * @param tv           关注文字
     * @param iv           关注图标
     * @param linearLayout 关注布局
     */

    private void requestFocusperson(String people_id, int position, TextView tv, final ImageView iv, final LinearLayout linearLayout) {
        // Uses the same flag, reply field and view targets as toZaninfo, so only one praise or
        // follow request can be pending at a time.
        requesting = true;
        basebean = null;
        mTextView = tv;
        mImageView = iv;
        posit=position;
        layout = linearLayout;
        String jsons = ShowViewTool.toFocusbean(userId,people_id);
        // Sends the acting user and the author id; as with praise, the callback only stores the
        // parsed reply.
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                // Stops runnableFocus and clears the flag on the handler's thread when the request
                // fails.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requesting = false;
                        mHandler.removeCallbacks(runnableFocus);
                        Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", "-------------" + result);
                basebean = JSON.parseObject(result, ResponseBasebean.class);
            }
        });
        // Starts polling for the follow reply every 200 ms, as toZaninfo does for praise.
        mHandler.postDelayed(runnableFocus, 200);
    }
    /**
     * Applies a follow reply once basebean is set: result code 1 flips attention for the tapped
     * item and every position in idsList, and any other code shows the server's message.
     */
    Runnable runnableFocus=new Runnable(){
        @Override
        public void run() {
            if (basebean !=null){
                if (basebean.getResCode()==1){
                    // The old flag picks the branch, and it is also the code passed to
                    // changeFocus, which matches the mapping getView uses.
                    if (if_focus==0){
                        Log.d("idslist","-------------"+idsList.size());
                        mArrayList.get(posit).setType_attention(1);
                        // if_focus is 0 here, the same code getView uses for a followed author, so
                        // the button shows "取消".
                        ShowViewTool.changeFocus(if_focus,"取消",mTextView,mImageView,layout);
                        if (idsList.size()>0){
                            // Example: idsList [2, 5] marks rows 2 and 5 as followed too, so every
                            // post by that author shows the same button; the list is redrawn after
                            // each update.
                            for (Integer in:idsList){
                                mArrayList.get(in).setType_attention(1);
                                notifyDataSetChanged();
                            }
                        }
                        // Flipped only after the views are updated, since changeFocus above needs
                        // the old value.
                        if_focus=1;
                    }else{
                        mArrayList.get(posit).setType_attention(0);
                        // if_focus is 1 here, the code getView uses for an author not followed, so
                        // the button shows "关注".
                        ShowViewTool.changeFocus(if_focus,"关注",mTextView,mImageView,layout);
                        if (idsList.size()>0){
                            for (Integer in:idsList){
                                mArrayList.get(in).setType_attention(0);
                                notifyDataSetChanged();
                            }
                        }
                        if_focus=0;
                    }
                }else {
                    Toast.makeText(mContext,basebean.getResMsg(),Toast.LENGTH_SHORT).show();
                }
                requesting = false;
                mHandler.removeCallbacks(runnableFocus);
            }else{
                mHandler.postDelayed(runnableFocus,200);
            }
        }
    };
}
