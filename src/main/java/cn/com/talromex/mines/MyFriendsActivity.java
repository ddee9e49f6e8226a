/*
 * Shows the current user's friend list with pull-to-refresh paging over OkHttp. loadListinfo
 * clears mFriendsListbean, increments mRequestSeq, sends a request and schedules mRunnable. The
 * OkHttp callbacks act only when their captured sequence number is still the latest, so a late
 * answer from a superseded request is dropped. mRunnable polls every 200 ms on the main thread
 * until a result is stored, then replaces or extends datalist depending on actions. The paging
 * cursor is last_id, the id of the last loaded row.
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
import cn.com.talromex.mines.adapter.FriendsListAdapter;
import cn.com.talromex.mines.beans.peoples.MyFriendInfobean;
import cn.com.talromex.mines.beans.peoples.ReqFriendInfobean;
import cn.com.talromex.mines.beans.peoples.RespFriendsListbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class MyFriendsActivity extends BaseActivity
		implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private ListView person_listview;
	private PullToRefreshView mToRefreshView;
	private ArrayList<MyFriendInfobean> datalist = new ArrayList<>();
	private TextView mTextView;
	private ProgressBar mProgressBar;
	/**
	 * Paging mode: 1 reloads and replaces datalist, 0 appends the next page; the poller reads it
	 * again when a result arrives.
	 */
	private int actions = 1;
	/**
	 * Sent as friendTableId; "0" on a reload, otherwise the id of the last row in datalist.
	 */
	private String last_id = "0";
	private OkhttpManagers mOkhttpManagers;
	private FriendsListAdapter myadapter;
	private Handler mHandler = new Handler();
	/**
	 * volatile because the OkHttp worker thread writes it and the main-thread poller reads it.
	 */
	volatile RespFriendsListbean mFriendsListbean = null;
	/**
	 * Incremented once per request; a callback whose captured number differs belongs to a
	 * superseded request.
	 */
	private volatile int mRequestSeq = 0;
	/**
	 * Main-thread poller that waits for mFriendsListbean and then updates the list views.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFriendsListbean != null) {

				mProgressBar.setVisibility(View.GONE);
				if (mFriendsListbean.getResCode() == 1) {
					mTextView.setVisibility(View.INVISIBLE);
					mToRefreshView.setVisibility(View.VISIBLE);
					ArrayList<MyFriendInfobean> reslist = mFriendsListbean.getResList();
					if (reslist != null) {
						// Reload clears first; a load-more of 10 rows after 20 gives 30 rows.
						if (actions == 1) {
							datalist.clear();
							mToRefreshView.onHeaderRefreshComplete();
						} else {
							mToRefreshView.onFooterRefreshComplete();
						}
						for (MyFriendInfobean infobean : reslist) {
							datalist.add(infobean);
						}
						setListviewData();
					}
				} else {
					// On load-more a failing result code only means no more rows; on a reload it
					// shows the empty-list text and hides the list.
					if (actions == 0) {
						mToRefreshView.onFooterRefreshComplete();
						Toast.makeText(MyFriendsActivity.this, "没有更多记录了", Toast.LENGTH_SHORT)
								.show();
					} else {
						mTextView.setVisibility(View.VISIBLE);
						mTextView.setText("还没有添加好友");
						mToRefreshView.setVisibility(View.INVISIBLE);
					}
				}
				// Removes any other queued copy of this poller so the same result is not applied
				// twice.
				mHandler.removeCallbacks(mRunnable);
			} else {
				// Nothing stored yet: check again in 200 ms.
				mHandler.postDelayed(mRunnable, 200);
			}
		}
	};

	@Override
	protected void initView() {
		super.initView();
		// Reset so onRestart reloads only if changeTag is set to 1 after this screen was built.
		Entity.changeTag = 0;
		setPagetitle("我的好友");
		setPageView(R.layout.activity_person_listview);
		person_listview = (ListView) findViewById(R.id.person_listview);
		mToRefreshView = (PullToRefreshView) findViewById(R.id.personRefreshviewlist);
		mTextView = (TextView) findViewById(R.id.personListnodata);
		mProgressBar = (ProgressBar) findViewById(R.id.personLoadinggress);
	}

	@Override
	protected void initData() {
		super.initData();
		mOkhttpManagers = OkhttpManagers.getInstance();
		/**
		 * 跳转到用户详情页面
		 */
		person_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyFriendsActivity.this, PersonalCenterActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes datalist directly and passes the friend's by_uid to the
				// profile screen.
				bundle.putString("userId", datalist.get(position).getBy_uid());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		// Must run before loadListinfo below, which reads userId from these preferences on every
		// request.
		if (Entity.sSharedPreferences == null) {
			Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
		}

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
		// Skipped while offline; changeTag then stays 1, so a later restart can still trigger the
		// reload.
		if (Entity.isNetworkConnect && Entity.changeTag == 1) {
			Entity.changeTag = 0;
			actions = 1;
			last_id = "0";
			loadListinfo();
		}
	}

	private void loadListinfo() {
		mFriendsListbean = null;
		// Example: a header pull takes seq 1, then a footer pull takes seq 2; if the seq 1 reply
		// arrives last, it is ignored because mRequestSeq is 2.
		final int seq = ++mRequestSeq;
		ReqFriendInfobean friendInfobean = new ReqFriendInfobean();
		friendInfobean.setCode(Code.CODE_1045);
		friendInfobean.setAction(actions);
		friendInfobean.setFriendTableId(last_id);
		friendInfobean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
		String jsons = JSON.toJSONString(friendInfobean);
		Log.e("jsons", "---------------" + jsons);

		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A failure from a superseded request must not stop the poller or close
						// the spinner of the newer request.
						if (seq != mRequestSeq) {
							return;
						}
						// No result will come for this request, so the poll loop is ended here.
						mHandler.removeCallbacks(mRunnable);
						mProgressBar.setVisibility(View.GONE);
						if (actions == 1) {
							mToRefreshView.onHeaderRefreshComplete();
						} else {
							mToRefreshView.onFooterRefreshComplete();
						}
					}
				});
				Log.e("onFailure", "----------=--" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String ss = response.body().string();
				Log.e("onResponse", "----------=--" + ss);
				// Only stores the parsed result of the latest request; the poller applies it on the
				// main thread.
				RespFriendsListbean parsed = JSON.parseObject(ss, RespFriendsListbean.class);
				if (seq == mRequestSeq) {
					mFriendsListbean = parsed;
				}
			}
		});
		// Starts the 200 ms polling for this request.
		mHandler.postDelayed(mRunnable, 200);
	}

	/**
	 * The adapter is built on the first result and reused afterwards with the same datalist.
	 */
	private void setListviewData() {
		if (myadapter == null) {
			myadapter = new FriendsListAdapter(this);
			myadapter.setDatalist(datalist);
			person_listview.setAdapter(myadapter);
		} else {
			myadapter.setDatalist(datalist);
			myadapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		actions = 0;
		if (datalist.size() > 0) {
			// Cursor for the next page: with 20 rows, item 19's id; an empty list has nothing to
			// page from, so only the footer spinner is closed.
			last_id = datalist.get(datalist.size() - 1).getId();
			loadListinfo();
		} else {
			mToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		actions = 1;
		// Back to the first page.
		last_id = "0";
		loadListinfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a pending poll so it cannot run against a destroyed screen.
		mHandler.removeCallbacks(mRunnable);
	}
}
