/*
 * Static helpers with no state, shared by several screens. One group restyles views: the follow
 * button, a TextView's colour and background, and a GridView's height computed from its rows.
 * Another group finds every list index whose user id matches. The request builders fill a request
 * bean with a Code constant and the caller's fields, then return it serialized by fastjson for the
 * caller to send. toGetUnionidInfo instead sends a QQ request itself and hands the result to the
 * caller's callback.
 */
package cn.com.talromex.globals.tool;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.goods.beans.details.ReqCollectBean;
import cn.com.talromex.goods.beans.lists.ReqGoodsListBean;
import cn.com.talromex.homes.bean.detail.ReqFocusbean;
import cn.com.talromex.homes.bean.detail.ReqZanListbean;
import cn.com.talromex.homes.bean.homeinfo.HomeinfoBean;
import cn.com.talromex.mines.beans.baseinfos.ReqChangeInfobean;
import cn.com.talromex.mines.beans.collect.ReqCollectInfobean;
import cn.com.talromex.welfare.beans.exchange.ReqExchangeListinfo;
import cn.com.talromex.welfare.beans.welfare.WelfareHotBean;
import cn.com.talromex.welfare.beans.welfare.WelfareRecommendedBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 公用View
 */

public class ShowViewTool {

    /**
     * 切换关注按钮的显示状态
     */
    public static void changeFocus(int tags, String text, TextView textView,
                                   ImageView imageView, LinearLayout layout) {
        // Tags 0 gives white text, the button_background drawable and the icon_to_focus_on image.
        // Any other value gives grey #666666 text with choose_background and icon_to_focus. The
        // text is set the same way in both cases.
        if (0 == tags) {
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            layout.setBackgroundResource(R.drawable.button_background);
            imageView.setBackgroundResource(R.mipmap.icon_to_focus_on);
        } else {
            textView.setText(text);
            textView.setTextColor(Color.parseColor("#666666"));
            layout.setBackgroundResource(R.drawable.choose_background);
            imageView.setBackgroundResource(R.mipmap.icon_to_focus);
        }

    }

    //切换TextView颜色背景切换
    public static void changeButtonbgd(TextView tv,String colors,int bgdimg){
        // colors must be a string Color.parseColor accepts, such as "#666666", or it throws
        // IllegalArgumentException.
        tv.setTextColor(Color.parseColor(colors));
        tv.setBackgroundResource(bgdimg);
    }

    /**
     * 查找与指定用户id相同的条目位置
     * */
    public static ArrayList<Integer> searchSames(String ids,ArrayList<HomeinfoBean> list){
        // Collects every matching index in ascending order, so user ids [a, b, a] with ids "a"
        // give [0, 2]. No match gives an empty list, and a null ids throws once the list is
        // non-empty.
        ArrayList<Integer> idslist = new ArrayList<>();
        for (int i = 0; i<list.size(); i ++) {
            if (ids.equals(list.get(i).getUser_id())) {
                idslist.add(i);
            }
        }

        return idslist;
    }



    /**
     * Same search as searchSames, over recommended welfare entries.
     */
    public static ArrayList<Integer> search_sames(String ids,List<WelfareRecommendedBean.ResListBean> list){
        ArrayList<Integer> idslist = new ArrayList<>();
        for (int i = 0; i<list.size(); i ++) {
            if (ids.equals(list.get(i).getUser_id())) {
                idslist.add(i);
            }
        }

        return idslist;
    }

    /**
     * Same search, over hot welfare entries.
     */
    public static ArrayList<Integer> hot_search_sames(String ids,List<WelfareHotBean.ResListBean> list){
        ArrayList<Integer> idslist = new ArrayList<>();
        for (int i = 0; i<list.size(); i ++) {
            if (ids.equals(list.get(i).getUser_id())) {
                idslist.add(i);
            }
        }

        return idslist;
    }


    /**
     * Follow request under CODE_1014, built from the user's id and the target person's id.
     */
    public static String toFocusbean(String uid, String peopleid){
        ReqFocusbean focusbean = new ReqFocusbean();
        focusbean.setUserId(uid);
        focusbean.setCode(Code.CODE_1014);
        focusbean.setPeopleId(peopleid);
        return JSON.toJSONString(focusbean);
    }

    /**
     * 点赞
     * */
    public static String toLikepost(String uid, String postid){
        // Like request under CODE_1012 for the given user and post.
        ReqZanListbean zanListbean = new ReqZanListbean();
        zanListbean.setCode(Code.CODE_1012);
        zanListbean.setUserId(uid);
        zanListbean.setPostId(postid);


        return JSON.toJSONString(zanListbean);
    }


    /**
     * 收藏
     * */
    public static String getCollectInfo(int types,String uid,String gid){
        // Collect request under CODE_1023; gid becomes the collected item's id and types its kind.
        ReqCollectBean collectBean = new ReqCollectBean();
        collectBean.setCode(Code.CODE_1023);
        collectBean.setType(types);
        collectBean.setCollectId(gid);
        collectBean.setUserId(uid);
        return JSON.toJSONString(collectBean);
    }


    /**
     * 商品列表
     * */
    public static String getGoodsinfos(int actions,String uid,String type,String catgry_id,int pages){
        // Goods-list request under CODE_1126; type is sent as the requirement field and pages as
        // the page number.
        ReqGoodsListBean basebean = new ReqGoodsListBean();
        basebean.setCode(Code.CODE_1126);
        basebean.setAction(actions);
        basebean.setRequirement(type);
        basebean.setCategoryId(catgry_id);
        basebean.setUserId(uid);
        basebean.setPage(pages);

        return JSON.toJSONString(basebean);
    }

    /**
     * 个人信息修改
     * */
    public static String modifyInfos(int type,String content,String uid){

        ReqChangeInfobean reqChangeInfobean = new ReqChangeInfobean();
        reqChangeInfobean.setCode(Code.CODE_1046);
        reqChangeInfobean.setUserId(uid);
        reqChangeInfobean.setType(type);
        reqChangeInfobean.setContent(content);

        return JSON.toJSONString(reqChangeInfobean);
    }


    /**
     * 收藏列表
     * */
    public static String getCollectList(int type,int action,String cid,String uid){
        // Collection-list request under CODE_1131; cid is sent as the collection id.
        ReqCollectInfobean collectInfobean = new ReqCollectInfobean();
        collectInfobean.setAction(action);
        collectInfobean.setCode(Code.CODE_1131);
        collectInfobean.setType(type);
        collectInfobean.setCollectionId(cid);
        collectInfobean.setUserId(uid);

        return JSON.toJSONString(collectInfobean);
    }



    /**
     * 获取收获地址
     **/
    public static String getReqAddressInfos(int actions,String create,String uid){

        // Address-list request under CODE_1057; create is sent as the creation time.
        ReqExchangeListinfo listinfo = new ReqExchangeListinfo();
        listinfo.setCreateTime(create);
        listinfo.setAction(actions);
        listinfo.setCode(Code.CODE_1057);
        listinfo.setUserId(uid);

        return JSON.toJSONString(listinfo);
    }

    /**
     * QQ登录获取unionid信息
     * */
    public static void toGetUnionidInfo(String access_token,Callback callback){

        // A new client is made on every call, with only the connect timeout set to 30 seconds.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS);

        // The token is appended to the query as given, together with unionid=1.
        Request request = new Request.Builder()
                .url(Entity.QQ_GRAPH_URLS + "oauth2.0/me?access_token="+access_token+"&unionid=1")
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and OkHttp runs the callback on a background thread, so any UI
        // updates in it must be posted to the main thread.
        call.enqueue(callback);

    }

    /**
     * 根据行数设置GridView高度
     * GridView colum  列数
     * */

    public static void setListViewHeightBasedOnChildren(GridView listView,int colum) {  
        // 获取GridView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();  
        // Without an adapter the layout is left unchanged.
        if (listAdapter == null) {  
            return;  
        }
        int totalHeight = 0;
        // Measures only the first item of each row by stepping colum items at a time, so 7 items
        // with colum 3 measure items 0, 3 and 6 for three rows. colum must be positive, since 0
        // never advances the index.
        for (int i = 0; i < listAdapter.getCount(); i+=colum) { // 每行取一个子项  
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes unspecified specs, so each item reports its natural height
            // regardless of the grid's width.
            listItem.measure(0, 0);  // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight();  // 统计各行的总高度  
        }  
  
        // The cast below needs the layout params to be MarginLayoutParams, or it throws
        // ClassCastException.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is just the sum of the row heights; vertical spacing and padding are not
        // added.
        params.height = totalHeight ;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        // params.height最后得到整个GridView完整显示需要的高度  
        listView.setLayoutParams(params);  
    }
}
