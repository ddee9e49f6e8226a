package cn.com.talromex.globals.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import cn.com.talromex.R;
import cn.com.talromex.StandInTest;
import cn.com.talromex.globals.entities.Entity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends StandInTest {

    private SignUpActivity signUpScreen() throws Exception {
        SignInActivity signIn = signInScreen();
        signIn.findViewById(R.id.register).performClick();
        return open(SignUpActivity.class, waitForStart(signIn, SignUpActivity.class));
    }

    /** Asks for a code for the phone and returns the code the stand-in kept. */
    private JSONObject askCode(SignUpActivity signUp, String phone) throws Exception {
        ((EditText) signUp.findViewById(R.id.signupMoble)).setText(phone);
        signUp.findViewById(R.id.signupGetcode).performClick();
        waitFor("the code sent", () -> "验证码已发送至该手机！".equals(ShadowToast.getTextOfLatestToast()));
        return server.store().find("sessions", "mobile", phone);
    }

    private static void submit(SignUpActivity signUp, String code, String password) {
        ((EditText) signUp.findViewById(R.id.signupCodetxt)).setText(code);
        ((EditText) signUp.findViewById(R.id.signupPassword)).setText(password);
        signUp.findViewById(R.id.header_right).performClick();
    }

    @Test
    public void signUpWithTheSentCodeMakesAnAccountThatSignsIn() throws Exception {
        SignUpActivity signUp = signUpScreen();
        JSONObject session = askCode(signUp, "13900000003");
        submit(signUp, session.getString("checkCode"), "abc123");
        waitFor("the contacts question", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.myDialogNegative).performClick();
        waitForStart(signUp, MainTabActivity.class);

        JSONObject user = server.store().find("users", "mobile", "13900000003");
        assertEquals("abc123", user.getString("password"));
        assertEquals(user.getString("id"), Entity.sSharedPreferences.getString("userId", ""));
        // The next start signs in with the new account by itself.
        waitForStart(start(), MainTabActivity.class);
    }

    @Test
    public void signUpRefusesEmptyInputAWrongCodeAndATakenNumber() throws Exception {
        SignUpActivity signUp = signUpScreen();
        signUp.findViewById(R.id.signupGetcode).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("sessions", "mobile", ""));

        JSONObject session = askCode(signUp, "13900000004");
        submit(signUp, "", "abc123");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        String wrong = session.getString("checkCode").equals("000000") ? "111111" : "000000";
        submit(signUp, wrong, "abc123");
        waitFor("the server's refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().find("users", "mobile", "13900000004"));

        JSONObject taken = askCode(signUp, "13800000002");
        assertNotNull(taken);
        submit(signUp, taken.getString("checkCode"), "abc123");
        waitFor("the server's refusal", () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", server.store().find("users", "id", "2").getString("password"));
    }
}
