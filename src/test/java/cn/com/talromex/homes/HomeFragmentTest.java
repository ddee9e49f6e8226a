package cn.com.talromex.homes;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;

import org.junit.Test;

public class HomeFragmentTest extends CommunityTestBase {

    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.homeListcontent)).getText().toString();
    }

    @Test
    public void theFeedShowsThePostsNewestFirst() throws Exception {
        HomeFragment home = communityTab(mainScreen());
        ListView list = feed(home);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("新买的外套，质量不错", name(list, 0));
        assertEquals("周末去海边，风景很美", name(list, 2));
    }
}
