package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.views.popwindow.PlaceDialogActivity;
import cn.com.talromex.globals.views.wheelviews.WheelView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ShopAddressActivityTest extends MineTestBase {

    private ActivityController<ShopAddressActivity> controller;

    /** The address list as the mine tab's entry opens it, once its addresses have been asked for. */
    private ListView addressList() throws Exception {
        MainTabActivity main = mineTab();
        mine(main).findViewById(R.id.mineRelay_address).performClick();
        controller = Robolectric.buildActivity(ShopAddressActivity.class, waitForStart(main, ShopAddressActivity.class)).setup();
        return controller.get().findViewById(R.id.addressListview);
    }

    /** The list coming back to the front after the screen it opened, which reloads or drops rows. */
    private void back() {
        controller.pause().resume();
    }

    private static void type(IncreaseAdressActivity edit, int id, String text) {
        ((TextView) edit.findViewById(id)).setText(text);
    }

    /** Fills in the new address's form, but for the region, from the list's add button. */
    private IncreaseAdressActivity add(String name, String phone, String detail) throws Exception {
        controller.get().findViewById(R.id.header_right).performClick();
        IncreaseAdressActivity add = open(IncreaseAdressActivity.class, waitForStart(controller.get(), IncreaseAdressActivity.class));
        type(add, R.id.increaseReceipt, name);
        type(add, R.id.increasePhone, phone);
        type(add, R.id.increaseDetailinfo, detail);
        return add;
    }

    /** The city of the index in the first province, picked with its first area. */
    private static void pickCity(IncreaseAdressActivity edit, int city) throws Exception {
        waitFor("the regions", () -> !Entity.addressinfo.isEmpty());
        edit.findViewById(R.id.increaseProvince).performClick();
        Intent request = waitForStart(edit, PlaceDialogActivity.class);
        PlaceDialogActivity pick = open(PlaceDialogActivity.class, request);
        WheelView cities = pick.findViewById(R.id.wheelCity);
        waitFor("the cities", () -> cities.getViewAdapter() != null && cities.getViewAdapter().getItemsCount() == 2);
        cities.setCurrentItem(city);
        pick.findViewById(R.id.wheelSure).performClick();
        Shadows.shadowOf(edit).receiveResult(request, Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());
    }

    @Test
    public void anAddressIsAddedOnlyWithANameAndPhoneAndBecomesTheDefault() throws Exception {
        ListView list = addressList();
        waitForRows("addresses", list, 2);
        assertEquals("广东省深圳市福田区福华路88号", text(row(list, 0), R.id.addressitemDetail));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.addressitemDefault).getVisibility());

        IncreaseAdressActivity add = add("", "", "天河路385号");
        pickCity(add, 1);
        assertEquals("广东省广州市天河区", text(add, R.id.increaseProvince));
        add.findViewById(R.id.increaseSavebtn).performClick();
        assertEquals("收货人姓名不能为空！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.increaseReceipt, "小明");
        add.findViewById(R.id.increaseSavebtn).performClick();
        assertEquals("收货人联系电话不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().table("addresses").size());

        type(add, R.id.increasePhone, "13800000001");
        add.findViewById(R.id.increaseSetdefault).performClick();
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.increaseSavebtn).performClick();
        waitFor("the address kept", add::isFinishing);
        JSONObject added = server.store().find("addresses", "address", "天河路385号");
        assertEquals("440106", added.getString("area_code"));
        assertEquals(0, server.store().find("addresses", "id", "1").getIntValue("is_default"));

        back();
        waitForRows("addresses", list, 3);
        assertEquals("广东省广州市天河区天河路385号", text(row(list, 0), R.id.addressitemDetail));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.addressitemDefault).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.addressitemDefault).getVisibility());
    }

    @Test
    public void anAddressIsChangedAndDeleted() throws Exception {
        ListView list = addressList();
        waitForRows("addresses", list, 2);
        list.performItemClick(row(list, 0), 0, 0);
        IncreaseAdressActivity edit = open(IncreaseAdressActivity.class, waitForStart(controller.get(), IncreaseAdressActivity.class));
        waitFor("the address", () -> "福华路88号".equals(text(edit, R.id.increaseDetailinfo)));
        assertEquals("广东省深圳市福田区", text(edit, R.id.increaseProvince));
        type(edit, R.id.increaseReceipt, "小明妈妈");
        edit.findViewById(R.id.increaseSavebtn).performClick();
        waitFor("the change kept", edit::isFinishing);
        assertEquals("小明妈妈", server.store().find("addresses", "id", "2").getString("name"));
        back();
        waitFor("the changed address", () -> "小明妈妈".equals(text(row(list, 0), R.id.addressitemName)));

        list.performItemClick(row(list, 1), 1, 1);
        IncreaseAdressActivity delete = open(IncreaseAdressActivity.class, waitForStart(controller.get(), IncreaseAdressActivity.class));
        delete.findViewById(R.id.header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("the address deleted", delete::isFinishing);
        assertNull(server.store().find("addresses", "id", "1"));
        back();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小明妈妈", text(row(list, 0), R.id.addressitemName));
    }

    @Test
    public void theFirstAddressAddedTakesThePlaceOfTheEmptyListsNote() throws Exception {
        server.store().table("addresses").clear();
        ListView list = addressList();
        View note = controller.get().findViewById(R.id.addressNodata);
        waitFor("the note", () -> note.getVisibility() == View.VISIBLE);
        assertEquals("还没有地址，快去添加吧", text(controller.get(), R.id.addressNodata));

        IncreaseAdressActivity add = add("小明", "13800000001", "科技园路1号");
        pickCity(add, 0);
        add.findViewById(R.id.increaseSavebtn).performClick();
        waitFor("the address kept", add::isFinishing);
        back();
        waitForRows("addresses", list, 1);
        assertEquals(View.GONE, note.getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.addressListrefresh).getVisibility());
    }

    private static String first(WheelView wheel) {
        return ((TextView) wheel.getViewAdapter().getItem(0, null, null)).getText().toString();
    }

    @Test
    public void thePickerShowsEachCitysOwnAreasCancelsWhereAProvinceHasNoCitiesAndTakesACityWithNoAreas() throws Exception {
        for (String region : new String[]{
                "{id:'310000',name:'上海市',item:[{id:'310100',name:'市辖区',item:[{id:'310101',name:'黄浦区'}]}]}",
                "{id:'120000',name:'天津市',item:[{id:'120100',name:'市辖区',item:[{id:'120101',name:'和平区'}]}]}",
                "{id:'710000',name:'台湾省'}", "{id:'460000',name:'海南省',item:[{id:'460400',name:'儋州市'}]}"}) {
            server.store().table("regions").add(JSON.parseObject(region));
        }
        addressList();
        IncreaseAdressActivity add = add("小明", "13800000001", "南京东路1号");
        waitFor("the regions", () -> !Entity.addressinfo.isEmpty());
        add.findViewById(R.id.increaseProvince).performClick();
        PlaceDialogActivity pick = open(PlaceDialogActivity.class, waitForStart(add, PlaceDialogActivity.class));
        WheelView provinces = pick.findViewById(R.id.wheelProvince);
        WheelView areas = pick.findViewById(R.id.wheelArea);
        waitFor("the provinces", () -> provinces.getViewAdapter() != null && provinces.getViewAdapter().getItemsCount() == 6);
        provinces.setCurrentItem(2);
        waitFor("Shanghai's areas", () -> "黄浦区".equals(first(areas)));
        provinces.setCurrentItem(4);
        waitFor("no areas", () -> "".equals(first(areas)));
        pick.findViewById(R.id.wheelCnacel).performClick();
        assertTrue(pick.isFinishing());

        add.findViewById(R.id.increaseProvince).performClick();
        Intent request = waitForStart(add, PlaceDialogActivity.class);
        PlaceDialogActivity again = open(PlaceDialogActivity.class, request);
        WheelView provincesAgain = again.findViewById(R.id.wheelProvince);
        waitFor("the provinces again", () -> provincesAgain.getViewAdapter() != null);
        provincesAgain.setCurrentItem(5);
        waitFor("no areas", () -> "".equals(first(again.findViewById(R.id.wheelArea))));
        again.findViewById(R.id.wheelSure).performClick();
        Shadows.shadowOf(add).receiveResult(request, Shadows.shadowOf(again).getResultCode(), Shadows.shadowOf(again).getResultIntent());
        assertEquals("海南省儋州市", text(add, R.id.increaseProvince));
    }
}
