/*
 * Binds a list of contacts (name, mobile, Glide-loaded avatar) to rows, each with a follow toggle
 * whose look depends on whether the contact's isAttention is "0". Pressing the toggle disables it
 * and posts a follow/unfollow request built from user_id and the contact id. The reply is parsed
 * on the OkHttp thread into an AtomicReference, and a runnable on handleRun polls it every 200 ms.
 * Once a reply arrives, the toggle is re-enabled; on resCode 1 the contact's isAttention flips
 * between "0" and "1" and the list is redrawn.
 */
package cn.com.talromex.globals.adapter;

import android.content.Context;
import android.os.Handler;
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
import cn.com.talromex.globals.bean.contract.ContractFriendInfo;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.CircleImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class ContractAdapter extends BaseAdapter {

    /**
     * Kept by reference, so isAttention changes made after a successful toggle land in the
     * caller's own objects.
     */
    private ArrayList<ContractFriendInfo> mArrayList;
    private Context mContext;
    private String user_id;
    private OkhttpManagers mOkhttpManagers;

    public ContractAdapter(Context context, OkhttpManagers okhttpManagers, String sUser_id, ArrayList<ContractFriendInfo> arrayList) {
        mContext = context;
        mArrayList = arrayList;
        mOkhttpManagers = okhttpManagers;
        user_id = sUser_id;
    }

    @Override
    public int getCount() {
        // Both branches yield the list size, so this is simply mArrayList.size().
        return mArrayList.size() == 0 ? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the ContractFriendInfo at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: a new view is inflated only when none is offered, and its ViewHolder
        // rides in the view's tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_person_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mTextView.setText(mArrayList.get(position).getName());
        holder.textNumber.setText(mArrayList.get(position).getMobile());
        Glide.with(mContext).load(mArrayList.get(position).getAvatar()).placeholder(R.mipmap.icon_default_user).into(holder.mCircleImageView);
        // Any isAttention value other than "0" is drawn with the state-0 look; a null value would
        // throw here.
        if(mArrayList.get(position).getIsAttention().equals("0")){
            ShowViewTool.changeFocus(1,"关注",holder.listitemButton,holder.mImageView,holder.mLinearLayout);
        }else{
            ShowViewTool.changeFocus(0,"取消",holder.listitemButton,holder.mImageView,holder.mLinearLayout);
        }
        // Final copy so the anonymous touch listener can capture the holder for this binding.
        final ViewHolder holder1=holder;
        holder.mLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the press-down starts a request; returning false leaves the event to the
                // layout's other handlers.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    toGetFocus(position,holder1.listitemButton,holder1.mImageView,holder1.mLinearLayout);
                }
                return false;
            }
        });
        return view;
    }

    /*******************************************************
     * Description:关注取消关注
     * Retruns: void
     *******************************************************/
    private void toGetFocus(final int posit, final TextView listitemButton, final ImageView mImageView, final LinearLayout linearLayout) {
        // The toggle stays unclickable until a reply parses or the request fails, which keeps
        // repeated presses from queuing duplicate requests.
        linearLayout.setClickable(false);
        // AtomicReference hands the parsed reply safely from the OkHttp callback thread to the
        // main-thread poll below.
        final AtomicReference<ResponseBasebean> reply = new AtomicReference<ResponseBasebean>();
        String jsons= ShowViewTool.toFocusbean (user_id,mArrayList.get(posit).getId());
        Log.e("jsons","-----------"+jsons);
        mOkhttpManagers.postAsyn(jsons,new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                linearLayout.setClickable(true);
                Log.d("onFailure", "-------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = response.body().string();
                Log.d("onResponse", "-------------" + result);
                // If parseObject throws, reply is never set.
                reply.set(JSON.parseObject(result, ResponseBasebean.class));
            }
        });
        // First check after 200 ms; while reply is still null the runnable re-posts itself with
        // the same delay.
        handleRun.postDelayed(new Runnable() {
            @Override
            public void run() {
                ResponseBasebean bean = reply.get();
                if(bean!=null){
                    linearLayout.setClickable(true);
                    // Only resCode 1 changes state, e.g. "0" becomes "1" and the state-0 look; any
                    // other code shows resMsg and leaves the row as it was.
                    if(bean.getResCode()==1){
                        if(mArrayList.get(posit).getIsAttention().equals("0")){
                            mArrayList.get(posit).setIsAttention("1");
                            ShowViewTool.changeFocus(0, "取消",listitemButton,mImageView,linearLayout);
                        }else{
                            mArrayList.get(posit).setIsAttention("0");
                            ShowViewTool.changeFocus(1, "关注",listitemButton,mImageView,linearLayout);
                        }
                        // Redrawing rebinds every visible row from the list, so recycled views
                        // show the updated flag.
                        notifyDataSetChanged();
                    }else{
                        Toast.makeText(mContext,bean.getResMsg(),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    handleRun.postDelayed(this,200);
                }
            }
        },200);
    }
    /**
     * Created when the adapter is constructed, so its runnables run on that thread's looper.
     */
    Handler handleRun =new Handler();

    /**
     * Caches the row's view lookups so getView does not repeat findViewById on recycled rows.
     */
    class ViewHolder {
        public TextView listitemButton;
        private TextView mTextView;
        private TextView textNumber;
        private CircleImageView mCircleImageView;
        private LinearLayout mLinearLayout;
        private ImageView mImageView;

        public ViewHolder(View views) {
            mTextView = (TextView) views.findViewById(R.id.listitemName);
            textNumber = (TextView) views.findViewById(R.id.listitemSigns);
            mCircleImageView = (CircleImageView) views.findViewById(R.id.listPersonitemavatar);
            mLinearLayout = (LinearLayout) views.findViewById(R.id.listitemLayout);
            listitemButton = (TextView) views.findViewById(R.id.listitemButton);
            mImageView = (ImageView) views.findViewById(R.id.listitemImage);
        }
    }
}
