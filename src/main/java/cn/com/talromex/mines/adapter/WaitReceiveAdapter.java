/*
 * Lists orders that are waiting for receipt and lets the user confirm receipt or ask for a refund
 * on each one. setListdata must supply the list before the view asks for rows. Each row shows shop
 * name, total, item count and a nested goods list, and its touch and click listeners open the shop
 * page, the order detail, or one of the two dialogs. Confirming either dialog calls confirmReceipt
 * or toRefundMoney. These record the row in pos and the button in mButton, start a progress
 * screen, send an async request, and start mRunnable. The request callback stores the parsed reply
 * in mResponseBasebean. mRunnable polls that field on mHandler and updates the list when a reply
 * arrives. clearinfo cancels the polling.
 */
package cn.com.talromex.mines.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyDialogView;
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

public class WaitReceiveAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderInfobeans> mArrayList;
    private String userid;
    /**
     * Written on the OkHttp callback thread and read by mRunnable on the handler's thread, hence
     * volatile. Null means no reply to the current request yet.
     */
    private volatile ResponseBasebean mResponseBasebean=null;
    private AlertDialog.Builder dialogBuilder1;
    private OkhttpManagers mOkhttpManagers;
    /**
     * The button and row index of the request in progress. Both requests and mRunnable share these
     * fields, so each new request replaces the previous one's values.
     */
    private Button mButton;
    private int pos;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    public WaitReceiveAdapter(Context mContext, OkhttpManagers mOkhttpManagers) {
        this.mContext = mContext;
        this.mOkhttpManagers=mOkhttpManagers;
        // Read once when the adapter is built. If no user id is stored, it is the empty string.
        userid= Entity.sSharedPreferences.getString("userId", "");
        mImageLoader=ImageUtils.getImgLoader(mContext);
        mImageOptions=ImageUtils.getDisplayOptions(R.drawable.image_background);

    }
    public void setListdata(ArrayList<OrderInfobeans> mArrayList) {
        // Kept by reference, so the removal done in mRunnable also changes the caller's list.
        this.mArrayList = mArrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size()==0?0:mArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.myorder_state_item, null);
            holder = new ViewHolder(convertView);
            // The button label and state text are the same for every row, so they are set only
            // when a view is inflated, and recycled views keep them.
            holder.mButton.setText("确认收货");
            holder.tvorderstate.setText("卖家已发货");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvShopname.setText(mArrayList.get(position).getShop_name());
        holder.tvTatleaccount.setText("合计￥"+mArrayList.get(position).getTotal());
        holder.tvgoodsnum.setText("共计"+mArrayList.get(position).getNumber()+"件商品");
        if (mArrayList.get(position).getGoods()!=null) {
            // A new nested adapter is built on every bind, from this order's goods.
            OrderStateItemAdapter stateItemAdapter= new OrderStateItemAdapter(mContext,mArrayList.get(position).getGoods(),mImageLoader,mImageOptions);
            holder.mListView.setAdapter(stateItemAdapter);
            holder.mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    boolean flag=false;
                    // Only ACTION_UP opens the order detail, with type 2, and returns true to
                    // consume it. Other actions return false.
                    if (ev.getAction()== MotionEvent.ACTION_UP) {
                        Intent intent=new Intent();
                        intent.setClass(mContext, OrderDetailActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("orderid",mArrayList.get(position).getId());
                        bundle.putInt("type",2);
                        intent.putExtra("bundle",bundle);
                        mContext.startActivity(intent);
                        flag=true;
                    }
                    return flag;
                }
            });
        }

        //点击展示店铺信息
        holder.layoutShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                intent.setClass(mContext, ShopInfoActivity.class);
                bundle.putString("shopId",mArrayList.get(position).getShop_id());
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });
        //确认收货的点击事件
          final  ViewHolder  holder1=holder;
          holder.mButton.setOnTouchListener(new View.OnTouchListener() {
              @Override
              public boolean onTouch(View v, MotionEvent ev) {
                  // The dialog opens on ACTION_DOWN, not on click. Returning false leaves the
                  // button's own touch handling in place.
                  if (ev.getAction()== MotionEvent.ACTION_DOWN) {
                      showConfirmDialog(position,holder1.mButton);
                  }
                  return false;
              }
          });
        //跳转订单详情
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext, OrderDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("orderid",mArrayList.get(position).getId());
                bundle.putInt("type",2);
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });
    //点击展示退款对话框
        holder.btnRefund.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN)
                showSuredialog(position,holder1.btnRefund);
                return false;
            }
        });

        return convertView;
    }
    private class ViewHolder {
        private Button mButton,btnRefund;
        private TextView tvorderstate, tvShopname,tvTatleaccount,tvgoodsnum;
        private MyListView mListView;
        private LinearLayout layout,layoutShop;
        public ViewHolder (View item){
            mButton = (Button) item.findViewById(R.id.orderiremStatebtn);
            tvShopname= (TextView) item.findViewById(R.id.orderitemStateshopname);
            tvorderstate= (TextView) item.findViewById(R.id.orderitemStatetxt);
            tvgoodsnum= (TextView) item.findViewById(R.id.orderiremStategoodnumbr);
            tvTatleaccount= (TextView) item.findViewById(R.id.orderiremStatesum);
            layout= (LinearLayout) item.findViewById(R.id.orderitemGoodsrelay);
            mListView= (MyListView) item.findViewById(R.id.orderitemStateGoodslist);
            btnRefund=(Button) item.findViewById(R.id.orderiremRefundbtn);
            layoutShop= (LinearLayout) item.findViewById(R.id.orderitemShoplinear);
        }
    }
    /**
     * 确认收货
     */
    private void  confirmReceipt(int position,Button btn){
        // The old reply is cleared so that mRunnable waits for this request's answer, not one left
        // over from an earlier request.
        mResponseBasebean=null;
        pos=position;
        this.mButton=btn;
        showProgressView("正在提交...");
        // The button stays disabled until mRunnable handles a reply or onFailure runs.
        mButton.setClickable(false);
        String  jsons= ShowinfoMoreTool.reqUserinfos(userid, Code.CODE_1052,mArrayList.get(position).getId());
        Log.e("jsosn","----------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // onFailure runs off the main thread, so the UI work is posted to mHandler.
                // mResponseBasebean stays null here, so mRunnable keeps rescheduling itself every
                // 200 ms until clearinfo removes it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideDialogs();
                        mButton.setClickable(true);
                    }
                });
                Log.e("onFailure","----------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read and parsed on the callback thread. Assigning the volatile field
                // is the only hand-off to mRunnable.
                String infos=response.body().string();
                Log.e("onResponse","----------------" + infos);
                mResponseBasebean= JSON.parseObject(infos,ResponseBasebean.class);
            }
        });
        // Polling starts 200 ms after the request is queued, on the thread that owns mHandler.
        mHandler.postDelayed(mRunnable,200);
    }

    /**
     * 进行退款申请
     */
    private  void toRefundMoney(int position,Button button,String reason){
        mResponseBasebean=null;
        pos=position;
        this.mButton=button;
        showProgressView("正在提交...");
        mButton.setClickable(false);
       // The request carries the user id, the order id, the constant 2, the typed reason and the
       // order's trade number. It reads pos, which was set just above.
       String  jsons=ShowinfoMoreTool.refundRequestinfo(userid,mArrayList.get(pos).getId(),2,reason,mArrayList.get(pos).getTrade_no());
        Log.e("jsons","--------------"+jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mButton.setClickable(true);
                        hideDialogs();
                    }
                });
                Log.e("onFailure","----------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String infos=response.body().string();
                Log.e("onResponse","----------------" + infos);
                mResponseBasebean= JSON.parseObject(infos,ResponseBasebean.class);
            }
        });
        mHandler.postDelayed(mRunnable,200);
    }
    /**
     * 退款对话框
     */
    Dialog dialog_dig;
    private void showSuredialog(final int position,final Button button) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View views = mLayoutInflater.inflate(R.layout.layout_refund_reasons, null);
        TextView tvsure = (TextView) views.findViewById(R.id.dialogrefSurebtn);
        final EditText editText= (EditText) views.findViewById(R.id.dialogReasonstext);
        LinearLayout deliveryLayout= (LinearLayout) views.findViewById(R.id.dialogDeliverylayout);
        deliveryLayout.setVisibility(View.GONE);
        tvsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String reaon=editText.getText().toString();
                // An empty reason shows a toast and closes the dialog without sending anything.
                if (TextUtils.isEmpty(reaon)) {
                    Toast.makeText(mContext,"退款原因不能为空！",Toast.LENGTH_SHORT).show();
                    dialog_dig.cancel();
                }else {
                    // Without a network connection the dialog still closes, but no request is sent
                    // and no message is shown.
                    if (Entity.isNetworkConnect) {
                        toRefundMoney(position,button,reaon);
                    }
                   dialog_dig.cancel();
                }

            }
        });
        TextView tvcancel= (TextView) views.findViewById(R.id.dialogCancelbtn);
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_dig.cancel();
            }
        });
        dialogBuilder1 = new AlertDialog.Builder(mContext);
        dialogBuilder1.setView(views);
        dialogBuilder1.create();
        // The dialog returned by create() above is discarded. show() builds and shows its own
        // dialog, and that one is the dialog stored.
        dialog_dig=dialogBuilder1.show();
    }
    /**
     * 确认收货对话框
     *
     * @param position
     */
    private void showConfirmDialog(final int position, final Button button) {
        final MyDialogView.Builder builder = new MyDialogView.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("你确定要确认收货吗？");
        builder.setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // As with refunds, when there is no network the dialog is dismissed without
                // sending a request.
                if (Entity.isNetworkConnect) {
                    confirmReceipt(position,button);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The progress indicator is a separate activity, started with the text as the "text" extra. It
     * is closed only through hideDialogs.
     */
    public  void showProgressView(String text){
        Intent intent=new Intent();
        intent.setClass(mContext, ProgressActivity.class);
        intent.putExtra("text",text);
        mContext.startActivity(intent);
    }

    public  void hideDialogs(){
        // The static instance may be null if the progress screen was never started or has already
        // gone, so it is only finished when present.
        if (ProgressActivity.instance!=null) {
            ProgressActivity.instance.finish();
        }
    }

    /**
     * Created with the no-argument constructor while the adapter is being built, so it posts to
     * that thread's Looper.
     */
    Handler mHandler=new Handler();
    /**
     * Runs again every 200 ms until a reply is stored. On resCode 1 it counts up
     * MyOrderActivity.ifChangeData, removes the order at pos and refreshes the list. Any other
     * code shows resMsg as a toast. In both cases the button is re-enabled.
     */
    Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            if (mResponseBasebean!=null) {
                hideDialogs();
                mButton.setClickable(true);
                if (mResponseBasebean.getResCode()==1) {
                    // Counts up a static counter on MyOrderActivity to record that the order lists
                    // changed.
                    MyOrderActivity.ifChangeData++;
                    // Removes by index. For example, with pos 2 in a list of 5 orders, 4 remain,
                    // and the orders that followed each shift up one row.
                    mArrayList.remove(pos);
                    notifyDataSetChanged();
                }else {
                    Toast.makeText(mContext,mResponseBasebean.getResMsg(),Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(mRunnable);
            }else {
                // No reply yet: check again in 200 ms.
                mHandler.postDelayed(mRunnable,200);
            }
        }
    };
    /**
     * Removes any pending poll. A reply that arrives later is not handled until another request
     * posts mRunnable again.
     */
    public void clearinfo(){
        mHandler.removeCallbacks(mRunnable);
    }
}
