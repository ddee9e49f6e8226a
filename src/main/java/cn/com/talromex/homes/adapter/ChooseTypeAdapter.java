/*
 * Shows a multi-select grid of type entries whose checked state is kept in DataBase. choiceState
 * flips one position, inserts or deletes its id, and refreshes. getView styles each cell from
 * isCheck, then reads every stored channel from the database and marks any cell whose id is among
 * them as checked, so ids already stored appear checked in a new adapter. isCheck must be sized
 * for the current list before any cell is drawn.
 */
package cn.com.talromex.homes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.homes.bean.ChooseTypebean;
import cn.com.talromex.homes.database.DataBase;

import java.util.ArrayList;
import java.util.List;

public class ChooseTypeAdapter extends BaseAdapter {

	private Context mContext;

	private int lastPosition = -1;

	private List<ChooseTypebean.ResListBean> datalist;

	DataBase dataBase;
	/**
	 * Sized from the list given to the constructor or to setListinfo. A null list leaves it as it
	 * was (null at first).
	 */
	private boolean[] isCheck;

	public ChooseTypeAdapter(Context context,
			List<ChooseTypebean.ResListBean> datalist) {
		mContext = context;
		this.datalist = datalist;
		// Writes go through this instance, while getData reads through DataBase.getInstances.
		dataBase = new DataBase(context);
		if (datalist != null) {
			isCheck = new boolean[datalist.size()];
			for (int i = 0; i < datalist.size(); i++) {
				isCheck[i] = false;
			}
		}
	}

	public void setListinfo(List<ChooseTypebean.ResListBean> list) {
		datalist = list;
		if (list != null) {
			// A fresh array starts all false; cells become checked again only when getView finds
			// their ids in the database.
			isCheck = new boolean[list.size()];
		}
	}

	@Override
	public int getCount() {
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

		holder.mTextView.setText(datalist.get(position).getName());
		// This is the base style from isCheck, and the database check below may override it.
		if (isCheck[position]) {
			holder.mTextView.setBackgroundResource(R.drawable.choosed_btn_bkgd);
			holder.mTextView.setTextColor(mContext.getResources().getColor(
					R.color.colorPrimary));
		} else {
			holder.mTextView.setBackgroundResource(R.drawable.choose_background);
			holder.mTextView.setTextColor(mContext.getResources().getColor(
					R.color.colorSubtitle));
		}

		// Queries the database on every bind. A stored channel equal to this entry's id forces the
		// checked style and sets isCheck, so a match can turn a false flag true but never clears a
		// true one.
		List<String> choiceChannel = getData();
		Log.e("888888", "------111"+choiceChannel);
		for (int i = 0; i < choiceChannel.size(); i++) {
			if (datalist.get(position).getId().equals(choiceChannel.get(i))) {
				holder.mTextView.setBackgroundResource(R.drawable.choosed_btn_bkgd);
				holder.mTextView.setTextColor(mContext.getResources().getColor(
						R.color.colorPrimary));
				isCheck[position] = true;
			}
		}

		return convertView;
	}

	public void choiceState(int position) {
		// Flips the flag, then stores the result: if isCheck[2] is false, one call checks it and
		// inserts entry 2's id, and a second call deletes that id.
		isCheck[position] = !isCheck[position];
		if (isCheck[position]) {
			dataBase.insert(datalist.get(position).getId());
		} else {
			dataBase.delete(datalist.get(position).getId());
		}
		notifyDataSetChanged();
	}

	class HelpHolder {
		private RadioButton mButton;
		private TextView mTextView;
	}

	/**
	 * Collects the "channel" column from every row of the query. An empty cursor gives an empty
	 * list, and the cursor is closed before returning.
	 */
	private ArrayList<String> getData() {

		ArrayList<String> list = new ArrayList<>();

		Cursor query = DataBase.getInstances(mContext).query();
		if (query.moveToFirst()) {
			do {
				String channel = query.getString(query
						.getColumnIndex("channel"));
				list.add(channel);
			} while (query.moveToNext());
		}

		query.close();
		return list;
	}

}
