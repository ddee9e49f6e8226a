package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.mines.beans.scores.MineScoreInfobean;

import java.util.ArrayList;

/**
 * Rows of the score record: the reason, its time and the points, signed (+10 gained, -5 spent).
 */
public class ScorelistAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MineScoreInfobean> mArrayList;

	public ScorelistAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list by reference; call notifyDataSetChanged after it changes.
	 */
	public void setListdataInfo(ArrayList<MineScoreInfobean> arrayList) {
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_score_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MineScoreInfobean infobean = mArrayList.get(position);
		holder.tvContent.setText(infobean.getContent());
		holder.tvTime.setText(TimeStringUtils.toStrTimestyle(infobean.getCreate_at()));
		int score = infobean.getScore();
		holder.tvScore.setText(score > 0 ? "+" + score : String.valueOf(score));
		return convertView;
	}

	class ViewHolder {
		private TextView tvContent;
		private TextView tvTime;
		private TextView tvScore;

		public ViewHolder(View views) {
			tvContent = (TextView) views.findViewById(R.id.scoreItemcontent);
			tvTime = (TextView) views.findViewById(R.id.scoreItemtime);
			tvScore = (TextView) views.findViewById(R.id.scoreItemscore);
		}
	}
}
