/*
 * Shows the list of users the current user follows, paged with pull-to-refresh and loaded from the
 * server as JSON over OkHttp. loadListinfo resets mFocusListbean, sends a request built from
 * actions, create and the stored userid, and schedules mRunnable. The OkHttp callback only parses
 * the reply into mFocusListbean, while mRunnable checks it every 200 ms on the main thread and,
 * once it is set, fills or extends datalist. initData, the retry click, onRestart and both refresh
 * gestures all set the paging fields and then call loadListinfo.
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
import cn.com.talromex.mines.adapter.FocusListAdapter;
import cn.com.talromex.mines.beans.peoples.MyFocusInfobean;
import cn.com.talromex.mines.beans.peoples.ReqMyFansinfo;
import cn.com.talromex.mines.beans.peoples.RespFocusListbean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 我的关注
 */

public class MyFocusActivity extends BaseActivity
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView person_listview;
	private ArrayList<MyFocusInfobean> datalist = new ArrayList<>();
	private TextView mTextView;
	private ProgressBar mProgressBar;
	private PullToRefreshView mToRefreshView;
	/**
	 * Paging mode: 1 reloads from the top and replaces datalist, 0 fetches the next page and
	 * appends to it; the poller reads it again to decide which spinner to close.
	 */
	private int actions = 1;
	/**
	 * Sent as createId; "0" on a reload, otherwise the create_at of the last item in datalist.
	 */
	private String create = "0";
	private OkhttpManagers mOkhttpManagers;
	private FocusListAdapter mFocusListAdapter;
	private Handler mHandler = new Handler();
	/**
	 * Filled on the OkHttp worker thread and consumed on the main thread by mRunnable; null means
	 * no answer yet for the current request.
	 */
	RespFocusListbean mFocusListbean = null;
	/**
	 * Main-thread poller that applies mFocusListbean once the network callback has stored it.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mFocusListbean != null) {

				mProgressBar.setVisibility(View.GONE);

				if (mFocusListbean.getResCode() == 1) {
					mTextView.setVisibility(View.INVISIBLE);
					mToRefreshView.setVisibility(View.VISIBLE);
					ArrayList<MyFocusInfobean> reslist = mFocusListbean.getResList();
					if (reslist != null) {
						// On a reload the old rows are cleared first; on load-more, 15 new rows
						// after 30 existing ones give 45.
						if (actions == 1) {
							datalist.clear();
							mToRefreshView.onHeaderRefreshComplete();
						} else {
							mToRefreshView.onFooterRefreshComplete();
						}
						for (MyFocusInfobean infobean : reslist) {
							datalist.add(infobean);
						}
						setListviewData();
					}
				} else {
					// A failing result code on load-more means the end of the list and only shows
					// a toast; on a reload it switches to the empty-list text and hides the list.
					if (actions == 0) {
						mToRefreshView.onFooterRefreshComplete();
						Toast.makeText(MyFocusActivity.this, "没有更多关注的了", Toast.LENGTH_SHORT)
								.show();
					} else {
						mTextView.setVisibility(View.VISIBLE);
						mTextView.setText("还没有关注好友");
						mToRefreshView.setVisibility(View.INVISIBLE);
					}
				}
				// Removes any further queued copy of this poller so a second chain does not apply
				// the same response again.
				mHandler.removeCallbacks(mRunnable);
			} else {
				// Still waiting: retry in 200 ms until a response is stored or the callbacks are
				// removed.
				mHandler.postDelayed(mRunnable, 200);
			}
		}
	};
	private String userid;

	@Override
	protected void initView() {
		super.initView();
		// Cleared so that onRestart reloads only when changeTag is set to 1 again after this
		// point.
		Entity.changeTag = 0;
		setPagetitle("我的关注");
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
		// The preferences and their editor are created here only if Entity does not already hold
		// them.
		if (Entity.sSharedPreferences == null) {
			Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
			Entity.sEditor = Entity.sSharedPreferences.edit();
		}
		// Read once here and reused by every request and by the adapter.
		userid = Entity.sSharedPreferences.getString("userId", "");

		/**
		 * 跳转到用户详情页面
		 */
		person_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyFocusActivity.this, PersonalCenterActivity.class);
				Bundle bundle = new Bundle();
				// The row position indexes datalist directly; the followed user's by_uid is passed
				// under "userId" inside the "bundle" extra.
				bundle.putString("userId", datalist.get(position).getBy_uid());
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
		// Retry from the no-network view; nothing happens while the network flag is still false.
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
		// Unlike initData, the reload is skipped while offline, and changeTag stays 1 so a later
		// restart can still reload.
		if (Entity.isNetworkConnect && Entity.changeTag == 1) {
			Entity.changeTag = 0;
			actions = 1;
			create = "0";
			loadListinfo();
		}
	}

	/**
	 * 请求获取我关注的人列表
	 */
	private void loadListinfo() {
		// Cleared before sending so the poller cannot apply a stale answer from the previous
		// request.
		mFocusListbean = null;
		ReqMyFansinfo focusbean = new ReqMyFansinfo();
		focusbean.setCode(Code.CODE_1043);
		focusbean.setAction(actions);
		focusbean.setCreateId(create);
		focusbean.setUserId(userid);
		String jsons = JSON.toJSONString(focusbean);
		Log.e("jsons", "---------------" + jsons);

		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// Runs off the main thread, so view updates go through mHandler; the poller is
				// removed because no result will arrive for this request.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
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
				// Only the parsed bean is stored here; mRunnable does the view work.
				mFocusListbean = JSON.parseObject(ss, RespFocusListbean.class);
			}
		});
		// Begins the 200 ms polling for this request.
		mHandler.postDelayed(mRunnable, 200);
	}

	/**
	 * The adapter is created on the first result and reused after that, with the same datalist
	 * passed in each time.
	 */
	private void setListviewData() {
		if (mFocusListAdapter == null) {
			mFocusListAdapter = new FocusListAdapter(this, mOkhttpManagers, userid);
			mFocusListAdapter.setDatalist(datalist);
			person_listview.setAdapter(mFocusListAdapter);
		} else {
			mFocusListAdapter.setDatalist(datalist);
			mFocusListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		actions = 0;
		if (datalist.size() > 0) {
			// For 30 loaded items the cursor is item 29's create_at; an empty list has no cursor,
			// so the footer spinner is just closed.
			create = datalist.get(datalist.size() - 1).getCreate_at();
			loadListinfo();
		} else {
			mToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		actions = 1;
		// Reset to the first page.
		create = "0";
		loadListinfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFocusListAdapter != null) {
			mFocusListAdapter.clearinfo();
		}
		// Cancels a pending poll so nothing touches the views after destruction.
		mHandler.removeCallbacks(mRunnable);
	}
}
