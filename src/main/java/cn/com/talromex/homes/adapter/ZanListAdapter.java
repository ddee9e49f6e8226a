/*
 * Lists the users who liked a post. Each row shows an avatar, a name, a signature and a
 * follow/unfollow button, which is hidden on the current user's own row. A click sends an
 * asynchronous follow request through OkhttpManagers and stores the clicked row's views and bean
 * in shared fields, while the response callback only parses the reply into basebean. runnableFocus
 * polls every 200 ms on handleRun's thread until basebean is set. It then flips the bean's
 * type_attention, redraws the button, records the new state in CommunityDetailActivtiy.iffocuse
 * and passes it through changeHandle to HomeFragment.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.homes.HomeFragment;
import cn.com.talromex.homes.bean.ZanUserinfoBean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 点赞
 */
public class ZanListAdapter extends BaseAdapter {
    private Context mContext;
    private String user_id;
    private OkhttpManagers mOkhttpManagers;
    private LayoutInflater mLayoutInflater;
    private ArrayList<ZanUserinfoBean>   mArrayList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    /**
     * uid is the current user. It is compared with each row's user id and sent as the follower in
     * requests, so it must not be null.
     */
    public ZanListAdapter(Context mContext, String uid,  OkhttpManagers okhttpManagers) {
        this.mContext = mContext;
        this.user_id = uid;
        this.mOkhttpManagers = okhttpManagers;
        this.mImageLoader = ImageUtils.getImgLoader(mContext);
        this.mImageOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    public void setDatalist(ArrayList<ZanUserinfoBean> list){
        mArrayList=list;
    }
    /**
     * 更新数据源
     */
    public void update() {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public int getCount() {
        // Requires setDatalist to have been called with a non-null list.
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the bean itself, while getItemId returns the position.
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_person_item, null);
            holder = new ViewHolder(convertView);
            // This default text is written when a row is first inflated. On bind, both the
            // followed and the unfollowed case write their own text.
            holder.listitemButton.setText("关注");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.listitemName.setText(mArrayList.get(position).getUser_name());
        //个人签名
        if(!TextUtils.isEmpty(mArrayList.get(position).getUser_signature()))
            holder.listitemSigns.setText( mArrayList.get(position).getUser_signature());
        else
            holder.listitemSigns.setText( "还没有信息耶" );
        // Uses the display options built from the default user icon in the constructor.
        mImageLoader.displayImage(mArrayList.get(position).getAvatar(), holder.listPersonitemavatar, mImageOptions);
        // The button area is shown only for other users and hidden on the current user's own row.
        if(!user_id.equals(mArrayList.get(position).getUser_id())){
            // A type_attention of 1 means the user is already followed, so the button offers "取消".
            if(mArrayList.get(position).getType_attention()==1)
            {
                holder.listitemLayout.setVisibility(View.VISIBLE);
                holder.listitemButton.setText("取消");
                holder.listitemButton.setTextColor(Color.WHITE);
                holder.listitemLayout.setBackgroundResource( R.drawable.button_background );
                holder.mImageView.setBackgroundResource( R.mipmap.icon_to_focus_on );
            }
            else{
                holder.listitemLayout.setVisibility(View.VISIBLE);
                ShowViewTool.changeFocus(1,"关注",holder.listitemButton,holder.mImageView,holder.listitemLayout);
            }
        }
        else
            holder.listitemLayout.setVisibility(View.GONE);
        // A new listener is set on every bind, so a recycled row always acts on its current
        // position.
        holder.listitemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 请求返回前禁止重复点击
                if (requesting) return;
                // Stays disabled until the poller or the failure callback turns it back on.
                holder.listitemLayout.setClickable( false );
                toFocusthis( position,holder.listitemButton ,holder.mImageView,holder.listitemLayout);
            }
        });
        return convertView;
    }
    /**
     * These fields describe one pending follow request: the parsed response, the clicked row's
     * views and its bean. A click while a request is pending is ignored, so they belong to one
     * request.
     */
    int focus=0;
    ResponseBasebean basebean;
    TextView textv;
    ImageView imagev;
    private ZanUserinfoBean mZanUserinfoBean;
    LinearLayout linear;
    private boolean requesting;
    Handler handleRun=new Handler();
    // 每 200ms 轮询一次关注请求的结果
    Runnable runnableFocus=new Runnable() {
        @Override
        public void run() {
            // basebean is assigned by the network callback. This runnable reads it on the
            // handler's thread, where the views can be changed. Polling ends when a response is
            // parsed, the request fails or clearinfos is called.
            if (basebean!=null){
                requesting=false;
                linear.setClickable(true);
                // Code 1 is success. Any other code shows the server's message and leaves the
                // follow state unchanged.
                if(basebean.getResCode()==1){
                    Message message=new Message();
                    // The new state is the opposite of the bean's current one: 0 becomes 1
                    // (followed, sent as what 1), and 1 becomes 0 (sent as what 0).
                    if(mZanUserinfoBean.getType_attention()==0){
                        CommunityDetailActivtiy.iffocuse=1;
                        message.what=1;
                        mZanUserinfoBean.setType_attention( 1 );
                        ShowViewTool.changeFocus(0,"取消",textv,imagev,linear);
                    }
                    else{
                        CommunityDetailActivtiy.iffocuse=0;
                        message.what=0;
                        mZanUserinfoBean.setType_attention( 0 );
                        ShowViewTool.changeFocus(1,"关注",textv,imagev,linear);
                    }
                    // Passes the new state on so HomeFragment can update its own follow data for
                    // this user.
                    changeHandle.sendMessage(message);
                    notifyDataSetChanged();
                }
                else
                    Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
                // Removes any queued copy so polling stops here.
                handleRun.removeCallbacks(runnableFocus);
            }
            else
                handleRun.postDelayed(runnableFocus,200);
        }
    };
    Handler changeHandle=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries the new state, 1 for followed and 0 for not followed. The user id
            // is read from the shared bean field.
            HomeFragment.changeHomeAttentinfo(msg.what,"",mZanUserinfoBean.getUser_id());
        }
    };
    private void toFocusthis(final int position, TextView textView, ImageView imageView, final LinearLayout linearLayout) {
        // Cleared so the poller waits for this request's reply rather than acting on an earlier
        // one.
        basebean=null;
        requesting=true;
        textv=textView;
        imagev=imageView;
        linear=linearLayout;
        // The bean is taken by position at click time, and the poller later changes this same
        // object.
        mZanUserinfoBean=mArrayList.get( position);
        // 点击关注

        String jsons = ShowViewTool.toFocusbean( user_id,mZanUserinfoBean.getUser_id());
        Log.d("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                // Posted to handleRun so the views and the Toast are touched on the handler's
                // thread, as the poller does.
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops polling, since no reply will set basebean.
                        handleRun.removeCallbacks(runnableFocus);
                        requesting=false;
                        linear.setClickable(true);
                        Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse( Response response) throws IOException {
                // The body can be read only once, so it is kept in res for both the log and the
                // parse.
                String res = response.body().string();
                Log.e("onResponse", "-------------" + res);
                // Setting this field is what the poller waits for. No views are touched here.
                basebean= JSON.parseObject(res, ResponseBasebean.class);
            }

        });
        // The first check runs 200 ms after sending, and the poller reschedules itself until a
        // reply arrives.
        handleRun.postDelayed(runnableFocus,200);

    }
    /**
     * Stops polling and clears requesting so that a later click can send a new request.
     */
    public void clearinfos() {
        handleRun.removeCallbacks(runnableFocus);
        requesting=false;
    }
    public static class ViewHolder {
        public View rootView;
        public CircleImageView listPersonitemavatar;
        public TextView listitemName;
        public TextView listitemSigns;
        public TextView listitemButton;
        private ImageView mImageView;
        public LinearLayout listitemLayout;

        /**
         * Looks up the row's views once per inflated row, and getView stores the holder as the
         * view's tag.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.listPersonitemavatar = (CircleImageView) rootView.findViewById(R.id.listPersonitemavatar);
            this.listitemName = (TextView) rootView.findViewById(R.id.listitemName);
            this.listitemSigns = (TextView) rootView.findViewById(R.id.listitemSigns);
            this.listitemButton = (TextView) rootView.findViewById(R.id.listitemButton);
            this.listitemLayout = (LinearLayout) rootView.findViewById(R.id.listitemLayout);
            this.mImageView = (ImageView) rootView.findViewById( R.id.listitemImage );
        }
    }

    /**
     * Bound to the looper of the thread that creates the adapter. update's what of 1 refreshes the
     * list, and any other code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
