/*
 * Part of the stand-in for the app's server (see StandInServer): the welfare tab. Gifts by
 * category, exchanging a gift for points to a shipping address, the user's exchange records, and
 * the hot, recommended and refined post lists drawn from the community's posts.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Welfare {

    private static final int PAGE_SIZE = 10;
    /** Post content longer than this is shortened in the lists, which then say "more". */
    private static final int SHORT_CONTENT = 60;

    private final Store store;
    /** The server's base address: some screens load images and videos as full addresses. */
    private final String baseUrl;

    Welfare(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    void register(Map<Integer, StandInServer.Api> apis) {
        apis.put(1029, this::deleteRecord);
        apis.put(1034, this::records);
        apis.put(1035, this::recordDetail);
        apis.put(1036, this::pointsAndCategories);
        apis.put(1037, this::giftsOfCategory);
        apis.put(1038, this::giftDetail);
        apis.put(1039, this::exchangeInfo);
        apis.put(1040, this::exchange);
        apis.put(1105, r -> posts(r, p -> !text(p, "video").isEmpty(), "暂无热门视频"));
        apis.put(1106, this::refined);
        apis.put(1108, this::giftSection);
        apis.put(1109, r -> posts(r, p -> !images(p).isEmpty(), "暂无推荐"));
        apis.put(1111, r -> Store.ok(gifts(g -> true, true)));
    }

    private JSONObject user(JSONObject request) {
        return store.find("users", "id", request.getString("userId"));
    }

    private String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---- gifts ----

    /** A gift as the gift lists read it; the lists that load images as given get full addresses. */
    private JSONObject giftInfo(JSONObject gift, boolean fullImage) {
        JSONObject info = new JSONObject();
        info.put("id", gift.getString("id"));
        info.put("name", gift.getString("name"));
        info.put("image", (fullImage ? baseUrl : "") + gift.getString("image"));
        info.put("grade", gift.getString("grade"));
        info.put("stock", gift.getString("stock"));
        info.put("number", gift.getString("number"));
        return info;
    }

    private JSONArray gifts(Predicate<JSONObject> which, boolean fullImage) {
        JSONArray gifts = new JSONArray();
        for (JSONObject gift : records("gifts")) {
            if (which.test(gift)) {
                gifts.add(giftInfo(gift, fullImage));
            }
        }
        return gifts;
    }

    /** The user's points and every gift category with its gifts. */
    private JSONObject pointsAndCategories(JSONObject request) {
        JSONObject user = user(request);
        if (user == null) {
            return Store.fail("用户不存在");
        }
        JSONArray categories = new JSONArray();
        for (JSONObject category : records("gift_categories")) {
            JSONObject info = new JSONObject();
            info.put("id", category.getString("id"));
            info.put("name", category.getString("name"));
            info.put("detail", gifts(g -> category.getString("id").equals(g.getString("categoryId")), false));
            categories.add(info);
        }
        JSONObject answer = new JSONObject();
        answer.put("integra", user.getString("integra"));
        answer.put("giftList", categories);
        return Store.ok(answer);
    }

    /** The welfare tab's exchange section: the newest gifts. */
    private JSONObject giftSection(JSONObject request) {
        List<JSONObject> newest = records("gifts");
        newest.sort(Comparator.comparing((JSONObject g) -> Long.parseLong(g.getString("create_at"))).reversed());
        JSONArray gifts = new JSONArray();
        for (JSONObject gift : newest.subList(0, Math.min(PAGE_SIZE, newest.size()))) {
            JSONObject info = new JSONObject();
            for (String field : new String[]{"id", "name", "image", "grade"}) {
                info.put(field, gift.getString(field));
            }
            gifts.add(info);
        }
        JSONObject answer = new JSONObject();
        answer.put("giftList", gifts);
        return Store.ok(answer);
    }

    private JSONObject giftsOfCategory(JSONObject request) {
        String category = request.getString("typeId");
        List<JSONObject> gifts = new ArrayList<>();
        for (JSONObject gift : records("gifts")) {
            if (gift.getString("categoryId").equals(category)) {
                gifts.add(gift);
            }
        }
        List<JSONObject> page = pageAfter(gifts, request.getIntValue("action"), request.getString("convertId"));
        if (page.isEmpty()) {
            return Store.fail("暂无礼品");
        }
        JSONArray list = new JSONArray();
        for (JSONObject gift : page) {
            list.add(giftInfo(gift, true));
        }
        return Store.ok(list);
    }

    private JSONObject giftDetail(JSONObject request) {
        JSONObject gift = store.find("gifts", "id", request.getString("convertId"));
        if (gift == null) {
            return Store.fail("礼品不存在");
        }
        JSONObject detail = new JSONObject();
        for (String field : new String[]{"id", "name", "stock", "grade", "number", "describe"}) {
            detail.put(field, gift.getString(field));
        }
        detail.put("images", gift.getJSONArray("images"));
        return Store.ok(detail);
    }

    // ---- exchanging ----

    /** The user's default address, else the first one, or null. */
    private JSONObject defaultAddress(String userId) {
        JSONObject first = null;
        for (JSONObject address : records("addresses")) {
            if (address.getString("userId").equals(userId)) {
                if (address.getIntValue("is_default") == 1) {
                    return address;
                }
                first = first == null ? address : first;
            }
        }
        return first;
    }

    private String fullAddress(JSONObject address) {
        return String.join("", store.regionNames(address)) + address.getString("address");
    }

    /** What the exchange screen shows: the gift and the user's default shipping address. */
    private JSONObject exchangeInfo(JSONObject request) {
        JSONObject user = user(request);
        JSONObject gift = store.find("gifts", "id", request.getString("convertId"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        if (gift == null) {
            return Store.fail("礼品不存在");
        }
        JSONObject answer = new JSONObject();
        JSONObject address = defaultAddress(user.getString("id"));
        if (address != null) {
            JSONObject place = new JSONObject();
            place.put("id", address.getString("id"));
            place.put("name", address.getString("name"));
            place.put("mobile", address.getString("mobile"));
            String[] names = store.regionNames(address);
            place.put("province_name", names[0]);
            place.put("city_name", names[1]);
            place.put("area_name", names[2]);
            place.put("address", address.getString("address"));
            place.put("is_default", address.getString("is_default"));
            answer.put("address", place);
        }
        JSONObject info = new JSONObject();
        info.put("id", gift.getString("id"));
        info.put("gift_id", gift.getString("id"));
        info.put("name", gift.getString("name"));
        info.put("grade", gift.getString("grade"));
        info.put("image", baseUrl + gift.getString("image"));
        info.put("create_at", gift.getString("create_at"));
        answer.put("giftinfo", info);
        return Store.ok(answer);
    }

    /** Exchanges the gift for its price in points and ships it to the chosen address. */
    private JSONObject exchange(JSONObject request) {
        JSONObject user = user(request);
        JSONObject gift = store.find("gifts", "id", request.getString("giftId"));
        JSONObject address = store.find("addresses", "id", request.getString("addressId"));
        if (user == null) {
            return Store.fail("用户不存在");
        }
        if (gift == null) {
            return Store.fail("礼品不存在");
        }
        if (address == null || !address.getString("userId").equals(user.getString("id"))) {
            return Store.fail("请选择收货地址");
        }
        if (gift.getIntValue("stock") <= 0) {
            return Store.fail("库存不足");
        }
        int price = gift.getIntValue("grade");
        if (user.getIntValue("integra") < price) {
            return Store.fail("积分不足");
        }
        user.put("integra", user.getIntValue("integra") - price);
        gift.put("stock", gift.getIntValue("stock") - 1);
        gift.put("number", gift.getIntValue("number") + 1);

        String time = now();
        JSONObject record = new JSONObject();
        record.put("userId", user.getString("id"));
        record.put("giftId", gift.getString("id"));
        record.put("grade", price);
        record.put("name", address.getString("name"));
        record.put("mobile", address.getString("mobile"));
        record.put("address", fullAddress(address));
        record.put("remark", gift.getString("describe"));
        record.put("status", "0");
        record.put("create_at", time);
        String id = store.insert("exchanges", record);
        record.put("trade_no", "DH" + time + String.format("%04d", Integer.parseInt(id)));

        JSONObject score = new JSONObject();
        score.put("userId", user.getString("id"));
        score.put("score", -price);
        score.put("reason", "兑换" + gift.getString("name"));
        score.put("create_at", time);
        store.insert("scores", score);

        JSONObject answer = Store.ok(null);
        answer.put("resMsg", "兑换成功");
        return answer;
    }

    // ---- exchange records ----

    /** The user's exchange records, newest first, paged by the create time of the last one shown. */
    private JSONObject records(JSONObject request) {
        String userId = request.getString("userId");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject record : records("exchanges")) {
            if (record.getString("userId").equals(userId)) {
                mine.add(record);
            }
        }
        mine.sort(Comparator.comparing((JSONObject r) -> Long.parseLong(r.getString("create_at")))
                .thenComparing(r -> r.getIntValue("id")).reversed());
        long before = request.getIntValue("action") == 1 ? Long.MAX_VALUE : Long.parseLong(request.getString("createTime"));
        JSONArray list = new JSONArray();
        for (JSONObject record : mine) {
            if (list.size() < PAGE_SIZE && Long.parseLong(record.getString("create_at")) < before) {
                JSONObject gift = store.find("gifts", "id", record.getString("giftId"));
                JSONObject info = new JSONObject();
                info.put("id", record.getString("id"));
                info.put("gift_id", record.getString("giftId"));
                info.put("name", gift.getString("name"));
                info.put("grade", record.getString("grade"));
                info.put("image", baseUrl + gift.getString("image"));
                info.put("create_at", record.getString("create_at"));
                list.add(info);
            }
        }
        return list.isEmpty() ? Store.fail("暂无兑换记录") : Store.ok(list);
    }

    private JSONObject ownRecord(JSONObject request) {
        JSONObject record = store.find("exchanges", "id", request.getString("convertId"));
        return record != null && record.getString("userId").equals(request.getString("userId")) ? record : null;
    }

    private JSONObject recordDetail(JSONObject request) {
        JSONObject record = ownRecord(request);
        if (record == null) {
            return Store.fail("兑换记录不存在");
        }
        JSONObject gift = store.find("gifts", "id", record.getString("giftId"));
        JSONObject detail = new JSONObject();
        for (String field : new String[]{"id", "remark", "name", "mobile", "address", "trade_no", "status", "create_at"}) {
            detail.put(field, record.getString(field));
        }
        detail.put("gift_name", gift.getString("name"));
        detail.put("gift_image", gift.getString("image"));
        return Store.ok(detail);
    }

    /** Only a finished exchange (status 2) can be deleted from the records. */
    private JSONObject deleteRecord(JSONObject request) {
        JSONObject record = ownRecord(request);
        if (record == null) {
            return Store.fail("兑换记录不存在");
        }
        if (!"2".equals(record.getString("status"))) {
            return Store.fail("兑换未完成，不能删除");
        }
        store.table("exchanges").remove(record);
        JSONObject answer = Store.ok(null);
        answer.put("resMsg", "删除成功");
        return answer;
    }

    // ---- posts ----

    private static List<String> images(JSONObject post) {
        JSONArray images = post.getJSONArray("source");
        return images == null ? new ArrayList<>() : images.toJavaList(String.class);
    }

    /** The published posts that pass, most liked first (the newer first among equals). */
    private List<JSONObject> mostLiked(Predicate<JSONObject> which) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : records("posts")) {
            if (post.getIntValue("publish") == 0 && which.test(post)) {
                posts.add(post);
            }
        }
        posts.sort(Comparator.comparing((JSONObject p) -> likeCount(p.getString("id")))
                .thenComparing(p -> Long.parseLong(p.getString("create_at"))).reversed());
        return posts;
    }

    private int likeCount(String postId) {
        int count = 0;
        for (JSONObject like : records("likes")) {
            if (like.getString("postId").equals(postId)) {
                count++;
            }
        }
        return count;
    }

    private boolean likes(String userId, String postId) {
        for (JSONObject like : records("likes")) {
            if (like.getString("userId").equals(userId) && like.getString("postId").equals(postId)) {
                return true;
            }
        }
        return false;
    }

    private boolean follows(String userId, String otherId) {
        for (JSONObject follow : records("follows")) {
            if (follow.getString("userId").equals(userId) && follow.getString("followId").equals(otherId)) {
                return true;
            }
        }
        return false;
    }

    /** A post with its author as the hot, recommended and refined lists read it. */
    private JSONObject postInfo(JSONObject post, String userId) {
        JSONObject author = store.find("users", "id", post.getString("user_id"));
        JSONObject info = new JSONObject();
        info.put("id", post.getString("id"));
        info.put("user_id", author.getString("id"));
        info.put("user_name", author.getString("name"));
        info.put("user_avatar", author.getString("avatar"));
        info.put("create_at", post.getString("create_at"));
        String content = text(post, "content");
        info.put("more", content.length() > SHORT_CONTENT ? 1 : 0);
        info.put("content", content.length() > SHORT_CONTENT ? content.substring(0, SHORT_CONTENT) : content);
        List<String> images = images(post);
        if (!images.isEmpty()) {
            info.put("images", images);
            info.put("source", images);
        }
        boolean video = !text(post, "video").isEmpty();
        info.put("video", video ? baseUrl + post.getString("video") : "");
        info.put("video_img", video ? baseUrl + post.getString("video_img") : "");
        info.put("location", text(post, "location"));
        info.put("type_praise", likes(userId, post.getString("id")) ? 1 : 0);
        info.put("type_attention", follows(userId, author.getString("id")) ? 1 : 0);
        return info;
    }

    /** A paged list of the posts that pass, most liked first, paged after the last id shown. */
    private JSONObject posts(JSONObject request, Predicate<JSONObject> which, String none) {
        String action = request.getString("action");
        List<JSONObject> page = pageAfter(mostLiked(which), action == null ? 1 : Integer.parseInt(action),
                request.getString("postId"));
        if (page.isEmpty()) {
            return Store.fail(none);
        }
        JSONArray list = new JSONArray();
        for (JSONObject post : page) {
            list.add(postInfo(post, request.getString("userId")));
        }
        return Store.ok(list);
    }

    /** The refined posts: the most liked of all, one page. */
    private JSONObject refined(JSONObject request) {
        List<JSONObject> posts = mostLiked(p -> true);
        JSONArray list = new JSONArray();
        for (JSONObject post : posts.subList(0, Math.min(PAGE_SIZE, posts.size()))) {
            list.add(postInfo(post, request.getString("userId")));
        }
        return Store.ok(list);
    }

    // ---- helpers ----

    private List<JSONObject> records(String table) {
        List<JSONObject> records = new ArrayList<>();
        for (int i = 0; i < store.table(table).size(); i++) {
            records.add(store.table(table).getJSONObject(i));
        }
        return records;
    }

    /** The text of a field, "" when the record has none. */
    private static String text(JSONObject record, String field) {
        String text = record.getString(field);
        return text == null ? "" : text;
    }

    /** A page of the ordered records: from the start (action 1) or after the one with the last id. */
    private static List<JSONObject> pageAfter(List<JSONObject> ordered, int action, String lastId) {
        int from = 0;
        if (action != 1) {
            from = ordered.size();
            for (int i = 0; i < ordered.size(); i++) {
                if (ordered.get(i).getString("id").equals(lastId)) {
                    from = i + 1;
                }
            }
        }
        return ordered.subList(from, Math.min(from + PAGE_SIZE, ordered.size()));
    }
}
