/*
 * Binds each refund-stage order to a row showing its shop, total, item count, its goods in a
 * nested list and a state label chosen from the order's status code. Tapping the goods or the row
 * opens the order detail screen, and tapping the shop header opens the shop screen. The row button
 * opens a dialog that collects an appeal reason, return shipping data or both. Confirming posts
 * the request through OkhttpManagers, and mRunnable then polls the shared reply fields on mHandler
 * every 200 ms. When the reply arrives it either updates the row's status and redraws, or shows
 * the server's message. A full-screen ProgressActivity serves as the busy indicator between the
 * post and the reply.
 */
package cn.com.talromex.mines.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.goods.ShopInfoActivity;
import cn.com.talromex.mines.MyOrderActivity;
import cn.com.talromex.mines.OrderDetailActivity;
import cn.com.talromex.mines.beans.order.OrderInfobeans;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class OrderRedundAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderInfobeans> mArrayList;
    private OkhttpManagers mOkhttpManagers;
    private AlertDialog.Builder dialogBuilder1;
    Dialog dialog_dig;
    private String userid;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    /**
     * mResponseBasebean and mReplyDone are the reply slots: the OkHttp callbacks fill them on the
     * callback thread and mRunnable reads them on mHandler's thread; mReplyDone is volatile and is
     * written after the bean.
     */
    private ResponseBasebean mResponseBasebean=null;
    private volatile boolean mReplyDone;
    /**
     * A no-argument Handler is bound to the looper of the thread that builds the adapter, so
     * mRunnable runs on that thread.
     */
    Handler mHandler = new Handler();
    /**
     * pos and refund_btn record which row and button the current submission belongs to; only one
     * submission is tracked at a time, and starting another replaces them.
     */
    private int pos;
    Button refund_btn;
    /**
     * The user id is read only here, so it stays fixed for the life of the adapter.
     */
    public OrderRedundAdapter(Context mContext,OkhttpManagers mOkhttpManagers) {
        this.mContext = mContext;
        this.mOkhttpManagers=mOkhttpManagers;
        userid= Entity.sSharedPreferences.getString("userId", "");
        this.mImageLoader= ImageUtils.getImgLoader(mContext);
        this.mImageOptions=ImageUtils.getDisplayOptions(R.drawable.image_background);
    }
    /**
     * Keeps the caller's list itself, so the status changes made after a successful submission
     * land in that list; it must be set before the list view asks for the count.
     */
    public void setListdata(ArrayList<OrderInfobeans> mArrayList){
        this.mArrayList=mArrayList;
    }
    @Override
    public int getCount() {
        // Both branches yield the list size, 0 for an empty list.
        return mArrayList.size()==0? 0 : mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the order bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.myorder_state_item,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // A final copy of the holder so the button's touch listener can pass this row's button to
        // the dialog.
        final ViewHolder holder=viewHolder;
        viewHolder.tvShopname.setText(mArrayList.get(position).getShop_name());
        viewHolder.tvTatleaccount.setText("合计￥"+mArrayList.get(position).getTotal());
        viewHolder.tvgoodsnum.setText("共计"+mArrayList.get(position).getNumber()+"件商品");
        // Orders without goods get no nested adapter and no touch listener, which clears whatever
        // a recycled view carried from another row.
        if (mArrayList.get(position).getGoods()!=null){
            OrderStateItemAdapter stateItemAdapter=new OrderStateItemAdapter(mContext,mArrayList.get(position).getGoods(),mImageLoader,mImageOptions);
            viewHolder.mListView.setAdapter(stateItemAdapter);
            viewHolder.mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean flag=false;
                    switch (event.getAction()){
                        // Only the end of a touch opens the detail screen, with type 4 in the
                        // bundle; for every other action the listener returns false, so the nested
                        // list still handles those touches itself.
                        case MotionEvent.ACTION_UP:
                            flag=true;
                            Intent intent=new Intent();
                            intent.setClass(mContext,OrderDetailActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putString("orderid",mArrayList.get(position).getId());
                            bundle.putInt("type",4);
                            intent.putExtra("bundle",bundle);
                            mContext.startActivity(intent);
                            break;
                    }
                    return flag;
                }
            });
        }else {
            viewHolder.mListView.setAdapter(null);
            viewHolder.mListView.setOnTouchListener(null);
        }
        // The status picks the label and the button: 9 and 11 show the refusal label with an
        // appeal button, 10 and 12 show waiting for the platform, 13 shows the merchant's
        // agreement with a return-info button, and any other code shows waiting for the merchant
        // with no button.
        if (mArrayList.get(position).getStatus().equals("9")){
            viewHolder.btnrefun.setVisibility(View.VISIBLE);
            viewHolder.tvorderstate.setText("商家拒绝退款请求");
            viewHolder.btnrefun.setText("申诉");
        }else if (mArrayList.get(position).getStatus().equals("11")){
            viewHolder.btnrefun.setVisibility(View.VISIBLE);
            viewHolder.tvorderstate.setText("商家拒绝退款请求");
            viewHolder.btnrefun.setText("申诉");
        }else if (mArrayList.get(position).getStatus().equals("10")||mArrayList.get(position).getStatus().equals("12")){
            viewHolder.tvorderstate.setText("等待平台处理");
            viewHolder.btnrefun.setVisibility(View.GONE);
        }else if (mArrayList.get(position).getStatus().equals("13")){
            viewHolder.tvorderstate.setText("商家同意退货");
            viewHolder.btnrefun.setText("提交退货信息");
            viewHolder.btnrefun.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.tvorderstate.setText("等待商家处理");
            viewHolder.btnrefun.setVisibility(View.GONE);
        }
        // The dialog opens on ACTION_DOWN, as soon as the button is pressed; returning false
        // leaves the button's own press handling in place.
        viewHolder.btnrefun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag=false;
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        flag=false;
                        showSuredialog(position,mArrayList.get(position).getStatus(),holder.btnrefun);
                        break;
                }
                return flag;
            }
        });
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any appeal dialog that is still open before leaving for the detail
                // screen.
                if (dialog_dig!=null){
                    dialog_dig.cancel();
                }
                Intent intent=new Intent();
                intent.setClass(mContext,OrderDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("orderid",mArrayList.get(position).getId());
                bundle.putInt("type",4);
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });
        // The shop header opens the shop screen for this order's shop id.
        viewHolder.shop_relay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(mContext, ShopInfoActivity.class);
                bundle.putString("shopId", mArrayList.get(position).getShop_id());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tvShopname;
        private Button mButton;
        private TextView tvTatleaccount;
        private TextView tvgoodsnum;
        private MyListView mListView;
        private TextView tvorderstate;
        private LinearLayout shop_relay;
        private Button btnrefun;
        private LinearLayout layout;
        public ViewHolder(View view) {
            mButton= (Button) view.findViewById(R.id.orderiremStatebtn);
            tvShopname= (TextView) view.findViewById(R.id.orderitemStateshopname);
            tvorderstate= (TextView) view.findViewById(R.id.orderitemStatetxt);
            tvgoodsnum= (TextView) view.findViewById(R.id.orderiremStategoodnumbr);
            tvTatleaccount= (TextView) view.findViewById(R.id.orderiremStatesum);
            shop_relay= (LinearLayout) view.findViewById(R.id.orderitemShoplinear);
            layout= (LinearLayout) view.findViewById(R.id.orderitemGoodsrelay);
            mListView= (MyListView) view.findViewById(R.id.orderitemStateGoodslist);
            btnrefun= (Button) view.findViewById(R.id.orderiremRefundbtn);
            mButton.setVisibility(View.GONE);
        }
    }
    /**
     * Builds a new dialog for the given status: 9 asks for a reason only (types 1), 11 asks for a
     * reason and return shipping data (types 2), and 13 asks for shipping data only, leaving types
     * at 0 because it goes to sumiitInfo instead. The confirm handler checks the status passed in
     * here, not the row's current status.
     */
    private void showSuredialog(final int posi,final String status,final Button btn) {
        int types=0;
        View views = LayoutInflater.from(mContext).inflate(R.layout.layout_refund_reasons, null);
        final LinearLayout delivery_layout = (LinearLayout) views.findViewById(R.id.dialogDeliverylayout);
        final LinearLayout reason_layout= (LinearLayout) views.findViewById(R.id.dialogReasonlayout);
        TextView title= (TextView) views.findViewById(R.id.dialogTitlename);
        final TextView tvsure = (TextView) views.findViewById(R.id.dialogrefSurebtn);
        final EditText editText= (EditText) views.findViewById(R.id.dialogReasonstext);
        final EditText delivery_name= (EditText) views.findViewById(R.id.dialogDeliveryname);
        final EditText delivery_num= (EditText) views.findViewById(R.id.dialogDeliverynumber);
        if (status.equals("9")){
            types=1;
            title.setText("申诉");
            editText.setHint("请输入申诉原因");
            reason_layout.setVisibility(View.VISIBLE);
            delivery_layout.setVisibility(View.GONE);
        }else if (status.equals("11")){
            types=2;
            title.setText("申诉");
            editText.setHint("请输入申诉原因");
            reason_layout.setVisibility(View.VISIBLE);
            delivery_layout.setVisibility(View.VISIBLE);
        }else if (status.equals("13")){
            title.setText("退货信息");
            reason_layout.setVisibility(View.GONE);
            delivery_layout.setVisibility(View.VISIBLE);
        }
        // A final copy of types for the click handler.
        final int finalTypes = types;
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first empty field, showing a toast and
                // closing the dialog; for example, status 11 with a reason but no tracking number
                // shows the tracking-number toast and never checks the company name. Each
                // reopening inflates new views, so earlier input is not kept.
                String reason = editText.getText().toString();
                String name = "";
                // num stays null only for a status other than 9, 11 or 13, and such a status goes
                // on to toApeal with types 0.
                String num = null;
                if (status.equals("9")){
                    name="";
                    num="";
                    if (TextUtils.isEmpty(reason)) {
                        Toast.makeText(mContext, "申诉原因不能为空！", Toast.LENGTH_SHORT).show();
                        dialog_dig.cancel();
                        return;
                    }
                }
                else if (status.equals("11")){
                    name = delivery_name.getText().toString();
                    num = delivery_num.getText().toString();
                    if (TextUtils.isEmpty(reason)){
                        Toast.makeText(mContext, "申诉原因不能为空！", Toast.LENGTH_SHORT).show();
                        dialog_dig.cancel();
                        return;
                    }else if (TextUtils.isEmpty(num)){
                        Toast.makeText(mContext, "退货快递单号不能为空！", Toast.LENGTH_SHORT).show();
                        dialog_dig.cancel();
                        return;
                    }else if (TextUtils.isEmpty(name)){
                        Toast.makeText(mContext, "快递公司名称不能为空！", Toast.LENGTH_SHORT).show();
                        dialog_dig.cancel();
                        return;
                    }
                }
                else if (status.equals("13")){
                    name = delivery_name.getText().toString();
                    num = delivery_num.getText().toString();
                    if (TextUtils.isEmpty(num)){
                        Toast.makeText(mContext, "退货快递单号不能为空！", Toast.LENGTH_SHORT).show();
                        dialog_dig.cancel();
                        return;
                    }else if (TextUtils.isEmpty(name)){
                        Toast.makeText(mContext, "快递公司名称不能为空！", Toast.LENGTH_SHORT).show();
                        dialog_dig.cancel();
                        return;
                    }
                }
                // Without a network nothing is sent, but the dialog still closes, with no message.
                if (Entity.isNetworkConnect){
                    if (status.equals("13")){
                        sumiitInfo(posi,btn,num,name);
                    }else {
                        toApeal(posi,btn, finalTypes, reason, name,num);
                    }
                }
                dialog_dig.cancel();
            }
        });
        TextView tvcancel = (TextView) views.findViewById(R.id.dialogCancelbtn);
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_dig.cancel();
            }
        });
        // show() returns the dialog it displays; it is kept in dialog_dig so the dialog buttons
        // and the row click can close it.
        dialogBuilder1 = new AlertDialog.Builder(mContext);
        dialogBuilder1.setView(views);
        dialogBuilder1.create();
        dialog_dig= dialogBuilder1.show();

    }
    /**
     * Starts an appeal post. It clears the reply slots first so mRunnable cannot act on an earlier
     * reply, records the row and the button, shows progress and disables the button until the
     * reply is settled. The JSON from ShowinfoMoreTool.apealRefund carries the type, order id,
     * reason, user id, shipping company name and tracking number.
     */
    private void toApeal(int posit,Button btn,int type,String reasons,String name,String num){
        this.mResponseBasebean=null;
        this.mReplyDone=false;
        this.pos=posit;
        this.refund_btn=btn;
        showProgressView("正在提交...");
        refund_btn.setClickable(false);
        String jsons= ShowinfoMoreTool.apealRefund(type,mArrayList.get(posit).getId(),reasons,userid,name,num);
        Log.e("jsosn","----------------"+jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failure leaves the bean null and sets mReplyDone last, so the next poll takes
                // the done-without-bean branch.
                refund_btn.setClickable(true);
                hideDialogs();
                Log.e("onFailure","----------------"+e.getMessage());
                mReplyDone=true;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The finally block marks the reply as done even if reading the body or parsing
                // throws; the bean then stays null, and polling ends as it does on a failure
                // rather than reposting forever.
                try {
                    String info=response.body().string();
                    Log.e("onResponse","----------------"+info);
                    mResponseBasebean= JSON.parseObject(info,ResponseBasebean.class);
                } finally {
                    mReplyDone=true;
                }
            }
        });
        // The first poll runs 200 ms after the post; for example, a reply at 450 ms is seen on the
        // run at 600 ms, after the runs at 200 and 400 ms have reposted.
        mHandler.postDelayed(mRunnable,200);
    }
    // Polls every 200 ms until the server response has been parsed
    Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            // Read before the bean: once the reply is done, its bean is seen too.
            boolean replyDone=mReplyDone;
            // There are three outcomes: a bean ends polling with either a success or an error
            // toast, no reply yet reposts after 200 ms, and a finished reply with no bean hides
            // the progress screen and re-enables the button.
            if (mResponseBasebean!=null){
                hideDialogs();
                // On success, "9" and "11" become "10" and "13" becomes "6", so the row redraws
                // with its new state. ifChangeData is counted up for MyOrderActivity.
                if (mResponseBasebean.getResCode()==1){
                    if (!mArrayList.get(pos).getStatus().equals("9")&&!mArrayList.get(pos).getStatus().equals("11")){
                        if (mArrayList.get(pos).getStatus().equals("13")){
                            mArrayList.get(pos).setStatus("6");
                        }

                    }else {
                        mArrayList.get(pos).setStatus("10");
                    }
                    MyOrderActivity.ifChangeData++;
                    notifyDataSetChanged();
                }else {
                    // Any resCode other than 1 shows the server's resMsg and leaves the row's
                    // status as it was.
                    Toast.makeText(mContext,mResponseBasebean.getResMsg(),Toast.LENGTH_SHORT).show();
                }
                // Removes any queued run of mRunnable, which ends polling.
                mHandler.removeCallbacks(mRunnable);
            }else if (!replyDone){
                mHandler.postDelayed(mRunnable,200);
            }else {
                hideDialogs();
                refund_btn.setClickable(true);
            }
        }
    };
    /**
     * Follows the same sequence as toApeal and shares its reply slots and mRunnable, but posts
     * return shipping data built by ShowinfoMoreTool.summitReturnInfo from the user id, order id,
     * tracking number and company name.
     */
    private void sumiitInfo(int posit,Button btn,String numb,String name){
        this.mResponseBasebean=null;
        this.mReplyDone=false;
        this.pos=posit;
        this.refund_btn=btn;
        showProgressView("正在提交...");
        refund_btn.setClickable(false);
        String json= ShowinfoMoreTool.summitReturnInfo(userid,mArrayList.get(posit).getId(),numb,name);
        mOkhttpManagers.postAsyn(json, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                refund_btn.setClickable(true);
                hideDialogs();
                Log.e("onFailure","----------------"+e.getMessage());
                mReplyDone=true;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String info=response.body().string();
                    Log.e("onResponse","----------------"+info);
                    mResponseBasebean= JSON.parseObject(info,ResponseBasebean.class);
                } finally {
                    mReplyDone=true;
                }
            }
        });
        mHandler.postDelayed(mRunnable,200);
    }
    /**
     * Opens ProgressActivity with the text as a full-screen busy indicator; hideDialogs later
     * closes it through its static instance.
     */
    public void showProgressView(String info) {
        Intent intent = new Intent();
        intent.setClass(mContext, ProgressActivity.class);
        intent.putExtra("text", info);
        mContext.startActivity(intent);
    }
    public void hideDialogs(){
        // Does nothing when no ProgressActivity instance is set, so calling it twice for one reply
        // does no harm.
        if (ProgressActivity.instance!=null){
            ProgressActivity.instance.finish();
        }
    }
}
