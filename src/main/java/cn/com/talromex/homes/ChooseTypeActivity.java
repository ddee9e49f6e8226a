/*
 * Fetches a list of types for the stored user and shows them in a grid, where taps change each
 * item's choice state in the adapter. The request callback writes the reply into mChooseTypebean.
 * mRunnable checks that field every 200 ms on the handler, then copies the list into datalist and
 * builds or refreshes the adapter. The header "确定" button finishes with RESULT_OK and an intent
 * with no extras.
 */
package cn.com.talromex.homes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.homes.adapter.ChooseTypeAdapter;
import cn.com.talromex.homes.bean.ChooseTypebean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：选择标签
 */
public class ChooseTypeActivity extends BaseActivity {
    private GridView mGridView;
    private ChooseTypeAdapter mTagsAdapter;
    private ChooseTypebean mChooseTypebean = null;

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("选择标签");
        setRighttitle("确定");
        setPageView(R.layout.activity_tag_gridview);
        // Must be set before getChooseType, which uses it at once.
        mOkhttpManagers = OkhttpManagers.getInstance();
        mGridView = (GridView) findViewById(R.id.tagsGridview);
        getChooseType();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells exist only once setTypeListdata has set the adapter, so mTagsAdapter is
                // not null when this runs.
                mTagsAdapter.choiceState(position);
            }
        });
    }

    private OkhttpManagers mOkhttpManagers;

    private void getChooseType() {
        ReqUserinfoBean  mReqUserinfoBean = new ReqUserinfoBean();
        mReqUserinfoBean.setCode(Code.CODE_1102);
        // Expects Entity.sSharedPreferences to be set already, since this class never creates it;
        // with no stored id the empty string is sent.
        mReqUserinfoBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        String jsons = JSON.toJSONString(mReqUserinfoBean);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The cleanup runs through the handler; removing mRunnable ends the 200 ms check,
                // which would otherwise repeat because no reply will be stored.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mRunnable);
                        Toast.makeText(ChooseTypeActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String info = response.body().string();
                // Only this assignment ends mRunnable's wait.
                mChooseTypebean = JSON.parseObject(info, ChooseTypebean.class);


            }
        });
        // First check 200 ms after the request; mRunnable re-posts itself until a reply is stored
        // or onFailure removes it.
        mHandler.postDelayed(mRunnable, 200);
    }

    private Handler mHandler = new Handler();
    /**
     * Types shown in the grid; the adapter is given this same list.
     */
    private List<ChooseTypebean.ResListBean> datalist = new ArrayList<>();
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Any resCode other than 1 shows an error toast and stops checking, leaving the grid
            // empty.
            if (mChooseTypebean != null) {
                if (mChooseTypebean.getResCode() == 1) {
                    List<ChooseTypebean.ResListBean> reslist = mChooseTypebean.getResList();
                    // Items are appended, so a second successful reply would add them again after
                    // the first.
                    for (ChooseTypebean.ResListBean infobean : reslist) {
                        datalist.add(infobean);
                    }
                    setTypeListdata();

                } else {
                    Toast.makeText(ChooseTypeActivity.this, "错误", Toast.LENGTH_SHORT).show();
                }

                // Clears any duplicate check still queued.
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };


    private void setTypeListdata() {
        // The adapter is created on the first reply; later calls only refresh it.
        if (mTagsAdapter == null) {
            mTagsAdapter = new ChooseTypeAdapter(this, datalist);
            mTagsAdapter.setListinfo(datalist);
            mGridView.setAdapter(mTagsAdapter);
        } else {
            mTagsAdapter.setListinfo(datalist);
            mTagsAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.header_right:
                Intent it = new Intent();
                // Only RESULT_OK is reported; the adapter's choices are not put into the intent.
                setResult(RESULT_OK, it);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 200 ms check if the screen closes before a reply arrives.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


}
