/*
 * Part of the stand-in for the app's server (see StandInServer): goods categories, rotation
 * pictures, topics, goods lists, search and detail, shops, collections, the cart, settlement and
 * orders, delivery addresses and regions, and payment (Alipay and WeChat pay information and the
 * Alipay receipt).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class Shop {

    private static final int PAGE_SIZE = 10;

    private final Store store;
    /** The server's base address: the images and pages the app loads as full addresses start with it. */
    private final String baseUrl;
    private final Random random = new Random();
    /** The Alipay signing key (Base64 PKCS#8 RSA) handed to the app, made once per server. */
    private String alipayKey;

    Shop(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    void register(Map<Integer, StandInServer.Api> apis) {
        apis.put(1017, r -> Store.ok(store.table("categories")));
        apis.put(1018, r -> Store.ok(rotations()));
        apis.put(1023, this::collect);
        apis.put(1028, this::changeCartLine);
        apis.put(1053, this::paymentInfo);
        apis.put(1054, this::alipayReceipt);
        apis.put(1057, this::addresses);
        apis.put(1058, this::saveAddress);
        apis.put(1059, this::deleteAddress);
        apis.put(1071, r -> Store.ok(store.table("regions")));
        apis.put(1094, this::related);
        apis.put(1101, this::detail);
        apis.put(1110, this::shopPage);
        apis.put(1112, this::placeOrder);
        apis.put(1118, this::settlement);
        apis.put(1125, this::topics);
        apis.put(1126, this::goodsList);
        apis.put(1127, this::search);
        apis.put(1128, this::cart);
        apis.put(1135, this::addToCart);
    }

    private String full(String path) {
        return path == null || path.isEmpty() ? "" : baseUrl + path;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static BigDecimal money(Object value) {
        return value == null || String.valueOf(value).isEmpty()
                ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JSONObject user(JSONObject request) {
        return store.find("users", "id", request.getString("userId"));
    }

    private JSONObject goods(String id) {
        return store.find("goods", "id", id);
    }

    private JSONObject shop(String id) {
        return store.find("shops", "id", id);
    }

    /** True while the goods' special price period runs. */
    private static boolean special(JSONObject goods) {
        String start = goods.getString("create_at_goods");
        String end = goods.getString("updata_at_goods");
        if (goods.getString("special_price") == null || goods.getString("special_price").isEmpty()
                || start == null || start.isEmpty() || end == null || end.isEmpty()) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000;
        return Long.parseLong(start) <= now && now < Long.parseLong(end);
    }

    /** The price a buyer pays now: the special price during its period, else the price. */
    private static BigDecimal currentPrice(JSONObject goods) {
        return money(special(goods) ? goods.getString("special_price") : goods.getString("price"));
    }

    /** The records of the table whose field equals the value, in table order. */
    private List<JSONObject> select(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < store.table(table).size(); i++) {
            JSONObject record = store.table(table).getJSONObject(i);
            if (value == null || String.valueOf(value).equals(record.getString(field))) {
                found.add(record);
            }
        }
        return found;
    }

    private static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(page, 0) * PAGE_SIZE;
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    /** A goods as the lists show it (GoodsBaseinfo), its image a full address. */
    private JSONObject listed(JSONObject goods) {
        JSONObject item = new JSONObject();
        for (String field : new String[]{"id", "name", "price", "old_price", "special_price", "create_at_goods",
                "updata_at_goods", "describe", "shop_id", "is_top", "is_post"}) {
            item.put(field, goods.get(field));
        }
        item.put("image", full(goods.getString("image")));
        return item;
    }

    private JSONObject goodsPage(List<JSONObject> goods, int page) {
        JSONArray items = new JSONArray();
        for (JSONObject one : page(goods, page)) {
            items.add(listed(one));
        }
        JSONObject list = new JSONObject();
        list.put("count", goods.size());
        list.put("goods", items);
        return list;
    }

    /** The goods ordered as asked: 0 newest, 1 most sold, 2 cheapest, 3 dearest, 4 least sold, else top first. */
    private static void sort(List<JSONObject> goods, String requirement) {
        Comparator<JSONObject> newest = Comparator.comparing((JSONObject g) -> g.getLongValue("create_at")).reversed();
        Comparator<JSONObject> sales = Comparator.comparing((JSONObject g) -> g.getIntValue("sales"));
        Comparator<JSONObject> price = Comparator.comparing(Shop::currentPrice);
        switch (String.valueOf(requirement)) {
            case "0": goods.sort(newest); break;
            case "1": goods.sort(sales.reversed()); break;
            case "2": goods.sort(price); break;
            case "3": goods.sort(price.reversed()); break;
            case "4": goods.sort(sales); break;
            default: goods.sort(Comparator.comparing((JSONObject g) -> g.getIntValue("is_top")).reversed().thenComparing(newest));
        }
    }

    private JSONArray rotations() {
        JSONArray rotations = new JSONArray();
        for (JSONObject rotation : select("rotations", "id", null)) {
            JSONObject item = (JSONObject) rotation.clone();
            item.remove("id");
            item.put("image_url", full(rotation.getString("image_url")));
            rotations.add(item);
        }
        return rotations;
    }

    /** The topics of a category (all topics for an empty one), each with its goods. */
    private JSONObject topics(JSONObject request) {
        String category = request.getString("categoryId");
        JSONArray topics = new JSONArray();
        for (JSONObject subject : select("subjects", "category_id", category == null || category.isEmpty() ? null : category)) {
            JSONObject topic = new JSONObject();
            topic.put("subject_id", subject.getString("id"));
            topic.put("name", subject.getString("name"));
            topic.put("image", full(subject.getString("image")));
            JSONArray goods = new JSONArray();
            for (Object id : subject.getJSONArray("goods")) {
                JSONObject one = goods(String.valueOf(id));
                if (one != null) {
                    JSONObject item = new JSONObject();
                    item.put("goods_id", one.getString("id"));
                    item.put("goods_name", one.getString("name"));
                    item.put("goods_image", full(one.getString("image")));
                    goods.add(item);
                }
            }
            topic.put("goods", goods);
            topics.add(topic);
        }
        return Store.ok(topics);
    }

    private JSONObject goodsList(JSONObject request) {
        String category = request.getString("categoryId");
        List<JSONObject> goods = select("goods", "category_id", category == null || category.isEmpty() ? null : category);
        sort(goods, request.getString("requirement"));
        return Store.ok(goodsPage(goods, request.getIntValue("page")));
    }

    private JSONObject search(JSONObject request) {
        String words = request.getString("keywords");
        if (words == null || words.trim().isEmpty()) {
            return Store.fail("搜索关键字不可为空");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject goods : select("goods", "id", null)) {
            if (goods.getString("name").contains(words.trim()) || String.valueOf(goods.getString("describe")).contains(words.trim())) {
                found.add(goods);
            }
        }
        if (found.isEmpty()) {
            return Store.fail("未搜到相关商品");
        }
        sort(found, "");
        return Store.ok(goodsPage(found, request.getIntValue("page")));
    }

    private boolean collected(String userId, int type, String id) {
        return findCollection(userId, type, id) != null;
    }

    private JSONObject findCollection(String userId, int type, String id) {
        for (JSONObject collection : select("collections", "userId", userId)) {
            if (collection.getIntValue("type") == type && collection.getString("collectId").equals(id)) {
                return collection;
            }
        }
        return null;
    }

    private JSONObject detail(JSONObject request) {
        JSONObject goods = goods(request.getString("goodsId"));
        if (goods == null) {
            return Store.fail("该商品不存在或已下架");
        }
        JSONObject shop = shop(goods.getString("shop_id"));
        JSONObject detail = listed(goods);
        for (String field : new String[]{"prompt", "exchange", "quality_goods", "in_bond"}) {
            detail.put(field, goods.get(field));
        }
        JSONArray marques = new JSONArray();
        for (Object one : goods.getJSONArray("marques")) {
            JSONObject marque = (JSONObject) one;
            JSONObject attribute = new JSONObject();
            attribute.put("name", marque.getString("name"));
            attribute.put("values", marqueValues(marque));
            marques.add(attribute);
        }
        detail.put("marques_value", marques.isEmpty() ? null : marques);
        JSONArray images = new JSONArray();
        for (Object image : goods.getJSONArray("images")) {
            JSONObject item = new JSONObject();
            item.put("img_url", full(String.valueOf(image)));
            images.add(item);
        }
        detail.put("goods_images", images);
        JSONArray discounts = new JSONArray();
        for (Object name : goods.getJSONArray("discount")) {
            JSONObject item = new JSONObject();
            item.put("name", name);
            discounts.add(item);
        }
        detail.put("discount", discounts);
        detail.put("shop_name", shop.getString("name"));
        detail.put("shop_logo", full(shop.getString("logo")));
        detail.put("shop_grade", shop.getString("grade"));
        detail.put("shop_number", String.valueOf(select("goods", "shop_id", shop.getString("id")).size()));
        detail.put("company_phone", shop.getString("phone"));
        detail.put("type_collect", collected(request.getString("userId"), 2, goods.getString("id")) ? 1 : 0);
        detail.put("detail_url", full(goods.getString("detail_url")));
        detail.put("comment_url", full(goods.getString("comment_url")));
        detail.put("share_url", full(goods.getString("detail_url")));
        return Store.ok(detail);
    }

    /** The chosen values of an attribute as GoodsMarquedetailBean reads them. */
    private static JSONArray marqueValues(JSONObject marque) {
        JSONArray values = new JSONArray();
        for (Object one : marque.getJSONArray("values")) {
            JSONObject value = new JSONObject();
            value.put("id", ((JSONObject) one).getString("id"));
            value.put("marques_id", marque.getString("id"));
            value.put("value", ((JSONObject) one).getString("value"));
            values.add(value);
        }
        return values;
    }

    /** The other goods of the same category. */
    private JSONObject related(JSONObject request) {
        JSONObject goods = goods(request.getString("goodsId"));
        if (goods == null) {
            return Store.fail("该商品不存在或已下架");
        }
        JSONArray related = new JSONArray();
        for (JSONObject other : select("goods", "category_id", goods.getString("category_id"))) {
            if (!other.getString("id").equals(goods.getString("id"))) {
                JSONObject item = new JSONObject();
                for (String field : new String[]{"id", "name", "image", "price", "old_price"}) {
                    item.put(field, other.get(field));
                }
                related.add(item);
            }
        }
        return related.isEmpty() ? Store.fail("没有相关商品") : Store.ok(related);
    }

    /** Collects (type 1 a shop, 2 a goods) or, when already collected, uncollects. */
    private JSONObject collect(JSONObject request) {
        JSONObject user = user(request);
        int type = request.getIntValue("type");
        String id = request.getString("collectId");
        if (user == null) {
            return Store.fail("请先登录");
        }
        if (type == 1 ? shop(id) == null : type != 2 || goods(id) == null) {
            return Store.fail(type == 1 ? "该店铺不存在" : "该商品不存在或已下架");
        }
        JSONObject collection = findCollection(user.getString("id"), type, id);
        if (collection != null) {
            store.table("collections").remove(collection);
            JSONObject answer = Store.ok(null);
            answer.put("resMsg", "已取消收藏");
            return answer;
        }
        collection = new JSONObject();
        collection.put("userId", user.getString("id"));
        collection.put("type", type);
        collection.put("collectId", id);
        collection.put("create_at", now());
        store.insert("collections", collection);
        JSONObject answer = Store.ok(null);
        answer.put("resMsg", "收藏成功");
        return answer;
    }

    /** A shop's page: its data and one page of its goods, all (0), recommended (1) or newest first (2). */
    private JSONObject shopPage(JSONObject request) {
        JSONObject shop = shop(request.getString("shopId"));
        if (shop == null) {
            return Store.fail("该店铺不存在");
        }
        List<JSONObject> goods = select("goods", "shop_id", shop.getString("id"));
        String conditions = String.valueOf(request.getString("conditions"));
        if (conditions.equals("1")) {
            goods.removeIf(g -> g.getIntValue("is_top") != 1);
        }
        sort(goods, conditions.equals("2") ? "0" : "");
        JSONArray items = new JSONArray();
        for (JSONObject one : page(goods, request.getIntValue("page"))) {
            items.add(listed(one));
        }
        JSONObject detail = new JSONObject();
        detail.put("name", shop.getString("name"));
        detail.put("logo", full(shop.getString("logo")));
        detail.put("grade", shop.getString("grade"));
        detail.put("number", String.valueOf(select("goods", "shop_id", shop.getString("id")).size()));
        JSONObject page = new JSONObject();
        page.put("shopDetail", detail);
        page.put("goodsList", items);
        page.put("isCollect", collected(request.getString("userId"), 1, shop.getString("id")) ? 1 : 0);
        page.put("share_url", full(shop.getString("share_url")));
        page.put("good_pic_url", full(shop.getString("logo")));
        return Store.ok(page);
    }

    /** The chosen values of a cart line, as the cart and settlement show them. */
    private static JSONArray chosen(JSONObject goods, String valueIds) {
        return chosen(goods.getJSONArray("marques"), valueIds);
    }

    private static JSONArray chosen(List<Object> marques, String valueIds) {
        JSONArray chosen = new JSONArray();
        List<String> ids = valueIds == null || valueIds.isEmpty() ? new ArrayList<String>() : Arrays.asList(valueIds.split(","));
        for (Object one : marques) {
            for (Object value : marqueValues((JSONObject) one)) {
                if (ids.contains(((JSONObject) value).getString("id"))) {
                    chosen.add(value);
                }
            }
        }
        return chosen;
    }

    /** True when the value ids name exactly one value of each of the goods' attributes. */
    private static boolean choosesEachAttribute(JSONObject goods, String valueIds) {
        JSONArray marques = goods.getJSONArray("marques");
        if ((valueIds.isEmpty() ? 0 : valueIds.split(",").length) != marques.size()) {
            return false;
        }
        for (Object marque : marques) {
            if (chosen(Arrays.asList(marque), valueIds).size() != 1) {
                return false;
            }
        }
        return true;
    }

    private JSONObject addToCart(JSONObject request) {
        JSONObject user = user(request);
        JSONObject goods = goods(request.getString("goodsId"));
        if (user == null) {
            return Store.fail("请先登录");
        }
        if (goods == null) {
            return Store.fail("该商品不存在或已下架");
        }
        String marquesId = request.getString("marquesId") == null ? "" : request.getString("marquesId");
        if (!choosesEachAttribute(goods, marquesId)) {
            return Store.fail("请选择商品属性");
        }
        for (JSONObject line : select("carts", "userId", user.getString("id"))) {
            if (line.getString("goods_id").equals(goods.getString("id")) && line.getString("marques_id").equals(marquesId)) {
                line.put("number", line.getIntValue("number") + 1);
                return Store.ok(null);
            }
        }
        JSONObject line = new JSONObject();
        line.put("userId", user.getString("id"));
        line.put("goods_id", goods.getString("id"));
        line.put("shop_id", goods.getString("shop_id"));
        line.put("marques_id", marquesId);
        line.put("number", 1);
        line.put("create_at", now());
        store.insert("carts", line);
        return Store.ok(null);
    }

    /** The user's cart lines of goods still sold. */
    private List<JSONObject> lines(String userId) {
        List<JSONObject> lines = select("carts", "userId", userId);
        lines.removeIf(line -> goods(line.getString("goods_id")) == null);
        return lines;
    }

    /** The user's cart lines of a shop. */
    private List<JSONObject> lines(String userId, String shopId) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : lines(userId)) {
            if (line.getString("shop_id").equals(shopId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** The user's cart by shop, the shop with the newest line first, paged after the shop given. */
    private JSONObject cart(JSONObject request) {
        String userId = request.getString("userId");
        List<String> shops = new ArrayList<>();
        List<JSONObject> all = lines(userId);
        all.sort(Comparator.comparing((JSONObject l) -> l.getLongValue("create_at")).thenComparing(l -> l.getIntValue("id")).reversed());
        for (JSONObject line : all) {
            if (!shops.contains(line.getString("shop_id"))) {
                shops.add(line.getString("shop_id"));
            }
        }
        if (request.getIntValue("action") == 0) {
            int last = shops.indexOf(request.getString("cartId"));
            shops = last < 0 ? new ArrayList<String>() : shops.subList(last + 1, shops.size());
        }
        if (shops.isEmpty()) {
            return Store.fail(request.getIntValue("action") == 0 ? "没有更多了" : "购物车是空的");
        }
        JSONArray answer = new JSONArray();
        for (String shopId : page(shops, 0)) {
            JSONObject shop = shop(shopId);
            BigDecimal count = BigDecimal.ZERO;
            int pieces = 0;
            JSONArray items = new JSONArray();
            for (JSONObject line : lines(userId, shopId)) {
                JSONObject goods = goods(line.getString("goods_id"));
                BigDecimal price = currentPrice(goods);
                JSONObject item = new JSONObject();
                item.put("id", line.getString("id"));
                item.put("goods_id", goods.getString("id"));
                item.put("goods_name", goods.getString("name"));
                item.put("goods_image", full(goods.getString("image")));
                item.put("prompt", goods.getString("prompt"));
                item.put("price", text(price));
                item.put("number", line.getIntValue("number"));
                item.put("marques", chosen(goods, line.getString("marques_id")));
                items.add(item);
                count = count.add(price.multiply(BigDecimal.valueOf(line.getIntValue("number"))));
                pieces += line.getIntValue("number");
            }
            JSONObject entry = new JSONObject();
            entry.put("shop_id", shopId);
            entry.put("shop_name", shop.getString("name"));
            entry.put("count", text(count));
            entry.put("total_num", String.valueOf(pieces));
            entry.put("item", items);
            answer.add(entry);
        }
        return Store.ok(answer);
    }

    /** Changes a cart line: type 0 or 1 sets its number (after one less or one more), 2 removes it. */
    private JSONObject changeCartLine(JSONObject request) {
        JSONObject line = store.find("carts", "id", request.getString("cartId"));
        if (line == null || !line.getString("userId").equals(request.getString("userId"))) {
            return Store.fail("该商品已不在购物车中");
        }
        int type = request.getIntValue("type");
        if (type == 2) {
            store.table("carts").remove(line);
            return Store.ok(null);
        }
        int number = request.getIntValue("number");
        if (type != 0 && type != 1) {
            return Store.fail("修改失败");
        }
        if (number < 1) {
            return Store.fail("商品数量不能少于1件");
        }
        line.put("number", number);
        return Store.ok(null);
    }

    /** The address as the settlement answer carries it (AddressInfobean). */
    private JSONObject settleAddress(JSONObject address) {
        JSONObject item = new JSONObject();
        item.put("id", address.getString("id"));
        item.put("name", address.getString("name"));
        item.put("mobile", address.getString("mobile"));
        String[] names = store.regionNames(address);
        item.put("province_name", names[0]);
        item.put("city_name", names[1]);
        item.put("area_name", names[2]);
        item.put("address", address.getString("address"));
        item.put("is_default", String.valueOf(address.getIntValue("is_default")));
        return item;
    }

    /** The address the settlement uses: the one given if it is the user's, else the default, else the newest. */
    private JSONObject chooseAddress(String userId, String addressId) {
        JSONObject given = store.find("addresses", "id", addressId);
        if (given != null && given.getString("userId").equals(userId)) {
            return given;
        }
        List<JSONObject> addresses = userAddresses(userId);
        for (JSONObject address : addresses) {
            if (address.getIntValue("is_default") == 1) {
                return address;
            }
        }
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    private BigDecimal goodsTotal(List<JSONObject> lines) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject line : lines) {
            total = total.add(currentPrice(goods(line.getString("goods_id"))).multiply(BigDecimal.valueOf(line.getIntValue("number"))));
        }
        return total;
    }

    /** The money of a shop's cart: goods total, discount, freight and total (SettlePriceinfoBean). */
    private JSONObject price(JSONObject shop, List<JSONObject> lines) {
        BigDecimal goodsTotal = goodsTotal(lines);
        boolean allPost = true;
        for (JSONObject line : lines) {
            allPost &= goods(line.getString("goods_id")).getIntValue("is_post") == 1;
        }
        BigDecimal discount = goodsTotal.compareTo(money(shop.get("full_amount"))) >= 0 ? money(shop.get("full_reduce")) : BigDecimal.ZERO;
        BigDecimal freight = allPost || goodsTotal.compareTo(money(shop.get("free_post"))) >= 0 ? BigDecimal.ZERO : money(shop.get("freight"));
        JSONObject price = new JSONObject();
        price.put("condition", "满" + shop.getString("full_amount") + "减" + shop.getString("full_reduce"));
        price.put("is_post", allPost ? 1 : 0);
        price.put("freight", text(freight));
        price.put("discount", text(discount));
        price.put("goods_total", goodsTotal.floatValue());
        price.put("total", text(goodsTotal.subtract(discount).add(freight)));
        return price;
    }

    private JSONObject settlement(JSONObject request) {
        String userId = request.getString("userId");
        JSONObject shop = shop(request.getString("shopId"));
        List<JSONObject> lines = shop == null ? new ArrayList<JSONObject>() : lines(userId, shop.getString("id"));
        if (lines.isEmpty()) {
            return Store.fail("购物车中没有该店铺的商品");
        }
        JSONArray goodsList = new JSONArray();
        for (JSONObject line : lines) {
            JSONObject goods = goods(line.getString("goods_id"));
            JSONObject item = new JSONObject();
            item.put("shop_id", shop.getString("id"));
            item.put("shop_name", shop.getString("name"));
            item.put("goods_id", goods.getString("id"));
            item.put("goods_name", goods.getString("name"));
            item.put("goods_image", full(goods.getString("image")));
            item.put("number", line.getString("number"));
            item.put("prompt", goods.getString("prompt"));
            item.put("marques", chosen(goods, line.getString("marques_id")));
            goodsList.add(item);
        }
        JSONObject settle = new JSONObject();
        settle.put("money", money(shop.get("free_post")).floatValue());
        JSONObject address = chooseAddress(userId, request.getString("addressId"));
        settle.put("address", address == null ? null : settleAddress(address));
        settle.put("goodsList", goodsList);
        settle.put("price", price(shop, lines));
        return Store.ok(settle);
    }

    /** Makes the order of a shop's cart lines to an address of the user, and empties those lines. */
    private JSONObject placeOrder(JSONObject request) {
        String userId = request.getString("userId");
        JSONObject address = store.find("addresses", "id", request.getString("addressId"));
        if (address == null || !address.getString("userId").equals(userId)) {
            return Store.fail("请选择收货地址");
        }
        JSONObject shop = shop(request.getString("shopId"));
        List<JSONObject> lines = shop == null ? new ArrayList<JSONObject>() : lines(userId, shop.getString("id"));
        if (lines.isEmpty()) {
            return Store.fail("购物车中没有该店铺的商品");
        }
        JSONObject price = price(shop, lines);
        JSONArray goodsLines = new JSONArray();
        int pieces = 0;
        for (JSONObject line : lines) {
            JSONObject goods = goods(line.getString("goods_id"));
            JSONArray marques = chosen(goods, line.getString("marques_id"));
            StringBuilder property = new StringBuilder();
            for (Object value : marques) {
                property.append(property.length() > 0 ? " " : "").append(((JSONObject) value).getString("value"));
            }
            JSONObject item = new JSONObject();
            item.put("goods_id", goods.getString("id"));
            item.put("name", goods.getString("name"));
            item.put("image", goods.getString("image"));
            item.put("price", text(currentPrice(goods)));
            item.put("amount", line.getString("number"));
            item.put("property_name", property.toString());
            item.put("marques", marques);
            goodsLines.add(item);
            pieces += line.getIntValue("number");
        }
        String[] names = store.regionNames(address);
        JSONObject order = new JSONObject();
        order.put("userId", userId);
        order.put("shop_id", shop.getString("id"));
        order.put("shop_name", shop.getString("name"));
        order.put("status", "0");
        order.put("address_id", address.getString("id"));
        order.put("name", address.getString("name"));
        order.put("mobile", address.getString("mobile"));
        order.put("province_name", names[0]);
        order.put("city_name", names[1]);
        order.put("area_name", names[2]);
        order.put("address", address.getString("address"));
        order.put("remark", request.getString("remark"));
        order.put("is_post", price.getIntValue("is_post"));
        order.put("freight", price.getString("freight"));
        order.put("discount_amount", price.getString("discount"));
        order.put("good_total", text(goodsTotal(lines)));
        order.put("total", price.getString("total"));
        order.put("number", String.valueOf(pieces));
        order.put("goods", goodsLines);
        order.put("create_at", now());
        String id = store.insert("orders", order);
        order.put("trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
        store.table("carts").removeAll(lines);
        return Store.ok(order.getString("trade_no"));
    }

    /** The account data of a pay way ("1" Alipay, "2" WeChat pay). */
    private JSONObject account(String payWay) {
        return store.find("payment_accounts", "pay_way", payWay);
    }

    private synchronized String alipayKey() {
        if (alipayKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                alipayKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return alipayKey;
    }

    /** The user's order of the trade number, or null. */
    private JSONObject usersOrder(JSONObject request) {
        JSONObject order = store.find("orders", "trade_no", request.getString("trade_no"));
        return order == null || !order.getString("userId").equals(request.getString("userId")) ? null : order;
    }

    /** What the app needs to pay an order: Alipay's order data (pay_way 1) or WeChat's prepay data (2). */
    private JSONObject paymentInfo(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        if (!order.getString("status").equals("0")) {
            return Store.fail("该订单已支付");
        }
        String payWay = String.valueOf(request.getString("pay_way"));
        JSONObject account = account(payWay);
        if (account == null) {
            return Store.fail("暂不支持该支付方式");
        }
        JSONObject payment = new JSONObject();
        payment.put("trade_no", order.getString("trade_no"));
        payment.put("pay_way", payWay);
        payment.put("total", order.getString("total"));
        payment.put("create_at", now());
        store.insert("payments", payment);
        JSONObject info = new JSONObject();
        if (payWay.equals("1")) {
            info.put("appId", account.getString("app_id"));
            info.put("privateKey", alipayKey());
            info.put("out_trade_no", order.getString("trade_no"));
            info.put("total_amount", order.getString("total"));
            info.put("subject", order.getString("shop_name") + "订单" + order.getString("trade_no"));
            info.put("notify_url", full(account.getString("notify_url")));
            return Store.ok(info);
        }
        Map<String, String> params = new TreeMap<>();
        params.put("appid", account.getString("app_id"));
        params.put("partnerid", account.getString("partner_id"));
        params.put("prepayid", "wx" + now() + String.format("%08d", random.nextInt(100000000)));
        params.put("package", "Sign=WXPay");
        params.put("noncestr", Long.toHexString(random.nextLong()));
        params.put("timestamp", now());
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            signed.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        signed.append("key=").append(account.getString("key"));
        payment.put("prepay_id", params.get("prepayid"));
        JSONObject prepay = new JSONObject();
        for (String field : new String[]{"appid", "partnerid", "prepayid", "noncestr", "timestamp"}) {
            prepay.put(field, params.get(field));
        }
        prepay.put("pack", params.get("package"));
        prepay.put("sign", md5(signed.toString()));
        info.put("prepay_id", prepay);
        return Store.ok(info);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Alipay receipt of a paid order (its alipay_trade_app_pay_response): it must name this
     * order, its amount and the app, for an order whose payment was asked through Alipay. The
     * order is then paid.
     */
    private JSONObject alipayReceipt(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        if (!order.getString("status").equals("0")) {
            return Store.fail("该订单已支付");
        }
        JSONObject receipt;
        try {
            receipt = JSON.parseObject(request.getString("detail"));
        } catch (RuntimeException e) {
            receipt = null;
        }
        boolean asked = false;
        for (JSONObject payment : select("payments", "trade_no", order.getString("trade_no"))) {
            asked |= payment.getString("pay_way").equals("1");
        }
        if (!asked || receipt == null || !order.getString("trade_no").equals(receipt.getString("out_trade_no"))
                || !order.getString("total").equals(receipt.getString("total_amount"))
                || !account("1").getString("app_id").equals(receipt.getString("app_id"))) {
            return Store.fail("支付结果无效");
        }
        order.put("status", "1");
        order.put("pay_way", "1");
        order.put("pay_at", now());
        for (Object one : order.getJSONArray("goods")) {
            JSONObject goods = goods(((JSONObject) one).getString("goods_id"));
            if (goods != null) {
                goods.put("sales", goods.getIntValue("sales") + ((JSONObject) one).getIntValue("amount"));
            }
        }
        return Store.ok(null);
    }

    /** The user's addresses, newest first. */
    private List<JSONObject> userAddresses(String userId) {
        List<JSONObject> addresses = select("addresses", "userId", userId);
        addresses.sort(Comparator.comparing((JSONObject a) -> a.getLongValue("create_at")).thenComparing(a -> a.getIntValue("id")).reversed());
        return addresses;
    }

    /** The user's addresses (ShopAddressBean), newest first, paged after the create time given. */
    private JSONObject addresses(JSONObject request) {
        List<JSONObject> addresses = userAddresses(request.getString("userId"));
        if (request.getIntValue("action") == 0) {
            long after = request.getLongValue("createTime");
            addresses.removeIf(a -> a.getLongValue("create_at") >= after);
        }
        if (addresses.isEmpty()) {
            return Store.fail(request.getIntValue("action") == 0 ? "没有更多了" : "还没有收货地址");
        }
        JSONArray list = new JSONArray();
        for (JSONObject address : page(addresses, 0)) {
            JSONObject item = new JSONObject();
            for (String field : new String[]{"id", "name", "mobile", "code", "address", "province_code", "city_code",
                    "area_code", "is_default", "create_at"}) {
                item.put(field, address.get(field));
            }
            String[] names = store.regionNames(address);
            item.put("province_name", names[0]);
            item.put("city_name", names[1]);
            item.put("area_name", names[2]);
            list.add(item);
        }
        return Store.ok(list);
    }

    /** Adds (type 1) or changes (type 2) an address; a default address makes the user's others not default. */
    private JSONObject saveAddress(JSONObject request) {
        JSONObject user = user(request);
        if (user == null) {
            return Store.fail("请先登录");
        }
        JSONObject address;
        if (request.getIntValue("type") == 2) {
            address = store.find("addresses", "id", request.getString("addressId"));
            if (address == null || !address.getString("userId").equals(user.getString("id"))) {
                return Store.fail("该地址不存在");
            }
        } else {
            address = new JSONObject();
        }
        JSONObject changed = new JSONObject();
        changed.put("province_code", request.getString("provinceId"));
        changed.put("city_code", request.getString("cityId"));
        changed.put("area_code", request.getString("areaId"));
        String[] names = store.regionNames(changed);
        String name = request.getString("name");
        String mobile = request.getString("mobile");
        String detail = request.getString("address");
        if (name == null || name.trim().isEmpty() || mobile == null || mobile.trim().isEmpty()
                || detail == null || detail.trim().isEmpty()) {
            return Store.fail("请填写完整的收货信息");
        }
        if (names[0].isEmpty() || names[1].isEmpty() || names[2].isEmpty()) {
            return Store.fail("请选择所在地区");
        }
        address.putAll(changed);
        address.put("userId", user.getString("id"));
        address.put("name", name.trim());
        address.put("mobile", mobile.trim());
        address.put("code", request.getString("zip_code") == null ? "" : request.getString("zip_code"));
        address.put("address", detail.trim());
        address.put("is_default", request.getIntValue("is_default") == 1 ? 1 : 0);
        if (request.getIntValue("type") != 2) {
            address.put("create_at", now());
            store.insert("addresses", address);
        }
        if (address.getIntValue("is_default") == 1) {
            for (JSONObject other : select("addresses", "userId", user.getString("id"))) {
                if (other != address) {
                    other.put("is_default", 0);
                }
            }
        }
        return Store.ok(null);
    }

    private JSONObject deleteAddress(JSONObject request) {
        JSONObject address = store.find("addresses", "id", request.getString("addressId"));
        if (address == null || !address.getString("userId").equals(request.getString("userId"))) {
            return Store.fail("该地址不存在");
        }
        store.table("addresses").remove(address);
        return Store.ok(null);
    }
}
