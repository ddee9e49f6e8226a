package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.globals.views.popwindow.PlaceDialogActivity;
import cn.com.talromex.globals.views.popwindow.TimeDialogActivity;
import cn.com.talromex.globals.views.wheelviews.WheelView;

import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class BasicInfoActivityTest extends MineTestBase {

    private ActivityController<BasicInfoActivity> controller;

    /** The basic information as the mine tab's entry opens it. */
    private BasicInfoActivity basicInfo() throws Exception {
        MainTabActivity main = mineTab();
        mine(main).findViewById(R.id.mineRelay_base).performClick();
        controller = Robolectric.buildActivity(BasicInfoActivity.class, waitForStart(main, BasicInfoActivity.class)).setup();
        return controller.get();
    }

    private JSONObject user() {
        return server.store().find("users", "id", "1");
    }

    /** The change screen the row opens, with the text typed and sent with its done button. */
    private static ActivityChangeinfo change(BasicInfoActivity info, int row, int edit, String text) throws Exception {
        info.findViewById(row).performClick();
        ActivityChangeinfo change = open(ActivityChangeinfo.class, waitForStart(info, ActivityChangeinfo.class));
        ((TextView) change.findViewById(edit)).setText(text);
        change.findViewById(R.id.header_right).performClick();
        return change;
    }

    /** The answer of the screen the basic information started for a result, handed back to it. */
    private static void returnResult(BasicInfoActivity info, Intent request, Activity screen) {
        Shadows.shadowOf(info).receiveResult(request, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
    }

    /** The wheel turned to the item that shows the text. */
    private static void turn(Activity screen, int wheelId, String shown) {
        WheelView wheel = screen.findViewById(wheelId);
        for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
            if (shown.equals(((TextView) wheel.getViewAdapter().getItem(i, null, null)).getText().toString())) {
                wheel.setCurrentItem(i);
                return;
            }
        }
        throw new AssertionError(shown + " is not on the wheel");
    }

    @Test
    public void theNameAndSignatureAreKeptByTheServerAndShownAndAnEmptyOrLongNameIsRefused() throws Exception {
        BasicInfoActivity info = basicInfo();
        assertEquals("小明", text(info, R.id.basic_textname));
        assertEquals("喜欢分享好物", text(info, R.id.basic_textSign));

        ActivityChangeinfo name = change(info, R.id.bisic_relayNick, R.id.changeEditnickname, "");
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) name.findViewById(R.id.changeEditnickname)).setText("小明爱逛街也爱分享好物");
        name.findViewById(R.id.header_right).performClick();
        waitFor("the refusal", () -> "昵称字数不能超过10个文字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(name.isFinishing());
        assertEquals("小明", user().getString("name"));
        ((TextView) name.findViewById(R.id.changeEditnickname)).setText("小明同学");
        name.findViewById(R.id.header_right).performClick();
        waitFor("the name kept", name::isFinishing);
        assertEquals("小明同学", user().getString("name"));

        ActivityChangeinfo sign = change(info, R.id.bisic_relaySign, R.id.changeEditsign, "周末爱逛街");
        waitFor("the signature kept", sign::isFinishing);
        assertEquals("周末爱逛街", user().getString("signature"));
        controller.pause().stop().restart().start().resume();
        assertEquals("小明同学", text(info, R.id.basic_textname));
        assertEquals("周末爱逛街", text(info, R.id.basic_textSign));
    }

    @Test
    public void sexBirthDatePlaceAndAvatarAreKeptByTheServerAndShown() throws Exception {
        BasicInfoActivity info = basicInfo();
        assertEquals("男", text(info, R.id.basic_textgender));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(631152000000L)), text(info, R.id.basic_textBirth));

        info.findViewById(R.id.bisic_relayGender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wheelgenderGirl).performClick();
        waitFor("the sex", () -> "女".equals(text(info, R.id.basic_textgender)));
        assertEquals(1, user().getIntValue("sex"));

        info.findViewById(R.id.bisic_relayBirth).performClick();
        Intent request = waitForStart(info, TimeDialogActivity.class);
        TimeDialogActivity time = open(TimeDialogActivity.class, request);
        turn(time, R.id.year, "1993");
        turn(time, R.id.month, "5");
        turn(time, R.id.days, "20");
        time.findViewById(R.id.choose_button).performClick();
        returnResult(info, request, time);
        waitFor("the birth date", () -> "1993-05-20".equals(text(info, R.id.basic_textBirth)));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1993-05-20").getTime() / 1000, user().getLongValue("birth"));

        waitFor("the regions", () -> !Entity.addressinfo.isEmpty());
        info.findViewById(R.id.bisic_relayLocal).performClick();
        ShadowLooper.idleMainLooper();
        request = waitForStart(info, PlaceDialogActivity.class);
        PlaceDialogActivity place = open(PlaceDialogActivity.class, request);
        WheelView cities = place.findViewById(R.id.basicWheelCity);
        waitFor("the cities", () -> cities.getViewAdapter() != null && cities.getViewAdapter().getItemsCount() == 2);
        cities.setCurrentItem(1);
        place.findViewById(R.id.basicWheelSurebtn).performClick();
        returnResult(info, request, place);
        waitFor("the place", () -> "广东省广州市".equals(text(info, R.id.basic_textLocal)));
        assertEquals("广州市", user().getString("city"));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.bisic_relayAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popBtnpic).performClick();
        request = nextStarted(info);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        File picture = new File(context().getCacheDir(), "me.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Shadows.shadowOf(info).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("the avatar", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(user().getString("avatar").matches("Uploads/avatars/1_\\d+\\.jpg"));
        assertEquals(server.baseUrl() + user().getString("avatar"), Entity.sSharedPreferences.getString("avatar", ""));
    }
}
