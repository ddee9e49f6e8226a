/*
 * Runs a one-to-one chat screen between the stored user and a peer, using JSON posts through
 * OkhttpManagers. Each request's callback writes the parsed reply into a field (mRespoChatlist or
 * chatRspon). A handler runnable (listRun every 300 ms, chatRunnable every 200 ms) keeps
 * re-posting itself until that field is non-null, then applies the reply to datalist and the
 * adapter. mRunnable repeats the list fetch every 5000 ms and sends last_id as last_chat_id. A
 * send pauses that repeat and restarts it when the send ends, and onDestroy removes all three
 * runnables.
 */
package cn.com.talromex.homes;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.CommonBaseActivity;
import cn.com.talromex.globals.bean.UserBaseinfo;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.homes.adapter.ChatlistAdapter;
import cn.com.talromex.homes.bean.detail.RespCommentbean;
import cn.com.talromex.homes.bean.personal.ChatInfobean;
import cn.com.talromex.homes.bean.personal.ReqChatlistBean;
import cn.com.talromex.homes.bean.personal.RespoChatlist;
import cn.com.talromex.homes.bean.personal.RespoTochatBean;
import cn.com.talromex.homes.expression.InputFaceRelaytive;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 功能描述：消息聊天页面
 */
public class ChatActivity extends CommonBaseActivity {

    /**
     * Emoji input panel; on back it gets the first chance to close (see onKeyDown).
     */
    private InputFaceRelaytive mFaceRelaytive;
    private OkhttpManagers mOkhttpManagers;

    private ListView mListView;
    private EditText edittext;
    private ChatlistAdapter mChatlistAdapter;
    private RelativeLayout relayExpression;
    private TextView btn_send;
    /**
     * Id of the signed-in user, read from preferences key "userId"; empty string when absent.
     */
    private String log_id;
    /**
     * Peer id; kept across recreation under the "pid" key in onSaveInstanceState.
     */
    private String people_id;
    //数据列表
    private ArrayList<ChatInfobean> datalist = new ArrayList<>();
    /**
     * Cursor sent as last_chat_id. It starts at "0" and moves to the newest id after every list
     * fetch and every successful send.
     */
    private String last_id = "0";
    /**
     * Created with the activity, so it posts to the main thread; every runnable below, including
     * the wait loops, runs there and may touch views.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When recreated, the peer id comes from the saved state; on first launch the intent must
        // carry a "bundle" extra holding a "people" string, or getBundleExtra returns null and the
        // next call throws.
        if (savedInstanceState != null) {
            people_id = savedInstanceState.getString("pid");
        } else {
            people_id = getIntent().getBundleExtra("bundle").getString("people");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("聊天中");
        setPageView(R.layout.activity_chatting);
        mListView = (ListView) findViewById(R.id.chatListview);
        edittext = (EditText) findViewById(R.id.chatContentedit);
        relayExpression = (RelativeLayout) findViewById(R.id.chatRelayexpres);
        btn_send = (TextView) findViewById(R.id.chatBtnsend);
        btn_send.setOnClickListener(this);
        mFaceRelaytive = (InputFaceRelaytive) findViewById(R.id.sendExpressionFacelay);

    }

    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info",
                    Context.MODE_PRIVATE);
        }
        // With no stored id this is "", which is still sent as userId in every request.
        log_id = Entity.sSharedPreferences.getString("userId", "");
        // Only with a connection is the first fetch made and the 5000 ms repeat started; the
        // commonNetworkError case in onClick repeats these same steps.
        if (Entity.isNetworkConnect) {
            showViewContent();
            getListinfo();
            // The first fetch runs at once; mRunnable first fires 5000 ms later and then
            // reschedules itself.
            mHandler.postDelayed(mRunnable, 5000);

        } else {
            showNoNetworkRelay();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commonNetworkError:
                if (Entity.isNetworkConnect) {
                    showViewContent();
                    getListinfo();
                    mHandler.postDelayed(mRunnable, 5000);


                }
                break;
            case R.id.chatBtnsend://发送消息
                if (Entity.isNetworkConnect) {
                    // Sending while offline does nothing and shows no message.
                    senmesage();
                }
                break;

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pid", people_id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji panel if hideFaceView reports it closed one; only otherwise
        // does the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFaceRelaytive.hideFaceView()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Parsed reply to the current send; null means still waiting. It is reset at each send so
     * chatRunnable cannot act on an older reply.
     */
    RespCommentbean chatRspon = null;

    private void senmesage() {

        // Kept in the field conte so chatRunnable can add the same text to the list once the
        // server accepts it.
        conte = edittext.getText().toString();
        if (TextUtils.isEmpty(conte)) {
            Toast.makeText(this, "消息内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // While a send is in flight, the button is disabled and periodic fetching is paused.
            // The button is re-enabled and fetching resumed in onFailure, or once chatRunnable
            // sees a response.
            btn_send.setClickable(false);
            mHandler.removeCallbacks(mRunnable);
            chatRspon = null;

            RespoTochatBean tochatBean = new RespoTochatBean();
            tochatBean.setUserId(log_id);
            tochatBean.setPeopleId(people_id);
            tochatBean.setCode(Code.CODE_1063);
            tochatBean.setContent(conte);

            String jsons = JSON.toJSONString(tochatBean);
            Log.d("senmesage", "---------------" + jsons);
            mOkhttpManagers.postAsyn(jsons, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // The cleanup runs through the handler; the isDestroyed check keeps it from
                    // touching views after the activity is gone.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroyed()) return;
                            // Without this the 200 ms check would re-post forever, since chatRspon
                            // stays null after a failure.
                            mHandler.removeCallbacks(chatRunnable);
                            btn_send.setClickable(true);
                            mHandler.postDelayed(mRunnable, 5000);
                        }
                    });
                    Log.d("onFailure", "---------------" + e.getMessage());
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String ss = response.body().string();
                    Log.d("onResponse", "---------------" + ss);
                    // Only this assignment ends the wait; chatRunnable sees it within about 200
                    // ms.
                    chatRspon = JSON.parseObject(ss, RespCommentbean.class);

                }
            });
            // First check after 200 ms; chatRunnable re-posts itself until chatRspon is set or
            // onFailure removes it.
            mHandler.postDelayed(chatRunnable, 200);
        }


    }

    String conte;
    /**
     * Completes a send. On resCode 1 the reply's resList is taken as the new message id: it
     * becomes last_id for the next fetch, and a local copy of the message is appended instead of
     * fetching it. On any other code the text stays in the input box. In both cases the button is
     * re-enabled and polling restarts.
     */
    Runnable chatRunnable = new Runnable() {
        @Override
        public void run() {
            if (chatRspon != null) {
                btn_send.setClickable(true);
                if (chatRspon.getResCode() == 1) {
                    last_id = chatRspon.getResList();
                    edittext.setText("");
                    ChatInfobean infobean = new ChatInfobean();
                    infobean.setContent(conte);
                    infobean.setId(last_id);
                    infobean.setSender_id(log_id);
                    infobean.setReceive_id(people_id);
                    datalist.add(infobean);
                    setChatlistInfo(datalist);
                }
                // Polling resumes whatever the result code was; removeCallbacks clears any
                // duplicate check still queued.
                mHandler.postDelayed(mRunnable, 5000);
                mHandler.removeCallbacks(chatRunnable);
            } else {
                mHandler.postDelayed(chatRunnable, 200);
            }
        }
    };


    /**
     * Parsed reply to the latest list fetch; null while waiting, and reset at every fetch.
     */
    RespoChatlist mRespoChatlist = null;

    /**
     * Posts a list request carrying last_id as last_chat_id, then starts listRun to wait for the
     * reply.
     */
    private void getListinfo() {
        mRespoChatlist = null;
        ReqChatlistBean chatlistBean = new ReqChatlistBean();
        chatlistBean.setCode(Code.CODE_1062);
        chatlistBean.setPeopleId(people_id);
        chatlistBean.setUserId(log_id);
        chatlistBean.setLast_chat_id(last_id);
        String jsons = JSON.toJSONString(chatlistBean);
        Log.d("jsons", "---------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "---------------" + e.getMessage());
                // Stops this fetch's check; mRunnable fetches again in 5000 ms.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without this the 300 ms check would keep repeating until a later fetch's
                        // reply arrives.
                        mHandler.removeCallbacks(listRun);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.d("onResponse", "---------------" + response.message());
                // Only this assignment ends the wait in listRun.
                mRespoChatlist = JSON.parseObject(ss, RespoChatlist.class);
            }
        });
        mHandler.postDelayed(listRun, 300);
    }

    /**
     * User info from the latest list reply; only read when the adapter is first built, for the
     * peer avatar.
     */
    UserBaseinfo personInfo;//个人信息
    /**
     * New messages come newest first; they are reversed and appended, so the list stays oldest
     * first. last_id becomes the newest fetched id unless a send already moved it further.
     * Example: datalist [a] plus reslist [c, b] gives [a, b, c], so last_id is c's id.
     */
    Runnable listRun = new Runnable() {
        @Override
        public void run() {
            if (mRespoChatlist != null) {
                // The reply wraps a second RespoChatlist in resList, which holds the user info and
                // the chat list.
                RespoChatlist chatlist = mRespoChatlist.getResList();
                personInfo = chatlist.getUserInfo();
                ArrayList<ChatInfobean> reslist = chatlist.getChatList();
                // A null or empty chat list leaves datalist, last_id and the view untouched.
                if (reslist != null) {
                    if (reslist.size() > 0) {

                        Collections.reverse(reslist);
                        for (ChatInfobean infobean : reslist) {
                            datalist.add(infobean);
                        }

                        String newest = reslist.get(reslist.size() - 1).getId();
                        // Ids are compared as numbers, so "10" beats "9" where string order would
                        // not; an id that is not a number throws NumberFormatException.
                        if (Long.parseLong(newest) > Long.parseLong(last_id)) {
                            last_id = newest;
                        }
                        setChatlistInfo(datalist);
                    }
                }
                // Also drops any other listRun still queued, so each reply is applied only once.
                mHandler.removeCallbacks(listRun);
            } else {
                mHandler.postDelayed(listRun, 300);
            }
        }
    };

    /**
     * 显示聊天列表信息
     */
    private void setChatlistInfo(ArrayList<ChatInfobean> arrayList) {

        // The adapter is built once, with the peer avatar, which is unknown while no list fetch has
        // answered. Later calls reuse it and always pass datalist, whatever list was given.
        if (mChatlistAdapter == null) {
            mChatlistAdapter = new ChatlistAdapter(this, people_id, log_id, personInfo == null ? null : personInfo.getAvatar());
            mChatlistAdapter.setListinfo(arrayList);
            mListView.setAdapter(mChatlistAdapter);
            mChatlistAdapter.notifyDataSetChanged();
        } else {
            mChatlistAdapter.setListinfo(datalist);
            mChatlistAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the fetch loop and both reply checks; otherwise they would keep running and
        // touching views after destruction.
        super.onDestroy();
        mHandler.removeCallbacks(listRun);
        mHandler.removeCallbacks(chatRunnable);
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Repeating list fetch: it fetches, then schedules itself again 5000 ms later. senmesage
     * removes it while a send is pending.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getListinfo();
            mHandler.postDelayed(mRunnable, 5000);
        }
    };


}
