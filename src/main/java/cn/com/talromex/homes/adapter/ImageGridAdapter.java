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
 * Pictures of one post in the personal center list, one grid cell per picture. With type 1 the
 * paths are relative and get Entity.MAIN_URLS prepended; any other type uses them as full URLs.
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context mContext;
    private int type;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;
    private String[] imageurls;

    public ImageGridAdapter(Context context, int type, ImageLoader imageLoader, DisplayImageOptions options) {
        mContext = context;
        this.type = type;
        mImageLoader = imageLoader;
        mImageOptions = options;
    }

    /**
     * Keeps the post's picture paths; call it before the grid asks for the count.
     */
    public void setImageurl(String[] source) {
        imageurls = source;
    }

    @Override
    public int getCount() {
        return imageurls.length;
    }

    @Override
    public Object getItem(int position) {
        return imageurls[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_grid, parent, false);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.imageGriditemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url;
        if (type == 1) {
            url = Entity.MAIN_URLS + imageurls[position];
        } else {
            url = imageurls[position];
        }
        mImageLoader.displayImage(url, holder.mImageView, mImageOptions);
        return convertView;
    }

    class ViewHolder {
        private ImageView mImageView;
    }
}
