package cn.com.talromex.mines;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.entities.Entity;

import org.junit.Before;

/**
 * Base of the mine tab's tests: the app's start up to the mine tab, and the screens its entries
 * open.
 */
public abstract class MineTestBase extends StandInTest {

    /** The regions are kept in a static, as one app process would load them only once. */
    @Before
    public void freshRegions() {
        Entity.addressinfo.clear();
    }

    /** The main screen with the mine tab clicked, once its profile has loaded. */
    protected static MainTabActivity mineTab() throws Exception {
        MainTabActivity main = mainScreen();
        main.findViewById(R.id.tab_mine).performClick();
        // The answer is applied at once to the counts and to the saved avatar, a full address then.
        waitFor("the profile", () -> mine(main) != null
                && Entity.sSharedPreferences.getString("avatar", "").startsWith(Entity.MAIN_URLS));
        return main;
    }

    /** The mine tab's view. */
    protected static View mine(MainTabActivity main) {
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("mineFragment");
        return mine == null ? null : mine.getView();
    }

    /** The screen that the mine tab's entry of the id opens. */
    protected static <T extends Activity> T openFromMine(MainTabActivity main, int entry, Class<T> screen) throws Exception {
        mine(main).findViewById(entry).performClick();
        return open(screen, waitForStart(main, screen));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list's row at the position, as its adapter draws it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Waits until the list shows the number of rows. */
    protected static void waitForRows(String what, ListView list, int count) throws Exception {
        waitFor(count + " " + what, () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }
}
