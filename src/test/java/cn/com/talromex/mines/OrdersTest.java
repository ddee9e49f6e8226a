package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.mines.orderfragment.OrderFinishFragment;
import cn.com.talromex.mines.orderfragment.RefundOrderFragment;
import cn.com.talromex.mines.orderfragment.WaitPayFragment;
import cn.com.talromex.mines.orderfragment.WaitReceiveFragment;
import cn.com.talromex.mines.orderfragment.WaitShitFragment;

import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrdersTest extends StandInTest {

    private static final Class<?>[] TABS = {WaitPayFragment.class, WaitShitFragment.class, WaitReceiveFragment.class,
            OrderFinishFragment.class, RefundOrderFragment.class};

    /** My orders as a person opens it: the mine tab, then its orders entry. */
    private MyOrderActivity myOrders() throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.tab_mine).performClick();
        waitFor("the mine tab", () -> main.getSupportFragmentManager().findFragmentByTag("mineFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("mineFragment").getView() != null);
        main.getSupportFragmentManager().findFragmentByTag("mineFragment").getView().findViewById(R.id.mineRelay_order).performClick();
        ordersController = Robolectric.buildActivity(MyOrderActivity.class, waitForStart(main, MyOrderActivity.class)).setup();
        return ordersController.get();
    }

    private ActivityController<MyOrderActivity> ordersController;

    /** Taps the tab of the index and returns its fragment once its list shows the number of orders. */
    private static Fragment tab(MyOrderActivity orders, int index, int count) throws Exception {
        ((RadioGroup) orders.findViewById(R.id.rgChannel)).getChildAt(index).performClick();
        Fragment[] tab = new Fragment[1];
        waitFor(TABS[index].getSimpleName() + "'s " + count + " orders", () -> {
            for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
                if (fragment.getClass() == TABS[index] && fragment.getView() != null
                        && list(fragment).getAdapter() != null && list(fragment).getAdapter().getCount() == count) {
                    tab[0] = fragment;
                }
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    private static ListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.order_listview);
    }

    /** The row of the tab's list at the position, as the list shows it. */
    private static View row(Fragment tab, int position) {
        return list(tab).getAdapter().getView(position, null, list(tab));
    }

    /** The name of the first goods of an order's row. */
    private static String goodsName(View row) {
        ListView goods = row.findViewById(R.id.orderitemStateGoodslist);
        return text(goods.getAdapter().getView(0, null, goods), R.id.orderStateGoodsname);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int... actions) {
        for (int action : actions) {
            view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
        }
    }

    @Test
    public void myOrdersListsTheUsersOrdersOfEachStateInPages() throws Exception {
        for (int i = 0; i < 10; i++) {
            JSONObject older = (JSONObject) server.store().find("orders", "id", "1").clone();
            older.put("create_at", String.valueOf(1700000000 + i));
            server.store().insert("orders", older);
        }
        MyOrderActivity orders = myOrders();
        Fragment waitPay = tab(orders, 0, 10);
        assertEquals("好物小铺", text(row(waitPay, 0), R.id.orderitemWaitshopname));
        assertEquals("合计￥59.00", text(row(waitPay, 0), R.id.orderiremWaitpayment));
        ((WaitPayFragment) waitPay).onFooterRefresh(null);
        waitFor("the next page", () -> list(waitPay).getAdapter().getCount() == 11);
        ((WaitPayFragment) waitPay).onFooterRefresh(null);
        waitFor("no more", () -> "没有更多订单了".equals(ShadowToast.getTextOfLatestToast()));

        View paid = row(tab(orders, 1, 1), 0);
        assertEquals("云南小粒咖啡", goodsName(paid));
        assertEquals("共计2件商品", text(paid, R.id.orderiremStategoodnumbr));
        View shipped = row(tab(orders, 2, 1), 0);
        assertEquals("保湿面霜", goodsName(shipped));
        assertEquals("卖家已发货", text(shipped, R.id.orderitemStatetxt));
        Fragment finished = tab(orders, 3, 2);
        assertEquals("待评论", text(row(finished, 0), R.id.orderiremStatebtn));
        assertEquals(View.VISIBLE, row(finished, 1).findViewById(R.id.orderiremStatebtnreview).getVisibility());
        Fragment refunds = tab(orders, 4, 2);
        assertEquals("申诉", text(row(refunds, 0), R.id.orderiremRefundbtn));
        assertEquals("商家同意退货", text(row(refunds, 1), R.id.orderitemStatetxt));
    }

    @Test
    public void anUnpaidOrderShowsItsDetailAndIsCancelledUnlessPaidMeanwhile() throws Exception {
        JSONObject other = (JSONObject) server.store().find("orders", "id", "1").clone();
        other.put("create_at", "1700000000");
        server.store().insert("orders", other);
        MyOrderActivity orders = myOrders();
        Fragment waitPay = tab(orders, 0, 2);
        list(waitPay).performItemClick(row(waitPay, 0), 0, 0);
        OrderDetailActivity detail = open(OrderDetailActivity.class, waitForStart(orders, OrderDetailActivity.class));
        View page = detail.getWindow().getDecorView();
        waitFor("the order's detail", () -> "待支付".equals(text(page, R.id.orderdetailOderstate)));
        assertEquals("订单号:\t" + server.store().find("orders", "id", "1").getString("trade_no"), text(page, R.id.orderdetailOdernumber));
        assertEquals("收货地址:\t广东省深圳市南山区科技园路1号", text(page, R.id.orderdetailReceivaddr));
        assertEquals("+￥10.00", text(page, R.id.orderdetailFare));
        assertEquals("￥59.00", text(page, R.id.orderdetailSumpric));
        assertEquals(1, ((ListView) page.findViewById(R.id.orderdetailListview)).getAdapter().getCount());

        other.put("status", "1");
        touch(row(waitPay, 1).findViewById(R.id.orderiremWaitpayCanclbtn), MotionEvent.ACTION_DOWN);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("the refusal", () -> "该订单已支付，不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list(waitPay).getAdapter().getCount());

        touch(row(waitPay, 0).findViewById(R.id.orderiremWaitpayCanclbtn), MotionEvent.ACTION_DOWN);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("the order gone from the list", () -> list(waitPay).getAdapter().getCount() == 1);
        assertNull(server.store().find("orders", "id", "1"));

        server.stop();
        touch(row(waitPay, 0).findViewById(R.id.orderiremWaitpayCanclbtn), MotionEvent.ACTION_DOWN);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("the failure", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list(waitPay).getAdapter().getCount());
    }

    @Test
    public void confirmingReceiptMovesTheOrderToTheFinishedList() throws Exception {
        MyOrderActivity orders = myOrders();
        Fragment shipped = tab(orders, 2, 1);
        touch(row(shipped, 0).findViewById(R.id.orderiremStatebtn), MotionEvent.ACTION_DOWN);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("the order gone from the list", () -> list(shipped).getAdapter().getCount() == 0);
        assertEquals("3", server.store().find("orders", "id", "3").getString("status"));

        OrderFinishFragment finished = (OrderFinishFragment) tab(orders, 3, 2);
        finished.onHeaderRefresh(null);
        waitFor("the finished list again", () -> list(finished).getAdapter().getCount() == 3);
        assertEquals("保湿面霜", goodsName(row(finished, 0)));
        assertEquals("待评论", text(row(finished, 0), R.id.orderiremStatebtn));
    }

    @Test
    public void anOrderReceivedFromItsDetailIsGoneFromItsTabWhenTheOrdersComeBack() throws Exception {
        MyOrderActivity orders = myOrders();
        Fragment shipped = tab(orders, 2, 1);
        row(shipped, 0).findViewById(R.id.orderitemGoodsrelay).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, waitForStart(orders, OrderDetailActivity.class));
        View page = detail.getWindow().getDecorView();
        waitFor("the order's detail", () -> "待收货".equals(text(page, R.id.orderdetailOderstate)));
        page.findViewById(R.id.orderdetailButton).performClick();
        waitFor("the receipt", () -> "3".equals(server.store().find("orders", "id", "3").getString("status")) && page.findViewById(R.id.orderdetailButton).isClickable());
        ordersController.pause().resume(); // the tab before it resumes first
        waitFor("no orders left", () -> shipped.getView().findViewById(R.id.orderListnodata).getVisibility() == View.VISIBLE);
    }

    /** Fills the refund reasons dialog just opened and taps its submit button. */
    private static void submit(String reason, String carrier, String parcel) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialogReasonstext)).setText(reason);
        ((TextView) dialog.findViewById(R.id.dialogDeliveryname)).setText(carrier);
        ((TextView) dialog.findViewById(R.id.dialogDeliverynumber)).setText(parcel);
        dialog.findViewById(R.id.dialogrefSurebtn).performClick();
    }

    @Test
    public void aRefundNeedsAReasonAndMovesThePaidOrderToTheRefunds() throws Exception {
        MyOrderActivity orders = myOrders();
        Fragment paid = tab(orders, 1, 1);
        View refund = row(paid, 0).findViewById(R.id.orderiremRefundbtn);
        touch(refund, MotionEvent.ACTION_DOWN);
        submit("", "", "");
        assertEquals("退款原因不能为空！", ShadowToast.getTextOfLatestToast());
        touch(refund, MotionEvent.ACTION_DOWN);
        submit("  ", "", "");
        waitFor("the server's refusal", () -> "请填写退款原因".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", server.store().find("orders", "id", "2").getString("status"));

        touch(refund, MotionEvent.ACTION_DOWN);
        submit("不想要了", "", "");
        waitFor("the order gone from the list", () -> list(paid).getAdapter().getCount() == 0);
        assertEquals("退款申请已提交，等待商家处理", ShadowToast.getTextOfLatestToast());
        assertEquals("不想要了", server.store().find("orders", "id", "2").getString("refund_reason"));
        View asked = row(tab(orders, 4, 3), 0);
        assertEquals("云南小粒咖啡", goodsName(asked));
        assertEquals("等待商家处理", text(asked, R.id.orderitemStatetxt));
    }

    @Test
    public void anOrderShippedWhileItsDetailWasShownCanBeReceivedAfterTheReload() throws Exception {
        MyOrderActivity orders = myOrders();
        Fragment paid = tab(orders, 1, 1);
        row(paid, 0).findViewById(R.id.orderitemGoodsrelay).performClick();
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class,
                waitForStart(orders, OrderDetailActivity.class)).setup();
        View page = detail.get().getWindow().getDecorView();
        waitFor("the order's detail", () -> "待发货".equals(text(page, R.id.orderdetailOderstate)));
        server.store().find("orders", "id", "2").put("status", "2");
        OrderDetailActivity.ifRefreshd = 1;
        synchronized (server.store()) { // the server is slow to answer the reload
            detail.pause().stop().restart().start().resume();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        waitFor("the shipped order", () -> "待收货".equals(text(page, R.id.orderdetailOderstate)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.orderdetailButton).getVisibility());
    }

    @Test
    public void aReturnGetsItsParcelAndARefusedRefundIsAppealed() throws Exception {
        MyOrderActivity orders = myOrders();
        Fragment refunds = tab(orders, 4, 2);
        touch(row(refunds, 1).findViewById(R.id.orderiremRefundbtn), MotionEvent.ACTION_DOWN);
        submit("", "顺丰速运", "");
        assertEquals("退货快递单号不能为空！", ShadowToast.getTextOfLatestToast());
        touch(row(refunds, 1).findViewById(R.id.orderiremRefundbtn), MotionEvent.ACTION_DOWN);
        submit("", "顺丰速运", "SF1234567890");
        waitFor("the return sent", () -> "等待商家处理".equals(text(row(refunds, 1), R.id.orderitemStatetxt)));
        JSONObject returned = server.store().find("orders", "id", "7");
        assertEquals("6", returned.getString("status"));
        assertEquals("SF1234567890", returned.getString("single_num"));

        touch(row(refunds, 0).findViewById(R.id.orderiremRefundbtn), MotionEvent.ACTION_DOWN);
        submit("", "", "");
        assertEquals("申诉原因不能为空！", ShadowToast.getTextOfLatestToast());
        touch(row(refunds, 0).findViewById(R.id.orderiremRefundbtn), MotionEvent.ACTION_DOWN);
        submit("商家未说明拒绝理由", "", "");
        waitFor("the appeal sent", () -> "等待平台处理".equals(text(row(refunds, 0), R.id.orderitemStatetxt)));
        assertEquals("10", server.store().find("orders", "id", "6").getString("status"));
    }

    @Test
    public void evaluatingAFinishedOrderShowsTheEvaluationOnTheGoodsPage() throws Exception {
        MyOrderActivity orders = myOrders();
        Fragment finished = tab(orders, 3, 2);
        row(finished, 0).findViewById(R.id.orderiremStatebtn).performClick();
        EvaluateActivity evaluate = open(EvaluateActivity.class, waitForStart(orders, EvaluateActivity.class));
        ListView goods = evaluate.findViewById(R.id.evaluateListview);
        waitFor("the goods to evaluate", () -> goods.getChildCount() == 1);
        evaluate.findViewById(R.id.evaluateButton).performClick();
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        ((RatingBar) goods.getChildAt(0).findViewById(R.id.evaluateGetstar)).setRating(4);
        ((TextView) goods.getChildAt(0).findViewById(R.id.evaluateEditput)).setText("很好吃，甜而不腻。");
        evaluate.findViewById(R.id.evaluateButton).performClick();
        waitFor("the evaluation kept", evaluate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4", server.store().find("orders", "id", "4").getString("status"));

        row(finished, 0).findViewById(R.id.orderitemGoodsrelay).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class, waitForStart(orders, OrderDetailActivity.class));
        ListView lines = detail.findViewById(R.id.orderdetailListview);
        waitFor("the order's goods", () -> lines.getAdapter() != null);
        lines.performItemClick(lines.getAdapter().getView(0, null, lines), 0, 0);
        GoodsDetailActivity page = open(GoodsDetailActivity.class, waitForStart(detail, GoodsDetailActivity.class));
        WebView evaluations = page.findViewById(R.id.goodsdetailEvaluateweb);
        waitFor("the evaluations page", () -> Shadows.shadowOf(evaluations).getLastLoadedUrl() != null);
        String shown = read(Shadows.shadowOf(evaluations).getLastLoadedUrl());
        assertTrue(shown, shown.contains("很好吃，甜而不腻。") && shown.contains("小明 ★★★★<"));
    }

    @Test
    public void anOrderTabThatFailedToLoadStopsLoadingAndCanBePulledUp() throws Exception {
        MyOrderActivity orders = myOrders();
        server.stop();
        ((RadioGroup) orders.findViewById(R.id.rgChannel)).getChildAt(3).performClick();
        Fragment[] finished = new Fragment[1];
        waitFor("the failed load to end", () -> {
            for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OrderFinishFragment && fragment.getView() != null
                        && fragment.getView().findViewById(R.id.myorderLoadinggress).getVisibility() == View.GONE) {
                    finished[0] = fragment;
                }
            }
            return finished[0] != null;
        });
        ((OrderFinishFragment) finished[0]).onFooterRefresh(finished[0].getView().findViewById(R.id.orderListRefreshview));
        assertEquals(0, list(finished[0]).getCount());
    }

    private static String read(String address) throws Exception {
        try (Scanner in = new Scanner(new URL(address).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}
