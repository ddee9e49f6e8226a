/*
 * Changes the signed-in user's password and then sends the user back to sign in. A header tap runs
 * summit, which checks the three fields, posts old and new password with the stored userId, and
 * starts mRunnable. The OkHttp callback stores the raw body in result and its parse in
 * responseBasebean, and the poller acts once both are set. After a successful change the login
 * flag is cleared. The completion dialog then opens SignInActivity and finishes this screen and
 * the settings screen.
 */
package cn.com.talromex.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.SignInActivity;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.setting.bean.ReqModifyBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ModifyPswdActivity extends BaseActivity {

    private EditText  editpwdold,editpwdnew,editpwdtwice;
    private OkhttpManagers mOkhttpManagers;
    /**
     * result holds the raw reply body, written on the OkHttp thread; surepwd holds the
     * confirmation text, which is what gets sent as the new password.
     */
    private String result,surepwd;
    @Override
    protected void initView() {
        super.initView();
        
        setPagetitle("修改密码");
        setRighttitle("完成");
        setPageView(R.layout.activity_modify_paswd);
        editpwdold=(EditText) findViewById(R.id.modifyInitpawd);
        editpwdnew=(EditText) findViewById(R.id.modifyNewpawd);
        editpwdtwice=(EditText) findViewById(R.id.modifySurepawd);
        
        mOkhttpManagers=OkhttpManagers.getInstance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs on every click, before the switch, because summit reads userId from these
        // preferences.
        if (Entity.sSharedPreferences==null) {
            Entity.sSharedPreferences=getSharedPreferences("Wa_info",Context.MODE_PRIVATE);
        }
        switch (v.getId()) {
        //点击提交
        case R.id.header_right:
            // Without a network the tap is ignored with no message.
            if (Entity.isNetworkConnect) {
                summit();
            }
           
            break;

        default:
            break;
        }
    }

    /**
     * 提交修改的密码
     */
    private void summit() {
        // Checks run in order: old, new and confirmation not empty, then new equal to
        // confirmation. Example: new "abc1" with confirmation "abc2" passes the empty checks and
        // stops at the mismatch toast.
        String pwdold=editpwdold.getText().toString();
        String pwdnew=editpwdnew.getText().toString();
        surepwd=editpwdtwice.getText().toString();
        
        if (TextUtils.isEmpty(pwdold)) {
            Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(pwdnew)){
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(surepwd)){
            Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!pwdnew.equals(surepwd)){
            Toast.makeText(this, "确认密码与新密码不同，请重新输入", Toast.LENGTH_SHORT).show();
        }else{
            header_right.setClickable(false);
            showProgressView("正在提交...");
            ReqModifyBean modifyBean=new ReqModifyBean();
            modifyBean.setCode(Code.CODE_1005);
            // surepwd equals pwdnew once the checks pass, so either value could be sent as the new
            // password.
            modifyBean.setNew_password(surepwd);
            modifyBean.setOld_password(pwdold);
            modifyBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
            String jsons=JSON.toJSONString(modifyBean);
            // drop any earlier result so the poller waits for this request's answer
            result=null;
            responseBasebean=null;
            mOkhttpManagers.postAsyn(jsons, new Callback() {
                
                @Override
                public void onResponse(Response response) throws IOException {
                    // result is set before parsing, so a non-null result alone does not end
                    // polling; the poller also needs responseBasebean.
                    result=response.body().string();
                    Log.d("onResponse", "-------------"+ result);
                    responseBasebean=JSON.parseObject(result, ResponseBasebean.class);
                    if (responseBasebean == null) {
                        // an empty reply parses to null, which the poller would wait on for good
                        onFailure(response.request(), new IOException("unparsable response"));
                    }
                }
                
                @Override
                public void onFailure(Request request, IOException e) {
                    // Restores the button and hides the progress view, since the poller only does
                    // so after a reply parses.
                    header_right.setClickable(true);
                    hideDialogs();
                    Log.d("onFailure", "-------------"+ e.getMessage());
                }
            });
            // First check 500 ms after posting; the poller reschedules itself at the same
            // interval.
            mHandler.postDelayed(mRunnable, 500);
            
        }
    }
    
    /**
     * 弹出对话框
     */
    private void showDialogs() {
        new MyDialogView.Builder(this).setTitle("温馨提示").setMessage("密码修改完成").setNegativeButton("", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    // Resets Entity.ifFirst to 0 and opens SignInActivity, then finishes
                    // SettingActivity.instance and this screen; SettingActivity.instance must be
                    // live at that point.
                    public void onClick(DialogInterface dialog, int which) {
                        Entity.ifFirst=0;
                        Intent intent = new Intent();
                        intent.setClass(ModifyPswdActivity.this, SignInActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        SettingActivity.instance.finish();
                        finish();

                    }
                }).create().show();
    }

    
    /**
     * Created with the activity on the main thread, so the posted runnables run there and may
     * touch views.
     */
    Handler mHandler=new Handler();
    ResponseBasebean responseBasebean=null;
    
    /**
     * Polls every 500 ms and treats a parsed response as a finished request. On resCode 1 it
     * clears all three fields, writes isLogin false and shows the completion dialog. Otherwise it
     * shows the server message.
     */
    Runnable mRunnable=new Runnable() {
        
        @Override
        public void run() {
            if (result!=null && responseBasebean!=null) {
                hideDialogs();
                header_right.setClickable(true);
                if (responseBasebean.getResCode()==1) {
                    editpwdold.setText("");
                    editpwdnew.setText("");
                    editpwdtwice.setText("");
                    // The flag is cleared only after the server accepts the change; a rejected
                    // change leaves isLogin as it was.
                    Entity.sEditor.putBoolean("isLogin", false);
                    Entity.sEditor.commit();
                    showDialogs();
                   
                } else {
                    Toast.makeText(ModifyPswdActivity.this, responseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Drops any copy queued by an earlier submit, so one reply ends every pending
                // poll.
                mHandler.removeCallbacks(mRunnable);
                
            }else{
                mHandler.postDelayed(mRunnable, 500);
            }
            
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending poll so it cannot run against views after the screen is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }

   
}
