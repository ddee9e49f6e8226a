/*
 * Shows one welfare-mall item, identified by the "gid" id, and offers a button to exchange it for
 * points. initData reads the user's stored score and, when online, calls getDetailInfos.
 * getDetailInfos posts a JSON request whose callback stores the parsed reply in
 * mWelDetailInfobean. mRunnable checks that field on the main thread every 200 ms until it is set,
 * then fills the views and enables or disables the exchange button. onResume repeats the fetch
 * when the static ifChanged flag is 1.
 */
package cn.com.talromex.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.viewpagers.WelDetailViewpager;
import cn.com.talromex.welfare.beans.welfare.ReqWelDetailbean;
import cn.com.talromex.welfare.beans.welfare.RespWelDetailInfobean;
import cn.com.talromex.welfare.beans.welfare.WelfareDetailinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 福利商城商品详情界面
 * 
 */
public class WelfareDetailActivity extends BaseActivity {
	private WelDetailViewpager view_pager;
	private TextView tv_titles, tv_scores, tv_lostnum, tv_exchaged, btn_exchg,tv_content, tv_remark;
	private String goods_id;
	private Handler mHandler = new Handler();
	/**
	 * Static, so any code can ask every later resume of this screen to reload; onResume resets it
	 * to 0 before fetching, so one request per flag set.
	 */
	public static int ifChanged = 0;// 为1时在onResume中重新加载详情
	WelfareDetailinfoBean welfareDetailinfoBean;
	/**
	 * Written by the network callback and read by mRunnable; null means no reply has been parsed
	 * yet.
	 */
	RespWelDetailInfobean mWelDetailInfobean=null;
	private OkhttpManagers mOkhttpManagers;
	/**
	 * User's total points, read once in initData and compared with the item's grade to decide if
	 * exchange is allowed.
	 */
	private int mscore ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// goods_id is resolved before super.onCreate, preferring the saved bundle over the
		// launching intent, so a recreated activity keeps showing the same item.
		if (savedInstanceState != null) {
			goods_id = savedInstanceState.getString("gid");
		} else {
			goods_id = getIntent().getStringExtra("gid");
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		setPageView(R.layout.activity_welfare_detail);
		tv_titles = (TextView) findViewById(R.id.welfdetailGoodstitles);
		tv_scores = (TextView) findViewById(R.id.welfdetailGoodsscore);
		tv_lostnum = (TextView) findViewById(R.id.welfdetailGoodslostnum);
		tv_exchaged = (TextView) findViewById(R.id.welfdetailGoodsExchgnum);
		btn_exchg = (TextView) findViewById(R.id.welfdetailGoodsExchgbtn);
		view_pager = (WelDetailViewpager) findViewById(R.id.welfaredetailViewpager);

		tv_content = (TextView) findViewById(R.id.welfdetailGoodattrbut);
		tv_remark = (TextView) findViewById(R.id.welfdetailGoodsremark);
	}

	@Override
	protected void initData() {
		super.initData();
		mOkhttpManagers = OkhttpManagers.getInstance();
		//获取本地用户当前拥有的总积分
		if (Entity.sSharedPreferences == null)
			Entity.sSharedPreferences = getSharedPreferences("Wa_info",
					Context.MODE_PRIVATE);
		// Defaults to 0 when no score is stored, which disables exchange for any item whose grade
		// is above 0.
		mscore = Entity.sSharedPreferences.getInt("score", 0);
		if(Entity.isNetworkConnect){
			getDetailInfos();
		}else {
			Toast.makeText(this, "网络连接异常，无法查看", Toast.LENGTH_SHORT).show();
		}	
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.welfdetailGoodsExchgbtn:// 跳转到兑换界面
			intent.setClass(WelfareDetailActivity.this,
					ToExchangeActivity.class);
			// welfareDetailinfoBean is only filled by a successful load, and this listener is only
			// attached after one, so the id is available here.
			intent.putExtra("gid",welfareDetailinfoBean.getId());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("gid", goods_id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ifChanged == 1) {
			ifChanged = 0;
			getDetailInfos();
		}
	}

	/***
	 * 
	 * 获取详情数据
	 */
	private void getDetailInfos() {
		// Cleared first so the polling runnable waits for this request's reply instead of reusing
		// an earlier one.
		mWelDetailInfobean=null;
		showProgressView("正在加载...");
		ReqWelDetailbean detailinfoBean = new ReqWelDetailbean();
		detailinfoBean.setCode(Code.CODE_1038);
		detailinfoBean.setUserId(Entity.sSharedPreferences.getString("userId",
				""));
		detailinfoBean.setConvertId(goods_id);
		String jsons = JSON.toJSONString(detailinfoBean);
		Log.e("jsons", "--------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				hideDialogs();
				Log.e("onFailure", "--------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String ss = response.body().string();
				Log.e("onResponse", "--------------" + ss);
				mWelDetailInfobean = JSON.parseObject(ss, RespWelDetailInfobean.class);
			}
		});
		// The callback only stores the result; this 200 ms poll moves the UI update onto the main
		// thread through mHandler.
		mHandler.postDelayed(mRunnable, 200);
	}

	/***
	 * 轮询等待商品详情接口返回并刷新界面的runnable
	 */
	 Runnable mRunnable = new Runnable() {
		public void run() {
			if (mWelDetailInfobean != null) {
				hideDialogs();
				// A resCode of 1 means success; any other code only shows resMsg as a toast.
				if (mWelDetailInfobean.getResCode() == 1) {
					welfareDetailinfoBean =  mWelDetailInfobean.getResList();
					if (welfareDetailinfoBean.getImages() != null)
						view_pager.setImageinfo(welfareDetailinfoBean
								.getImages());
					setPagetitle(welfareDetailinfoBean.getName());
					tv_titles.setText(welfareDetailinfoBean.getName());
					tv_lostnum.setText(welfareDetailinfoBean.getStock());
					tv_scores.setText(welfareDetailinfoBean.getGrade());

					tv_exchaged.setText("已有"
							+ welfareDetailinfoBean.getNumber() + "人兑换");
					tv_content.setText(welfareDetailinfoBean.getDescribe());
					Log.e("scores===", "---------"+welfareDetailinfoBean.getGrade()+"---------"+mscore+"");
					// Exchange is enabled only when stock is not "0" and the score covers the
					// grade; for example, stock "5", grade "300" and score 250 give "积分不足", while
					// stock "0" gives "库存不足" whatever the score.
					if (!welfareDetailinfoBean.getStock().equals("0")&& mscore>=Integer.parseInt(welfareDetailinfoBean.getGrade())) {
						btn_exchg.setText("去兑换");
						btn_exchg.setBackgroundResource(R.drawable.button_background);
						btn_exchg.setOnClickListener(WelfareDetailActivity.this);
					} else {
						if (welfareDetailinfoBean.getStock().equals("0")) {// 判断库存是否足够
							btn_exchg.setText("库存不足");
						} else {
							btn_exchg.setText("积分不足");
						}
						btn_exchg.setClickable(false);
						btn_exchg.setBackgroundResource(R.drawable.bakgd_btn_unclick);
					}
				} else {
					Toast.makeText(WelfareDetailActivity.this,
							mWelDetailInfobean.getResMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				// The reply has been handled, so any queued poll is dropped.
				mHandler.removeCallbacks(mRunnable);
			}else {
				// No reply yet, so the check is scheduled again in 200 ms.
				mHandler.postDelayed(mRunnable, 200);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		view_pager.destoryBitmaps();
		// Removes a pending poll so it cannot update views after the activity is destroyed.
		mHandler.removeCallbacks(mRunnable);
	}


}
