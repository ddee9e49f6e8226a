/*
 * Shows one category of exchangeable gifts with pull-to-refresh paging. The category id arrives
 * through setArguments and survives recreation through the saved state; onCreateView inflates the
 * layout once and inatview starts the first load. Header and footer pulls set actions and the
 * cursor last_id, then getListdata resets mRespWelMoreinfoList, posts the request and starts
 * mRunnable. mRunnable polls every 300 ms on the main Handler until the OkHttp callback sets the
 * reply, then replaces or appends rows and closes the matching refresh indicator.
 */
package cn.com.talromex.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.welfare.adapter.ExchangelistAdapter;
import cn.com.talromex.welfare.beans.welfare.ReqWelMoreinfoBean;
import cn.com.talromex.welfare.beans.welfare.RespWelMoreinfoList;
import cn.com.talromex.welfare.beans.welfare.WelfareGiftInfoBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class ExchangListFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener {
    private View mView;
    private ArrayList<WelfareGiftInfoBean> datainfo = new ArrayList<>();
    private Handler mHandler = new Handler();
    private ExchangelistAdapter listAdapter;
    /**
     * 1 means a header reload that replaces datainfo; 0 means a footer load that appends. It is
     * also sent to the server as the action.
     */
    private int actions = 1;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private OkhttpManagers mOkhttpManagers;
    private PullToRefreshView mPullToRefreshView;
    private String type_id;
    private String userid;
    /**
     * Paging cursor sent as convertId: "0" for the first page, otherwise the id of the last loaded
     * row.
     */
    private String last_id = "0";

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args must be non-null here, since getString is called on it directly.
        type_id = args.getString("type_id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under a different key, "tId", than the argument key; onCreateView reads it back
        // from that key.
        outState.putString("tId", type_id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null)
            type_id = savedInstanceState.getString("tId");
        // The layout is inflated and the first load started only once per fragment instance; later
        // calls return the same cached view and keep the rows already loaded.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_person_listview, null);
            inatview();
        }
        return mView;
    }

    private void inatview() {
        // Same lazy setup of the shared preferences as the other screens, needed before reading
        // the user id.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        userid = Entity.sSharedPreferences.getString("userId", "");
        mProgressBar = (ProgressBar) mView.findViewById(R.id.personLoadinggress);
        mListView = (ListView) mView.findViewById(R.id.person_listview);
        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.personRefreshviewlist);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WelfareDetailActivity.class);
                intent.putExtra("gid", datainfo.get(position).getId());
                getActivity().startActivity(intent);
            }
        });
        mProgressBar.setVisibility(View.VISIBLE);
        getListdata();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Handoff between the OkHttp callback thread, which writes it, and mRunnable on the main
     * thread, which reads it.
     */
    volatile RespWelMoreinfoList mRespWelMoreinfoList = null;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespWelMoreinfoList != null) {
                mProgressBar.setVisibility(View.GONE);
                if (mRespWelMoreinfoList.getResCode() == 1) {
                    ArrayList<WelfareGiftInfoBean> reslist = mRespWelMoreinfoList.getResList();
                    // A success with no list still closes whichever indicator was pulled, so the
                    // spinner does not stay visible.
                    if (reslist != null) {
                        if (actions == 1) {
                            datainfo.clear();
                            mPullToRefreshView.onHeaderRefreshComplete();
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                        for (WelfareGiftInfoBean infoBean : reslist) {
                            datainfo.add(infoBean);
                        }
                        setListinfo();
                    } else if (actions == 1) {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                } else {
                    // Any result code other than 1 counts as the end of data: a footer load shows
                    // a "no more" toast.
                    if (actions == 1) {
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        mPullToRefreshView.onFooterRefreshComplete();
                    }
                }
                mHandler.removeCallbacks(mRunnable);
            } else {
                // Until the reply is set, the poller re-queues itself every 300 ms.
                mHandler.postDelayed(mRunnable, 300);
            }
        }
    };

    private void getListdata() {
        // Cleared first so the poller cannot act on a reply from the previous page.
        mRespWelMoreinfoList = null;
        ReqWelMoreinfoBean moreinfoBean = new ReqWelMoreinfoBean();
        moreinfoBean.setCode(Code.CODE_1037);
        moreinfoBean.setAction(actions);
        moreinfoBean.setTypeId(type_id);
        // The cursor set by the refresh handlers decides which page the server returns.
        moreinfoBean.setConvertId(last_id);
        moreinfoBean.setUserId(userid);
        String jsons = JSON.toJSONString(moreinfoBean);
        Log.e("jsosn", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the queued poller so it stops waiting for a reply that will not
                        // come, then closes the pulled indicator.
                        mHandler.removeCallbacks(mRunnable);
                        mProgressBar.setVisibility(View.GONE);
                        if (actions == 1)
                            mPullToRefreshView.onHeaderRefreshComplete();
                        else
                            mPullToRefreshView.onFooterRefreshComplete();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String resul = response.body().string();
                Log.e("onResponse", "--------------" + resul);
                mRespWelMoreinfoList = JSON.parseObject(resul, RespWelMoreinfoList.class);
            }
        });
        mHandler.postDelayed(mRunnable, 300);
    }

    private void setListinfo() {
        if (listAdapter == null) {
            listAdapter = new ExchangelistAdapter(getContext());
            // The adapter is given datainfo itself, not a copy; later passes hand over the same
            // list again and notifyDataSetChanged redraws the rows.
            listAdapter.setListdata(datainfo);
            mListView.setAdapter(listAdapter);
        } else {
            listAdapter.setListdata(datainfo);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // With nothing loaded there is no last row to page from; the footer just completes.
        if (datainfo.isEmpty()) {
            mPullToRefreshView.onFooterRefreshComplete();
            return;
        }
        // Switches the next reply to append mode.
        actions = 0;
        // With 20 rows loaded, the cursor becomes the id at index 19.
        last_id = datainfo.get(datainfo.size() - 1).getId();
        // Offline, the footer is closed without sending a request.
        if (Entity.isNetworkConnect)
            getListdata();
        else
            mPullToRefreshView.onFooterRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        actions = 1;
        // Resetting the cursor to "0" asks for the first page again, and actions 1 makes the reply
        // replace the current rows.
        last_id = "0";
        if (Entity.isNetworkConnect)
            getListdata();
        else
            mPullToRefreshView.onHeaderRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a queued poller so it does not run after the fragment is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }
}
