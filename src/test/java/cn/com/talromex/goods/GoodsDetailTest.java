package cn.com.talromex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.activity.MainTabActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GoodsDetailTest extends StandInTest {

    /** Opens the goods tab and taps the goods of the given name in the "全部" list. */
    private GoodsDetailActivity openGoods(String name) throws Exception {
        GoodsDetailActivity detail = tapGoods(name);
        waitFor("the goods detail", () -> name.equals(text(detail, R.id.goodsdetailGoodstitles)));
        return detail;
    }

    /** The detail screen the tap opens, before its details have arrived. */
    private GoodsDetailActivity tapGoods(String name) throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.tab_goods).performClick();
        waitFor("the goods tab", () -> main.getSupportFragmentManager().findFragmentByTag("goodsFragment") != null);
        View tab = main.getSupportFragmentManager().findFragmentByTag("goodsFragment").getView();
        ViewPager pager = tab.findViewById(R.id.goodsfragViewpagers);
        waitFor("the goods list", () -> pager.getAdapter() != null
                && ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null
                && ((ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.allgoodsListview)).getAdapter() != null);
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.allgoodsListview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.goodslistItemnames)).getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
                break;
            }
        }
        return open(GoodsDetailActivity.class, waitForStart(main, GoodsDetailActivity.class));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void goodsDetailShowsTheGoodsAndIsCollectedAndAddedToTheCart() throws Exception {
        GoodsDetailActivity detail = openGoods("纯棉四件套");
        assertEquals("￥299.00", text(detail, R.id.goodsdetailPrices));
        assertEquals("￥399.00", text(detail, R.id.goodsOriginalPrices));
        assertEquals("好物小铺", text(detail, R.id.goodsdetailShopname));
        assertEquals("400-800-0001", text(detail, R.id.tv_phone));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.goodsdetailImagepager).findViewById(R.id.slideShowPager))
                .getAdapter().getCount());
        assertEquals(1, ((ListView) detail.findViewById(R.id.goodsdetailDiscount)).getAdapter().getCount());
        ListView attributes = detail.findViewById(R.id.goodsdetailAttrlist);
        assertEquals(2, attributes.getAdapter().getCount());
        waitFor("the related goods", () -> ((GridView) detail.findViewById(R.id.gv_derail)).getAdapter() != null);
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_derail)).getAdapter().getCount());

        detail.findViewById(R.id.goodsdetailCollect).performClick();
        waitFor("collected", () -> "取消收藏".equals(text(detail, R.id.goodsdetailCollecttext)));
        assertNotNull(collection("1", 2, "5"));

        detail.findViewById(R.id.goodsdetailAddcart).performClick();
        assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast());
        waitFor("the attribute rows", () -> attributes.getChildCount() == 2);
        ((ViewGroup) attributes.getChildAt(0).findViewById(R.id.goodsdetailMarquesflowlayout)).getChildAt(1).performClick();
        ((ViewGroup) attributes.getChildAt(1).findViewById(R.id.goodsdetailMarquesflowlayout)).getChildAt(1).performClick();
        detail.findViewById(R.id.goodsdetailAddcart).performClick();
        waitFor("the cart question", () -> ShadowDialog.getLatestDialog() != null);
        JSONObject line = server.store().find("carts", "goods_id", "5");
        assertEquals("6,8", line.getString("marques_id"));
        assertEquals(1, line.getIntValue("number"));

        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitForStart(detail, GoodsCartsActivity.class);
    }

    @Test
    public void tapsBeforeTheDetailsArriveAreIgnored() throws Exception {
        GoodsDetailActivity detail = tapGoods("纯棉四件套");
        detail.findViewById(R.id.goodsdetailAddcart).performClick();
        detail.findViewById(R.id.goodsdetailLayoutshop).performClick();
        detail.findViewById(R.id.goodsdetailShare).performClick();
        waitFor("the goods detail", () -> "纯棉四件套".equals(text(detail, R.id.goodsdetailGoodstitles)));
        assertNull(server.store().find("carts", "goods_id", "5"));
    }

    private JSONObject collection(String userId, int type, String id) {
        for (Object one : server.store().table("collections")) {
            JSONObject collection = (JSONObject) one;
            if (collection.getString("userId").equals(userId) && collection.getIntValue("type") == type
                    && collection.getString("collectId").equals(id)) {
                return collection;
            }
        }
        return null;
    }

    @Test
    public void goodsDetailCallsTheShopAndOpensItWithItsGoods() throws Exception {
        GoodsDetailActivity detail = openGoods("手工牛轧糖");
        detail.findViewById(R.id.iv_phone).performClick();
        phoneActivity phone = open(phoneActivity.class, waitForStart(detail, phoneActivity.class));
        assertEquals("400-800-0002", text(phone, R.id.phoneNumberText));

        detail.findViewById(R.id.goodsdetailLayoutshop).performClick();
        ShopInfoActivity shop = open(ShopInfoActivity.class, waitForStart(detail, ShopInfoActivity.class));
        waitFor("the shop", () -> "田园食品".equals(text(shop, R.id.shopinfoShopname)));
        assertEquals("商品：2件", text(shop, R.id.shopinfoGoodsnum));
        assertEquals("取消收藏", text(shop, R.id.shopinfoCollecttext));
        GridView newest = shop.findViewById(R.id.shopinfoGridnew);
        waitFor("the new goods", () -> newest.getAdapter() != null);
        assertEquals(2, newest.getAdapter().getCount());
        shop.findViewById(R.id.shopinfoTagrecmd).performClick();
        GridView recommended = shop.findViewById(R.id.shopinfoGridrecmd);
        waitFor("the recommended goods", () -> recommended.getAdapter() != null);
        assertEquals(1, recommended.getAdapter().getCount());

        shop.findViewById(R.id.shopinfoLayoutcollet).performClick();
        waitFor("uncollected", () -> "收藏".equals(text(shop, R.id.shopinfoCollecttext)));
        assertNull(collection("1", 1, "2"));
    }

    @Test
    public void goodsGoneFromTheServerIsRefusedWithItsMessage() throws Exception {
        GoodsDetailActivity detail = openGoods("云南小粒咖啡");
        detail.findViewById(R.id.commodityMore).performClick();
        CommodityActivity more = open(CommodityActivity.class, waitForStart(detail, CommodityActivity.class));
        GridView related = more.findViewById(R.id.gv_commodity);
        waitFor("the related goods", () -> related.getAdapter() != null);
        assertEquals(1, related.getAdapter().getCount());

        server.store().table("goods").remove(server.store().find("goods", "id", "3"));
        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        GoodsDetailActivity gone = open(GoodsDetailActivity.class, waitForStart(more, GoodsDetailActivity.class));
        waitFor("the refusal", () -> gone.isFinishing());
        assertEquals("该商品不存在或已下架", ShadowToast.getTextOfLatestToast());
    }
}
