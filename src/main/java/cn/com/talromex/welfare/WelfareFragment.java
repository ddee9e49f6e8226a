/*
 * Builds a points-and-gifts page: a points balance, three horizontal lists (gift exchange,
 * recommended, hot video) and a two-column refined grid whose items can be reordered by dragging.
 * Each section has the same flow: a get method clears its result field, posts a JSON request
 * through OkhttpManagers, and the callback only parses the reply into that field. A Runnable on
 * mHandler checks the field every 200 ms; once it is non-null, it copies the items into the
 * section's list and binds or refreshes the adapter. Shared preferences in Entity supply the user
 * id and receive the points total. The static ifChanged flag makes onResume reload the points, and
 * onDestroy stops any polling still pending.
 */
package cn.com.talromex.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.views.HorizontalListView;
import cn.com.talromex.globals.views.viewpagers.GoodsImageViewPager;
import cn.com.talromex.mines.HelpActivity;
import cn.com.talromex.welfare.adapter.WelfareAdapter;
import cn.com.talromex.welfare.adapter.WelfareHotAdapter;
import cn.com.talromex.welfare.adapter.WelfareRecommendedAdapter;
import cn.com.talromex.welfare.adapter.WelfareRefinedAdapter;
import cn.com.talromex.welfare.beans.welfare.RespoWelfareListBean;
import cn.com.talromex.welfare.beans.welfare.WelfareExchangeBean;
import cn.com.talromex.welfare.beans.welfare.WelfareHotBean;
import cn.com.talromex.welfare.beans.welfare.WelfareRecommendedBean;
import cn.com.talromex.welfare.beans.welfare.WelfareRefinedBean;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WelfareFragment extends Fragment {
    private RecyclerView rv_refined;
    /**
     * Holds the inflated layout across onCreateView calls, so the page is built and its requests
     * are sent only once per fragment instance.
     */
    View view;
    /**
     * Static, so it is shared by every instance; other screens set it to 1, and onResume resets it
     * to 0 after reloading the points.
     */
    public static int ifChanged =0;//判断是否修改过积分,1修改过,0未修改
    private TextView titles, scorenum, tv_More0, tv_More1, tv_More2, tv_More3,getscore, morescore;
    private HorizontalListView gv_exchange, gv_recommended, gv_hot_video;
    private GoodsImageViewPager ssv_Welfare;
    private WelfareAdapter mExchangeAdapter;
    private WelfareRecommendedAdapter mRecommendedAdapter;
    private WelfareHotAdapter mHotdAdapter;
    private WelfareRefinedAdapter mRefinedAdapter;
    private OkhttpManagers mOkhttpManagers;
    private Gson gson = new Gson();
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment;
     * every poll Runnable and all view updates run there.
     */
    private Handler mHandler = new Handler();
    private String user_id;

    /**
     * The four lists below only grow: each successful poll appends its items, and the adapters
     * receive these same list objects.
     */
    private ArrayList<WelfareExchangeBean.ResListBean.GiftListBean> datalist = new ArrayList<>();
    private ArrayList<WelfareRecommendedBean.ResListBean> Recommended = new ArrayList<>();
    private ArrayList<WelfareHotBean.ResListBean> Hot = new ArrayList<>();
    private ArrayList<WelfareRefinedBean.ResListBean> Refined = new ArrayList<>();
    /**
     * Holds the highest adapter position visible in either column, updated on every scroll event.
     */
    private int lastVisibleItem;//最后一个可见的item;
    private ItemTouchHelper itemTouchHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view when the fragment view is recreated, so initView and its network
        // requests do not run again.
        if (view == null) {
            // Inflates with a null parent, so the root's layout params come from no container.
            view = inflater.inflate(R.layout.fragment_welfare, null);
            initView();
        }
        return view;
    }

    private void initView() {

        mOkhttpManagers = OkhttpManagers.getInstance();
        // The preferences must exist before loadListinfo and the user_id read below, because both
        // read "userId" from them; the editor is created once alongside them.
        if (Entity.sSharedPreferences == null) {
            Entity.sSharedPreferences = getActivity().getSharedPreferences("Wa_info",
                    Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
        }
        // Starts before scorenum is looked up, but it is safe because the result is applied by
        // mRunnable at least 200 ms later on the handler's thread, after initView has finished.
        loadListinfo();

        scorenum = (TextView) view.findViewById(R.id.welfarescore);

        getscore = (TextView) view.findViewById(R.id.welfareGetsore);
        //跳转到获取积分界面
        getscore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HelpActivity.class);
                // The help screen receives its title and page address in a nested Bundle stored
                // under the extra key "bundle".
                Bundle bund = new Bundle();
                bund.putString("title", "帮助中心");
                bund.putString("urls", Entity.MAIN_URLS + "index.php/Wechat/Evalutate/helpapp.html");
                intent.putExtra("bundle", bund);
                startActivity(intent);
            }
        });

        titles = (TextView) view.findViewById(R.id.fragment_titles);
        titles.setText("福利社");
        titles.setTextSize(16);

        user_id = Entity.sSharedPreferences.getString("userId", "");
        mOkhttpManagers = OkhttpManagers.getInstance();

        ssv_Welfare = (GoodsImageViewPager) view.findViewById(R.id.WelfareViewpager);

        //积分兑换
        gv_exchange = (HorizontalListView) view.findViewById(R.id.gv_exchange);
        tv_More0 = (TextView) view.findViewById(R.id.tv_More0);
        // Like the other get calls, this is placed after its list view is looked up, because its
        // Runnable binds the adapter to that view.
        getExchange();
        // The section's title opens the whole list of gifts for points
        morescore = (TextView) view.findViewById(R.id.welfareMorescore);
        morescore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ExchangListActivity.class));
            }
        });
        // This link opens a different activity from the section title above.
        tv_More0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), WelExchangListActivity.class);
                startActivity(intent);
            }
        });

        //推荐
        gv_recommended = (HorizontalListView) view.findViewById(R.id.gv_recommended);
        tv_More1 = (TextView) view.findViewById(R.id.tv_More1);
        getRecommened();
        tv_More1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), RecommendedActivity.class);
                startActivity(intent);
            }
        });
        //热门视屏
        gv_hot_video = (HorizontalListView) view.findViewById(R.id.gv_hot_video);
        tv_More2 = (TextView) view.findViewById(R.id.tv_More2);
        getHot();
        tv_More2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), HotActivity.class);
                startActivity(intent);
            }
        });

        rv_refined = (RecyclerView) view.findViewById(R.id.rv_refined);
        /**
         * 布局管理器
         * (int spanCount, @RecyclerView.Orientation int orientation)
         * spanCount:列数
         * orientation:子项(item)的排列方向，横向或者纵向
         */
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_refined.setLayoutManager(mLayoutManager);
        //精品
        tv_More3 = (TextView) view.findViewById(R.id.tv_More3);
        // Must run before getRefined, because setRefined attaches itemTouchHelper and calls
        // startDrag on it.
        setListener();
        getRefined();
        tv_More3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), RefinedActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 监听recyclerview
     */
    private void setListener() {
        // Handles drag-to-reorder for the refined grid only; no swipe directions are set, so
        // onSwiped is never called.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            /**
             * 设置item可拖动的方向
             */
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = 0;
                // Allows drag in all four directions only while the grid layout manager is in use;
                // with any other manager the flags are 0 and no drag is possible.
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                //设置拖动方向，滑动为0表示不需要滑动
                return makeMovementFlags(dragFlags, 0);
            }

            /**
             * 在滑动时，立即执行了拖拽中的item与被拖拽的item交换位置，还没有调用结束拖动函数
             * @return
             */
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //得到开始拖动ViewHolder的position
                int fromPosition = viewHolder.getAdapterPosition();
                //得到拖动目标的position
                int toPosition = target.getAdapterPosition();
                // Remove-then-insert keeps the list aligned with the adapter. For example, moving
                // from 1 to 3 in [A,B,C,D,E] gives [A,C,D,E] and then [A,C,D,B,E], so B ends at
                // index 3 to match notifyItemMoved(1, 3).
                WelfareRefinedBean.ResListBean moveItem = Refined.get(fromPosition);
                Refined.remove(fromPosition);
                Refined.add(toPosition, moveItem);
                //通知adapter发生了数据移动,解决adapter没有刷新列表数据
                mRefinedAdapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true tells the helper that the move happened, so it keeps tracking the
                // dragged holder at its new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            /**
             * 是否支持长按拖拽
             */
            @Override
            public boolean isLongPressDragEnabled() {
                //返回false表示不自动长按拖拽，由长按回调手动开始拖拽
                return false;
            }
        });

        rv_refined.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * 滚动状态的回调
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //获取最后可见的item
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 2 >= mLayoutManager.getItemCount()) {
                }
            }

            /**
             * 滑动的回调
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //由于是二列，所以拿到后两个的下标，取较大的，便判断是否到底了
                int[] lastVisibleItemPositions = mLayoutManager.findLastVisibleItemPositions(null);
                // Only two entries exist, one per span. For example, [7, 8] gives 8, the further
                // of the two columns.
                lastVisibleItem = Math.max(lastVisibleItemPositions[0], lastVisibleItemPositions[1]);
            }
        });
    }


    private void getRefined() {
        // Clearing the field first makes mRefined wait for this request's reply instead of reusing
        // an earlier result.
        mWelfareRefinedBean = null;
        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        userinfoBean.setCode(Code.CODE_1106);
        userinfoBean.setUserId(user_id);


        String jsons = JSON.toJSONString(userinfoBean);
        Log.e("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                // This section parses with Gson into a volatile field; the other sections parse
                // with fastjson.
                mWelfareRefinedBean = gson.fromJson(ss, WelfareRefinedBean.class);
            }
        });
        // Starts the poll. If the request fails, the field stays null, so the Runnable keeps
        // rescheduling itself every 200 ms until onDestroy clears the handler.
        mHandler.postDelayed(mRefined, 200);
    }


    /**
     * Written by the HTTP callback and read by mRefined on the handler thread; volatile makes the
     * write visible to the reader.
     */
    volatile WelfareRefinedBean mWelfareRefinedBean = null;
    Runnable mRefined = new Runnable() {
        @Override
        public void run() {
            if (mWelfareRefinedBean != null) {
                if (mWelfareRefinedBean.getResCode() == 1) {
                    //获取数据的列表
                    List<WelfareRefinedBean.ResListBean> reslist = mWelfareRefinedBean.getResList();
                    Log.d("5678", "-------------" + reslist.toString());
                    for (WelfareRefinedBean.ResListBean infobean : reslist) {
                        Refined.add(infobean);
                    }
                }
                // Unlike the other sections, this call sits outside the result-code check, so the
                // adapter and drag helper are set up even when the code is not 1, with whatever
                // Refined already holds.
                setRefined();
                // Removes any other queued copy of this Runnable, for example one left by a second
                // getRefined call, so the items are appended only once.
                mHandler.removeCallbacks(mRefined);
            } else {
                mHandler.postDelayed(mRefined, 200);
            }
        }
    };


    private void setRefined() {
        if (mRefinedAdapter == null) {
            // The adapter is built once and bound to the Refined list; later calls only pass the
            // list again and refresh it.
            mRefinedAdapter = new WelfareRefinedAdapter(getContext(), mOkhttpManagers);
            mRefinedAdapter.setDatainfo(Refined);
            rv_refined.setAdapter(mRefinedAdapter);
            mRefinedAdapter.setOnItemClickListener(new WelfareRefinedAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    // The position is read but not used.
                    int position = rv_refined.getChildAdapterPosition(view);
                }

                @Override
                public void onItemLongClick(View view) {
                    // Long click is the only way a drag starts, because isLongPressDragEnabled
                    // returns false.
                    itemTouchHelper.startDrag(rv_refined.getChildViewHolder(view));
                }
            });
            // Attached once, together with the adapter, so the helper is not added to the view
            // twice.
            itemTouchHelper.attachToRecyclerView(rv_refined);
        } else {
            mRefinedAdapter.setDatainfo(Refined);
        }
        // Runs for both branches, so a new adapter is also refreshed immediately.
        mRefinedAdapter.notifyDataSetChanged();
    }


    private void getHot() {
        mWelfareHotBean = null;
        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        // The request carries the section code and the user id read in initView; an empty id is
        // sent if none is stored.
        userinfoBean.setCode(Code.CODE_1105);
        userinfoBean.setUserId(user_id);


        String jsons = JSON.toJSONString(userinfoBean);
        Log.e("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                mWelfareHotBean = JSON.parseObject(ss, WelfareHotBean.class);
            }
        });
        // Polls until the callback has stored a parsed bean; the bean is cleared before the
        // request, so an older reply is never used.
        mHandler.postDelayed(mHot, 200);
    }

    WelfareHotBean mWelfareHotBean = null;
    Runnable mHot = new Runnable() {
        @Override
        public void run() {
            if (mWelfareHotBean != null) {
                if (mWelfareHotBean.getResCode() == 1) {
                    //获取数据的列表
                    List<WelfareHotBean.ResListBean> reslist = mWelfareHotBean.getResList();
                    Log.d("5678", "-------------" + reslist.toString());
                    for (WelfareHotBean.ResListBean infobean : reslist) {
                        Hot.add(infobean);
                    }
                    // The adapter is created only after a successful reply, so the hot list stays
                    // without an adapter until a reply with code 1 arrives.
                    setHot();
                }
                mHandler.removeCallbacks(mHot);
            } else {
                mHandler.postDelayed(mHot, 200);
            }
        }
    };

    private void setHot() {
        // On first success the adapter is set on the view; later calls refresh the same adapter
        // with the grown list.
        if (mHotdAdapter == null) {
            mHotdAdapter = new WelfareHotAdapter(getContext());
            mHotdAdapter.setDatainfo(Hot);
            gv_hot_video.setAdapter(mHotdAdapter);
        } else {
            mHotdAdapter.setDatainfo(Hot);
            mHotdAdapter.notifyDataSetChanged();
        }
    }

    private void getRecommened() {
        // Reset so that mRecommended waits for this request's own reply.
        mWelfareRecommendedBean = null;
        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        userinfoBean.setCode(Code.CODE_1109);
        userinfoBean.setUserId(user_id);

        String jsons = JSON.toJSONString(userinfoBean);
        Log.e("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                mWelfareRecommendedBean = JSON.parseObject(ss, WelfareRecommendedBean.class);
            }
        });
        // Polls every 200 ms on mHandler until the callback fills the field.
        mHandler.postDelayed(mRecommended, 200);
    }

    WelfareRecommendedBean mWelfareRecommendedBean = null;
    Runnable mRecommended = new Runnable() {
        @Override
        public void run() {
            if (mWelfareRecommendedBean != null) {
                if (mWelfareRecommendedBean.getResCode() == 1) {
                    //获取数据的列表
                    List<WelfareRecommendedBean.ResListBean> reslist = mWelfareRecommendedBean.getResList();
                    Log.d("5678", "-------------" + reslist.toString());
                    for (WelfareRecommendedBean.ResListBean infobean : reslist) {
                        Recommended.add(infobean);
                    }
                    // Binds only when the result code is 1; any other reply ends the poll without
                    // touching the view.
                    setRecommened();
                }
                mHandler.removeCallbacks(mRecommended);
            } else {
                mHandler.postDelayed(mRecommended, 200);
            }
        }
    };

    private void setRecommened() {
        if (mRecommendedAdapter == null) {
            mRecommendedAdapter = new WelfareRecommendedAdapter(getContext());
            mRecommendedAdapter.setDatainfo(Recommended);
            gv_recommended.setAdapter(mRecommendedAdapter);
        } else {
            mRecommendedAdapter.setDatainfo(Recommended);
            mRecommendedAdapter.notifyDataSetChanged();
        }
    }


    private void getExchange() {
        mWelfareExchangeBean = null;
        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        // This request carries only the section code and no user id.
        userinfoBean.setCode(Code.CODE_1108);

        String jsons = JSON.toJSONString(userinfoBean);
        Log.e("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                mWelfareExchangeBean = JSON.parseObject(ss, WelfareExchangeBean.class);
            }
        });
        // Polls every 200 ms on mHandler until the callback fills the field.
        mHandler.postDelayed(mExchange, 200);
    }

    WelfareExchangeBean mWelfareExchangeBean = null;
    Runnable mExchange = new Runnable() {
        @Override
        public void run() {
            if (mWelfareExchangeBean != null) {
                if (mWelfareExchangeBean.getResCode() == 1) {
                    //获取数据的列表

                    List<WelfareExchangeBean.ResListBean.GiftListBean> reslist = mWelfareExchangeBean.getResList().getGiftList();
                    Log.d("5678", "-------------" + reslist.toString());
                    for (WelfareExchangeBean.ResListBean.GiftListBean infobean : reslist) {
                        datalist.add(infobean);
                    }
                    setExchange();
                }
                mHandler.removeCallbacks(mExchange);
            } else {
                mHandler.postDelayed(mExchange, 200);
            }
        }
    };

    /**
     * Creates the adapter on first success; later calls reuse it and notify it of the appended
     * items.
     */
    private void setExchange() {
        if (mExchangeAdapter == null) {
            mExchangeAdapter = new WelfareAdapter(getContext());
            mExchangeAdapter.setDatainfo(datalist);
            gv_exchange.setAdapter(mExchangeAdapter);
        } else {
            mExchangeAdapter.setDatainfo(datalist);
            mExchangeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only the points, and only when the network flag is set and another screen has
        // marked the points as changed; the four lists are not requested again.
        if (Entity.isNetworkConnect&&ifChanged==1) {
            ifChanged=0;
            loadListinfo();
        }
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending Runnable, which stops any poll still waiting for a
        // reply after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void loadListinfo() {
        // Cleared so that mRunnable waits for the new reply; this matters on onResume, where the
        // previous bean is still set.
        mRespoWelfareListBean = null;
        ReqUserinfoBean userinfoBean = new ReqUserinfoBean();
        // Reads the id from preferences at call time rather than using user_id, which may not be
        // set yet on the first call from initView.
        userinfoBean.setUserId(Entity.sSharedPreferences.getString("userId", ""));
        userinfoBean.setCode(Code.CODE_1036);

        String jsons = JSON.toJSONString(userinfoBean);
        Log.e("jsons", "--------------" + jsons);
        mOkhttpManagers.postAsyn(jsons, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e("onFailure", "--------------" + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                mRespoWelfareListBean = JSON.parseObject(ss, RespoWelfareListBean.class);
            }
        });
        // Polls every 200 ms until the reply is parsed; a failed request leaves the field null, so
        // polling continues until onDestroy.
        mHandler.postDelayed(mRunnable, 200);
    }

    RespoWelfareListBean mRespoWelfareListBean = null;
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRespoWelfareListBean != null) {
                if (mRespoWelfareListBean.getResCode() == 1) {
                    // The result object has the same type as the outer response bean.
                    RespoWelfareListBean welfareListBean = mRespoWelfareListBean.getResList();
                    scorenum.setText(welfareListBean.getIntegra());
                    // getIntegra is a string, so it must hold a decimal integer; for example "120"
                    // is shown as text and stored as the int 120 under "score".
                    Entity.sEditor.putInt("score", Integer.parseInt(welfareListBean.getIntegra()));
                    // commit writes synchronously on the handler thread, so the saved score is in
                    // place before this Runnable returns.
                    Entity.sEditor.commit();
                }
                mHandler.removeCallbacks(mRunnable);
            } else {
                mHandler.postDelayed(mRunnable, 200);
            }
        }
    };
}
