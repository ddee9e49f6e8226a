package cn.com.talromex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import cn.com.talromex.globals.entities.Entity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SmokeTmpTest extends StandInTest {
    private void open(String name) {
        try {
            Entity.sSharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("Wa_info", Context.MODE_PRIVATE);
            Entity.sEditor = Entity.sSharedPreferences.edit();
            Entity.sEditor.putString("userId", "1").commit();
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
            Robolectric.buildActivity(c).setup();
            System.out.println("SMOKE OK " + name);
        } catch (Throwable t) {
            Throwable r = t; while (r.getCause() != null) r = r.getCause();
            StackTraceElement at = null;
            for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("cn.com.talromex")) { at = e; break; }
            System.out.println("SMOKE FAIL " + name + " :: " + r + " @ " + at);
        }
    }
    @Test
    public void openAll() {
        open("cn.com.talromex.globals.activity.BootInterfaceActivity");
        open("cn.com.talromex.globals.activity.ContractActivity");
        open("cn.com.talromex.globals.activity.ForgetPasswordActivity");
        open("cn.com.talromex.globals.activity.MainTabActivity");
        open("cn.com.talromex.globals.activity.PhoneAddressActivity");
        open("cn.com.talromex.globals.activity.ProgressActivity");
        open("cn.com.talromex.globals.activity.ShareContentActivtiy");
        open("cn.com.talromex.globals.activity.SignInActivity");
        open("cn.com.talromex.globals.activity.SignUpActivity");
        open("cn.com.talromex.globals.activity.SignupCodeActivity");
        open("cn.com.talromex.globals.activity.WelcomeActivity");
        open("cn.com.talromex.globals.views.popwindow.PlaceDialogActivity");
        open("cn.com.talromex.globals.views.popwindow.TimeDialogActivity");
        open("cn.com.talromex.goods.ChooseAddresActivity");
        open("cn.com.talromex.goods.CommodityActivity");
        open("cn.com.talromex.goods.GoodsCartsActivity");
        open("cn.com.talromex.goods.GoodsDetailActivity");
        open("cn.com.talromex.goods.PaymentActivity");
        open("cn.com.talromex.goods.SearchGoodsActivity");
        open("cn.com.talromex.goods.SettlementActivity");
        open("cn.com.talromex.goods.ShopInfoActivity");
        open("cn.com.talromex.goods.WebTopicInfoActivity");
        open("cn.com.talromex.goods.phoneActivity");
        open("cn.com.talromex.homes.ChatActivity");
        open("cn.com.talromex.homes.ChooseTagActivity");
        open("cn.com.talromex.homes.ChooseTypeActivity");
        open("cn.com.talromex.homes.CommunityDetailActivtiy");
        open("cn.com.talromex.homes.MasterMapActivity");
        open("cn.com.talromex.homes.PersonalCenterActivity");
        open("cn.com.talromex.homes.PunishTalkActivity");
        open("cn.com.talromex.homes.RelevantDetailsActivity");
        open("cn.com.talromex.homes.ZanListActivity");
        open("cn.com.talromex.homes.enlargeimg.ImageFragmentActivity");
        open("cn.com.talromex.message.ChatMsgDetailActivity");
        open("cn.com.talromex.message.SystemMsgDetailActivity");
        open("cn.com.talromex.message.TomeMsgDetailActivity");
        open("cn.com.talromex.message.ZanMsgDetailActivity");
        open("cn.com.talromex.mines.AboutActivity");
        open("cn.com.talromex.mines.ActivityChangeinfo");
        open("cn.com.talromex.mines.BasicInfoActivity");
        open("cn.com.talromex.mines.BlackListActivity");
        open("cn.com.talromex.mines.EvaluateActivity");
        open("cn.com.talromex.mines.HelpActivity");
        open("cn.com.talromex.mines.IncreaseAdressActivity");
        open("cn.com.talromex.mines.InvitationRecordActivity");
        open("cn.com.talromex.mines.MineTalkActivity");
        open("cn.com.talromex.mines.MyCollectActivity");
        open("cn.com.talromex.mines.MyFansActivity");
        open("cn.com.talromex.mines.MyFocusActivity");
        open("cn.com.talromex.mines.MyFriendsActivity");
        open("cn.com.talromex.mines.MyInvitationActivity");
        open("cn.com.talromex.mines.MyOrderActivity");
        open("cn.com.talromex.mines.OrderDetailActivity");
        open("cn.com.talromex.mines.ScoreActivity");
        open("cn.com.talromex.mines.ShopAddressActivity");
        open("cn.com.talromex.setting.BindcountActivity");
        open("cn.com.talromex.setting.FeedbackActivity");
        open("cn.com.talromex.setting.ModifyPswdActivity");
        open("cn.com.talromex.setting.SettingActivity");
        open("cn.com.talromex.welfare.ExchangListActivity");
        open("cn.com.talromex.welfare.ExchangRecordActivity");
        open("cn.com.talromex.welfare.ExchgeDetailActivity");
        open("cn.com.talromex.welfare.HotActivity");
        open("cn.com.talromex.welfare.RecommendedActivity");
        open("cn.com.talromex.welfare.RefinedActivity");
        open("cn.com.talromex.welfare.ToExchangeActivity");
        open("cn.com.talromex.welfare.WelExchangListActivity");
        open("cn.com.talromex.welfare.WelfareDetailActivity");
        open("cn.com.talromex.wxapi.WXEntryActivity");
    }
}
