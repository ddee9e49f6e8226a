/*
 * Shows the current user's follower list with pull-to-refresh paging, fetched as JSON over OkHttp.
 * initData reads the stored userId and calls loadListinfo. loadListinfo clears mFansListbean,
 * sends the request asynchronously and schedules mRunnable. The OkHttp callback only parses the
 * body into mFansListbean; mRunnable re-posts itself every 200 ms on the main thread until that
 * field is set, then updates the views. The fields actions and create carry the paging mode
 * between calls, and header pulls, footer pulls, the retry view and onRestart all go back through
 * loadListinfo.
 */
package cn.com.talromex.mines;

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
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.homes.PersonalCenterActivity;
import cn.com.talromex.mines.adapter.FansListAdapter;
import cn.com.talromex.mines.beans.peoples.MyFansInfoBean;
import cn.com.talromex.mines.beans.peoples.ReqMyFansinfo;
import cn.com.talromex.mines.beans.peoples.RespFansListbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 我的粉丝
 */

public class MyFansActivity extends BaseActivity
		implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ListView person_listview;
	private PullToRefreshView mPullToRefreshView;
	private ArrayList<MyFansInfoBean> datalist = new ArrayList<>();
	private TextView mTextView;
	private ProgressBar mProgressBar;
	/**
	 * Paging mode sent to the server and read again when the result arrives: 1 replaces the list
	 * and closes the header spinner, 0 appends and closes the footer spinner.
	 */
	private int actions = 1;
	/**
	 * Paging cursor sent as createId: "0" for a full reload, otherwise the create_at of the last
	 * loaded item.
	 */
	private String create = "0";
	private OkhttpManagers mOkhttpManagers;
	private String log_id;
	private Handler mHandler = new Handler();
	/**
	 * Written by the OkHttp callback on its worker thread and read by mRunnable on the main
	 * thread; null means the current request has not answered yet.
	 */
	RespFansListbean mFansListbean = null;
	/**
	 * Polls for the parsed response so that every view change happens on the main thread.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFansListbean != null) {

				mProgressBar.setVisibility(View.GONE);

				if (mFansListbean.getResCode() == 1) {
					mTextView.setVisibility(View.INVISIBLE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					ArrayList<MyFansInfoBean> reslist = mFansListbean.getResList();
					if (reslist != null) {
						// A reload clears before appending so the old rows are dropped; on a
						// load-more, a page of 10 added to 20 existing rows gives 30.
						if (actions == 1) {
							datalist.clear();
							mPullToRefreshView.onHeaderRefreshComplete();
						} else {
							mPullToRefreshView.onFooterRefreshComplete();
						}
						for (MyFansInfoBean infobean : reslist) {
							datalist.add(infobean);
						}
						setListviewData();
					}
				} else {
					// A non-1 result code during load-more only means there is no further page; on
					// a reload it means the list is empty, so the placeholder text replaces the
					// list.
					if (actions == 0) {
						mPullToRefreshView.onFooterRefreshComplete();
						Toast.makeText(MyFansActivity.this, "没有更多记录了", Toast.LENGTH_SHORT).show();
					} else {
						mTextView.setVisibility(View.VISIBLE);
						mTextView.setText("还没有粉丝");
						mPullToRefreshView.setVisibility(View.INVISIBLE);
					}
				}
				// Drops any other queued copy of this poller, such as one scheduled by an earlier
				// loadListinfo call, so the same result is not appended twice.
				mHandler.removeCallbacks(mRunnable);
			} else {
				// No answer yet: check again in 200 ms, repeating until the field is set or the
				// callbacks are removed.
				mHandler.postDelayed(mRunnable, 200);
			}
		}
	};
	private FansListAdapter mAdapter;

	@Override
	protected void initView() {
		super.initView();
		// Reset here so onRestart reloads only if changeTag has been set to 1 after this screen
		// was built.
		Entity.changeTag = 0;
		setPagetitle("我的粉丝");
		setPageView(R.layout.activity_person_listview);
		person_listview = (ListView) findViewById(R.id.person_listview);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.personRefreshviewlist);
		mTextView = (TextView) findViewById(R.id.personListnodata);
		mProgressBar = (ProgressBar) findViewById(R.id.personLoadinggress);
	}

	@Override
	protected void initData() {
		super.initData();
		mOkhttpManagers = OkhttpManagers.getInstance();
		// Opens the preferences only when Entity does not already hold them.
		if (Entity.sSharedPreferences == null) {
			Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
		}
		log_id = Entity.sSharedPreferences.getString("userId", "");
		/**
		 * 跳转到用户详情页面
		 */
		person_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyFansActivity.this, PersonalCenterActivity.class);
				Bundle bundle = new Bundle();
				// The clicked position indexes datalist directly, so the adapter rows must stay in
				// datalist order.
				bundle.putString("userId", datalist.get(position).getUser_id());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		if (Entity.isNetworkConnect) {
			showViewContent();
			mProgressBar.setVisibility(View.VISIBLE);
			loadListinfo();
		} else {
			showNoNetworkRelay();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.baseNetworkError) {
			if (Entity.isNetworkConnect) {
				showViewContent();
				mProgressBar.setVisibility(View.VISIBLE);
				loadListinfo();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (Entity.changeTag == 1) {
			Entity.changeTag = 0;
			actions = 1;
			create = "0";
			loadListinfo();
		}
	}

	/**
	 * 请求获取我的粉丝列表
	 */
	private void loadListinfo() {
		// Cleared first so the poller waits for this request's answer instead of reusing the
		// previous one.
		mFansListbean = null;
		ReqMyFansinfo fansbean = new ReqMyFansinfo();
		fansbean.setCode(Code.CODE_1044);
		fansbean.setAction(actions);
		fansbean.setCreateId(create);
		fansbean.setUserId(log_id);
		String jsons = JSON.toJSONString(fansbean);
		Log.e("jsons", "---------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// The failure arrives off the main thread, so the view changes are posted to
				// mHandler; mRunnable is removed because mFansListbean will stay null and the poll
				// would otherwise never end.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mHandler.removeCallbacks(mRunnable);
						mProgressBar.setVisibility(View.GONE);
						if (actions == 1) {
							mPullToRefreshView.onHeaderRefreshComplete();
						} else {
							mPullToRefreshView.onFooterRefreshComplete();
						}
					}
				});
				Log.e("onFailure", "----------=--" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String ss = response.body().string();
				Log.e("onResponse", "----------=--" + ss);
				// Only stores the parsed result; mRunnable applies it later on the main thread.
				mFansListbean = JSON.parseObject(ss, RespFansListbean.class);
			}
		});
		// Starts the 200 ms polling loop for this request.
		mHandler.postDelayed(mRunnable, 200);
	}

	/**
	 * Builds the adapter on the first successful result and reuses it afterwards, passing the same
	 * datalist instance each time.
	 */
	private void setListviewData() {
		if (mAdapter == null) {
			mAdapter = new FansListAdapter(this, log_id, mOkhttpManagers);
			mAdapter.setDatalist(datalist);
			person_listview.setAdapter(mAdapter);

		} else {
			mAdapter.setDatalist(datalist);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		actions = 0;
		if (datalist.size() > 0) {
			// With 20 loaded items the cursor becomes item 19's create_at; with none there is
			// nothing to page from, so the footer spinner is simply closed.
			create = datalist.get(datalist.size() - 1).getCreate_at();
			loadListinfo();
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		actions = 1;
		// Resetting the cursor to "0" together with actions 1 asks for the first page again.
		create = "0";
		loadListinfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAdapter != null) {
			mAdapter.clearinfo();
		}
		// Stops a pending poll so it cannot touch the views after the screen is gone.
		mHandler.removeCallbacks(mRunnable);
	}
}
