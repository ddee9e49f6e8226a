/*
 * Sends the user's free-text feedback, tagged with the stored userId, and thanks the user in a
 * dialog. The submit header button calls sumitFeedbk, which posts the request and starts
 * mRunnable. The OkHttp callback stores the parsed reply in mResponseBasebean. The poller checks
 * for it every 200 ms on the main thread and acts once it appears, and onDestroy removes any
 * pending poll.
 */
package cn.com.talromex.setting;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.MyDialogView;
import cn.com.talromex.setting.bean.ReqFeedbackBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class FeedbackActivity extends BaseActivity {

    private EditText mEditText;
    private OkhttpManagers mOkhttpManagers;

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("联系客服");
        setRighttitle("提交");
        setPageView(R.layout.activity_feedback);
        mEditText = (EditText) findViewById(R.id.feedbackText);
        mOkhttpManagers = OkhttpManagers.getInstance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.header_right:
            // 点击提交
            if(Entity.isNetworkConnect){
            sumitFeedbk();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Empty text only shows a toast. Otherwise the header button stays disabled until a reply or
     * failure arrives, so the same feedback is not sent twice.
     */
    private void sumitFeedbk() {
        String content = mEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写您要反馈的信息，不可为空！", Toast.LENGTH_SHORT).show();
        } else {
            header_right.setClickable(false);
            ReqFeedbackBean reqFeedbackBean = new ReqFeedbackBean();
            reqFeedbackBean.setCode(Code.CODE_1066);
            reqFeedbackBean.setContent(content);
            // An empty string is sent when no userId is stored; Entity.sSharedPreferences must
            // already have been opened by another screen, since this one never opens it.
            reqFeedbackBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
            String jsons = JSON.toJSONString(reqFeedbackBean);
            // drop any earlier result so the poller waits for this request's answer
            mResponseBasebean = null;
            mOkhttpManagers.postAsyn(jsons, new Callback() {

                @Override
                public void onFailure(Request request, IOException e) {
                    // Failure only re-enables the button; the field stays null, so mRunnable keeps
                    // rescheduling itself.
                    header_right.setClickable(true);
                    Log.e("onFailure", "----------=--" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String ss = response.body().string();
                    Log.e("onResponse", "----------=--" + ss);
                    // Parsed on the OkHttp thread; only the poller, on the main thread, touches
                    // the views.
                    mResponseBasebean = JSON.parseObject(ss, ResponseBasebean.class);

                }
            });
            mHandler.postDelayed(mRunnable, 200);
        }
    }

    private void showDialogs() {
        new MyDialogView.Builder(this).setTitle("温馨提示").setMessage("谢谢您的反馈，我们会认真处理您的反馈！").setNegativeButton("", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming closes the dialog and leaves the feedback screen.
                        dialog.dismiss();
                        finish();
                    }
                }).create().show();
    }

    private Handler mHandler = new Handler();
    ResponseBasebean mResponseBasebean = null;
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            // On resCode 1 the text is cleared before the thank-you dialog; any other code shows
            // the server message and keeps the text for another try.
            if (mResponseBasebean != null) {
                header_right.setClickable(true);
                if (mResponseBasebean.getResCode() == 1) {
                    mEditText.setText("");
                    showDialogs();
                } else {
                    Toast.makeText(FeedbackActivity.this, mResponseBasebean.getResMsg(), Toast.LENGTH_SHORT).show();
                }
                // Also drops a copy queued by an earlier submit, so one reply ends all pending
                // polls.
                mHandler.removeCallbacks(mRunnable);

            } else {
                mHandler.postDelayed(mRunnable, 200);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }
}
