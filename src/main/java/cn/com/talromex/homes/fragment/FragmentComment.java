/*
 * Fetches a post's comments from the server and shows them in a ListView; tapping a row sets who a
 * reply is addressed to. getCommentlist sends a JSON request built from the action, user, post and
 * comment ids, and the OkHttp callback stores the parsed reply in respComment. The listRun task
 * polls that field every 500 ms on a Handler until a reply arrives. It then replaces or extends
 * commentList and refreshes the adapter through setCommentlist. The fields actions and loadMore
 * record whether a fetch is a first load or a load-more, and whether the "no more comments" toast
 * was already shown.
 */
package cn.com.talromex.homes.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.https.OkhttpManagers;
import cn.com.talromex.globals.tool.ImageUtils;
import cn.com.talromex.homes.adapter.CommentListAdapter;
import cn.com.talromex.homes.bean.detail.CommentInfoBean;
import cn.com.talromex.homes.bean.detail.ReqCommentList;
import cn.com.talromex.homes.bean.detail.RespComment;
import cn.com.talromex.homes.bean.homeinfo.HomDetailInfobean;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

public class FragmentComment extends Fragment {
    private View view;
    private ListView mMyListView;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private CommentListAdapter mListAdapter;
    private OkhttpManagers mOkhttpManagers;
    private String user_id;
    private String people_id;
    private HomDetailInfobean detailHome;
    /**
     * "0" is the starting reply target until a row is tapped.
     */
    private String reply_id = "0";
    private String reply_name;
    private ArrayList<CommentInfoBean> commentList = new ArrayList<>();
    /**
     * Values used: 1 at the start, 2 after a load-more page is appended, 0 once the "no more
     * comments" toast has appeared.
     */
    private int loadMore = 1;//控制加载更多，防止加载变空时多次冲刷
    private String reply_obj = "";
    private EditText mEditText;
    private String post_id="";//当前贴子ID
    private String comment_id="0";//当前评论ID
    private int actions = 1;//当前是否为加载更多
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the failure toast has a context even when posted from the network callback.
        mActivity=activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied against the
        // container.
        view = inflater.inflate(R.layout.fragment_comment, null);
        mMyListView=(ListView)view.findViewById(R.id.lv_fragmentComment);
        options= ImageUtils.getDisplayOptions(R.mipmap.icon_default_user);
        mOkhttpManagers = OkhttpManagers.getInstance();
        mImageLoader=ImageUtils.getImgLoader(getContext());
        initData();
        return view;
    }

    private void initData() {
        getCommentlist();
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If the tapped row's reply uid is the current user or the post author, the target
                // falls back to the post's author and the input is left as it is. Otherwise the
                // input is prefilled, for example "@abc:".
                reply_id = commentList.get(position).getReply_uid();
                if (reply_id.equals(user_id)||commentList.get(position).getPost_user_id().equals(reply_id)){
                    reply_id = commentList.get(position).getPost_user_id();
                }else{
                    reply_name = commentList.get(position).getReplay_name();
                    reply_obj = "@" + commentList.get(position).getReplay_name()+":";
                    mEditText.setText(reply_obj);
                }
            }
        });
    }

    /**
     * Written on the OkHttp callback thread and read by listRun; null means no reply has been
     * parsed yet.
     */
    RespComment respComment;
    /**
     * Bound to the looper of the thread that creates the fragment, so listRun and the failure
     * toast run there.
     */
    Handler handleRun = new Handler();
    Runnable listRun = new Runnable() {
        public void run() {
            // While no reply is stored, the task re-posts itself every 500 ms; onFailure ends this
            // loop by removing the queued task.
            if (respComment != null) {
                // Result code 1 counts as success; any other code hides the list on a first load,
                // or shows the end-of-list toast on a load-more.
                if (respComment.getResCode() == 1) {
                    ArrayList<CommentInfoBean> reslist = respComment.getResList();
                    // An empty successful page leaves commentList untouched, yet the adapter is
                    // still refreshed below.
                    if (reslist.size() > 0) {
                        // actions 1 replaces the list with the new page; any other value appends
                        // to it and sets loadMore to 2, which lets the end toast appear again
                        // later.
                        if (actions == 1) {
                            commentList.clear();
                        } else {
                            loadMore = 2;
                        }
                        for (CommentInfoBean infoBean : reslist) {
                            commentList.add(infoBean);
                        }
                    }
                    setCommentlist();
                } else {
                    if (actions == 1) {
                        mMyListView.setVisibility(View.GONE);
                    } else {
                        // After loadMore drops to 0, further failed load-more replies stay silent
                        // until a successful page sets it back to 2.
                        if (loadMore != 0) {
                            loadMore = 0;
                            Toast.makeText(getActivity(), "没有更多评论了", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                // Drops any copy of the task still queued, so a handled reply is not processed
                // twice.
                handleRun.removeCallbacks(listRun);

            } else {
                handleRun.postDelayed(listRun, 500);
            }

        }
    };




    private void getCommentlist() {
        ReqCommentList reqCommentList = new ReqCommentList();
        reqCommentList.setAction(actions);
        reqCommentList.setUserId(user_id);
        reqCommentList.setPostId(post_id);
        reqCommentList.setCommentId(comment_id);
        reqCommentList.setCode(Code.CODE_1011);
        String jsons = JSON.toJSONString(reqCommentList);
        // Cleared before sending so the poll cannot pick up the reply to an earlier request.
        respComment = null;
        Log.d("jsons", "11111111111111111---------------" + jsons);
        mOkhttpManagers.postAsyn(jsons,
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.e("onFailure", "-------------" + e.getMessage());
                        // OkHttp delivers this callback off the handler's thread, so the toast and
                        // the end of polling are posted back to the handler.
                        handleRun.post(new Runnable() {
                            public void run() {
                                handleRun.removeCallbacks(listRun);
                                Toast.makeText(mActivity, "加载评论失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String result = response.body().string();
                        Log.e("onResponse", "-------------" + result);
                        // Storing the parsed object is the only signal to the poll; listRun does
                        // the UI work on the handler thread.
                        respComment = JSON.parseObject(result, RespComment.class);

                    }
                });
        // The first check runs 500 ms after the request is queued; later checks follow the same
        // interval until a reply arrives.
        handleRun.postDelayed(listRun, 500);
    }

    private void setCommentlist() {
            // The adapter is created once for each view. Later calls pass the same list again and notify it of
            // the change.
            if(mListAdapter==null){
                mListAdapter = new CommentListAdapter(getActivity(), user_id, mImageLoader,options,mOkhttpManagers);
                mListAdapter.setListData(commentList);
                mMyListView.setAdapter(mListAdapter);
            }else{
                mListAdapter.setListData(commentList);
                mListAdapter.notifyDataSetChanged();
            }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every pending runnable and message, so no poll touches the views
        // after they are gone. Clearing the adapter makes setCommentlist build a new one for the
        // next view.
        handleRun.removeCallbacksAndMessages(null);
        mListAdapter = null;
    }



}
