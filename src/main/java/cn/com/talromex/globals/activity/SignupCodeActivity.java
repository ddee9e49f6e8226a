/*
 * Second registration step that reads the phone, session id, password and prefix from the
 * launching intent. It shows the last four digits and lets the user submit the code or ask for it
 * to be sent again. Both requests follow the same pattern: clear a response field, call postAsyn,
 * and check the field every 300 ms with a Runnable on mHandler. On success it saves the user info,
 * then either opens the main tabs or asks for contacts access. It finishes SignInActivity and
 * SignUpActivity through their static references.
 */
package cn.com.talromex.globals.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.bean.CheckCodeBean;
import cn.com.talromex.globals.bean.ResRegisterBean;
import cn.com.talromex.globals.bean.UserInfoBean;
import cn.com.talromex.globals.bean.logins.ReqGetcodeAgainbean;
import cn.com.talromex.globals.bean.logins.ResLoginbean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyDialogView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 注册第二个界面
 *
 */

public class SignupCodeActivity extends BaseActivity {
	private TextView signupCoderesent;
	private TextView signupCodewarn;
	private EditText signupCodetxt;
	private String phonenum;
	private String sessionId;
	private String password;

	private String finalnum;

	private OkhttpManagers mOkhttpManagers;
	private String number_sign_address;

	@Override
	protected void initView() {
		super.initView();
		// All four values come from the "bundle" extra; phonenum must be set here because initData
		// cuts its last digits.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		phonenum = bundle.getString("phone");
		sessionId = bundle.getString("session");
		password=bundle.getString("pawd");
		number_sign_address=bundle.getString("number_sign_address");
		setRighttitle("完成");
		setPagetitle("用户注册");
		setPageView(R.layout.activity_signup_code);

		signupCodewarn = (TextView) findViewById(R.id.signupCodewarn);
		signupCoderesent = (TextView) findViewById(R.id.signupCoderesent);
		signupCoderesent.setOnClickListener(this);
		signupCodetxt = (EditText) findViewById(R.id.signupCodetxt);

	}

	@Override
	protected void initData() {
		super.initData();
		// Takes the last four characters, for example "13812345678" gives "5678"; phonenum needs
		// at least four characters or substring throws.
		finalnum = phonenum.substring(phonenum.length() - 4, phonenum.length());
		signupCodewarn.setText("我们已经向您尾号为" + finalnum + "的手机发送了验证码");
		mOkhttpManagers = OkhttpManagers.getInstance();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.signupCoderesent:
			if(Entity.isNetworkConnect){
				againGetCodes();
			}else{
				Toast.makeText(SignupCodeActivity.this, "当前网络不给力！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.header_right:
			if(Entity.isNetworkConnect){
				summit();
			}else{
				Toast.makeText( SignupCodeActivity.this, "当前网络不给力！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the typed code with the session id from the intent; an empty code shows a toast and
	 * nothing is sent.
	 */
	private void summit() {
		String codes = signupCodetxt.getText().toString();
		if (TextUtils.isEmpty(codes)) {
			Toast.makeText(SignupCodeActivity.this, "验证码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			showProgressView("");
			// Disabled until onFailure or mRunnable handles the outcome.
			header_right.setClickable(false);
			CheckCodeBean codeBean = new CheckCodeBean();
			codeBean.setCode(Code.CODE_1003);
			codeBean.setCheckCode(codes);
			codeBean.setSessionId(sessionId);
			String jsons = JSON.toJSONString(codeBean);
			Log.e("jsons", "---------------" + jsons);
			// Drop any earlier response so the poll waits for this request
			basebean = null;
			mOkhttpManagers.postAsyn(jsons, new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
					// Runs on OkHttp's worker thread; the poll removal is posted to mHandler.
					hideDialogs();
					header_right.setClickable(true);
					Log.d("onFailure", "-------------" + e.getMessage());
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mHandler.removeCallbacks(mRunnable);
						}
					});
				}

				@Override
				public void onResponse(Response response) throws IOException {
					String results = response.body().string();
					Log.d("onResponse", "-----------" + results);
					// Setting basebean is what mRunnable waits for.
					basebean = JSON
							.parseObject(results, ResLoginbean.class);
				}
			});
			mHandler.postDelayed(mRunnable, 300);
		}
	}

	/**
	 * Asks for the code again with only the session id; there is no input check, and the resend
	 * button stays disabled until a reply or failure arrives.
	 */
	private void againGetCodes() {
		showProgressView("");
		signupCoderesent.setClickable(false);
		ReqGetcodeAgainbean getcodeAgainbean = new ReqGetcodeAgainbean();
		getcodeAgainbean.setCode(Code.CODE_1004);
		getcodeAgainbean.setSessionId(sessionId);
		String jsons = JSON.toJSONString(getcodeAgainbean);
		Log.e("jsons", "---------------" + jsons);
		// Drop any earlier response so the poll waits for this request
		againgetRespon = null;
		mOkhttpManagers.postAsyn(jsons, new Callback() {

			@Override
			public void onFailure(Request request, IOException e) {
				hideDialogs();
				Log.e("onFailure", "---------------" + e.getMessage());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mHandler.removeCallbacks(againRun);
						// Re-enabled inside the posted Runnable, so the view change happens on the
						// main thread.
						signupCoderesent.setClickable(true);
					}
				});
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String result = response.body().string();
				// Parsed as ResRegisterBean, the same reply type SignUpActivity uses for its code
				// request.
				againgetRespon = JSON.parseObject(result, ResRegisterBean.class);
			}
		});
		mHandler.postDelayed(againRun, 300);
	}

	Handler mHandler = new Handler();
	ResLoginbean basebean = null;
	/**
	 * On resCode 1 it saves the user info and then branches on isFirstUse. If true, it opens
	 * MainTabActivity and finishes all three registration screens. If false, it writes
	 * isFirst=true and shows the contacts dialog. Any other resCode shows resMsg.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (basebean != null) {
				hideDialogs();
				header_right.setClickable(true);
				if (basebean.getResCode() == 1) {
					Toast.makeText(SignupCodeActivity.this, "账号注册成功！",
							Toast.LENGTH_SHORT).show();
					UserInfoBean infoBean = basebean.getResList();
					ShowinfoMoreTool.saveUserinfos(infoBean, phonenum, password, number_sign_address);
					Intent intent = new Intent();
					if(Entity.isFirstUse){
					intent.setClass(SignupCodeActivity.this,
							MainTabActivity.class);
					startActivity(intent);
					// Needs both static screen references to be non-null, which holds when the
					// user came here through sign-in and sign-up.
					SignInActivity.instance.finish();
					SignUpActivity.instances.finish();
					finish();
					}else{
							Entity.sEditor.putBoolean("isFirst", true);
							Entity.sEditor.commit();
							showGetContractDialog();
					}
				} else {
					Toast.makeText(SignupCodeActivity.this, basebean.getResMsg(),
							Toast.LENGTH_SHORT).show();
				}
				mHandler.removeCallbacks(mRunnable);
			} else {
				mHandler.postDelayed(mRunnable, 300);
			}
		}
	};

	ResRegisterBean againgetRespon = null;
	/**
	 * Shows the server's resMsg for every resCode; only the presence of a reply ends the polling.
	 */
	Runnable againRun = new Runnable() {
		@Override
		public void run() {
			if (againgetRespon != null) {
				hideDialogs();
				signupCoderesent.setClickable(true);
				if (againgetRespon.getResCode() == 1) {
					Toast.makeText(SignupCodeActivity.this,
							againgetRespon.getResMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SignupCodeActivity.this,
							againgetRespon.getResMsg(), Toast.LENGTH_SHORT).show();
				}

				mHandler.removeCallbacks(againRun);
			} else {
				mHandler.postDelayed(againRun, 300);
			}
		}
	};
	/**
	 * 显示获取通讯录Dialog
	 */
	private void showGetContractDialog(){
		// Both buttons finish this screen and the two earlier ones. "好" writes isFirst=true again
		// before opening ContractActivity.
		new MyDialogView.Builder(SignupCodeActivity.this)
		.setTitle("\"好玩意+\"想访问您的通讯录")
		.setMessage("是否允许此APP访问你的通讯录？")
		.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				dialog.dismiss();
				intent.setClass(SignupCodeActivity.this,MainTabActivity.class);
				startActivity(intent);
				finish();
				SignUpActivity.instances.finish();
				SignInActivity.instance.finish();
			}	
		}).setPositiveButton("好", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				dialog.dismiss();
				intent.setClass(SignupCodeActivity.this,ContractActivity.class);
				Entity.sEditor.putBoolean("isFirst", true);
				Entity.sEditor.commit();
				startActivity(intent);
				finish();
				SignUpActivity.instances.finish();
				SignInActivity.instance.finish();
			}
		}).create().show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both polls so that neither runs against a destroyed activity.
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(againRun);
	}
}
