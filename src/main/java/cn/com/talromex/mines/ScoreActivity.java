/*
 * Shows the user's score records in a pull-to-refresh list, fetched page by page from the server
 * with interface code CODE_1042. loadListinfo sends a JSON request built from actions and last_id
 * through OkHttp, and its callbacks only store the parsed reply or a failure flag. mRunnable,
 * polling on the activity's handler, then applies that result to scorelist and the adapter. A
 * header pull sets actions to 1 and last_id to "0" and replaces the list, while a footer pull sets
 * actions to 0 and passes the id of the last loaded record so the next page is appended.
 */
package cn.com.talromex.mines;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.mines.adapter.ScorelistAdapter;
import cn.com.talromex.mines.beans.scores.MineScoreInfobean;
import cn.com.talromex.mines.beans.scores.ReqScoreListbean;
import cn.com.talromex.mines.beans.scores.RespMyscoreList;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 积分记录
 */
public class ScoreActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private OkhttpManagers              mOkhttpManagers;
	private ListView                    mListView;
	private PullToRefreshView           mPullToRefreshView;
	private ProgressBar                 mProgressBar;
	private ScorelistAdapter            mScorelistAdapter;
	private ArrayList<MineScoreInfobean> scorelist=new ArrayList<>();
	private Handler handler =new Handler();
	/**
	 * 1 asks for the first page and replaces the list; 0 asks for the page after last_id and
	 * appends it.
	 */
	private int actions=1;
	/**
	 * Id of the last record shown, sent as the paging cursor; reset to "0" by a header refresh.
	 */
	private String last_id="0";
	@Override
	protected void initView() {
		super.initView();
		setPagetitle("积分记录");
		setPageView(R.layout.activity_message_list);
		mListView=(ListView)findViewById(R.id.mesage_listview);
		mPullToRefreshView=(PullToRefreshView)findViewById(R.id.messageRefreshview);
		mProgressBar=(ProgressBar)findViewById(R.id.messageLoadinggress);

	}

	@Override
	protected void initData() {
		super.initData();
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mOkhttpManagers=OkhttpManagers.getInstance();
		if (Entity.isNetworkConnect){
			showViewContent();
			mProgressBar.setVisibility(View.VISIBLE);
			loadListinfo();
		}else {
			showNoNetworkRelay();
		}


	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.baseNetworkError:
				if (Entity.isNetworkConnect){
					showViewContent();
					mProgressBar.setVisibility(View.VISIBLE);
					loadListinfo();
				}
				break;
		}

	}

	/**
	 * Written on the OkHttp callback thread and read by mRunnable on the handler's thread, hence
	 * volatile; it stays null until the current request's reply is parsed.
	 */
	volatile RespMyscoreList   mRespMyscoreList;
	private volatile boolean mRequestFailed;
	/**
	 * Incremented by each load under the activity lock, and a callback stores its result only
	 * while the seq it captured still equals this. For example, if load 3 is in flight, a pull
	 * starts load 4, and then reply 3 arrives, 3 != 4 and reply 3 is dropped.
	 */
	private volatile int mRequestSeq;
	private void loadListinfo(){

			// 清除上一次的返回结果，等待本次请求的数据
			final int seq;
			// Clearing the result and bumping seq happen under the same lock the callbacks take,
			// so a callback never pairs the new seq with the old result.
			synchronized (this) {
				mRespMyscoreList = null;
				mRequestFailed = false;
				seq = ++mRequestSeq;
			}
			// 创建ReqScoreListbean，并传递所需的参数
			ReqScoreListbean reqGetScoreBean = new ReqScoreListbean();
			// 设置接口名字-积分记录
			reqGetScoreBean.setCode(Code.CODE_1042);
			// 设置操作
			reqGetScoreBean.setAction(actions);
			// 设置积分记录的id
			reqGetScoreBean.setScoreId(last_id);
			// 设置用户id
			reqGetScoreBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
				// 将reqGetScoreBean对象转换成String
		String jsons = JSON.toJSONString(reqGetScoreBean);
		mOkhttpManagers.postAsyn(jsons, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				synchronized (ScoreActivity.this) {
					if (seq == mRequestSeq) {
						mRequestFailed = true;
					}
				}
				Log.e("onFailure", "----------=--" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// 返回数据
				String ss = response.body().string();
				Log.e("onResponse", "----------=--" + ss);
				// 解析返回数据
				RespMyscoreList resp=JSON.parseObject(ss, RespMyscoreList.class);
				synchronized (ScoreActivity.this) {
					if (seq == mRequestSeq) {
						mRespMyscoreList=resp;
					}
				}
			}
		});
		// This polls every 200 ms until a reply has been parsed or the request has failed.
		handler.removeCallbacks(mRunnable);
		// The removeCallbacks just before keeps a single poll chain running when a new load starts
		// before the previous one has finished.
		handler.postDelayed(mRunnable,200);
	}
	Runnable  mRunnable=new Runnable() {
		@Override
		public void run() {
			// Null means no reply has arrived yet; unless the request failed, the check runs again after 200 ms.
			if (mRespMyscoreList!=null){
				mProgressBar.setVisibility(View.GONE);
				// resCode 1 means a page came back; any other code on a footer pull is read as no
				// more records.
				if (mRespMyscoreList.getResCode()==1){
					ArrayList<MineScoreInfobean> reslist=mRespMyscoreList.getResList();
					if (reslist!=null){
						if (actions==1){
							scorelist.clear();
							mPullToRefreshView.onHeaderRefreshComplete();
						}else {
							mPullToRefreshView.onFooterRefreshComplete();
						}
						for (MineScoreInfobean infobean:reslist){
							scorelist.add(infobean);
						}
						setListviewData();
					}
				}else{
					if (actions==0){
						mPullToRefreshView.onFooterRefreshComplete();
						Toast.makeText(ScoreActivity.this,"没有更多记录了",Toast.LENGTH_SHORT).show();
					}else {
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				}
				handler.removeCallbacks(mRunnable);
			}else if (mRequestFailed){
				// A failed request ends polling here by not reposting, and the list keeps its
				// previous rows.
				mProgressBar.setVisibility(View.GONE);
				if (actions==1){
					mPullToRefreshView.onHeaderRefreshComplete();
				}else {
					mPullToRefreshView.onFooterRefreshComplete();
				}
			}else {
				handler.postDelayed(mRunnable,200);
			}
		}
	};
	/**
	 * 首次创建适配器，之后更新数据并刷新列表
	 */
	private void setListviewData(){
		if (mScorelistAdapter==null) {
			mScorelistAdapter=new ScorelistAdapter(this);
			mScorelistAdapter.setListdataInfo(scorelist);

			mListView.setAdapter(mScorelistAdapter);
		} else {
			mScorelistAdapter.setListdataInfo(scorelist);
			mScorelistAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no loaded rows there is no last id to page from, so the footer spinner is stopped
		// at once.
		if (scorelist.isEmpty()) {
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}
		actions=0;
		// The last row's id becomes the cursor, so the server is asked for the records after it.
		last_id=scorelist.get(scorelist.size()-1).getId();
		if (Entity.isNetworkConnect) {
			loadListinfo();
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		actions=1;
		last_id="0";
		if (Entity.isNetworkConnect){
			loadListinfo();
		}else {
			mPullToRefreshView.onHeaderRefreshComplete();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending poll so it cannot touch views after destruction; a callback still in
		// flight only writes fields.
		handler.removeCallbacks(mRunnable);
	}
}
