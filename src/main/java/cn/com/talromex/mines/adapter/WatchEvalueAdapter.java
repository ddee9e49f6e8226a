/*
 * Feeds a list view with read-only evaluation entries. The caller builds it with a context and a
 * shared image loader and options, then hands it a list through setDatainfos. getView then fills
 * each recycled row with its entry's grade, goods name, content text and goods image. Each row's
 * child views are looked up once into a ViewHolder stored as the row's tag, so recycled rows skip
 * those lookups.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.mines.beans.order.EvaluateInfobaseBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WatchEvalueAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    /**
     * Held by reference and null until setDatainfos runs; getCount reads it directly, so
     * setDatainfos must be called before the adapter is shown.
     */
    private ArrayList<EvaluateInfobaseBean> datalist;

    public WatchEvalueAdapter(Context mContext, ImageLoader mImageLoader, DisplayImageOptions mImageOptions) {
        this.mContext = mContext;
        this.mImageLoader = mImageLoader;
        this.mImageOptions = mImageOptions;
    }

    public void setDatainfos(ArrayList<EvaluateInfobaseBean> datainfos) {
        this.datalist = datainfos;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder attached as the tag that the else branch reads back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.summit_evaluat_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mRatingBar.setRating(datalist.get(position).getGrade());
        holder.tvGoodsname.setText(datalist.get(position).getGoods().getGoods_name());
        holder.tvinfo.setText(datalist.get(position).getContent());
        mImageLoader.displayImage(datalist.get(position).getGoods().getGoods_image(), holder.ivImage, mImageOptions);

        return convertView;
    }

    class ViewHolder {
        private TextView tvGoodsname ;//商品名称
        private ImageView ivImage ;//商品图片
        private RatingBar mRatingBar;
        private EditText mEditText;//评价信息
        private TextView  tvinfo;

        public ViewHolder(View views) {
            tvGoodsname = (TextView)views.findViewById(R.id.evaluateGoodstitle);
            ivImage = (ImageView)views.findViewById(R.id.evaluateGoodsimage);
            mRatingBar = (RatingBar)views.findViewById(R.id.evaluateGetstar);
            // The bar only shows the stored grade and takes no touches.
            mRatingBar.setIsIndicator(true);
            mRatingBar.setClickable(false);
            mEditText = (EditText)views.findViewById(R.id.evaluateEditput);
            // INVISIBLE hides the edit field but keeps its space, and the text view below shows
            // the content instead.
            mEditText.setVisibility(View.INVISIBLE);
            tvinfo =(TextView)views.findViewById(R.id.evaluateTextinfos);
            tvinfo.setVisibility(View.VISIBLE);
        }
    }
}
