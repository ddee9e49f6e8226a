/*
 * Shows one community post: the author's header, text, location, images or video, like and follow
 * state, a strip of related goods, and tabs for comments, likes and rewards. Each server call goes
 * through OkhttpManagers.postAsyn, and its callback only parses the JSON into a field. A matching
 * Runnable polls that field on the main thread every 200 to 500 ms until it is non-null, then
 * updates the views and stops reposting. initData starts the loads, the network-error retry
 * repeats part of them, and clicks on the like icon, follow layout and send button each start
 * their own request and poller pair. The pollers share detailHome, the reply target fields and the
 * two like lists, and the static fields let other screens report follow changes that onRestart
 * applies.
 */
package cn.com.talromex.homes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ShareContentActivtiy;
import cn.com.talromex.globals.base.CommonBaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.globals.views.HorizontalListView;
import cn.com.talromex.globals.views.MyGridView;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.globals.views.MyScrollview1;
import cn.com.talromex.globals.views.viewpagers.HomeDetailShowView;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.homes.adapter.CommentListAdapter;
import cn.com.talromex.homes.adapter.ZanGridAdapter;
import cn.com.talromex.homes.adapter.ZanListAdapter;
import cn.com.talromex.homes.adapter.communityAdapter;
import cn.com.talromex.homes.bean.RelatedCommoditybean;
import cn.com.talromex.homes.bean.ReqAllzanListbean;
import cn.com.talromex.homes.bean.RespZanlistBean;
import cn.com.talromex.homes.bean.ZanUserinfoBean;
import cn.com.talromex.homes.bean.communitybean;
import cn.com.talromex.homes.bean.detail.CommentInfoBean;
import cn.com.talromex.homes.bean.detail.DetailZanlistBean;
import cn.com.talromex.homes.bean.detail.ReqCommentList;
import cn.com.talromex.homes.bean.detail.ReqToReplybean;
import cn.com.talromex.homes.bean.detail.ReqZanListbean;
import cn.com.talromex.homes.bean.detail.RespComment;
import cn.com.talromex.homes.bean.detail.RespCommentbean;
import cn.com.talromex.homes.bean.detail.ResponDetailbean;
import cn.com.talromex.homes.bean.homeinfo.HomDetailInfobean;
import cn.com.talromex.homes.expression.InputFaceRelaytive;

import com.alibaba.fastjson.JSON;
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
 * 圈择详细信息
 */
public class CommunityDetailActivtiy extends CommonBaseActivity {

    private CircleImageView imageavatar;
    private TextView tv_name, tv_time;
    private ImageView Iv_Reward;
    private TextView tv_contnet;
    private TextView tv_locate;
    private LinearLayout locate_linear;
    private ImageView iv_zan;
    private TextView tv_more;
    private LinearLayout layout_focus;
    private RelativeLayout RL_community_detail;
    private TextView tv_focus;
    private ImageView iv_fovcus;
    private MyScrollview1 mMoreScrollView;
    private MyListView mMyListView, lv_community_zan;
    private TextView tvnodata;
    private InputFaceRelaytive mFaceRelaytive;
    private RelativeLayout relay_empress;
    private TextView commentBtn;
    private EditText mEditText;
    private HomeDetailShowView mDetailViewpager;
    private LinearLayout layout_image, movie_layout;
    private JCVideoPlayerStandard mPlayerStandard;
    private HorizontalListView myGridView;
    private MyGridView zanGridView;

    private DisplayImageOptions options, img_options;

    private CommentListAdapter mListAdapter;
    private communityAdapter mAdapter;
    private ZanListAdapter mZanAdapter;
    private ZanGridAdapter mGridAdapter;

    /**
     * Related goods rows shown in the horizontal strip; mRunnable_communtiy appends to it, and a
     * strip click reads an entry by its position.
     */
    private List<communitybean.ResListBean> datalist = new ArrayList<>();
    /**
     * Full like list shown in the like tab; mZan appends server pages to it, and zanTorun adds or
     * removes the current user's entry.
     */
    private ArrayList<ZanUserinfoBean> zanDatalist = new ArrayList<>();


    private DisplayMetrics dm;
    private ImageLoader mImageLoader;
    private OkhttpManagers mOkhttpManagers;
    /**
     * post_id and people_id come from the launching bundle keys "postid" and "uid". user_id is the
     * logged-in user's id from preferences. The follow request targets people_id.
     */
    private String post_id = "", user_id, people_id;
    private static String moreImage = Entity.MAIN_URLS + "Public/images/more.png";
    /**
     * Comment paging flag: 0 stops the scroll listener from requesting more pages. It is set to 0
     * after a failed next-page reply and to 2 after a page has been appended.
     */
    private int loadMore = 1;
    /**
     * True while a next-page comment request is in flight, so repeated ACTION_MOVE events cannot
     * send a second one. listRun or the request's onFailure clears it.
     */
    private boolean commentLoading = false;
    /**
     * Written only by connectionReceiver; the click handlers here test Entity.isNetworkConnect
     * instead.
     */
    private boolean isNetworkConnected = false;
    private String videoUrl = "";
    /**
     * iszan is 1 when the current user has liked the post. ifAttention is 1 when the current user
     * follows the author; both come from the detail response and are flipped by the toggle
     * pollers.
     */
    private int iszan = 0, ifAttention;
    /**
     * Nickname of the commenter being answered, copied into the locally built comment after a
     * successful send and then cleared.
     */
    private String reply_name;

    Handler handleRun = new Handler();
    /**
     * Follow toggle result, nulled by toFocusthis so runnableFocus waits for the new reply.
     */
    ResponseBasebean basebean;
    /**
     * Avatars in the like grid. The grid shows one extra cell after them, so a click at position
     * zanlist.size() opens the full list.
     */
    private ArrayList<ZanUserinfoBean> zanlist = new ArrayList<ZanUserinfoBean>();
    /**
     * Loaded comments, newest sent ones inserted at index 0; comment_id for paging is taken from
     * the last entry.
     */
    private ArrayList<CommentInfoBean> commentList = new ArrayList<>();
    RespComment respComment;
    ResponDetailbean mResponDetailbean;

    private TextView tv_comment, tv_reward, tv_zan;
    private LinearLayout ll_comment, ll_reward, ll_zan;

    /**
     * 1 asks for the first comment page and replaces commentList; 0 asks for the page after
     * comment_id and appends. The same value is sent as the like-list action.
     */
    private int actions = 1;
    private String comment_id = "0", reply_id = "0", reply_obj = "";
    /**
     * contents is the raw editor text; comment is that text without the reply prefix, and
     * runnableComment reuses it to build the local entry.
     */
    String comment, contents;

    private LinearLayout ll_detail;
    communitybean mCommunitybean = null;
    /**
     * Polls mCommunitybean for the related goods. On code 1 it appends every row and shows
     * ll_detail; on any other code it hides ll_detail. It never clears datalist, and
     * getRelatedCommodity is called only from initData.
     */
    Runnable mRunnable_communtiy = new Runnable() {
        public void run() {
            if (mCommunitybean != null) {
                hideDialogs();
                if (mCommunitybean.getResCode() == 1) {
                    List<communitybean.ResListBean> reslist = mCommunitybean.getResList();
                    Log.d("5678", "-------------" + reslist.toString());
                    for (communitybean.ResListBean infobean : reslist) {
                        datalist.add(infobean);
                    }
                    ll_detail.setVisibility(View.VISIBLE);
                    setCommunityListdata();
                } else {
                    ll_detail.setVisibility(View.GONE);
                }
                // Removes any other pending post of this poller so it stops completely once a
                // result was handled.
                mHandler.removeCallbacks(mRunnable_communtiy);
            } else {
                mHandler.postDelayed(mRunnable_communtiy, 200);
            }
        }
    };
    DetailZanlistBean zanlistBean = null;
    /**
     * Polls zanlistBean for the like grid. zanlist is replaced only when the reply has at least
     * one entry, so an empty reply keeps the current avatars but still refreshes the grid. A non-1
     * code stops polling with no view change.
     */
    Runnable zanRunnable = new Runnable() {
        public void run() {
            if (zanlistBean != null) {
                if (zanlistBean.getResCode() == 1) {
                    ArrayList<ZanUserinfoBean> reslist = zanlistBean.getResList();
                    if (reslist.size() > 0) {
                        zanlist.clear();
                        for (ZanUserinfoBean zanUserinfoBean : reslist) {
                            zanlist.add(zanUserinfoBean);
                        }
                    }
                    setZanGrid();
                }
                handleRun.removeCallbacks(zanRunnable);
            } else {
                handleRun.postDelayed(zanRunnable, 200);
            }
        }
    };
    private HomDetailInfobean detailHome;

    /** The likers' avatars, and after them the cell that opens the whole like list. */
    private void setZanGrid() {
        // The first call builds the adapter around zanlist. Later calls only call update(), since
        // the adapter was handed zanlist once.
        if (mGridAdapter == null) {
            mGridAdapter = new ZanGridAdapter(CommunityDetailActivtiy.this, mImageLoader, options);
            mGridAdapter.setDatalist(zanlist);
            zanGridView.setAdapter(mGridAdapter);
        } else {
            mGridAdapter.update();
        }
    }

    /**
     * Polls mResponDetailbean every 300 ms and fills the post header. On success it sets
     * detailHome, which the comment, follow, share, avatar and reply handlers and onRestart all
     * dereference, so those paths expect the detail to have loaded.
     */
    Runnable detailRunble = new Runnable() {
        public void run() {
            if (mResponDetailbean != null) {
                if (mResponDetailbean.getResCode() == 1) {
                    detailHome = mResponDetailbean.getResList();
                    mImageLoader.displayImage(detailHome.getUser_avatar(), imageavatar, options);//头像
                    tv_name.setText(detailHome.getUser_name());//昵称
                    // Empty text hides the content view instead of leaving a blank line; an empty
                    // location hides the whole location row the same way.
                    if (!TextUtils.isEmpty(detailHome.getContent())){
                        tv_contnet.setVisibility(View.VISIBLE);
                        tv_contnet.setText(detailHome.getContent());//内容
                    }else {
                        tv_contnet.setVisibility(View.GONE);
                    }
                    if (TextUtils.isEmpty(detailHome.getLocation())){
                        locate_linear.setVisibility(View.GONE);
                    }else {
                        locate_linear.setVisibility(View.VISIBLE);
                        tv_locate.setText(detailHome.getLocation());//地理位置
                    }
                    tv_time.setText(detailHome.getCreate_at());//时间

                    iszan = detailHome.getType_praise();//是否点赞
                    if (iszan == 1) {
                        iv_zan.setBackgroundResource(R.mipmap.icon_detail_zan_on);
                    } else {
                        iv_zan.setBackgroundResource(R.mipmap.icon_detail_zan_off);
                    }

                    // Defaults the reply target to the author, so a comment typed without choosing
                    // a commenter answers the post itself.
                    reply_id = detailHome.getUser_id();//被回复人的id
                    // The follow button is only shown, and only gets its click listener, when the
                    // author is not the current user. The equals call needs a non-null author id
                    // from the server.
                    if(!detailHome.getUser_id().equals(user_id)){//不是自己
                        layout_focus.setVisibility(View.VISIBLE);
                        layout_focus.setOnClickListener(CommunityDetailActivtiy.this);
                        if (detailHome.getType_attention() == 1) {//是否关注
                            ifAttention = 1;
                            ShowViewTool.changeFocus(0, "取消", tv_focus, iv_fovcus, layout_focus);
                        } else {
                            ifAttention = 0;
                            ShowViewTool.changeFocus(1, "关注", tv_focus, iv_fovcus, layout_focus);
                        }
                    }else {
                        layout_focus.setVisibility(View.GONE);
                    }

                    // Visibility is decided by getSource(), while the pager is fed getImages();
                    // showShareview also uses getSource()[0].
                    if (detailHome.getSource() != null && detailHome.getSource().length > 0) {
                        layout_image.setVisibility(View.VISIBLE);
                        mDetailViewpager.setImageUrls(detailHome.getImages());//添加动态图片数据
                    } else {
                        layout_image.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(detailHome.getVideo())){
                        movie_layout.setVisibility(View.VISIBLE);
                        videoUrl = detailHome.getVideo();
                        // The player gets the video URL with an empty title, and its thumbnail
                        // view is loaded from the video image URL.
                        mPlayerStandard.setUp(videoUrl , "");
                        mImageLoader.displayImage(detailHome.getVideo_img(), mPlayerStandard.ivThumb, options);
                    }else{
                        movie_layout.setVisibility(View.GONE);
                    }

                    handleRun.removeCallbacks(detailRunble);
                } else {//-------------帖子不存在
                    Toast.makeText(CommunityDetailActivtiy.this, mResponDetailbean.getResMsg(), Toast.LENGTH_SHORT).show();
                    HomeFragment.ifAddnews=1;
                    handleRun.removeCallbacks(detailRunble);
                    finish();
                }
            } else {
                handleRun.postDelayed(detailRunble, 300);
            }
        }
    };

    /**
     * 获取评论列表
     */
    Runnable listRun = new Runnable() {
        @Override
        public void run() {
            // Handles one comment page. hideDialogs closes the initial loading progress, and
            // commentLoading is released so scrolling may page again.
            if (respComment != null) {
                hideDialogs();
                commentLoading = false;

                if (respComment.getResCode() == 1) {
                    ArrayList<CommentInfoBean> reslist = respComment.getResList();
                    // Example: the first page returns 10 comments, so the list holds 10. Scrolling
                    // then sends actions 0 with the 10th id, and a second page of 10 makes 20. An
                    // empty page changes nothing but still refreshes the title.
                    if (reslist.size() > 0) {
                        if (actions == 1) {
                            commentList.clear();
                        } else {
                            loadMore = 2;
                        }
                        for (CommentInfoBean infoBean : reslist) {
                            commentList.add(infoBean);
                        }
                    }
                    // The tab title counts the comments loaded so far, not a server total.
                    tv_comment.setText("评论(" + commentList.size() + ")");
                    setCommentlist();
                } else {
                    // A non-1 reply on the first page switches to the no-comments text. On a later
                    // page it toasts once, because loadMore becomes 0 and that also stops scroll
                    // paging.
                    if (actions == 1) {
                        mMyListView.setVisibility(View.GONE);
                        tvnodata.setVisibility(View.VISIBLE);
                    } else {
                        if (loadMore != 0) {
                            loadMore = 0;
                            Toast.makeText(CommunityDetailActivtiy.this, "没有更多评论了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                handleRun.removeCallbacks(listRun);
            } else {
                handleRun.postDelayed(listRun, 500);
            }
        }
    };
    RespCommentbean mRespCommentbean = null;

    /**
     * 上传评论
     */
    Runnable runnableComment = new Runnable() {
        @Override
        public void run() {
            // Handles the send reply. The button is re-enabled first so a failed send can be
            // retried.
            if (mRespCommentbean != null) {
                commentBtn.setClickable(true);

                if (mRespCommentbean.getResCode() == 1) {
                    mEditText.setText("");
                    // On success the new comment is built locally from what was sent, so it
                    // appears without reloading the list. reply_uid is the current user and
                    // user_id is the reply target.
                    CommentInfoBean infoBean = new CommentInfoBean();
                    infoBean.setReply_uid(user_id);
                    infoBean.setContent(comment);
                    // The reply's resList carries the new comment id, which later paging may use
                    // as the cursor if this entry ends up last.
                    infoBean.setId(mRespCommentbean.getResList());//评论id
                    infoBean.setName(reply_name);//被评论人的名字
                    infoBean.setUser_id(reply_id);//被评论人id
                    infoBean.setPost_user_id(detailHome.getUser_id());
                    infoBean.setCreate_at("1秒前");
                    infoBean.setReplay_name(Entity.sSharedPreferences.getString("nickname", ""));
                    infoBean.setReplay_avatar(Entity.sSharedPreferences.getString("avatar", ""));
                    // With existing comments the new one goes on top. Otherwise it is the first
                    // item: the list replaces the no-comments text, and setCommentlist creates the
                    // adapter if needed.
                    if (commentList != null && commentList.size() > 0) {
                        commentList.add(0, infoBean);
                        mListAdapter.notifyDataSetChanged();
                        tv_comment.setText("评论(" + commentList.size() + ")");
                    } else {
                        commentList.add(infoBean);
                        mMyListView.setVisibility(View.VISIBLE);
                        tvnodata.setVisibility(View.GONE);
                        setCommentlist();
                        tv_comment.setText("评论(" + commentList.size() + ")");
                    }
                    // After a send the reply target returns to the post author, so the next plain
                    // comment is not addressed to the previous commenter.
                    reply_name = "";
                    reply_id = detailHome.getUser_id();

                } else {
                    Toast.makeText(CommunityDetailActivtiy.this, mRespCommentbean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                handleRun.removeCallbacks(runnableComment);
            } else {
                handleRun.postDelayed(runnableComment, 200);
            }
        }
    };

    Runnable runnableFocus = new Runnable() {
        public void run() {
            // Handles the follow toggle reply. The layout was disabled in onClick and is
            // re-enabled here whatever the result.
            if (basebean != null) {
                layout_focus.setClickable(true);

                if (basebean.getResCode() == 1) {
                    Message msg = new Message();
                    // ifAttention is 1 while following. On success it is
                    // flipped and the button updated. changeFocus(0, "取消") draws the followed
                    // state and changeFocus(1, "关注") the unfollowed one.
                    if (ifAttention == 0) {//关注
                        ifAttention = 1;
                        ShowViewTool.changeFocus(0, "取消", tv_focus, iv_fovcus, layout_focus);
                        // The new state is reported to HomeFragment's static method with the post
                        // id and author id; unfollow reports 0 the same way.
                        HomeFragment.changeHomeAttentinfo(1, post_id,detailHome.getUser_id());//关注
                    } else {
                        ifAttention = 0;
                        ShowViewTool.changeFocus(1, "关注", tv_focus, iv_fovcus, layout_focus);
                        HomeFragment.changeHomeAttentinfo(0, post_id,detailHome.getUser_id());//取消关注
                    }
                } else {
                    Toast.makeText(CommunityDetailActivtiy.this, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Closes the "正在提交..." progress opened by toFocusthis.
                hideDialogs();
                handleRun.removeCallbacks(runnableFocus);
            } else {
                handleRun.postDelayed(runnableFocus, 200);
            }
        }
    };
    RespZanlistBean mZanlistBeanl = null;

    Runnable mZan = new Runnable() {
        public void run() {
            // Polls mZanlistBeanl every 500 ms and appends the returned likers to zanDatalist
            // without clearing it. The tab title shows the resulting count, and a non-1 code stops
            // polling with no view change.
            if (mZanlistBeanl != null) {
                if (mZanlistBeanl.getResCode() == 1) {
                    ArrayList<ZanUserinfoBean> reslist = mZanlistBeanl.getResList();
                    if (reslist.size() > 0) {
                        for (ZanUserinfoBean bean : reslist) {
                            zanDatalist.add(bean);
                        }

                    }
                    tv_zan.setText("点赞(" + zanDatalist.size() + ")");
                    setloadListdata();
                }
                mHandler.removeCallbacks(mZan);
            } else {
                mHandler.postDelayed(mZan, 500);
            }
        }
    };

    Runnable zanTorun = new Runnable() {
        public void run() {
            if (zanBasebean != null) {//---------成功，失败
                // The like icon was disabled in onClick; it is re-enabled once any reply arrives.
                iv_zan.setClickable(true);
                if (zanBasebean.getResCode() == 1) {//点赞成功
                    // The entry for the current user is built from the cached nickname, avatar and
                    // signature in preferences, not from a server reply.
                    ZanUserinfoBean userinfoBean = new ZanUserinfoBean();
                    userinfoBean.setAvatar(Entity.sSharedPreferences.getString("avatar", ""));
                    userinfoBean.setUser_id(user_id);
                    userinfoBean.setPost_id(post_id);
                    userinfoBean.setUser_name(Entity.sSharedPreferences.getString("nickname", ""));
                    userinfoBean.setUser_signature(Entity.sSharedPreferences.getString("sign", ""));

                    // iszan is the like state from the detail response. A like inserts the user's
                    // own entry at the head of zanDatalist. An unlike removes the user's own
                    // entry.
                    if (iszan == 0) {//未点赞
                        iszan = 1;//已点赞
                        iv_zan.setBackgroundResource(R.mipmap.icon_detail_zan_on);

                        if (zanDatalist.size() > 0) {
                            zanDatalist.add(0, userinfoBean);
                            setloadListdata();
                        } else {
                            zanDatalist.add(userinfoBean);
                            setloadListdata();
                        }
                        tv_zan.setText("点赞(" + zanDatalist.size() + ")");
                        // The grid also gets the user at its head, so the avatar row and the full
                        // list stay in the same order.
                        zanlist.add(0, userinfoBean);
                        setZanGrid();
                        // Reports the like (1) or unlike (0) for this post to HomeFragment's
                        // static method so the home list can match.
                        HomeFragment.changeHomeLikeinfo(1, post_id);//点赞
                    } else {
                        iszan = 0;//未点赞
                        iv_zan.setBackgroundResource(R.mipmap.icon_detail_zan_off);

                        // Only the first entry with the current user's id is removed from each
                        // list; the loop breaks after it.
                        for (int i = 0; i < zanDatalist.size(); i++) {
                            if (user_id.equals(zanDatalist.get(i).getUser_id())) {
                                zanDatalist.remove(i);
                                break;
                            }
                        }
                        // update() is called on mZanAdapter directly, so this path needs
                        // setloadListdata to have created it from the like-list load.
                        mZanAdapter.update();
                        tv_zan.setText("点赞(" + zanDatalist.size() + ")");
                        for (int i = 0; i < zanlist.size(); i++) {
                            if (user_id.equals(zanlist.get(i).getUser_id())) {
                                zanlist.remove(i);
                                break;
                            }
                        }
                        setZanGrid();
                        HomeFragment.changeHomeLikeinfo(0, post_id);//取消点赞
                    }
                } else {
                    Toast.makeText(CommunityDetailActivtiy.this, zanBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }

                handleRun.removeCallbacks(zanTorun);
            } else {
                handleRun.postDelayed(zanTorun, 200);
            }
        }
    };
    private String zan_result;
    ResponseBasebean zanBasebean;
    /**
     * instance is set to the running screen in initView. socialId is cleared there and set to
     * post_id just before the author's profile is opened.
     */
    public static CommunityDetailActivtiy instance = null;
    public static String socialId = "";
    /**
     * iffocuse and zan_user are written by other screens and reset in initData; onRestart reads
     * them.
     */
    public static int iffocuse = 2;
    public static String zan_user = "";


    /**
     * Binds every view and registers the connectivity receiver, which onDestroy unregisters.
     */
    @Override
    protected void initView() {
        super.initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
        setPagetitle("帖子详情");
        setHeader_rightimage(R.mipmap.icon_share_detail);

        // The page layout must be set before any findViewById below, or they would find nothing in
        // this screen.
        setPageView(R.layout.activity_community_detail);

        imageavatar = (CircleImageView) findViewById(R.id.talkdetailAvatar1);
        tv_name = (TextView) findViewById(R.id.talkdetailName1);
        tv_time = (TextView) findViewById(R.id.talkdetailtimes1);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        Iv_Reward = (ImageView) findViewById(R.id.Iv_Reward);
        Iv_Reward.setOnClickListener(this);
        tv_contnet = (TextView) findViewById(R.id.talkdetailContent1);//内容
        tv_locate = (TextView) findViewById(R.id.talkdetailLocation1);//发帖位置
        locate_linear = (LinearLayout)findViewById(R.id.talkdetailLocatlayout1);
        iv_zan = (ImageView) findViewById(R.id.talkdetailZanimag1);//是否点赞
        iv_zan.setOnClickListener(this);
        tv_more = (TextView)findViewById(R.id.tv_More);
        tv_more.setOnClickListener(this);
        layout_focus = (LinearLayout) findViewById(R.id.talkdetailFocuslayout1);
        RL_community_detail = (RelativeLayout) findViewById(R.id.rl_community_detail);
        tv_focus = (TextView) findViewById(R.id.talkdetailFocustext1);
        iv_fovcus = (ImageView) findViewById(R.id.talkdetailFocusimage1);
        mMoreScrollView = (MyScrollview1) findViewById(R.id.talkdetailScrollvsiew1);//评论列表布局
        mMyListView = (MyListView) findViewById(R.id.talkdetailCommentlist1);//评论布局
        lv_community_zan = (MyListView) findViewById(R.id.lv_community_zan);//点赞布局
        tvnodata = (TextView) findViewById(R.id.talkdetailComnodata1);//无评论提示语
        mFaceRelaytive = (InputFaceRelaytive) findViewById(R.id.sendExpressionFacelay);
        relay_empress = (RelativeLayout) findViewById(R.id.chatRelayexpres);
        commentBtn = (TextView) findViewById(R.id.chatBtnsend);
        commentBtn.setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.chatContentedit);
        mDetailViewpager = (HomeDetailShowView) findViewById(R.id.communityRelevant);
        layout_image = (LinearLayout) findViewById(R.id.talkdetailImagelayout);
        movie_layout = (LinearLayout) findViewById(R.id.talkdetailMovielayout);
        mPlayerStandard = (JCVideoPlayerStandard) findViewById(R.id.talkdetailPlayervideo);
        myGridView = (HorizontalListView) findViewById(R.id.gv_community_detail);
        zanGridView = (MyGridView) findViewById(R.id.talkdetailZangrid);

        // Publishes this screen in the static field and clears socialId for a fresh visit.
        instance = this;
        socialId = "";
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_reward = (LinearLayout) findViewById(R.id.ll_reward);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        tv_reward = (TextView) findViewById(R.id.tv_reward);

        tv_comment.setOnClickListener(this);
        tv_zan.setOnClickListener(this);
        tv_reward.setOnClickListener(this);
    }

    /**
     * Reads the post and author ids, prepares image loading and preferences, then starts the loads
     * and wires the list, grid and scroll listeners. It expects an intent extra "bundle" holding
     * "postid" and "uid".
     */
    @Override
    protected void initData() {
        super.initData();
        iffocuse = 2;
        zan_user = "";
        Bundle bundle = getIntent().getBundleExtra("bundle");
        post_id = bundle.getString("postid");
        people_id = bundle.getString("uid");

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mImageLoader = ImageUtils.getImgLoader(this);
        options = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        img_options = ImageUtils.getDisplayOptions(R.drawable.image_background);

        // The like icon is square, one eighth of Entity.wideScreen minus 20; a value of 1080 gives
        // 1080 / 8 - 20 = 115 on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Entity.wideScreen / 8 - 20, Entity.wideScreen / 8 - 20);
        iv_zan.setLayoutParams(params);

        // Preferences are opened here when no earlier screen has set them, since user_id and the
        // locally built like and comment entries read from them.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
        }
        user_id = Entity.sSharedPreferences.getString("userId", "");

        // Five requests start together. Each writes its own result field and has its own poller,
        // so their replies can arrive in any order. CODE_1010 fills the like grid and CODE_1015
        // the post detail, both through loadZangridData.
        if (Entity.isNetworkConnect) {
            showViewContent();
            showProgressView("正在加载...");
            getRelatedCommodity();//获取关联商品
            getCommentlist();//获取评论列表
            loadListdata();
            loadZangridData(Code.CODE_1010, zanRunnable);

            loadZangridData(Code.CODE_1015, detailRunble);
        } else {
            showNoNetworkRelay();
        }

        imageavatar.setOnClickListener(this);

        // Opens the product page for the tapped good, passing its id under "goodId"; nothing
        // happens while the network flag is off.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(CommunityDetailActivtiy.this, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                if (Entity.isNetworkConnect) {
                    bundle.putString("goodId", datalist.get(position).getId());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });

        zanGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with 5 avatars, cells 0 to 4 are avatars and only a tap on cell 5 opens
                // ZanListActivity for this post.
                if (position == zanlist.size()) {
                    Intent intent = new Intent(CommunityDetailActivtiy.this, ZanListActivity.class);
                    intent.putExtra("postId", post_id);
                    startActivity(intent);
                }
            }
        });

        /**
         * listview条目点击事件
         */
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replying is skipped when the tapped commenter is the current user or the post
                // author; reply_id is then reset to the author. Otherwise the editor is prefilled
                // with "@name:" and reply_name is stored for the local entry.
                reply_id = commentList.get(position).getReply_uid();
                if (reply_id.equals(user_id) || commentList.get(position).getPost_user_id().equals(reply_id)) {
                    reply_id = detailHome.getUser_id();
                    return;
                } else {
                    reply_name = commentList.get(position).getReplay_name();
                    reply_obj = "@" + commentList.get(position).getReplay_name() + ":";
                    mEditText.setText(reply_obj);
                }
            }
        });
        // Next-page trigger on drag. It fires when the content bottom is in view, e.g. child
        // height 2000, view height 800 and scrollY 1200 give 2000 <= 2000. Paging also needs at
        // least one loaded comment, loadMore not 0 and no request in flight.
        mMoreScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        int y = mMoreScrollView.getScrollY();
                        if (mMoreScrollView.getChildAt(0).getMeasuredHeight() <= mMoreScrollView.getHeight() + y && commentList.size() > 0) {
                            if (loadMore != 0 && !commentLoading) {
                                loadMore = 1;
                                commentLoading = true;
                                actions = 0;
                                // The cursor is the id of the last loaded comment, and actions 0
                                // makes listRun append rather than replace.
                                comment_id = commentList.get(commentList.size() - 1).getId();
                                getCommentlist();
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the scroll view still handle the touch, so scrolling keeps
                // working.
                return false;
            }
        });
    }

    /**
     * 获取关联商品列表数据
     */
    private void getRelatedCommodity() {
        // The result is nulled first so mRunnable_communtiy waits for this reply instead of an
        // older one.
        mCommunitybean = null;
        RelatedCommoditybean mReqUserinfoBean = new RelatedCommoditybean();
        mReqUserinfoBean.setCode(Code.CODE_1091);
        mReqUserinfoBean.setPostId(post_id);
        String jsons = JSON.toJSONString(mReqUserinfoBean);
        Log.e("CommunityDetailActivity", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                hideDialogs();
                // The callback does not run on the main thread, so the poller is removed through a
                // post to mHandler, the handler that runs it.
                mHandler.post(new Runnable() {
                    public void run() {
                        mHandler.removeCallbacks(mRunnable_communtiy);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String info = response.body().string();
                Log.d("onResponse", "-------------" + info);
                mCommunitybean = JSON.parseObject(info, communitybean.class);
            }
        });
        mHandler.postDelayed(mRunnable_communtiy, 200);
    }

    /**
     * 设置列表数据
     */
    private void setCommunityListdata() {
        // The first call creates the adapter and sets it on the strip; later calls hand it
        // datalist again and notify it.
        if (mAdapter == null) {
            mAdapter = new communityAdapter(this);
            mAdapter.setDatalist(datalist);
            myGridView.setAdapter(mAdapter);
        } else {
            mAdapter.setDatalist(datalist);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // iffocuse 2 means no follow change was reported while this screen was hidden, 1 that the
        // user now follows zan_user and 0 that he no longer does. A change is
        // applied only when zan_user is the post author. Both are reset only when zan_user is
        // non-empty.
        if (!(iffocuse == 2)) {
            if (!zan_user.equals("")) {
                if (zan_user.equals(detailHome.getUser_id())) {
                    if (iffocuse == 1) {
                        ifAttention = 1;
                        ShowViewTool.changeFocus(0, "取消", tv_focus, iv_fovcus, layout_focus);
                    } else {
                        ifAttention = 0;
                        ShowViewTool.changeFocus(1, "关注", tv_focus, iv_fovcus, layout_focus);
                    }
                }
                iffocuse = 2;
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Share: the click posts message 1 to mHandler, which calls showShareview.
            case R.id.commonheader_rightimage:
                if (Entity.isNetworkConnect) {
                    // The share icon stays disabled until showShareview has run.
                    header_rightimage.setClickable(false);
                    mHandler.sendEmptyMessage(1);
                }

                break;
            // Retry after the network-error view: it reloads the comments, the like grid and the
            // detail, but not the related goods or the full like list.
            case R.id.commonNetworkError:
                if (Entity.isNetworkConnect) {
                    showViewContent();
                    showProgressView("正在加载...");
                    getCommentlist();
                    loadZangridData(Code.CODE_1010, zanRunnable);//获取点赞数据
                    loadZangridData(Code.CODE_1015, detailRunble);//获取帖子详情
                }
                break;
            case R.id.talkdetailAvatar1:
                if (Entity.isNetworkConnect) {
                    // socialId is set to this post before the author's profile opens.
                    socialId = post_id;
                    Intent intent = new Intent();
                    intent.setClass(CommunityDetailActivtiy.this, PersonalCenterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", detailHome.getUser_id());
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    break;
                }
                break;

            case R.id.talkdetailFocuslayout1:
                if (Entity.isNetworkConnect) {
                    // The follow layout stays disabled until runnableFocus or the request's
                    // onFailure enables it again; the like icon below works the same way with
                    // zanTorun.
                    layout_focus.setClickable(false);
                    toFocusthis();
                }
                break;
            case R.id.Iv_Reward:
                Toast.makeText(this, "功能正在开发中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.talkdetailZanimag1:
                if (Entity.isNetworkConnect) {
                    iv_zan.setClickable(false);
                    toZaninfo();
                }
                break;
            case R.id.tv_More:
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("postId", post_id);//社区id
                intent.putExtra("bundle", bundle);
                intent.setClass(this,RelevantDetailsActivity.class);
                startActivity(intent);
                break;
            // The three tab titles switch panels so that exactly one of comments, rewards or likes
            // is visible.
            case R.id.tv_comment:
                ll_reward.setVisibility(View.GONE);
                ll_comment.setVisibility(View.VISIBLE);
                ll_zan.setVisibility(View.GONE);
                break;
            case R.id.tv_reward:
                ll_reward.setVisibility(View.VISIBLE);
                ll_comment.setVisibility(View.GONE);
                ll_zan.setVisibility(View.GONE);
                break;
            case R.id.tv_zan:
                ll_reward.setVisibility(View.GONE);
                ll_comment.setVisibility(View.GONE);
                ll_zan.setVisibility(View.VISIBLE);
                break;
            case R.id.chatBtnsend:
                if (Entity.isNetworkConnect) {
                    setToCommentInfo();
                }
                break;
        }
    }

    /**
     * Back first closes the emoji panel: when hideFaceView reports it hid something, the key is
     * consumed and the screen stays.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mFaceRelaytive.hideFaceView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载点赞数据或帖子详情
     */
    private void loadZangridData(final int code, final Runnable runnable) {
        // Shared request for the like grid and the post detail. The code picks which result field
        // the reply is parsed into, and the caller passes the matching poller.
        ReqZanListbean listbean = new ReqZanListbean();
        listbean.setPostId(post_id);
        listbean.setCode(code);
        listbean.setUserId(user_id);
        String jsonString = JSON.toJSONString(listbean);
        Log.d("jsonString", "------------" + jsonString);
        mOkhttpManagers.postAsyn(jsonString, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                // On failure the poller is removed through handleRun, the handler it runs on, so
                // it stops waiting for a reply that will not come.
                handleRun.post(new Runnable() {
                    public void run() {
                        handleRun.removeCallbacks(runnable);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String zresult = response.body().string();
                Log.d("onResponse", "-------------" + zresult);
                if (code == Code.CODE_1010) {
                    zanlistBean = JSON.parseObject(zresult, DetailZanlistBean.class);
                } else if (code == Code.CODE_1015) {
                    mResponDetailbean = JSON.parseObject(zresult, ResponDetailbean.class);
                }
            }
        });
        handleRun.postDelayed(runnable, 200);
    }

    /**
     * If the detail has not loaded there is nothing to share, so the icon is re-enabled and
     * nothing opens.
     */
    private void showShareview() {
        if (detailHome == null) {
            header_rightimage.setClickable(true);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, ShareContentActivtiy.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", detailHome.getContent());
        // Share image choice: the first source path prefixed with Entity.MAIN_URLS, else the video
        // thumbnail when a video is set, else an empty string.
        if (detailHome.getSource() != null && detailHome.getSource().length > 0) {
            bundle.putString("images", (Entity.MAIN_URLS + detailHome.getSource()[0]));
        } else {
            if (detailHome.getVideo() != null && !TextUtils.isEmpty(detailHome.getVideo_img())) {
                bundle.putString("images", detailHome.getVideo_img());
            } else {
                bundle.putString("images", "");
            }
        }
        // The share screen gets type 3, the post's share URL and an empty name, all in the bundle
        // extra keyed "bunble".
        bundle.putInt("shareType", 3);
        bundle.putString("shares", detailHome.getShare_url());
        bundle.putString("names", "");
        intent.putExtra("bunble", bundle);
        startActivity(intent);
        header_rightimage.setClickable(true);
    }

    /**
     * Runs on the main thread. Message 1 opens sharing and 2 does nothing, and the goods and
     * like-list pollers are also posted here.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showShareview();
                    break;
                case 2:
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 获取评论列表
     */
    public void getCommentlist() {
        // Sends actions and comment_id as set by the caller: 1 and "0" for the first page, or 0
        // and the last id from the scroll listener. respComment is nulled so listRun waits for
        // this reply.
        respComment = null;
        ReqCommentList reqCommentList = new ReqCommentList();
        reqCommentList.setAction(actions);
        reqCommentList.setUserId(user_id);
        reqCommentList.setPostId(post_id);
        reqCommentList.setCommentId(comment_id);
        reqCommentList.setCode(Code.CODE_1011);
        String jsons = JSON.toJSONString(reqCommentList);
        Log.d("jsons", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                hideDialogs();
                commentLoading = false;
                Log.e("onFailure", "-------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.e("onResponse", "-------------" + result);
                respComment = JSON.parseObject(result, RespComment.class);
            }
        });
        // The first check comes after 500 ms, and listRun keeps that interval.
        handleRun.postDelayed(listRun, 500);
    }

    /**
     * 设置评论列表数据
     */
    private void setCommentlist() {
        // The first call creates the adapter with the user id, image loader and HTTP manager and
        // sets it on the list; later calls pass commentList again and notify.
        if (mListAdapter == null) {
            mListAdapter = new CommentListAdapter(this, user_id, mImageLoader, options, mOkhttpManagers);
            mListAdapter.setListData(commentList);
            mMyListView.setAdapter(mListAdapter);
        } else {
            mListAdapter.setListData(commentList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    private void setToCommentInfo() {
        contents = mEditText.getText().toString();
        if (TextUtils.isEmpty(contents)) {
            Toast.makeText(this, "评论内容不可为空！", Toast.LENGTH_SHORT).show();
        } else {
            commentBtn.setClickable(false);
            mRespCommentbean = null;
            // 去掉"@昵称:"前缀
            comment = contents.startsWith(reply_obj) ? contents.substring(reply_obj.length()) : contents;

            // The emoji panel is hidden before sending so it does not stay open over the list.
            mFaceRelaytive.hideExpressionView();
            ReqToReplybean replybean = new ReqToReplybean();
            replybean.setCode(Code.CODE_1013);
            replybean.setUserId(user_id);
            replybean.setPostId(post_id);
            replybean.setContent(comment);
            replybean.setReplyId(reply_id);
            String jsons = JSON.toJSONString(replybean);
            Log.d("jsons", "-------------" + jsons);
            mOkhttpManagers.postAsyn(jsons, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    commentBtn.setClickable(true);
                    Log.e("onFailure", "-------------" + e.getMessage());
                }
                @Override
                public void onResponse(Response response) throws IOException {
                    String ss = response.body().string();
                    Log.e("onResponse", "-------------" + ss);
                    mRespCommentbean = JSON.parseObject(ss, RespCommentbean.class);
                }
            });
            handleRun.postDelayed(runnableComment, 200);
        }
    }

    /**
     * 关注
     */
    private void toFocusthis() {
        // Shows a progress, clears the last result and sends the follow request for people_id, the
        // id from the launching bundle. runnableFocus decides from ifAttention whether the reply
        // means follow or unfollow.
        showProgressView("正在提交...");
        basebean = null;
        String jsons = ShowViewTool.toFocusbean(user_id, people_id);
        Log.d("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                layout_focus.setClickable(true);
                hideDialogs();
                Log.d("onFailure", "-------------" + e.getMessage());
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.d("onResponse", "-------------" + result);
                basebean = JSON.parseObject(result, ResponseBasebean.class);


            }
        });
        handleRun.postDelayed(runnableFocus, 200);
    }

    /**
     * 点赞数据加载
     */
    private void loadListdata() {
        // Requests the full like list with the current actions value, and the reply is appended by
        // mZan. The result field is nulled first so the poller waits for this reply.
        mZanlistBeanl = null;
        ReqAllzanListbean reqAllzanListbean = new ReqAllzanListbean();
        reqAllzanListbean.setPostId(post_id);//帖子id
        reqAllzanListbean.setCode(Code.CODE_1016);//code码
        reqAllzanListbean.setAction(actions);//点赞列表类型
        reqAllzanListbean.setUserId(user_id);//用户id

        String jsons = JSON.toJSONString(reqAllzanListbean);
        Log.d("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    public void run() {
                        mHandler.removeCallbacks(mZan);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String datas = response.body().string();
                Log.e("onResponse", "--------------" + datas);
                mZanlistBeanl = JSON.parseObject(datas, RespZanlistBean.class);
            }
        });
        // The first check comes after 200 ms; mZan then repeats every 500 ms.
        mHandler.postDelayed(mZan, 200);
    }

    /**
     * 设置点赞数据
     */
    private void setloadListdata() {
        // The first call creates the adapter and sets it on the like list; later calls pass
        // zanDatalist again and notify.
        if (mZanAdapter == null) {
            mZanAdapter = new ZanListAdapter(this, user_id, mOkhttpManagers);
            mZanAdapter.setDatalist(zanDatalist);
            lv_community_zan.setAdapter(mZanAdapter);
        } else {
            mZanAdapter.setDatalist(zanDatalist);
            mZanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点赞数据操作
     */
    public void toZaninfo() {
        // zanBasebean is cleared so zanTorun waits for this response. The follow request uses
        // its own field, basebean.
        zan_result = null;
        zanBasebean = null;
        // The same request is sent for like and unlike, and zanTorun picks the direction from
        // iszan when the reply is successful.
        String jsons = ShowViewTool.toLikepost(user_id, post_id);
        Log.d("jsons", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                iv_zan.setClickable(true);
                Log.d("onFailure", "-------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                zan_result = response.body().string();
                Log.d("onResponse", "-------------" + zan_result);
                zanBasebean = JSON.parseObject(zan_result, ResponseBasebean.class);
            }
        });
        handleRun.postDelayed(zanTorun, 200);
    }

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast checks for an active network and records whether one
            // exists in isNetworkConnected.
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
            // With no active network, a warning toast is shown.
            if (activeNetInfo != null) {
                isNetworkConnected = true;
            } else {
                isNetworkConnected = false;
                Toast.makeText(CommunityDetailActivtiy.this, "网络异常，请检查网络连接情况", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy. The pending pollers on handleRun
        // and mHandler are then removed so none of them touch views after the screen is gone.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        super.onDestroy();
        handleRun.removeCallbacks(zanTorun);
        handleRun.removeCallbacks(zanRunnable);
        handleRun.removeCallbacks(runnableComment);
        handleRun.removeCallbacks(runnableFocus);
        handleRun.removeCallbacks(detailRunble);
        handleRun.removeCallbacks(listRun);
        mHandler.removeCallbacks(mRunnable_communtiy);
        mHandler.removeCallbacks(mZan);
        // The image pager's bitmaps are released when the screen is destroyed.
        if (mDetailViewpager != null) {
            mDetailViewpager.destoryBitmaps();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
