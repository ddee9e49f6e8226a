/*
 * Supplies rows for an evaluation list built from the evaluast_list_item layout. getCount always
 * reports four rows. getView only inflates or reuses a row view and attaches a HelpHolder with its
 * child views. No per-position data is read, so every row shows what the layout itself holds.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.views.CircleImageView;

public class EvaluateListAdapter extends BaseAdapter{

	private Context mContext;

	public EvaluateListAdapter(Context context) {
		this.mContext =context;
	}

	@Override
	public int getCount() {
		// Fixed at four, independent of any data.
		return 4;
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
		
		HelpHolder holder = null;
         if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.evaluast_list_item, null);
			holder = new HelpHolder(convertView);
			convertView.setTag(holder);
		}else{
			// A recycled row already carries the holder that was set in its tag when it was
			// inflated.
			holder = (HelpHolder) convertView.getTag();
		}
         
		return convertView;
	}

	class HelpHolder{
		private TextView tv_name;
		private TextView tv_times;
		private TextView tv_content;
		private CircleImageView mImageView;
		private RatingBar mRatingBar;
		/**
		 * Caches one row's child views; the rating bar is made non-clickable so it only displays a
		 * value.
		 */
		public HelpHolder(View view) {
			this.tv_name = (TextView) view.findViewById(R.id.evaluatNickname);
			this.tv_times = (TextView) view.findViewById(R.id.evaluatTimes);
			this.tv_content = (TextView) view.findViewById(R.id.evaluatContent);
			this.mImageView = (CircleImageView) view.findViewById(R.id.evaluateAvatar);
			this.mRatingBar = (RatingBar) view.findViewById(R.id.evaluatStars);
			mRatingBar.setClickable(false);
			
		}
	}
}
