/*
 * Lists the user's shipping addresses in a pull-to-refresh list and opens IncreaseAdressActivity
 * to add one (right header button, flags 1) or edit a tapped one (flags 2, with the address passed
 * as a Serializable). getAddressListinfo sends the request that ShowViewTool builds from actions,
 * create_time and the user id. The OkHttp callback stores the parsed reply in
 * mShopAddressListbean, and mRunnable, polling every 200 ms on the handler, applies it to
 * mArrayList. The last row's creation time serves as the paging cursor: actions 1 replaces the
 * list and 0 appends to it. The static FLAGS, read in onResume, lets the screen drop the tapped
 * row or reload when the user returns.
 */
package cn.com.talromex.mines;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.mines.adapter.AdressListAdapter;
import cn.com.talromex.mines.beans.shopaddress.RespShopAddressListbean;
import cn.com.talromex.mines.beans.shopaddress.ShopAddressBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 收货地址列表
 */
public class ShopAddressActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Shown in place of the list when a first-page load returns a code other than 1.
	 */
	private TextView               tvnodata;
	private ListView                  addressListview;
	private PullToRefreshView         mPullToRefreshView;
	private ProgressBar               mProgressWheel;
	private AdressListAdapter         mListAdapter;
	private ArrayList<ShopAddressBean> mArrayList =new ArrayList<>();
	private int actions=1;
	/**
	 * Creation time of the last row, used as the paging cursor; set to "0" for a header refresh.
	 */
	private String create_time="0";
	private Handler handler =new Handler();
	RespShopAddressListbean     mShopAddressListbean=null;
	private OkhttpManagers       mOkhttpManagers;
	@Override
	protected void initView() {
		super.initView();
		setRighttitle("添加");
		setPagetitle("收货地址");
		setPageView(R.layout.activity_shopadrs_list);
		tvnodata=(TextView)findViewById(R.id.addressNodata);
		addressListview=(ListView)findViewById(R.id.addressListview);
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.addressListrefresh);
		// Set to 2 at each start so that a value left in the static field triggers no removal or
		// reload in onResume.
		FLAGS=2;
		mProgressWheel=(ProgressBar)findViewById(R.id.shopaddreLoadinggress);
	}
	String user;
	@Override
	protected void initData() {
		super.initData();
		// Created here when not yet set, so that the userId read below has a store to come from.
		if (Entity.sSharedPreferences==null){
			Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
		}
		user=Entity.sSharedPreferences.getString("userId","");
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mOkhttpManagers=OkhttpManagers.getInstance();
		addressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Remembered so that onResume can remove this row when FLAGS is 0.
				check_position=position;
				Intent intent=new Intent();
				intent.setClass(ShopAddressActivity.this,IncreaseAdressActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("flags",2);
				bundle.putString("tags","shop");
				bundle.putSerializable("address", mArrayList.get(position));
				intent.putExtra("bundle",bundle);
				startActivity(intent);
			}
		});
        if (Entity.isNetworkConnect){
			showViewContent();
			mProgressWheel.setVisibility(View.VISIBLE);
			getAddressListinfo();
		}else {
			showNoNetworkRelay();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent=new Intent();
		switch(v.getId()){
			case R.id.baseNetworkError:
				if (Entity.isNetworkConnect){
					showViewContent();
					mProgressWheel.setVisibility(View.VISIBLE);
					getAddressListinfo();
				}
				break;
			case R.id.header_right:
				intent.setClass(this,IncreaseAdressActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("flags",1);
				bundle.putString("tags","shop");
				intent.putExtra("bundle",bundle);
				startActivity(intent);
				break;

		}
	}
	/**
	 * Static, so it outlives this instance and can be set from outside it; 2 means onResume has
	 * nothing to do.
	 */
	public static int FLAGS = 2;
	@Override
	protected void onResume() {
		super.onResume();
		// 0 removes the last tapped row without a request, and 1 reloads the first page when
		// online; each branch resets FLAGS to 2 so its action runs once.
		if (FLAGS==0){
			mArrayList.remove(check_position);
			mListAdapter.notifyDataSetChanged();
			FLAGS=2;
		}else if (FLAGS==1){
			if (Entity.isNetworkConnect){
				FLAGS=2;
				actions=1;
				create_time="";
				getAddressListinfo();
			}
		}

	}
	private int check_position;
	private void getAddressListinfo() {

		// Cleared before sending so that mRunnable waits for this reply instead of reapplying the
		// previous one.
		mShopAddressListbean = null;
		// 拼接json串
		String jsons = ShowViewTool.getReqAddressInfos(actions, create_time, user);
		Log.i("jsons", "-------------" + jsons);
		// 网络请求
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				// Posted to the handler so that views are touched on its thread. Because
				// mShopAddressListbean stays null after a failure, the poll must be removed here,
				// or it would repost itself forever.
				handler.post(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(mRunnable);
						mProgressWheel.setVisibility(View.GONE);
						if (actions == 1) {
							mPullToRefreshView.onHeaderRefreshComplete();
						} else {
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}
				});

				Log.i("onFailure", "-------------" + e.getMessage());

			}

			@Override
			public void onResponse(Response response) throws IOException {
				String resl = response.body().string();
				Log.i("onResponse", "-------------" + resl);

				// Only stores the parse result; every view update waits for mRunnable.
				mShopAddressListbean = JSON.parseObject(resl, RespShopAddressListbean.class);
			}
		});
		// This polls every 200 ms until a reply has been parsed or the request fails.
		handler.postDelayed(mRunnable,200);
	}

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mShopAddressListbean != null) {
				mProgressWheel.setVisibility(View.GONE);

				// Code 1 means addresses came back. Otherwise, a first-page load shows the empty
				// note and a footer load reports that there are no more.
				if (mShopAddressListbean.getResCode() == 1) {
					// Addresses again after the empty note (the first one added): the list comes back.
					mPullToRefreshView.setVisibility(View.VISIBLE);
					tvnodata.setVisibility(View.GONE);
					ArrayList<ShopAddressBean> reslist = mShopAddressListbean.getResList();
					if (reslist != null) {
                       if (actions==1){
						   mArrayList.clear();
						   mPullToRefreshView.onHeaderRefreshComplete();
					   }else {
						   mPullToRefreshView.onFooterRefreshComplete();
					   }
							for (ShopAddressBean infobean:reslist){
								mArrayList.add(infobean);
							}
							setListviewInfo();

					}
				} else {
					if (actions == 1) {
						mPullToRefreshView.setVisibility(View.INVISIBLE);
						tvnodata.setVisibility(View.VISIBLE);
						tvnodata.setText("还没有地址，快去添加吧");
					} else {
						mPullToRefreshView.onFooterRefreshComplete();
						Toast.makeText(ShopAddressActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
					}
				}
				handler.removeCallbacks(mRunnable);
			} else {
				handler.postDelayed(mRunnable, 200);
			}
		}
	};

	private void setListviewInfo(){
		// The adapter is built once around the shared mArrayList; later calls hand it the same
		// list and notify it.
		if (mListAdapter==null){
			mListAdapter=new AdressListAdapter(this);
			mListAdapter.setDatalist(mArrayList);
			addressListview.setAdapter(mListAdapter);
		}else {
			mListAdapter.setDatalist(mArrayList);
			mListAdapter.notifyDataSetChanged();
		}

	}


	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no rows there is no creation time to page from, so the footer spinner is stopped at
		// once.
		if (mArrayList.isEmpty()) {
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}
		actions = 0;
		// The last row's creation time is sent as the cursor for the next page.
		create_time = mArrayList.get(mArrayList.size()-1).getCreate_at();
		getAddressListinfo();

	}
	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull starts from cursor "0" and replaces the whole list.
		actions = 1;
		create_time = "0";
		getAddressListinfo();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending poll once the activity is destroyed, so it no longer touches its views.
		handler.removeCallbacks(mRunnable);
	}
}
