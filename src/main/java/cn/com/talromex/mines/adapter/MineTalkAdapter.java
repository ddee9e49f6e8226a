/*
 * Backs the image grid of a post being edited. Each cell shows one picked image and shows
 * punish_Map when the matching masterMarks entry marks it, and a trailing take-photo cell is added
 * while there are fewer than eight images. Server paths load through Glide, local paths are
 * decoded by ImageUtils, and the delete button hands the position to MineTalkActivity.instance.
 * loading() posts refresh messages from a worker thread to handler, which calls
 * notifyDataSetChanged.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.mines.MineTalkActivity;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class MineTalkAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> images;
	/**
	 * Counts the images that loading() has already announced. It only grows.
	 */
	private int sizes = 0;
	/**
	 * A masterMarks entry equal to {"master":1} marks its cell.
	 */
	private int masterFlag = 1;
	private ArrayList<String> masterMarks;
	private LayoutInflater inflater;

	public MineTalkAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * images holds the paths. masterMarks is a marker list parallel to it by index. Both must be set
	 * before getCount is called.
	 */
	public void setImagedata(ArrayList<String> paths, ArrayList<String> masterMarks) {
		this.images = paths;
		this.masterMarks = masterMarks;
	}

	/**
	 * Same as calling loading().
	 */
	public void update() {
		loading();
	}

	@Override
	public int getCount() {
		//有8张图片时只显示8张，少于8张时多显示一个拍照的格子
		return (images.size() != 8) ? images.size() + 1 : 8;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.punish_image_griditem, null);
			// Cells are a quarter of Entity.wideScreen minus margins. At a width of 1080 that is
			// 255 wide by 260 high.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(Entity.wideScreen / 4 - 15,
					Entity.wideScreen / 4 - 10);
			convertView.setLayoutParams(lp);
			holder.image = (ImageView) convertView
					.findViewById(R.id.itemChooseimage);
			holder.deleteimage = (TextView) convertView
					.findViewById(R.id.itemDeleteimage);
			holder.punish_Map = (TextView) convertView.findViewById(R.id.punish_Map);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The extra cell sits at index images.size(). With 3 images, getCount is 4 and position 3
		// is the take-photo cell.
		if (position == images.size()) {
			holder.deleteimage.setVisibility(View.GONE);
			holder.image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_take_photo));
			holder.punish_Map.setVisibility(View.GONE);
			if (position == 8) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			holder.deleteimage.setVisibility(View.VISIBLE);
			Log.e("image.get(position)", "--------------" + masterMarks);
			// When masterMarks is non-empty, it needs an entry at every image index because it is
			// read at position.
			if(masterMarks.size()!=0){
				if (masterMarks.get(position).equals("{\"master\":" + masterFlag + "}")) {
					holder.punish_Map.setVisibility(View.VISIBLE);
				} else {
					holder.punish_Map.setVisibility(View.GONE);
				}
			}

			// Paths starting with Data/ or ./Data are server paths and are loaded by Glide under
			// Entity.MAIN_URLS. Any other path is treated as a local file.
			if (images.get(position).indexOf("Data/") == 0) {
				Glide.with(mContext).load(Entity.MAIN_URLS + images.get(position)).into(holder.image);
				Log.e("运行","--------------");
				holder.deleteimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The activity removes the entry in this order. The adapter changes none
						// of its own lists here.
						MineTalkActivity.instance.removeImage(position);
						MineTalkActivity.instance.removeMaster(position);
						MineTalkActivity.instance.removeImages(position);
					}
				});
			} else if(images.get(position).indexOf("./Data")==0){
				Glide.with(mContext).load(Entity.MAIN_URLS + images.get(position)).into(holder.image);
				Log.e("运行","--------------");
				holder.deleteimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MineTalkActivity.instance.removeImage(position);
						MineTalkActivity.instance.removeMaster(position);
						MineTalkActivity.instance.removeImages(position);
					}
				});
			}else{
				// Local files are decoded into a bitmap by ImageUtils.revitionImageSize rather
				// than loaded through Glide.
				holder.image.setImageBitmap(ImageUtils.revitionImageSize(images.get(position)));
				Log.e("没运行","--------------");
				holder.deleteimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MineTalkActivity.instance.removeImage(position);
						MineTalkActivity.instance.removeMaster(position);
						MineTalkActivity.instance.removeImages(position);
					}
				});
			}

		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public TextView deleteimage;
		public TextView punish_Map;
	}

	// 刷新列表
	Handler handler = new Handler() {
		// Only what 1 triggers a refresh, and loading() sends nothing else.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					notifyDataSetChanged();
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void loading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends one refresh per image not yet counted, plus a final one. With sizes 0 and
				// 3 images that makes four messages. Because sizes never decreases, a call after
				// deletions sends only the final message.
				while (sizes < images.size()) {
					sizes++;
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}
}
