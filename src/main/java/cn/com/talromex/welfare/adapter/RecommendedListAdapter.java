/*
 * Renders each recommended post as a list row and lets the user like a post or follow its author.
 * getView fills a recycled row from the bean at its position and opens the post detail or the
 * author's page when tapped. A like tap runs toZaninfo and then mRunnable, and a follow tap runs
 * requestFocusperson and then runnableFocus. Each request clears the shared basebean, sends the
 * JSON asynchronously, and schedules its result runnable on mHandler. That runnable re-posts
 * itself every 200 ms until onResponse fills basebean, then updates the stored row and views. The
 * requesting flag lets only one such request be in flight at a time.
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
import cn.com.talromex.welfare.beans.welfare.WelfareRecommendedBean;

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

/**
 * 推荐列表adapter
 */
public class RecommendedListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WelfareRecommendedBean.ResListBean> mArrayList;
    private OkhttpManagers mOkhttpManagers;
    /**
     * Praise state of the tapped row, copied from getType_praise when a like is tapped; mRunnable
     * reads it to choose the new state and then flips it.
     */
    private int iszan = 0;
    /**
     * Follow state of the tapped row, copied from getType_attention when follow is tapped; 1 means
     * followed, and runnableFocus flips it after a successful reply.
     */
    private int if_focus = 0;
    private String userId;
    TextView mTextView;
    ImageView mImageView;
    /**
     * Row indices that ShowViewTool.search_sames returned for the tapped author; runnableFocus
     * gives every one of them the same new follow state.
     */
    private ArrayList<Integer> idsList;
    /**
     * Follow button parent passed to ShowViewTool.changeFocus; the like path stores null here
     * because mRunnable never reads it.
     */
    private LinearLayout layout;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions gridOptions;

    /**
     * The handler used for polling replies is a field initialiser, so it binds to the looper of
     * the thread running this constructor, and the result runnables run there.
     */
    public RecommendedListAdapter(Context context, OkhttpManagers okhttpManagers) {
        this.mContext = context;
        this.mOkhttpManagers = okhttpManagers;
        // The signed-in user id is read once here; getView compares each row's author with it to
        // hide the follow button on the user's own posts.
        userId = Entity.sSharedPreferences.getString("userId", "");
        //图片加载器及显示配置
        mImageLoader = ImageUtils.getImgLoader(mContext);
        options = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        // gridOptions is handed to every image grid adapter that getView creates.
        gridOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);

    }

    /**
     * Stores the caller's list itself; the adapter writes praise and follow changes straight into
     * these beans.
     */
    public void setDatalist(List<WelfareRecommendedBean.ResListBean> list) {
        mArrayList = list;
    }

    @Override
    public int getCount() {
        // setDatalist must have been called before the list asks for its count. Both branches
        // return the list size.
        return mArrayList.size() == 0 ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean; callers that need the data must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every branch below sets visibility and content both ways;
        // otherwise a reused row would keep the previous post's video, grid or address.
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //加载头像
        if(mArrayList.get(position).getUser_avatar() != null){
            // A non-null avatar is treated as a path relative to Entity.MAIN_URLS; a null avatar
            // falls back to the bundled default user icon.
            Glide.with(mContext).load(Entity.MAIN_URLS + mArrayList.get(position).getUser_avatar())
                    .into(holder.mImageView);
        } else {
            Glide.with(mContext).load(R.mipmap.icon_default_user).into(holder.mImageView);
        }
        //设置数据item
        holder.tv_names.setText(mArrayList.get(position).getUser_name());//名字
        holder.tv_time.setText(mArrayList.get(position).getCreate_at());//时间
        //只有帖子有内容文字
        if (!TextUtils.isEmpty(mArrayList.get(position).getContent())) {
            holder.tv_content.setVisibility(View.VISIBLE);
            //需要显示查看更多按钮的
            if (mArrayList.get(position).getMore() == 1) {
                holder.tv_more.setVisibility(View.VISIBLE);
                holder.tv_content.setText(mArrayList.get(position).getContent() + "...");
            } else {
                holder.tv_more.setVisibility(View.GONE);
                holder.tv_content.setText(mArrayList.get(position).getContent());
            }
        } else {
            holder.tv_content.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
        }
        //如果有视频播放器
        if (!TextUtils.isEmpty(mArrayList.get(position).getVideo())) {
            //显示播放器布局
            holder.layout_image.setVisibility(View.VISIBLE);
            //设置视频地址
            holder.mVideoPlayerStandard.setUp(mArrayList.get(position).getVideo(), "");
            //判断视频图片是否存在
            if (!TextUtils.isEmpty(mArrayList.get(position).getVideo_img())) {
                // The thumbnail URL is loaded as given, without the MAIN_URLS prefix used for
                // avatars.
                Glide.with(mContext).load(mArrayList.get(position).getVideo_img())
                        .into(holder.mVideoPlayerStandard.ivThumb);
            } else {
                // Loading null replaces whatever image a recycled row's player last showed.
                Glide.with(mContext).load((String) null).into(holder.mVideoPlayerStandard.ivThumb);
            }
        } else {
            holder.layout_image.setVisibility(View.GONE);
        }
        //gridview图片显示
        if (mArrayList.get(position).getSource() != null) {
            holder.mGridView.setVisibility(View.VISIBLE);
            // A new grid adapter is built on each bind, sharing the adapter's image loader and
            // grid display options, so the grid always shows this row's sources.
            RecommendedGridviewAdapter gridviewAdapter = new RecommendedGridviewAdapter(mContext, mImageLoader, gridOptions);
            gridviewAdapter.setImagePath(mArrayList.get(position).getSource());
            holder.mGridView.setAdapter(gridviewAdapter);
        } else {
            holder.mGridView.setVisibility(View.GONE);
        }
        //有地址时显示地址
        if (!TextUtils.isEmpty(mArrayList.get(position).getLocation())) {
            holder.mLinearLayout.setVisibility(View.VISIBLE);
            holder.tv_palce.setText(mArrayList.get(position).getLocation());
        } else {
            holder.mLinearLayout.setVisibility(View.GONE);
        }

        //不是自己显示关注按钮
        if (!mArrayList.get(position).getUser_id().equals(userId)) {
            // Only posts by other users get a follow button; its look follows getType_attention,
            // where 1 draws the followed state through changeFocus(0, "取消").
            holder.layoutFocus.setVisibility(View.VISIBLE);
            //加载是否关注
            if (mArrayList.get(position).getType_attention() == 1) {
                ShowViewTool.changeFocus(0, "取消", holder.tv_focus, holder.iv_focus, holder.layoutFocus);
            } else {
                ShowViewTool.changeFocus(1, "关注", holder.tv_focus, holder.iv_focus, holder.layoutFocus);
            }
        } else {
            holder.layoutFocus.setVisibility(View.GONE);
        }
        //赞
        if (mArrayList.get(position).getType_praise() == 1) {
            // Praise value 1 shows the liked text and icon; any other value shows the plain like
            // state.
            holder.tv_zans.setText("已赞");
            holder.iv_zan.setBackgroundResource(R.mipmap.icon_is_zan);
        } else {
            holder.tv_zans.setText("点赞");
            holder.iv_zan.setBackgroundResource(R.mipmap.icon_zan);
        }
        //评论
        holder.layoutComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment, share, whole-row, video and grid handlers all open
                // CommunityDetailActivtiy with the same bundle, holding the post id as "postid"
                // and the author id as "uid" under the "bundle" extra.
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
        // The anonymous listeners need a final reference to this row's holder so the request
        // methods can update its views later.
        final ViewHolder holder1 = holder;
        //赞
        holder.layoutZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likes are dropped while any like or follow request is pending, and silently when
                // Entity.isNetworkConnect is false.
                if (requesting) return;
                //判断是否赞过
                iszan = mArrayList.get(position).getType_praise();
                if (Entity.isNetworkConnect) {
                    //调用点赞接口
                    toZaninfo(mArrayList.get(position).getId(), holder1.tv_zans, holder1.iv_zan, null, position, mRunnable);
                }
            }
        });

        //点击头像进入个人中心
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, PersonalCenterActivity.class);
                Bundle bundle = new Bundle();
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

        //是否关注
        //相关按钮监听（点击关注，要开启本页面所有相同id的关注）
        holder.layoutFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow taps are ignored offline or while another request is pending.
                if (Entity.isNetworkConnect && !requesting) {
                    //1为已关注，0为未关注
                    if_focus = mArrayList.get(position).getType_attention();
                    String user_id = mArrayList.get(position).getUser_id();//当前列表item的人的id
                    // Collects the other rows by the same author so that following from one row
                    // updates every row by that person on this page.
                    idsList = ShowViewTool.search_sames(user_id, mArrayList);
                    //请求是否关注接口
                    requestFocusperson(user_id, position, holder1.tv_focus, holder1.iv_focus, holder1.layoutFocus);
                }
            }
        });

        //gridView点击事件
        holder.mGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP opens the detail page and consumes the event; other touch actions
                // return false so the grid still gets them.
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
     * Row index of the pending request, read by whichever result runnable is polling.
     */
    private int posit;
    /**
     * Parsed reply of the latest request; null means no reply yet, which keeps the result
     * runnables polling.
     */
    ResponseBasebean basebean;
    /**
     * True while a like or follow request waits for its reply; taps meanwhile are ignored, as the
     * pending request owns the fields it reads.
     */
    private boolean requesting = false;
    /**
     * Runs the result runnables and the failure handlers on this handler's thread, so the views
     * and the requesting flag are changed there.
     */
    Handler mHandler = new Handler();
    //点赞接口
    private void toZaninfo(String postid, TextView tv, ImageView iv, LinearLayout linearLayout, int position, Runnable runbles) {
        requesting = true;
        // Cleared first so the polling runnable waits for this request's reply instead of acting
        // on an earlier one.
        basebean = null;
        // These fields carry the target views and row to the result runnable. The next call to
        // toZaninfo or requestFocusperson, once this reply is handled, overwrites them.
        mTextView = tv;
        mImageView = iv;
        posit = position;
        layout = linearLayout;
        //点赞
        String jsons = ShowViewTool.toLikepost(userId, postid);
        Log.d("jsons", "-------------" + jsons);
        // The body is built by ShowViewTool.toLikepost from the user id and post id and sent
        // through the shared OkhttpManagers.
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                // The failure path is posted to mHandler so it touches the Toast and the flag on
                // the handler's thread; removing mRunnable there stops the polling loop.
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
                // The reply is read and parsed here, and only basebean is set; all view updates
                // are left to mRunnable.
                String result = response.body().string();
                Log.e("onResponse", "-------------" + result);
                basebean = JSON.parseObject(result, ResponseBasebean.class);
            }
        });
        // The first poll runs 200 ms after the request is sent; if no reply has arrived, mRunnable
        // keeps re-posting itself.
        mHandler.postDelayed(runbles, 200);
    }

    //点赞接口执行结果
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A non-null basebean means the reply has been parsed; otherwise the else branch waits
            // another 200 ms.
            if (basebean != null) {
                if (basebean.getResCode() == 1) {
                    // Toggles from the captured state and writes the new value into the bean, so
                    // the next getView for this row draws it the same way.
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
                    // Redraws the list so the row reflects the stored praise value even if its
                    // views were recycled meanwhile.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Clearing the flag lets new like or follow taps through; removing callbacks drops
                // any duplicate poll still queued.
                requesting = false;
                mHandler.removeCallbacks(mRunnable);
            } else {
                // Reply not parsed yet, so the check is repeated 200 ms later.
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };

    //关注接口
    private void requestFocusperson(String people_id, int position, TextView tv, ImageView iv, LinearLayout linearLayout) {
        requesting = true;
        // Like toZaninfo, this clears the old reply and stores the target views and row for
        // runnableFocus.
        basebean = null;
        mTextView = tv;
        mImageView = iv;
        posit = position;
        layout = linearLayout;
        //关注
        String jsons = ShowViewTool.toFocusbean(userId, people_id);
        // The body comes from ShowViewTool.toFocusbean with the current user and the author to
        // follow or unfollow.
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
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
        // Starts polling for the follow reply 200 ms after sending.
        mHandler.postDelayed(runnableFocus, 200);
    }

    //关注接口执行结果
    Runnable runnableFocus = new Runnable() {
        @Override
        public void run() {
            // Waits until onResponse has parsed a reply; a failure instead stops the loop from
            // onFailure.
            if (basebean != null) {
                if (basebean.getResCode() == 1) {
                    // if_focus 0 means the author was not followed, so success marks the tapped
                    // row followed and draws it with changeFocus(0, "取消"), the same call getView
                    // makes for type_attention 1.
                    if (if_focus == 0) {
                        Log.d("idslist", "-------------" + idsList.size());
                        mArrayList.get(posit).setType_attention(1);
                        ShowViewTool.changeFocus(if_focus, "取消", mTextView, mImageView, layout);

                        //相关按钮监听（点击关注，要开启本页面所有相同id的关注）
                        if (idsList.size() > 0) {
                            // Each index in idsList is a position in mArrayList;
                            // notifyDataSetChanged runs inside the loop so those rows are redrawn
                            // with the new state.
                            for (Integer in : idsList) {
                                mArrayList.get(in).setType_attention(1);
                                notifyDataSetChanged();
                            }
                        }
                        if_focus = 1;
                    } else {
                        mArrayList.get(posit).setType_attention(0);
                        // The unfollow branch draws changeFocus(1, "关注"), matching getView's
                        // unfollowed state, because if_focus is still 1 at this point.
                        ShowViewTool.changeFocus(if_focus, "关注", mTextView, mImageView, layout);

                        //相关按钮监听（取消关注，要开启本页面所有相同id的取消）
                        if (idsList.size() > 0) {
                            for (Integer in : idsList) {
                                mArrayList.get(in).setType_attention(0);
                                notifyDataSetChanged();
                            }
                        }
                        // if_focus is flipped only after the views are drawn, since changeFocus
                        // above reads the old value.
                        if_focus = 0;
                    }
                } else {
                    // A result code other than 1 leaves the row unchanged and shows the server's
                    // message.
                    Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                requesting = false;
                mHandler.removeCallbacks(runnableFocus);
            } else {
                mHandler.postDelayed(runnableFocus, 200);
            }
        }
    };

    /**
     * Holds the views of one inflated row so getView can rebind a recycled row without looking
     * them up again.
     */
    class ViewHolder {
        private CircleImageView mImageView;//头像
        private TextView tv_names;//姓名
        private TextView tv_time;//时间
        private TextView tv_more;//查看更多
        private TextView tv_content;//内容
        private MyGridView mGridView;//图片展示gridview
        private LinearLayout mLinearLayout;//地址
        private TextView tv_palce;//地址文本
        private TextView tv_focus;//关注
        private ImageView iv_focus;//关注图片
        private TextView tv_zans;//赞
        private ImageView iv_zan;//赞图片
        private LinearLayout layoutZan;//赞父控件
        private LinearLayout layoutFocus;//关注父控件
        private LinearLayout layoutComment;//评论父控件
        private LinearLayout layoutShare;//分享父控件
        private LinearLayout layout_image;//播放器
        private LinearLayout layout;//整个布局
        private JCVideoPlayerStandard mVideoPlayerStandard;

        /**
         * Looks up every child view once, when the row is first inflated; the ids must exist in
         * home_list_item or the field stays null.
         */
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
            layout_image= (LinearLayout) views.findViewById(R.id.homeitemImagelayout);
            layoutFocus = (LinearLayout) views.findViewById(R.id.homeListrelayfocus);
            iv_focus= (ImageView) views.findViewById(R.id.homeListfocusimage);
            layoutZan= (LinearLayout) views.findViewById(R.id.homeListRelaylike);
            layoutComment= (LinearLayout) views.findViewById(R.id.homeListRelaycomment);
            layoutShare= (LinearLayout) views.findViewById(R.id.homeListRelayshare);
            iv_zan= (ImageView) views.findViewById(R.id.homeListzanImage);
            layout= (LinearLayout) views.findViewById(R.id.homeListrelayall);
            tv_focus= (TextView) views.findViewById(R.id.homeListfocustext);
            mVideoPlayerStandard= (JCVideoPlayerStandard) views.findViewById(R.id.homeListPlayervideo);
        }


    }

}
