package cn.com.talromex.mines;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.talromex.R;
import cn.com.talromex.globals.activity.MainTabActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class MyInvitationActivityTest extends MineTestBase {

    private static void waitForToast(String text) throws Exception {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myInvitationShowsTheUsersLinkSharesItAndListsThePeopleWhoJoined() throws Exception {
        MainTabActivity main = mineTab();
        MyInvitationActivity invitation = openFromMine(main, R.id.rl_myInvitation, MyInvitationActivity.class);
        String link = server.baseUrl() + "index.php/Wechat/Invite/register/code/HW8K2M.html";
        waitFor("the link", () -> link.equals(text(invitation, R.id.tv_link)));
        invitation.findViewById(R.id.invitation_qq).performClick();
        waitForToast("未安装qq!");
        invitation.findViewById(R.id.invitation_sani).performClick();
        waitForToast("未安装新浪微博!");
        invitation.findViewById(R.id.invitation_wechat).performClick();
        waitForToast("您还未安装微信客户端");

        invitation.findViewById(R.id.bt_myInvitation).performClick();
        InvitationRecordActivity record = open(InvitationRecordActivity.class, waitForStart(invitation, InvitationRecordActivity.class));
        ListView list = record.findViewById(R.id.lvRecord);
        waitForRows("people who joined", list, 2);
        View newest = row(list, 0);
        assertEquals("阿强", text(newest, R.id.invitationItemname));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1694000000000L)), text(newest, R.id.invitationItemtime));
        assertEquals("小红", text(row(list, 1), R.id.invitationItemname));

        server.store().table("invitations").clear();
        invitation.findViewById(R.id.bt_myInvitation).performClick();
        InvitationRecordActivity none = open(InvitationRecordActivity.class, waitForStart(invitation, InvitationRecordActivity.class));
        waitFor("no one", () -> none.findViewById(R.id.recordNodata).getVisibility() == View.VISIBLE);
        assertEquals("暂无邀请记录", text(none, R.id.recordNodata));
    }

    @Test
    public void anInvitationThatCannotBeLoadedSaysSo() throws Exception {
        MainTabActivity main = mineTab();
        server.stop();
        openFromMine(main, R.id.rl_myInvitation, MyInvitationActivity.class);
        waitForToast("加载失败");
    }

    @Test
    public void leavingBeforeTheInvitationHasComeLeavesNothingToShowIt() throws Exception {
        MainTabActivity main = mineTab();
        mine(main).findViewById(R.id.rl_myInvitation).performClick();
        Robolectric.buildActivity(MyInvitationActivity.class, waitForStart(main, MyInvitationActivity.class)).setup().pause().stop().destroy();
        Thread.sleep(500); // its link and picture have come
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
