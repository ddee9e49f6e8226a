package cn.com.talromex.globals;

import android.app.Application;

import cn.com.talromex.globals.entities.Entity;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Android runs this once per process before any activity, so the static WeChat and QQ handles are
 * set before any screen reads them.
 */
public class MyApplication extends Application {
	
	public static IWXAPI wxApi;
	public static Tencent mTencent;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SDKInitializer.initialize(this);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		
		wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), Entity.WEXIN_APPID, false);
    	// Registration needs the handle created on the line above.
    	wxApi.registerApp(Entity.WEXIN_APPID);
    	
    	mTencent = Tencent.createInstance(Entity.QQ_APPKEY, getApplicationContext());
    	
	}
}
