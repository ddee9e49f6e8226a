/*
 * Binds trending video posts to rows that hold a video player, and opens the post's community
 * detail screen when the row is tapped. setDatainfo must supply the list before use. Each bind
 * sets the player's video source and loads the thumbnail from the post's video_img value as given,
 * with no URL prefix. Tap detection uses press and release positions stored in adapter fields that
 * all rows share, and the listener consumes every touch event on the row layout.
 */
package cn.com.talromex.welfare.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.com.talromex.R;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.welfare.beans.welfare.WelfareHotBean;

import com.bumptech.glide.Glide;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

public class WelfareHotAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Set only by setDatainfo. getCount and getView read it without a null check.
     */
    private List<WelfareHotBean.ResListBean> mList;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;

    public WelfareHotAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {

        // Both branches give the list size, and the list must be set first.
        return mList.size()==0 ? 0 : mList.size();

    }

    @Override
    public Object getItem(int position) {
        return 12;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HelpHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_welfare_hot, null);
            holder = new HelpHolder();
            holder.jc_Hot = (JCVideoPlayerStandard) convertView.findViewById(R.id.jc_Hot);
            holder.ll_Hot = (LinearLayout) convertView.findViewById(R.id.ll_Hot);

            convertView.setTag(holder);
        } else {
            holder = (HelpHolder) convertView.getTag();
        }

        // Runs on every bind, so a recycled player takes this row's video rather than the one it
        // showed before.
        holder.jc_Hot.setUp(mList.get(position).getVideo(), "");

        // The thumbnail goes into the player's own ivThumb view, so it shows before playback
        // starts.
        Glide.with(mContext).load(mList.get(position).getVideo_img()).into(holder.jc_Hot.ivThumb);
        // Replaced on each bind, so the listener always uses this row's current position.
        holder.ll_Hot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下 即是mPosX,mPosY
                        mPosX = event.getX();
                        mPosY = event.getY();

                        Log.e("测试", "1---------mPosX" + mPosX);
                        Log.e("测试", "1---------mPosY" + mPosY);
                        break;

                    case MotionEvent.ACTION_UP: // 弹起 即是mCurPosX,mCurPosY
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();

                        Log.e("测试", "2---------mCurPosX" + mCurPosX);
                        Log.e("测试", "2---------mCurPosY" + mCurPosY);

                        // Only down and up x values within the touch slop open the post, so a
                        // horizontal swipe does not. Y is not compared.
                        if (Math.abs(mPosX - mCurPosX) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, CommunityDetailActivtiy.class);
                            // The detail screen gets the post id and author id from a nested
                            // Bundle under the "bundle" extra, not from top-level extras.
                            Bundle bundle = new Bundle();
                            bundle.putString("postid", mList.get(position).getId());
                            bundle.putString("uid", mList.get(position).getUser_id());
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                        }
                        break;
                }
                // Returning true takes every touch on ll_Hot, so the tap check above is the only
                // way the row reacts.
                return true;
            }
        });

        return convertView;
    }

    private class HelpHolder {
        private JCVideoPlayerStandard jc_Hot;
        private LinearLayout ll_Hot;
    }


    public void setDatainfo(List<WelfareHotBean.ResListBean> reslist) {
        this.mList = reslist;
    }
}
