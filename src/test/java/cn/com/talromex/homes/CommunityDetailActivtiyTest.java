package cn.com.talromex.homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.views.HorizontalListView;
import cn.com.talromex.goods.GoodsDetailActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommunityDetailActivtiyTest extends CommunityTestBase {

    /** The detail of the seed's post 1 ("周末去海边"), third in the feed, with its two comments. */
    private CommunityDetailActivtiy seaPost() throws Exception {
        MainTabActivity main = mainScreen();
        CommunityDetailActivtiy detail = openPost(main, communityTab(main), 2);
        waitFor("the comments", () -> comments(detail).getAdapter() != null && comments(detail).getAdapter().getCount() == 2);
        return detail;
    }

    private static ListView comments(CommunityDetailActivtiy detail) {
        return detail.findViewById(R.id.talkdetailCommentlist1);
    }

    private static void send(CommunityDetailActivtiy detail, String comment) {
        ((EditText) detail.findViewById(R.id.chatContentedit)).setText(comment);
        detail.findViewById(R.id.chatBtnsend).performClick();
    }

    @Test
    public void aCommentAddedShowsFirstInTheListAndTheServerKeepsIt() throws Exception {
        CommunityDetailActivtiy detail = seaPost();
        assertEquals("周末去海边，风景很美", text(detail, R.id.talkdetailContent1));
        assertEquals("评论(2)", text(detail, R.id.tv_comment));

        send(detail, "好想去");
        waitFor("the new comment", () -> comments(detail).getAdapter().getCount() == 3);
        assertEquals("好想去", rowText(comments(detail), 0, R.id.talkdetailListcontent));
        assertEquals("评论(3)", text(detail, R.id.tv_comment));
        JSONObject kept = server.store().find("comments", "content", "好想去");
        assertEquals("1", kept.getString("reply_uid"));
        assertEquals("2", kept.getString("user_id"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndOnlyOnesOwnCommentCanBeDeleted() throws Exception {
        CommunityDetailActivtiy detail = seaPost();
        send(detail, "");
        assertEquals("评论内容不可为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().table("comments").size());

        // Newest first: the author's thanks, then the user's own comment, which alone can be deleted.
        ListView comments = comments(detail);
        assertEquals(android.view.View.GONE, row(comments, 0).findViewById(R.id.tv_detail_delete).getVisibility());
        row(comments, 1).findViewById(R.id.tv_detail_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitFor("the deletion", () -> comments.getAdapter().getCount() == 1);
        assertNull(server.store().find("comments", "content", "真漂亮！"));
    }

    @Test
    public void likingThePostAndUnfollowingItsAuthorChangeTheCountTheButtonsAndTheFeed() throws Exception {
        MainTabActivity main = mainScreen();
        HomeFragment home = communityTab(main);
        CommunityDetailActivtiy detail = openPost(main, home, 2);
        assertEquals("取消", text(detail, R.id.talkdetailFocustext1));

        detail.findViewById(R.id.talkdetailZanimag1).performClick();
        waitFor("the like", () -> "点赞(1)".equals(text(detail, R.id.tv_zan)));
        android.widget.GridView likers = detail.findViewById(R.id.talkdetailZangrid);
        waitFor("the liker's avatar", () -> likers.getAdapter() != null && likers.getAdapter().getCount() == 2);
        assertEquals("已赞", rowText(feed(home), 2, R.id.homeListzanText));
        assertEquals("1", server.store().find("likes", "postId", "1").getString("userId"));

        detail.findViewById(R.id.talkdetailFocuslayout1).performClick();
        waitFor("the unfollow", () -> "关注".equals(text(detail, R.id.talkdetailFocustext1)));
        assertEquals("关注", rowText(feed(home), 0, R.id.homeListfocustext));
        assertNull(server.store().find("follows", "followId", "2"));

        detail.findViewById(R.id.talkdetailZanimag1).performClick();
        waitFor("the like taken back", () -> "点赞(0)".equals(text(detail, R.id.tv_zan)));
        waitFor("the avatar gone", () -> likers.getAdapter().getCount() == 1);
        assertNull(server.store().find("likes", "postId", "1"));
    }

    @Test
    public void takingBackAnEarlierLikeRemovesOnesOwnEntryFromTheLikeList() throws Exception {
        // The coat post, liked by the user before 阿强 liked it: the list shows 阿强 first.
        JSONObject like = JSONObject.parseObject("{\"userId\":\"3\",\"postId\":\"3\",\"create_at\":\"1765220000\"}");
        server.store().insert("likes", like);
        MainTabActivity main = mainScreen();
        CommunityDetailActivtiy detail = openPost(main, communityTab(main), 0);
        ListView likers = detail.findViewById(R.id.lv_community_zan);
        waitFor("the like list", () -> "点赞(2)".equals(text(detail, R.id.tv_zan)));

        detail.findViewById(R.id.talkdetailZanimag1).performClick();
        waitFor("the like taken back", () -> "点赞(1)".equals(text(detail, R.id.tv_zan)));
        assertEquals("阿强", rowText(likers, 0, R.id.listitemName));
    }

    @Test
    public void theRelatedGoodsShowAndMoreOpensTheirList() throws Exception {
        CommunityDetailActivtiy detail = seaPost();
        HorizontalListView goods = detail.findViewById(R.id.gv_community_detail);
        waitFor("the related goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);

        detail.findViewById(R.id.tv_More).performClick();
        RelevantDetailsActivity relevant = open(RelevantDetailsActivity.class, waitForStart(detail, RelevantDetailsActivity.class));
        android.widget.GridView grid = relevant.findViewById(R.id.gv_relevant);
        waitFor("the goods list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertTrue(((android.widget.TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_Related_name))
                .getText().toString().contains("保湿面霜"));
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("2", waitForStart(relevant, GoodsDetailActivity.class).getBundleExtra("bundle").getString("goodId"));
    }
}
