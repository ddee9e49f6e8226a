/*
 * Binds each settlement goods bean to one row view, reusing recycled rows through a ViewHolder
 * kept in the view's tag. The constructor prepares one image loader and one set of display options
 * that every bind reuses. Each getView call reads the item at its position from datalist to fill
 * the image, name, quantity, prompt and attribute text.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.goods.beans.settles.SettleGoodsInfobean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Lists the goods of a settlement, one row per item. setListdatainfo must be called before the
 * adapter is attached, because getCount reads datalist without a null check.
 */
public class SettleGoodsitemAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<SettleGoodsInfobean> datalist;
	
	
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	public SettleGoodsitemAdapter(Context context){
		mContext= context;
		mImageLoader = ImageUtils.getImgLoader(context);
		// Loader and options are built once per adapter, so every row's image load shares one
		// configuration object.
		mImageOptions = ImageUtils.getDisplayOptions(R.drawable.image_background);
	}
	
	public void setListdatainfo(ArrayList<SettleGoodsInfobean> datalist){
		this.datalist = datalist;
	}
	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer rather than the bean, so a caller of getItem gets no
		// goods data and must index the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_settle_good_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.settleItemGoodsimage);
			viewHolder.tvnamne = (TextView) convertView.findViewById(R.id.settleItemGoodsname);
			viewHolder.tvAttribut = (TextView) convertView.findViewById(R.id.settleItemAttribut);
			viewHolder.tvNum = (TextView) convertView.findViewById(R.id.settleItemGoodsnumber);
			viewHolder.tvPrompt = (TextView) convertView.findViewById(R.id.settleItemprompt);
			// Storing the holder in the tag lets a recycled view skip all five findViewById calls
			// on later binds.
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.displayImage(datalist.get(position).getGoods_image(), viewHolder.mImageView, mImageOptions);
		viewHolder.tvnamne.setText(datalist.get(position).getGoods_name());
		// The quantity gets an x prefix, so number 3 shows as x3.
		viewHolder.tvNum.setText("x"+datalist.get(position).getNumber());
		viewHolder.tvPrompt.setText("温馨提示："+datalist.get(position).getPrompt());
		// infos stays null when marques is an empty list, and setText(null) then shows empty text;
		// when marques is null the attribute view is not touched.
		String infos = null;
		if(datalist.get(position).getMarques() != null){
			// join the selected attribute values with tab separators
			for (int i = 0; i < datalist.get(position).getMarques().size(); i++) {
				// The first value starts the string and each later one follows two tab characters,
				// so values Red and XL give Red\t\tXL.
				if(i==0)
					infos = datalist.get(position).getMarques().get(i).getValue();
				else 
					infos += "\t\t"+datalist.get(position).getMarques().get(i).getValue();
			}
			viewHolder.tvAttribut.setText(infos);
		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView mImageView;
		private TextView tvnamne,tvAttribut,tvNum;
		TextView tvPrompt;
	}

}
