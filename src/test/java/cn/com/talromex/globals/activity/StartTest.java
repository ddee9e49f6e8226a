package cn.com.talromex.globals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.entities.Entity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends StandInTest {

    @Test
    public void firstStartOpensTheGuideWhichLeadsToSignIn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        BootInterfaceActivity guide = open(BootInterfaceActivity.class, waitForStart(welcome, BootInterfaceActivity.class));
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.bootViewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_boot).performClick();
        WelcomeActivity again = open(WelcomeActivity.class, waitForStart(guide, WelcomeActivity.class));
        waitForStart(again, SignInActivity.class);
    }

    private static void enter(SignInActivity signIn, String phone, String password) {
        ((EditText) signIn.findViewById(R.id.signinMoble)).setText(phone);
        ((EditText) signIn.findViewById(R.id.signiPassword)).setText(password);
        signIn.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void signInSavesTheUserAndOpensTheMainScreen() throws Exception {
        SignInActivity signIn = signInScreen();
        enter(signIn, "13800000001", "123456");
        waitFor("the contacts question", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogNegative).performClick();
        waitForStart(signIn, MainTabActivity.class);
        assertEquals("1", Entity.sSharedPreferences.getString("userId", ""));
        assertTrue(Entity.sSharedPreferences.getBoolean("isLogin", false));
    }

    @Test
    public void signInRefusesAnEmptyPhoneAndShowsTheServersMessage() throws Exception {
        SignInActivity signIn = signInScreen();
        enter(signIn, "", "123456");
        assertEquals("登录手机号不能为空", ShadowToast.getTextOfLatestToast());
        enter(signIn, "13800000001", "wrong");
        waitFor("the server's message", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Entity.sSharedPreferences.getString("userId", ""));
    }

    @Test
    public void savedCredentialsSignInByThemselves() throws Exception {
        mainScreen();
        assertEquals("1", Entity.sSharedPreferences.getString("userId", ""));

        server.store().find("users", "id", "1").put("password", "changed");
        waitForStart(start(), SignInActivity.class);
    }

    @Test
    public void anUnreadableReplyToTheSavedSignInLeadsToSignIn() throws Exception {
        context().getSharedPreferences("Wa_info", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("mobile", "13800000001").putString("password", "123456").putString("address", "86").commit();
        Entity.ifFirst = 0; // as in a new process
        Entity.MAIN_URLS = server.baseUrl() + "gone/"; // answers "not found", which is no login reply
        WelcomeActivity welcome = start();
        Entity.MAIN_URLS = server.baseUrl();
        SignInActivity signIn = open(SignInActivity.class, waitForStart(welcome, SignInActivity.class));
        enter(signIn, "13800000001", "123456");
        waitFor("the contacts question", () -> ShadowDialog.getLatestDialog() != null);
    }
}
