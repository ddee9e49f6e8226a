package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.homes.enlargeimg.ImageFragmentActivity;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Shadows;

public class MineFragmentTest extends MineTestBase {

    /** The page the screen's web view loaded, as the stand-in serves it. */
    private static String page(WebView web) throws Exception {
        waitFor("the page", () -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        try (Scanner in = new Scanner(new URL(Shadows.shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theMineTabShowsTheUsersNamePointsAndPeopleAndOpensHelpAndAbout() throws Exception {
        MainTabActivity main = mineTab();
        assertEquals("小明", text(mine(main), R.id.mine_names));
        assertEquals("120", text(mine(main), R.id.mine_scores));
        assertEquals("1", text(mine(main), R.id.mine_focusnum));
        assertEquals("2", text(mine(main), R.id.mine_fansnum));
        assertEquals("1", text(mine(main), R.id.mine_friendnum));
        String avatar = server.baseUrl() + "Public/images/avatar1.png";
        assertEquals(avatar, Entity.sSharedPreferences.getString("avatar", ""));
        mine(main).findViewById(R.id.mine_avatar).performClick();
        String[] shown = (String[]) waitForStart(main, ImageFragmentActivity.class).getBundleExtra("bundle").getSerializable("imagesorce");
        assertEquals(avatar, shown[0]);

        HelpActivity help = openFromMine(main, R.id.mineRelay_help, HelpActivity.class);
        assertEquals("帮助中心", text(help, R.id.header_title));
        assertTrue(page(help.findViewById(R.id.helpWebview)).contains("积分可在福利中兑换礼品"));
        AboutActivity about = openFromMine(main, R.id.mineRelay_about, AboutActivity.class);
        assertEquals("关于我们", text(about, R.id.header_title));
        assertTrue(page(about.findViewById(R.id.helpWebview)).contains("购物与社区"));
    }
}
