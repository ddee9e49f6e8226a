/*
 * Shows HomeTypeInfo names as a single-choice tag grid. setListinfo supplies the list, and
 * setbuttonInfo records the chosen position and refreshes. getView sends each bound TextView to
 * mHandler with its position, and the handler styles it as selected or not by comparing that
 * position with lastPosition. Because styling runs through the handler queue, it happens after
 * getView returns.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.homes.bean.homeinfo.HomeTypeInfo;

import java.util.ArrayList;

public class ChooseTagsAdapter extends BaseAdapter {

	private Context mContext;

	private String types;

	/**
	 * -1 means no tag is chosen, because no position matches it.
	 */
	private int lastPosition = -1;

	ArrayList<HomeTypeInfo> datalist;

	public ChooseTagsAdapter(Context context) {
		mContext = context;
	}

	public void setListinfo(ArrayList<HomeTypeInfo> list) {
		datalist = list;
	}

	@Override
	public int getCount() {
		// datalist must be set through setListinfo before the adapter is attached.
		return ((datalist.size() == 0) ? 0 : datalist.size());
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HelpHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tags_choose_griditem, null);
			holder = new HelpHolder();
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.tagsGriditemText);
			convertView.setTag(holder);
		} else {
			holder = (HelpHolder) convertView.getTag();
		}

		// The position travels in what and the view in obj. Messages are handled in order, so a
		// recycled view ends up styled by its latest bind.
		Message message = new Message();
		message.what = position;
		message.obj = holder.mTextView;
		mHandler.sendMessage(message);

		holder.mTextView.setText(datalist.get(position).getName());

		return convertView;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TextView tv = (TextView) msg.obj;
			// The chosen tag gets #ff9900 text on the chosen background; every other tag gets
			// #666666 on the plain background.
			if (lastPosition == msg.what) {
				ShowViewTool.changeButtonbgd(tv, "#ff9900",
						R.drawable.choosed_btn_bkgd);
			} else {
				ShowViewTool.changeButtonbgd(tv, "#666666",
						R.drawable.choose_background);
			}
		}
	};

	/**
	 * Selects and does not toggle: calling it again with the same position keeps that tag chosen,
	 * and passing -1 clears the choice.
	 */
	public void setbuttonInfo(int position) {
		lastPosition = position;
		notifyDataSetChanged();
	}

	class HelpHolder {
		private RadioButton mButton;
		private TextView mTextView;
	}

}
