/*
 * Serves a fixed help FAQ to an expandable list. Each of the four questions in titles is a group
 * with exactly one child, and that child shows the answer at the same index in subcontent. All
 * texts are built in, so the content does not change at runtime.
 */
package cn.com.talromex.mines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.com.talromex.R;

public class HelpListviewAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private TextView helpLItstitemtitle;
	/**
	 * titles and subcontent are parallel arrays, so a new question needs its answer at the same
	 * index.
	 */
	private String[] titles = {
			"订单提交了什么时候可以送到？",
			"购买商品后是否可以退货？",
			"提交订单后如何付款？",
			"订单提交成功后还能否修改订单？"
	};
	private String[] subcontent = {
			"下单之后3-4个工作日内到达，节假日可能会延迟",
			"购买之后不满意，可以联系商家进行退换货",
			"提交订单后，可以选择支付宝、微信或银联支付",
			"订单提交之后不能修改订单，所以在下单之前请认真核对信息"
	};

	public HelpListviewAdapter(Context mContext){
		this.mContext = mContext;
	}

	@Override
	public int getGroupCount() {
		return titles.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each question has a single answer row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HelpHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.help_list_item,null);
			holder = new HelpHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder  = (HelpHolder) convertView.getTag();
		}

		holder.helpLItstitemtitle.setText(titles[groupPosition]);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.help_listitem_content,null);
			viewholder = new ViewHolder(convertView);
			convertView.setTag(viewholder);
		}else{
			viewholder  = (ViewHolder) convertView.getTag();
		}

		// Indexed by groupPosition, not childPosition, because childPosition is 0 for every
		// group's single child.
		viewholder.helplistitemContent.setText(subcontent[groupPosition]);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Answer rows are not selectable, so only the group rows react to taps by expanding.
		return false;
	}

	/**
	 * Separate holders are used because group rows and answer rows inflate different layouts.
	 */
	public static class ViewHolder {
		public TextView helplistitemContent;
		public View rootView;

		public ViewHolder(View rootView) {
			this.rootView = rootView;
			helplistitemContent = (TextView) rootView.findViewById(R.id.helplistitemContent);
		}
	}

	class HelpHolder{
		public TextView helpLItstitemtitle;
		public View rootView;

		public HelpHolder(View rootView) {
			this.rootView = rootView;
			helpLItstitemtitle = (TextView) rootView.findViewById(R.id.helpLItstitemtitle);
		}
	}
}
