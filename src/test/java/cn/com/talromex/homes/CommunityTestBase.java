package cn.com.talromex.homes;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.entities.Entity;

import org.junit.Before;
import org.robolectric.Shadows;

/**
 * Base of the community tests: the app's start up to the community tab, and the gestures its
 * screens take.
 */
public abstract class CommunityTestBase extends StandInTest {

    /** The community screens keep their list in statics, as one app process would only once. */
    @Before
    public void freshCommunityStatics() {
        HomeFragment.mHomeListAdapter = null;
        HomeFragment.datalist.clear();
        HomeFragment.ifAddnews = 0;
        Entity.tagList.clear();
    }

    /** The main screen with the community tab clicked, once its feed and post types have loaded. */
    protected static HomeFragment communityTab(MainTabActivity main) throws Exception {
        main.findViewById(R.id.tab_community).performClick();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.tab_fragment_content);
        // The types come with their own request; the filter and the type choice need them.
        waitFor("the feed and the types", () -> feed(home).getAdapter() != null && feed(home).getAdapter().getCount() > 0
                && !Entity.tagList.isEmpty());
        return home;
    }

    /** The detail of the feed's post at the position, as a click on it opens it, once loaded. */
    protected static CommunityDetailActivtiy openPost(MainTabActivity main, HomeFragment home, int position) throws Exception {
        ListView list = feed(home);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        CommunityDetailActivtiy detail = open(CommunityDetailActivtiy.class, waitForStart(main, CommunityDetailActivtiy.class));
        waitFor("the post", () -> text(detail, R.id.talkdetailName1).length() > 0);
        return detail;
    }

    /** The page of the author of the feed's post at the position, as a click on his avatar opens it. */
    protected static PersonalCenterActivity personPage(MainTabActivity main, HomeFragment home, int position) throws Exception {
        row(feed(home), position).findViewById(R.id.homeListavatar).performClick();
        PersonalCenterActivity page = open(PersonalCenterActivity.class, waitForStart(main, PersonalCenterActivity.class));
        waitFor("the person", () -> text(page, R.id.personcenterName).length() > 0);
        return page;
    }

    /**
     * What a screen started for a result from the given one answers: the next screen is opened,
     * acted on, and what it set as its result is handed back to the first.
     */
    protected static <T extends Activity> T openForResult(Activity from, Class<T> screen) throws Exception {
        Intent intent = waitForStart(from, screen);
        results.put(from, intent);
        return open(screen, intent);
    }

    /** Hands the result the screen finished with back to the one that started it. */
    protected static void returnResult(Activity from, Activity screen) {
        Shadows.shadowOf(from).receiveResult(results.remove(from),
                Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
    }

    private static final java.util.Map<Activity, Intent> results = new java.util.HashMap<>();

    /** A picture file, as the gallery would hand one over. */
    protected static Intent picture(String name) throws Exception {
        java.io.File file = new java.io.File(context().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return new Intent().setData(android.net.Uri.fromFile(file));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the view with the id in the list's row at the position, as the adapter draws it. */
    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static ListView feed(HomeFragment home) {
        return home.getView().findViewById(R.id.homeListview);
    }

    /** Runs what the taps so far have queued on the main thread, as between a person's taps. */
    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list scrolled by a finger to its end (down = true) or to its top. */
    protected static void scroll(ListView list, boolean down) {
        for (int i = 0; i < 50 && list.canScrollList(down ? 1 : -1); i++) {
            list.scrollListBy(down ? 300 : -300);
        }
    }

    /** A finger dragged dy pixels over the view, as a pull to refresh (dy > 0) or to load more. */
    protected static void pull(View view, int dy) {
        long time = SystemClock.uptimeMillis();
        float x = 10, y = dy > 0 ? 10 : 10 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
