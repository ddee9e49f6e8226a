/*
 * Lists goods for evaluation, each row with an image, a name, a rating bar and a comment box. What
 * the user enters is kept per position in mRatings and mComments, so recycled rows show the right
 * values. The listeners are registered once per ViewHolder and find their position through view
 * tags that getView refreshes on every bind. On bind, a row shows its stored rating and comment,
 * or the values its layout started with when none is stored.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.mines.beans.order.OrderDetailGoodsinfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SummitDetailEvaluatAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<OrderDetailGoodsinfo> mList;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    /**
     * Keyed by list position; a missing key means the row still uses the layout's default value.
     */
    private SparseArray<Float> mRatings=new SparseArray<Float>();
    private SparseArray<String> mComments=new SparseArray<String>();
    public SummitDetailEvaluatAdapter(Context mContext,ArrayList<OrderDetailGoodsinfo> mList) {
        this.mContext=mContext;
        this.mList=mList;
        this.mImageLoader= ImageUtils.getImgLoader(mContext);
        this.mImageOptions=ImageUtils.getDisplayOptions(R.drawable.image_background);
    }
    public int getCount() {
        return mList.size();
    }
    public Object getItem(int position) {
        return mList.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        if (convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.summit_evaluat_item,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            viewHolder.mEditText.setTag(position);
            viewHolder.mRatingBar.setTag(position);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
            // The tags are updated before the values below are applied, so the text watcher fired
            // by setText stores under this row's position rather than the one the recycled view
            // showed last.
            viewHolder.mEditText.setTag(position);
            viewHolder.mRatingBar.setTag(position);
        }
        mImageLoader.displayImage(mList.get(position).getImage(),viewHolder.ivImage,mImageOptions);
        viewHolder.tvGoodsname.setText(mList.get(position).getName());
        Float rating=mRatings.get(position);
        // For example, a view that showed row 0 rated 4 and is reused for row 5 with no stored
        // rating is reset to the default rating instead of keeping 4.
        viewHolder.mRatingBar.setRating(rating!=null?rating:viewHolder.mDefaultRating);
        String comment=mComments.get(position);
        // setText fires afterTextChanged, so once a row has been bound, mComments holds an entry
        // for it even if the user typed nothing.
        viewHolder.mEditText.setText(comment!=null?comment:viewHolder.mDefaultComment);
        return convertView;
    }
    class ViewHolder{
        private TextView tvGoodsname,tvinfo;
        private ImageView ivImage;
        private RatingBar mRatingBar;
        private EditText mEditText;
        private float mDefaultRating;
        private String mDefaultComment;
        public ViewHolder(View view) {
            tvGoodsname= (TextView) view.findViewById(R.id.evaluateGoodstitle);
            ivImage= (ImageView) view.findViewById(R.id.evaluateGoodsimage);
            mRatingBar= (RatingBar) view.findViewById(R.id.evaluateGetstar);
            mEditText= (EditText) view.findViewById(R.id.evaluateEditput);
            tvinfo= (TextView) view.findViewById(R.id.evaluateTextinfos);
            mEditText.setVisibility(View.VISIBLE);
            tvinfo.setVisibility(View.INVISIBLE);
            // The defaults are read from the freshly inflated layout before any listener is
            // attached, so they are the layout's own starting values.
            mDefaultRating=mRatingBar.getRating();
            mDefaultComment=mEditText.getText().toString();
            mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only changes made by the user are stored; setRating in getView reports
                    // fromUser as false and so does not write back.
                    if (fromUser){
                        mRatings.put((Integer) ratingBar.getTag(),rating);
                    }
                }
            });
            mEditText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                public void afterTextChanged(Editable s) {
                    // The position is read from the EditText's tag at the moment of the change, so
                    // it follows the row this view currently shows.
                    mComments.put((Integer) mEditText.getTag(),s.toString());
                }
            });
        }
    }
}
