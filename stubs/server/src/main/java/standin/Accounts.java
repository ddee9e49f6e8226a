/*
 * Part of the stand-in for the app's server (see StandInServer): accounts, verification codes,
 * sign-in, third-party bindings, settings, feedback, the version check, contacts, phone prefixes
 * and share points.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;

class Accounts {

    /** The user record field holding the open id of each third-party type: 1 QQ, 2 WeChat, 3 Weibo. */
    private static final String[] OPEN_ID_FIELDS = {null, "qq_openid", "wechat_openid", "weibo_openid"};

    private final Store store;
    /** The server's base address: the app loads the download address and avatars as full addresses. */
    private final String baseUrl;
    private final Random random = new Random();

    Accounts(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    void register(Map<Integer, StandInServer.Api> apis) {
        apis.put(1001, this::signIn);
        apis.put(1002, this::signUp);
        apis.put(1003, r -> r.containsKey("checkCode") ? signInByCode(r) : sendCode(r.getString("mobile"), r.getString("mobile_prefix")));
        apis.put(1004, this::sendCodeAgain);
        apis.put(1005, this::changePassword);
        apis.put(1024, this::sharePoints);
        apis.put(1066, this::feedback);
        apis.put(1067, this::bindAccount);
        apis.put(1070, this::version);
        apis.put(1077, this::thirdSignIn);
        apis.put(1079, r -> setOpenId(user(r), r.getIntValue("type"), null));
        apis.put(1080, r -> setOpenId(user(r), r.getIntValue("type"), r.getString("openId")));
        apis.put(1081, this::contacts);
        apis.put(1085, r -> sendCode(r.getString("mobile"), "+86"));
        apis.put(1088, this::messagePush);
        apis.put(1090, r -> Store.ok(store.table("countries")));
        apis.put(1099, this::resetPassword);
        apis.put(1100, r -> user("mobile", r.getString("mobile")) == null
                ? Store.fail("该手机号未注册") : sendCode(r.getString("mobile"), r.getString("mobile_prefix")));
    }

    private JSONObject user(String field, String value) {
        return store.find("users", field, value);
    }

    private JSONObject user(JSONObject request) {
        String id = request.containsKey("userId") ? request.getString("userId") : request.getString("user_id");
        return user("id", id);
    }

    /** The user as the app's UserInfoBean reads it: the open ids only say whether one is bound. */
    static JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject();
        for (String field : new String[]{"id", "name", "avatar", "province", "city", "birth", "signature", "sex", "integra", "is_news"}) {
            info.put(field, user.get(field));
        }
        for (int type = 1; type < OPEN_ID_FIELDS.length; type++) {
            info.put(OPEN_ID_FIELDS[type], user.getString(OPEN_ID_FIELDS[type]) == null ? 0 : 1);
        }
        return info;
    }

    private JSONObject signIn(JSONObject request) {
        JSONObject user = user("mobile", request.getString("mobile"));
        if (user == null) {
            return Store.fail("该手机号未注册");
        }
        if (!user.getString("password").equals(request.getString("password"))) {
            return Store.fail("密码错误");
        }
        return Store.ok(userInfo(user));
    }

    private JSONObject sendCode(String mobile, String prefix) {
        if (mobile == null || mobile.isEmpty()) {
            return Store.fail("手机号不能为空");
        }
        JSONObject session = new JSONObject();
        session.put("mobile", mobile);
        session.put("mobile_prefix", prefix);
        session.put("checkCode", String.format("%06d", random.nextInt(1000000)));
        String id = store.insert("sessions", session);
        JSONObject answer = Store.ok(id);
        answer.put("resMsg", "验证码已发送");
        return answer;
    }

    private JSONObject sendCodeAgain(JSONObject request) {
        JSONObject session = store.find("sessions", "id", request.getString("sessionId"));
        if (session == null) {
            return Store.fail("请重新获取验证码");
        }
        session.put("checkCode", String.format("%06d", random.nextInt(1000000)));
        JSONObject answer = Store.ok(null);
        answer.put("resMsg", "验证码已发送");
        return answer;
    }

    /** The session of a correct verification code, or null. */
    private JSONObject checkedSession(JSONObject request) {
        JSONObject session = store.find("sessions", "id", request.getString("sessionId"));
        if (session == null || !session.getString("checkCode").equals(request.getString("checkCode"))) {
            return null;
        }
        return session;
    }

    private JSONObject newUser(JSONObject session, String password) {
        JSONObject user = new JSONObject();
        user.put("mobile", session.getString("mobile"));
        user.put("mobile_prefix", session.getString("mobile_prefix"));
        user.put("password", password == null ? "" : password);
        user.put("name", session.getString("mobile"));
        user.put("avatar", "Public/images/avatar.png");
        user.put("province", "");
        user.put("city", "");
        user.put("birth", "0");
        user.put("signature", "");
        user.put("sex", 0);
        user.put("integra", 0);
        user.put("is_news", 1);
        store.insert("users", user);
        return user;
    }

    private JSONObject signUp(JSONObject request) {
        JSONObject session = checkedSession(request);
        if (session == null) {
            return Store.fail("验证码错误");
        }
        if (user("mobile", session.getString("mobile")) != null) {
            return Store.fail("该手机号已注册");
        }
        JSONObject user = newUser(session, request.getString("password"));
        user.put("is_news", request.getIntValue("is_news"));
        return Store.ok(userInfo(user));
    }

    private JSONObject signInByCode(JSONObject request) {
        JSONObject session = checkedSession(request);
        if (session == null) {
            return Store.fail("验证码错误");
        }
        JSONObject user = user("mobile", session.getString("mobile"));
        return Store.ok(userInfo(user != null ? user : newUser(session, null)));
    }

    private JSONObject resetPassword(JSONObject request) {
        JSONObject session = checkedSession(request);
        if (session == null) {
            return Store.fail("验证码错误");
        }
        user("mobile", session.getString("mobile")).put("password", request.getString("password"));
        return Store.ok(null);
    }

    private JSONObject changePassword(JSONObject request) {
        JSONObject user = user(request);
        if (user == null || !user.getString("password").equals(request.getString("old_password"))) {
            return Store.fail("原密码错误");
        }
        user.put("password", request.getString("new_password"));
        return Store.ok(null);
    }

    private JSONObject thirdSignIn(JSONObject request) {
        int type = request.getIntValue("type");
        JSONObject user = type > 0 && type < OPEN_ID_FIELDS.length
                ? user(OPEN_ID_FIELDS[type], request.getString("openId")) : null;
        return user == null ? Store.fail("该账号未绑定手机号") : Store.ok(userInfo(user));
    }

    /** Binds a third-party open id to the account of the verified mobile, made if new. */
    private JSONObject bindAccount(JSONObject request) {
        JSONObject session = checkedSession(request);
        if (session == null) {
            return Store.fail("验证码错误");
        }
        JSONObject user = user("mobile", session.getString("mobile"));
        if (user == null) {
            user = newUser(session, request.getString("password"));
        } else if (!user.getString("password").equals(request.getString("password"))) {
            return Store.fail("密码错误");
        }
        JSONObject answer = setOpenId(user, request.getIntValue("type"), request.getString("openId"));
        return answer.getIntValue("resCode") == 1 ? Store.ok(userInfo(user)) : answer;
    }

    private JSONObject setOpenId(JSONObject user, int type, String openId) {
        if (user == null || type < 1 || type >= OPEN_ID_FIELDS.length) {
            return Store.fail("绑定失败");
        }
        if (openId == null) {
            user.remove(OPEN_ID_FIELDS[type]);
        } else {
            user.put(OPEN_ID_FIELDS[type], openId);
        }
        return Store.ok(null);
    }

    private JSONObject messagePush(JSONObject request) {
        JSONObject user = user(request);
        if (user == null) {
            return Store.fail("设置失败");
        }
        user.put("is_news", request.getIntValue("isContent"));
        JSONObject answer = Store.ok(null);
        answer.put("resMsg", "设置成功");
        return answer;
    }

    private JSONObject feedback(JSONObject request) {
        String content = request.getString("content");
        if (content == null || content.trim().isEmpty()) {
            return Store.fail("反馈内容不能为空");
        }
        JSONObject feedback = new JSONObject();
        feedback.put("userId", request.getString("userId"));
        feedback.put("content", content);
        store.insert("feedback", feedback);
        return Store.ok(null);
    }

    /** The newest version, if newer than the app's; its address is a full one, as the download takes it. */
    private JSONObject version(JSONObject request) {
        JSONArray versions = store.table("versions");
        JSONObject latest = null;
        for (int i = 0; i < versions.size(); i++) {
            if (latest == null || versions.getJSONObject(i).getIntValue("version") > latest.getIntValue("version")) {
                latest = versions.getJSONObject(i);
            }
        }
        if (latest == null || latest.getIntValue("version") <= request.getIntValue("version")) {
            return Store.fail("当前版本已是最新版本");
        }
        JSONObject info = new JSONObject();
        info.put("down_url", baseUrl + latest.getString("down_url"));
        info.put("describe", latest.getString("describe"));
        return Store.ok(info);
    }

    /**
     * The registered users among the phone's contacts, each saying whether the user follows them;
     * avatars are full addresses, as the list loads them.
     */
    private JSONObject contacts(JSONObject request) {
        String self = request.getString("user_id");
        JSONArray friends = new JSONArray();
        JSONArray people = request.getJSONArray("people");
        for (int i = 0; people != null && i < people.size(); i++) {
            JSONObject user = user("mobile", people.getJSONObject(i).getString("mobile"));
            if (user != null && !user.getString("id").equals(self)) {
                JSONObject friend = new JSONObject();
                friend.put("id", user.getString("id"));
                friend.put("name", user.getString("name"));
                friend.put("mobile", user.getString("mobile"));
                friend.put("avatar", baseUrl + user.getString("avatar"));
                friend.put("isAttention", follows(self, user.getString("id")) ? "1" : "0");
                friends.add(friend);
            }
        }
        return Store.ok(friends);
    }

    boolean follows(String userId, String otherId) {
        JSONArray follows = store.table("follows");
        for (int i = 0; i < follows.size(); i++) {
            JSONObject follow = follows.getJSONObject(i);
            if (follow.getString("userId").equals(userId) && follow.getString("followId").equals(otherId)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject sharePoints(JSONObject request) {
        JSONObject user = user(request);
        if (user == null) {
            return Store.fail("用户不存在");
        }
        user.put("integra", user.getIntValue("integra") + 10);
        JSONObject score = new JSONObject();
        score.put("userId", user.getString("id"));
        score.put("score", 10);
        score.put("reason", "分享");
        score.put("create_at", String.valueOf(System.currentTimeMillis() / 1000));
        store.insert("scores", score);
        return Store.ok(null);
    }
}
