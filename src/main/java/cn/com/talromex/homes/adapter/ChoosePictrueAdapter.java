/*
 * Backs a picture grid for a post: each chosen image path gets a thumbnail cell with a delete
 * control and an optional marker, and a take-photo cell follows until eight images are held.
 * setImagedata supplies parallel lists of paths and mark strings. update starts a worker thread
 * that sends refresh messages to the handler, which calls notifyDataSetChanged on the thread that
 * created the adapter. Tapping delete hands the cell's position to
 * PunishTalkActivity.instance.removeImage, and that code owns the change to the list.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import cn.com.talromex.homes.PunishTalkActivity;

import java.util.ArrayList;

public class ChoosePictrueAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> images;
	private ArrayList<String> masterMarks;
	private int mineTalk = 0;

	private LayoutInflater inflater;

	public ChoosePictrueAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * The two lists are parallel: masterMarks must have an entry for every position in paths.
	 */
	public void setImagedata(ArrayList<String> paths, ArrayList<String> masterMarks) {
		this.images = paths;
		this.masterMarks = masterMarks;
	}
	
	public void update(){
		loading();
	}
	
	/**
	 * Counter that only the loading thread advances toward images.size(); it is kept between calls
	 * to loading.
	 */
	private int sizes = 0;
	/**
	 * Bound to the looper of the thread that builds the adapter; a message with what 1 refreshes
	 * the grid there, keeping notifyDataSetChanged off the worker thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public int getCount() {
		// Adds one slot for the take-photo cell unless exactly eight images are held: 3 images
		// give 4 cells, and 8 images give 8 cells.
		return images.size() != 8 ? images.size() + 1 : images.size();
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
		final ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.punish_image_griditem, null);
			// Each cell is sized from a quarter of Entity.wideScreen: with wideScreen 1080, a
			// quarter is 270, giving a cell 255 wide and 260 tall.
			AbsListView.LayoutParams
					layoutParams = new AbsListView.LayoutParams(
							(Entity.wideScreen / 4 - 15),
							(Entity.wideScreen / 4 - 10));
			convertView.setLayoutParams(layoutParams);

			mHolder.image = (ImageView) convertView
					.findViewById(R.id.itemChooseimage);
			mHolder.deleteimage = (TextView) convertView
					.findViewById(R.id.itemDeleteimage);
			mHolder.punish_Map = (TextView) convertView
					.findViewById(R.id.punish_Map);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The extra cell sits at index images.size() and shows the take-photo icon, with no delete
		// control and no marker.
		if (position == images.size()) {
			mHolder.deleteimage.setVisibility(View.GONE);
			mHolder.punish_Map.setVisibility(View.GONE);
			mHolder.image.setImageBitmap(BitmapFactory.decodeResource(
					mContext.getResources(), R.mipmap.icon_take_photo));
			if (position == 8) {
				mHolder.image.setVisibility(View.GONE);
				mHolder.punish_Map.setVisibility(View.GONE);
			}
		} else {
			Log.e("image", "-------------"+masterMarks);
			// masterMarks is read at the same index as images. A mark equal to the exact JSON text
			// {"master":1} shows the punish_Map label, and any other mark hides it.
			if (masterMarks.get(position).equals("{\"master\":1}")) {
				mHolder.punish_Map.setVisibility(View.VISIBLE);
			} else {
				mHolder.punish_Map.setVisibility(View.GONE);
			}
			mHolder.deleteimage.setVisibility(View.VISIBLE);
			// Decodes a resized bitmap from the file path on every bind, on the thread that runs
			// getView.
			Bitmap bitmap = ImageUtils.revitionImageSize(images.get(position));
			mHolder.image.setImageBitmap(bitmap);
		}

		// Set on every cell, including the take-photo cell whose delete view is hidden; the
		// captured position is the one from this bind.
		mHolder.deleteimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PunishTalkActivity.instance.removeImage(position);
			}
		});
		return convertView;
	}

	/**
	 * The worker thread raises sizes by one on each pass and sends a refresh on each pass until
	 * sizes reaches images.size(), then clamps it and sends one last refresh. Starting from sizes
	 * 0 with 3 images, it sends four messages; a later call with 5 images sends three.
	 */
	public void loading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					if (sizes >= images.size()) {
						sizes = images.size();
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						break;
					} else {
						sizes++;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	public class ViewHolder {
		public ImageView image;
		public TextView deleteimage;
		public TextView punish_Map;
	}
}
