package cn.com.talromex.homes;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;

import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class ChatActivityTest extends CommunityTestBase {

    /** The chat with 小红, from her page, once its history has loaded. */
    private ChatActivity chatWithHer() throws Exception {
        MainTabActivity main = mainScreen();
        PersonalCenterActivity page = personPage(main, communityTab(main), 0);
        page.findViewById(R.id.personcenterMessage).performClick();
        ChatActivity chat = open(ChatActivity.class, waitForStart(page, ChatActivity.class));
        waitFor("the history", () -> messages(chat).getAdapter() != null && messages(chat).getAdapter().getCount() == 2);
        return chat;
    }

    private static ListView messages(ChatActivity chat) {
        return chat.findViewById(R.id.chatListview);
    }

    /** The text of the message at the position, on the user's side or on hers. */
    private static String message(ChatActivity chat, int position, boolean mine) {
        View row = row(messages(chat), position);
        assertEquals(View.VISIBLE, row.findViewById(mine ? R.id.chat_relayme : R.id.chat_relayhis).getVisibility());
        return rowText(messages(chat), position, mine ? R.id.chatitemMinecontent : R.id.chatitemHimcontent);
    }

    @Test
    public void theHistoryShowsOldestFirstAndAMessageWithAnExpressionIsSent() throws Exception {
        ChatActivity chat = chatWithHer();
        assertEquals("你好，外套在哪买的？", message(chat, 0, true));
        assertEquals("在商城里买的[smile]", message(chat, 1, false));

        EditText edit = chat.findViewById(R.id.chatContentedit);
        edit.setText("谢谢");
        edit.setSelection(2);
        ViewGroup inputRow = (ViewGroup) edit.getParent();
        inputRow.getChildAt(inputRow.indexOfChild(edit) - 1).performClick();
        GridView faces = null;
        ViewGroup panel = chat.findViewById(R.id.sendExpressionFacelay);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof GridView) {
                faces = (GridView) panel.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, faces.getVisibility());
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        assertEquals("谢谢[smile]", edit.getText().toString());

        chat.findViewById(R.id.chatBtnsend).performClick();
        waitFor("the message sent", () -> messages(chat).getAdapter().getCount() == 3);
        assertEquals("谢谢[smile]", message(chat, 2, true));
        assertEquals("", edit.getText().toString());
        assertEquals("1", server.store().find("chats", "content", "谢谢[smile]").getString("sender_id"));
    }

    @Test
    public void anEmptyMessageIsRefusedAndHerNewMessageComesLast() throws Exception {
        ChatActivity chat = chatWithHer();
        chat.findViewById(R.id.chatBtnsend).performClick();
        assertEquals("消息内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().table("chats").size());

        // She writes from her phone; the open chat fetches new messages every 5 seconds.
        server.answer(JSONObject.parseObject("{\"code\":1063,\"userId\":\"2\",\"peopleId\":\"1\",\"content\":\"不客气\"}"));
        waitFor("her new message", () -> messages(chat).getAdapter().getCount() == 3);
        assertEquals("你好，外套在哪买的？", message(chat, 0, true));
        assertEquals("不客气", message(chat, 2, false));
    }

    @Test
    public void aMessageThatCannotBeSentLeavesHerNewMessagesComing() throws Exception {
        ChatActivity chat = chatWithHer();
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        ((EditText) chat.findViewById(R.id.chatContentedit)).setText("在吗");
        chat.findViewById(R.id.chatBtnsend).performClick();
        waitFor("the failed send", () -> chat.findViewById(R.id.chatBtnsend).isClickable());
        server = new StandInServer(port).start();
        server.answer(JSONObject.parseObject("{\"code\":1063,\"userId\":\"2\",\"peopleId\":\"1\",\"content\":\"不客气\"}"));
        waitFor("her new message", () -> messages(chat).getAdapter().getCount() == 3);
        assertEquals("不客气", message(chat, 2, false));
    }

    @Test
    public void aMessageSentBeforeTheHistoryIsShownIsShownOnce() throws Exception {
        MainTabActivity main = mainScreen();
        PersonalCenterActivity page = personPage(main, communityTab(main), 0);
        page.findViewById(R.id.personcenterMessage).performClick();
        ChatActivity chat = open(ChatActivity.class, waitForStart(page, ChatActivity.class));
        Thread.sleep(500); // the history has come and waits for its check
        ((EditText) chat.findViewById(R.id.chatContentedit)).setText("在吗");
        chat.findViewById(R.id.chatBtnsend).performClick();
        Thread.sleep(500); // so has the sent message's id
        waitFor("the message and the history", () -> messages(chat).getAdapter() != null && messages(chat).getAdapter().getCount() == 3);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the next fetch
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, messages(chat).getAdapter().getCount());
    }
}
