/*
 * Shows the goods of one order, each row with its property name, its name, its amount prefixed
 * with "x" and an image loaded through the shared ImageLoader over a background placeholder.
 * setListdata keeps the given list itself and must be called before the list view asks for the
 * count, because getCount reads the list directly. Rows reuse recycled views through a ViewHolder
 * stored as the view's tag.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.mines.beans.order.OrderDetailGoodsinfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class OrderdetailListAdapter extends BaseAdapter {
   private Context mContext;
   private ArrayList<OrderDetailGoodsinfo> goodsList;
   private ImageLoader mImageLoader;
   private DisplayImageOptions mImageOptions;
    /**
     * The loader and display options are fetched once here and reused for every row.
     */
    public OrderdetailListAdapter(Context context) {
        this.mContext=context;
        this.mImageLoader= ImageUtils.getImgLoader(mContext);
        this.mImageOptions=ImageUtils.getDisplayOptions(R.drawable.image_background);
    }
    public void setListdata(ArrayList<OrderDetailGoodsinfo> list){
        this.goodsList=list;
    }
    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the goods entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.order_detail_listitem,null);
            // The holder is built only for newly inflated views, so the findViewById lookups run
            // once per view rather than once per bind.
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.tvAttr.setText(goodsList.get(position).getProperty_name());
        viewHolder.tvtitle.setText(goodsList.get(position).getName());
        viewHolder.tvnumber.setText("x"+goodsList.get(position).getAmount());
        mImageLoader.displayImage(goodsList.get(position).getImage(),viewHolder.ivgoodimage,mImageOptions);
        return convertView;
    }

    class ViewHolder{
        private TextView tvAttr;
        private ImageView ivgoodimage;
        private TextView tvtitle;
        private TextView tvnumber;
        public ViewHolder(View view) {
            tvAttr= (TextView) view.findViewById(R.id.orderdetailItemattr);
            tvtitle= (TextView) view.findViewById(R.id.orderdetailItemname);
            tvnumber= (TextView) view.findViewById(R.id.orderdetailItemnumber);
            ivgoodimage= (ImageView) view.findViewById(R.id.orderdetailItemimage);
        }
    }
}
