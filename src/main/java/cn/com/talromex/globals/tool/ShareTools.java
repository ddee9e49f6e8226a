/*
 * Wraps the WeChat and QQ SDKs for web-page sharing, WeChat payment and WeChat login. Sharing and
 * login go through the application-wide MyApplication.wxApi and MyApplication.mTencent, while
 * payment builds its own WeChat API object. Each action first checks that the matching client is
 * installed and, if not, shows a toast and sends nothing. Missing or overlong titles, descriptions
 * and images are replaced or cut before the request is sent.
 */
package cn.com.talromex.globals.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.MyApplication;
import cn.com.talromex.globals.base.BaseUiListener;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.goods.beans.pays.WxpayInfoBean;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareTools {

    /**
     * Byte limit for caller thumbnails: 32 * 1024 = 32768 bytes; a larger array is replaced by the
     * bundled icon.
     */
    public static final int IMAGE_SIZE = 32 * 1024;
    /**
     * Image URL used by shareQqzone when no image is given.
     */
    static String defaultShareImage = Entity.MAIN_URLS+"Public/images/app_logo.png";
    static String appLogoUrl = Entity.MAIN_URLS+"Public/images/app_logo.png";

    /**
     *
     * @param context
     * @param flag  0 好友 1 朋友圈
     * @param thumbData 缩略图的字节数组，为空或过大时使用默认图标
     * @param title 标题
     * @param contents 描述内容，分享到朋友圈时也作为标题
     * @param shareUrl 分享的网页地址
     */
    public static void share2weixin(Context context, int flag, byte[] thumbData, String title, String contents, String shareUrl) {


        // Clears the shared login flag before the install check, so it is reset even when WeChat
        // is missing.
        Entity.isWxlogins = 0;

        if (!MyApplication.wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        // Flag 1 (timeline) takes the title from contents, capped at 25 characters, so 30
        // characters become the first 25 plus "...". Other flags use title, or a fixed default
        // when title is empty.
        if (flag == 1) {

            // contents must not be null, since both the title and the description steps call
            // length() on it.
            if (contents.length() <= 25) {
                msg.title = contents;
            }else {
                msg.title = contents.substring(0,25) + "...";
            }

        }else {
            if (TextUtils.isEmpty(title)) {
                msg.title = "好玩意Plus";
            }else {
                msg.title = title;
            }
        }

        // The description is capped at 100 characters plus "..." for any flag.
        if (contents.length() <= 100) {
            msg.description = contents;
        }else {
            msg.description = contents.substring(0,100) + "...";
        }

        // A null or oversized thumbnail is replaced by decoding R.mipmap.icon_woo, which
        // setThumbImage turns into thumbnail bytes.
        if (thumbData != null && thumbData.length <= IMAGE_SIZE) {

            msg.thumbData = thumbData;

        } else {
            Bitmap thumb
                    = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.icon_woo);
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only flags 0 and 1 choose a scene; any other value leaves the request's default scene.
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (flag == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        MyApplication.wxApi.sendReq(req);

    }

    /**
     * 分享至QQ空间
     */
    public static void shareQqzone(Activity mcontext, String url,String title,String image,String content ){
        // Without QQ installed, only a toast is shown and nothing is shared.
        if (!isQQClientAvailable(mcontext)) {
            Toast.makeText(mcontext, "未安装qq!", Toast.LENGTH_SHORT).show();
        } else{

        final BaseUiListener listener = new BaseUiListener();
        final Bundle params = new Bundle();
        ArrayList<String> list = new ArrayList<String>();

        // Qzone takes a list of image URLs; it always gets exactly one, either the given image or
        // the default logo URL.
        if (!TextUtils.isEmpty(image)) {
            list.add(image);
        }else {
            list.add(defaultShareImage);
        }
        params.putInt("req_type", 6);
        if (TextUtils.isEmpty(title)) {
            params.putString("title","好玩意Plus");
        }else {
            params.putString("title",title);
        }

        // Summary and target URL are passed through without defaults.
        params.putString("summary",content);
        params.putString("targetUrl", url);
        params.putStringArrayList("imageUrl", list);

        MyApplication.mTencent.shareToQzone(mcontext, params, listener);
    }
    }


    /**
     * 分享至QQ好友
     */
    public static void shareQfriend(Activity mcontext, String url,String title,String image,String content ){
        if (!isQQClientAvailable(mcontext)) {
            Toast.makeText(mcontext, "未安装qq!", Toast.LENGTH_SHORT).show();
        } else{

            final BaseUiListener listener = new BaseUiListener();
            final Bundle params = new Bundle();
            // Unlike shareQqzone, the image is a single URL string and has no fallback when empty.
            params.putInt("req_type", 1);
            if (TextUtils.isEmpty(title)) {
                params.putString("title","好玩意Plus");
            }else {
                params.putString("title", title);
            }


            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("imageUrl", image);
            MyApplication.mTencent.shareToQQ(mcontext, params, listener);
        }
    }

    /**
     * 判断QQ客户端是否存在
     *
     * @param context
     * @return
     */
    public static boolean isQQClientAvailable(Context context) {
        // Scans every installed package for the QQ package name, returning true at the first match
        // and false when the list is null or has no match.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 微信支付
     */
    public static void weChatPay(Context context,WxpayInfoBean infoBean){
        // Builds its own API object from Entity.WEXIN_APPID, while request.appId below comes from
        // infoBean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Entity.WEXIN_APPID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
        } else {
            // All payment fields are copied from infoBean unchanged; any exception while building
            // or sending is only logged under PAY_GET, so the caller gets no error.
            try {
                PayReq request = new PayReq();
                request.appId = infoBean.getAppid();
                request.partnerId = infoBean.getPartnerid();
                request.prepayId = infoBean.getPrepayid();
                request.packageValue = infoBean.getPack();
                request.nonceStr = infoBean.getNoncestr();
                request.timeStamp = infoBean.getTimestamp();
                request.sign = infoBean.getSign();
                api.sendReq(request);
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
            }
        }
    }

    /**
     * 微信登录
     */
    public static void WeixinToLogins(Context context){

        if (!MyApplication.wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        // Requests authorization with the snsapi_userinfo scope and a fixed state string, through
        // the shared wxApi.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        MyApplication.wxApi.sendReq(req);


    }
}
