/*
 * Shows the user's profile page: a layout built once and cached, whose rows and counters each open
 * another screen when tapped, plus a summary of score, fans, following and friends fetched from
 * the server. On each resume with the network flag set, getPersonrelateInfo sends an asynchronous
 * user-info request. The OkHttp callback only stores the parsed reply in mRespMineInfo, and
 * mRunnable polls that field every 200 ms on mHandler and copies it into the views. A sequence
 * number keeps only the reply to the newest request. Avatar and nickname from the reply are
 * written back to shared preferences, where the post row reads them.
 */
package cn.com.talromex.mines;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.goods.GoodsCartsActivity;
import cn.com.talromex.homes.PersonalCenterActivity;
import cn.com.talromex.homes.enlargeimg.ImageFragmentActivity;
import cn.com.talromex.mines.beans.PersonInfobean;
import cn.com.talromex.mines.beans.RespMineInfo;
import cn.com.talromex.setting.FeedbackActivity;
import cn.com.talromex.setting.SettingActivity;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 我的页面
 */

public class MineFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private CircleImageView mine_avatar;
    private ImageView mine_setting;

    private RelativeLayout mineRelay_address;
    private RelativeLayout mineRelay_order;
    private RelativeLayout mineRelay_collect;
    private RelativeLayout mineRelay_post;
    private RelativeLayout mineRelay_base;
    private RelativeLayout mineRelay_about;
    private RelativeLayout mineRelay_help;
    private RelativeLayout releyFeedback;   //意见反馈
    private RelativeLayout mineRelay_carts; //购物车

    private TextView mine_names;
    private TextView mine_scores;
    private TextView mine_fansnum;
    private TextView mine_focusnum;
    private TextView mine_friendnum;
    private LinearLayout minescore;
    private LinearLayout minefocus;
    private LinearLayout mineFans;
    private LinearLayout minefriends;
    private RelativeLayout mineRelay_Invitation;
    private RelativeLayout rl_Blacklist;


    private PersonInfobean mPersonInfobean;
    private OkhttpManagers mOkhttpManagers;
    /**
     * Created as a field, so it uses the looper of the thread that builds the fragment; mRunnable
     * updates views through it, so that needs to be the UI thread.
     */
    private Handler mHandler = new Handler();


    private DisplayImageOptions mImageOptions;//头像图片设置
    private ImageLoader mImageLoader;//图片加载对象
    /**
     * Single-slot array handed to the image viewer as the image list. It stays null until a reply
     * with a non-empty avatar URL fills it, and the avatar tap does nothing until then.
     */
    private String[] images_url = new String[1];



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loader and options are fetched again on every call, even when the cached view is reused
        // below.
        mImageLoader = ImageUtils.getImgLoader(getActivity());
        mImageOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        // The inflated view is kept in mView, so initView and its listener wiring run only once
        // per fragment instance, not each time the view is recreated.
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_mine, null);
            initView(mView);
        }
        return mView;
    }

    private void initView(View mView) {
        rl_Blacklist = (RelativeLayout) mView.findViewById(R.id.rl_Blacklist);
        rl_Blacklist.setOnClickListener(this);
        mine_setting = (ImageView) mView.findViewById(R.id.mine_setting);
        mine_avatar = (CircleImageView) mView.findViewById(R.id.mine_avatar);
        mine_names = (TextView) mView.findViewById(R.id.mine_names);

        mine_scores = (TextView) mView.findViewById(R.id.mine_scores);
        minescore = (LinearLayout) mView.findViewById(R.id.relayScore);

        mine_focusnum = (TextView) mView.findViewById(R.id.mine_focusnum);
        minefocus = (LinearLayout) mView.findViewById(R.id.relayFocus);

        mine_fansnum = (TextView) mView.findViewById(R.id.mine_fansnum);
        mineFans = (LinearLayout) mView.findViewById(R.id.relayFans);

        mine_friendnum = (TextView) mView.findViewById(R.id.mine_friendnum);
        minefriends = (LinearLayout) mView.findViewById(R.id.relayFriend);

        mineRelay_base = (RelativeLayout) mView.findViewById(R.id.mineRelay_base);
        mineRelay_order = (RelativeLayout) mView.findViewById(R.id.mineRelay_order);
        mineRelay_address = (RelativeLayout) mView.findViewById(R.id.mineRelay_address);
        mineRelay_collect = (RelativeLayout) mView.findViewById(R.id.mineRelay_collect);
        mineRelay_post = (RelativeLayout) mView.findViewById(R.id.mineRelay_post);
        mineRelay_about = (RelativeLayout) mView.findViewById(R.id.mineRelay_about);
        mineRelay_help = (RelativeLayout) mView.findViewById(R.id.mineRelay_help);
        mineRelay_carts = (RelativeLayout) mView.findViewById(R.id.mineRelay_cart);
        mineRelay_Invitation = (RelativeLayout) mView.findViewById(R.id.rl_myInvitation);
        releyFeedback = (RelativeLayout) mView.findViewById(R.id.mineFeedbkrelay);
        releyFeedback.setOnClickListener(this);

        initData();

    }

    private void initData() {

        // Preferences are created lazily here if no other screen has set them. onResume reads them
        // without a null check and depends on this running first, which holds because onCreateView
        // precedes onResume.
        if (null == Entity.sSharedPreferences){
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info",Context.MODE_PRIVATE);
        }

        mOkhttpManagers = OkhttpManagers.getInstance();

        mine_setting.setOnClickListener(this);
        mine_avatar.setOnClickListener(this);
        minescore.setOnClickListener(this);
        minefocus.setOnClickListener(this);
        mineFans.setOnClickListener(this);
        minefriends.setOnClickListener(this);

        mineRelay_base.setOnClickListener(this);
        mineRelay_order.setOnClickListener(this);
        mineRelay_address.setOnClickListener(this);
        mineRelay_collect.setOnClickListener(this);
        mineRelay_post.setOnClickListener(this);
        mineRelay_about.setOnClickListener(this);
        mineRelay_help.setOnClickListener(this);
        mineRelay_carts.setOnClickListener(this);
        mineRelay_Invitation.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by all branches. Only the branches that call setClass start it;
        // settings builds its own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.mine_setting://设置
                // Request code 1 is the one onActivityResult checks for the settings screen's
                // result.
                startActivityForResult(new Intent(getContext(),SettingActivity.class),1);
                break;

            case R.id.mine_avatar://头像

                // The viewer only opens once a reply has supplied an avatar URL; see images_url.
                if (!TextUtils.isEmpty(images_url[0])){
                    intent.setClass(getActivity(), ImageFragmentActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("position",0);
                    // The whole one-element array is passed with position 0, so the viewer shows
                    // that single avatar.
                    bundle1.putSerializable("imagesorce",images_url);
                    bundle1.putInt("types",0);
                    intent.putExtra("bundle",bundle1);
                    startActivity(intent);
                }

                break;

            case R.id.relayScore://积分页面
                intent.setClass(getActivity(), ScoreActivity.class);
                startActivity(intent);
                break;

            case R.id.relayFocus://关注页面
                intent.setClass(getActivity(), MyFocusActivity.class);
                startActivity(intent);
                break;

            case R.id.relayFans://粉丝页面
                intent.setClass(getActivity(), MyFansActivity.class);
                startActivity(intent);
                break;

            case R.id.relayFriend://好友
                intent.setClass(getActivity(), MyFriendsActivity.class);
                startActivity(intent);
                break;

            case R.id.mineRelay_base://我的基本信息
                intent.setClass(getActivity(), BasicInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.mineRelay_cart:  //购物车
                intent.setClass(getActivity(), GoodsCartsActivity.class);
                startActivity(intent);
                break;

            case R.id.mineRelay_order://我的订单
                intent.setClass(getActivity(), MyOrderActivity.class);
                startActivity(intent);
                break;

            case R.id.mineRelay_address://我的地址
                intent.setClass(getActivity(), ShopAddressActivity.class);
                startActivity(intent);
                break;

            case R.id.mineRelay_collect://我的收藏
                intent.setClass(getActivity(), MyCollectActivity.class);
                startActivity(intent);
                break;

            case R.id.mineRelay_post://我的帖子
                intent.setClass(getActivity(), PersonalCenterActivity.class);
                Bundle bundle = new Bundle();
                // Identity values come from preferences, so the avatar and nickname are the ones
                // the latest successful reply saved in mRunnable. Before that they are whatever
                // was stored earlier, or empty strings.
                bundle.putString("userId",Entity.sSharedPreferences.getString("userId",""));
                bundle.putString("avatar",Entity.sSharedPreferences.getString("avatar",""));
                bundle.putString("name",Entity.sSharedPreferences.getString("nickname",""));
                bundle.putInt("isAttention",0);
                intent.putExtra("bundle",bundle);
                startActivity(intent);
                break;

            case R.id.mineFeedbkrelay: //意见反馈
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_myInvitation: //邀请
                intent.setClass(getActivity(), MyInvitationActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_Blacklist: //黑名单
                intent.setClass(getActivity(), BlackListActivity.class);
                startActivity(intent);
                break;

            case R.id.mineRelay_about: //关于我们
                intent.setClass(getActivity(), AboutActivity.class);
                Bundle bundl = new Bundle();
                bundl.putString("title","关于我们");
                // The page URL is the server base URL plus a fixed path, passed along with a title
                // for the web screen to show.
                bundl.putString("urls",Entity.MAIN_URLS + "index.php/Wechat/Evalutate/about.html");
                intent.putExtra("bundle",bundl);
                startActivity(intent);
                break;

            case R.id.mineRelay_help://帮助中心
                intent.setClass(getActivity(), HelpActivity.class);
                Bundle bund = new Bundle();
                bund.putString("title","帮助中心");
                bund.putString("urls",Entity.MAIN_URLS + "index.php/Wechat/Evalutate/helpapp.html");
                intent.putExtra("bundle",bund);
                startActivity(intent);
                break;

            default:

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the network flag off no request is sent, and the counters keep whatever values they
        // last showed.
        if (Entity.isNetworkConnect) {
            getPersonrelateInfo();
        }
        // The nickname is refreshed only for a logged-in user. A missing or empty nickname clears
        // the label instead of leaving an older name in it.
        if (Entity.sSharedPreferences.getBoolean("isLogin",false)){
            String names = Entity.sSharedPreferences.getString("nickname","");
            if (!TextUtils.isEmpty(names)){
                mine_names.setText(names);
            }else {
                mine_names.setText("");
            }
        }

    }

    /**
     * Volatile because the OkHttp callback thread writes it and the handler thread reads it in
     * mRunnable. Null means no reply is ready yet.
     */
    volatile RespMineInfo mRespMineInfo = null;
    /**
     * Counts requests. It is read and written only under the fragment's monitor, so a late reply
     * from an older request can be recognised and dropped.
     */
    private int mReqSeq = 0;

    //获取个人积分，粉丝数，被关注数及头像
    public void getPersonrelateInfo() {
        final int seq;
        // Bumping the counter and clearing the old reply together means the poller cannot pick up
        // a reply from an earlier call. For example, if a second resume makes seq 2 while request
        // 1 is still in flight, reply 1 sees mReqSeq 2 and is discarded.
        synchronized (this) {
            seq = ++mReqSeq;
            mRespMineInfo = null;
        }
        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        userinfoBean.setUserId(Entity.sSharedPreferences.getString("userId",""));
        userinfoBean.setCode(Code.CODE_1041);
        String jsons = JSON.toJSONString(userinfoBean);
        // postAsyn returns at once. Both callbacks run off the UI thread, so they touch no views.
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure nothing is stored, so mRespMineInfo stays null and the poller keeps
                // rescheduling itself until a later request's reply arrives or onDestroy removes
                // it.
                Log.e("onFailure", "--------------" + e.getMessage());

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "------------" + ss);
                // Parsing happens outside the lock. Only the check and the store below need to be
                // atomic against a new request bumping mReqSeq.
                RespMineInfo info = JSON.parseObject(ss, RespMineInfo.class);
                synchronized (MineFragment.this) {
                    if (seq == mReqSeq) {
                        mRespMineInfo = info;
                    }
                }

            }
        });
        // Starts polling 200 ms after sending. If getPersonrelateInfo runs again before a reply
        // arrives, more than one copy can be queued, and the removeCallbacks in the runnable drops
        // the others once a reply is handled.
        mHandler.postDelayed(mRunnable, 200);
    }

    //获取个人积分，粉丝数，被关注数及头像的数据
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Null means no reply for the current request yet, so it checks again in 200 ms.
            if (null != mRespMineInfo) {
                // Views and preferences change only when resCode is 1. Any other code ends polling
                // with the screen left as it was.
                if (mRespMineInfo.getResCode() == 1) {
                    mPersonInfobean = mRespMineInfo.getResList();
                    mine_scores.setText(mPersonInfobean.getScore());
                    mine_fansnum.setText(mPersonInfobean.getFansNum());
                    mine_focusnum.setText(mPersonInfobean.getAttention());
                    mine_friendnum.setText(mPersonInfobean.getFriendNum());
                    mImageLoader.displayImage(mPersonInfobean.getUser_avatar(),mine_avatar,mImageOptions);
                    // An empty avatar URL leaves the previous URL in images_url, so an avatar tap
                    // still opens the last known image.
                    if (!TextUtils.isEmpty(mPersonInfobean.getUser_avatar())){
                        images_url[0] = mPersonInfobean.getUser_avatar();
                    }
                    // Saved avatar and nickname feed the post row in onClick and the nickname
                    // shown in onResume.
                    Entity.sEditor.putString("avatar",mPersonInfobean.getUser_avatar());
                    Entity.sEditor.putString("nickname",mPersonInfobean.getUser_name());
                    Entity.sEditor.commit();
                }
                // Removes any other queued copies of this runnable, so polling stops after one
                // reply has been handled.
                mHandler.removeCallbacks(mRunnable);
            } else {
                // Reschedules itself. It runs until a reply is stored or onDestroy removes it.
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("1234","1--------"+requestCode);
        Log.e("1234","1--------"+resultCode);
        // Only the settings screen started with request code 1 counts. A result code of 2 from it
        // switches the host activity to its home tab, which assumes the host is a MainTabActivity.
        if (requestCode == 1 && resultCode == 2){
            MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
            mainTabActivity.gotoHomeFragment();
        }
    }

    /**
     * Fragment生命周期中关于Handler的正确摧毁方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending polls so the runnable cannot touch this fragment's views after it is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
