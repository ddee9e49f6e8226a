package cn.com.talromex.globals.activity;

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
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.bean.ForgetPassBean;
import cn.com.talromex.globals.bean.ReqForgetCodebean;
import cn.com.talromex.globals.bean.ResRegisterBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.CountTimerUtil;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Resets a password by SMS code. Request 1100 returns a session id, which is sent with the code
 * and the new password in request 1099.
 */
public class ForgetPasswordActivity extends BaseActivity {

	private TextView forget_address,forget_number,tv_getcode;
	private EditText edt_phone,edt_check_pawd,edt_pawd,edt_codes;
	private OkhttpManagers mOkhttpManagers;
	private CountTimerUtil mCountTimerUtil;
	private Handler mHandler = new Handler();
	private String session = "";
	ResRegisterBean registerbean = null;
	ResponseBasebean mResponseBasebean = null;
	
	@Override
	protected void initView() {
		super.initView();
		setPagetitle("忘记密码");
		setPageView(R.layout.activity_forget_password);
		setRighttitle("完成");
		
		forget_number = (TextView) findViewById(R.id.tv_forget_number);
		forget_address = (TextView) findViewById(R.id.tv_forget_address);
		forget_address.setOnClickListener(this);
		
		edt_phone = (EditText) findViewById(R.id.forgetMoble);
		edt_codes = (EditText) findViewById(R.id.forgetCheckcode);
		edt_pawd = (EditText) findViewById(R.id.forgetNewpawd);
		edt_check_pawd = (EditText) findViewById(R.id.forgetAgainpawd);
		tv_getcode = (TextView) findViewById(R.id.forgetGetcode);
		tv_getcode.setOnClickListener(this);
		
		// 2*60*1000 gives a 120000 ms (two-minute) countdown that ticks every 1000 ms on the
		// get-code button.
		mCountTimerUtil = new CountTimerUtil(2*60*1000, 1000, tv_getcode);
		
		
	}
	
	@Override
	protected void initData() {
		super.initData();
		tv_getcode.setOnClickListener(this);
		mOkhttpManagers = OkhttpManagers.getInstance();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_forget_address:
			Intent intent = new Intent();
			intent.setClass(this, PhoneAddressActivity.class);
			// Request code 1 opens the region picker; onActivityResult fills in the region name
			// and dialing prefix.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.forgetGetcode:
			if (Entity.isNetworkConnect) {
				toGetcodeReq();
			} else {
				Toast.makeText(this, "当前网络不给力！", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.header_right:
			if (Entity.isNetworkConnect) {
				toSummitInfo();
			} else {
				Toast.makeText(this, "当前网络不给力！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	//网络获取到验证码
		private void toGetcodeReq() {
			String address_number = forget_number.getText().toString();
			String phone = edt_phone.getText().toString();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// The button is disabled and the countdown started before sending, so a second tap
				// cannot send another code request.
				tv_getcode.setClickable(false);
				mCountTimerUtil.start();
				ReqForgetCodebean forgetCodebean = new ReqForgetCodebean();
				forgetCodebean.setCode(Code.CODE_1100);
				forgetCodebean.setMobile(phone);
				forgetCodebean.setMobile_prefix(address_number);
				String jsons = JSON.toJSONString(forgetCodebean);
				Log.e("jsons", "------------" + jsons);
				mOkhttpManagers.postAsyn(jsons, new Callback() {
					
					@Override
					public void onFailure(Request request, IOException e) {
						tv_getcode.setClickable(true);
						Log.e("onFailure", "------------" + e.getMessage());
					}
					
					@Override
					public void onResponse(Response response) throws IOException {
						String ss = response.body().string();
						Log.e("onResponse", "------------" + ss);
						registerbean = JSON.parseObject(ss, ResRegisterBean.class);
						// Clickable again as soon as any reply arrives, whatever its result code;
						// set on the main thread, as views may only be touched there.
						tv_getcode.post(new Runnable() {
							@Override
							public void run() {
								tv_getcode.setClickable(true);
							}
						});
						// Only a successful reply replaces session; otherwise the value from the
						// last successful request is kept.
						if(registerbean.getResCode() == 1){
							session = registerbean.getResList();
						}
					}
				});
			}
		}
	
	
	//上传修改密码的验证数据
		private void toSummitInfo() {
			String address_number = forget_number.getText().toString();
			String phone = edt_phone.getText().toString();
			String codes = edt_codes.getText().toString();
			String new_pwd = edt_pawd.getText().toString();
			String sure_pawd = edt_check_pawd.getText().toString();
			
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(codes)){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(new_pwd)){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(sure_pawd)){
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(!new_pwd.equals(sure_pawd)){
				Toast.makeText(this, "两次输入的密码不相同，请确认后再提交", Toast.LENGTH_SHORT).show();
			}else{
				showProgressView("正在提交...");
				// Submit stays disabled until a reply arrives. Clearing mResponseBasebean makes
				// the poll wait for this reply, not an earlier one.
				header_right.setClickable(false);
				mResponseBasebean = null;
				ForgetPassBean forgetPassBean = new ForgetPassBean();
				forgetPassBean.setCode(Code.CODE_1099);
				// sure_pawd equals new_pwd here, because the check above passed.
				forgetPassBean.setPassword(sure_pawd);
				forgetPassBean.setCheckCode(codes);
				forgetPassBean.setSessionId(session);
				forgetPassBean.setMobile_prefix(address_number);
				String jsons = JSON.toJSONString(forgetPassBean);
				// OkHttp calls back off the main thread, so this only stores the parsed reply.
				// runnable reports it on the main thread.
				mOkhttpManagers.postAsyn(jsons, new Callback() {
					
					@Override
					public void onFailure(Request request, IOException e) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mHandler.removeCallbacks(runnable);
								header_right.setClickable(true);
								hideDialogs();
							}
						});
						Log.e("onFailure", "------------" + e.getMessage());
					}
					
					@Override
					public void onResponse(Response response) throws IOException {
						String ss = response.body().string();
						Log.e("onResponse", "------------" + ss);
						mResponseBasebean = JSON.parseObject(ss, ResponseBasebean.class);
					}
				});
				mHandler.postDelayed(runnable, 200);
			}
			
		}
		

		
		// Polls until the async response arrives, then reports the result
		Runnable runnable = new Runnable() {
			public void run() {
				if (mResponseBasebean != null) {
					hideDialogs();
					header_right.setClickable(true);
					if (mResponseBasebean.getResCode() == 1) {
						Toast.makeText(ForgetPasswordActivity.this, "密码修改成功！",Toast.LENGTH_SHORT).show();
						// Success closes the screen. Failure keeps the fields so the user can
						// retry.
						finish();
					} else {
						Toast.makeText(ForgetPasswordActivity.this, mResponseBasebean.getResMsg(),Toast.LENGTH_SHORT).show();
					}
					mHandler.removeCallbacks(runnable);
				} else {
					// No reply yet, so check again in 200 ms.
					mHandler.postDelayed(runnable, 200);
				}
			}
		};
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only an OK result with data updates the fields. The "bundle" extra carries the
			// region name and its phone prefix.
			if (resultCode == RESULT_OK && data != null) {
				Bundle bundle = data.getBundleExtra("bundle");
				forget_address.setText(bundle.getString("address"));
				forget_number.setText(bundle.getString("phone"));
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Stops the poll so it cannot run after the activity is destroyed.
			mHandler.removeCallbacks(runnable);
		}
}
