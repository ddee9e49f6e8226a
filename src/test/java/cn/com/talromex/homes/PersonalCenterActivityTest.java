package cn.com.talromex.homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PersonalCenterActivityTest extends CommunityTestBase {

    private static ListView posts(PersonalCenterActivity page) {
        return page.findViewById(R.id.personceterListview);
    }

    @Test
    public void theLikeListLeadsToAPersonWhoCanBeUnfollowedAndBlackListed() throws Exception {
        MainTabActivity main = mainScreen();
        HomeFragment home = communityTab(main);
        // The user's own noodle post, liked by 小红: her avatar, then the cell for the whole list.
        CommunityDetailActivtiy detail = openPost(main, home, 1);
        GridView likers = detail.findViewById(R.id.talkdetailZangrid);
        waitFor("the likers", () -> likers.getAdapter() != null && likers.getAdapter().getCount() == 2);
        likers.performItemClick(likers.getAdapter().getView(1, null, likers), 1, 1);

        ZanListActivity zanList = open(ZanListActivity.class, waitForStart(detail, ZanListActivity.class));
        ListView people = zanList.findViewById(R.id.person_listview);
        waitFor("the like list", () -> people.getAdapter() != null && people.getAdapter().getCount() == 1);
        assertEquals("小红", rowText(people, 0, R.id.listitemName));
        assertEquals("取消", rowText(people, 0, R.id.listitemButton));
        people.performItemClick(row(people, 0), 0, 0);

        PersonalCenterActivity page = open(PersonalCenterActivity.class, waitForStart(zanList, PersonalCenterActivity.class));
        waitFor("her page", () -> "小红".equals(text(page, R.id.personcenterName))
                && posts(page).getAdapter() != null && posts(page).getAdapter().getCount() == 2);
        assertEquals("新买的外套，质量不错", rowText(posts(page), 0, R.id.talkInfocontent));
        assertEquals("取消", text(page, R.id.personcenterTvfocus));

        page.findViewById(R.id.personcenterAddfocus).performClick();
        waitFor("the unfollow", () -> "关注".equals(text(page, R.id.personcenterTvfocus)));
        assertNull(server.store().find("follows", "followId", "2"));

        page.findViewById(R.id.pullBlackMessage).performClick();
        waitFor("the black list", () -> "已拉黑".equals(text(page, R.id.pullBlackMessage)));
        assertNotNull(server.store().find("blacklist", "blackId", "2"));

        // Her posts are gone from the feed once it is pulled down again.
        pull(home.getView().findViewById(R.id.homeRefreshlist), 400);
        waitFor("the feed without her", () -> feed(home).getAdapter().getCount() == 1);
    }

    @Test
    public void onesOwnPageShowsTheDraftsAndDeletesAPostWithItsLikes() throws Exception {
        MainTabActivity main = mainScreen();
        PersonalCenterActivity page = personPage(main, communityTab(main), 1);
        waitFor("the own posts", () -> posts(page).getAdapter() != null && posts(page).getAdapter().getCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.personcenterAddfocus).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.pullBlackMessage).getVisibility());
        assertEquals("草稿", rowText(posts(page), 0, R.id.talkDraft));
        assertEquals(View.VISIBLE, row(posts(page), 0).findViewById(R.id.talkEditbtn).getVisibility());
        assertEquals("已发布", rowText(posts(page), 1, R.id.talkDraft));
        assertEquals(View.GONE, row(posts(page), 1).findViewById(R.id.talkEditbtn).getVisibility());

        row(posts(page), 1).findViewById(R.id.talkDeletebtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("the deletion", () -> posts(page).getAdapter().getCount() == 1);
        assertNull(server.store().find("posts", "id", "2"));
        assertNull(server.store().find("likes", "postId", "2"));
    }
}
