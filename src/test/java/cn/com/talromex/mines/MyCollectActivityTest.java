package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.views.refreshview.PullToRefreshView;
import cn.com.talromex.goods.GoodsDetailActivity;
import cn.com.talromex.goods.ShopInfoActivity;
import cn.com.talromex.mines.mycollectview.CollectGoodsFragment;
import cn.com.talromex.mines.mycollectview.CollectShopFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyCollectActivityTest extends MineTestBase {

    /** The list of the collection screen's page of the class, as the pager added it. */
    private static ListView list(MyCollectActivity collect, Class<? extends Fragment> page) {
        for (Fragment fragment : collect.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == page && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.person_listview);
            }
        }
        return null;
    }

    @Test
    public void collectionsListTheShopsAndGoodsNewestFirstAndCanBeUncollected() throws Exception {
        JSONObject special = new JSONObject();
        special.put("userId", "1");
        special.put("type", 2);
        special.put("collectId", "2");
        special.put("create_at", "1717500000");
        server.store().insert("collections", special);
        MyCollectActivity collect = openFromMine(mineTab(), R.id.mineRelay_collect, MyCollectActivity.class);

        waitFor("the shops", () -> list(collect, CollectShopFragment.class) != null);
        ListView shops = list(collect, CollectShopFragment.class);
        waitForRows("shops", shops, 1);
        assertEquals("田园食品", text(row(shops, 0), R.id.collectitemShopname));
        row(shops, 0).findViewById(R.id.collectitemShoplayout).performClick();
        Bundle shop = waitForStart(collect, ShopInfoActivity.class).getBundleExtra("bundle");
        assertEquals("2", shop.getString("shopId"));
        assertEquals("2", shop.getString("shopNumb"));

        waitFor("the goods", () -> list(collect, CollectGoodsFragment.class) != null);
        ListView goods = list(collect, CollectGoodsFragment.class);
        waitForRows("goods", goods, 2);
        assertEquals("玫瑰精华水", text(row(goods, 0), R.id.collctitemGoodsname));
        assertEquals("￥99.00", text(row(goods, 0), R.id.collectitemGoodsprice));
        View nougat = row(goods, 1);
        assertEquals("手工牛轧糖", text(nougat, R.id.collctitemGoodsname));
        assertEquals("￥35.00", text(nougat, R.id.collectitemGoodsprice));
        nougat.findViewById(R.id.collectitemGoodslayout).performClick();
        assertEquals("3", waitForStart(collect, GoodsDetailActivity.class).getBundleExtra("bundle").getString("goodId"));

        nougat.findViewById(R.id.collectitemGoodsbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitForRows("goods", goods, 1);
        assertNull(server.store().find("collections", "collectId", "3"));
    }

    @Test
    public void collectionsThatCannotBeLoadedStopLoadingAndCanStillBePulledUp() throws Exception {
        MainTabActivity main = mineTab();
        server.stop();
        MyCollectActivity collect = openFromMine(main, R.id.mineRelay_collect, MyCollectActivity.class);
        waitFor("both pages", () -> collect.getSupportFragmentManager().getFragments().size() == 2);
        for (Fragment page : collect.getSupportFragmentManager().getFragments()) {
            waitFor("the failed load", () -> page.getView().findViewById(R.id.personLoadinggress).getVisibility() == View.GONE);
            ((PullToRefreshView.OnFooterRefreshListener) page).onFooterRefresh(null);
        }
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
    }
}
