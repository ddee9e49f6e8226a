package cn.com.talromex.globals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.entities.Entity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordTest extends StandInTest {

    private static void fill(ForgetPasswordActivity forget, String code, String password, String again) {
        ((EditText) forget.findViewById(R.id.forgetCheckcode)).setText(code);
        ((EditText) forget.findViewById(R.id.forgetNewpawd)).setText(password);
        ((EditText) forget.findViewById(R.id.forgetAgainpawd)).setText(again);
        forget.findViewById(R.id.header_right).performClick();
    }

    @Test
    public void aNewPasswordSetWithTheSentCodeSignsIn() throws Exception {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.forget_password).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, waitForStart(signIn, ForgetPasswordActivity.class));
        ((EditText) forget.findViewById(R.id.forgetMoble)).setText("13800000001");
        forget.findViewById(R.id.forgetGetcode).performClick();
        waitFor("the code kept", () -> server.store().find("sessions", "mobile", "13800000001") != null);
        String code = server.store().find("sessions", "mobile", "13800000001").getString("checkCode");

        fill(forget, code.equals("000000") ? "111111" : "000000", "new-pass", "new-pass");
        waitFor("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", server.store().find("users", "id", "1").getString("password"));

        fill(forget, code, "new-pass", "new-pass");
        waitFor("the change", () -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forget.isFinishing());

        ((EditText) signIn.findViewById(R.id.signinMoble)).setText("13800000001");
        ((EditText) signIn.findViewById(R.id.signiPassword)).setText("new-pass");
        signIn.findViewById(R.id.login_button).performClick();
        waitFor("the contacts question", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1", Entity.sSharedPreferences.getString("userId", ""));
    }

    @Test
    public void anEmptyPhoneOrUnequalPasswordsAreRefusedBeforeAnyRequest() throws Exception {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.forget_password).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, waitForStart(signIn, ForgetPasswordActivity.class));
        forget.findViewById(R.id.forgetGetcode).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) forget.findViewById(R.id.forgetMoble)).setText("13800000001");
        fill(forget, "123456", "new-pass", "other-pass");
        assertEquals("两次输入的密码不相同，请确认后再提交", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", server.store().find("users", "id", "1").getString("password"));
    }
}
