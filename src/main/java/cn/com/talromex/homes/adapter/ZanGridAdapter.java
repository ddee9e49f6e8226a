/*
 * Feeds a grid of round avatars for users who liked a post, followed by one extra cell that shows
 * a "more" image. The caller sets the user list with setDatalist and then calls update, which
 * posts a message to mHandler so that notifyDataSetChanged runs on the handler's thread. getView
 * makes each cell a square one eighth of the screen width wide. It picks the avatar URL by whether
 * the stored path starts a relative "./Data" path.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.homes.bean.ZanUserinfoBean;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 *点赞
 */
public class ZanGridAdapter extends BaseAdapter {
    /**
     * Image for the trailing cell, built once from Entity.MAIN_URLS when the class loads.
     */
    private static String moreImage =Entity.MAIN_URLS  + "Public/images/more.png";

    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mImageOptions;

    private ArrayList<ZanUserinfoBean> datalist;

    public ZanGridAdapter(Context context, ImageLoader il, DisplayImageOptions options) {
        mContext = context;
        mImageLoader = il;
        mImageOptions = options;
    }
    public void setDatalist(ArrayList<ZanUserinfoBean>  list){
        datalist=list;
    }
    /**
     * 更新数据源
     */
    public void update() {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public int getCount() {
        // One more than the list size, to make room for the trailing "more" cell, so an empty list
        // still shows that one cell. setDatalist must have been called first, since a null list
        // throws here.
        return datalist.size()+1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.talk_detail_grid_image, null);
            // Side of the square cell in pixels: a screen width of 1080 gives 135.
            int cellSize = Entity.wideScreen / 8;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams( cellSize,  cellSize);
            convertView.setLayoutParams(layoutParams);
            viewHolder.mImageView = (CircleImageView) convertView.findViewById(R.id.talkdetailGriditemimg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An index equal to the list size is the extra cell added by getCount.
        if (position==datalist.size()) {
            Glide.with(mContext).load(moreImage).into( viewHolder.mImageView );
        }
        else if(!datalist.get(position).getAvatar().contains( "Data" )){
            Glide.with(mContext).load(datalist.get(position).getAvatar()).placeholder(R.mipmap.icon_default_user).into( viewHolder.mImageView );
        } else if (!datalist.get(position).getAvatar().contains( "./Data" )) {
            Glide.with(mContext).load(datalist.get(position).getAvatar()).placeholder(R.mipmap.icon_default_user).into( viewHolder.mImageView );
        }
        else{
            String avatar = datalist.get(position).getAvatar();
            // For a relative path, the two characters "./" are skipped and the rest is joined to
            // MAIN_URLS, so "./Data/u/a.png" becomes MAIN_URLS + "Data/u/a.png".
            Glide.with(mContext).load(Entity.MAIN_URLS + avatar.substring(avatar.indexOf("./Data") + 2)).into( viewHolder.mImageView );
        }
        return convertView;
    }
    class ViewHolder {
        private CircleImageView mImageView;
    }

    /**
     * Created without a looper argument, so it is bound to the thread that builds the adapter. A
     * what of 1 refreshes the grid, and any other code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
