package cn.com.talromex.globals.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.adapter.ContractAdapter;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.bean.contract.ContractFriendInfo;
import cn.com.talromex.globals.bean.contract.ContractInfoBean;
import cn.com.talromex.globals.bean.contract.ReqSearchContractBean;
import cn.com.talromex.globals.bean.contract.RespContractBeans;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists phone contacts that the server matched. Back and skip both go to MainTabActivity and close
 * this screen.
 */
public class ContractActivity extends BaseActivity {

	private ListView mListView;
	private ContractAdapter mContractAdapter;
	private PullToRefreshView mPullToRefreshView;
	private ArrayList<ContractFriendInfo> listdata = new ArrayList<ContractFriendInfo>();
	private OkhttpManagers mOkhttpManagers;
	private TextView tvNodata;
	Handler mHandler = new Handler();
	private RespContractBeans mRespContractBeans = null;
	private String user_id;


	protected void initView() {
		super.initView();
		setPagetitle("通讯录好友");
		setRighttitle("跳过");
		setPageView(R.layout.activity_person_listview);
		mListView = (ListView) findViewById(R.id.person_listview);
		tvNodata = (TextView) findViewById(R.id.personListnodata);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.personRefreshviewlist);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void initData() {
		super.initData();
		mOkhttpManagers = OkhttpManagers.getInstance();
		
		// Both refresh listeners just end the animation; pulling never reloads the list.
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						mPullToRefreshView.onHeaderRefreshComplete();
					}
				});
		mPullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						mPullToRefreshView.onFooterRefreshComplete();
					}
				});
		
		// From API 23, READ_CONTACTS must be granted at run time. Without it no contacts are read
		// and a message replaces the list.
		if (checkPermission()) {
			getListdata();
		} else {
			mPullToRefreshView.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText("未允许权限，无法查看");
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.header_back || v.getId() == R.id.header_right) {
			startNewViews();
		}
	}
	
	private void getListdata() {
		showProgressView("正在加载...");
		user_id = Entity.sSharedPreferences.getString("userId", "");
		ReqSearchContractBean searchContractBean = new ReqSearchContractBean();
		ArrayList<ContractInfoBean> list = AppTool.getPhoneContacts(ContractActivity.this);
		// With no contacts, null or empty, no request is sent and no polling starts.
		if (list != null && list.size()>0) {
			searchContractBean.setCode(Code.CODE_1081);
			searchContractBean.setPeople(list);
			searchContractBean.setUser_id(user_id);
			
			String jsons = JSON.toJSONString(searchContractBean);
			Log.e("jsons", "------------" + jsons);
			// OkHttp runs this callback off the main thread, so it only stores the parsed reply.
			// mRunnable does the view work on the main thread.
			mOkhttpManagers.postAsyn(jsons, new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
					hideDialogs();
					Log.e("onFailure", "------------" + e.getMessage());
				}

				@Override
				public void onResponse(Response response) throws IOException {
					String result = response.body().string();
					Log.e("onResponse", "------------" + result);
					mRespContractBeans = JSON.parseObject(result, RespContractBeans.class);
				}
			});
			
			// Starts polling for the reply every 200 ms.
			mHandler.postDelayed(mRunnable, 200);
			
		} else {
			hideDialogs();
			mPullToRefreshView.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText("未搜索到联系人信息");
		}
	}
	
	// Polls until the async response arrives, then fills the list
	Runnable mRunnable = new Runnable() {
		public void run() {
			if (mRespContractBeans != null) {
				// Result code 1 means success. Any other code shows the server's message in place
				// of the list.
				if (mRespContractBeans.getResCode() == 1) {
					ArrayList<ContractFriendInfo> reslt = mRespContractBeans.getResList();
					// A successful but empty result sets no adapter and leaves the no-data text
					// hidden.
					if (reslt != null && reslt.size()>0) {
						for (ContractFriendInfo friendInfo : reslt) {
							// Entries are appended to listdata, which is never cleared here.
							listdata.add(friendInfo);
						}
						mContractAdapter = new ContractAdapter(ContractActivity.this, mOkhttpManagers, user_id, listdata);
						mListView.setAdapter(mContractAdapter);
					}
				} else {
					Toast.makeText(ContractActivity.this, mRespContractBeans.getResMsg(), Toast.LENGTH_SHORT).show();
					mPullToRefreshView.setVisibility(View.GONE);
					tvNodata.setVisibility(View.VISIBLE);
					tvNodata.setText(mRespContractBeans.getResMsg());
				}
				hideDialogs();
				mHandler.removeCallbacks(mRunnable);
			} else {
				// Nothing has arrived yet, so check again in 200 ms.
				mHandler.postDelayed(mRunnable, 200);
			}
		}
	};

	private void startNewViews() {
		Intent intent = new Intent();
		intent.setClass(this, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	public void onBackPressed() {
		// startNewViews already calls finish(), so Back always lands on the main tab rather than
		// the previous screen.
		startNewViews();
		super.onBackPressed();
	}
	
	public boolean checkPermission() {
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
	        return true;
	    } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
	            == PackageManager.PERMISSION_GRANTED) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the poll so it cannot touch views after the activity is destroyed.
		mHandler.removeCallbacks(mRunnable);
	}
	
}
