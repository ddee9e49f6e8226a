/*
 * Edits either the user's nickname (flags extra 0) or signature (any other value), showing the
 * matching input and hint. Tapping the right header button sends the text through
 * OkhttpManagers.postAsyn. The callback only stores the parsed reply in mResponseBasebean, and
 * mRunnable polls that field every 200 ms on the main-thread handler. A reply with resCode 1 saves
 * the text to shared preferences and closes the screen; a network failure or an unparseable reply
 * goes through stopPoll. initData reads tags, so initView must run first.
 */
package cn.com.talromex.mines;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ResponseBasebean;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ShowViewTool;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ActivityChangeinfo extends BaseActivity {

    private EditText changeEdittext;//昵称
    private EditText changeEditsign;//签名
    private RelativeLayout changeSignrelay;
    private LinearLayout layoutnick;
    private TextView changeinfoWarn;
    private TextView changeSignnumber;
    /**
     * Screen mode from the "flags" extra. 0 edits the nickname and other values the signature;
     * only 1 gets the length watcher and saves the signature locally.
     */
    private int tags;
    /**
     * Current value passed in the "titles" extra, put into the input as its starting text.
     */
    private String txtInfo;
    /**
     * Maximum signature length enforced by the text watcher.
     */
    private int sign_num = 100;

    /**
     * Created during construction on the main thread, so every runnable posted to it, the poll
     * included, runs where views may be touched.
     */
    private Handler handlerRun  = new Handler();
    /**
     * Text being submitted; set before the request and read again by mRunnable when saving it
     * locally.
     */
    private String content;
    private OkhttpManagers mOkhttpManagers;


    @Override
    protected void initView() {
        super.initView();
        setRighttitle("完成");
        setPageView(R.layout.activity_change_info);

        tags = getIntent().getIntExtra("flags",0);
        txtInfo = getIntent().getStringExtra("titles");

        changeEdittext = (EditText)findViewById(R.id.changeEditnickname);

        changeSignrelay = (RelativeLayout)findViewById(R.id.changeSignrelay);

        changeEditsign = (EditText)findViewById(R.id.changeEditsign);
        changeSignnumber = (TextView)findViewById(R.id.changeSignnumber);

        layoutnick = (LinearLayout)findViewById(R.id.changeNickrelay);

        changeinfoWarn = (TextView)findViewById(R.id.changeinfoWarn);

        if(tags == 0){
            setPagetitle("昵称");
            layoutnick.setVisibility(View.VISIBLE);
            changeSignrelay.setVisibility(View.GONE);
            changeinfoWarn.setText("昵称字数不能超过10个文字");
            changeEdittext.setText(txtInfo);
        }else {
            setPagetitle("个性签名");
            layoutnick.setVisibility(View.GONE);
            changeSignrelay.setVisibility(View.VISIBLE);
            changeinfoWarn.setText("有趣的个性签名会吸引更多的粉丝哦");
            changeEditsign.setText(txtInfo);
            // The counter starts at the current length so it matches the text before any edit.
            if(!TextUtils.isEmpty(txtInfo)){
                changeSignnumber.setText(""+txtInfo.length());
            }else {
                changeSignnumber.setText("0");
            }

        }

    }

    @Override
    protected void initData() {
        super.initData();
        // Creates the shared "Wa_info" preferences and editor only once; later screens reuse these
        // static instances.
        if(Entity.sSharedPreferences == null){
            Entity.sSharedPreferences = getSharedPreferences("Wa_info",Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        mOkhttpManagers =  OkhttpManagers.getInstance();

        if(tags == 1){
            changeEditsign.addTextChangedListener(new TextWatcher() {
                private CharSequence temp;
                private int selectionStart ;
                private int selectionEnd ;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s ;
                }

                @Override
                public void afterTextChanged(Editable s) {
                    changeSignnumber.setText(""+s.length());
                    // Past sign_num, the character before the cursor is removed and the cursor
                    // steps back one. For example, 101 characters with the cursor at 101 delete
                    // range 100..101 and leave the cursor at 100. setText fires this watcher
                    // again, which resets the counter to 100 and deletes nothing more.
                    selectionStart = changeEditsign.getSelectionStart();
                    selectionEnd = changeEditsign.getSelectionEnd();
                    if (temp.length() > sign_num) {
                        s.delete(selectionStart-1, selectionEnd);
                        int tempSelection = selectionStart - 1;
                        changeEditsign.setText(s);
                        changeEditsign.setSelection(tempSelection);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.header_right:
                // Without a network connection the tap does nothing.
                if(Entity.isNetworkConnect){
                    if(tags == 0){//昵称
                        summitNames();
                    }else{//个性签名
                        summitSign();
                    }
                }
                break;
        }
    }

    /**
     * 提交昵称
     */
    private void summitNames() {
        content = changeEdittext.getText().toString();
        if(TextUtils.isEmpty(content)){
            Toast.makeText(ActivityChangeinfo.this,"昵称不能为空！",Toast.LENGTH_SHORT).show();
        }else{
            // The header button stays disabled until a reply or failure ends the poll, so one tap
            // sends one request.
            header_right.setClickable(false);
            modifyInfos(1);
        }
    }
    /**
     * 提交签名
     */
    private void summitSign() {
        content = changeEditsign.getText().toString();
        if(TextUtils.isEmpty(content)){
            Toast.makeText(this,"提交的签名不能为空！",Toast.LENGTH_SHORT).show();
        }else{
            header_right.setClickable(false);
            modifyInfos(4);
        }
    }
    /**
     * 修改个人信息
     * @param types
     */
    private void modifyInfos(int types) {
        // Cleared first so the poll cannot act on the reply to an earlier submission.
        mResponseBasebean = null;
        // The user id comes from the preferences that initData opened.
        String usid = Entity.sSharedPreferences.getString("userId","");;
        String jsons = ShowViewTool.modifyInfos(types,content,usid);
        Log.d("jsons","-------------"+jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                header_right.setClickable(true);
                Log.d("onFailure", "-------------" + e.getMessage());
                // stopPoll moves the UI work onto the main-thread handler.
                stopPoll();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String info = response.body().string();
                    Log.d("onResponse", "-------------" + info);
                    // A parse error is caught and leaves the field null, which is handled below
                    // the same way as a failed request.
                    mResponseBasebean = JSON.parseObject(info,ResponseBasebean.class);
                } catch (Exception e) {
                    Log.d("onResponse", "-------------" + e.getMessage());
                }
                if (mResponseBasebean == null) {
                    stopPoll();
                }
            }
        });
        // Polling starts here and repeats every 200 ms until mRunnable sees a reply or stopPoll
        // removes it.
        handlerRun.postDelayed(mRunnable,200);
    }


    /**
     * Cancels any pending poll, re-enables the header button and shows a retry message, all on the
     * main thread.
     */
    private void stopPoll() {
        handlerRun.post(new Runnable() {
            @Override
            public void run() {
                handlerRun.removeCallbacks(mRunnable);
                header_right.setClickable(true);
                Toast.makeText(ActivityChangeinfo.this,"提交失败，请重试",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Written by the network callback and read by mRunnable; null means no reply yet.
     */
    ResponseBasebean mResponseBasebean;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A reply with any code ends the poll and re-enables the button. Only resCode 1 saves
            // the text and finishes; other codes just show the server message.
            if(mResponseBasebean != null){
                header_right.setClickable(true);
                if(mResponseBasebean.getResCode() == 1){
                    // Mode 0 saves under "nickname" and mode 1 under "sign"; commit writes
                    // synchronously before the screen closes.
                    switch (tags){
                        case 0:
                            Entity.sEditor.putString("nickname",content);
                            Entity.sEditor.commit();
                            break;
                        case 1:
                            Entity.sEditor.putString("sign",content);
                            Entity.sEditor.commit();
                            break;
                    }
                    Toast.makeText(ActivityChangeinfo.this,mResponseBasebean.getResMsg(),Toast.LENGTH_SHORT).show();
                    ActivityChangeinfo.this.finish();
                }else {
                    Toast.makeText(ActivityChangeinfo.this,mResponseBasebean.getResMsg(),Toast.LENGTH_SHORT).show();
                }
                handlerRun.removeCallbacks(mRunnable);
            }else{
                handlerRun.postDelayed(mRunnable,200);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the poll stops it from touching views after the activity is gone.
        handlerRun.removeCallbacks(mRunnable);
    }
}
