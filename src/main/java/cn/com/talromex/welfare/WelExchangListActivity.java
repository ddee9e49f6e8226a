/*
 * Lists exchangeable gifts by category as swipeable pages under a row of radio-button tabs. A
 * single request fetches the user's points and the category list. The OkHttp callback stores the
 * parsed reply, and a main-thread Handler polls for it every 200 ms. On success the points are
 * saved to preferences, only categories with at least one detail entry become tabs, and each tab
 * gets an ExchangListFragment for its type id. Tab checks and page swipes keep mCurrentTab, the
 * checked button and the pager position in step.
 */
package cn.com.talromex.welfare;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseFragmentActivity;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.mines.mycollectview.CollectVpageAdapter;
import cn.com.talromex.welfare.beans.welfare.RespoWelfareListBean;
import cn.com.talromex.welfare.beans.welfare.WelfareinfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 类描述：福利兑换列表
 */

public class WelExchangListActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener  {
    private HorizontalScrollView hvChannel;
    private RadioGroup rgChannel;
    private ViewPager viewpagers;
    private CollectVpageAdapter viewpageAdapter;
    private OkhttpManagers mOkhttpManagers;
    private String type_id;

    /**
     * Holds one fragment per kept category, in the same order as listtype and the tab buttons.
     */
    private ArrayList<Fragment> fragmentlist = new ArrayList<>();
    /**
     * Index of the selected category, shared by the tab listener, the pager listener and the first
     * check after loading.
     */
    protected int mCurrentTab = 0;

    private ArrayList<WelfareinfoBean> listtype=new ArrayList<>();//所有分类
    @Override
    protected void initView() {
        super.initView();
        setPagetitle("兑换列表");

        setPageView(R.layout.activity_mycollect);
        mOkhttpManagers = OkhttpManagers.getInstance();
        rgChannel= (RadioGroup) findViewById(R.id.rgChannel);
        hvChannel= (HorizontalScrollView) findViewById(R.id.hvChannel);
        viewpagers= (ViewPager) findViewById(R.id.viewpagers);

        // With a connection the content view is shown and the categories are requested; otherwise
        // the no-network view is shown instead.
        if (Entity.isNetworkConnect) {
            showViewContent();
            //网络请求数据信息
            loadListinfo();
        } else {
            showNoNetworkRelay();
        }
    }
    @Override
    protected void initData() {
        super.initData();
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids are set to their index in setTabinfo, so checkedId is also the
                // listtype index. With no categories there is no tab to show.
                if (checkedId>=listtype.size()) return;
                mCurrentTab=checkedId;
                // Keeps the selected category's id and moves the pager to the matching page.
                type_id=listtype.get(mCurrentTab).getId();
                viewpagers.setCurrentItem(mCurrentTab);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.baseNetworkError:
                // Retry requests the categories again.
                if (Entity.isNetworkConnect) {
                    showViewContent();
                    loadListinfo();
                }
                break;
        }
    }

    /**
     * 功    能：福利网络请求
     */
    private void loadListinfo() {
        // Cleared first so mRunnable does not act on a reply from an earlier load.
        mRespoWelfareListBean=null;
        ReqUserinfoBean userinfoBean=new ReqUserinfoBean();
        // Entity.sSharedPreferences must already be set, since it is read here without a null
        // check.
        userinfoBean.setUserId(Entity.sSharedPreferences.getString("userId",""));
        userinfoBean.setCode(Code.CODE_1036);
        String jsons= JSON.toJSONString(userinfoBean);
        Log.e("jsons","--------s------"+jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure","--------------"+e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mRunnable);
                        Toast.makeText(WelExchangListActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss=response.body().string();
                Log.e("onResponse","--------------"+ss);
                mRespoWelfareListBean= JSON.parseObject(ss, RespoWelfareListBean.class);
            }
        });
        // Starts the poll, which repeats until onResponse stores a reply or onFailure removes it.
        mHandler.postDelayed(mRunnable,200);
    }
    RespoWelfareListBean mRespoWelfareListBean=null;
    private Handler mHandler=new Handler();
    Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            if (mRespoWelfareListBean!=null){
                // Any result code other than 1 stops the poll without building tabs or showing a
                // message.
                if (mRespoWelfareListBean.getResCode()==1){
                    RespoWelfareListBean welfareListBean =mRespoWelfareListBean.getResList();
                    // The points arrive as a string that must parse as a decimal int, and are
                    // saved under "score" with a synchronous commit.
                    Entity.sEditor.putInt("score",Integer.parseInt(welfareListBean.getIntegra()));
                    Entity.sEditor.commit();
                    ArrayList<WelfareinfoBean> reslist=welfareListBean.getGiftList();
                    if (reslist!=null){
                        listtype.clear();
                        for (WelfareinfoBean welfareinfoBean:reslist){
                            // Categories with an empty detail list are dropped, so tab and page
                            // indexes count only the kept ones. For example, with categories A, B
                            // and C where B is empty, C becomes index 1.
                            if (welfareinfoBean.getDetail().size()>0){
                                listtype.add(welfareinfoBean);
                            }
                        }
                        setTabinfo();
                        // Checking the current tab fires the change listener, which sets type_id
                        // and the pager page.
                        rgChannel.check(mCurrentTab);
                    }
                }
                mHandler.removeCallbacks(mRunnable);
            }else {
                mHandler.postDelayed(mRunnable,200);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a poll whose reply never arrives.
        mHandler.removeCallbacks(mRunnable);
    }


    /**
     * 功    能：显示RadioButton
     */
    private void setTabinfo() {
        for (int i = 0; i < listtype.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(
                    R.layout.tabtop_rbtn_nomal, null);
            // The button id equals its index, which the change listener relies on.
            rb.setId(i);
            rb.setText(listtype.get(i).getName());//设置显示条目名称
            //设置显示条目的宽度
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    Entity.wideScreen / 4, RadioGroup.LayoutParams.WRAP_CONTENT);
            rgChannel.addView(rb, params);
        }

        //填充fragment信息
        initFragment();
    }

    /**
     * 功    能：显示Fragment列表
     */
    private void initFragment() {
        for (int j = 0; j < listtype.size(); j++) {
            ExchangListFragment mListFragment;
            mListFragment = new ExchangListFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its category id as the "type_id" argument.
            bundle.putString("type_id", listtype.get(j).getId());
            mListFragment.setArguments(bundle);
            fragmentlist.add(mListFragment);
        }

        this.viewpageAdapter = new CollectVpageAdapter(this,
                getSupportFragmentManager());
        viewpageAdapter.setFragments(fragmentlist);

        viewpagers.setAdapter(viewpageAdapter);
        viewpagers.setCurrentItem(mCurrentTab);
        viewpagers.addOnPageChangeListener(this);

        //预加载全部
        viewpagers.setOffscreenPageLimit(fragmentlist.size());
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // Swiping updates mCurrentTab and passes the position, the radio group and the scroll view
        // to the inherited setTab.
        mCurrentTab = position;
        setTab(position,rgChannel,hvChannel);
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
