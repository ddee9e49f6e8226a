/*
 * Shows featured posts, fetched with request code 1106, in a two-column staggered grid whose items
 * can be reordered by dragging. initView sets up the grid, reads the user id, starts getRefined
 * and then builds the drag helper and scroll listener. getRefined posts the request; onResponse
 * stores the parsed bean, and mRefined polls every 200 ms on the main thread until it appears,
 * appends its items to Refined and calls setRefined. setRefined creates the adapter once, wires
 * the long-click that starts a drag and attaches the touch helper.
 */
package cn.com.talromex.welfare;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.base.BaseActivity;
import cn.com.talromex.globals.base.ReqUserinfoBean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.welfare.adapter.WelfareRefinedAdapter;
import cn.com.talromex.welfare.beans.welfare.WelfareRefinedBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RefinedActivity extends BaseActivity {
    private OkhttpManagers mOkhttpManagers;
    private RecyclerView rvRefined;
    private int lastVisibleItem;
    private StaggeredGridLayoutManager mLayoutManager;
    private WelfareRefinedAdapter mRefinedAdapter;
    private String user_id;
    private ItemTouchHelper itemTouchHelper;
    private Handler mHandler = new Handler();
    /**
     * Backing list for the adapter; the poll appends to it and onMove reorders it in place.
     */
    private ArrayList<WelfareRefinedBean.ResListBean> Refined = new ArrayList<>();
    /**
     * Written on OkHttp's thread and read by the main-thread poll; volatile makes the stored reply
     * visible to that poll.
     */
    volatile WelfareRefinedBean mWelfareRefinedBean = null;
    Runnable mRefined = new Runnable() {
        @Override
        public void run() {
            if (mWelfareRefinedBean != null) {
                // Items are added only when the code is 1, but setRefined runs either way,
                // redrawing the list unchanged on any other code.
                if (mWelfareRefinedBean.getResCode() == 1) {
                    List<WelfareRefinedBean.ResListBean> reslist = mWelfareRefinedBean.getResList();
                    Log.d("5678", "-------------" + reslist.toString());
                    // Appends without clearing, so each completed fetch adds to what is shown.
                    for (WelfareRefinedBean.ResListBean infobean : reslist) {
                        Refined.add(infobean);
                    }
                }
                setRefined();
                mHandler.removeCallbacks(mRefined);
            } else {
                mHandler.postDelayed(mRefined, 200);
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        setPagetitle("精选帖子");
        setPageView(R.layout.activity_refined);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mOkhttpManagers = OkhttpManagers.getInstance();
        rvRefined = (RecyclerView) findViewById(R.id.rvRefined);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvRefined.setLayoutManager(mLayoutManager);
        // Relies on Entity.sSharedPreferences already being set, since it is not created here.
        user_id = Entity.sSharedPreferences.getString("userId", "");
        getRefined();
        setListener();
    }

    private void setListener() {
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Dragging is allowed in all four directions only under a staggered grid; the
                // swipe flags are 0, so items cannot be swiped.
                int dragFlag = 0;
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    dragFlag = ItemTouchHelper.DOWN | ItemTouchHelper.UP |
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(dragFlag, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Moves the item in the list to match the view; moving from 0 to 3 turns
                // [A,B,C,D,E] into [B,C,D,A,E] before the adapter is told.
                WelfareRefinedBean.ResListBean moveItem = Refined.get(fromPosition);
                Refined.remove(fromPosition);
                Refined.add(toPosition, moveItem);
                mRefinedAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // The helper's own long-press drag is off; drags start from the adapter's long-click
            // callback in setRefined.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        });

        rvRefined.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 2 >= mLayoutManager.getItemCount()) {

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns one position per span; with two spans, positions [7, 8] give a last
                // visible item of 8.
                int[] lastPosition = mLayoutManager.findLastVisibleItemPositions(null);
                lastVisibleItem = Math.max(lastPosition[0], lastPosition[1]);
            }
        });
    }

    // 获取精选帖子
    private void getRefined() {
        // Cleared so the poll waits for this request's reply rather than an earlier one.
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
                // Posted to the main thread, where it stops the poll and shows the toast.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mRefined);
                        Toast.makeText(RefinedActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String ss = response.body().string();
                Log.e("onResponse", "--------------" + ss);
                mWelfareRefinedBean = JSON.parseObject(ss, WelfareRefinedBean.class);
            }
        });

        mHandler.postDelayed(mRefined, 200);
    }

    // 设置精选帖子
    private void setRefined() {
        // Listener wiring and attaching the touch helper happen only on the first call, so later
        // fetches only reset the data.
        if (mRefinedAdapter == null) {
            mRefinedAdapter = new WelfareRefinedAdapter(RefinedActivity.this, mOkhttpManagers);
            mRefinedAdapter.setDatainfo(Refined);
            rvRefined.setAdapter(mRefinedAdapter);
            // Item的点击事件
            mRefinedAdapter.setOnItemClickListener(new WelfareRefinedAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    int position = rvRefined.getChildAdapterPosition(v);
                }

                @Override
                public void onItemLongClick(View v) {
                    itemTouchHelper.startDrag(rvRefined.getChildViewHolder(v));
                }
            });
            itemTouchHelper.attachToRecyclerView(rvRefined);
        } else {
            mRefinedAdapter.setDatainfo(Refined);
        }
        // Runs in both branches, so the grid redraws after each fetch.
        mRefinedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a poll whose reply never arrives.
        mHandler.removeCallbacks(mRefined);
    }
}
