/*
 * Builds the JSON request strings for login, order, binding, refund, appeal, return and
 * version-check calls, and saves a logged-in user's profile locally. Each request builder fills
 * one request bean with a fixed request code from Code (or a caller-supplied one) plus the
 * caller's values, then serializes it with fastjson. toSetGridviews builds one grid view per page
 * of goods categories for a pager. saveUserinfos is the only method with side effects: it writes
 * through the shared Entity.sEditor and commits. No method depends on another having been called
 * first.
 */
package cn.com.talromex.globals.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.talromex.R;
import cn.com.talromex.globals.bean.ReqVersionBean;
import cn.com.talromex.globals.bean.UserInfoBean;
import cn.com.talromex.globals.bean.logins.LoginBean;
import cn.com.talromex.globals.bean.logins.ReqThirdLoginbean;
import cn.com.talromex.globals.entities.Code;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.views.MyGridView;
import cn.com.talromex.goods.adapter.ViewpagGridAdapter;
import cn.com.talromex.goods.beans.GoodsCatogryInfobean;
import cn.com.talromex.mines.beans.ReqApealBean;
import cn.com.talromex.mines.beans.order.ReqOrderListInfobean;
import cn.com.talromex.mines.beans.order.ReqOrdersureBean;
import cn.com.talromex.mines.beans.order.ReqRefundGoodsInfobean;
import cn.com.talromex.mines.beans.order.ReqRefundInfobeans;
import cn.com.talromex.setting.bean.ReqBindInfosbean;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 附属工具类
 */

public class ShowinfoMoreTool {

    /**
     * 分页的固定宫格
     *
     * @param mContext
     * @return
     */
    public static ArrayList<View> toSetGridviews(Context mContext, ArrayList<GoodsCatogryInfobean> infolist) {
        ArrayList<View> gridlist = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The page count rounds up so a partial last page still gets a grid: 7 items at 3 per page
        // gives ceil(2.33) = 3 pages, and an empty list gives 0 pages and an empty result.
        // Multiplying by 1.0 forces floating division, since integer 7 / 3 would give 2 and drop
        // the last page.
        int size = infolist.size();
        int pagesize = 3;// 每页的item数
        int pagecount = (int) Math.ceil(size * 1.0 / pagesize);
        for (int i = 0; i < pagecount; i++) {
            MyGridView gv = (MyGridView) inflater.inflate(R.layout.goods_pager_gridview, null);
            gv.setFocusable(false);
            // Every adapter gets the whole list together with its page index i; this method does
            // no slicing itself, so the split into pages of 3 depends on how the adapter uses i.
            ViewpagGridAdapter adapter = new ViewpagGridAdapter(mContext, i);
            adapter.setdataList(infolist);
            gv.setAdapter(adapter);
            gridlist.add(gv);
        }
        return gridlist;
    }


    /**
     * 登录请求
     *
     * @param pawds
     * @return
     */
    public static String reqLoginInfos(String phone, String pawds, String number_sign) {
        // Builds the password-login payload from the phone number, password and number prefix,
        // with request code CODE_1001.
        LoginBean bean = new LoginBean();
        bean.setMobile(phone);//手机号
        bean.setPassword(pawds);
        bean.setMobile_prefix(number_sign);
        bean.setCode(Code.CODE_1001);
        return JSON.toJSONString(bean);

    }

    /**
     * 获取订单信息
     */
    public static String reqOrderInfos(int type, int actions, String create, String uid) {

        ReqOrderListInfobean bean = new ReqOrderListInfobean();
        bean.setCode(Code.CODE_1129);
        bean.setUserId(uid);
        bean.setAction(actions);
        bean.setCreateTime(create);
        // The int type is sent as a string, for example 2 becomes "2".
        bean.setType(type + "");
        return JSON.toJSONString(bean);
    }


    /**
     * 其他请求
     *
     * @param uid
     * @param code
     * @param o_id
     * @return
     */
    public static String reqUserinfos(String uid, int code, String o_id) {
        // Unlike the other builders, the request code comes from the caller, so this one bean
        // shape serves any order request that needs only a user id and an order id.
        ReqOrdersureBean bean = new ReqOrdersureBean();
        bean.setCode(code);
        bean.setUserId(uid);
        bean.setOrderId(o_id);
        return JSON.toJSONString(bean);
    }

    /**
     * 把数据保存到本地
     *
     * @param infoBean
     */
    public static void saveUserinfos(UserInfoBean infoBean, String phone, String pawds, String number_sign_address) {


        // The login flag and credentials go into the same pending editor batch as the profile
        // fields, so nothing becomes visible until the commit at the end.
        Entity.sEditor.putBoolean("isLogin", true);
        Entity.sEditor.putString("mobile", phone);
        Entity.sEditor.putString("password", pawds);
        Entity.sEditor.putString("address", number_sign_address);


        Entity.sEditor.putString("nickname", infoBean.getName());//昵称
        Entity.sEditor.putString("avatar", infoBean.getAvatar());//头像
        Entity.sEditor.putString("userId", infoBean.getId());//userId

        /**
         * 省
         */
        Entity.sEditor.putString("province", infoBean.getProvince());
        /**
         * 市
         */
        Entity.sEditor.putString("city", infoBean.getCity());
        /**
         * 生日
         */
        String birth = TimeStringUtils.getStrTime(infoBean.getBirth());
        Entity.sEditor.putString("birth", birth);
        /**
         * 签名
         */
        Entity.sEditor.putString("sign", infoBean.getSignature());
        /**
         * 性别
         */
        Entity.sEditor.putInt("sex", infoBean.getSex());
        /**
         * 积分
         */
        Entity.sEditor.putInt("score", infoBean.getIntegra());
        /**
         * 微信
         */
        Entity.sEditor.putInt("weixin", infoBean.getWechat_openid());
        /**
         * QQ
         */
        Entity.sEditor.putInt("is_qq", infoBean.getQq_openid());
        /**
         * 新浪
         */
        Entity.sEditor.putInt("weibo", infoBean.getWeibo_openid());
        /**
         * 消息推送
         */
        Entity.sEditor.putInt("is_news", infoBean.getIs_news());

        // commit writes all the puts above in one synchronous step and its boolean result is
        // ignored; without it none of the values would persist.
        Entity.sEditor.commit();
    }

    /**
     * 绑定账号
     */
    public static String bindCounts(String opens, int type, String user_id) {
        // Builds the account-binding payload, request code CODE_1080, linking the given open id
        // and account type to the user id.
        ReqBindInfosbean bean = new ReqBindInfosbean();
        bean.setUserId(user_id);
        bean.setType(type);
        bean.setOpenId(opens);
        bean.setCode(Code.CODE_1080);
        return JSON.toJSONString(bean);
    }

    /**
     * 第三方登录
     */
    public static String toThirdlogin(String opens, int type) {
        // Builds the third-party login payload, request code CODE_1077, from the open id and type
        // alone, without any user id.
        ReqThirdLoginbean loginbean = new ReqThirdLoginbean();
        loginbean.setCode(Code.CODE_1077);
        loginbean.setOpenId(opens);
        loginbean.setType(type);
        return JSON.toJSONString(loginbean);

    }


    /**
     * 申请退款
     *
     * @param uid
     * @param order
     * @param types
     * @param reasons
     * @param order_num
     * @return
     */
    public static String refundRequestinfo(String uid, String order, int types, String reasons, String order_num) {
        ReqRefundInfobeans reqRefundInfobeans = new ReqRefundInfobeans();
        reqRefundInfobeans.setCode(Code.CODE_1055);
        reqRefundInfobeans.setUserId(uid);
        reqRefundInfobeans.setOrderId(order);
        reqRefundInfobeans.setRefund_reason(reasons);
        reqRefundInfobeans.setRefund_type(types);
        // The order_num argument is stored in the user_delivery_id field, not in an order-number
        // field.
        reqRefundInfobeans.setUser_delivery_id(order_num);
        return JSON.toJSONString(reqRefundInfobeans);
    }

    /**
     * 申诉
     *
     * @param types
     * @param order_id
     * @param reason
     * @param uid
     * @param deliver_name
     * @param deliver_num
     * @return
     */
    public static String apealRefund(int types, String order_id, String reason, String uid, String deliver_name, String deliver_num) {

        // Builds the appeal payload, request code CODE_1086; deliver_name and deliver_num are
        // stored as single_name and single_num.
        ReqApealBean apealBean = new ReqApealBean();
        apealBean.setCode(Code.CODE_1086);
        apealBean.setOrderId(order_id);
        apealBean.setRefund_reason(reason);
        apealBean.setRefund_type(types);
        apealBean.setUserId(uid);
        apealBean.setSingle_name(deliver_name);
        apealBean.setSingle_num(deliver_num);
        return JSON.toJSONString(apealBean);
    }


    /**
     * 申请退货数据
     *
     * @param uid
     * @param oid
     * @param number
     * @param names
     * @return
     */
    public static String summitReturnInfo(String uid, String oid, String number, String names) {
        // Builds the return-goods payload, request code CODE_1087, with the same single_name and
        // single_num fields the appeal uses.
        ReqRefundGoodsInfobean bean = new ReqRefundGoodsInfobean();
        bean.setCode(Code.CODE_1087);
        bean.setOrderId(oid);
        bean.setSingle_num(number);
        bean.setSingle_name(names);
        bean.setUserId(uid);
        return JSON.toJSONString(bean);

    }

    /**
     * 检查版本更新
     *
     * @param mContext
     */
    public static String checkApkVersion(Context mContext) {
        // The app's version code from AppTool is sent as a string under request code CODE_1070.
        int codes = AppTool.getAppVersionCode(mContext);
        ReqVersionBean reqVersionBean = new ReqVersionBean();
        reqVersionBean.setCode(Code.CODE_1070);
        reqVersionBean.setVersion(codes + "");
        return JSON.toJSONString(reqVersionBean);
    }
}
