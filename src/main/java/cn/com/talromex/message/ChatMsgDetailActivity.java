/*
 * Shows a pull-to-refresh list of chat messages loaded from the server, and opens a chat screen
 * for the tapped row. initView binds the views, then initData wires the refresh listeners and
 * starts the first load when Entity.isNetworkConnect is set. loadListdata posts a JSON request
 * asynchronously. Its callback only stores the parsed reply in mRespChatMessageBean, while
 * mRunnable checks that field on the main Handler every 200 ms and applies it to the list once it
 * is set. The actions and last_id fields decide whether a load replaces the list (header refresh:
 * action 1, id "0") or appends to it (footer refresh: action 0, id of the last loaded message).
 */
package cn.com.talromex.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.homes.ChatActivity;
import cn.com.talromex.message.adapter.ChatMessageAdapter;
import cn.com.talromex.message.beans.chats.ChatMessageInobean;
import cn.com.talromex.message.beans.chats.ReqMessageChatinfo;
import cn.com.talromex.message.beans.chats.RespChatMessageBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 聊天
 */
public class ChatMsgDetailActivity extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {

    //数据
    private OkhttpManagers mOkhttpManagers;
    //ui
    private ListView mesage_listview;
    private PullToRefreshView pullrefreshList;
    private TextView tvNodata;
    private ProgressBar mProgressWheel;
    private ChatMessageAdapter mAdapter;
    private Handler mHandler = new Handler();
    /**
     * 1 means a header refresh that replaces chatlist and 0 a footer refresh that appends to it;
     * mRunnable and onFailure read it to choose which refresh indicator to complete.
     */
    private int actions = 1;
    /**
     * Paging cursor sent as message_id: "0" for a fresh load, otherwise the message id of the last
     * row in chatlist.
     */
    private String last_id = "0";
    /**
     * Backing data handed to the adapter; its positions match list view positions, which the item
     * click handler relies on.
     */
    private ArrayList<ChatMessageInobean> chatlist = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("聊天消息");
        setPageView(R.layout.activity_message_list);

        mesage_listview = (ListView) findViewById(R.id.mesage_listview);
        pullrefreshList = (PullToRefreshView) findViewById(R.id.messageRefreshview);
        tvNodata = (TextView) findViewById(R.id.messageNodata);
        tvNodata.setVisibility(View.GONE);
        mProgressWheel = (ProgressBar) findViewById(R.id.messageLoadinggress);
    }

    @Override
    protected void initData() {
        super.initData();

        pullrefreshList.setOnFooterRefreshListener(this);
        pullrefreshList.setOnHeaderRefreshListener(this);

        mOkhttpManagers = OkhttpManagers.getInstance();

        // Preferences must exist before loadListdata reads userId from them; a missing userId is
        // sent as an empty string.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
        }

        if (Entity.isNetworkConnect) {
            showViewContent();
            mProgressWheel.setVisibility(View.VISIBLE);
            loadListdata();
        } else {
            showNoNetworkRelay();
        }

        // A tap passes that row's user_id under key "people" inside a Bundle stored as the extra
        // "bundle".
        mesage_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(ChatMsgDetailActivity.this, ChatActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("people", chatlist.get(position).getUser_id());
                intent.putExtra("bundle", bundle);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Retry from the network error view repeats the initial load only when the connection
            // flag is set; otherwise the click does nothing here.
            case R.id.baseNetworkError:
                if (Entity.isNetworkConnect) {
                    showViewContent();
                    mProgressWheel.setVisibility(View.VISIBLE);
                    loadListdata();
                }
                break;

        }
    }

    /**
     * Written on the OkHttp callback thread and read by mRunnable on the main thread; null means
     * no reply has arrived yet for the current request.
     */
    RespChatMessageBean mRespChatMessageBean = null;

    private void loadListdata() {
        // Cleared first so the poller cannot apply an earlier reply to this new request.
        mRespChatMessageBean = null;
        ReqMessageChatinfo listinfoBean = new ReqMessageChatinfo();
        listinfoBean.setCode(Code.CODE_1119);
        listinfoBean.setAction(actions);
        listinfoBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        listinfoBean.setMessage_id(last_id);
        String jsons = JSON.toJSONString(listinfoBean);
        Log.e("ChatMsgDetailActivity", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "--- ----------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stops polling, since after a failure the field stays null and mRunnable
                        // would otherwise keep rescheduling itself.
                        mHandler.removeCallbacks(mRunnable);
                        mProgressWheel.setVisibility(View.GONE);
                        if (actions == 1) {
                            pullrefreshList.onHeaderRefreshComplete();
                        } else {
                            pullrefreshList.onFooterRefreshComplete();
                        }
                        Toast.makeText(ChatMsgDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // onResponse runs off the main thread, so it only parses and stores; all view
                // updates happen in mRunnable.
                String info = response.body().string();
                Log.e("onResponse", "-------------" + info);
                mRespChatMessageBean = JSON.parseObject(info, RespChatMessageBean.class);
            }
        });
        // Starts polling; the first check comes 200 ms after the request is queued.
        mHandler.postDelayed(mRunnable, 200);
    }

    /**
     * When a reply is present with ResCode 1 and a list, a header refresh clears chatlist before
     * appending, and a footer refresh appends, e.g. 20 rows plus 10 returned gives 30. Any other
     * ResCode shows the empty-state text on a header refresh, or a "no more" toast on a footer
     * refresh.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespChatMessageBean != null) {
                mProgressWheel.setVisibility(View.GONE);
                if (mRespChatMessageBean.getResCode() == 1) {
                    pullrefreshList.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                    ArrayList<ChatMessageInobean> reslist = mRespChatMessageBean.getResList();
                    if (reslist != null) {
                        if (actions == 1) {
                            chatlist.clear();
                            pullrefreshList.onHeaderRefreshComplete();
                        } else {
                            pullrefreshList.onFooterRefreshComplete();
                        }
                        for (ChatMessageInobean chatMessageInobean : reslist) {
                            chatlist.add(chatMessageInobean);
                        }
                        setListdataview();
                    } else if (actions == 1) {
                        pullrefreshList.onHeaderRefreshComplete();
                    } else {
                        pullrefreshList.onFooterRefreshComplete();
                    }
                } else {
                    if (actions == 1) {
                        pullrefreshList.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText("还没有好友给你发消息");
                    } else {
                        pullrefreshList.onFooterRefreshComplete();
                        Toast.makeText(ChatMsgDetailActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
                // Drops any queued copy so polling ends once a reply has been handled.
                mHandler.removeCallbacks(mRunnable);
            } else {
                // No reply yet, so check again in 200 ms; this repeats until a reply is stored or
                // onFailure cancels it.
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };


    /**
     * The adapter is built on the first result and afterwards reused, given the same list again
     * and told its data changed.
     */
    private void setListdataview() {
        if (mAdapter == null) {
            mAdapter = new ChatMessageAdapter(ChatMsgDetailActivity.this);
            mAdapter.setListdataInfo(chatlist);
            mesage_listview.setAdapter(mAdapter);
        } else {
            mAdapter.setListdataInfo(chatlist);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With nothing loaded there is no cursor to page from, so only the footer indicator is
        // closed.
        if (chatlist.isEmpty()) {
            pullrefreshList.onFooterRefreshComplete();
            return;
        }
        actions = 0;
        // E.g. if the last row's message id is "57", the next request sends action 0 with
        // message_id "57".
        last_id = chatlist.get(chatlist.size() - 1).getMessage_id();


        if (Entity.isNetworkConnect) {
            loadListdata();
        } else {
            pullrefreshList.onFooterRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Resets paging so the next load replaces the list from the start.
        actions = 1;
        last_id = "0";
        if (Entity.isNetworkConnect) {
            loadListdata();
        } else {
            pullrefreshList.onHeaderRefreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }
}
