package cn.com.talromex.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.globals.tool.ShowViewTool;
import cn.com.talromex.homes.ChatActivity;
import cn.com.talromex.homes.CommunityDetailActivtiy;
import cn.com.talromex.homes.CommunityTestBase;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessagesTest extends CommunityTestBase {

    /** What another user's phone sends, as the app would send it. */
    private void say(String json) {
        assertEquals(json, 1, server.answer(JSONObject.parseObject(json)).getIntValue("resCode"));
    }

    private void herComment(String postId, String content) {
        say("{\"code\":1013,\"userId\":\"2\",\"postId\":\"" + postId + "\",\"content\":\"" + content + "\",\"replyId\":\"\"}");
    }

    private static MessageFragment messageTab(MainTabActivity main) {
        main.findViewById(R.id.tab_message).performClick();
        idle();
        return (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("messageFragment");
    }

    /** The count shown on the message tab's row, "" when hidden. */
    private static String count(MessageFragment tab, int id) {
        TextView view = tab.getView().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The main screen's badge on the message tab, "" when hidden. */
    private static String badge(MainTabActivity main) {
        TextView view = main.findViewById(R.id.tv_message_bv);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** The list a click on the tab's row opens, once its first page has come. */
    private static <T extends Activity> T openList(MainTabActivity main, MessageFragment tab, int rowId, Class<T> screen) throws Exception {
        tab.getView().findViewById(rowId).performClick();
        T list = open(screen, waitForStart(main, screen));
        waitFor("the list", () -> list.findViewById(R.id.messageLoadinggress).getVisibility() == View.GONE);
        return list;
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.mesage_listview);
    }

    /** Back from the list to the main screen, which comes to the front again. */
    private static void backTo(MainTabActivity main, Activity list) {
        list.finish();
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(main);
        app.callActivityOnStop(main);
        app.callActivityOnRestart(main);
        app.callActivityOnStart(main);
        app.callActivityOnResume(main);
    }

    @Test
    public void theMessageTabShowsTheUnreadCountOfEachKind() throws Exception {
        MessageFragment tab = messageTab(mainScreen());
        waitFor("the counts", () -> count(tab, R.id.systemMessagenum).equals("2"));
        assertEquals("1", count(tab, R.id.messageChatnum));
        assertEquals("1", count(tab, R.id.messageZannum));
        assertEquals("1", count(tab, R.id.messageMentionnum));
    }

    @Test
    public void herChatMessagesShowAsHerLatestAndOpenTheChat() throws Exception {
        say("{\"code\":1063,\"userId\":\"2\",\"peopleId\":\"1\",\"content\":\"明天一起去逛街吧\"}");
        MainTabActivity main = mainScreen();
        MessageFragment tab = messageTab(main);
        waitFor("the counts", () -> count(tab, R.id.messageChatnum).equals("2"));

        ChatMsgDetailActivity chats = openList(main, tab, R.id.messageChat, ChatMsgDetailActivity.class);
        ListView list = list(chats);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("小红", rowText(list, 0, R.id.messageItemtitle));
        assertEquals("明天一起去逛街吧", rowText(list, 0, R.id.messageItemcontent));

        list.performItemClick(row(list, 0), 0, 0);
        ChatActivity chat = open(ChatActivity.class, waitForStart(chats, ChatActivity.class));
        ListView history = chat.findViewById(R.id.chatListview);
        waitFor("the chat", () -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
    }

    @Test
    public void herCommentOnMyPostIsAMentionAndOpensThePost() throws Exception {
        herComment("2", "面馆在哪里？");
        MainTabActivity main = mainScreen();
        TomeMsgDetailActivity mentions = openList(main, messageTab(main), R.id.messageMaintame, TomeMsgDetailActivity.class);
        ListView list = list(mentions);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("小红提到了你，快去查看吧！", rowText(list, 0, R.id.messageItemcontent));

        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = waitForStart(mentions, CommunityDetailActivtiy.class);
        assertEquals("2", intent.getBundleExtra("bundle").getString("postid"));
        CommunityDetailActivtiy detail = open(CommunityDetailActivtiy.class, intent);
        waitFor("the post", () -> text(detail, R.id.talkdetailName1).equals("小明"));
    }

    @Test
    public void herLikeOfMyPostShowsAndGoesWhenTakenBack() throws Exception {
        say(ShowViewTool.toLikepost("2", "2"));
        MainTabActivity main = mainScreen();
        ZanMsgDetailActivity likes = openList(main, messageTab(main), R.id.messageZanme, ZanMsgDetailActivity.class);
        TextView none = likes.findViewById(R.id.messageNodata);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("暂无消息", none.getText().toString());

        say(ShowViewTool.toLikepost("2", "2"));
        pull(likes.findViewById(R.id.messageRefreshview), 400);
        ListView list = list(likes);
        waitFor("her like", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("小红", rowText(list, 0, R.id.messageItemtitle));
        assertEquals("赞了你的说说", rowText(list, 0, R.id.messageItemcontent));

        row(list, 0).findViewById(R.id.messageLinearcontent).performClick();
        Intent post = waitForStart(likes, CommunityDetailActivtiy.class);
        assertEquals("2", post.getBundleExtra("bundle").getString("postid"));
        assertEquals("1", post.getBundleExtra("bundle").getString("uid"));
    }

    @Test
    public void theSystemMessagesAreThoseToAllAndToMeNewestFirst() throws Exception {
        MainTabActivity main = mainScreen();
        SystemMsgDetailActivity system = openList(main, messageTab(main), R.id.messageSysitem, SystemMsgDetailActivity.class);
        ListView list = list(system);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("系统消息", rowText(list, 0, R.id.messageItemtitle));
        assertEquals("积分商城上新了，快去福利里兑换礼品吧。", rowText(list, 0, R.id.messageItemcontent));
        assertEquals("欢迎来到社区！发帖分享好物，每天签到可领积分。", rowText(list, 1, R.id.messageItemcontent));
    }

    @Test
    public void aPullToLoadMoreBeforeTheFirstPageComesWaitsForIt() throws Exception {
        MainTabActivity main = mainScreen();
        messageTab(main).getView().findViewById(R.id.messageChat).performClick();
        ChatMsgDetailActivity chats = open(ChatMsgDetailActivity.class, waitForStart(main, ChatMsgDetailActivity.class));
        pull(chats.findViewById(R.id.messageRefreshview), -400);
        waitFor("the first page", () -> list(chats).getAdapter() != null && list(chats).getAdapter().getCount() == 1);
    }

    @Test
    public void aRefreshThatCannotReachTheServerEnds() throws Exception {
        MainTabActivity main = mainScreen();
        SystemMsgDetailActivity system = openList(main, messageTab(main), R.id.messageSysitem, SystemMsgDetailActivity.class);
        server.stop();
        pull(system.findViewById(R.id.messageRefreshview), 400);
        waitFor("the failure", () -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list(system).getAdapter().getCount());
    }

    @Test
    public void theBadgeCountsTheUnreadAndDropsWhenAListIsRead() throws Exception {
        MainTabActivity main = mainScreen();
        waitFor("the badge", () -> badge(main).equals("5"));
        MessageFragment tab = messageTab(main);
        waitFor("the counts", () -> count(tab, R.id.messageZannum).equals("1"));

        backTo(main, openList(main, tab, R.id.messageZanme, ZanMsgDetailActivity.class));
        waitFor("the badge after reading", () -> badge(main).equals("4"));
        waitFor("the counts after reading", () -> count(tab, R.id.messageZannum).isEmpty());
        assertEquals("2", count(tab, R.id.systemMessagenum));

        // She takes her like back and gives it again: a new like, unread.
        say(ShowViewTool.toLikepost("2", "2"));
        say(ShowViewTool.toLikepost("2", "2"));
        MessageFragment again = messageTab(main);
        waitFor("the new like", () -> badge(main).equals("5") && count(again, R.id.messageZannum).equals("1"));
    }

    @Test
    public void mentionsAreOthersCommentsOnMyPostsOrToMeInPages() throws Exception {
        say("{\"code\":1013,\"userId\":\"1\",\"postId\":\"2\",\"content\":\"我自己补充一句\",\"replyId\":\"\"}");
        herComment("1", "自己顶一下");
        say("{\"code\":1013,\"userId\":\"2\",\"postId\":\"2\",\"content\":\"补充一下\",\"replyId\":\"2\"}");
        for (int i = 0; i < 9; i++) {
            herComment("2", "第" + i + "条");
        }
        MainTabActivity main = mainScreen();
        TomeMsgDetailActivity mentions = openList(main, messageTab(main), R.id.messageMaintame, TomeMsgDetailActivity.class);
        ListView list = list(mentions);
        assertEquals(10, list.getAdapter().getCount());

        View refresh = mentions.findViewById(R.id.messageRefreshview);
        scroll(list, true);
        pull(refresh, -400);
        waitFor("the next page", () -> list.getAdapter().getCount() == 11);
        scroll(list, true);
        pull(refresh, -400);
        waitFor("the end", () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getCount());
    }
}
