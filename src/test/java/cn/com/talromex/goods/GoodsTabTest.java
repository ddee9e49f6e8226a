package cn.com.talromex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.activity.ProgressActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.views.refreshview.PullToRefreshLayout;
import cn.com.talromex.goods.beans.details.RotationImage;

import com.alibaba.fastjson.JSONObject;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class GoodsTabTest extends StandInTest {

    /** The goods tab as a person opens it: the second tab of the main screen. */
    private GoodsFragment goodsTab() throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.tab_goods).performClick();
        waitFor("the goods tab", () -> main.getSupportFragmentManager().findFragmentByTag("goodsFragment") != null);
        return (GoodsFragment) main.getSupportFragmentManager().findFragmentByTag("goodsFragment");
    }

    private static Fragment page(GoodsFragment tab, int position) throws Exception {
        ViewPager pager = tab.getView().findViewById(R.id.goodsfragViewpagers);
        waitFor("page " + position, () -> pager.getAdapter() != null
                && ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView() != null);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The name shown in the first row of a goods list, or "" while it is empty. */
    private static String first(ListView list) {
        return list.getAdapter().getCount() == 0 ? ""
                : ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.goodslistItemnames)).getText().toString();
    }

    @Test
    public void goodsTabShowsCategoriesPicturesTopicsAndGoods() throws Exception {
        GoodsFragment tab = goodsTab();
        RadioGroup tags = tab.getView().findViewById(R.id.goodsrgChannel);
        waitFor("the categories", () -> tags.getChildCount() == 4);
        assertEquals("全部", ((RadioButton) tags.getChildAt(0)).getText().toString());
        assertEquals("食品", ((RadioButton) tags.getChildAt(2)).getText().toString());

        View all = page(tab, 0).getView();
        ListView goods = all.findViewById(R.id.allgoodsListview);
        ListView topics = all.findViewById(R.id.allgoodsTopicslist);
        ViewPager pictures = all.findViewById(R.id.homeViewpager);
        waitFor("the goods, topics and pictures", () -> goods.getAdapter() != null && topics.getAdapter() != null
                && pictures.getAdapter() != null);
        assertEquals(6, goods.getAdapter().getCount());
        assertEquals(3, topics.getAdapter().getCount());
        assertEquals(2, pictures.getAdapter().getCount());

        all.findViewById(R.id.allgoodsPricerelay).performClick();
        waitFor("cheapest first", () -> first(goods).equals("手工牛轧糖"));
        all.findViewById(R.id.allgoodsPricerelay).performClick();
        waitFor("dearest first", () -> first(goods).equals("纯棉四件套"));
        all.findViewById(R.id.allgoodsShowgrid).performClick();
        waitFor("the grid", () -> all.findViewById(R.id.allgoodsGridview).getVisibility() == View.VISIBLE);
        assertEquals(6, ((GridView) all.findViewById(R.id.allgoodsGridview)).getAdapter().getCount());

        tags.getChildAt(2).performClick();
        View food = page(tab, 2).getView();
        ListView foodGoods = food.findViewById(R.id.fragmentgoodsListview);
        waitFor("the food goods", () -> foodGoods.getAdapter() != null);
        assertEquals(2, foodGoods.getAdapter().getCount());
    }

    private static void search(SearchGoodsActivity search, String words) {
        ((EditText) search.findViewById(R.id.searchInputtxt)).setText(words);
        search.findViewById(R.id.searchgoodsBtn).performClick();
    }

    @Test
    public void searchShowsOnlyTheMatchingGoods() throws Exception {
        GoodsFragment tab = goodsTab();
        tab.getView().findViewById(R.id.fragment_imageleft).performClick();
        SearchGoodsActivity search = open(SearchGoodsActivity.class, waitForStart(tab.getActivity(), SearchGoodsActivity.class));
        ListView found = search.findViewById(R.id.searchgoodsListview);
        TextView nothing = search.findViewById(R.id.searchGoodsnodata);

        search(search, "");
        assertEquals("搜索关键字不可为空", ShadowToast.getTextOfLatestToast());
        search(search, "咖啡");
        waitFor("the goods found", () -> found.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter() != null);
        assertEquals(1, ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("总共找到1个商品", ((TextView) search.findViewById(R.id.searchHeadertext)).getText().toString());
        search(search, "手机");
        waitFor("nothing found", () -> nothing.getVisibility() == View.VISIBLE);
        assertEquals("未搜到相关商品", nothing.getText().toString());
    }

    /** The rotation picture shown for a topic (type 2), or null while it is not laid out. */
    private static View topicPicture(ViewPager pictures) {
        for (int i = 0; i < pictures.getChildCount(); i++) {
            if (((RotationImage) pictures.getChildAt(i).getTag()).getType() == 2) {
                return pictures.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void topicsAndTheirPictureOpenTheTopicPage() throws Exception {
        Entity.Spesific_url = server.baseUrl() + "index.php/Wechat/Subject/";
        GoodsFragment tab = goodsTab();
        View all = page(tab, 0).getView();
        ListView topics = all.findViewById(R.id.allgoodsTopicslist);
        waitFor("the topics", () -> topics.getAdapter() != null && topics.getChildCount() > 0);
        topics.getChildAt(0).findViewById(R.id.goodsTopicName).performClick();
        WebTopicInfoActivity topic = open(WebTopicInfoActivity.class, waitForStart(tab.getActivity(), WebTopicInfoActivity.class));
        String url = Shadows.shadowOf((WebView) topic.findViewById(R.id.helpWebview)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "index.php/Wechat/Subject/1.html", url);
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("春季护肤专题") && page.contains("goToNextView('2')"));

        ViewPager pictures = all.findViewById(R.id.homeViewpager);
        waitFor("the pictures", () -> pictures.getAdapter() != null && pictures.getChildCount() > 0);
        pictures.setCurrentItem(1);
        waitFor("the topic's picture", () -> topicPicture(pictures) != null);
        topicPicture(pictures).performClick();
        Intent picture = waitForStart(tab.getActivity(), WebTopicInfoActivity.class);
        assertEquals(url, picture.getBundleExtra("bundle").getString("urls"));
    }

    @Test
    public void goodsListLoadsTheNextPageWhenPulledUp() throws Exception {
        for (int id = 7; id <= 12; id++) {
            JSONObject goods = (JSONObject) server.store().find("goods", "id", "6").clone();
            goods.put("id", String.valueOf(id));
            goods.put("name", "香薰蜡烛" + id);
            server.store().table("goods").add(goods);
        }
        View all = page(goodsTab(), 0).getView();
        ListView goods = all.findViewById(R.id.allgoodsListview);
        waitFor("the first page", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 10);
        ScrollView scroll = all.findViewById(R.id.allgoodsFragscroll);
        scroll.scrollTo(0, 100000);
        PullToRefreshLayout layout = all.findViewById(R.id.allgoodsRefreshlist);
        long time = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 0, 0));
        waitFor("the next page", () -> goods.getAdapter().getCount() == 12);
    }

    @Test
    public void aCategoryRefreshEndsWhenTheServerIsDown() throws Exception {
        GoodsFragment tab = goodsTab();
        RadioGroup tags = tab.getView().findViewById(R.id.goodsrgChannel);
        waitFor("the categories", () -> tags.getChildCount() == 4);
        tags.getChildAt(2).performClick();
        View food = page(tab, 2).getView();
        waitFor("the food goods", () -> ((ListView) food.findViewById(R.id.fragmentgoodsListview)).getAdapter() != null);
        server.stop();
        food.findViewById(R.id.goodsFragscroll).scrollTo(0, 0);
        PullToRefreshLayout layout = food.findViewById(R.id.goodslistRefreshview);
        long time = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        layout.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 1000, 0));
        TextView header = layout.findViewById(R.id.refreshHeaderText);
        assertEquals("正在刷新...", header.getText().toString());
        waitFor("the refresh to end", () -> !"正在刷新...".equals(header.getText().toString()));
    }

    @Test
    public void categoriesThatFailedToLoadAreTriedAgainWhenTheScreenComesBackNotWhenTheirProgressCloses() throws Exception {
        ActivityController<MainTabActivity> controller = mainScreenController();
        MainTabActivity main = controller.get();
        server.stop();
        main.findViewById(R.id.tab_goods).performClick();
        waitForStart(main, ProgressActivity.class);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        while (nextStarted(main) != null) {
        }
        // The progress display closes on the failure, and the main screen resumes under it.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        for (Intent next; (next = nextStarted(main)) != null; ) {
            assertNotEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
        }
        controller.pause().stop().restart().start().resume();
        waitForStart(main, ProgressActivity.class);
    }
}
