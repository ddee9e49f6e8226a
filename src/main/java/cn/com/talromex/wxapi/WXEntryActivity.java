/*
 * Receives WeChat SDK callbacks and acts on them. On a successful login it sends the returned code
 * to the OAuth access_token endpoint and, on the main thread, checks every 300 ms for the
 * resulting id. Once the id arrives, it passes it to the sign-in or settings screen. On a
 * successful share it posts a score request. The activity finishes after each response, while the
 * HTTP callbacks and the Handler polling carry on.
 */
package cn.com.talromex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.activity.ShareContentActivtiy;
import cn.com.talromex.globals.activity.SignInActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.goods.beans.ReqGetScoreBean;
import cn.com.talromex.setting.SettingActivity;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	public static String unionid;
	private IWXAPI api;
	private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
	
	/**
	 * Set on the OkHttp callback thread from the token reply's unionid; mRunnable polls it on the
	 * main thread to know when login can continue.
	 */
	String openid = null;
	Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Entity.WEXIN_APPID, true);
		// Hands the launching intent to the SDK, which then calls onReq or onResp on this object.
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq baseReq) {
		
	}
	
	@Override
	public void onResp(BaseResp baseResp) {
		
		Log.v("onResp", "-----------hello world");
		String result;
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				switch (baseResp.getType()) {
					case RETURN_MSG_TYPE_LOGIN:
						// Login replies are SendAuth.Resp, whose code is exchanged for the token
						// in getToken.
						SendAuth.Resp resp = (SendAuth.Resp) baseResp;
						if (resp != null) {
							String code = resp.code;
							Log.e("onResp", "-----------------" + code);
							getToken(code);
						}
						break;
					
					case RETURN_MSG_TYPE_SHARE:
						//微信回调，分享成功，此处添加回调获取积分接口
						getShareScores(ShareContentActivtiy.share_type);
						break;
					
					
					default:
						break;
				}
				
				result = "errcode_success";
				Log.v("onResp------====", result);
				break;
			
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (baseResp.getType() == RETURN_MSG_TYPE_LOGIN) {
					Toast.makeText(this, "微信登录取消", Toast.LENGTH_SHORT).show();
				}
				result = "errcode_cancel";
				Log.v("onResp------====", result);
				break;
			
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				
				result = "errcode_deny";
				Log.v("onResp------====", result);
				break;
			default:
				result = "errcode_unknown";
				Log.v("onResp------====", result);
				break;
		}
		
		// Runs for every result; the token request and the polling continue through OkHttp and
		// mHandler after the activity closes.
		finish();
		
		
	}
	
	
	private void getToken(final String code) {
		showProgressView();
		OkHttpClient client = new OkHttpClient();
		// Builds the access_token URL from the base API address, the app id and the login code.
		final String urls = Entity.WEIXIN_API_URLS + "sns/oauth2/access_token?appid=" + Entity.WEXIN_APPID + "&secret=" +
				"YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
		
		Request request = new Request.Builder().url(urls).build();
		// enqueue runs these callbacks off the main thread, so results reach the UI through openid
		// and mHandler.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				hideDialogs();
				Log.e("onFailure", "----------------" + e.getMessage());
				stopWaiting();
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				
				String resul = response.body().string();
				
				try {
					JSONObject object = new JSONObject(resul);
					// Only unionid is read; if it is absent, the JSONException path stops the
					// polling and closes the progress screen.
					openid = object.getString("unionid").toString().trim();
				} catch (JSONException e) {
					e.printStackTrace();
					stopWaiting();
				}
				
				
			}
		});
		// The first check runs 300 ms later; mRunnable reposts itself until openid is set or
		// stopWaiting removes it.
		mHandler.postDelayed(mRunnable, 300);
		
	}
	
	
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (openid != null) {
				hideDialogs();
				// A value of 1 sends the id to SignInActivity and 2 to SettingActivity; any other
				// value passes it nowhere.
				if (Entity.isWxlogins == 1) {
					SignInActivity.instance.thirdLogins(openid, 2);
				} else if (Entity.isWxlogins == 2) {
					SettingActivity.instance.thirdLogins(openid, 2);
				}
				mHandler.removeCallbacks(mRunnable);
			} else {
				mHandler.postDelayed(mRunnable, 300);
			}
		}
	};
	
	/**
	 * Posts to the main thread because it is called from OkHttp callbacks; removing mRunnable ends
	 * the polling loop.
	 */
	private void stopWaiting() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				hideDialogs();
				mHandler.removeCallbacks(mRunnable);
			}
		});
	}
	
	/**
	 * Shows waiting as a separate ProgressActivity, which hideDialogs later closes through its
	 * static instance.
	 */
	public void showProgressView() {
		Intent intent = new Intent();
		intent.setClass(this, ProgressActivity.class);
		intent.putExtra("text", "正在登录...");
		startActivity(intent);
	}
	
	public void hideDialogs() {
		// Covers a progress screen that never started or has already closed.
		if (ProgressActivity.instance != null) {
			ProgressActivity.instance.finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Lets an already running instance handle a new SDK callback intent the same way onCreate
		// does.
		api.handleIntent(intent, this);
	}
	
	private OkhttpManagers mOkhttpManagers;
	private String userid;
	
	/**
	 * Posts a CODE_1024 score request for the stored user and the given share type; the reply is
	 * only logged.
	 */
	public void getShareScores(int type) {
		mOkhttpManagers = OkhttpManagers.getInstance();
		// Loads the Wa_info preferences only if no screen has set them yet; a missing userId
		// becomes an empty string.
		if (Entity.sSharedPreferences == null) {
			Entity.sSharedPreferences = getSharedPreferences("Wa_info", MODE_PRIVATE);
		}
		userid = Entity.sSharedPreferences.getString("userId", "");
		ReqGetScoreBean getScoreBean = new ReqGetScoreBean();
		getScoreBean.setCode(Code.CODE_1024);
		getScoreBean.setUserId(userid);
		getScoreBean.setType(type);
		String jsn = JSON.toJSONString(getScoreBean);
		mOkhttpManagers.postAsyn(jsn, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.e("onFailure", "------------" + e.getMessage());
			}
			
			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				Log.e("onResponse", "------------" + result);
			}
		});
		
		
	}
	
}
