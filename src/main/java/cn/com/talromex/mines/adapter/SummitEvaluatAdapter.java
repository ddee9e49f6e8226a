/*
 * Shows one row per ordered goods item, with an image, a name, a rating bar and a text box, and
 * gathers what the user enters into one evaluation entry per item. A row view can be reused for
 * other positions, so input is not kept in the views. Each row's listeners write into two maps
 * keyed by position, reading the position from the view's tag when the event fires. getView
 * restores each row from those maps. getInfosInput later turns the maps into the result list.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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
import cn.com.talromex.mines.beans.order.EvaluateInfoInputbean;
import cn.com.talromex.mines.beans.order.OrderGoodsInfobean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SummitEvaluatAdapter extends BaseAdapter{
    private Context     mContext;
    private ArrayList<OrderGoodsInfobean> mList;
    /**
     * getInfosInput returns this same list object, not a copy, so the caller and this adapter
     * share one list.
     */
    private List<EvaluateInfoInputbean> mData =new ArrayList<>();
    /**
     * Ratings by list position. Only user-made changes are stored, so a position missing here was
     * never rated by the user.
     */
    private HashMap<Integer, Float> mRatings = new HashMap<>();
    /**
     * Text by list position. Setting text in code also fires afterTextChanged, so every position
     * that has been bound gets an entry, even if it only holds the layout's default text.
     */
    private HashMap<Integer, String> mTexts = new HashMap<>();

    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private  int selectpositions=-1;
    public SummitEvaluatAdapter(Context mContext, ArrayList<OrderGoodsInfobean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mImageLoader= ImageUtils.getImgLoader(mContext);
        mImageOptions=ImageUtils.getDisplayOptions(R.drawable.image_background);

    }

    /*
       最终评价简要
     */
    public List<EvaluateInfoInputbean> getInfosInput(){
        // One entry per item, in list order, from the ratings and texts the rows recorded.
        mData.clear();
        for (int i = 0; i < mList.size(); i++) {
            EvaluateInfoInputbean infoInputbean = new EvaluateInfoInputbean();
            // Positions whose row was never bound have no entry, so their content is null.
            infoInputbean.setContent(mTexts.get(i));
            // An unrated item gets grade 0, and fractional ratings are cut toward zero: 3.5 stars
            // becomes 3.
            infoInputbean.setGrades(mRatings.get(i) == null ? 0 : mRatings.get(i).intValue());
            mData.add(infoInputbean);
        }
        return mData;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.summit_evaluat_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The tags must be set before setRating and setText below, so that any listener fired
            // by restoring a row writes under the position being bound, not the one the reused
            // view showed before.
            holder.mEditText.setTag(position);
            holder.mRatingBar.setTag(position);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.mEditText.setTag(position);
            holder.mRatingBar.setTag(position);
        }
        mImageLoader.displayImage(mList.get(position).getImage(), holder.ivImage, mImageOptions);
        holder.tvGoodsname.setText(mList.get(position).getName());
        Float rating = mRatings.get(position);
        // Setting the rating in code reports fromUser as false, so restoring a row does not write
        // into mRatings.
        holder.mRatingBar.setRating(rating == null ? holder.defaultRating : rating);
        String text = mTexts.get(position);
        // This call fires the holder's TextWatcher, which stores the shown text, default or
        // restored, under this position.
        holder.mEditText.setText(text == null ? holder.defaultText : text);

        return convertView;
    }

    class ViewHolder {
        private TextView tvinfo;
        private TextView tvGoodsname;
        private ImageView ivImage;
        private RatingBar mRatingBar;
        private EditText mEditText;
        private float defaultRating;
        private String defaultText;

        public ViewHolder(View item) {
            tvGoodsname = (TextView) item.findViewById(R.id.evaluateGoodstitle);
            ivImage = (ImageView) item.findViewById(R.id.evaluateGoodsimage);
            mRatingBar = (RatingBar) item.findViewById(R.id.evaluateGetstar);
            mEditText = (EditText) item.findViewById(R.id.evaluateEditput);
            tvinfo = (TextView) item.findViewById(R.id.evaluateTextinfos);
            mEditText.setVisibility(View.VISIBLE);
            tvinfo.setVisibility(View.INVISIBLE);
            // The defaults are read from the freshly inflated layout before any binding, so they
            // are the layout's own initial rating and text.
            defaultRating = mRatingBar.getRating();
            defaultText = mEditText.getText().toString();
            mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    if (fromUser && bar.getTag() != null) {
                        mRatings.put((Integer) bar.getTag(), rating);
                    }
                }
            });
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (mEditText.getTag() != null) {
                        mTexts.put((Integer) mEditText.getTag(), s.toString());
                    }
                }
            });
        }
    }
}
