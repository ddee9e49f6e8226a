/*
 * Binds a list of exchange-record beans to rows of the exchange item layout, showing each record's
 * name, grade and image with the action button hidden. Callers hand over the data with setListdata
 * before the list first queries the adapter. getView reuses rows through a ViewHolder kept in each
 * row's tag, and loads images through the Universal Image Loader instance taken from ImageUtils.
 */
package cn.com.talromex.welfare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.welfare.beans.exchange.WelExchangeInfobean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ExcRecordlistAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WelExchangeInfobean> mArrayList;
    /**
     * The loader and options are built once per adapter, so every row shares the same placeholder
     * configuration.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    public ExcRecordlistAdapter(Context context) {
        mContext = context;
        mImageLoader=ImageUtils.getImgLoader(context);
        mImageOptions=ImageUtils.getDisplayOptions(R.drawable.image_background);
    }

    /**
     * The list is kept by reference, not copied. mArrayList starts null, so this must run before
     * the list calls getCount.
     */
    public void setListdata(ArrayList<WelExchangeInfobean> arrayList){
        this.mArrayList=arrayList;
    }
    @Override
    public int getCount() {
        // Both branches yield the list size, so an empty list gives 0 rows.
        return mArrayList.size()==0?0:mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the records
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.exchange_list_item,null);
            viewHolder=new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // The count field is cleared on every bind because a reused row may still hold older text;
        // record rows show no count.
        viewHolder.tvcount.setText("");
        viewHolder.tvname.setText(mArrayList.get(position).getName());
        viewHolder.tvscore.setText(mArrayList.get(position).getGrade());
        // The placeholder from mImageOptions is shown in the image view until the image at the
        // bean's URL has loaded.
        mImageLoader.displayImage(mArrayList.get(position).getImage(),viewHolder.ivimage,mImageOptions);

        return convertView;
    }


    class ViewHolder{
        private TextView tvname,tvscore,tvcount,tvbutton;
        private ImageView ivimage;
        public ViewHolder(View view) {
            this.tvname= (TextView) view.findViewById(R.id.exchangeGoodname);
            this.tvscore= (TextView) view.findViewById(R.id.exchangGoodscorenum);
            this.tvcount= (TextView) view.findViewById(R.id.exchangeConvers);
            this.ivimage= (ImageView) view.findViewById(R.id.exchangeGoodimage);
            this.tvbutton= (TextView) view.findViewById(R.id.exchangeBtnto);
            // The button is hidden once, when the row is inflated; since a holder stays with its
            // view when the view is reused, every row stays without a button.
            this.tvbutton.setVisibility(View.GONE);
        }
    }
}
