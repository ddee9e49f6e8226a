package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pictures of one post in the community list, one grid cell per picture. The paths are relative
 * and are shown under Entity.MAIN_URLS.
 */
public class HomeGridviewAdapter extends BaseAdapter {

	private Context mContext;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	private String[] images;

	public HomeGridviewAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		mContext = context;
		mImageLoader = imageLoader;
		mImageOptions = options;
	}

	/**
	 * Keeps the post's picture paths; call it before the grid asks for the count.
	 */
	public void getImagePath(String[] source) {
		images = source;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_gridview, parent, false);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.homeGriditemImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.displayImage(Entity.MAIN_URLS + images[position], holder.mImageView, mImageOptions);
		return convertView;
	}

	class ViewHolder {
		private ImageView mImageView;
	}
}
