/*
 * Backs a list of saved shops, where each row shows a logo and name and opens the shop info screen
 * on tap. Its remove button asks for confirmation and then sends a removal request. It uses the
 * same flow as the goods list: OkhttpManagers stores the parsed reply in mResponseBasebean, and
 * runnableCollect polls for it every 200 ms on mHandler before dropping the row or showing the
 * server message. The shared fields button, mPosition, mResponseBasebean and mRequestSeq describe
 * only the latest removal.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.goods.ShopInfoActivity;
import cn.com.talromex.mines.beans.collect.CollectShopinfoBean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class MyCollectShopadapter extends BaseAdapter {
    /**
     * Bound to the thread that creates the adapter; polling and the failure cleanup both run
     * there.
     */
    private Handler mHandler = new Handler();

    private Context mContext;
    private OkhttpManagers mOkhttpManagers;
    private ArrayList<CollectShopinfoBean> mBeanArrayList;
    private String u_id;
    /**
     * Null until the current removal's reply is parsed; the poller waits while it is null.
     */
    ResponseBasebean mResponseBasebean;
    /**
     * Raised for each removal so a failure can check whether a newer request has started since.
     */
    private int mRequestSeq = 0;
    Button button;
    /**
     * Row index removed when the reply's result code is 1.
     */
    private int mPosition;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    /**
     * Never assigned or read here.
     */
    private CollectShopinfoBean mCollectShopinfoBean;

    public MyCollectShopadapter(Context context, OkhttpManagers okhttpManagers) {
        this.mOkhttpManagers = okhttpManagers;
        this.mContext = context;

        // Read once; all removals from this adapter send this id.
        u_id = Entity.sSharedPreferences.getString("userId", "");
        mImageLoader = ImageUtils.getImgLoader(context);
        mImageOptions = ImageUtils.getDisplayOptions(R.color.white);
    }

    /**
     * Must run before display, since getCount and getView read the list directly.
     */
    public void setListdataInfo(ArrayList<CollectShopinfoBean> mList) {

        this.mBeanArrayList = mList;
    }

    @Override
    public int getCount() {
        // Both branches give size(), so an empty list reports 0 rows.
        return mBeanArrayList.size() == 0 ? 0 : mBeanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated only for new rows; recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mycollect_shop_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.collectitemShopname.setText(mBeanArrayList.get(position).getName());
        mImageLoader.displayImage(mBeanArrayList.get(position).getLogo(),holder.collectitemShoplogo,mImageOptions);
        // Final copy so the listener reaches this row's button.
        final ViewHolder holderRef = holder;
        holder.collectitemShopbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position, mBeanArrayList.get(position).getObject_id(), holderRef.collectitemShopbtn);
            }
        });
        // Passes the id, name, logo, grade and number as strings in a Bundle under the "bundle"
        // extra, so the next screen can show them before loading more.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, ShopInfoActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("shopId",mBeanArrayList.get(position).getObject_id());
                mBundle.putString("shopName",mBeanArrayList.get(position).getName());
                mBundle.putString("shopLogo",mBeanArrayList.get(position).getLogo());
                mBundle.putString("shopGrade",mBeanArrayList.get(position).getGrade());
                mBundle.putString("shopNumb",mBeanArrayList.get(position).getNumber());
                mIntent.putExtra("bundle",mBundle);
                mContext.startActivity(mIntent);
            }
        });
        return convertView;
    }

    private void toCollectshop(int position, String sid, Button collectitemShopbtn) {
        // Replaces any earlier pending row's button and position; only the newest removal is
        // tracked.
        this.button = collectitemShopbtn;
        mPosition = position;
        button.setClickable(false);
        // drop the previous answer so the poller waits for this request's response
        mResponseBasebean = null;
        // Captured after the increment for the comparison made when the request fails.
        final int seq = ++mRequestSeq;
        // Request body built from the constant 1, the user id and the shop id.
        String jsons = ShowViewTool.getCollectInfo(1, u_id, sid);
        Log.e("jsons", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Re-enabling and stopping the poll are posted to mHandler so they run on the
                // adapter's thread, not the network callback's.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // No reply will come, so stop polling for one, unless a newer removal
                        // still waits for its reply.
                        if (seq == mRequestSeq) {
                            mHandler.removeCallbacks(runnableCollect);
                        }
                        button.setClickable(true);
                    }
                });
                Log.e("onFailure", "------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String arrays = response.body().string();
                Log.e("onResponse", "------------" + arrays);
                // Storing the reply is the signal the poller waits for; list changes happen only
                // in runnableCollect.
                mResponseBasebean = JSON.parseObject(arrays, ResponseBasebean.class);
            }
        });
        // First check after 200 ms; later checks are scheduled by runnableCollect itself.
        mHandler.postDelayed(runnableCollect, 200);
    }

    Runnable runnableCollect = new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean != null) {
                button.setClickable(true);
                if (mResponseBasebean.getResCode() == 1) {
                    // Removing by index shifts later shops up one, and the redraw shows the
                    // shortened list.
                    mBeanArrayList.remove(mPosition);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Drops any queued run once the reply is handled.
                mHandler.removeCallbacks(runnableCollect);
            } else {
                // Keeps polling every 200 ms until a reply is stored or the failure path removes
                // this run.
                mHandler.postDelayed(runnableCollect, 200);
            }
        }
    };

    private void showDialog(int position, final String string, final Button collectitemShopbtn) {
        new MyDialogView.Builder(mContext)
                .setTitle("提示")
                .setMessage("你确定要取消收藏该商店吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Offline, the dialog only closes and no request is made.
                        if (Entity.isNetworkConnect)
                            toCollectshop(position, string, collectitemShopbtn);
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
     * Holds the row's child views, looked up once per inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView collectitemShoplogo;
        public TextView collectitemShopname;
        public Button collectitemShopbtn;
        private LinearLayout mLinearLayout;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.collectitemShoplogo = (CircleImageView) rootView.findViewById(R.id.collectitemShoplogo);
            this.collectitemShopname = (TextView) rootView.findViewById(R.id.collectitemShopname);
            this.collectitemShopbtn = (Button) rootView.findViewById(R.id.collectitemShopbtn);
            this.mLinearLayout = (LinearLayout) rootView.findViewById(R.id.collectitemShoplayout);
        }
    }
}
