/*
 * Loads country or region names with their mobile prefixes from the server, shows them sorted in a
 * list the user can filter by typing, and returns the chosen row to the calling activity. initData
 * starts an asynchronous request when the network flag is set. The OkHttp callback only fills the
 * shared fields mPhoneBean and mRequestFailed, while mRunnable polls them on the UI thread every
 * 200 ms. On success it fills datalist, sorts it, builds the adapter and attaches the filter
 * watcher. A tap puts the row's name and prefix in a bundle under the key "bundle" and finishes
 * with RESULT_OK.
 */
package cn.com.talromex.globals.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.adapter.PAddressAdapter;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.bean.phoneAddress.PhoneBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.PinyinComparator;
import cn.com.talromex.globals.tool.character.CharacterParser;
import cn.com.talromex.globals.tool.character.ClearEditText;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneAddressActivity extends BaseActivity{

    private ListView lv_phoneAddress;

    /**
     * Static handle set in initView; the item click listener sets the result and finishes through
     * it, and onDestroy clears it only when it still points to this instance.
     */
    public static PhoneAddressActivity phone_Address;

    private Handler mHandler = new Handler();

    private PAddressAdapter mAdapter;

    private OkhttpManagers mOkhttpManagers;

    private ClearEditText mClearEditText;

    private CharacterParser mCharacterParser;

    /**
     * Receives every entry of a successful response, then is sorted in place.
     */
    private List<PhoneBean.ResListBean> datalist = new ArrayList<>();

    /**
     * The same list object as datalist, assigned in ClearEdit, and the unfiltered source for
     * filterData.
     */
    private List<PhoneBean.ResListBean> SourceDateList;

    @Override
    protected void initView() {
        super.initView();
        phone_Address = this;
        setPagetitle("选择国家和地区代码");
        setPageView(R.layout.activity_phone_address);
        lv_phoneAddress = (ListView)findViewById(R.id.lv_phoneAddress);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        mCharacterParser = CharacterParser.getInstance();
    }


    @Override
    protected void initData() {
        super.initData();
        mOkhttpManagers = OkhttpManagers.getInstance();

        // Created here if still missing, because getPhoneAddressListmsg reads "userId" from these
        // preferences.
        if (Entity.sSharedPreferences == null){
            Entity.sSharedPreferences = getSharedPreferences("Wa_info",MODE_PRIVATE);
        }

        if (Entity.isNetworkConnect){
            showViewContent();
            getPhoneAddressListmsg();
        }else{
            showNoNetworkRelay();
        }

        lv_phoneAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Reads the row through the adapter, not datalist, because filterData may have
                // handed the adapter a shorter filtered list.
                bundle.putString("address",((PhoneBean.ResListBean)mAdapter.getItem(position)).getCountry_name());
                bundle.putString("phone",((PhoneBean.ResListBean)mAdapter.getItem(position)).getMobile_prefix());
                intent.putExtra("bundle",bundle);
                phone_Address.setResult(Activity.RESULT_OK,intent);
                phone_Address.finish();
            }
        });
    }


    /**
     * Runs only after data arrives, so the text watcher can never call filterData while
     * SourceDateList is null; it replaces the adapter that setPhoneListdata just made with one
     * over the same sorted list.
     */
    private void ClearEdit(){
        SourceDateList = datalist;
        mAdapter = new PAddressAdapter(PhoneAddressActivity.this, SourceDateList);
        lv_phoneAddress.setAdapter(mAdapter);

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * An empty query restores the full list. Otherwise an entry is kept when its country name
     * contains the text, or when getSelling of the name starts with it; failing that, the prefix
     * is tested the same way. For example, typing "8" keeps an entry whose prefix string contains
     * "8". Matching is case-sensitive, and SourceDateList itself is never changed.
     */
    private void filterData(String filterStr) {
        List<PhoneBean.ResListBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            list = SourceDateList;
        } else {
            list.clear();
            for (PhoneBean.ResListBean sortModel : SourceDateList) {
                String name = sortModel.getCountry_name();
                String phone = sortModel.getMobile_prefix();
                // The else-if adds an entry that matches on both name and prefix only once.
                if (name.indexOf(filterStr.toString()) != -1
                        || mCharacterParser.getSelling(name).startsWith(filterStr.toString())) {
                    list.add(sortModel);
                }else if (phone.indexOf(filterStr.toString()) != -1
                        || mCharacterParser.getSelling(phone).startsWith(filterStr.toString())) {
                    list.add(sortModel);
                }
            }
        }
        mAdapter.updateListView(list);
    }



    /**
     * Resets both shared fields first, so the poller cannot act on an earlier result. The request
     * uses CODE_1090 and the stored userId, or an empty string if none is stored.
     */
    private void getPhoneAddressListmsg(){
        mPhoneBean = null;
        mRequestFailed = false;
        ReqUserinfoBean mReqUserinfoBean = new ReqUserinfoBean();
        mReqUserinfoBean.setCode(Code.CODE_1090);
        mReqUserinfoBean.setUserId(Entity.sSharedPreferences.getString("userId",""));
        String jsons = JSON.toJSONString(mReqUserinfoBean);
        Log.e("PhoneAddressActivity", "-------------" +jsons );
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "-------------" + e.getMessage());
                // This callback runs off the UI thread, so it only records state and leaves UI
                // work to mRunnable.
                mRequestFailed = true;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String info = response.body().string();
                    Log.d("onResponse", "-------------" + info);
                    mPhoneBean = JSON.parseObject(info,PhoneBean.class);
                } catch (RuntimeException e) {
                    Log.d("onResponse", "-------------" + e.getMessage());
                } finally {
                    // The finally block also runs when reading the body throws IOException or
                    // parsing throws, so the poller still gets a failure state and stops.
                    if (mPhoneBean == null) {
                        mRequestFailed = true;
                    }
                }
            }
        });
        // The first check runs after 200 ms, and mRunnable reposts itself every 200 ms until
        // mPhoneBean is set or the request fails.
        mHandler.postDelayed(mRunnable,200);
    }

    /**
     * Null means no parsed response yet; written by the network callback and read by mRunnable.
     */
    PhoneBean mPhoneBean = null;
    private volatile boolean mRequestFailed = false;
    /**
     * Each run ends in one of three ways: handle the parsed response, show a toast on failure, or
     * repost itself for another 200 ms check.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPhoneBean != null){
                // A resCode of 1 means success; any other code only shows the "no information"
                // toast.
                if (mPhoneBean.getResCode() == 1){
                    List<PhoneBean.ResListBean> reslist = mPhoneBean.getResList();
                    for (PhoneBean.ResListBean infobean : reslist){
                        datalist.add(infobean);
                    }
                    // Sorting before the adapters are built means both setPhoneListdata and
                    // ClearEdit see the ordered list.
                    Collections.sort(datalist, new PinyinComparator());
                    // On the first load mAdapter is still null, so setPhoneListdata takes its
                    // creation branch.
                    setPhoneListdata();
                    ClearEdit();
                }else{
                    Toast.makeText(PhoneAddressActivity.this,"没有信息",Toast.LENGTH_SHORT).show();
                }
                mHandler.removeCallbacks(this);
            }else if (mRequestFailed) {
                // Does not repost, so polling ends here.
                Toast.makeText(PhoneAddressActivity.this,"没有信息",Toast.LENGTH_SHORT).show();
            }else {
                mHandler.postDelayed(this,200);
            }
        }
    };

    private void setPhoneListdata(){
        if (mAdapter == null){
            mAdapter = new PAddressAdapter(PhoneAddressActivity.this, SourceDateList);
            mAdapter.setDatalist(datalist);
            lv_phoneAddress.setAdapter(mAdapter);
        }else{
            mAdapter.setDatalist(datalist);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending poll so it cannot touch views after destruction.
        mHandler.removeCallbacks(mRunnable);
        if (phone_Address == this) {
            phone_Address = null;
        }
        super.onDestroy();
    }

}
