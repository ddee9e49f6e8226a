package cn.com.talromex;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.activity.SignInActivity;
import cn.com.talromex.globals.activity.WelcomeActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Base of the tests that run the app against the server stand-in: starts it on a free port,
 * points Entity.MAIN_URLS at it and starts every test with no saved user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0).start();
        Entity.MAIN_URLS = server.baseUrl();
        Entity.QQ_GRAPH_URLS = server.baseUrl();
        Entity.WEIXIN_API_URLS = server.baseUrl();
        Entity.sSharedPreferences = null;
        Entity.sEditor = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper while real time passes, until the condition holds or 10 s are over. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Waits until the activity starts one of the given class (passing over others), and returns its intent. */
    protected static Intent waitForStart(Activity from, Class<? extends Activity> screen) throws Exception {
        return waitForStart(() -> nextStarted(from), screen);
    }

    private static Intent waitForStart(Callable<Intent> started, Class<? extends Activity> screen) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            for (Intent next; (next = started.call()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the screen from the intent another screen started it with. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The app's start as a returning user: WelcomeActivity past its first run. */
    protected static WelcomeActivity start() {
        context().getSharedPreferences("count", Context.MODE_PRIVATE).edit().putInt("count", 1).commit();
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** The main screen as the app's start opens it for the saved user 1 of the seed data. */
    protected static MainTabActivity mainScreen() throws Exception {
        return mainScreenController().get();
    }

    /** The main screen as {@link #mainScreen()} opens it, with its lifecycle to drive. */
    protected static ActivityController<MainTabActivity> mainScreenController() throws Exception {
        context().getSharedPreferences("Wa_info", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true)
                .putString("mobile", "13800000001").putString("password", "123456").putString("address", "86").commit();
        return Robolectric.buildActivity(MainTabActivity.class, waitForStart(start(), MainTabActivity.class)).setup();
    }

    /** WeChat installed on the device, as the WeChat SDK finds it. */
    protected static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(context().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's answer handed to the app as the WeChat app sends it, and the screen that takes it. */
    protected static WXEntryActivity answerFromWeChat(BaseResp resp, int command) throws Exception {
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putInt("_wxapi_command_type", command);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context().getPackageName();
        args.content = "weixin://sendresp?appid=" + Entity.WEXIN_APPID;
        args.bundle = answer;
        MMessageActV2.send(context(), args);
        return open(WXEntryActivity.class, waitForStart(
                () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), WXEntryActivity.class));
    }

    /** The WeChat app's answer to a sign-in request that its user approves for the account. */
    protected static void weChatApproves(String account) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "WXCODE-" + account;
        answerFromWeChat(resp, ConstantsAPI.COMMAND_SENDAUTH);
    }

    /** The sign-in screen as the app's start opens it when no user is saved. */
    protected static SignInActivity signInScreen() throws Exception {
        return open(SignInActivity.class, waitForStart(start(), SignInActivity.class));
    }
}
