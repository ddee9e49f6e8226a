/*
 * Shows a paged feed of posts in a pull-to-refresh list, with keyword search and a popup that
 * picks a sort order and a tag category. Requests go out through OkhttpManagers.postAsyn, and
 * their callbacks never touch views: they post the parsed result to handleRun, where it is stored
 * in homebean only if its sequence number still equals listRequestSeq. The runbList poller checks
 * homebean every 200 ms and then updates the list, so results are applied on the main thread one
 * at a time. The fields sort, types, post_id and actions carry the paging and filter state between
 * requests, and the static datalist and mHomeListAdapter let the static update methods change rows
 * in place.
 */
package cn.com.talromex.homes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.JsonParseUtils;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.homes.adapter.ChooseTagsAdapter;
import cn.com.talromex.homes.adapter.HomeListAdapter;
import cn.com.talromex.homes.bean.homeinfo.HomeSearchBean;
import cn.com.talromex.homes.bean.homeinfo.HomeTypeInfo;
import cn.com.talromex.homes.bean.homeinfo.HomeinfoBean;
import cn.com.talromex.homes.bean.homeinfo.ReqHomelist;
import cn.com.talromex.homes.bean.homeinfo.ResponHomebean;
import cn.com.talromex.homes.bean.homeinfo.ResponTypebean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The fragment itself handles clicks on its buttons and on the popup's sort texts, and receives
 * the pull-down and pull-up events of the refresh view.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    private View views;
    private ListView homeListview;
    private TextView tvnodata;
    public RelativeLayout mRelativeLayout;
    PopupWindow fliterPopwindow;
    private View fliterView;
    private RelativeLayout networkRelay, relay_punish, relay_fliter, relay_out;
    private TextView fliterNew, fliterFocusest, fliterZanest, fliterFocus;
    private TextView flitercancel, flitersures;
    private GridView fliterGridView;

    private PullToRefreshView mPullToRefreshView;
    private ProgressBar mProgressBar;
    private EditText serch_edit;

    /**
     * When this is 1 at onResume and the network is up, the filters are reset and the first page
     * is reloaded, and the flag goes back to 0.
     */
    public static int ifAddnews = 0;
    private int type_position = 0;

    /**
     * sort holds "1" to "4" from the popup, post_id is the id of the last shown post to page after
     * or "0" for the first page, and types is a tag id where "" means all tags.
     */
    private String
            sort = "1",
            post_id = "0",
            types = "",
            user_id;
    /**
     * 1 asks for a first page that replaces the list and closes the header spinner; 0 asks for the
     * next page, which is appended and closes the footer spinner. The value is also sent in the
     * request.
     */
    private int actions = 1;
    // Only the latest list or search request may set homebean; older callbacks are ignored.
    private int listRequestSeq = 0;
    // Keywords of the search being shown, or null while the normal list is shown.
    private String searchKey = null;

    private OkhttpManagers mOkhttpManagers;

    /**
     * Static so changeHomeLikeinfo and changeHomeAttentinfo can refresh it; it stays null until
     * the first successful page and is set back to null in onDestroy.
     */
    public static HomeListAdapter mHomeListAdapter = null;
    /**
     * Built on the thread that creates the fragment, so the pollers and every runnable posted from
     * the network callbacks run there, one after another.
     */
    Handler handleRun = new Handler();

    ChooseTagsAdapter tagsAdapter;
    /**
     * Written on the OkHttp thread by getCatogryInfo and read by the typeRunb poller until it is
     * no longer null.
     */
    ResponTypebean mResponTypebean;

    private ArrayList<HomeTypeInfo> typeList = new ArrayList<>();
    /**
     * Rows in the order the list shows them, so a list position can index it directly, as the item
     * click does.
     */
    public static ArrayList<HomeinfoBean> datalist = new ArrayList<>();
    /**
     * Holds the video value of each row in datalist, in the same order, and is cleared and filled
     * together with it.
     */
    private ArrayList<String> videoImages = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // After a restore the user id and filters come from the keys written in
        // onSaveInstanceState; the tag filter is stored under "type", not "types".
        if (savedInstanceState != null) {
            user_id = savedInstanceState.getString("user_id");
            Log.e("asdasd", "1------------" + user_id);
            sort = savedInstanceState.getString("sort");
            types = savedInstanceState.getString("type");
            post_id = savedInstanceState.getString("post_id");
        } else {
            sort = "1";
            post_id = "0";
            types = "";

            // The shared preferences are opened lazily and kept in a static field; loadListinfo
            // and onFooterRefresh read from it and need it set first.
            if (Entity.sSharedPreferences == null) {
                Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
            }
            user_id = Entity.sSharedPreferences.getString("userId", "");
            Log.e("asdasd", "2------------" + user_id);
        }

        // The inflated tree is kept, so a later onCreateView returns the same views without
        // running initView again, which would reattach listeners and restart the first loads.
        if (null == views) {
            views = inflater.inflate(R.layout.fragment_homes, null);
            initView();
        }
        return views;
    }

    /**
     * The view lookups have to finish before initData runs, since initData starts the loads whose
     * results go into these views.
     */
    private void initView() {
        homeListview = (ListView) views.findViewById(R.id.homeListview);
        tvnodata = (TextView) views.findViewById(R.id.homelistNodata);
        tvnodata.setOnClickListener(this);

        relay_punish = (RelativeLayout) views.findViewById(R.id.homes_punish);
        relay_punish.setOnClickListener(this);

        relay_fliter = (RelativeLayout) views.findViewById(R.id.homes_filter);
        relay_fliter.setOnClickListener(this);

        serch_edit = (EditText) views.findViewById(R.id.home_search_edit);
        mRelativeLayout = (RelativeLayout) views.findViewById(R.id.homeTitlerelay);

        mPullToRefreshView = (PullToRefreshView) views.findViewById(R.id.homeRefreshlist);
        mProgressBar = (ProgressBar) views.findViewById(R.id.homeLoadinggress);

        relay_out = (RelativeLayout) views.findViewById(R.id.relayData);
        relay_out.setOnClickListener(this);
        networkRelay = (RelativeLayout) views.findViewById(R.id.homenetworkError);
        networkRelay.setOnClickListener(this);

        initData();
    }

    private void initData() {

        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
        }
        user_id = Entity.sSharedPreferences.getString("userId", "");
        Log.e("asdasd", "3------------" + user_id);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // With no network only the error panel is shown; tapping it retries through the
        // homenetworkError case in onClick.
        if (Entity.isNetworkConnect) {
            relay_out.setVisibility(View.VISIBLE);
            networkRelay.setVisibility(View.GONE);

            getCatogryInfo();

            mProgressBar.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            loadListinfo();
        } else {
            relay_out.setVisibility(View.GONE);
            networkRelay.setVisibility(View.VISIBLE);
        }

        // IME_NULL with ACTION_DOWN is the Enter key; it hides the keyboard and starts a search.
        // Returning true consumes every editor action, including those that do not search.
        serch_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    toSearchinfo();
                }
                return true;
            }
        });

        // Opens the post detail with the post id, the author id and the position; the position is
        // used as a datalist index, so the list must show datalist unchanged.
        homeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommunityDetailActivtiy.class);
                Bundle bundle = new Bundle();
                bundle.putString("postid", datalist.get(position).getId());
                bundle.putString("uid", datalist.get(position).getUser_id());
                bundle.putInt("list_posit", position);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloading here resets sort, types and paging to their defaults, so any filter picked earlier
     * is dropped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Entity.isNetworkConnect) {
            if (ifAddnews == 1) {
                ifAddnews = 0;
                sort = "1";
                post_id = "0";
                types = "";
                actions = 1;
                loadListinfo();
            }
        }
    }

    /**
     * Writes the keys that onCreateView reads back when it is given a saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("user_id", user_id);
        Log.e("asdasd", "4------------" + user_id);
        outState.putString("sort", sort);
        outState.putString("type", types);
        outState.putString("post_id", post_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homes_punish:
                Intent intent = new Intent();
                intent.setClass(getActivity(), PunishTalkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("key", 0);
                intent.putExtra("bundle", bundle);
                getActivity().startActivity(intent);
                break;

            // The popup exists only once typeRunb has received at least one tag. Message 4
            // re-highlights the current sort before it is shown, so choices that were not
            // confirmed with the Sure button still show as highlighted.
            case R.id.homes_filter:
                if (null != fliterPopwindow) {
                    mHandler.sendEmptyMessage(4);
                    fliterPopwindow.showAsDropDown(mRelativeLayout);
                }
                break;

            // Tapping the content area reloads only while the list is empty.
            case R.id.relayData:
                if (datalist.size() <= 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mPullToRefreshView.setVisibility(View.GONE);
                    loadListinfo();
                }
                break;

            case R.id.homelistNodata:
                mProgressBar.setVisibility(View.VISIBLE);
                mPullToRefreshView.setVisibility(View.GONE);
                tvnodata.setVisibility(View.GONE);
                loadListinfo();
                break;

            case R.id.homenetworkError:
                if (Entity.isNetworkConnect) {
                    relay_out.setVisibility(View.VISIBLE);
                    networkRelay.setVisibility(View.GONE);

                    mProgressBar.setVisibility(View.VISIBLE);
                    mPullToRefreshView.setVisibility(View.GONE);
                    loadListinfo();
                }
                break;

            // Each of the four sort texts sends message 0 to 3, and mHandler sets sort and the
            // highlight; the new sort reaches the server only when Sure or a later reload sends a
            // request.
            case R.id.fliterSorttxt1:
                mHandler.sendEmptyMessage(0);
                break;

            case R.id.fliterSorttxt2:
                mHandler.sendEmptyMessage(1);
                break;

            case R.id.fliterSorttxt3:
                mHandler.sendEmptyMessage(2);
                break;

            case R.id.fliterSorttxt4:
                mHandler.sendEmptyMessage(3);
                break;
        }
    }

    //列表数据请求
    ResponHomebean homebean = null;
    /**
     * Polls on the handler's thread every 200 ms until a parsed response of the latest request has
     * been stored in homebean, so all view changes happen here rather than on the network thread. It
     * reschedules itself for as long as homebean is null, unless a failed request removes it.
     */
    Runnable runbList = new Runnable() {
        @Override
        public void run() {

            if (homebean != null) {
                mProgressBar.setVisibility(View.GONE);

                // A result code of 1 means the page holds rows, even if the list it brings is
                // empty.
                if (homebean.getResCode() == 1) {
                    tvnodata.setVisibility(View.GONE);
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    homeListview.setVisibility(View.VISIBLE);

                    // A first page clears the old rows before adding the new ones; a later page
                    // keeps them and appends.
                    if (actions == 1) {
                        datalist.clear();
                        videoImages.clear();
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                    }

                    ArrayList<HomeinfoBean> reslist = homebean.getResList();
                    // setListdata is called for every successful page, so the adapter is also told
                    // about a cleared list that got no new rows.
                    if (reslist.size() > 0) {
                        for (int i = 0; i < reslist.size(); i++) {
                            datalist.add(reslist.get(i));
                            videoImages.add(reslist.get(i).getVideo());
                        }
                    }
                    setListdata(datalist);

                } else {
                    // On a failed first page the server's message takes the place of the list, and
                    // tapping it retries; on a later page only a short toast is shown.
                    if (actions == 1) {
                        homeListview.setVisibility(View.GONE);
                        tvnodata.setVisibility(View.VISIBLE);
                        tvnodata.setText(homebean.getResMsg());
                        mPullToRefreshView.onHeaderRefreshComplete();
                    } else {
                        mPullToRefreshView.onFooterRefreshComplete();
                        Toast.makeText(getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }
                // homebean keeps its value after it has been shown, so any further pending run of
                // this poller is removed so the page is not added a second time.
                handleRun.removeCallbacks(runbList);
            } else {
                // No result yet: check again in 200 ms.
                handleRun.postDelayed(runbList, 200);
            }
        }
    };

    /**
     * Requests one page of the normal feed with code 1107. It clears searchKey, so a later footer
     * refresh pages the feed rather than the search. Each call takes a new sequence number: if a
     * pull-down gives seq 2 while request 1 is still open, the late reply to 1 fails the seq check
     * in postListResult and is dropped.
     */
    private void loadListinfo() {

        // Needs Entity.sSharedPreferences to be set already, as onCreateView and initData do.
        user_id = Entity.sSharedPreferences.getString("userId", "");
        Log.e("12312", "6-----------" + user_id);

        // homebean is reset before the poller starts, so the poller waits for this request's reply
        // and does not reuse the previous page.
        homebean = null;
        searchKey = null;
        final int seq = ++listRequestSeq;
        ReqHomelist homelist = new ReqHomelist();
        homelist.setCode(Code.CODE_1107);
        homelist.setUserId(user_id);
        homelist.setPostId(post_id);
        homelist.setSort(sort);
        homelist.setType(types);
        homelist.setAction(actions);

        String jsons = JSON.toJSONString(homelist);
        Log.e("homejsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
                // Handled on the main thread and only for the latest request. The poller stops and
                // the progress bar hides, and the header or footer spinner is closed.
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != listRequestSeq) {
                            return;
                        }
                        handleRun.removeCallbacks(runbList);
                        mProgressBar.setVisibility(View.GONE);
                        if (actions != 1) {
                            mPullToRefreshView.onFooterRefreshComplete();
                        } else {
                            mPullToRefreshView.onHeaderRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String list_result = response.body().string();
                Log.e("onResponse", "--------------" + list_result);
                // Runs on the OkHttp thread and only hands the result to the main thread, where it
                // is stored if it belongs to the latest request; runbList then updates the views.
                postListResult(seq, JsonParseUtils.parseJsonObject(list_result, ResponHomebean.class));
            }
        });

        // The poller starts after the request is sent; since results are stored by runnables on
        // the same handler, homebean never changes while runbList is running.
        handleRun.postDelayed(runbList, 200);
    }


    /**
     * The first call builds the adapter and attaches it; later calls give it the same datalist and
     * notify it, so the list keeps its scroll position.
     */
    private void setListdata(ArrayList<HomeinfoBean> listdata) {
        if (mHomeListAdapter == null) {
            mHomeListAdapter = new HomeListAdapter(getContext(), mOkhttpManagers);
            mHomeListAdapter.setDatalist(listdata);
            homeListview.setAdapter(mHomeListAdapter);
        } else {
            mHomeListAdapter.setDatalist(listdata);
            mHomeListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * An empty keyword only shows a toast. Otherwise paging goes back to the first page and the
     * keyword is kept in searchKey, so pulling up loads more search results until loadListinfo
     * clears it.
     */
    public void toSearchinfo() {
        String search_key = serch_edit.getText().toString();
        if (TextUtils.isEmpty(search_key)) {
            Toast.makeText(getContext(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        } else {
            homebean = null;
            post_id = "0";
            actions = 1;
            mProgressBar.setVisibility(View.VISIBLE);
            mPullToRefreshView.setVisibility(View.GONE);
            tvnodata.setVisibility(View.GONE);

            searchKey = search_key;
            loadSearchinfo();
        }
    }

    // Requests one page of search results for searchKey, using post_id and actions like
    // loadListinfo.
    private void loadSearchinfo() {
        homebean = null;
        final int seq = ++listRequestSeq;

        HomeSearchBean searchBean = new HomeSearchBean();
        searchBean.setCode(Code.CODE_1117);
        searchBean.setKeywords(searchKey);
        searchBean.setPostId(post_id);
        searchBean.setAction(actions);
        searchBean.setUserId(user_id);

        String jsons = JSON.toJSONString(searchBean);
        Log.d("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "--------------" + e.getMessage());
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure of a request that has been replaced is ignored, so it cannot
                        // stop the poller of the newer request.
                        if (seq != listRequestSeq) {
                            return;
                        }
                        handleRun.removeCallbacks(runbList);
                        // On a failed first page the progress bar and the refresh view are both
                        // hidden; a failed next page only closes the footer spinner.
                        if (actions == 1) {
                            mProgressBar.setVisibility(View.GONE);
                            mPullToRefreshView.setVisibility(View.GONE);
                        } else {
                            mPullToRefreshView.onFooterRefreshComplete();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String list_result = response.body().string();
                Log.d("onResponse", "--------------" + list_result);
                postListResult(seq, JSON.parseObject(list_result, ResponHomebean.class));
            }
        });

        // Search results go into homebean and are shown by runbList. The first page replaces the
        // current list and later pages are appended.
        handleRun.postDelayed(runbList, 200);
    }

    // Stores a parsed response on the main thread, only if it belongs to the latest request.
    private void postListResult(final int seq, final ResponHomebean bean) {
        // The check runs on the main thread, where listRequestSeq is changed, so a reply either
        // belongs to the latest request or is dropped before runbList can see it.
        handleRun.post(new Runnable() {
            @Override
            public void run() {
                if (seq == listRequestSeq) {
                    homebean = bean;
                }
            }
        });
    }

    //标签分类数据请求
    private void getCatogryInfo() {

        // Asks for the tag categories with code 1006. The reply is parsed on the OkHttp thread
        // into mResponTypebean, and typeRunb polls for it. On failure the poller is removed so it
        // does not keep polling, and the popup is never built.
        ReqUserinfoBean basebean = new ReqUserinfoBean();
        basebean.setCode(Code.CODE_1006);
        basebean.setUserId(user_id);
        String jsons = JSON.toJSONString(basebean);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("onFailure", "--------------" + e.getMessage());
                handleRun.post(new Runnable() {
                    @Override
                    public void run() {
                        handleRun.removeCallbacks(typeRunb);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String sort_result = response.body().string();
                Log.d("onResponse", "--------------" + sort_result);
                mResponTypebean = JSON.parseObject(sort_result, ResponTypebean.class);
            }
        });

        // The poller starts after the request has been sent, like runbList.
        handleRun.postDelayed(typeRunb, 200);
    }

    /**
     * Polls every 200 ms for the category reply. When it succeeds with at least one tag, the tags
     * are added to typeList and to Entity.tagList and the popup is built; a failed or empty reply
     * leaves the filter button doing nothing. After any reply the poller stops.
     */
    Runnable typeRunb = new Runnable() {
        @Override
        public void run() {

            if (mResponTypebean != null) {
                if (mResponTypebean.getResCode() == 1) {

                    ArrayList<HomeTypeInfo> reslst = mResponTypebean.getResList();
                    if (reslst.size() > 0) {
                        for (HomeTypeInfo info : reslst) {
                            typeList.add(info);
                            Entity.tagList.add(info);
                        }

                        showFliterview();
                    }
                }
                handleRun.removeCallbacks(typeRunb);
            } else {
                handleRun.postDelayed(typeRunb, 200);
            }
        }
    };


    /**
     * Messages 0 to 3 set sort to "1" to "4" and highlight the matching text: 0 is fliterSorttxt1,
     * 1 is txt2, 2 is txt3 and 3 is txt4. Message 4 only re-highlights from the current sort, and
     * any value other than "1" to "3" highlights the fourth text. The texts exist only after
     * showFliterview.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    sort = "1";
                    changeTextview(fliterNew, fliterFocusest, fliterZanest, fliterFocus);
                    break;

                case 1:
                    sort = "2";
                    changeTextview(fliterFocus, fliterFocusest, fliterZanest, fliterNew);
                    break;

                case 2:
                    sort = "3";
                    changeTextview(fliterZanest, fliterFocusest, fliterFocus, fliterNew);
                    break;

                case 3:
                    sort = "4";
                    changeTextview(fliterFocusest, fliterZanest, fliterFocus, fliterNew);
                    break;

                case 4:
                    if (sort.equals("1")) {
                        changeTextview(fliterNew, fliterFocusest, fliterZanest, fliterFocus);
                    } else if (sort.equals("2")) {
                        changeTextview(fliterFocus, fliterFocusest, fliterZanest, fliterNew);
                    } else if (sort.equals("3")) {
                        changeTextview(fliterZanest, fliterFocusest, fliterFocus, fliterNew);
                    } else {
                        changeTextview(fliterFocusest, fliterZanest, fliterFocus, fliterNew);
                    }
                    break;
            }
        }
    };

    /**
     * The first text gets the orange chosen look and the other three the grey default, so exactly
     * one option looks selected.
     */
    private void changeTextview(TextView tv1, TextView tv2, TextView tv3, TextView tv4) {

        tv1.setTextColor(Color.parseColor("#ff9900"));
        tv1.setBackgroundResource(R.drawable.choosed_btn_bkgd);

        tv2.setBackgroundResource(R.drawable.choose_background);
        tv2.setTextColor(Color.parseColor("#666666"));

        tv3.setBackgroundResource(R.drawable.choose_background);
        tv3.setTextColor(Color.parseColor("#666666"));

        tv4.setBackgroundResource(R.drawable.choose_background);
        tv4.setTextColor(Color.parseColor("#666666"));
    }


    /**
     * Builds the filter popup once the tags are known. Cancel only closes it, but a sort or tag
     * picked before that stays in sort and types and is used by the next reload. Sure closes it
     * and, if the network is up, reloads the first page with the current sort and types.
     */
    private void showFliterview() {
        fliterPopwindow = new PopupWindow();
        fliterView = LayoutInflater.from(getContext()).inflate(R.layout.home_fliter_layout, null);
        fliterNew = (TextView) fliterView.findViewById(R.id.fliterSorttxt1);
        fliterNew.setOnClickListener(this);

        fliterFocus = (TextView) fliterView.findViewById(R.id.fliterSorttxt2);
        fliterFocus.setOnClickListener(this);

        fliterZanest = (TextView) fliterView.findViewById(R.id.fliterSorttxt3);
        fliterZanest.setOnClickListener(this);

        fliterFocusest = (TextView) fliterView.findViewById(R.id.fliterSorttxt4);
        fliterFocusest.setOnClickListener(this);

        flitercancel = (TextView) fliterView.findViewById(R.id.fliterCancel);
        flitercancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fliterPopwindow.dismiss();
            }
        });

        flitersures = (TextView) fliterView.findViewById(R.id.fliterSure);
        flitersures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fliterPopwindow.dismiss();

                if (Entity.isNetworkConnect) {
                    actions = 1;
                    post_id = "0";
                    loadListinfo();
                }
            }
        });

        fliterGridView = (GridView) fliterView.findViewById(R.id.fliterGridview);
        tagsAdapter = new ChooseTagsAdapter(getContext());

        // An "all" entry with an empty id goes in at index 0, so grid positions match typeList
        // indexes and picking it sets types to "", the same as no filter; the grid starts with it
        // selected.
        if (typeList.size() > 0) {
            HomeTypeInfo typeInfo = new HomeTypeInfo();
            typeInfo.setName("全部类型");
            typeInfo.setId("");
            typeList.add(0, typeInfo);
            tagsAdapter.setListinfo(typeList);
            fliterGridView.setAdapter(tagsAdapter);
            types = "";
            tagsAdapter.setbuttonInfo(0);
        }

        // Picking a tag only stores its id in types; no request is sent until Sure is pressed.
        fliterGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                type_position = position;
                tagsAdapter.setbuttonInfo(position);
                types = typeList.get(position).getId();
            }
        });

        fliterPopwindow.setContentView(fliterView);
        fliterPopwindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        fliterPopwindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        fliterPopwindow.setFocusable(true);
        // A mostly opaque black backdrop (alpha 0xaf of 0xff) behind a popup that fills the
        // screen.
        ColorDrawable dw = new ColorDrawable(0xaf000000);
        fliterPopwindow.setBackgroundDrawable(dw);
    }

    //发帖点赞效果
    public static void changeHomeLikeinfo(int type, String pids) {

        int length = datalist.size();
        if ((length > 0) && (mHomeListAdapter != null)) {
            for (int i = 0; i < length; i++) {
                if (datalist.get(i).getId().equals(pids)) {
                    datalist.get(i).setType_praise(type);
                    mHomeListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reloads with whatever actions and post_id are current, and always through loadListinfo, so
     * it leaves search mode.
     */
    public void getonFooterRefresh() {
        loadListinfo();
    }

    //关注效果
    public static void changeHomeAttentinfo(int type, String pids, String p_user) {

        int length = datalist.size();

        if ((length > 0) && (mHomeListAdapter != null)) {
            ArrayList<Integer> idsList = ShowViewTool.searchSames(p_user, datalist);
            if (!TextUtils.isEmpty(pids)) {
                for (int i = 0; i < length; i++) {
                    if (datalist.get(i).getId().equals(pids)) {
                        datalist.get(i).setType_attention(type);
                        mHomeListAdapter.notifyDataSetChanged();
                    }
                }
            }

            if ((idsList != null) && (idsList.size() > 0)) {
                for (Integer in : idsList) {
                    datalist.get(in).setType_attention(type);
                    mHomeListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Pulling down always reloads the normal feed from the first page, which also ends a search;
     * offline it only closes the header spinner.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (Entity.isNetworkConnect) {
            actions = 1;
            post_id = "0";
            loadListinfo();
        } else {
            mPullToRefreshView.onHeaderRefreshComplete();
        }
    }

    /**
     * Pages after the last row: with 20 rows, post_id becomes the id of datalist.get(19) and
     * actions becomes 0. With an empty list post_id keeps its previous value. The next page comes
     * from the search while searchKey is set and from the feed otherwise.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (Entity.isNetworkConnect) {
            actions = 0;
            if (datalist.size() > 0) {
                int last = datalist.size() - 1;
                post_id = datalist.get(last).getId();
            }
            user_id = Entity.sSharedPreferences.getString("userId", "");
            Log.e("12312", "5-----------" + user_id);
            if (searchKey != null) {
                loadSearchinfo();
            } else {
                loadListinfo();
            }
        } else {
            user_id = Entity.sSharedPreferences.getString("userId", "");
            mPullToRefreshView.onFooterRefreshComplete();
        }
    }

    /**
     * Removes both pollers and bumps listRequestSeq, so replies that arrive later fail the check
     * in postListResult and never reach the views; the static adapter is cleared so the static
     * update methods stop touching it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.clearInfo();
            mHomeListAdapter = null;
        }
        handleRun.removeCallbacks(typeRunb);
        handleRun.removeCallbacks(runbList);
        // Pending list callbacks are ignored from now on.
        listRequestSeq++;
    }
}
