/*
 * Binds a list of exchangeable gifts to rows that show an image, a name and a grade, and opens the
 * gift's detail screen when a row is tapped. setDatainfo must supply the list before the adapter
 * is attached, because getCount and getView read it directly. Each getView call reuses the row's
 * holder and loads the image from Entity.MAIN_URLS joined to the gift's image path. It then
 * installs a touch listener on the row layout. The press and release coordinates live in adapter
 * fields, so all rows share one pair, and each release is compared with whichever press came last.
 */
package cn.com.talromex.welfare.adapter;

import android.content.Context;
import android.content.Intent;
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
import cn.com.talromex.welfare.WelfareDetailActivity;
import cn.com.talromex.welfare.beans.welfare.WelfareExchangeBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class WelfareAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Set only through setDatainfo and kept by reference, so changes to the caller's list appear
     * on the next getView.
     */
    private List<WelfareExchangeBean.ResListBean.GiftListBean> mList;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;

    public WelfareAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {

        // Both branches give the list size, and a list that was never set makes this line throw.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_welfare_exchange, null);
            holder = new HelpHolder();
            holder.iv_exchange = (ImageView) convertView.findViewById(R.id.iv_exchange);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_exchange_name);
            holder.ll_Related = (LinearLayout) convertView.findViewById(R.id.ll_Related);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_exchange_money);

            // The tag lets recycled rows skip the findViewById lookups, and the else branch relies
            // on every row having been inflated here.
            convertView.setTag(holder);
        } else {
            holder = (HelpHolder) convertView.getTag();
        }

        Glide.with(mContext).load(Entity.MAIN_URLS + mList.get(position).getImage()).into(holder.iv_exchange);
        holder.tv_name.setText(mList.get(position).getName());
        holder.tv_money.setText(mList.get(position).getGrade());
        // A new listener replaces the old one on every bind, so a recycled row always opens the
        // gift at its current position.
        holder.ll_Related.setOnTouchListener(new View.OnTouchListener() {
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

                        // A touch counts as a tap only when the down and up x values differ by
                        // no more than the touch slop. A swipe opens nothing. Y is logged but
                        // never compared.
                        if (Math.abs(mPosX - mCurPosX) <= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, WelfareDetailActivity.class);
                            // The detail screen receives the gift id under the key "gid".
                            intent.putExtra("gid", mList.get(position).getId());
                            mContext.startActivity(intent);
                        }
                        break;
                }
                // Returning true consumes every event on the row layout, so the row always
                // receives its release and the slop check alone decides whether it reacts.
                return true;
            }
        });
        return convertView;
    }

    private class HelpHolder {
        private ImageView iv_exchange;
        private TextView tv_name;
        private TextView tv_money;
        private LinearLayout ll_Related;
    }


    public void setDatainfo(List<WelfareExchangeBean.ResListBean.GiftListBean> reslist) {
        this.mList = reslist;
    }
}
