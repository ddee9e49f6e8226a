/*
 * Drives a TextView countdown: each tick disables it and shows the seconds left, and finishing
 * re-enables it and restores the get-code prompt.
 */
package cn.com.talromex.globals.tool;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountTimerUtil extends CountDownTimer {
    private TextView btn;
    public CountTimerUtil(long millisInFuture, long countDownInterval, TextView btn) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
    }
    @Override
    public void onFinish() {
        btn.setClickable(true);
        btn.setText("获取验证码");
    }
    @Override
    public void onTick(long millisUntilFinished) {
        btn.setClickable(false);
        // Integer division truncates, e.g. 59500 ms shows 59s.
        btn.setText(millisUntilFinished / 1000 + "s重新获取");
    }
}
