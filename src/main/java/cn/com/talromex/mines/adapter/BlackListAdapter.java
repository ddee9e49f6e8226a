/*
 * Shows the blacklist as rows with avatar, name and signature, and lets the logged-in user remove
 * the entries they own after confirming in a dialog. A confirmed removal goes through deleteInfo,
 * which posts a JSON request asynchronously. The network callback only stores the parsed reply in
 * mPullBlackBean. The pullBlacak runnable polls that field every 200 ms on mHandler and, on a
 * success code, drops the row at posit and refreshes. mPullBlackBean, posit and mRequestSeq are
 * shared between the callback and the poll, so only the latest removal's position is remembered.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.homes.bean.PullBlackBean;
import cn.com.talromex.homes.bean.ResPullBlackBean;
import cn.com.talromex.mines.beans.blackListBean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */
public class BlackListAdapter extends BaseAdapter {
    private Context mContext;
    private String userId;
    OkhttpManagers mOkhttpManagers;
    /**
     * Starts as an empty list so getCount works before setDatalist. setDatalist replaces it with
     * the caller's list by reference, and successful removals delete from that same list.
     */
    private List<blackListBean.ResListBean> mList = new ArrayList<>();
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    /**
     * Created with the no-argument constructor, so it runs posted work on the looper of the thread
     * that built the adapter. The poll and the failure cleanup both run there.
     */
    private Handler mHandler = new Handler();
    /**
     * Id of the logged-in user, read from shared preferences under "userId". It decides which rows
     * show the delete button and is sent as the request's user id.
     */
    private String log_id;
    /**
     * Row index of the removal in flight. deleteInfo sets it and the poll reads it when the reply
     * arrives.
     */
    private int posit;
    /**
     * Null means no reply yet. deleteInfo clears it before each request, and onResponse fills it
     * from the callback thread.
     */
    PullBlackBean mPullBlackBean = null;
    /**
     * Incremented for each removal, so a late failure can tell whether it belongs to the latest
     * request.
     */
    private int mRequestSeq = 0;
    /**
     * Reschedules itself every 200 ms until a reply is stored. With resCode 1 it removes the row
     * at posit: removing index 2 from a five-row list leaves four rows, with the later ones
     * shifted up. Any other code leaves the list unchanged.
     */
    Runnable pullBlacak = new Runnable() {
        @Override
        public void run() {
            if (mPullBlackBean != null) {
                if (mPullBlackBean.getResCode() == 1) {
                    Message message = new Message();

                    if (mList.size() + 1 > 0) {
                        message.what = 0;
                        message.obj = mList.get(posit).getId();
                        mList.remove(posit);
                    }
                    notifyDataSetChanged();
                }
                // This branch reposts nothing. Removing callbacks also cancels a second polling
                // chain if deleteInfo was called again while one was running.
                mHandler.removeCallbacks(pullBlacak);
            } else {
                mHandler.postDelayed(pullBlacak, 200);
            }
        }
    };

    public BlackListAdapter(Context context, OkhttpManagers managers, String uid) {
        mContext = context;
        mOkhttpManagers = managers;
        userId = uid;
        log_id = Entity.sSharedPreferences.getString("userId", "");
        options = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        mImageLoader = ImageUtils.getImgLoader(mContext);
    }

    //获得解析数据
    public void setDatalist(List<blackListBean.ResListBean> array) {
        mList = array;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HelpHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_list, null);
            holder = new HelpHolder();
            holder.civ_black_head = (CircleImageView) convertView.findViewById(R.id.civ_black_head);
            holder.tv_black_name = (TextView) convertView.findViewById(R.id.tv_black_name);
            holder.tv_black_remarks = (TextView) convertView.findViewById(R.id.tv_black_remarks);
            holder.tv_black_delete = (TextView) convertView.findViewById(R.id.tv_black_delete);
            convertView.setTag(holder);
        } else {
            holder = (HelpHolder) convertView.getTag();
        }
        // The avatar path from the bean is appended to Entity.MAIN_URLS to form the image URL.
        mImageLoader.displayImage(Entity.MAIN_URLS + mList.get(position).getAvatar(), holder.civ_black_head, options);
        holder.tv_black_name.setText(mList.get(position).getName());
        holder.tv_black_remarks.setText(mList.get(position).getSignature());

        //移除黑名单
        if (mList.get(position).getUser_id().equals(log_id)) {
            holder.tv_black_delete.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind, so it captures this bind's position and reads
            // the people id at click time.
            holder.tv_black_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pid = mList.get(position).getPeople_id();
                    showDeleteDialog(pid, position);
                }
            });
        } else {
            holder.tv_black_delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's four views in the convert view's tag.
     */
    private class HelpHolder {
        private CircleImageView civ_black_head;
        private TextView tv_black_name;
        private TextView tv_black_remarks;
        private TextView tv_black_delete;
    }

    //弹出对话框,移除
    private void showDeleteDialog(final String pid, final int position) {
        MyDialogView.Builder builder = new MyDialogView.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("你确定要移除黑名单吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteInfo(pid, position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a request with Code.CODE_1116, the blocked person's id and the logged-in id,
     * serialises it with fastjson and posts it. Polling starts 200 ms later however fast the reply
     * comes, so a reply arriving at 450 ms is picked up on the third check, at 600 ms.
     */
    private void deleteInfo(String pid, int position) {
        // Cleared before posting so the poll cannot act on a previous removal's reply.
        mPullBlackBean = null;
        final int seq = ++mRequestSeq;
        posit = position;
        ResPullBlackBean pullblacakbean = new ResPullBlackBean();
        pullblacakbean.setCode(Code.CODE_1116);
        pullblacakbean.setPeopleId(pid);
        pullblacakbean.setUserId(log_id);
        String jsons = JSON.toJSONString(pullblacakbean);
        Log.d("jsons", "---------------" + jsons);

        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "---------------" + e.getMessage());
                // Failure is handed to mHandler so the poll is cancelled on the thread that runs
                // it. Without this, mPullBlackBean stays null and pullBlacak keeps rescheduling
                // every 200 ms. For example, if removal 1 fails after removal 2 has started, seq 1
                // differs from mRequestSeq 2 and polling continues.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer removal still waits for its reply on the same poll.
                        if (seq == mRequestSeq) {
                            mHandler.removeCallbacks(pullBlacak);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on OkHttp's callback thread. It reads the whole body, stores the parsed
                // reply and leaves the list change to the poll on mHandler.
                String ss = response.body().string();
                Log.i("onResponse", "---------------" + ss);
                mPullBlackBean = JSON.parseObject(ss, PullBlackBean.class);
            }
        });
        mHandler.postDelayed(pullBlacak, 200);
    }
}
