package cn.com.talromex.welfare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.views.HorizontalListView;
import cn.com.talromex.homes.CommunityDetailActivtiy;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WelfareTest extends StandInTest {

    private MainTabActivity main;

    /** The welfare tab as a person opens it from the main screen. */
    private View welfareTab() throws Exception {
        main = mainScreen();
        main.findViewById(R.id.tab_welfare).performClick();
        waitFor("the welfare tab", () -> main.getSupportFragmentManager().findFragmentByTag("welfareFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("welfareFragment").getView() != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("welfareFragment").getView();
        waitFor("the points", () -> ((TextView) tab.findViewById(R.id.welfarescore)).getText().length() > 0);
        return tab;
    }

    private static ListView filled(Activity screen, View root, int listId, int count) throws Exception {
        ListView list = root.findViewById(listId);
        waitFor(screen.getClass().getSimpleName() + "'s list", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The gift categories screen behind the exchange section's "更多". */
    private WelExchangListActivity giftCategories(View tab) throws Exception {
        tab.findViewById(R.id.tv_More0).performClick();
        return open(WelExchangListActivity.class, waitForStart(main, WelExchangListActivity.class));
    }

    private static ListView giftsOfTab(WelExchangListActivity categories, int index, int count) throws Exception {
        waitFor("the category tabs", () -> categories.getSupportFragmentManager().getFragments().size() > index
                && categories.getSupportFragmentManager().getFragments().get(index).getView() != null);
        Fragment gifts = categories.getSupportFragmentManager().getFragments().get(index);
        return filled(categories, gifts.getView(), R.id.person_listview, count);
    }

    /** The detail of the first category's first gift, 保温杯. */
    private WelfareDetailActivity giftDetail() throws Exception {
        WelExchangListActivity categories = giftCategories(welfareTab());
        ListView gifts = giftsOfTab(categories, 0, 2);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        WelfareDetailActivity detail = open(WelfareDetailActivity.class, waitForStart(categories, WelfareDetailActivity.class));
        waitFor("the gift's detail", () -> text(detail.getWindow().getDecorView(), R.id.welfdetailGoodstitles).length() > 0);
        return detail;
    }

    /** The exchange screen of the gift 保温杯 as its detail opens it. */
    private ToExchangeActivity exchangeScreen() throws Exception {
        WelfareDetailActivity detail = giftDetail();
        detail.findViewById(R.id.welfdetailGoodsExchgbtn).performClick();
        ToExchangeActivity exchange = open(ToExchangeActivity.class, waitForStart(detail, ToExchangeActivity.class));
        waitFor("the gift to exchange", () -> text(exchange.getWindow().getDecorView(), R.id.toexchangeTiles).length() > 0);
        return exchange;
    }

    @Test
    public void welfareTabShowsPointsGiftsAndPostsWithTheirLists() throws Exception {
        View tab = welfareTab();
        assertEquals("120", text(tab, R.id.welfarescore));
        HorizontalListView gifts = tab.findViewById(R.id.gv_exchange);
        HorizontalListView recommended = tab.findViewById(R.id.gv_recommended);
        HorizontalListView hot = tab.findViewById(R.id.gv_hot_video);
        RecyclerView refined = tab.findViewById(R.id.rv_refined);
        waitFor("the sections", () -> gifts.getAdapter() != null && recommended.getAdapter() != null
                && hot.getAdapter() != null && refined.getAdapter() != null);
        assertEquals(3, gifts.getAdapter().getCount());
        assertEquals(2, recommended.getAdapter().getCount());
        assertEquals(1, hot.getAdapter().getCount());
        assertEquals(3, refined.getAdapter().getItemCount());
        // A tap whose finger drifts a little still opens the video's post.
        View video = hot.getChildAt(0).findViewById(R.id.ll_Hot);
        long now = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 10, 0));
        assertEquals("2", waitForStart(main, CommunityDetailActivtiy.class).getBundleExtra("bundle").getString("postid"));

        tab.findViewById(R.id.tv_More1).performClick();
        RecommendedActivity recommendedList = open(RecommendedActivity.class, waitForStart(main, RecommendedActivity.class));
        ListView posts = filled(recommendedList, recommendedList.getWindow().getDecorView(), R.id.lv_recommended, 2);
        assertEquals("新买的外套，质量不错", text(posts.getChildAt(0), R.id.homeListcontent));
        tab.findViewById(R.id.tv_More2).performClick();
        HotActivity hotList = open(HotActivity.class, waitForStart(main, HotActivity.class));
        filled(hotList, hotList.getWindow().getDecorView(), R.id.lv_hot, 1);
        tab.findViewById(R.id.tv_More3).performClick();
        RefinedActivity refinedList = open(RefinedActivity.class, waitForStart(main, RefinedActivity.class));
        RecyclerView grid = refinedList.findViewById(R.id.rvRefined);
        waitFor("the refined posts", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);

        // Gifts by category (a category with no gifts gets no tab), and all gifts at once
        WelExchangListActivity categories = giftCategories(tab);
        // Pulled up before its first page has come in, a category's list has nothing to page from
        waitFor("the first category's list", () -> !categories.getSupportFragmentManager().getFragments().isEmpty()
                && categories.getSupportFragmentManager().getFragments().get(0).getView() != null);
        ((ExchangListFragment) categories.getSupportFragmentManager().getFragments().get(0)).onFooterRefresh(null);
        RadioGroup tabs = categories.findViewById(R.id.rgChannel);
        waitFor("the category tabs", () -> tabs.getChildCount() == 2);
        ListView ofFirst = giftsOfTab(categories, 0, 2);
        assertEquals("保温杯", text(ofFirst.getChildAt(0), R.id.exchangeGoodname));
        assertEquals("兑换", text(ofFirst.getChildAt(0), R.id.exchangeBtnto));
        assertEquals("库存不足", text(ofFirst.getChildAt(1), R.id.exchangeBtnto));
        tab.findViewById(R.id.welfareMorescore).performClick();
        ExchangListActivity all = open(ExchangListActivity.class, waitForStart(main, ExchangListActivity.class));
        ListView allGifts = filled(all, all.getWindow().getDecorView(), R.id.person_listview, 3);
        assertEquals("积分不足", text(allGifts.getChildAt(2), R.id.exchangeBtnto));
    }

    @Test
    public void aGiftsDetailShowsItsPriceStockAndExchanges() throws Exception {
        WelfareDetailActivity detail = giftDetail();
        View page = detail.getWindow().getDecorView();
        assertEquals("保温杯", text(page, R.id.welfdetailGoodstitles));
        assertEquals("100", text(page, R.id.welfdetailGoodsscore));
        assertEquals("5", text(page, R.id.welfdetailGoodslostnum));
        assertEquals("已有3人兑换", text(page, R.id.welfdetailGoodsExchgnum));
        assertEquals("304不锈钢内胆，保温12小时", text(page, R.id.welfdetailGoodattrbut));
        assertEquals("去兑换", text(page, R.id.welfdetailGoodsExchgbtn));
    }

    @Test
    public void exchangingAGiftSpendsItsPointsAndRecordsTheExchange() throws Exception {
        ToExchangeActivity exchange = exchangeScreen();
        View page = exchange.getWindow().getDecorView();
        assertEquals("小明", text(page, R.id.addressitemName));
        assertEquals("广东省深圳市南山区科技园路1号", text(page, R.id.addressitemDetail));
        assertEquals("100", text(page, R.id.toexchangeScores));

        exchange.findViewById(R.id.toexchanfeButton).performClick();
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("兑换成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.myDialogMessage));
        assertEquals(20, server.store().find("users", "id", "1").getIntValue("integra"));
        JSONObject record = server.store().find("exchanges", "giftId", "1");
        assertEquals(100, record.getIntValue("grade"));
        assertEquals("1", record.getString("userId"));
        assertEquals(4, server.store().find("gifts", "id", "1").getIntValue("stock"));
        assertEquals(-100, server.store().find("scores", "reason", "兑换保温杯").getIntValue("score"));
    }

    @Test
    public void anExchangeIsRefusedWithoutEnoughPointsOrAnAddress() throws Exception {
        ToExchangeActivity exchange = exchangeScreen();
        server.store().find("users", "id", "1").put("integra", 50);
        exchange.findViewById(R.id.toexchanfeButton).performClick();
        waitFor("the server's refusal", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, server.store().find("users", "id", "1").getIntValue("integra"));
        assertNull(server.store().find("exchanges", "giftId", "1"));

        server.store().table("addresses").clear();
        server.store().find("users", "id", "1").put("integra", 120);
        ToExchangeActivity noAddress = open(ToExchangeActivity.class, exchange.getIntent());
        waitFor("the gift to exchange", () -> text(noAddress.getWindow().getDecorView(), R.id.toexchangeTiles).length() > 0);
        assertEquals(View.VISIBLE, noAddress.findViewById(R.id.toexchangeNoplace).getVisibility());
        noAddress.findViewById(R.id.toexchanfeButton).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertEquals(120, server.store().find("users", "id", "1").getIntValue("integra"));
        assertNull(server.store().find("exchanges", "giftId", "1"));
    }

    @Test
    public void theRecordsListExchangesNewestFirstAndAFinishedOneCanBeDeleted() throws Exception {
        ToExchangeActivity exchange = exchangeScreen();
        exchange.findViewById(R.id.toexchanfeButton).performClick();
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        ActivityController<ExchangRecordActivity> back = Robolectric.buildActivity(ExchangRecordActivity.class,
                waitForStart(exchange, ExchangRecordActivity.class)).setup();
        ExchangRecordActivity records = back.get();
        ListView list = filled(records, records.getWindow().getDecorView(), R.id.mesage_listview, 2);
        assertEquals("保温杯", text(list.getChildAt(0), R.id.exchangeGoodname));
        assertEquals("折叠雨伞", text(list.getChildAt(1), R.id.exchangeGoodname));

        list.performItemClick(list.getChildAt(1), 1, 1);
        ExchgeDetailActivity detail = open(ExchgeDetailActivity.class, waitForStart(records, ExchgeDetailActivity.class));
        View page = detail.getWindow().getDecorView();
        waitFor("the record's detail", () -> text(page, R.id.exchageDetailname).length() > 0);
        assertEquals("折叠雨伞", text(page, R.id.exchageDetailname));
        assertEquals("DH16990000000001", text(page, R.id.exchageDetailordernum));
        assertEquals("小明\t\t13800000001", text(page, R.id.exchageDetailreceiver));
        assertEquals("广东省深圳市南山区科技园路1号", text(page, R.id.exchageDetailrecvsddres));
        assertEquals("删除", text(page, R.id.header_right));

        detail.findViewById(R.id.header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(detail.isFinishing());
        assertNull(server.store().find("exchanges", "id", "1"));
        back.pause().stop().restart().start().resume();
        assertEquals(1, list.getAdapter().getCount());

        // Another record viewed and left keeps the list as it is.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        open(ExchgeDetailActivity.class, waitForStart(records, ExchgeDetailActivity.class)).finish();
        back.pause().stop().restart().start().resume();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("保温杯", text(list.getAdapter().getView(0, null, list), R.id.exchangeGoodname));
    }

    @Test
    public void listsLoadTheirNextPageAfterTheLastItemShown() throws Exception {
        for (int i = 0; i < 11; i++) {
            JSONObject older = new JSONObject(new HashMap<>(server.store().find("exchanges", "id", "1")));
            older.put("create_at", String.valueOf(1690000000 + i));
            server.store().insert("exchanges", older);
        }
        ToExchangeActivity exchange = exchangeScreen();
        exchange.findViewById(R.id.toexchanfeButton).performClick();
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        ExchangRecordActivity records = open(ExchangRecordActivity.class, waitForStart(exchange, ExchangRecordActivity.class));
        View page = records.getWindow().getDecorView();
        filled(records, page, R.id.mesage_listview, 10);
        records.onFooterRefresh(null);
        filled(records, page, R.id.mesage_listview, 13);

        View tab = main.getSupportFragmentManager().findFragmentByTag("welfareFragment").getView();
        tab.findViewById(R.id.tv_More1).performClick();
        RecommendedActivity recommended = open(RecommendedActivity.class, waitForStart(main, RecommendedActivity.class));
        ListView posts = filled(recommended, recommended.getWindow().getDecorView(), R.id.lv_recommended, 2);
        recommended.onFooterRefresh(null);
        waitFor("the end of the list", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, posts.getAdapter().getCount());

        for (int i = 0; i < 10; i++) {
            JSONObject older = new JSONObject(new HashMap<>(server.store().find("posts", "id", "2")));
            older.put("create_at", String.valueOf(1690000000 + i));
            server.store().insert("posts", older);
        }
        tab.findViewById(R.id.tv_More2).performClick();
        HotActivity hot = open(HotActivity.class, waitForStart(main, HotActivity.class));
        filled(hot, hot.getWindow().getDecorView(), R.id.lv_hot, 10);
        hot.onFooterRefresh(null);
        filled(hot, hot.getWindow().getDecorView(), R.id.lv_hot, 11);
    }

    @Test
    public void likingTwoRefinedPostsInARowShowsBothLiked() throws Exception {
        RecyclerView refined = welfareTab().findViewById(R.id.rv_refined);
        waitFor("the refined posts", () -> refined.getChildCount() == 3);
        refined.getChildAt(1).findViewById(R.id.iv_refined_zan).performClick();
        refined.getChildAt(2).findViewById(R.id.iv_refined_zan).performClick();
        waitFor("both likes", () -> server.store().table("likes").size() == 4);
        for (int row = 1; row <= 2; row++) {
            View zan = refined.getChildAt(row).findViewById(R.id.iv_refined_zan);
            waitFor("row " + row + " liked", () -> shadowOf(zan.getBackground()).getCreatedFromResId() == R.mipmap.icon_is_zan);
        }
    }

    @Test
    public void recordsThatCannotBeLoadedStopLoadingAndCanStillBePulledUp() throws Exception {
        ToExchangeActivity exchange = exchangeScreen();
        exchange.findViewById(R.id.toexchanfeButton).performClick();
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != null);
        server.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        ExchangRecordActivity records = open(ExchangRecordActivity.class, waitForStart(exchange, ExchangRecordActivity.class));
        waitFor("the failure", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, records.findViewById(R.id.messageLoadinggress).getVisibility());
        records.onFooterRefresh(null);
    }

    @Test
    public void giftCategoriesThatCannotBeLoadedSaySo() throws Exception {
        View tab = welfareTab();
        server.stop();
        giftCategories(tab);
        waitFor("the failure", () -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void giftCategoriesOpenedOfflineLoadOnRetry() throws Exception {
        View tab = welfareTab();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        WelExchangListActivity categories = giftCategories(tab);
        assertEquals(View.VISIBLE, categories.findViewById(R.id.baseNetworkError).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        categories.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(main.getMainLooper()).idle();
        categories.findViewById(R.id.baseNetworkError).performClick();
        giftsOfTab(categories, 0, 2);
    }
}
