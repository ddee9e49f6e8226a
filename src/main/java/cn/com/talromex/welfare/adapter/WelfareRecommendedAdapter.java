/*
 * Binds recommended community posts to rows that show the post's first image and its text, and
 * opens the post's community detail screen on tap. setDatainfo must supply the list before use.
 * Image paths are joined to Entity.MAIN_URLS. Posts whose image list is null or empty get an empty
 * image view. Tap detection keeps press and release positions in adapter fields that every row
 * shares, and the row's touch listener consumes all events.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.welfare.beans.welfare.WelfareRecommendedBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class WelfareRecommendedAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Set only by setDatainfo. getCount and getView read it without a null check.
     */
    private List<WelfareRecommendedBean.ResListBean> mList;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;

    public WelfareRecommendedAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {

        // Both branches give the list size, and the list must be set first.
        return mList.size() == 0 ? 0 : mList.size();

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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_welfare_recommended, null);
            holder = new HelpHolder();
            holder.iv_recommended = (ImageView) convertView.findViewById(R.id.iv_recommended);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_recommended_name);
            holder.ll_recommended = (LinearLayout) convertView.findViewById(R.id.ll_recommended);

            // The holder tag lets recycled rows skip the view lookups, and the else branch relies
            // on every row having been inflated here.
            convertView.setTag(holder);
        } else {
            holder = (HelpHolder) convertView.getTag();
        }
        //提示：先判断数组的长度大于0，否则在第一次进入想得到一条数据的方法就会越界

        if (mList.get(position).getImages() != null && mList.get(position).getImages().size() > 0) {
            // Only the first image of the post is loaded, with its path joined to
            // Entity.MAIN_URLS. If the post has no images, the image view is cleared.
            Glide.with(mContext).load(Entity.MAIN_URLS + mList.get(position).getImages().get(0)).into(holder.iv_recommended);
        } else {
            // Without this, a recycled row would keep showing the image of the post it displayed
            // before.
            Glide.with(mContext).load((String) null).into(holder.iv_recommended);
        }
        // The text shown for each row is the post's content.
        holder.tv_name.setText(mList.get(position).getContent());

        // Replaced on each bind, so the listener always uses this row's current position.
        holder.ll_recommended.setOnTouchListener(new View.OnTouchListener() {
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

                        // A tap means the down and up x values differ by no more than the touch
                        // slop, so a horizontal swipe opens nothing. Y is not compared.
                        if (Math.abs(mPosX - mCurPosX) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, CommunityDetailActivtiy.class);
                            Bundle bundle = new Bundle();
                            //postid 帖子id
                            bundle.putString("postid", mList.get(position).getId());
                            // The author's id is sent with the post id, and both travel inside a
                            // nested Bundle under "bundle".
                            bundle.putString("uid", mList.get(position).getUser_id());
                            intent.putExtra("bundle", bundle);
                            mContext.startActivity(intent);
                        }
                        break;
                }
                // Returning true keeps every event on ll_recommended, so the slop check above
                // alone decides whether the row reacts.
                return true;
            }
        });

        return convertView;
    }

    private class HelpHolder {
        private ImageView iv_recommended;
        private TextView tv_name;
        private LinearLayout ll_recommended;
    }


    public void setDatainfo(List<WelfareRecommendedBean.ResListBean> reslist) {
        this.mList = reslist;
    }
}
