/*
 * Shows one product's details. It reads the product id, then posts a detail request and a
 * related-products request through the shared OkHttp manager, and fills the screen once the
 * responses arrive. Each request's callback only stores the parsed bean in a field. A Runnable on
 * mHandler polls that field every 200 or 300 ms; once it is non-null, the Runnable applies the
 * result and stops. The same store-then-poll pattern drives the collect toggle and the add-to-cart
 * request. The detail result also decides whether a timed special price applies, which drives a
 * countdown label and sets the price sent to the cart.
 */
package cn.com.talromex.goods;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.activity.ShareContentActivtiy;
import cn.com.talromex.globals.base.BaseUiListener;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.globals.views.CircleImageView;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.globals.views.MyGridView;
import cn.com.talromex.globals.views.MyListView;
import cn.com.talromex.globals.views.viewpagers.SlideShowView;
import cn.com.talromex.goods.adapter.GooddetailMarqueAdapter;
import cn.com.talromex.goods.adapter.GooddetailOfferAdapter;
import cn.com.talromex.goods.adapter.GoodsRelevantAdapter;
import cn.com.talromex.goods.beans.GoodsDetailbean;
import cn.com.talromex.goods.beans.RelatedDetailbean;
import cn.com.talromex.goods.beans.carts.ReqAddTocartInfobean;
import cn.com.talromex.goods.beans.details.GoodsAttrbutInfo;
import cn.com.talromex.goods.beans.details.GoodsDetailImage;
import cn.com.talromex.goods.beans.details.GoodsDetailInfoBean;
import cn.com.talromex.goods.beans.details.GoodsOffersInfo;
import cn.com.talromex.goods.beans.details.ReqGoodsDetail;
import cn.com.talromex.goods.beans.details.RespoDetailInfos;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.tauth.Tencent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类说明 商品详情
 *
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Set to this in onCreate, so it holds the most recently created detail screen; opening a
	 * related product replaces it with the new instance.
	 */
	public static GoodsDetailActivity instance;
	private LinearLayout iv_phoneNumber;
	private ImageView ivback, ivshare, ivCollect;
	private RelativeLayout layoutdetail, layoutwvalut, goodsView;
	private LinearLayout layoutAddcart, layoutCollect, toshopLayout;
	private TextView tv_goods, tv_evaluate, tvcollet, tvWarn;
	private TextView tvGoodsname, tvGoodsprice, shopname, shopGrades,
			shopnumber, tv_phoneNumber;
	private CircleImageView shoplogo;
	private WebView webviewInfo, mWebView;
	private SlideShowView mSlideShowView;
	private MyListView attrListviews, offerListview;
	private DisplayImageOptions mImageOptions;
	private ImageLoader mImageLoader;
	private GooddetailMarqueAdapter mAttrAdapter;// 属性列表适配器
	private GooddetailOfferAdapter mOfferAdapter;// 优惠促销适配器
	private LinearLayout goodsdetailAttrlayout;// 属性线性布局
	private LinearLayout discount_layout;// 优惠促销线性布局
	private LinearLayout derail, is_post, is_exchange, is_quality_goods,
			in_bond;
	private GoodsRelevantAdapter mAdapter;
	private OkhttpManagers mOkhttpManagers;
	private MyGridView gv_Derail;
	/**
	 * Collection state taken from the detail response's type_collect; 1 shows the collected icon
	 * and the "取消收藏" label, and handleView flips it between 0 and 1 after each successful collect
	 * request.
	 */
	private int is_collected = 0;
	/**
	 * Comma-joined attribute value ids built in addGoodsToCart and sent as the cart request's
	 * marques id; stays empty when the product has no attribute adapter.
	 */
	private String user_id, marque_id = "";
	private ScrollView sv_Good_detail;
	private TextView tv_detail;
	private TextView tv_specialTime, tv_special;
	private TextView tvGoodsOriginal;
	private TextView commodityMore;

	/**
	 * Related products shown in gv_Derail; each related response appends to it, and the grid's
	 * click listener reads the clicked item's id from it by position.
	 */
	private List<GoodsDetailbean.ResListBean> datalist = new ArrayList<>();
	/**
	 * Created while the activity is constructed on the UI thread, so every polling Runnable posted
	 * here runs on the main thread and may touch views.
	 */
	Handler mHandler = new Handler();
	// 商品详细信息-------------------------
	ArrayList<GoodsAttrbutInfo> attrbutInfos;
	private GoodsDetailInfoBean mDetailInfoBean;
	/**
	 * Written by the detail request's OkHttp callback and read by mRunnable; a null value means
	 * the response has not been parsed yet.
	 */
	RespoDetailInfos mRespoDetailInfos = null;
	/**
	 * Polls for the detail response: while mRespoDetailInfos is null it re-posts itself after 300
	 * ms, and once the value is set it fills the views and stops polling.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			hideDialogs();
			if (mRespoDetailInfos != null) {
				hideDialogs();
				// Result code 1 fills the page and code 0 shows the server message and closes the
				// screen; any other code does neither, and the later null check on mDetailInfoBean
				// then stops the Runnable.
				if (mRespoDetailInfos.getResCode() == 1) {
					mDetailInfoBean = mRespoDetailInfos.getResList();
					// 处理属性内容
					attrbutInfos = mDetailInfoBean.getMarques_value();
					// The attribute list is shown only when the response carries it; the adapter
					// created here is what addGoodsToCart later asks for the user's choices.
					if (attrbutInfos != null) {
						goodsdetailAttrlayout.setVisibility(View.VISIBLE);
						mAttrAdapter = new GooddetailMarqueAdapter(
								GoodsDetailActivity.this);
						mAttrAdapter.setListdata(attrbutInfos);
						attrListviews.setAdapter(mAttrAdapter);
					} else {
						goodsdetailAttrlayout.setVisibility(View.GONE);
					}
					// 处理优惠信息
					ArrayList<GoodsOffersInfo> offersInfos = mDetailInfoBean
							.getDiscount();
					// Unlike the attribute list, an empty discount list also hides its section.
					if (offersInfos != null && offersInfos.size() > 0) {
						discount_layout.setVisibility(View.VISIBLE);
						mOfferAdapter = new GooddetailOfferAdapter(
								GoodsDetailActivity.this);
						mOfferAdapter.setListdata(offersInfos);
						offerListview.setAdapter(mOfferAdapter);
					} else {
						discount_layout.setVisibility(View.GONE);
					}

					// 轮播图片
					ArrayList<GoodsDetailImage> images = mDetailInfoBean
							.getGoods_images();
					if (images != null) {
						mSlideShowView.setImageinfo(images);
					}

					tvGoodsname.setText(mDetailInfoBean.getName());
					tvGoodsprice.setText("￥" + mDetailInfoBean.getPrice());
					// When price and old price are the same string, there is no reduction to show,
					// so the struck-through original price and both special-offer labels are
					// hidden.
					if (mDetailInfoBean.getPrice().equals(
							mDetailInfoBean.getOld_price())) {
						tvGoodsOriginal.setVisibility(View.GONE);
						tv_special.setVisibility(View.GONE);
						tv_specialTime.setVisibility(View.GONE);
					} else {
						tvGoodsOriginal.setVisibility(View.VISIBLE);
						tvGoodsOriginal.setText("￥"
								+ mDetailInfoBean.getOld_price());
					}
					shopnumber.setText("商品:\t" + mDetailInfoBean.getShop_number()
							+ "件");
					shopGrades.setText("评分:\t" + mDetailInfoBean.getShop_grade());
					tv_phoneNumber.setText(mDetailInfoBean.getCompany_phone());
					shopname.setText(mDetailInfoBean.getShop_name());
					mImageLoader.displayImage(
							mDetailInfoBean.getShop_logo(), shoplogo,
							mImageOptions);
					tvWarn.setText(mDetailInfoBean.getPrompt());
					webviewInfo.loadUrl(mDetailInfoBean.getDetail_url());
					mWebView.loadUrl(mDetailInfoBean.getComment_url());
					// The server's collected flag sets the starting state that handleView later
					// toggles.
					is_collected = mDetailInfoBean.getType_collect();
					if (is_collected == 1) {
						ivCollect.setBackgroundResource(R.mipmap.icon_collect);
						tvcollet.setText("取消收藏");
					} else {
						ivCollect
								.setBackgroundResource(R.mipmap.icon_colledct_none);
						tvcollet.setText("收藏商品");
					}
					if (mDetailInfoBean.getIn_bond() == 1) {
						in_bond.setVisibility(View.VISIBLE);
					} else {
						in_bond.setVisibility(View.GONE);
					}

					if (mDetailInfoBean.getIs_post() == 1) {
						is_post.setVisibility(View.VISIBLE);
					} else {
						is_post.setVisibility(View.GONE);
					}
					if (mDetailInfoBean.getExchange() == 1) {
						is_exchange.setVisibility(View.VISIBLE);
					} else {
						is_exchange.setVisibility(View.GONE);
					}

					if (mDetailInfoBean.getQuality_goods() == 1) {
						is_quality_goods.setVisibility(View.VISIBLE);
					} else {
						is_quality_goods.setVisibility(View.GONE);
					}

				} else if (mRespoDetailInfos.getResCode() == 0) {
					Toast.makeText(GoodsDetailActivity.this,
							mRespoDetailInfos.getResMsg(), Toast.LENGTH_SHORT)
							.show();
					finish();
				}
				// 没有商品详情时不处理特价时间
				if (mDetailInfoBean == null) {
					mHandler.removeCallbacks(mRunnable);
					return;
				}
				// A missing creation time gives j_start 0, which lets the special-price check
				// below run.
				if(!TextUtils.isEmpty(mDetailInfoBean.getCreate_at_goods()))
				{
					j_start = TimeStringUtils.changeTimeDifference(mDetailInfoBean.getCreate_at_goods(),System.currentTimeMillis());
					Log.e("开始时间","---------|||"+j_start);
				}else {
					j_start =0;
				}
				// A positive j_start hides the special labels and keeps the normal price;
				// addGoodsToCart tests the same value so the cart price matches what is shown
				// here.
				if(j_start>0){
					tv_specialTime.setVisibility(View.GONE);
					tv_special.setVisibility(View.GONE);
				}
				else {
					if(!TextUtils.isEmpty(mDetailInfoBean.getUpdata_at_goods()))
					{
						// losttime is later passed to the countdown as its length in milliseconds,
						// so a positive value both shows the special price and sets how long the
						// countdown runs.
						losttime = TimeStringUtils.changeTimeDifference(mDetailInfoBean.getUpdata_at_goods(),System.currentTimeMillis());
						if(losttime>0)
						{
							if(!TextUtils.isEmpty(mDetailInfoBean.getUpdata_at_goods())){
								Log.e("结束时间","----------|||"+losttime);
								tv_special.setVisibility(View.VISIBLE);
								tv_specialTime.setVisibility(View.VISIBLE);
								// While the special runs, the main price shows the special price
								// and the struck-through label shows the normal price instead of
								// the old price.
								tvGoodsprice.setText("￥" + mDetailInfoBean.getSpecial_price());
								tvGoodsOriginal.setText("￥" + mDetailInfoBean.getPrice());
							}else{
								losttime=0;
							}
							// Ticks every 1000 ms; onDestroy cancels it through the counttimes
							// field.
							counttimes = new MyCounttimers(losttime,1000,tv_specialTime);
							counttimes.start();
						}
						else {
							tv_specialTime.setVisibility(View.GONE);
							tv_special.setVisibility(View.GONE);
						}
					}
				}
				mHandler.removeCallbacks(mRunnable);
			} else {
				// The response is not stored yet, so check again in 300 ms.
				mHandler.postDelayed(mRunnable, 300);
			}

		}
	};
	/**
	 * Countdown for the special price; it stays null when no special is running, which onDestroy
	 * checks before cancelling.
	 */
	private MyCounttimers counttimes;
	private long losttime;
	/**
	 * Time value computed from the product's creation time when the detail arrives; a positive
	 * value means the normal price applies.
	 */
	long j_start;

	private String goods_id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// After a restore, the id comes from the "goodsId" key that onSaveInstanceState writes. On
		// a fresh start, it comes from the "goodId" key inside the "bundle" extra.
		if (savedInstanceState != null) {
			// 获得上次所保存的字符串
			goods_id = savedInstanceState.getString("goodsId");
		} else {
			goods_id = getIntent().getBundleExtra("bundle").getString(
					"goodId");
		}
		// The layout must be set before iniaView looks up views, and iniaView ends by starting the
		// data requests.
		setContentView(R.layout.activity_goods_detail);
		iniaView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("goodsId", goods_id);
	}

	private void iniaView() {
		derail = (LinearLayout) findViewById(R.id.ll_derail);
		is_post = (LinearLayout) findViewById(R.id.is_post);
		is_exchange = (LinearLayout) findViewById(R.id.is_exchange);
		is_quality_goods = (LinearLayout) findViewById(R.id.is_quality_goods);
		in_bond = (LinearLayout) findViewById(R.id.is_bond);

		commodityMore = (TextView) findViewById(R.id.commodityMore);
		commodityMore.setOnClickListener(this);

		sv_Good_detail = (ScrollView) findViewById(R.id.sv_good_detail);
		gv_Derail = (MyGridView) findViewById(R.id.gv_derail);
		// Keeps the related-products grid from taking focus inside the scroll view.
		gv_Derail.setFocusable(false);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phone);
		iv_phoneNumber = (LinearLayout) findViewById(R.id.iv_phone);
		iv_phoneNumber.setOnClickListener(this);
		ivback = (ImageView) findViewById(R.id.goodsdetailBack);
		ivback.setOnClickListener(this);
		ivshare = (ImageView) findViewById(R.id.goodsdetailShare);
		ivshare.setOnClickListener(this);
		tv_goods = (TextView) findViewById(R.id.goodsdetailTaggood);
		tv_evaluate = (TextView) findViewById(R.id.goodsdetailTagevluat);
		tv_goods.setOnClickListener(this);
		tv_evaluate.setOnClickListener(this);
		tv_specialTime = (TextView) findViewById(R.id.tv_SpecialTime); // 倒计时
		tv_special = (TextView) findViewById(R.id.tv_Special); // 倒计时


		// 商品信息view
		goodsView = (RelativeLayout) findViewById(R.id.detailgoodsRelay);
		// The goods tab starts selected and the evaluation tab starts hidden; onClick switches
		// between them.
		goodsView.setVisibility(View.VISIBLE);
		layoutAddcart = (LinearLayout) findViewById(R.id.goodsdetailAddcart);
		layoutCollect = (LinearLayout) findViewById(R.id.goodsdetailCollect);
		layoutCollect.setOnClickListener(this);
		layoutAddcart.setOnClickListener(this);
		toshopLayout = (LinearLayout) findViewById(R.id.goodsdetailLayoutshop);
		toshopLayout.setOnClickListener(this);
		tvcollet = (TextView) findViewById(R.id.goodsdetailCollecttext);

		ivCollect = (ImageView) findViewById(R.id.goodsdetailCollectimage);
		attrListviews = (MyListView) findViewById(R.id.goodsdetailAttrlist);
		tvGoodsname = (TextView) findViewById(R.id.goodsdetailGoodstitles);
		tvGoodsprice = (TextView) findViewById(R.id.goodsdetailPrices);

		tvGoodsOriginal = (TextView) findViewById(R.id.goodsOriginalPrices);
		// Adds the strike-through flag while keeping the paint's existing flags, so the original
		// price always shows crossed out.
		tvGoodsOriginal.getPaint().setFlags(tvGoodsOriginal.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		shopname = (TextView) findViewById(R.id.goodsdetailShopname);
		shopGrades = (TextView) findViewById(R.id.goodsdetailShopmark);
		shoplogo = (CircleImageView) findViewById(R.id.goodsdetailShoplogo);
		shopnumber = (TextView) findViewById(R.id.goodsdetailGoodsnum);
		tvWarn = (TextView) findViewById(R.id.goodsdetailWarn);
		goodsdetailAttrlayout = (LinearLayout) findViewById(R.id.goodsdetailAttrlayout);
		discount_layout = (LinearLayout) findViewById(R.id.goodsdetailDislayout);
		offerListview = (MyListView) findViewById(R.id.goodsdetailDiscount);
		mSlideShowView = (SlideShowView) findViewById(R.id.goodsdetailImagepager);

		layoutdetail = (RelativeLayout) findViewById(R.id.goodsdetailInfoLayout);
		layoutwvalut = (RelativeLayout) findViewById(R.id.detailevalutLayout);
		// The evaluation section stays hidden until its tab is tapped.
		layoutwvalut.setVisibility(View.GONE);
		webviewInfo = (WebView) findViewById(R.id.goodsdetailInfowebview);
		webviewInfo.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

			}

			// Links tapped inside the detail page open in the same WebView instead of an outside
			// browser.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webviewInfo.loadUrl(url);
				return false;
			}

		});
		webviewInfo.setWebChromeClient(new WebChromeClient());
		// The detail page needs JavaScript and network images; the evaluation WebView below uses
		// the same setup.
		webviewInfo.getSettings().setJavaScriptEnabled(true);
		webviewInfo.getSettings().setBlockNetworkImage(false);

		mWebView = (WebView) findViewById(R.id.goodsdetailEvaluateweb);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

			}

			// As with the detail WebView, links load in place.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return false;
			}

		});
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBlockNetworkImage(false);
		// Views must exist before initData, since the polling Runnables it schedules write to
		// them.
		initData();
	}

	/********************************** 获取数据 调用接口 *******************************/
	private void initData() {
		// Creates the shared preferences holder on first use so the stored user id can be read
		// even when no earlier screen has set it.
		if (Entity.sSharedPreferences == null) {
			Entity.sSharedPreferences = getSharedPreferences(
					"Wa_info", Context.MODE_PRIVATE);
		}
		user_id = Entity.sSharedPreferences.getString("userId", "");
		mImageLoader = ImageUtils.getImgLoader(this);
		mImageOptions = ImageUtils.getDisplayOptions(R.color.white);
		mOkhttpManagers = OkhttpManagers.getInstance();
		// Without a network connection no request is sent, so no Runnable is scheduled and the
		// page stays empty after the toast.
		if (Entity.isNetworkConnect) {
			// 获得商品详情信息
			getDetailinfos();
			getRelevant();
		} else {
			Toast.makeText(GoodsDetailActivity.this, "网络连接异常，无法查看",
					Toast.LENGTH_SHORT).show();
		}
		// Tapping a related product opens another detail screen, passing the product id under the
		// same "bundle"/"goodId" keys that onCreate reads.
		gv_Derail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				intent.setClass(GoodsDetailActivity.this,
						GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				if (Entity.isNetworkConnect) {
					bundle.putString("goodId", datalist.get(position).getId());
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}

			}
		});

	}

	// 商品详细信息-------------------------
	private void getDetailinfos() {
		// Opens ProgressActivity as a loading screen; hideDialogs closes it from the callbacks or
		// from mRunnable.
		showProgressView("正在加载...");
		ReqGoodsDetail reqGoodsDetail = new ReqGoodsDetail();
		reqGoodsDetail.setCode(Code.CODE_1101);
		reqGoodsDetail.setUserId(user_id);
		reqGoodsDetail.setGoodsId(goods_id);
		String jsons = JSON.toJSONString(reqGoodsDetail);
		Log.e("jsons", "---123----------" + jsons);
		// The callback only parses and stores the response; views are updated later by mRunnable
		// on the main thread.
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				hideDialogs();
				Log.e("onFailure", "------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				hideDialogs();
				Log.e("onResponse", "------------" + result);
				mRespoDetailInfos = JSON.parseObject(result,
						RespoDetailInfos.class);

			}
		});
		// Starts polling 300 ms after the request is sent.
		mHandler.postDelayed(mRunnable, 300);
	}

	// 相关商品-------------------------

	GoodsDetailbean mGoodsDetailbean = null;

	private void getRelevant() {
		// Clearing the field first ensures mRunnable_relevant waits for this request's answer and
		// not an older one.
		mGoodsDetailbean = null;
		RelatedDetailbean mReqUserinfoBean = new RelatedDetailbean();
		mReqUserinfoBean.setCode(Code.CODE_1094);
		mReqUserinfoBean.setGoodsId(goods_id);
		String jsons = JSON.toJSONString(mReqUserinfoBean);
		Log.e("CommunityDetailActivity", "-------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				Log.d("onFailure", "-------------" + e.getMessage());
				hideDialogs();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String info = response.body().string();
				Log.d("onResponse", "-------------" + info);
				mGoodsDetailbean = JSON.parseObject(info,
						GoodsDetailbean.class);
			}
		});
		// Related results are polled every 200 ms by mRunnable_relevant.
		mHandler.postDelayed(mRunnable_relevant, 200);
	}

	/**
	 * Waits until mGoodsDetailbean is set, then either appends the related items to datalist and
	 * binds the grid, or hides the related section when the code is not 1.
	 */
	Runnable mRunnable_relevant = new Runnable() {

		@Override
		public void run() {
			if (mGoodsDetailbean != null) {
				hideDialogs();
				if (mGoodsDetailbean.getResCode() == 1) {
					List<GoodsDetailbean.ResListBean> reslist = mGoodsDetailbean
							.getResList();
					// Items are appended, not replaced, so datalist grows with each related
					// response processed.
					for (GoodsDetailbean.ResListBean infobean : reslist) {
						datalist.add(infobean);
					}
					setRelevantListdata();
				} else {
					derail.setVisibility(View.GONE);
				}

				mHandler.removeCallbacks(mRunnable_relevant);
			} else {
				mHandler.postDelayed(mRunnable_relevant, 200);
			}
		}
	};

	/**
	 * Builds the grid adapter on the first call; later calls reuse it and refresh it with the same
	 * datalist.
	 */
	private void setRelevantListdata() {
		if (mAdapter == null) {
			mAdapter = new GoodsRelevantAdapter(GoodsDetailActivity.this);
			mAdapter.setDatalist(datalist);
			gv_Derail.setAdapter(mAdapter);
		} else {
			mAdapter.setDatalist(datalist);
			mAdapter.notifyDataSetChanged();
		}
	}

	/********************************** 获取数据 调用接口 *******************************/

	@Override
	public void onClick(View v) {
		// Used only by the shop branch; the other branches that open screens build their own
		// intents.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.commodityMore:
				if (Entity.isNetworkConnect) {
					Bundle bundle = new Bundle();
					Intent intentCommodity = new Intent();
					// CommodityActivity receives the product id under "goodsId" inside the
					// "bundle" extra.
					bundle.putString("goodsId", goods_id);
					intentCommodity.putExtra("bundle", bundle);
					intentCommodity.setClass(GoodsDetailActivity.this,
							CommodityActivity.class);
					GoodsDetailActivity.this.startActivity(intentCommodity);
				}
				break;
			case R.id.goodsdetailBack:
				finish();
				break;

			// The tapped tab gets the larger text size, and only its section is visible.
			case R.id.goodsdetailTaggood:
				changeTextsize(tv_goods, tv_evaluate);
				goodsView.setVisibility(View.VISIBLE);
				layoutwvalut.setVisibility(View.GONE);
				break;
			case R.id.goodsdetailTagevluat:
				changeTextsize(tv_evaluate, tv_goods);
				layoutwvalut.setVisibility(View.VISIBLE);
				goodsView.setVisibility(View.GONE);
				break;
			case R.id.goodsdetailShare:
				// Sharing and opening the shop need the loaded detail bean, so both do nothing
				// until the detail response has been applied.
				if (Entity.isNetworkConnect && mDetailInfoBean != null) {
					showShareview();
				}
				break;

			case R.id.goodsdetailLayoutshop:
				if (Entity.isNetworkConnect && mDetailInfoBean != null) {
					intent.setClass(GoodsDetailActivity.this,
							ShopInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("shopId",
							mDetailInfoBean.getShop_id());
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
				break;
			case R.id.goodsdetailCollect:
				if (Entity.isNetworkConnect) {
					// Type 2 is passed to ShowViewTool.getCollectInfo to build the collect
					// request; the result is applied by runnableCollect and handleView.
					toCollectgoods(2);
				}
				break;
			case R.id.iv_phone:
				if (Entity.isNetworkConnect) {
					// The number is read from the label, so it is whatever mRunnable last wrote
					// there from the company phone field.
					String number = tv_phoneNumber.getText().toString();
					Intent intent1 = new Intent(GoodsDetailActivity.this,
							phoneActivity.class);
					Bundle b1 = new Bundle();
					b1.putString("number", number);
					intent1.putExtras(b1);
					startActivity(intent1);
				}

				break;
			case R.id.goodsdetailAddcart:
				if (Entity.isNetworkConnect) {
					addGoodsToCart();
				}
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Tencent SDK only when ShareContentActivtiy.type is 1.
		if (ShareContentActivtiy.type == 1) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					new BaseUiListener());
		}
	}
	/**
	 * 分享功能界面
	 */
	private void showShareview() {
		Intent intent = new Intent();
		intent.setClass(GoodsDetailActivity.this,
				ShareContentActivtiy.class);
		Bundle bundle = new Bundle();
		// The share text is the description when present, otherwise the product name; the image is
		// the first gallery image's URL, or an empty string when there are no images.
		if (!TextUtils.isEmpty(mDetailInfoBean.getDescribe())) {
			bundle.putString("content", mDetailInfoBean.getDescribe());
		} else {
			bundle.putString("content", mDetailInfoBean.getName());
		}
		if(mDetailInfoBean.getGoods_images()!=null && !mDetailInfoBean.getGoods_images().isEmpty()){
			bundle.putString("images",
					mDetailInfoBean.getGoods_images().get(0).getImg_url());
		}else{
			bundle.putString("images", "");
		}

		bundle.putString("shares", mDetailInfoBean.getShare_url());
		bundle.putString("names", mDetailInfoBean.getName());
		bundle.putInt("shareType", 1);
		// ShareContentActivtiy receives its data under the "bunble" extra key.
		intent.putExtra("bunble", bundle);
		startActivity(intent);
	}

	// 收藏商品
	ResponseBasebean mResponseBasebean = null;

	/**
	 * Clears the old response and disables the collect button so it can't be pressed again while
	 * the request is pending; the button is enabled again on failure or when runnableCollect finds
	 * the response.
	 */
	private void toCollectgoods(int type) {
		mResponseBasebean = null;
		layoutCollect.setClickable(false);
		String jsons = ShowViewTool.getCollectInfo(type, user_id,
				goods_id);
		Log.e("jsons", "-------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				layoutCollect.setClickable(true);
				Log.e("onFailure", "------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String ss = response.body().string();
				Log.e("onResponse", "------------" + ss);
				mResponseBasebean = JSON.parseObject(ss,
						ResponseBasebean.class);
			}
		});
		mHandler.postDelayed(runnableCollect, 200);
	}

	/**
	 * Polls every 200 ms for the collect response; code 1 sends message 0 to handleView to flip
	 * the state, and any other code shows the server message.
	 */
	Runnable runnableCollect = new Runnable() {

		@Override
		public void run() {
			if (mResponseBasebean != null) {
				layoutCollect.setClickable(true);
				if (mResponseBasebean.getResCode() == 1) {
					handleView.sendEmptyMessage(0);
				} else {
					Toast.makeText(GoodsDetailActivity.this,
							mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT)
							.show();
				}
				mHandler.removeCallbacks(runnableCollect);
			} else {
				mHandler.postDelayed(runnableCollect, 200);
			}
		}
	};

	/**
	 * Message 0 flips is_collected between 0 and 1 and updates the icon and label to match the new
	 * state.
	 */
	Handler handleView = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (is_collected == 0) {
						is_collected = 1;
						ivCollect.setBackgroundResource(R.mipmap.icon_collect);
						tvcollet.setText("取消收藏");
					} else {
						is_collected = 0;
						ivCollect
								.setBackgroundResource(R.mipmap.icon_colledct_none);
						tvcollet.setText("收藏该商品");
					}
					break;
				default:
					break;
			}
		}
	};

	ResponseBasebean mCartResponsebean = null;

	// 添加到购物车
	private void addGoodsToCart() {
		// Nothing can be added before the detail response has been applied.
		if (mDetailInfoBean == null) {
			return;
		}
		if (mAttrAdapter != null) {
			Map<String, String> results = mAttrAdapter.getChooseResult();
			// Every attribute must have a choice: the number of choices must equal the number of
			// attributes, otherwise the user is asked to select attributes.
			if (results != null
					&& results.size() > 0
					&& results.size() == mDetailInfoBean
					.getMarques_value().size()) {
				marque_id = "";
				// Values are looked up by attribute name in the order of marques_value, so ids
				// follow the attribute list order. Example: choices color→"3" and size→"7" give
				// "3,7," and then "3,7" once the trailing comma is removed.
				for (int i = 0; i < results.size(); i++) {

					marque_id += results.get(mDetailInfoBean
							.getMarques_value().get(i).getName())
							+ ",";
				}
				marque_id = marque_id.substring(0, marque_id.length() - 1);
			} else {
				Toast.makeText(GoodsDetailActivity.this, "请选择商品属性",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			marque_id = "";
		}
		// Clears the previous cart response and disables the button until this request answers or
		// fails.
		mCartResponsebean = null;
		layoutAddcart.setClickable(false);
		ReqAddTocartInfobean tocartInfobean = new ReqAddTocartInfobean();
		tocartInfobean.setCode(Code.CODE_1135);
		tocartInfobean.setUserId(user_id);
		tocartInfobean.setGoodsId(goods_id);
		tocartInfobean.setShopId(mDetailInfoBean.getShop_id());
		// Price choice: a positive j_start sends the normal price. Otherwise the special price is
		// sent only if it is non-empty, losttime was positive when the page loaded, and a new
		// difference from the update time is still positive; this way a special that ended after
		// loading falls back to the normal price.
		if (j_start>0){
			tocartInfobean.setPrice(mDetailInfoBean.getPrice());
		}else {
			if(!TextUtils.isEmpty(mDetailInfoBean.getSpecial_price())){
				if(losttime>0 && TimeStringUtils.changeTimeDifference(mDetailInfoBean.getUpdata_at_goods(),System.currentTimeMillis())>0){
					tocartInfobean.setPrice(mDetailInfoBean.getSpecial_price());
				}else {
					tocartInfobean.setPrice(mDetailInfoBean.getPrice());
				}
			}else {
				tocartInfobean.setPrice(mDetailInfoBean.getPrice());
			}
		}
		tocartInfobean.setMarquesId(marque_id);
		String jsons = JSON.toJSONString(tocartInfobean);
		Log.e("jsons", "-------------" + jsons);
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				layoutAddcart.setClickable(true);
				Log.e("onFailure", "-------------" + e.getMessage());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String info = response.body().string();
				Log.e("onResponse", "-------------" + info);
				mCartResponsebean = JSON.parseObject(info,
						ResponseBasebean.class);
			}
		});
		mHandler.postDelayed(runnableAdd, 200);
	}

	/**
	 * Polls every 200 ms for the cart response; code 1 opens the choice dialog and any other code
	 * shows the server message.
	 */
	Runnable runnableAdd = new Runnable() {

		@Override
		public void run() {
			if (mCartResponsebean != null) {
				layoutAddcart.setClickable(true);
				if (mCartResponsebean.getResCode() == 1) {
					showDialogs();
				} else {
					Toast.makeText(GoodsDetailActivity.this,
							mCartResponsebean.getResMsg(), Toast.LENGTH_SHORT)
							.show();

				}
				mHandler.removeCallbacks(runnableAdd);
			} else {
				mHandler.postDelayed(runnableAdd, 200);
			}
		}
	};

	/**
	 * 添加购物车成功，提示确定跳转
	 */
	private void showDialogs() {
		// Both buttons close this screen: "继续购物" just finishes it, while "去结算" first opens the
		// cart screen.
		new MyDialogView.Builder(this).setTitle("温馨提示")
				.setMessage("您要继续找好物还是立即购买呢")
				.setNegativeButton("继续购物", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setPositiveButton("去结算", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(GoodsDetailActivity.this,
						GoodsCartsActivity.class);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		}).create().show();
	}

	/************************ 其他辅助 措施 ************************************/
	public void showProgressView(String string) {
		// The loading indicator is its own activity started with the given text; hideDialogs
		// finishes it through its static instance.
		Intent intent = new Intent();
		intent.setClass(this, ProgressActivity.class);
		intent.putExtra("text", string);
		this.startActivity(intent);
	}

	public void hideDialogs() {
		if (ProgressActivity.instance != null) {
			ProgressActivity.instance.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops all four polling Runnables and the countdown so none of them update views after
		// the screen is destroyed, and frees the slide show's bitmaps.
		hideDialogs();
		if (mSlideShowView != null) {
			mSlideShowView.destoryBitmaps();
		}
		mHandler.removeCallbacks(runnableAdd);
		mHandler.removeCallbacks(runnableCollect);
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(mRunnable_relevant);
		if (counttimes != null) {
			counttimes.cancel();
		}
	}

	/**
	 * The first view gets the selected size of 19 and the second the normal size of 17.
	 */
	private void changeTextsize(TextView tv1, TextView tv3) {
		tv1.setTextSize(19);
		tv3.setTextSize(17);
	}

	/**
	 * 定时器
	 *
	 */
	class MyCounttimers extends CountDownTimer {
		private TextView mTextView;
		public MyCounttimers(long millisInFuture, long countDownInterval,
							 TextView tv) {
			super(millisInFuture, countDownInterval);
			mTextView = tv;
		}

		@Override
		public void onFinish() {		}

		/**
		 * Splits the remaining milliseconds into days, hours, minutes and seconds, padding hours,
		 * minutes and seconds to two digits. Example: 90061000 ms gives 1 day, then 25 % 24 = 1
		 * hour, 1501 % 60 = 1 minute and 90061 % 60 = 1 second, shown as "还剩1天01小时01分01秒恢复原价".
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			int s = 1000;// 一秒
			int mi = 1000 * 60;// 一分钟
			int ho = 1000 * 60 * 60;// 一小时
			long day = millisUntilFinished / (24 * ho);
			long hours = millisUntilFinished / ho % 24;
			long minute = millisUntilFinished / mi % 60;
			long second = millisUntilFinished / s % 60;
			String strSecond;
			String strMinute;
			String strHour;
			if (second < 10) {
				strSecond = "0" + second;
			} else {
				strSecond = "" + second;
			}
			if (minute < 10) {
				strMinute = "0" + minute;
			} else {
				strMinute = "" + minute;
			}
			if (hours < 10) {
				strHour = "0" + hours;
			} else {
				strHour = "" + hours;
			}
			mTextView.setText("还剩" + day + "天" + strHour + "小时" + strMinute + "分"
					+ strSecond + "秒恢复原价");
		}

	}

}
