/*
 * Shows gift beans as rows of the exchange item layout and decides for each row whether its
 * exchange button is active. The user's score is read once from shared preferences when the
 * adapter is built, and each row's grade is compared against that snapshot. A later score change
 * therefore shows only in a new adapter. getView reuses rows through a ViewHolder kept in the row
 * tag and loads images with Glide. Tapping an enabled button starts ToExchangeActivity with the
 * gift id as the "gid" extra.
 */
package cn.com.talromex.welfare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.welfare.ToExchangeActivity;
import cn.com.talromex.welfare.beans.welfare.WelfareGiftInfoBean;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExchangelistAdapter extends BaseAdapter {
    private Context mContext;
    private List<WelfareGiftInfoBean> mArrayList;
    private int mscores;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    public ExchangelistAdapter(Context context){
        this.mContext = context;
        // When no score is stored the value defaults to 0, so any gift with a positive grade shows
        // the insufficient-points state.
        this.mscores = Entity.sSharedPreferences.getInt("score",0);
        mImageLoader = ImageUtils.getImgLoader(context);
        mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
    }

    public void setListdata(List<WelfareGiftInfoBean> arrayList){
        // mArrayList starts null, so this must be called before the list asks for the count. The
        // list is kept by reference.
        this.mArrayList=arrayList;
    }

    @Override
    public int getCount() {
        return mArrayList.size() == 0 ? 0 : mArrayList.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exchange_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        holder.tvcount.setText("兑换次数:\t" + mArrayList.get(position).getNumber() + "次");
        holder.tvname.setText(mArrayList.get(position).getName());
        // Concatenating with the empty literal turns the grade into a String for setText.
        holder.tvscore.setText("" + mArrayList.get(position).getGrade());

        // Glide shows the default icon until the image at the gift's URL has loaded.
        Glide.with(mContext).load(mArrayList.get(position).getImage()).placeholder(R.mipmap.icon_image_default).into(holder.ivimage);

        // Stock is compared with the exact string "0", and the grade must parse as an int or
        // parseInt throws NumberFormatException. Example with score 500: stock "5" and grade "300"
        // enable the button; grade "600" gives insufficient points; stock "0" shows out of stock
        // whatever the score.
        if (!mArrayList.get(position).getStock().equals("0") && mscores >= Integer.parseInt(mArrayList.get(position).getGrade())) {
            holder.tvbutton.setText("兑换");
            holder.tvbutton.setTextColor(Color.parseColor("#ff9900"));
            holder.tvbutton.setBackgroundResource(R.drawable.image_background);
            // The listener captures the final position and reads the gift id from the current list
            // at the moment of the click.
            holder.tvbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ToExchangeActivity.class);
                    intent.putExtra("gid", mArrayList.get(position).getId());
                    mContext.startActivity(intent);
                }
            });

        } else {
            // The stock check comes first, so an out-of-stock gift shows the stock message even
            // when the score is also too low.
            if (mArrayList.get(position).getStock().equals("0")) {
                holder.tvbutton.setText("库存不足");
            } else {
                holder.tvbutton.setText("积分不足");
            }
            holder.tvbutton.setTextColor(Color.parseColor("#ffffff"));
            holder.tvbutton.setClickable(false);
            // Disabled rows get a plain grey background in place of the drawable that enabled rows
            // use.
            holder.tvbutton.setBackgroundColor(Color.parseColor("#999999"));
        }

        return convertView;
    }

    class ViewHolder {
        private TextView tvname, tvscore, tvcount, tvbutton;
        private ImageView ivimage;

        public ViewHolder(View view) {
            this.tvname = (TextView) view.findViewById(R.id.exchangeGoodname);
            this.tvscore = (TextView) view.findViewById(R.id.exchangGoodscorenum);
            this.tvcount = (TextView) view.findViewById(R.id.exchangeConvers);
            this.ivimage = (ImageView) view.findViewById(R.id.exchangeGoodimage);
            this.tvbutton = (TextView) view.findViewById(R.id.exchangeBtnto);
            // The button is made visible explicitly because the record-list adapter hides this
            // same view id in the same layout.
            this.tvbutton.setVisibility(View.VISIBLE);
        }
    }
}
