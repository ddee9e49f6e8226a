package cn.com.talromex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.views.popwindow.PlaceDialogActivity;
import cn.com.talromex.mines.IncreaseAdressActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends StandInTest {

    private GoodsCartsActivity cart() throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.tab_goods).performClick();
        waitFor("the goods tab", () -> main.getSupportFragmentManager().findFragmentByTag("goodsFragment") != null);
        main.getSupportFragmentManager().findFragmentByTag("goodsFragment").getView().findViewById(R.id.fragment_imageright).performClick();
        GoodsCartsActivity cart = open(GoodsCartsActivity.class, waitForStart(main, GoodsCartsActivity.class));
        ListView shops = cart.findViewById(R.id.shopcartListview);
        waitFor("the cart", () -> shops.getAdapter() != null && shops.getChildCount() > 0);
        return cart;
    }

    @Test
    public void cartStopsLoadingWhenTheServerCannotBeReached() throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.tab_goods).performClick();
        waitFor("the goods tab", () -> main.getSupportFragmentManager().findFragmentByTag("goodsFragment") != null);
        server.stop();
        main.getSupportFragmentManager().findFragmentByTag("goodsFragment").getView().findViewById(R.id.fragment_imageright).performClick();
        GoodsCartsActivity cart = open(GoodsCartsActivity.class, waitForStart(main, GoodsCartsActivity.class));
        waitFor("the loading to stop", () -> cart.findViewById(R.id.shopcartLoadinggress).getVisibility() == View.GONE);
    }

    /** The row of the cart's shop at the position. */
    private static View shopRow(GoodsCartsActivity cart, int position) {
        return ((ListView) cart.findViewById(R.id.shopcartListview)).getChildAt(position);
    }

    private static View goodsRow(View shopRow, int position) {
        return ((ListView) shopRow.findViewById(R.id.cartGoodlistview)).getChildAt(position);
    }

    /** The order made last (Shop adds each new order at the table's end). */
    private JSONObject newOrder() {
        return server.store().table("orders").getJSONObject(server.store().table("orders").size() - 1);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int... actions) {
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
        }
    }

    /** The settlement of the cart's first shop, opened by its pay button. */
    private SettlementActivity settlement(GoodsCartsActivity cart) throws Exception {
        touch(shopRow(cart, 0).findViewById(R.id.shopcartButtonpay), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        Intent intent = waitForStart(cart, SettlementActivity.class);
        assertEquals("1", intent.getStringExtra("shop_id"));
        SettlementActivity settlement = open(SettlementActivity.class, intent);
        waitFor("the settlement", () -> !text(settlement.getWindow().getDecorView(), R.id.settlementSumpric).isEmpty());
        return settlement;
    }

    @Test
    public void cartCountsChangeGoodsAreRemovedAndTheTotalFollows() throws Exception {
        GoodsCartsActivity cart = cart();
        assertEquals(2, ((ListView) cart.findViewById(R.id.shopcartListview)).getAdapter().getCount());
        View shop = shopRow(cart, 0);
        assertEquals("好物小铺", text(shop, R.id.shopcartShopname));
        assertEquals("合计 ￥227.00", text(shop, R.id.shopcartAllpayment));
        assertEquals("共计3件商品", text(shop, R.id.shopcartTotalgoodnumbr));

        touch(goodsRow(shop, 0).findViewById(R.id.shopcartGoodsadd), MotionEvent.ACTION_DOWN);
        waitFor("one more", () -> "合计 ￥316.00".equals(text(shopRow(cart, 0), R.id.shopcartAllpayment)));
        assertEquals(3, server.store().find("carts", "id", "1").getIntValue("number"));

        touch(goodsRow(shopRow(cart, 0), 1).findViewById(R.id.shopcartDescrip), MotionEvent.ACTION_DOWN);
        waitFor("the removal question", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("removed", () -> "共计3件商品".equals(text(shopRow(cart, 0), R.id.shopcartTotalgoodnumbr)));
        assertEquals("合计 ￥267.00", text(shopRow(cart, 0), R.id.shopcartAllpayment));
        assertNull(server.store().find("carts", "id", "2"));

        settlement(cart);
    }

    @Test
    public void twoGoodsAddedOneRightAfterTheOtherBothCount() throws Exception {
        GoodsCartsActivity cart = cart();
        View shop = shopRow(cart, 0);
        touch(goodsRow(shop, 0).findViewById(R.id.shopcartGoodsadd), MotionEvent.ACTION_DOWN);
        touch(goodsRow(shop, 1).findViewById(R.id.shopcartGoodsadd), MotionEvent.ACTION_DOWN);
        waitFor("both added", () -> "共计5件商品".equals(text(shopRow(cart, 0), R.id.shopcartTotalgoodnumbr)));
        assertEquals("合计 ￥365.00", text(shopRow(cart, 0), R.id.shopcartAllpayment));
    }

    @Test
    public void settlementTakesTheChosenAddressAndMakesTheOrderWithItsTotal() throws Exception {
        SettlementActivity settlement = settlement(cart());
        View page = settlement.getWindow().getDecorView();
        assertEquals("科技园路1号", text(page, R.id.addressitemDetail).replace("广东省深圳市南山区", ""));
        assertEquals("￥227.00", text(page, R.id.settlementSumpric));
        assertEquals("包邮", text(page, R.id.settlementFare));

        page.findViewById(R.id.addressItemrelay).performClick();
        Intent chooseIntent = waitForStart(settlement, ChooseAddresActivity.class);
        ChooseAddresActivity choose = open(ChooseAddresActivity.class, chooseIntent);
        ListView addresses = choose.findViewById(R.id.addressListview);
        waitFor("the addresses", () -> addresses.getAdapter() != null && addresses.getAdapter().getCount() == 2);
        addresses.performItemClick(addresses.getAdapter().getView(0, null, addresses), 0, 0);
        Shadows.shadowOf(settlement).receiveResult(chooseIntent, Shadows.shadowOf(choose).getResultCode(),
                Shadows.shadowOf(choose).getResultIntent());
        assertEquals("广东省深圳市福田区福华路88号", text(page, R.id.addressitemDetail));

        page.findViewById(R.id.settlementButton).performClick();
        waitFor("the order question", () -> ShadowDialog.getLatestDialog() != null);
        JSONObject order = newOrder();
        assertEquals("2", order.getString("address_id"));
        assertEquals("227.00", order.getString("total"));
        assertEquals("0", order.getString("status"));
        assertNull(server.store().find("carts", "id", "1"));

        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        PaymentActivity payment = open(PaymentActivity.class, waitForStart(settlement, PaymentActivity.class));
        assertEquals(order.getString("trade_no"), text(payment.getWindow().getDecorView(), R.id.paybuyOrdernum));
        assertEquals("￥227.00", text(payment.getWindow().getDecorView(), R.id.paybuyMoneynum));
    }

    /** The payment of the order made from the cart's first shop. */
    private PaymentActivity payment() throws Exception {
        SettlementActivity settlement = settlement(cart());
        settlement.findViewById(R.id.settlementButton).performClick();
        waitFor("the order question", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        return open(PaymentActivity.class, waitForStart(settlement, PaymentActivity.class));
    }

    @Test
    public void weChatPayAndAlipayEndUnpaidHere() throws Exception {
        PaymentActivity payment = payment();
        payment.findViewById(R.id.paybuyWepaylayout).performClick();
        payment.findViewById(R.id.paybuyTopay).performClick();
        waitFor("WeChat's answer", () -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        payment.findViewById(R.id.paybuyAlilayout).performClick();
        payment.findViewById(R.id.paybuyTopay).performClick();
        waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", newOrder().getString("status"));
    }

    /** Alipay as it answers a payment made: status 9000 and the receipt of the order it was given. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        static String orderInfo;

        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showLoading) throws Exception {
            PaidPayTask.orderInfo = orderInfo;
            Map<String, String> params = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "utf-8"));
            }
            JSONObject order = JSON.parseObject(params.get("biz_content"));
            JSONObject receipt = new JSONObject();
            receipt.put("code", "10000");
            receipt.put("msg", "Success");
            receipt.put("app_id", params.get("app_id"));
            receipt.put("out_trade_no", order.getString("out_trade_no"));
            receipt.put("trade_no", "2024060122001400000000000001");
            receipt.put("total_amount", order.getString("total_amount"));
            JSONObject result = new JSONObject();
            result.put("alipay_trade_app_pay_response", receipt);
            result.put("sign", "signed-by-alipay");
            Map<String, String> answer = new HashMap<>();
            answer.put("resultStatus", "9000");
            answer.put("result", result.toJSONString());
            answer.put("memo", "");
            return answer;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void alipayPaidPaysTheOrder() throws Exception {
        PaymentActivity payment = payment();
        payment.findViewById(R.id.paybuyTopay).performClick();
        waitFor("paid", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", newOrder().getString("status"));
        assertEquals(232, server.store().find("goods", "id", "1").getIntValue("sales"));
        assertTrue("signed with the server's key", PaidPayTask.orderInfo.matches(".*&sign=[^&]+$"));
    }

    @Test
    public void settlementRefusesAnOrderWithoutAnAddressUntilOneIsAdded() throws Exception {
        server.store().table("addresses").clear();
        int seedOrders = server.store().table("orders").size();
        GoodsCartsActivity cart = cart();
        touch(shopRow(cart, 0).findViewById(R.id.shopcartButtonpay), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        ActivityController<SettlementActivity> controller = Robolectric.buildActivity(SettlementActivity.class,
                waitForStart(cart, SettlementActivity.class)).setup();
        SettlementActivity settlement = controller.get();
        View noAddress = settlement.findViewById(R.id.settlementAddressNoinfo);
        waitFor("no address", () -> noAddress.getVisibility() == View.VISIBLE);
        settlement.findViewById(R.id.settlementButton).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(seedOrders, server.store().table("orders").size());

        noAddress.performClick();
        IncreaseAdressActivity adding = open(IncreaseAdressActivity.class, waitForStart(settlement, IncreaseAdressActivity.class));
        ((TextView) adding.findViewById(R.id.increaseReceipt)).setText("小明");
        ((TextView) adding.findViewById(R.id.increasePhone)).setText("13800000001");
        ((TextView) adding.findViewById(R.id.increaseDetailinfo)).setText("海岸城1栋");
        waitFor("the regions", () -> !Entity.addressinfo.isEmpty());
        adding.findViewById(R.id.increaseProvince).performClick();
        Intent pickIntent = waitForStart(adding, PlaceDialogActivity.class);
        PlaceDialogActivity pick = open(PlaceDialogActivity.class, pickIntent);
        pick.findViewById(R.id.wheelSure).performClick();
        Shadows.shadowOf(adding).receiveResult(pickIntent, Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());
        adding.findViewById(R.id.increaseSavebtn).performClick();
        waitFor("the address kept", adding::isFinishing);

        controller.pause().resume();
        waitFor("the new address", () -> "广东省深圳市南山区海岸城1栋".equals(text(settlement.getWindow().getDecorView(), R.id.addressitemDetail)));
        settlement.findViewById(R.id.settlementButton).performClick();
        waitFor("the order question", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(server.store().find("addresses", "address", "海岸城1栋").getString("id"),
                newOrder().getString("address_id"));
    }
}
