/*
 * Builds one row per goods attribute, showing its name above a TagFlowLayout of its possible
 * values. setListdata must be given a non-null list before the adapter is shown, because getCount
 * reads it directly. Clicking a value tag records that value's id in the chooses map under the
 * attribute name. getChooseResult hands that map back to the caller, so selections outlive row
 * recycling and scrolling.
 */
package cn.com.talromex.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.goods.beans.details.GoodsAttrbutInfo;
import cn.com.talromex.goods.beans.details.GoodsMarquedetailBean;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GooddetailMarqueAdapter extends BaseAdapter{
	
	
	private Context mContext;
	private ArrayList<GoodsAttrbutInfo> data;
	/**
	 * Maps an attribute name to the id of the value last clicked for it; a second click in the
	 * same attribute replaces the earlier id, and attributes never clicked have no key.
	 */
	private Map<String, String> chooses= new HashMap<>();
	
	private int lastTagPosition= -1;
	private int activityTagColoumn= 2;

	
	public GooddetailMarqueAdapter(Context context){
		this.mContext= context;
		
	}
	
	public void setListdata(ArrayList<GoodsAttrbutInfo> arrayList){
		this.data= arrayList;
	}

	@Override
	public int getCount() {
		return data.size() == 0 ? 0 : data.size();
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
           convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_marques_list, null);
	       holder = new HelpHolder();
	       holder.mTextView =(TextView) convertView.findViewById(R.id.goodsdetailMarquesname);
	       holder.mFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.goodsdetailMarquesflowlayout);
           convertView.setTag(holder);
        }else{
	       holder = (HelpHolder) convertView.getTag();
         }
       //属性标签
      holder.mTextView.setText(data.get(position).getName());
      // Final copy so the click listener below records under this row's attribute name.
      final String names= data.get(position).getName();
      
      //属性内容标签
      if (data.get(position).getValues()!= null) {
    	  final ArrayList<GoodsMarquedetailBean> maquerlist= data.get(position).getValues();
    	  // A new TagAdapter is set on every bind, replacing the tags this recycled row held for
    	  // whatever attribute it showed before.
    	  holder.mFlowLayout.setAdapter(new TagAdapter(maquerlist) {
  			
  			@Override
  			public View getView(FlowLayout parent, int position, Object o) {
  				final TextView textView= (TextView)LayoutInflater
						.from(mContext)
						.inflate(R.layout.gooddetail_flowt_item, 
								parent, false);
	              textView.setText(maquerlist.get(position).getValue());
	              return textView;
  			}
  		});
          //选择属性标签
  		holder.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					// For example, in an attribute named Color whose values have ids 1 and 2,
					// clicking the second tag stores Color -> 2.
					chooses.put(names, maquerlist.get(position).getId());
					// Returning true reports the click to TagFlowLayout as handled.
					return true;
				}
			});
	} else {
		// A recycled row may still hold tags and a listener from another attribute, so both are
		// cleared when this attribute has no values.
		holder.mFlowLayout.removeAllViews();
		holder.mFlowLayout.setOnTagClickListener(null);
	}
      

        return convertView;
	}
	
	/**
	 * Returns the live map itself, so later clicks keep changing what the caller holds.
	 */
	public Map<String, String> getChooseResult(){
		
		return chooses;
	}
	
	
	 class HelpHolder{
		
		private TextView mTextView;
		private TagFlowLayout mFlowLayout;
	}
}
