package cn.com.talromex.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.message.beans.MessageAllinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class MessageFragment extends Fragment implements View.OnClickListener {

    //数据
    private OkhttpManagers mOkhttpManagers;
    //ui
    private View views;
    private TextView fragment_titles;

    private RelativeLayout messageMaintame;
    private TextView messageMaintacontent;
    private TextView mesgMaintnum;
    private RelativeLayout messageZanme;
    private TextView messageZancontent;
    private TextView mesgZannum;
    private RelativeLayout messageSysitem;
    private TextView messageSystcontent;
    private TextView mesgSystnum;
    private RelativeLayout messageChat;
    private TextView messageChatcontent;
    private TextView mesgChatnum;

    private Handler mHandler = new Handler();
    MessageAllinfoBean mMessageAllinfoBean;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMessageAllinfoBean != null) {
                if (mMessageAllinfoBean.getResCode() == 1) {
                    MessageAllinfoBean allinfoBean = mMessageAllinfoBean.getResList();
                    if (allinfoBean.getChat() > 0) {
                        mesgChatnum.setVisibility(View.VISIBLE);
                        mesgChatnum.setText("" + allinfoBean.getChat());
                    } else {
                        mesgChatnum.setVisibility(View.GONE);
                    }

                    if (allinfoBean.getPraise() > 0) {
                        mesgZannum.setVisibility(View.VISIBLE);
                        mesgZannum.setText("" + allinfoBean.getPraise());
                    } else {
                        mesgZannum.setVisibility(View.GONE);
                    }

                    if (allinfoBean.getRelated() > 0) {
                        mesgMaintnum.setVisibility(View.VISIBLE);
                        mesgMaintnum.setText("" + allinfoBean.getRelated());
                    } else {
                        mesgMaintnum.setVisibility(View.GONE);
                    }

                    if (allinfoBean.getSystem() > 0) {
                        mesgSystnum.setVisibility(View.VISIBLE);
                        mesgSystnum.setText("" + allinfoBean.getSystem());
                    } else {
                        mesgSystnum.setVisibility(View.GONE);
                    }

                }
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (views == null) {
            views = inflater.inflate(R.layout.fragment_message, null);
            initView(views);
        }
        return views;
    }

    private void initView(View views) {
        fragment_titles = (TextView) views.findViewById(R.id.fragment_titles);
        fragment_titles.setText("消息");
        messageSystcontent = (TextView) views.findViewById(R.id.messageSystcontent);
        messageSysitem = (RelativeLayout) views.findViewById(R.id.messageSysitem);
        messageSysitem.setOnClickListener(this);
        messageMaintacontent = (TextView) views.findViewById(R.id.messageMaintacontent);
        messageMaintame = (RelativeLayout) views.findViewById(R.id.messageMaintame);
        messageMaintame.setOnClickListener(this);
        messageZancontent = (TextView) views.findViewById(R.id.messageZancontent);
        messageZanme = (RelativeLayout) views.findViewById(R.id.messageZanme);
        messageZanme.setOnClickListener(this);
        messageChatcontent = (TextView) views.findViewById(R.id.messageChatcontent);
        messageChat = (RelativeLayout) views.findViewById(R.id.messageChat);
        messageChat.setOnClickListener(this);

        mesgSystnum = (TextView) views.findViewById(R.id.systemMessagenum);
        mesgMaintnum = (TextView) views.findViewById(R.id.messageMentionnum);
        mesgZannum = (TextView) views.findViewById(R.id.messageZannum);
        mesgChatnum = (TextView) views.findViewById(R.id.messageChatnum);

        mOkhttpManagers = OkhttpManagers.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Entity.isNetworkConnect) {
            getInfodata();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.messageSysitem:
                intent.setClass(getActivity(), SystemMsgDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.messageZanme:
                intent.setClass(getActivity(), ZanMsgDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.messageChat:
                intent.setClass(getActivity(), ChatMsgDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.messageMaintame:
                intent.setClass(getActivity(), TomeMsgDetailActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getInfodata() {
        mMessageAllinfoBean = null;
        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        userinfoBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        userinfoBean.setCode(Code.CODE_1134);
        String jsons = JSON.toJSONString(userinfoBean);
        Log.e("jsons", "-------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resul = response.body().string();
                Log.d("onResponse", "-------------" + resul);
                mMessageAllinfoBean = JSON.parseObject(resul, MessageAllinfoBean.class);
            }
        });

        mHandler.postDelayed(mRunnable, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }
}
