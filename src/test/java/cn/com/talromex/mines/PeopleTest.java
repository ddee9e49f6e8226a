package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;
import cn.com.talromex.homes.PersonalCenterActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PeopleTest extends MineTestBase {

    /** A finger on the row's follow button, going through the actions. */
    private static void touchButton(View row, int... actions) {
        for (int action : actions) {
            row.findViewById(R.id.listitemLayout).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), action, 10, 10, 0));
        }
    }

    /** A tap on the row's follow button: a finger put down and lifted. */
    private static void pressButton(View row) {
        touchButton(row, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    /** Whether the server keeps the follow. */
    private boolean follows(String userId, String followId) {
        for (Object one : server.store().table("follows")) {
            JSONObject follow = (JSONObject) one;
            if (follow.getString("userId").equals(userId) && follow.getString("followId").equals(followId)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void followingAFanBackMakesAFriendAndUnfollowingLeavesTheFocusList() throws Exception {
        MainTabActivity main = mineTab();
        MyFansActivity fans = openFromMine(main, R.id.relayFans, MyFansActivity.class);
        ListView fanList = fans.findViewById(R.id.person_listview);
        waitForRows("fans", fanList, 2);
        assertEquals("阿强", text(row(fanList, 0), R.id.listitemName));
        assertEquals("关注", text(row(fanList, 0), R.id.listitemButton));
        assertEquals("小红", text(row(fanList, 1), R.id.listitemName));
        assertEquals("取消", text(row(fanList, 1), R.id.listitemButton));
        pressButton(row(fanList, 0));
        waitFor("the follow", () -> "取消".equals(text(row(fanList, 0), R.id.listitemButton)));
        assertTrue(follows("1", "3"));

        MyFriendsActivity friends = openFromMine(main, R.id.relayFriend, MyFriendsActivity.class);
        ListView friendList = friends.findViewById(R.id.person_listview);
        waitForRows("friends", friendList, 2);
        assertEquals("阿强", text(row(friendList, 0), R.id.listitemName));
        assertEquals("爱跑步，爱生活", text(row(friendList, 0), R.id.listitemSigns));
        friendList.performItemClick(row(friendList, 1), 1, 1);
        assertEquals("2", waitForStart(friends, PersonalCenterActivity.class).getBundleExtra("bundle").getString("userId"));

        MyFocusActivity focus = openFromMine(main, R.id.relayFocus, MyFocusActivity.class);
        ListView focusList = focus.findViewById(R.id.person_listview);
        waitForRows("people followed", focusList, 2);
        assertEquals("小红", text(row(focusList, 1), R.id.listitemName));
        pressButton(row(focusList, 1));
        waitForRows("people followed", focusList, 1);
        assertEquals("阿强", text(row(focusList, 0), R.id.listitemName));
        assertTrue(!follows("1", "2") && follows("2", "1"));
    }

    @Test
    public void aScrollStartedOnAnUnfollowButtonUnfollowsNoOne() throws Exception {
        JSONObject follow = new JSONObject();
        follow.put("userId", "1");
        follow.put("followId", "3");
        follow.put("create_at", "1766000000");
        server.store().insert("follows", follow);
        MyFocusActivity focus = openFromMine(mineTab(), R.id.relayFocus, MyFocusActivity.class);
        ListView focusList = focus.findViewById(R.id.person_listview);
        waitForRows("people followed", focusList, 2);
        touchButton(row(focusList, 0), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
        pressButton(row(focusList, 1));
        waitForRows("people followed", focusList, 1);
        assertEquals("阿强", text(row(focusList, 0), R.id.listitemName));
        assertTrue(follows("1", "3") && !follows("1", "2"));
    }

    @Test
    public void someoneTakenOffTheBlackListLeavesItOnTheServerToo() throws Exception {
        MainTabActivity main = mineTab();
        BlackListActivity blacks = openFromMine(main, R.id.rl_Blacklist, BlackListActivity.class);
        ListView list = blacks.findViewById(R.id.lv_black_list);
        waitForRows("people on the black list", list, 1);
        View row = row(list, 0);
        assertEquals("阿强", text(row, R.id.tv_black_name));
        row.findViewById(R.id.tv_black_delete).performClick();
        assertEquals("你确定要移除黑名单吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.myDialogMessage));
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogPositive).performClick();
        waitForRows("people on the black list", list, 0);
        assertNull(server.store().find("blacklist", "blackId", "3"));

        BlackListActivity again = openFromMine(main, R.id.rl_Blacklist, BlackListActivity.class);
        waitFor("the empty black list", () -> again.findViewById(R.id.tv_blackList_text).getVisibility() == View.VISIBLE);
        assertEquals("黑名单里还没有人", text(again, R.id.tv_blackList_text));
    }
}
