/*
 * Part of the stand-in for the app's server (see StandInServer): the mine tab. The user's profile
 * with its points and people counts, changing the basic information (name, sex, birth date,
 * signature, avatar, province and city), the points history, the people followed, the fans and
 * the friends (mutual follows), the black list, the collections, and invitations (the user's
 * invitation link and picture, and the people who joined through it).
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

class Mine {

    private static final int PAGE_SIZE = 10;
    /** The longest name and signature the basic information takes (ActivityChangeinfo says so). */
    private static final int NAME_LENGTH = 10;
    private static final int SIGNATURE_LENGTH = 100;
    /** Letters of the invitation codes, without the ones easily misread. */
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** Newest first: by creation time, then by id. */
    private static final Comparator<JSONObject> NEWEST = Comparator
            .comparingLong((JSONObject r) -> r.getLongValue("create_at"))
            .thenComparingInt(r -> r.getIntValue("id")).reversed();

    private final Store store;
    /** The server's base address, for the images the app loads as full addresses. */
    private final String baseUrl;
    private final Random random = new Random();

    Mine(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    void register(Map<Integer, StandInServer.Api> apis) {
        apis.put(1041, this::profile);
        apis.put(1042, this::scores);
        apis.put(1043, this::focus);
        apis.put(1044, this::fans);
        apis.put(1045, this::friends);
        apis.put(1046, this::changeInfo);
        apis.put(1047, this::avatar);
        apis.put(1048, this::place);
        apis.put(1089, this::invitations);
        apis.put(1092, r -> invitationCard(r, true));
        apis.put(1093, r -> invitationCard(r, false));
        apis.put(1115, this::blackList);
        apis.put(1116, this::unblack);
        apis.put(1131, this::collections);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private JSONObject user(String id) {
        return store.find("users", "id", id);
    }

    private String full(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
    }

    private static JSONObject ok(String message) {
        JSONObject answer = Store.ok(null);
        answer.put("resMsg", message);
        return answer;
    }

    /** The records of the table whose field equals the value, in table order. */
    private List<JSONObject> select(String table, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < store.table(table).size(); i++) {
            JSONObject record = store.table(table).getJSONObject(i);
            if (String.valueOf(value).equals(record.getString(field))) {
                found.add(record);
            }
        }
        return found;
    }

    private boolean follows(String userId, String otherId) {
        for (JSONObject follow : select("follows", "userId", userId)) {
            if (follow.getString("followId").equals(otherId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's follows of people who follow him back, newest first. */
    private List<JSONObject> friendFollows(String userId) {
        List<JSONObject> mutual = new ArrayList<>();
        for (JSONObject follow : select("follows", "userId", userId)) {
            if (follows(follow.getString("followId"), userId)) {
                mutual.add(follow);
            }
        }
        mutual.sort(NEWEST);
        return mutual;
    }

    /**
     * One page of the records: from the start for action 1, otherwise those after the last one
     * whose field holds the cursor; empty when no record holds it.
     */
    private static List<JSONObject> page(List<JSONObject> records, int action, String cursor,
                                         Function<JSONObject, String> field) {
        int start = 0;
        if (action != 1) {
            start = records.size();
            for (int i = records.size() - 1; i >= 0; i--) {
                if (String.valueOf(cursor).equals(field.apply(records.get(i)))) {
                    start = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(records.subList(start, Math.min(start + PAGE_SIZE, records.size())));
    }

    /** A list answer, or the refusal of an empty one: nothing yet (action 1), or no more. */
    private static JSONObject list(JSONArray items, int action, String none) {
        if (items.isEmpty()) {
            return Store.fail(action == 1 ? none : "没有更多了");
        }
        return Store.ok(items);
    }

    // ---- the mine tab

    /** The user's name, avatar, points and people counts (PersonInfobean). */
    private JSONObject profile(JSONObject request) {
        JSONObject user = user(request.getString("userId"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        String id = user.getString("id");
        JSONObject info = new JSONObject();
        info.put("user_name", user.getString("name"));
        info.put("user_avatar", full(user.getString("avatar")));
        info.put("score", String.valueOf(user.getIntValue("integra")));
        info.put("attention", String.valueOf(select("follows", "userId", id).size()));
        info.put("fansNum", String.valueOf(select("follows", "followId", id).size()));
        info.put("friendNum", String.valueOf(friendFollows(id).size()));
        return Store.ok(info);
    }

    /** The user's points history (MineScoreInfobean), newest first, paged after the score id given. */
    private JSONObject scores(JSONObject request) {
        List<JSONObject> scores = select("scores", "userId", request.getString("userId"));
        scores.sort(NEWEST);
        int action = request.getIntValue("action");
        JSONArray items = new JSONArray();
        for (JSONObject score : page(scores, action, request.getString("scoreId"), s -> s.getString("id"))) {
            JSONObject item = new JSONObject();
            item.put("id", score.getString("id"));
            item.put("score", score.getIntValue("score"));
            item.put("content", score.getString("reason"));
            item.put("create_at", score.getString("create_at"));
            items.add(item);
        }
        return list(items, action, "还没有积分记录");
    }

    // ---- basic information

    /** Changes one field of the user: 1 name, 2 sex (0 man, 1 woman), 3 birth date (yyyy-MM-dd), 4 signature. */
    private JSONObject changeInfo(JSONObject request) {
        JSONObject user = user(request.getString("userId"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        String content = request.getString("content") == null ? "" : request.getString("content").trim();
        switch (request.getIntValue("type")) {
            case 1:
                if (content.isEmpty()) {
                    return Store.fail("昵称不能为空");
                }
                if (content.length() > NAME_LENGTH) {
                    return Store.fail("昵称字数不能超过" + NAME_LENGTH + "个文字");
                }
                user.put("name", content);
                break;
            case 2:
                if (!content.equals("0") && !content.equals("1")) {
                    return Store.fail("请选择性别");
                }
                user.put("sex", Integer.parseInt(content));
                break;
            case 3:
                try {
                    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
                    day.setLenient(false);
                    user.put("birth", String.valueOf(day.parse(content).getTime() / 1000));
                } catch (ParseException e) {
                    return Store.fail("请选择生日");
                }
                break;
            case 4:
                if (content.length() > SIGNATURE_LENGTH) {
                    return Store.fail("签名字数不能超过" + SIGNATURE_LENGTH + "个文字");
                }
                user.put("signature", content);
                break;
            default:
                return Store.fail("修改失败");
        }
        return ok("修改成功");
    }

    /** Takes the uploaded picture as the user's avatar; answers its full address. */
    private JSONObject avatar(JSONObject request) {
        JSONObject user = user(request.getString("userId"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        JSONArray files = request.getJSONArray("files");
        if (files == null || files.isEmpty()) {
            return Store.fail("请选择头像图片");
        }
        String name = files.getString(0);
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
        user.put("avatar", "Uploads/avatars/" + user.getString("id") + "_" + now() + ext);
        JSONObject answer = Store.ok(full(user.getString("avatar")));
        answer.put("resMsg", "头像修改成功");
        return answer;
    }

    /** Sets the user's province and city by their region codes. */
    private JSONObject place(JSONObject request) {
        JSONObject user = user(request.getString("userId"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        JSONObject codes = new JSONObject();
        codes.put("province_code", request.getString("provinceId"));
        codes.put("city_code", request.getString("cityId"));
        String[] names = store.regionNames(codes);
        if (names[0].isEmpty() || names[1].isEmpty()) {
            return Store.fail("请选择所在省市");
        }
        user.put("province", names[0]);
        user.put("city", names[1]);
        return ok("修改成功");
    }

    // ---- people

    /** The people the user follows (MyFocusInfobean), newest first, paged after the create time given. */
    private JSONObject focus(JSONObject request) {
        List<JSONObject> follows = select("follows", "userId", request.getString("userId"));
        follows.sort(NEWEST);
        int action = request.getIntValue("action");
        JSONArray items = new JSONArray();
        for (JSONObject follow : page(follows, action, request.getString("createId"), f -> f.getString("create_at"))) {
            JSONObject person = user(follow.getString("followId"));
            if (person != null) {
                JSONObject item = new JSONObject();
                item.put("by_uid", person.getString("id"));
                item.put("user_name", person.getString("name"));
                item.put("signature", person.getString("signature"));
                item.put("avatar", full(person.getString("avatar")));
                item.put("create_at", follow.getString("create_at"));
                items.add(item);
            }
        }
        return list(items, action, "还没有关注好友");
    }

    /** The people who follow the user (MyFansInfoBean), newest first, each saying whether he follows them back. */
    private JSONObject fans(JSONObject request) {
        String userId = request.getString("userId");
        List<JSONObject> follows = select("follows", "followId", userId);
        follows.sort(NEWEST);
        int action = request.getIntValue("action");
        JSONArray items = new JSONArray();
        for (JSONObject follow : page(follows, action, request.getString("createId"), f -> f.getString("create_at"))) {
            JSONObject fan = user(follow.getString("userId"));
            if (fan != null) {
                JSONObject item = new JSONObject();
                item.put("user_id", fan.getString("id"));
                item.put("by_uid", userId);
                item.put("name", fan.getString("name"));
                item.put("signature", fan.getString("signature"));
                item.put("avatar", fan.getString("avatar"));
                item.put("atten", follows(userId, fan.getString("id")) ? 1 : 0);
                item.put("create_at", follow.getString("create_at"));
                items.add(item);
            }
        }
        return list(items, action, "还没有粉丝");
    }

    /** The user's friends, the people he and who follow each other (MyFriendInfobean), paged after the id given. */
    private JSONObject friends(JSONObject request) {
        int action = request.getIntValue("action");
        JSONArray items = new JSONArray();
        for (JSONObject follow : page(friendFollows(request.getString("userId")), action,
                request.getString("friendTableId"), f -> f.getString("id"))) {
            JSONObject friend = user(follow.getString("followId"));
            JSONObject item = new JSONObject();
            item.put("id", follow.getString("id"));
            item.put("by_uid", friend.getString("id"));
            item.put("name", friend.getString("name"));
            item.put("signature", friend.getString("signature"));
            item.put("avatar", friend.getString("avatar"));
            items.add(item);
        }
        return list(items, action, "还没有添加好友");
    }

    /** The people on the user's black list (blackListBean), newest first. */
    private JSONObject blackList(JSONObject request) {
        List<JSONObject> blacks = select("blacklist", "userId", request.getString("userId"));
        blacks.sort(NEWEST);
        JSONArray items = new JSONArray();
        for (JSONObject black : blacks) {
            JSONObject person = user(black.getString("blackId"));
            if (person != null) {
                JSONObject item = new JSONObject();
                item.put("id", black.getString("id"));
                item.put("user_id", black.getString("userId"));
                item.put("people_id", person.getString("id"));
                item.put("name", person.getString("name"));
                item.put("signature", person.getString("signature"));
                item.put("avatar", person.getString("avatar"));
                items.add(item);
            }
        }
        return items.isEmpty() ? Store.fail("黑名单里还没有人") : Store.ok(items);
    }

    /** Takes the person off the user's black list. */
    private JSONObject unblack(JSONObject request) {
        for (JSONObject black : select("blacklist", "userId", request.getString("userId"))) {
            if (black.getString("blackId").equals(request.getString("peopleId"))) {
                store.table("blacklist").remove(black);
                return ok("已移出黑名单");
            }
        }
        return Store.fail("该用户不在黑名单中");
    }

    // ---- collections

    /** The user's collected shops (type 1) or goods (type 2), newest first, paged after the shop or goods id given. */
    private JSONObject collections(JSONObject request) {
        int type = request.getIntValue("type");
        List<JSONObject> collections = new ArrayList<>();
        for (JSONObject collection : select("collections", "userId", request.getString("userId"))) {
            if (collection.getIntValue("type") == type
                    && store.find(type == 1 ? "shops" : "goods", "id", collection.getString("collectId")) != null) {
                collections.add(collection);
            }
        }
        collections.sort(NEWEST);
        int action = request.getIntValue("action");
        JSONArray items = new JSONArray();
        for (JSONObject collection : page(collections, action, request.getString("collectionId"), c -> c.getString("collectId"))) {
            items.add(type == 1 ? collectedShop(collection.getString("collectId")) : collectedGoods(collection.getString("collectId")));
        }
        return list(items, action, type == 1 ? "还没有收藏店铺" : "还没有收藏商品");
    }

    /** A collected shop (CollectShopinfoBean): its logo a full address, its number of goods. */
    private JSONObject collectedShop(String id) {
        JSONObject shop = store.find("shops", "id", id);
        JSONObject item = new JSONObject();
        item.put("object_id", id);
        item.put("name", shop.getString("name"));
        item.put("logo", full(shop.getString("logo")));
        item.put("grade", shop.getString("grade"));
        item.put("number", String.valueOf(select("goods", "shop_id", id).size()));
        return item;
    }

    /** A collected goods (CollectGoodsInfobean): its image a full address, its special price period. */
    private JSONObject collectedGoods(String id) {
        JSONObject goods = store.find("goods", "id", id);
        JSONObject item = new JSONObject();
        item.put("object_id", id);
        for (String field : new String[]{"name", "price", "special_price", "create_at_goods", "updata_at_goods"}) {
            item.put(field, goods.getString(field));
        }
        item.put("image", full(goods.getString("image")));
        item.put("is_top", goods.getIntValue("is_top"));
        return item;
    }

    // ---- invitations

    /** The user's invitation code, made on first use. */
    private String invitationCode(String userId) {
        JSONObject code = store.find("invitation_codes", "userId", userId);
        if (code == null) {
            StringBuilder letters = new StringBuilder();
            do {
                letters.setLength(0);
                for (int i = 0; i < 6; i++) {
                    letters.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
                }
            } while (store.find("invitation_codes", "code", letters) != null);
            code = new JSONObject();
            code.put("userId", userId);
            code.put("code", letters.toString());
            store.insert("invitation_codes", code);
        }
        return code.getString("code");
    }

    /** The user's invitation picture (image) or link, each a full address made from his code. */
    private JSONObject invitationCard(JSONObject request, boolean image) {
        JSONObject user = user(request.getString("userId"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        String code = invitationCode(user.getString("id"));
        return Store.ok(full(image ? "Public/invite/" + code + ".png" : "index.php/Wechat/Invite/register/code/" + code + ".html"));
    }

    /** The people who joined through the user's invitation (invitationbean), newest first. */
    private JSONObject invitations(JSONObject request) {
        List<JSONObject> invitations = select("invitations", "userId", request.getString("userId"));
        invitations.sort(NEWEST);
        JSONArray items = new JSONArray();
        for (JSONObject invitation : invitations) {
            JSONObject invitee = user(invitation.getString("inviteeId"));
            if (invitee != null) {
                JSONObject item = new JSONObject();
                item.put("name", invitee.getString("name"));
                item.put("avatar", invitee.getString("avatar"));
                item.put("create_at", invitation.getString("create_at"));
                items.add(item);
            }
        }
        return items.isEmpty() ? Store.fail("暂无邀请记录") : Store.ok(items);
    }
}
