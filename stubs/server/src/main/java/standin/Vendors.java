/*
 * Part of the stand-in for the app's server (see StandInServer): the two web sign-in APIs of the
 * vendors that the app calls after their SDKs, in the vendors' formats. QQ's turns an access token
 * into the account's openid and unionid; WeChat's turns the code its app hands over into a token,
 * openid and unionid. The token of the QQ stand-in (com.tencent.tauth.Tencent) and the code the
 * WeChat app hands over name the account ("QQTOKEN-<app id>-<account>", "WXCODE-<account>"); the
 * ids are computed from it.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Vendors {

    /** The path of QQ's unionid query (graph.qq.com). */
    static final String QQ_ME = "/oauth2.0/me";
    /** The path of WeChat's code-for-token exchange (api.weixin.qq.com). */
    static final String WECHAT_TOKEN = "/sns/oauth2/access_token";

    /** QQ's JSONP answer to the token: its app's id, the account's openid and, when asked, unionid. */
    static String qqMe(Map<String, String> query) {
        String[] token = String.valueOf(query.get("access_token")).split("-", 3);
        JSONObject answer = new JSONObject(true);
        if (token.length != 3 || !token[0].equals("QQTOKEN")) {
            answer.put("error", 100016);
            answer.put("error_description", "access token check failed");
        } else {
            answer.put("client_id", token[1]);
            answer.put("openid", "QQOPENID-" + token[1] + "-" + token[2]);
            if ("1".equals(query.get("unionid"))) {
                answer.put("unionid", "QQUNIONID-" + token[2]);
            }
        }
        return "callback( " + answer.toJSONString() + " );\n";
    }

    /** WeChat's JSON answer to the code: a token for the account, its openid and unionid. */
    static String wechatToken(Map<String, String> query) {
        String code = String.valueOf(query.get("code"));
        String appId = query.get("appid");
        JSONObject answer = new JSONObject(true);
        if (!code.startsWith("WXCODE-") || appId == null) {
            answer.put("errcode", 40029);
            answer.put("errmsg", "invalid code");
            return answer.toJSONString();
        }
        String account = code.substring("WXCODE-".length());
        answer.put("access_token", "WXTOKEN-" + appId + "-" + account);
        answer.put("expires_in", 7200);
        answer.put("refresh_token", "WXREFRESH-" + appId + "-" + account);
        answer.put("openid", "WXOPENID-" + appId + "-" + account);
        answer.put("scope", "snsapi_userinfo");
        answer.put("unionid", "WXUNIONID-" + account);
        return answer.toJSONString();
    }
}
