package cn.com.talromex.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.activity.SignInActivity;
import cn.com.talromex.globals.entities.Entity;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends StandInTest {

    /** The mine tab of the main screen, as a click on its tab shows it. */
    private static MainTabActivity mineTab() throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.tab_mine).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static SettingActivity settingsScreen(MainTabActivity main) throws Exception {
        main.findViewById(R.id.mine_setting).performClick();
        return open(SettingActivity.class, waitForStart(main, SettingActivity.class));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) throws Exception {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Dialog waitForDialog(String message) throws Exception {
        waitFor("the dialog " + message, () -> ShadowDialog.getLatestDialog() != null && message.equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.myDialogMessage)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePushSwitchIsKeptByTheServerAndTheCacheIsCleared() throws Exception {
        File cached = new File(context().getCacheDir(), "image.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = settingsScreen(mineTab());
        assertEquals("2.00KB", text(settings, R.id.tv_clear));
        assertEquals("v1.0", text(settings, R.id.settingVersiontext));
        settings.findViewById(R.id.setCheckrelay).performClick();
        assertEquals("当前版本已是最新版本！", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.Message_push).performClick();
        waitForToast("设置成功");
        assertEquals(0, server.store().find("users", "id", "1").getIntValue("is_news"));
        assertEquals(0, Entity.sSharedPreferences.getInt("is_news", -1));

        settings.findViewById(R.id.Cache_Cleaner).performClick();
        waitForDialog("您确定要清理缓存吗？").findViewById(R.id.myDialogPositive).performClick();
        waitForToast("清理成功");
        assertEquals("0K", text(settings, R.id.tv_clear));
        assertFalse(cached.exists());
    }

    @Test
    public void aNewerVersionIsOfferedAtTheStartAndDownloadedFromTheSettings() throws Exception {
        JSONObject version = new JSONObject();
        version.put("version", 2);
        version.put("down_url", "Public/apk/app-2.apk");
        version.put("describe", "修复已知问题");
        server.store().insert("versions", version);

        MainTabActivity main = mineTab();
        Dialog offer = waitForDialog("修复已知问题");
        assertEquals("版本升级", ((TextView) offer.findViewById(R.id.myDialogTitle)).getText().toString());
        offer.findViewById(R.id.myDialogNegative).performClick();

        SettingActivity settings = settingsScreen(main);
        assertEquals("发现新版本", text(settings, R.id.settingVersiontext));
        settings.findViewById(R.id.setCheckrelay).performClick();
        assertEquals("正在下载新版本...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(server.baseUrl() + "Public/apk/app-2.apk",
                Shadows.shadowOf(Shadows.shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void qqWeChatAndWeiboAreBoundFromTheSettingsKeptOnReopeningAndReleased() throws Exception {
        Tencent.ACCOUNT = "10001";
        SsoHandler.ACCOUNT = "50001";
        installWeChat();
        MainTabActivity main = mineTab();
        SettingActivity settings = settingsScreen(main);
        assertEquals("未绑定", text(settings, R.id.setQqtext));
        settings.findViewById(R.id.setQQbindrelay).performClick();
        waitFor("QQ bound", () -> "去解绑".equals(text(settings, R.id.setQqtext)));
        settings.findViewById(R.id.setWechatbindrelay).performClick();
        weChatApproves("70001");
        waitFor("WeChat bound", () -> "去解绑".equals(text(settings, R.id.setWeixintext)));
        settings.findViewById(R.id.setWeibobindrelay).performClick();
        waitFor("Weibo bound", () -> "去解绑".equals(text(settings, R.id.setWeibotext)));
        JSONObject user = server.store().find("users", "id", "1");
        assertEquals("QQUNIONID-10001", user.getString("qq_openid"));
        assertEquals("WXUNIONID-70001", user.getString("wechat_openid"));
        assertEquals("50001", user.getString("weibo_openid"));

        SettingActivity reopened = settingsScreen(main);
        assertEquals("去解绑", text(reopened, R.id.setQqtext));
        assertEquals("去解绑", text(reopened, R.id.setWeixintext));
        assertEquals("去解绑", text(reopened, R.id.setWeibotext));
        reopened.findViewById(R.id.setWeibobindrelay).performClick();
        waitForDialog("确认要解绑微博账号吗？").findViewById(R.id.myDialogPositive).performClick();
        waitForToast("解绑成功！");
        assertEquals("未绑定", text(reopened, R.id.setWeibotext));
        assertNull(user.getString("weibo_openid"));
    }

    @Test
    public void feedbackIsKeptByTheServerAndAnEmptyOneIsRefused() throws Exception {
        MainTabActivity main = mineTab();
        main.findViewById(R.id.mineFeedbkrelay).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, waitForStart(main, FeedbackActivity.class));
        feedback.findViewById(R.id.header_right).performClick();
        assertEquals("请填写您要反馈的信息，不可为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().table("feedback").isEmpty());

        ((EditText) feedback.findViewById(R.id.feedbackText)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.header_right).performClick();
        waitForDialog("谢谢您的反馈，我们会认真处理您的反馈！").findViewById(R.id.myDialogPositive).performClick();
        assertTrue(feedback.isFinishing());
        JSONObject kept = server.store().find("feedback", "userId", "1");
        assertEquals("希望增加夜间模式", kept.getString("content"));
    }

    private static void enter(ModifyPswdActivity modify, String old, String fresh, String again) {
        ((EditText) modify.findViewById(R.id.modifyInitpawd)).setText(old);
        ((EditText) modify.findViewById(R.id.modifyNewpawd)).setText(fresh);
        ((EditText) modify.findViewById(R.id.modifySurepawd)).setText(again);
        modify.findViewById(R.id.header_right).performClick();
    }

    @Test
    public void aChangedPasswordSignsInAndAWrongOldOneIsRefused() throws Exception {
        SettingActivity settings = settingsScreen(mineTab());
        settings.findViewById(R.id.setModifyrelay).performClick();
        ModifyPswdActivity modify = open(ModifyPswdActivity.class, waitForStart(settings, ModifyPswdActivity.class));
        enter(modify, "123456", "pass-2", "pass-3");
        assertEquals("确认密码与新密码不同，请重新输入", ShadowToast.getTextOfLatestToast());
        enter(modify, "wrong", "pass-2", "pass-2");
        waitForToast("原密码错误");
        assertEquals("123456", server.store().find("users", "id", "1").getString("password"));

        enter(modify, "123456", "pass-2", "pass-2");
        waitForDialog("密码修改完成").findViewById(R.id.myDialogPositive).performClick();
        assertTrue(settings.isFinishing());
        SignInActivity signIn = open(SignInActivity.class, waitForStart(modify, SignInActivity.class));
        ((EditText) signIn.findViewById(R.id.signinMoble)).setText("13800000001");
        ((EditText) signIn.findViewById(R.id.signiPassword)).setText("pass-2");
        signIn.findViewById(R.id.login_button).performClick();
        waitForToast("登录成功");
        assertTrue(Entity.sSharedPreferences.getBoolean("isLogin", false));
        assertEquals("pass-2", Entity.sSharedPreferences.getString("password", ""));
    }
}
