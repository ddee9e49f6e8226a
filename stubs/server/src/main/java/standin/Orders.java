/*
 * Part of the stand-in for the app's server (see StandInServer): the user's orders, listed by
 * state and in detail, cancelling an unpaid order, confirming receipt, refunds (asking, the
 * return parcel, appeals) and the evaluations of a received order's goods. The orders themselves
 * are made by Shop (settlement and payment).
 *
 * An order's status, as the order screens name them: 0 unpaid, 1 paid (waiting to be shipped),
 * 2 shipped (waiting to be received), 3 received, 4 evaluated, 5 refund asked for an unshipped
 * order, 7 return asked for a shipped order, 6 return parcel sent, 8 refunded, 9 the shop refused
 * the refund, 11 the shop refused the return, 10 appealed (waiting for the platform), 12 the
 * platform refused the appeal (waiting for the shop), 13 the shop agreed to the return.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Orders {

    private static final int PAGE_SIZE = 10;

    /** The statuses each order list shows, by the list type the app asks (MyOrderActivity's tabs). */
    private static final Map<String, List<String>> LISTS = new HashMap<>();

    static {
        LISTS.put("0", Arrays.asList("0"));
        LISTS.put("1", Arrays.asList("1"));
        LISTS.put("2", Arrays.asList("2"));
        LISTS.put("3", Arrays.asList("3", "4", "8"));
        LISTS.put("5", Arrays.asList("5", "6", "7", "9", "10", "11", "12", "13"));
    }

    private final Store store;
    /** The server's base address: the goods images the order screens load start with it. */
    private final String baseUrl;

    Orders(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    void register(Map<Integer, StandInServer.Api> apis) {
        apis.put(1030, this::evaluations);
        apis.put(1051, this::cancel);
        apis.put(1052, this::confirmReceipt);
        apis.put(1055, this::askRefund);
        apis.put(1056, this::evaluate);
        apis.put(1086, this::appeal);
        apis.put(1087, this::returnParcel);
        apis.put(1129, this::list);
        apis.put(1130, this::detail);
    }

    private String full(String path) {
        return path == null || path.isEmpty() ? "" : baseUrl + path;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The user's order of the id, or null. */
    private JSONObject usersOrder(JSONObject request) {
        JSONObject order = store.find("orders", "id", request.getString("orderId"));
        return order == null || !order.getString("userId").equals(request.getString("userId")) ? null : order;
    }

    /** One page of the user's orders of a list type, newest first, after the create time given. */
    private JSONObject list(JSONObject request) {
        List<String> statuses = LISTS.get(String.valueOf(request.getString("type")));
        boolean next = request.getIntValue("action") == 0;
        long before = request.getLongValue("createTime");
        List<JSONObject> orders = new ArrayList<>();
        for (Object one : store.table("orders")) {
            JSONObject order = (JSONObject) one;
            if (order.getString("userId").equals(request.getString("userId")) && statuses != null
                    && statuses.contains(order.getString("status")) && (!next || order.getLongValue("create_at") < before)) {
                orders.add(order);
            }
        }
        if (orders.isEmpty()) {
            return Store.fail(next ? "没有更多订单了" : "暂无订单");
        }
        orders.sort(Comparator.comparing((JSONObject o) -> o.getLongValue("create_at")).thenComparing(o -> o.getIntValue("id")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject order : orders.subList(0, Math.min(PAGE_SIZE, orders.size()))) {
            JSONObject item = new JSONObject();
            for (String field : new String[]{"id", "trade_no", "shop_id", "shop_name", "total", "number", "status", "create_at"}) {
                item.put(field, order.getString(field));
            }
            item.put("isComment", order.getString("status").equals("4") ? 1 : 0);
            JSONArray goods = new JSONArray();
            for (Object line : order.getJSONArray("goods")) {
                JSONObject goodsLine = (JSONObject) line;
                JSONObject one = new JSONObject();
                one.put("id", goodsLine.getString("goods_id"));
                one.put("name", goodsLine.getString("name"));
                one.put("image", full(goodsLine.getString("image")));
                one.put("marques", goodsLine.getJSONArray("marques"));
                goods.add(one);
            }
            item.put("goods", goods);
            list.add(item);
        }
        return Store.ok(list);
    }

    /** An order with its goods lines (RespOrderDetailinfoBean's order and order_detail). */
    private JSONObject detail(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        JSONObject base = new JSONObject();
        for (String field : new String[]{"id", "trade_no", "shop_id", "shop_name", "name", "mobile", "province_name",
                "city_name", "area_name", "address", "discount_amount", "freight", "good_total", "total", "status", "create_at"}) {
            base.put(field, order.getString(field));
        }
        JSONArray lines = new JSONArray();
        for (Object one : order.getJSONArray("goods")) {
            JSONObject line = (JSONObject) one;
            JSONObject item = new JSONObject();
            for (String field : new String[]{"goods_id", "name", "property_name", "amount"}) {
                item.put(field, line.getString(field));
            }
            item.put("image", full(line.getString("image")));
            item.put("marques", line.getJSONArray("marques"));
            lines.add(item);
        }
        JSONObject detail = new JSONObject();
        detail.put("order", base);
        detail.put("order_detail", lines);
        return Store.ok(detail);
    }

    private static JSONObject done(String message) {
        JSONObject answer = Store.ok(null);
        answer.put("resMsg", message);
        return answer;
    }

    /** Cancels an unpaid order: it is taken away. */
    private JSONObject cancel(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        if (!order.getString("status").equals("0")) {
            return Store.fail("该订单已支付，不能取消");
        }
        store.table("orders").remove(order);
        return done("订单已取消");
    }

    /** Confirms the receipt of a shipped order, which is then finished. */
    private JSONObject confirmReceipt(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        if (!order.getString("status").equals("2")) {
            return Store.fail("该订单还不能确认收货");
        }
        order.put("status", "3");
        order.put("receive_at", now());
        return done("已确认收货");
    }

    /** Asks a refund of a paid order with a reason: the money of an unshipped one, the return of a shipped one. */
    private JSONObject askRefund(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        if (empty(request.getString("refund_reason"))) {
            return Store.fail("请填写退款原因");
        }
        String status = order.getString("status");
        if (!status.equals("1") && !status.equals("2")) {
            return Store.fail("该订单不能申请退款");
        }
        order.put("status", status.equals("1") ? "5" : "7");
        order.put("refund_type", status.equals("1") ? 1 : 2);
        order.put("refund_reason", request.getString("refund_reason").trim());
        order.put("refund_at", now());
        return done("退款申请已提交，等待商家处理");
    }

    /** Gives the return parcel's number and carrier, once the shop agreed to the return. */
    private JSONObject returnParcel(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        if (!order.getString("status").equals("13")) {
            return Store.fail("商家还未同意退货");
        }
        if (empty(request.getString("single_num")) || empty(request.getString("single_name"))) {
            return Store.fail("请填写退货快递单号和快递公司");
        }
        order.put("status", "6");
        order.put("single_num", request.getString("single_num").trim());
        order.put("single_name", request.getString("single_name").trim());
        return done("退货信息已提交");
    }

    /** Appeals to the platform against the shop's refusal, with a reason (and the returned parcel for a return). */
    private JSONObject appeal(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        String status = order.getString("status");
        if (!status.equals("9") && !status.equals("11")) {
            return Store.fail("该订单不能申诉");
        }
        if (empty(request.getString("refund_reason"))) {
            return Store.fail("请填写申诉原因");
        }
        if (status.equals("11") && (empty(request.getString("single_num")) || empty(request.getString("single_name")))) {
            return Store.fail("请填写退货快递单号和快递公司");
        }
        order.put("status", "10");
        order.put("appeal_reason", request.getString("refund_reason").trim());
        if (status.equals("11")) {
            order.put("single_num", request.getString("single_num").trim());
            order.put("single_name", request.getString("single_name").trim());
        }
        return done("申诉已提交，等待平台处理");
    }

    /** The goods line of the order for the goods, or null. */
    private static JSONObject line(JSONObject order, String goodsId) {
        for (Object one : order.getJSONArray("goods")) {
            if (((JSONObject) one).getString("goods_id").equals(goodsId)) {
                return (JSONObject) one;
            }
        }
        return null;
    }

    /** Evaluates each goods of a received order with a grade of 1 to 5; the order is then evaluated. */
    private JSONObject evaluate(JSONObject request) {
        JSONObject order = usersOrder(request);
        if (order == null) {
            return Store.fail("订单不存在");
        }
        if (!order.getString("status").equals("3")) {
            return Store.fail(order.getString("status").equals("4") ? "该订单已评价" : "确认收货后才能评价");
        }
        JSONArray evaluation = request.getJSONArray("evaluation");
        List<String> evaluated = new ArrayList<>();
        for (int i = 0; evaluation != null && i < evaluation.size(); i++) {
            JSONObject one = evaluation.getJSONObject(i);
            float grade = one.getFloatValue("grade");
            if (line(order, one.getString("goodsId")) == null || evaluated.contains(one.getString("goodsId"))) {
                return Store.fail("评价的商品不在该订单中");
            }
            if (grade < 1 || grade > 5) {
                return Store.fail("请选择评分");
            }
            evaluated.add(one.getString("goodsId"));
        }
        if (evaluated.size() != order.getJSONArray("goods").size()) {
            return Store.fail("请评价订单中的每件商品");
        }
        for (Object one : evaluation) {
            JSONObject given = (JSONObject) one;
            JSONObject record = new JSONObject();
            record.put("userId", order.getString("userId"));
            record.put("order_id", order.getString("id"));
            record.put("goods_id", given.getString("goodsId"));
            record.put("property_name", line(order, given.getString("goodsId")).getString("property_name"));
            record.put("grade", given.getFloatValue("grade"));
            record.put("content", given.getString("content") == null ? "" : given.getString("content").trim());
            record.put("create_at", now());
            store.insert("evaluations", record);
        }
        order.put("status", "4");
        return done("评价成功");
    }

    /** The evaluations of the user's order of the trade number, each with its goods (EvaluateInfobaseBean). */
    private JSONObject evaluations(JSONObject request) {
        JSONObject order = store.find("orders", "trade_no", request.getString("trade_no"));
        if (order == null || !order.getString("userId").equals(request.getString("userId"))) {
            return Store.fail("订单不存在");
        }
        JSONArray list = new JSONArray();
        for (Object one : store.table("evaluations")) {
            JSONObject evaluation = (JSONObject) one;
            JSONObject line = line(order, evaluation.getString("goods_id"));
            if (evaluation.getString("order_id").equals(order.getString("id")) && line != null) {
                JSONObject goods = new JSONObject();
                goods.put("goods_name", line.getString("name"));
                goods.put("goods_image", full(line.getString("image")));
                JSONObject item = new JSONObject();
                item.put("grade", evaluation.getFloatValue("grade"));
                item.put("content", evaluation.getString("content"));
                item.put("goods", goods);
                list.add(item);
            }
        }
        return list.isEmpty() ? Store.fail("该订单还没有评价") : Store.ok(list);
    }
}
