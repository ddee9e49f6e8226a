/*
 * Lists welfare categories, each as a titled section whose gifts sit in a swipeable pager of
 * three-item grids, with a "more" link to the full exchange list for that category. setDatainfo
 * supplies the categories, and getView hides any section that has no gifts. For other sections,
 * getView rebuilds the pager through setViewgridData. That method splits a category's gifts into
 * pages and creates one WelfareGridAdapter per page index over the same list. It then wraps the
 * grid views in a ViewpagerAdapter.
 */
package cn.com.talromex.welfare.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.views.MyGridView;
import cn.com.talromex.globals.views.viewpagers.CategoryViewpager;
import cn.com.talromex.goods.adapter.ViewpagerAdapter;
import cn.com.talromex.welfare.WelExchangListActivity;
import cn.com.talromex.welfare.beans.welfare.WelfareGiftInfoBean;
import cn.com.talromex.welfare.beans.welfare.WelfareinfoBean;

import java.util.ArrayList;

public class WelfareListAdapter extends BaseAdapter {

    private Context mContext;
    private int count = 0;
    private ArrayList<WelfareinfoBean> mArrayList;

    public WelfareListAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatainfo(ArrayList<WelfareinfoBean> arraylist) {
        this.mArrayList = arraylist;

    }

    /**
     * Called on every bind, so each bind inflates fresh grids and replaces the pager's adapter for
     * the category at this position.
     */
    private void setViewgridData(CategoryViewpager viewpager, int position) {
        ArrayList<View> gridlist = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ArrayList<WelfareGiftInfoBean> goods = mArrayList.get(position).getDetail();
        MyGridView gridview;
        int pagecount;
        // Must match the page size inside WelfareGridAdapter, which slices the same list by index.
        int pagesize = 3;
        // Rounds up so a partial last page still gets a grid: 7 gifts give ceil(7 / 3.0) = 3
        // pages, and 0 gifts give 0 pages.
        pagecount = (int) Math.ceil(goods.size() * 1.0 / pagesize);
        for (int index = 0; index < pagecount; index++) {
            gridview = (MyGridView) inflater.inflate(R.layout.welfare_pager_gridview, null);
            // Each grid gets its own page index, which selects the slice of goods it shows.
            WelfareGridAdapter mAdapter = new WelfareGridAdapter(mContext, index);
            mAdapter.setdataList(goods);
            gridview.setAdapter(mAdapter);
            gridlist.add(gridview);
        }
        ViewpagerAdapter mpageAdapter = new ViewpagerAdapter(gridlist);
        viewpager.setAdapter(mpageAdapter);

    }

    @Override
    public int getCount() {
        // Both branches give the list size, and the list must be set first.
        return mArrayList.size() == 0 ? 0 : mArrayList.size();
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

        ViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.welfare_listitem, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility, because a recycled row may have been hidden or shown by an
        // earlier category.
        if (mArrayList.get(position).getDetail().size() > 0) {
            holder.mLayout.setVisibility(View.VISIBLE);
            holder.tvCatogory.setText(mArrayList.get(position).getName());
            setViewgridData(holder.mViewpager, position);
            holder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WelExchangListActivity.class);
                    Bundle mBundle = new Bundle();
                    // The next screen gets the whole category list, this category's index and its
                    // id, all in one nested Bundle under "bundle".
                    mBundle.putSerializable("welfareType", mArrayList);
                    mBundle.putInt("current", position);
                    mBundle.putString("typeId",mArrayList.get(position).getId());
                    intent.putExtra("bundle", mBundle);
                    mContext.startActivity(intent);

                }
            });
        } else {
            holder.mLayout.setVisibility(View.GONE);

        }

        return convertView;
    }

    class ViewHolder {
        private LinearLayout mLayout;
        private TextView tvCatogory;
        private TextView tvMore;
        private CategoryViewpager mViewpager;

        public ViewHolder(View views) {
            tvCatogory = (TextView) views.findViewById(R.id.fareitemCatgry);
            tvMore = (TextView) views.findViewById(R.id.fareitemMore);
            mLayout = (LinearLayout) views.findViewById(R.id.welfareItemlayout);
            mViewpager = (CategoryViewpager) views.findViewById(R.id.welfareListitempager);

        }

    }
}
