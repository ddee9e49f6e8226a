/*
 * Registration screen that takes a phone prefix, mobile number, verification code and password,
 * asks the server for a code and then submits the registration. Each request clears its response
 * field and posts JSON through OkhttpManagers.postAsyn. The OkHttp callback only stores the parsed
 * reply. A Runnable on mHandler checks that field every 300 ms on the main thread and shows toasts
 * or navigates once the field is non-null, and the failure callbacks cancel that check. The phone
 * prefix and address come back from PhoneAddressActivity through onActivityResult. The static
 * instances reference lets other screens finish this one.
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
import cn.com.talromex.globals.bean.ReqRegisterUserBean;
import cn.com.talromex.globals.bean.ResRegisterBean;
import cn.com.talromex.globals.bean.UserInfoBean;
import cn.com.talromex.globals.bean.logins.LoginBean;
import cn.com.talromex.globals.bean.logins.ResLoginbean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.CountTimerUtil;
import cn.com.talromex.globals.tool.ShowinfoMoreTool;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.welfare.WelfareFragment;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 注册第一个界面
 */

public class SignUpActivity extends BaseActivity {
	private EditText signupMoble;
	private EditText signupPassword;
	private OkhttpManagers mOkhttpManagers;
	private EditText edit_code;
	private TextView tv_getcode;
	private CountTimerUtil mCountTimerUtil;
	String paswd;
	String moble;
	/**
	 * Sent as is_news in the registration request; nothing in this class changes it from 0.
	 */
	private int is_news = 0;
	private String check_code;
	/**
	 * Filled from resList of a successful code reply and sent with the registration; stays null if
	 * the user submits before a code reply with resCode 1 arrives.
	 */
	private String session_id;
	private TextView tv_address;
	private TextView tv_number_sign;
	private TextView tv_number;
	/**
	 * Assigned in initView; SignupCodeActivity and the contacts dialog call finish on it, so this
	 * screen must have been created before those run.
	 */
	public static SignUpActivity instances = null;
	String number_sign;
	String result;

	@Override
	protected void initView() {
		super.initView();
		instances = this;
		setPagetitle("注册");
		setRighttitle("完成");
		setPageView(R.layout.activity_sign_up);

		signupMoble = (EditText) findViewById(R.id.signupMoble);
		signupPassword = (EditText) findViewById(R.id.signupPassword);
		tv_number_sign = (TextView) findViewById(R.id.tv_number_sign);
		tv_address = (TextView) findViewById(R.id.tv_Address);
		tv_address.setOnClickListener(this);

		tv_number = (TextView) findViewById(R.id.tv_number_sign);
		edit_code = (EditText) findViewById(R.id.signupCodetxt);
		tv_getcode = (TextView) findViewById(R.id.signupGetcode);
		tv_getcode.setOnClickListener(this);
		// A 120 000 ms countdown in 1000 ms ticks bound to the get-code button; getRegisterCode
		// starts it before the request is sent.
		mCountTimerUtil = new CountTimerUtil(1000 * 120, 1000, tv_getcode);

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initData() {
		super.initData();
		mOkhttpManagers = OkhttpManagers.getInstance();
		// Creates the "Wa_info" preferences only if they are not already set; isFirstUse then
		// reads "isFirst", which is false when it was never written.
		if (Entity.sSharedPreferences == null) {
			Entity.sSharedPreferences = getSharedPreferences("Wa_info",
					MODE_PRIVATE);
		}
		Entity.isFirstUse = Entity.sSharedPreferences.getBoolean("isFirst",
				false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_Address:
			Intent intent = new Intent();
			intent.setClass(SignUpActivity.this, PhoneAddressActivity.class);
			// Request code 1, although onActivityResult checks only resultCode and data.
			startActivityForResult(intent, 1);
			break;
		case R.id.signupGetcode:
			// With no network the tap does nothing and shows no toast, unlike the submit branch
			// below.
			if (Entity.isNetworkConnect) {
				getRegisterCode();
			}
			break;
		case R.id.header_right:
			if (Entity.isNetworkConnect) {
				simmitinfo();
			} else {
				Toast.makeText(SignUpActivity.this, "当前网络不给力！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the mobile, then the code, then the password; the first empty one shows a toast and
	 * nothing is sent.
	 */
	private void simmitinfo() {
		number_sign = tv_number_sign.getText().toString();
		moble = signupMoble.getText().toString();
		if (TextUtils.isEmpty(moble)) {
			Toast.makeText(SignUpActivity.this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {

			check_code = edit_code.getText().toString();
			if (TextUtils.isEmpty(check_code)) {
				Toast.makeText(SignUpActivity.this, "验证码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				paswd = signupPassword.getText().toString();
				if (TextUtils.isEmpty(paswd)) {
					Toast.makeText(SignUpActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Disables the header button so the form can't be submitted twice while a
					// request is pending; onFailure or registRun turns it back on.
					header_right.setClickable(false);
					showProgressView("正在提交...");
					ReqRegisterUserBean codeBean = new ReqRegisterUserBean();
					codeBean.setCode(Code.CODE_1002);
					codeBean.setCheckCode(check_code);
					codeBean.setSessionId(session_id);
					codeBean.setPassword(paswd);
					codeBean.setIs_news(is_news);
					codeBean.setMobile_prefix(number_sign);
					String jsons = JSON.toJSONString(codeBean);
					// Drop any earlier response so the poll waits for this request
					mResLoginbean = null;
					mOkhttpManagers.postAsyn(jsons, new Callback() {

						@Override
						public void onFailure(Request request, IOException e) {
							// Runs on OkHttp's worker thread; the removal of registRun is posted
							// to mHandler so it runs on the thread that runs the poll.
							hideDialogs();
							header_right.setClickable(true);
							Log.d("onFailure", "-------------" + e.getMessage());
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mHandler.removeCallbacks(registRun);
								}
							});
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							// Assigning the parsed reply is the only signal registRun waits for.
							String results = response.body().string();
							Log.d("onResponse", "-----------" + results);
							mResLoginbean = JSON.parseObject(results,
									ResLoginbean.class);
						}
					});
					// Starts a poll that rechecks every 300 ms until a reply or a failure.
					mHandler.postDelayed(registRun, 300);
				}
			}
		}
	}

	/**
	 * 获取注册时验证码
	 * 
	 */
	private void getRegisterCode() {
		number_sign = tv_number_sign.getText().toString();
		moble = signupMoble.getText().toString();
		if (TextUtils.isEmpty(moble)) {
			Toast.makeText(SignUpActivity.this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The countdown starts at once, whether or not the request later succeeds.
			mCountTimerUtil.start();
			LoginBean loginBean = new LoginBean();
			loginBean.setMobile(moble);
			loginBean.setCode(Code.CODE_1003);
			loginBean.setMobile_prefix(number_sign);
			String json = JSON.toJSONString(loginBean);
			Log.e("json", "-------------" + json);
			// Drop any earlier response so the poll waits for this request
			mRegisterBean = null;
			mOkhttpManagers.postAsyn(json, new Callback() {

				@Override
				public void onFailure(Request request, IOException e) {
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
					mRegisterBean = JSON.parseObject(results,
							ResRegisterBean.class);
				}
			});
			// First check after 300 ms; mRunnable then posts itself again until mRegisterBean is
			// set.
			mHandler.postDelayed(mRunnable, 300);
		}

	}

	// 获取验证码
	Handler mHandler = new Handler();
	ResRegisterBean mRegisterBean = null;
	/**
	 * Poll for the code request: a reply arriving at 700 ms is seen on the check at 900 ms (checks
	 * at 300 and 600 find null). resCode 1 stores resList as session_id, and any other code shows
	 * resMsg.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			if (mRegisterBean != null) {

				if (mRegisterBean.getResCode() == 1) {
					Toast.makeText(SignUpActivity.this, "验证码已发送至该手机！",
							Toast.LENGTH_SHORT).show();
					session_id = mRegisterBean.getResList();
				} else {
					Toast.makeText(SignUpActivity.this, mRegisterBean.getResMsg(),
							Toast.LENGTH_SHORT).show();
				}
				mHandler.removeCallbacks(mRunnable);
			} else {
				mHandler.postDelayed(mRunnable, 300);
			}
		}
	};

	// 注册用户
	ResLoginbean mResLoginbean = null;
	/**
	 * Poll for the registration: once a reply is present it hides the progress view and re-enables
	 * the header button. On resCode 1 it saves the user info together with the mobile, password
	 * and prefix read at submit time.
	 */
	Runnable registRun = new Runnable() {

		@Override
		public void run() {
			if (mResLoginbean != null) {
				hideDialogs();
				header_right.setClickable(true);
				if (mResLoginbean.getResCode() == 1) {
					UserInfoBean userInfoBean = mResLoginbean.getResList();
					ShowinfoMoreTool.saveUserinfos(userInfoBean, moble, paswd,
							number_sign);
					// If Entity.ifFirst is 1 and isFirstUse is true, it opens MainTabActivity. If
					// ifFirst is 1 and isFirstUse is false, it writes isFirst=true and asks for
					// contacts access. For any other ifFirst, it closes this screen and the
					// sign-in screen.
					if (Entity.ifFirst == 1) {
						if (Entity.isFirstUse) {
							Intent intent = new Intent();
							intent.setClass(SignUpActivity.this,
									MainTabActivity.class);
							startActivity(intent);
							WelfareFragment.ifChanged = 1;
							instances.finish();
							// SignInActivity.instance must be non-null here, because sign-up is
							// reached from that screen.
							SignInActivity.instance.finish();
						} else {
							Entity.sEditor.putBoolean("isFirst", true);
							Entity.sEditor.commit();
							showGetContractDialog();
						}
					}else{
						WelfareFragment.ifChanged = 1;
						instances.finish();
						SignInActivity.instance.finish();
					}
					// Set after every successful registration, so a later success in the same
					// process takes the plain-close branch.
					Entity.ifFirst = 2;
				} else {
					Toast.makeText(SignUpActivity.this, mResLoginbean.getResMsg(),
							Toast.LENGTH_SHORT).show();
				}
				mHandler.removeCallbacks(registRun);
			} else {
				mHandler.postDelayed(registRun, 300);
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both polls so that neither touches views or starts screens after this activity
		// is gone.
		mHandler.removeCallbacks(mRunnable);
		mHandler.removeCallbacks(registRun);
	}
	/**
	 * 显示获取通讯录Dialog
	 */
	private void showGetContractDialog(){
		// Both buttons dismiss the dialog, start the next screen and finish this screen and the
		// sign-in screen. "好" opens ContractActivity and the other button opens MainTabActivity.
		new MyDialogView.Builder(SignUpActivity.this)
		.setTitle("\"好玩意+\"想访问您的通讯录")
		.setMessage("是否允许此APP访问你的通讯录？")
		.setNegativeButton("不允许", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				dialog.dismiss();
				intent.setClass(SignUpActivity.this,MainTabActivity.class);
				startActivity(intent);
				instances.finish();
				SignInActivity.instance.finish();
			}	
		}).setPositiveButton("好", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				dialog.dismiss();
				intent.setClass(SignUpActivity.this,ContractActivity.class);
				startActivity(intent);
				instances.finish();
				SignInActivity.instance.finish();
			}
		}).create().show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned "bundle" carries "address" for display and "phone", which becomes the
		// prefix sent as mobile_prefix.
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getBundleExtra("bundle");
			tv_address.setText(bundle.getString("address"));
			tv_number_sign.setText(bundle.getString("phone"));
		}
	}
}
