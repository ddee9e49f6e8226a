/*
 * Shows a list of posts as RecyclerView rows and handles taps on each row's praise icon. Binding
 * fills in the image, the video with its thumbnail, the text, the avatar, the name and the praise
 * icon. A praise tap sends a like request through the OkHttp manager and starts mRunnable polling
 * every 200 ms on mHandler. The response callback hands the parsed answer and that row's values to
 * mHandler, where mRunnable flips the item's praise flag and icon or shows the server message. A
 * tap elsewhere on the row opens the post detail screen.
 */
package cn.com.talromex.welfare.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.welfare.beans.welfare.WelfareRefinedBean;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail  : 精选适配器
 */
public class WelfareRefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used to inflate rows, load images, start the detail screen and show toasts.
     */
    private Context mContext;
    /**
     * getItemCount and binding read this list without a null check, so setDatainfo must run before
     * the RecyclerView first lays out.
     */
    private List<WelfareRefinedBean.ResListBean> mList;
    private OkhttpManagers mOkhttpManagers;
    /**
     * Praise flag of the tapped item as it was at tap time, with 0 meaning not yet praised;
     * mRunnable toggles it on success.
     */
    private int iszan = 0;
    ImageView mImageView;
    /**
     * Read once when the adapter is built and sent with every like request.
     */
    private String userId;
    /**
     * posit, layout and mImageView describe the like request being handled. Each answer restores
     * the values of its own request before it is handled.
     */
    private int posit;
    private LinearLayout layout;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public WelfareRefinedAdapter(Context context, OkhttpManagers okmanger) {
        mContext = context;
        userId = Entity.sSharedPreferences.getString("userId", "");
        this.mOkhttpManagers = okmanger;
    }

    /**
     * 接收数据
     *
     * @param mList
     */
    public void setDatainfo(ArrayList<WelfareRefinedBean.ResListBean> mList) {
        // Keeps a reference to the caller's list and does not notify the RecyclerView; praise
        // updates later write into these same item objects.
        this.mList = mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_welfare_refined, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            // Visibility is set in both branches because holders are recycled and could still show
            // the previous item's image; only the first image is shown, prefixed with MAIN_URLS.
            if (mList.get(position).getImages()!=null) {
                ((MyViewHolder) holder).iv_refined_phone.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(Entity.MAIN_URLS+mList.get(position).getImages().get(0)).into(((MyViewHolder) holder).iv_refined_phone);
            }else{
                ((MyViewHolder) holder).iv_refined_phone.setVisibility(View.GONE);
            }

            // The video and thumbnail URLs are used as given, with no MAIN_URLS prefix.
            if (!TextUtils.isEmpty(mList.get(position).getVideo())){
                ((MyViewHolder) holder).jc_refined_video.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).jc_refined_video.setUp(mList.get(position).getVideo(),"");
                Glide.with(mContext).load(mList.get(position).getVideo_img()).into(((MyViewHolder) holder).jc_refined_video.ivThumb);
            }else{
                ((MyViewHolder) holder).jc_refined_video.setVisibility(View.GONE);
            }

            ((MyViewHolder) holder).tv_refined_text.setText(mList.get(position).getContent());
            Glide.with(mContext).load(Entity.MAIN_URLS+mList.get(position).getUser_avatar()).into(((MyViewHolder) holder).civ_refined_head);
            ((MyViewHolder) holder).tv_refined_name.setText(mList.get(position).getUser_name());
            // A type_praise of 1 shows the filled praise icon, and any other value shows the
            // outline icon.
            if (mList.get(position).getType_praise()==1) {
                ((MyViewHolder) holder).iv_refined_zan.setBackgroundResource(R.mipmap.icon_is_zan);
            }else{
                ((MyViewHolder) holder).iv_refined_zan.setBackgroundResource(R.mipmap.icon_zan);
            }
            ((MyViewHolder) holder).iv_refined_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Snapshot of the item's praise flag before the request, which mRunnable later
                    // toggles.
                    iszan = mList.get(position).getType_praise();
                    // With no network flag set, the tap does nothing.
                    if (Entity.isNetworkConnect) {
                        // Passes mRunnable as the polling task; no layout is passed on this path.
                        toZaninfo(mList.get(position).getId(),((MyViewHolder) holder).iv_refined_zan,null,position,mRunnable);
                    }
                }
            });

            ((MyViewHolder) holder).ll_welfare_refined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the post id and the author id inside a Bundle stored
                    // under the key "bundle".
                    Intent intent=new Intent();
                    intent.setClass(mContext, CommunityDetailActivtiy.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("postid",mList.get(position).getId());
                    bundle.putString("uid",mList.get(position).getUser_id());
                    intent.putExtra("bundle",bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_welfare_refined;
        private ImageView iv_refined_phone;
        private JCVideoPlayerStandard jc_refined_video;
        private TextView tv_refined_text;
        private CircleImageView civ_refined_head;
        private TextView tv_refined_name;
        private ImageView iv_refined_zan;

        public MyViewHolder(View view) {
            super(view);
            ll_welfare_refined = (LinearLayout) view.findViewById(R.id.ll_welfare_refined);
            iv_refined_phone = (ImageView) view.findViewById(R.id.iv_refined_phone);
            jc_refined_video = (JCVideoPlayerStandard) view.findViewById(R.id.jc_refined_video);
            tv_refined_text = (TextView) view.findViewById(R.id.tv_refined_text);
            civ_refined_head = (CircleImageView) view.findViewById(R.id.civ_refined_head);
            tv_refined_name = (TextView) view.findViewById(R.id.tv_refined_name);
            iv_refined_zan = (ImageView) view.findViewById(R.id.iv_refined_zan);

        }
    }
    /**
     * 帖子点赞
     */
    private void toZaninfo(String postid, final ImageView iv, LinearLayout ll, final int posi, Runnable runbles) {
        // Captured so that the answer restores the praise flag of its own tap even if another tap
        // has changed iszan since.
        final int tapZan = iszan;
        // Clearing basebean makes the polling runnable wait for this request's answer instead of
        // acting on an earlier one.
        basebean=null;
        mImageView=iv;
        posit=posi;
        layout=ll;
        // Builds the JSON body from the user id and the post id.
        String jsons = ShowViewTool.toLikepost(userId,postid);
        Log.d("jsons", "-------------"+jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure basebean stays null, so polling is stopped on the Handler's thread.
                Log.d("onFailure", "-------------"+e.getMessage());
                stopPolling();
            }
            @Override
            public void onResponse(Response response) throws IOException {
                // OkHttp runs this callback off the main thread. basebean is set on the
                // Handler's thread together with this request's own row values.
                ResponseBasebean parsed = null;
                try {
                    // Reading the body or parsing the JSON can throw; either failure leaves parsed
                    // null, and polling is then stopped.
                    String result = response.body().string();
                    Log.e("onResponse", "-------------"+result);
                    parsed = JSON.parseObject(result, ResponseBasebean.class);
                } catch (Exception e) {
                    Log.d("onResponse", "-------------"+e.getMessage());
                }
                if (parsed == null) {
                    stopPolling();
                    return;
                }
                final ResponseBasebean answer = parsed;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mImageView = iv;
                        posit = posi;
                        iszan = tapZan;
                        basebean = answer;
                        // Runs mRunnable directly with basebean set, so the result shows at once
                        // instead of on the next 200 ms tick.
                        mRunnable.run();
                    }
                });
            }
        });
        // Starts polling 200 ms after sending. If the answer is handled first, mRunnable removes
        // this pending post. For example, with an answer after 80 ms, the queued tick at 200 ms
        // never runs.
        mHandler.postDelayed(runbles, 200);
    }
    /**
     * Bound to the looper of the thread that builds the adapter; every polling step and praise
     * update runs there.
     */
    Handler mHandler = new Handler();
    /**
     * Null means no answer has been handled yet for the current request.
     */
    ResponseBasebean basebean;

    /**
     * Posted so that removeCallbacks runs on the Handler's thread, after any poll already queued
     * there; it drops every pending mRunnable.
     */
    private void stopPolling() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mRunnable);
            }
        });
    }
    // Polls until the like request has answered, then updates the praise state
    Runnable mRunnable = new Runnable() {
        // While basebean is null, this reschedules itself every 200 ms. Once basebean is set, it
        // applies the result once and removes any pending copy of itself.
        @Override
        public void run() {

            if (basebean!=null){
                if (basebean.getResCode()==1){
                    // For example, with iszan 0 at tap time and resCode 1, the item's type_praise
                    // becomes 1 and the icon switches to the filled one; a second successful tap
                    // sets it back to 0.
                    if (iszan==0){
                        iszan=1;
                        mList.get(posit).setType_praise(1);
                        mImageView.setBackgroundResource(R.mipmap.icon_is_zan);
                    }else{
                        iszan=0;
                        mList.get(posit).setType_praise(0);
                        mImageView.setBackgroundResource(R.mipmap.icon_zan);
                    }
                    // Rebinds all rows so every icon matches the stored type_praise values.
                    notifyDataSetChanged();
                }else{
                    // Any resCode other than 1 leaves the praise state unchanged and shows the
                    // server's message.
                    Toast.makeText(mContext,basebean.getResMsg(),Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(mRunnable);
            }else{
                mHandler.postDelayed(mRunnable,200);
            }
        }
    };


    /**
     * 自定义 item 监听接口
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }
}
