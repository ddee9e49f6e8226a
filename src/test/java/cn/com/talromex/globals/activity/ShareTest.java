package cn.com.talromex.globals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.entities.Entity;
import cn.com.talromex.wxapi.WXEntryActivity;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends StandInTest {

    /** The share sheet as a post's detail screen opens it (CommunityDetailActivtiy.showShareview). */
    private ShareContentActivtiy shareSheet() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "今天买到的好物，分享给大家");
        bundle.putString("images", "");
        bundle.putInt("shareType", 3);
        bundle.putString("shares", server.baseUrl() + "index.php/Wechat/Share/post/id/1");
        bundle.putString("names", "");
        Intent intent = new Intent(context(), ShareContentActivtiy.class).putExtra("bunble", bundle);
        return open(ShareContentActivtiy.class, intent);
    }

    private static void waitForToast(String text) throws Exception {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutTheShareAppsTheSheetSaysSoAndAddsNoPoints() throws Exception {
        mainScreen();
        ShareContentActivtiy sheet = shareSheet();
        sheet.findViewById(R.id.shareRelayweibo).performClick();
        waitForToast("未安装新浪微博!");
        sheet.findViewById(R.id.shareRelaywechat).performClick();
        waitForToast("您还未安装微信客户端");
        assertTrue(sheet.isFinishing());
        shareSheet().findViewById(R.id.shareRelayqq).performClick();
        waitForToast("未安装qq!");
        assertEquals(120, server.store().find("users", "id", "1").getIntValue("integra"));
    }

    @Test
    public void weChatsAnswerToAShareAddsPointsThatTheAppKeepsAtTheNextSignIn() throws Exception {
        mainScreen();
        shareSheet();

        // WeChat's answer to a share made from the sheet on a device with WeChat, sent as WeChat sends it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = answerFromWeChat(resp, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
        assertTrue(entry.isFinishing());

        waitFor("the share points", () -> server.store().find("users", "id", "1").getIntValue("integra") == 130);
        JSONObject score = server.store().find("scores", "reason", "分享");
        assertEquals(10, score.getIntValue("score"));
        waitForStart(start(), MainTabActivity.class);
        assertEquals(130, Entity.sSharedPreferences.getInt("score", 0));
    }
}
