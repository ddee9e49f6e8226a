package cn.com.talromex.homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.talromex.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends CommunityTestBase {

    /** Adds that many published posts of user 2 to the server, each newer than the seed's. */
    private void addPosts(int count) {
        for (int i = 1; i <= count; i++) {
            JSONObject post = JSONObject.parseObject("{\"user_id\":\"2\",\"type\":\"2\",\"publish\":0,\"location\":\"\"}");
            post.put("content", "加的帖子" + i);
            post.put("create_at", String.valueOf(1766000000 + i));
            server.store().insert("posts", post);
        }
    }

    private static String content(ListView list, int position) {
        return rowText(list, position, R.id.homeListcontent);
    }

    @Test
    public void theFeedShowsPagesNewestFirstLoadsMoreAndRefreshesOnPulls() throws Exception {
        addPosts(9);
        HomeFragment home = communityTab(mainScreen());
        ListView list = feed(home);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("加的帖子9", content(list, 0));
        assertEquals("小红", rowText(list, 0, R.id.homeListname));

        View pullView = home.getView().findViewById(R.id.homeRefreshlist);
        scroll(list, true);
        pull(pullView, -400);
        waitFor("the next page", () -> list.getAdapter().getCount() == 12);
        assertEquals("周末去海边，风景很美", content(list, 11));

        scroll(list, true);
        pull(pullView, -400);
        waitFor("the end of the feed", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));

        server.store().table("posts").remove(server.store().find("posts", "content", "加的帖子9"));
        scroll(list, false);
        pull(pullView, 400);
        waitFor("the first page again", () -> list.getAdapter().getCount() == 10 && content(list, 0).equals("加的帖子8"));
    }

    @Test
    public void theFilterNarrowsTheFeedToATypeOrToFollowedPeople() throws Exception {
        HomeFragment home = communityTab(mainScreen());
        ListView list = feed(home);
        home.getView().findViewById(R.id.homes_filter).performClick();
        View filter = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView types = filter.findViewById(R.id.fliterGridview);
        assertEquals(4, types.getAdapter().getCount());
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        filter.findViewById(R.id.fliterSure).performClick();
        waitFor("the coats", () -> list.getAdapter().getCount() == 1);
        assertEquals("新买的外套，质量不错", content(list, 0));

        home.getView().findViewById(R.id.homes_filter).performClick();
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        filter.findViewById(R.id.fliterSorttxt2).performClick();
        idle();
        filter.findViewById(R.id.fliterSure).performClick();
        waitFor("the followed people's posts", () -> list.getAdapter().getCount() == 2);
        assertEquals("周末去海边，风景很美", content(list, 1));
    }

    /** Keywords typed in the search box and Enter pressed there. */
    private static void search(HomeFragment home, String keywords) {
        EditText box = home.getView().findViewById(R.id.home_search_edit);
        box.requestFocus();
        // Robolectric keeps the activity's focused view apart from the views' own focus.
        Shadows.shadowOf(home.getActivity()).setCurrentFocus(box);
        box.setText(keywords);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void enterInTheSearchBoxShowsThePostsWithTheKeywordsAndRefusesNone() throws Exception {
        HomeFragment home = communityTab(mainScreen());
        ListView list = feed(home);
        search(home, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

        search(home, "外套");
        waitFor("the coat post", () -> list.getAdapter().getCount() == 1);
        assertEquals("新买的外套，质量不错", content(list, 0));

        search(home, "火锅");
        waitFor("the server's message", () -> home.getView().findViewById(R.id.homelistNodata).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关帖子", ((android.widget.TextView) home.getView().findViewById(R.id.homelistNodata)).getText().toString());
    }

    @Test
    public void pullingUpSearchResultsLoadsOnlyMoreResults() throws Exception {
        HomeFragment home = communityTab(mainScreen());
        ListView list = feed(home);
        search(home, "外套");
        waitFor("the coat post", () -> list.getAdapter().getCount() == 1);

        scroll(list, true);
        pull(home.getView().findViewById(R.id.homeRefreshlist), -400);
        waitFor("the end of the results", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast())
                || list.getAdapter().getCount() != 1);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void likingAPostAndUnfollowingItsAuthorChangeTheRowsAndTheServerKeepsThem() throws Exception {
        HomeFragment home = communityTab(mainScreen());
        ListView list = feed(home);
        assertEquals("点赞", rowText(list, 2, R.id.homeListzanText));
        row(list, 2).findViewById(R.id.homeListRelaylike).performClick();
        waitFor("the like", () -> rowText(list, 2, R.id.homeListzanText).equals("已赞"));
        assertNotNull(server.store().find("likes", "postId", "1"));

        // User 1 follows user 2, the author of rows 0 and 2; his own post (row 1) has no button.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.homeListrelayfocus).getVisibility());
        assertEquals("取消", rowText(list, 0, R.id.homeListfocustext));
        row(list, 0).findViewById(R.id.homeListrelayfocus).performClick();
        waitFor("the unfollow", () -> rowText(list, 2, R.id.homeListfocustext).equals("关注"));
        assertEquals("关注", rowText(list, 0, R.id.homeListfocustext));
        assertNull(server.store().find("follows", "followId", "2"));
    }
}
