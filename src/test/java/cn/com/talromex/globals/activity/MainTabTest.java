package cn.com.talromex.globals.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.goods.GoodsFragment;
import cn.com.talromex.homes.HomeFragment;
import cn.com.talromex.message.MessageFragment;
import cn.com.talromex.mines.MineFragment;
import cn.com.talromex.welfare.WelfareFragment;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTabTest extends StandInTest {

    private static final int[] TABS = {R.id.tab_goods, R.id.tab_welfare, R.id.tab_message, R.id.tab_mine, R.id.tab_community};
    private static final int[] TEXTS = {R.id.tab_textgoods, R.id.tab_textwelfare, R.id.tab_textmessage, R.id.tab_textmine, R.id.tab_texthome};
    private static final Class<?>[] PARTS = {GoodsFragment.class, WelfareFragment.class, MessageFragment.class, MineFragment.class, HomeFragment.class};

    @Test
    public void eachTabShowsItsPartAndMarksItself() throws Exception {
        MainTabActivity main = mainScreen();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TABS[i]).performClick();
            shadowOf(getMainLooper()).idle();
            for (int j = 0; j < TABS.length; j++) {
                int color = ((TextView) main.findViewById(TEXTS[j])).getCurrentTextColor();
                assertEquals(PARTS[j].getSimpleName(), i == j ? Color.WHITE : Color.parseColor("#999999"), color);
            }
            for (Fragment part : main.getSupportFragmentManager().getFragments()) {
                assertEquals(part.getClass().getSimpleName(), part.getClass() == PARTS[i], part.isVisible());
            }
        }
    }

    @Test
    public void backTwiceOnTheCommunityTabLeavesTheApp() throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.tab_mine).performClick();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tab_textmine)).getCurrentTextColor());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.tab_texthome)).getCurrentTextColor());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("点击两次返回键即可退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not leave");
        } catch (SecurityException exit) {
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
