/*
 * Lists fans with avatar, name and signature, plus a follow toggle on every row except the
 * viewer's own, and opens a person's page when the row is tapped. A toggle press calls
 * toFocusthis, which remembers the row's bean and views in fields, posts a request asynchronously
 * and starts runnableFocus. That runnable is a 200 ms poll on handleRun that waits for the
 * callback to store the parsed reply in basebean. On success the poll flips the bean's atten flag,
 * restyles the remembered views and sends a message to changeHandle, which forwards the change to
 * HomeFragment.changeHomeAttentinfo. focusPending allows one toggle request at a time, and
 * clearinfo stops a poll and reopens that gate.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.homes.HomeFragment;
import cn.com.talromex.homes.PersonalCenterActivity;
import cn.com.talromex.mines.beans.peoples.MyFansInfoBean;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class FansListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Held by reference from setDatalist. getCount reads it without a null check, so setDatalist
     * has to come first. runnableFocus edits beans inside it.
     */
    private ArrayList<MyFansInfoBean> mArrayList;
    private DisplayImageOptions mImageOptions;
    private ImageLoader mImageLoader;
    private OkhttpManagers mOkhttpManagers;
    /**
     * Id of the viewing user. Rows with this user_id hide the toggle, and it is the first argument
     * to toFocusbean in toggle requests.
     */
    private String user_id;
    /**
     * Bean of the row whose toggle request is in flight. The poll updates this object directly.
     */
    private MyFansInfoBean mFansInfoBean;
    int focus = 0;


    public FansListAdapter(Context context,String id, OkhttpManagers okhttpmanagers) {
        mContext = context;
        user_id=id;
        mOkhttpManagers = okhttpmanagers;
        mImageLoader = ImageUtils.getImgLoader(context);
        mImageOptions = ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    //外部调用数据
    public void setDatalist(ArrayList<MyFansInfoBean> list) {
        mArrayList = list;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_person_item, null);
            viewHolder = new ViewHolder(convertView);
            // Sets the initial text only on fresh inflation; for other users' rows the
            // follow-state branch below overwrites it.
            viewHolder.listitemButton.setText("关注");
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.listitemName.setText(mArrayList.get(position).getName());
        // TextUtils.isEmpty covers both null and empty, and either shows the placeholder text.
        if (!TextUtils.isEmpty(mArrayList.get(position).getSignature())) {
            viewHolder.listitemSigns.setText(mArrayList.get(position).getSignature());
        } else {
            viewHolder.listitemSigns.setText("还没有信息耶");
        }
        // Only a null avatar falls back to the default icon; any other value is appended to
        // Entity.MAIN_URLS.
        if (mArrayList.get(position).getAvatar() != null) {
            Glide.with(mContext).load(Entity.MAIN_URLS + mArrayList.get(position).getAvatar()).into(viewHolder.listPersonitemavatar);
        } else {
            Glide.with(mContext).load(R.mipmap.icon_default_user).into(viewHolder.listPersonitemavatar);
        }
        // Rows with atten 1 get mode 0 with 取消 and all others get mode 1 with 关注, matching how
        // runnableFocus restyles them after a toggle. The viewer's own row hides the toggle
        // layout.
        if(!user_id.equals(mArrayList.get(position).getUser_id())){
        if (mArrayList.get(position).getAtten() == 1) {
            ShowViewTool.changeFocus(0, "取消", viewHolder.listitemButton, viewHolder.mImageView,viewHolder.listitemLayout);
        } else {
            ShowViewTool.changeFocus(1, "关注", viewHolder.listitemButton, viewHolder.mImageView,viewHolder.listitemLayout);
        }}else {
            viewHolder.listitemLayout.setVisibility(View.GONE);
        }
        // Final copy so the touch listener can reach this row's views.
        final ViewHolder holder =viewHolder;
        viewHolder.listitemLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on ACTION_DOWN only, and only while no toggle is pending, so a press during
                // a request is ignored. Returning true consumes every event, so the layout's own
                // touch handling never runs.
                if(event.getAction()==MotionEvent.ACTION_DOWN && !focusPending){
                    focusPending = true;
                    // Disabled here, then re-enabled by the poll or the failure path once the
                    // request ends.
                    holder.listitemLayout.setClickable(false);
                    toFocusthis(position, holder.listitemButton, holder.mImageView,holder.listitemLayout);
                }
                return true;
            }
        });
        // Consumes the touch so the rest of the gesture arrives here. Each ACTION_UP opens the person's
        // page with their user_id under "userId" inside the "bundle" extra.
        viewHolder.layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    Intent intent =new Intent();
                    intent.setClass(mContext, PersonalCenterActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("userId", mArrayList.get(position).getUser_id());
                    intent.putExtra("bundle",bundle);
                    mContext.startActivity(intent);
                }
                return true;
            }
        });
        return convertView;

    }

    /**
     * Views of the row that started the request in flight; runnableFocus restyles them when the
     * reply comes.
     */
    ImageView imagev;
    TextView textv;
    LinearLayout linear;
    /**
     * Null until the callback stores the parsed reply; toFocusthis clears it before each request.
     */
    ResponseBasebean basebean = null;
    Handler handleRun = new Handler();
    /**
     * Gate that allows one toggle request at a time. It is set on touch and cleared when the poll
     * sees a reply, on failure, or by clearinfo.
     */
    boolean focusPending = false;

    /**
     * Builds the request body with ShowViewTool.toFocusbean from the viewer id and the row's
     * user_id, then posts it. The poll starts 200 ms later, so a reply at 450 ms is seen on the
     * third check, at 600 ms.
     */
    private void toFocusthis(final int position, TextView textView, ImageView imageView, LinearLayout linearLayout) {
        basebean = null;
        this.textv = textView;
        this.imagev = imageView;
        this.linear = linearLayout;
        mFansInfoBean = mArrayList.get(position);
        String jsons = ShowViewTool.toFocusbean(user_id, mFansInfoBean.getUser_id());
        Log.d("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Cleanup goes through handleRun so it runs on the poll's thread. Without removing
                // runnableFocus, basebean would stay null and the poll would repeat every 200 ms.
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        handleRun.removeCallbacks(runnableFocus);
                        focusPending = false;
                        linear.setClickable(true);
                    }
                });
                Log.d("onFailure", "-------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.d("onResponse", "-------------" + result);
                // Runs on OkHttp's callback thread and only hands the reply over through basebean.
                basebean = JSON.parseObject(result, ResponseBasebean.class);
            }
        });
        handleRun.postDelayed(runnableFocus, 200);
    }


    /**
     * Checks basebean every 200 ms. With resCode 1 it flips atten: 0 becomes 1 with message.what 1
     * and the button showing 取消, and 1 becomes 0 with what 0 and 关注. Other codes show resMsg in a
     * toast and leave the bean unchanged.
     */
    Runnable runnableFocus = new Runnable() {
        @Override
        public void run() {
            if (basebean != null) {
                focusPending = false;
                linear.setClickable(true);
                if (basebean.getResCode() == 1) {
                    Message message = new Message();
                    // The message carries by_uid, not user_id, as the id passed on to
                    // HomeFragment.
                    message.obj = mFansInfoBean.getBy_uid();
                    if (mFansInfoBean.getAtten() == 0) {
                        message.what = 1;
                        mFansInfoBean.setAtten(1);
                        ShowViewTool.changeFocus(0, "取消", textv, imagev,linear);
                    } else {
                        mFansInfoBean.setAtten(0);
                        message.what = 0;
                        ShowViewTool.changeFocus(1, "关注", textv, imagev,linear);
                    }
                    changeHandle.sendMessage(message);
                    // Refreshes all rows so getView redraws them from the updated atten flags.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, basebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Also stops any duplicate polling chain still queued for this runnable.
                handleRun.removeCallbacks(runnableFocus);

            } else {
                handleRun.postDelayed(runnableFocus, 200);
            }
        }
    };

    /**
     * Stops polling and reopens the gate. It does not re-enable the remembered layout or clear
     * basebean.
     */
    public void clearinfo() {
        handleRun.removeCallbacks(runnableFocus);
        focusPending = false;
    }

    /**
     * Bound to the creating thread's looper. It passes what (1 when atten became 1, 0 when it
     * became 0) and the uid string to HomeFragment.changeHomeAttentinfo, with an empty second
     * argument.
     */
    Handler changeHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int types = msg.what;
            String uid = (String) msg.obj;
            HomeFragment.changeHomeAttentinfo(types, "", uid);
        }
    };

    /**
     * Finds each row's views once at inflation. layout is the area that opens the person page, and
     * listitemLayout holds the toggle.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView listPersonitemavatar;
        public TextView listitemName;
        public TextView listitemSigns;
        public TextView listitemButton;
        public LinearLayout listitemLayout;
        private ImageView mImageView;
        public LinearLayout layout;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.listPersonitemavatar = (CircleImageView) rootView.findViewById(R.id.listPersonitemavatar);
            this.listitemName = (TextView) rootView.findViewById(R.id.listitemName);
            this.listitemSigns = (TextView) rootView.findViewById(R.id.listitemSigns);
            this.listitemButton = (TextView) rootView.findViewById(R.id.listitemButton);
            this.listitemLayout = (LinearLayout) rootView.findViewById(R.id.listitemLayout);
            this.mImageView = (ImageView)rootView.findViewById(R.id.listitemImage) ;
            this.layout = (LinearLayout) rootView.findViewById(R.id.listPersonitemlayout);
        }

    }
}
