/*
 * Shows a grid of goods related to the post whose ID arrives in the launching intent, and opens
 * the goods detail screen for a tapped item. initData sends one async request through the shared
 * OkhttpManagers. The network callback only stores the parsed reply in a volatile field. A
 * Runnable polled on the main-thread Handler every 200 ms picks that reply up and updates the grid
 * there. That field is the hand-off between the two threads, so it is reset to null before each
 * request.
 */
package cn.com.talromex.homes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.homes.adapter.RelevantAdapter;
import cn.com.talromex.homes.bean.RelatedCommoditybean;
import cn.com.talromex.homes.bean.relevantDetailsbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * RelevantDetailsActivity
 *
 * @describe:相关商品推荐列表
 *
 */
public class RelevantDetailsActivity extends BaseActivity {

	private Handler mHandler = new Handler();
	private GridView mGridView;
	private RelevantAdapter mAdapter;
	private List<relevantDetailsbean.ResListBean> datalist = new ArrayList<>();
	private OkhttpManagers mOkhttpManagers;
	private String post_id = "";

	@Override
	protected void initView() {
		super.initView();
		setPagetitle("商品推荐");
		setPageView(R.layout.activity_relevant_details);

		mGridView = (GridView) findViewById(R.id.gv_relevant);

		// The launching intent must carry a "bundle" extra holding "postId"; the value is read
		// here because getRelatedGoods puts it in the request.
		post_id = getIntent().getBundleExtra("bundle").getString("postId");
	}

	@Override
	protected void initData() {
		super.initData();

		mOkhttpManagers = OkhttpManagers.getInstance();

		// Filled only when no earlier screen has already created the shared preferences object.
		if (Entity.sSharedPreferences == null) {
			Entity.sSharedPreferences = this.getSharedPreferences("Wa_info",Context.MODE_PRIVATE);
		}

		if (Entity.isNetworkConnect) { //判断网络是否连接
			showViewContent();
			getRelatedGoods();
		} else {
			showNoNetworkRelay();
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				intent.setClass(RelevantDetailsActivity.this,GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				// With no network the tap does nothing; position indexes datalist directly, since
				// the adapter was given that same list in the same order.
				if (Entity.isNetworkConnect) {
					bundle.putString("goodId",datalist.get(position).getId()); //商品ID goodId
					intent.putExtra("bundle",bundle);
					startActivity(intent);
			}
		}
});
	}

	volatile relevantDetailsbean mrelevantDetailsbean = null;
	private void getRelatedGoods() {
		// Cleared first so the poller cannot mistake an earlier reply for the answer to this
		// request.
		mrelevantDetailsbean = null;
		RelatedCommoditybean mReqUserinfoBean = new RelatedCommoditybean();
		mReqUserinfoBean.setCode(Code.CODE_1091);
		mReqUserinfoBean.setPostId(post_id);
		String jsons = JSON.toJSONString(mReqUserinfoBean);
		Log.e("PhoneAddressActivity","-------------" + jsons);
		// Both callbacks run off the main thread, so the success path only writes the field and
		// leaves all UI work to mRunnable.
		mOkhttpManagers.postAsyn(jsons,new Callback() {
			@Override
			public void onFailure(Request request,IOException e) {
				Log.d("onFailure","-------------" + e.getMessage());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Stops the poller, which would otherwise keep rescheduling itself because
						// the field stays null after a failure.
						mHandler.removeCallbacks(mRunnable);
						Toast.makeText(RelevantDetailsActivity.this,"没有信息",Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {

				String info = response.body().string();//服务器返回的json
				Log.d("onResponse","-------------" + info);
				mrelevantDetailsbean = JSON.parseObject(info,relevantDetailsbean.class);
			}
		});
		// Starts polling, with the first check 200 ms after the request is sent.
		mHandler.postDelayed(mRunnable,200);
	}

	/**
	 * Main-thread poller: it reschedules itself every 200 ms until a reply is stored, then handles
	 * that reply once. A resCode of 1 appends every returned item to datalist and refreshes the
	 * grid; any other code only shows a toast.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mrelevantDetailsbean != null) {
				if (mrelevantDetailsbean.getResCode() == 1) {
					List<relevantDetailsbean.ResListBean> reslist = mrelevantDetailsbean.getResList();
					for (relevantDetailsbean.ResListBean infobean : reslist) {
						datalist.add(infobean);
					}
					setGoodsListdata();
				} else {
					Toast.makeText(RelevantDetailsActivity.this,"没有信息",Toast.LENGTH_SHORT).show();
				}
				mHandler.removeCallbacks(mRunnable);
			} else {
				mHandler.postDelayed(mRunnable,200);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops a pending poll or failure toast so neither can touch views after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 显示商品
	 */
	private void setGoodsListdata() {
		// The adapter is built on the first result and reused afterwards, receiving the same
		// datalist again before it is notified.
		if (mAdapter == null) {
			mAdapter = new RelevantAdapter(this);
			mAdapter.setDatalist(datalist);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.setDatalist(datalist);
			mAdapter.notifyDataSetChanged();
		}
	}
}
