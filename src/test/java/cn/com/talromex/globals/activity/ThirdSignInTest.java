package cn.com.talromex.globals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.setting.BindcountActivity;

import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ThirdSignInTest extends StandInTest {

    private static void waitForToast(String text) throws Exception {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Declines the contacts question the first sign-in asks, which opens the main screen. */
    private static void declineContacts(android.app.Activity from) throws Exception {
        waitFor("the contacts question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogNegative).performClick();
        waitForStart(from, MainTabActivity.class);
    }

    @Test
    public void qqSignsInTheAccountItIsBoundTo() throws Exception {
        Tencent.ACCOUNT = "20002";
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.loginQQlayout).performClick();
        declineContacts(signIn);
        assertEquals("2", Entity.sSharedPreferences.getString("userId", ""));
    }

    /** WeChat's sign-in from the screen's button, approved in the WeChat app for the account. */
    private static void signInWithWeChat(SignInActivity signIn, String account) throws Exception {
        signIn.findViewById(R.id.loginWechatlayout).performClick();
        weChatApproves(account);
    }

    /** The bind screen the sign-in screen opens for an account bound to nobody, with the code sent to the phone. */
    private BindcountActivity bindScreen(SignInActivity signIn, String phone) throws Exception {
        Intent intent = waitForStart(signIn, BindcountActivity.class);
        assertEquals("login", intent.getBundleExtra("bundle").getString("tags"));
        BindcountActivity bind = open(BindcountActivity.class, intent);
        ((EditText) bind.findViewById(R.id.userbindPhone)).setText(phone);
        bind.findViewById(R.id.userbindGetcode).performClick();
        waitForToast("验证码已发送");
        return bind;
    }

    private static void submit(BindcountActivity bind, String code, String password) {
        ((EditText) bind.findViewById(R.id.userbindCodetxt)).setText(code);
        ((EditText) bind.findViewById(R.id.userbindPaswd)).setText(password);
        bind.findViewById(R.id.header_right).performClick();
    }

    /** The sign-in screen again after signing out, as the settings' sign-out leaves the app. */
    private static SignInActivity signedOut() throws Exception {
        Entity.sEditor.putBoolean("isLogin", false).commit();
        return signInScreen();
    }

    @Test
    public void weChatWithAnAccountBoundToNobodyMakesANewAccountWithTheSentCodeThenGoesStraightIn() throws Exception {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.loginWechatlayout).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        installWeChat();
        signInWithWeChat(signIn, "70001");
        BindcountActivity bind = bindScreen(signIn, "13900000006");
        String code = server.store().find("sessions", "mobile", "13900000006").getString("checkCode");
        submit(bind, "", "abc123");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        submit(bind, code.equals("000000") ? "111111" : "000000", "abc123");
        waitForToast("验证码错误");
        assertNull(server.store().find("users", "mobile", "13900000006"));

        submit(bind, code, "abc123");
        declineContacts(bind);
        JSONObject user = server.store().find("users", "wechat_openid", "WXUNIONID-70001");
        assertEquals("13900000006", user.getString("mobile"));
        assertEquals("abc123", user.getString("password"));
        assertEquals(user.getString("id"), Entity.sSharedPreferences.getString("userId", ""));

        SignInActivity again = signedOut();
        signInWithWeChat(again, "70001");
        waitForStart(again, MainTabActivity.class);
        assertEquals(user.getString("id"), Entity.sSharedPreferences.getString("userId", ""));
    }

    @Test
    public void weiboWithAnAccountBoundToNobodyIsBoundToAnAccountWhosePasswordIsGivenThenGoesStraightIn() throws Exception {
        SsoHandler.ACCOUNT = "50001";
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.loginWeibolayout).performClick();
        BindcountActivity bind = bindScreen(signIn, "13800000001");
        String code = server.store().find("sessions", "mobile", "13800000001").getString("checkCode");
        submit(bind, code, "wrong");
        waitForToast("密码错误");
        assertNull(server.store().find("users", "id", "1").getString("weibo_openid"));

        submit(bind, code, "123456");
        declineContacts(bind);
        assertEquals("50001", server.store().find("users", "id", "1").getString("weibo_openid"));
        assertEquals("1", Entity.sSharedPreferences.getString("userId", ""));
        assertEquals(1, Entity.sSharedPreferences.getInt("weibo", 0));

        SignInActivity again = signedOut();
        again.findViewById(R.id.loginWeibolayout).performClick();
        waitForStart(again, MainTabActivity.class);
        assertEquals("1", Entity.sSharedPreferences.getString("userId", ""));
    }
}
