/*
 * Backs a list of saved goods, where each row shows the name, price and image with two optional
 * badges and opens the goods detail screen on tap. Its remove button asks for confirmation, then
 * sends a removal request through OkhttpManagers and polls for the reply on mHandler every 200 ms.
 * The network callback stores the parsed reply in mResponseBasebean, and runnableCollect then
 * drops the row or shows the server message. The fields button, mPosition, mResponseBasebean and
 * mRequestSeq are shared between these steps and hold only the latest removal.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.mines.beans.collect.CollectGoodsInfobean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class MyCollectGoodsadapter extends BaseAdapter {
    /**
     * Built without a Looper argument, so it posts to the thread that created the adapter; the
     * poller and the failure cleanup run there.
     */
    private Handler mHandler = new Handler();

    private Context mContext;
    private OkhttpManagers mOkhttpManagers;
    private ArrayList<CollectGoodsInfobean> mBeanArrayList;
    private String userid;
    /**
     * Parsed reply of the latest removal; null means no reply yet, which keeps runnableCollect
     * rescheduling itself.
     */
    ResponseBasebean mResponseBasebean;
    /**
     * Counts removals so that a late failure can tell whether it still belongs to the newest
     * request.
     */
    private int mRequestSeq = 0;
    /**
     * Button of the row being removed; it is unclickable while a reply is awaited so the same row
     * is not sent twice.
     */
    TextView button;
    /**
     * Index removed from mBeanArrayList when the reply's result code is 1; it is the row index
     * captured when the row was bound.
     */
    private int mPosition;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    public MyCollectGoodsadapter(Context context, OkhttpManagers okhttpManagers) {
        this.mContext = context;
        this.mOkhttpManagers = okhttpManagers;

        // Read once at construction; every later request from this adapter uses this value.
        userid = Entity.sSharedPreferences.getString("userId", "");
        mImageLoader = ImageUtils.getImgLoader(mContext);
        mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
    }

    /**
     * Must be called before the list is displayed, since getCount and getView read this list
     * without a null check.
     */
    public void setListdata(ArrayList<CollectGoodsInfobean> mList) {
        this.mBeanArrayList = mList;
    }

    @Override
    public int getCount() {
        // Both branches yield size(), so an empty list reports 0 rows.
        return mBeanArrayList.size() == 0 ? 0 : mBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the bean; item data is read from mBeanArrayList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and looked up only for new rows; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_item_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.collctitemGoodsname.setText(mBeanArrayList.get(position).getName());
        holder.collectitemGoodsprice.setText("￥" + mBeanArrayList.get(position).getPrice());
        // Reset on every bind because a recycled row may still show the timed badge and special
        // price of an earlier item.
        holder.iv_time_list.setVisibility(View.GONE);


        // 置顶
        if (mBeanArrayList.get(position).getIs_top() == 1) {
            holder.iv_coods_list.setVisibility(View.VISIBLE);
        } else {
            holder.iv_coods_list.setVisibility(View.GONE);
        }

        // Both differences start at 0, so an item with an empty create time never enters the timed
        // branch below.
        long j_start = 0;
        long j_end = 0;
        //秒杀
        if (!TextUtils.isEmpty(mBeanArrayList.get(position).getCreate_at_goods())) {
            j_start = TimeStringUtils.changeTimeDifference(mBeanArrayList.get(position).getCreate_at_goods(), System.currentTimeMillis());
            Log.e("开始时间", "---------|||" + j_start);
        }
        // Example: j_start = -5000 and j_end = 3000 with a non-empty update time hide the top
        // badge, show iv_time_list and replace the price with getSpecial_price(); a j_end of 0 or
        // less keeps the normal price.
        if (j_start < 0) {
            j_end = TimeStringUtils.changeTimeDifference(mBeanArrayList.get(position).getUpdata_at_goods(), System.currentTimeMillis());

            if (j_end > 0 && !TextUtils.isEmpty(mBeanArrayList.get(position).getUpdata_at_goods())) {
                Log.e("结束时间", "----------|||" + j_end);
                holder.iv_coods_list.setVisibility(View.GONE);
                holder.iv_time_list.setVisibility(View.VISIBLE);
                holder.collectitemGoodsprice.setText("￥" + mBeanArrayList.get(position).getSpecial_price());
            }
        }
        mImageLoader.displayImage(mBeanArrayList.get(position).getImage(), holder.collectitemGoodsimage, mImageOptions);
        // The row and the image both open the detail screen, passing the object id as "goodId"
        // inside a Bundle stored under "bundle".
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, GoodsDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("goodId", mBeanArrayList.get(position).getObject_id());
                mIntent.putExtra("bundle", mBundle);
                mContext.startActivity(mIntent);
            }
        });
        holder.collectitemGoodsimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, GoodsDetailActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("goodId", mBeanArrayList.get(position).getObject_id());
                mIntent.putExtra("bundle", mBundle);
                mContext.startActivity(mIntent);
            }
        });
        // Final copy so the listener reaches the button of the row bound here, not a later
        // binding's holder.
        final ViewHolder holderRef = holder;
        holder.collectitemGoodsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position, mBeanArrayList.get(position).getObject_id(), holderRef.collectitemGoodsbtn);
            }
        });
        return convertView;
    }

    private void toCollectgoods(int position, String gid, TextView collectitemGoodsbtn) {
        // Overwrites the button and position of any earlier pending removal, so only the latest
        // one is tracked.
        this.button = collectitemGoodsbtn;
        mPosition = position;
        button.setClickable(false);
        // drop the previous answer so the poller waits for this request's response
        mResponseBasebean = null;
        // Captured after the increment, so this callback can compare it with the newest value
        // later.
        final int seq = ++mRequestSeq;
        String jsons = ShowViewTool.getCollectInfo(2, userid, gid);
        Log.e("jsons", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                button.setClickable(true);
                Log.e("onFailure", "------------" + e.getMessage());
                // No reply will arrive, so stop the poll on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer removal still waits for its reply on the same poll.
                        if (seq == mRequestSeq) {
                            mHandler.removeCallbacks(runnableCollect);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The callback only parses and stores the reply; the poller on mHandler changes
                // the list and the views.
                String arrays = response.body().string();
                Log.e("onResponse", "------------" + arrays);
                mResponseBasebean = JSON.parseObject(arrays, ResponseBasebean.class);
            }
        });
        // First check after 200 ms; runnableCollect then keeps rescheduling itself until a reply
        // is stored.
        mHandler.postDelayed(runnableCollect, 200);
    }

    Runnable runnableCollect = new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean != null) {
                button.setClickable(true);
                if (mResponseBasebean.getResCode() == 1) {
                    // Removing by index shifts later items up one, and notifyDataSetChanged
                    // redraws the rows from the shortened list.
                    mBeanArrayList.remove(mPosition);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Clears any queued run of this poller once the reply is handled.
                mHandler.removeCallbacks(runnableCollect);
            } else {
                // No reply yet, so check again in 200 ms; a failure for the newest request removes
                // this queued run.
                mHandler.postDelayed(runnableCollect, 200);
            }
        }
    };

    private void showDialog(int position, final String string, final TextView collectitemGoodsbtn) {
        new MyDialogView.Builder(mContext)
                .setTitle("提示")
                .setMessage("你确定要取消收藏该商品吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a connection the dialog just closes and nothing is sent.
                        if (Entity.isNetworkConnect)
                            toCollectgoods(position, string, collectitemGoodsbtn);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Caches the row's child views so each bind skips findViewById; it is created once per
     * inflated row.
     */
    private static class ViewHolder {
        public View rootView;
        public ImageView collectitemGoodsimage;
        private ImageView iv_coods_list;//置顶
        public ImageView iv_time_list;//秒杀
        public TextView collectitemGoodsbtn;
        public TextView collctitemGoodsname;
        public TextView collectitemGoodsprice;
        private LinearLayout layout;


        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.collectitemGoodsimage = (ImageView) rootView.findViewById(R.id.collectitemGoodsimage);
            this.collectitemGoodsbtn = (TextView) rootView.findViewById(R.id.collectitemGoodsbtn);
            this.collctitemGoodsname = (TextView) rootView.findViewById(R.id.collctitemGoodsname);
            this.collectitemGoodsprice = (TextView) rootView.findViewById(R.id.collectitemGoodsprice);
            this.iv_coods_list = (ImageView) rootView.findViewById(R.id.iv_coods_list);
            this.iv_time_list = (ImageView) rootView.findViewById(R.id.iv_time_list);
            this.layout = (LinearLayout) rootView.findViewById(R.id.collectitemGoodslayout);
        }
    }
}
