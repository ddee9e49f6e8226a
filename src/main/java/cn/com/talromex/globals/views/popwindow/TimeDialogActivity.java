/*
 * Shows a bottom-docked birthday picker built on a WheelDateView bound to the layout's picker
 * view. initViews sets the year range from 70 years before the current year to 16 years before it,
 * and starts at the latest allowed year with today's month and day. Confirming parses the wheel's
 * text with WheelDateView.dateFormat and passes the Date to timeSelectListener. By default that
 * listener returns the formatted date under "times" with RESULT_OK; replacing it through
 * setOnTimeSelectListener replaces that result.
 */
package cn.com.talromex.globals.views.popwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.talromex.R;
import cn.com.talromex.globals.tool.AppTool;
import cn.com.talromex.globals.tool.TimeStringUtils;
import cn.com.talromex.globals.views.wheelviews.ScreenInfo;
import cn.com.talromex.globals.views.wheelviews.WheelDateView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class TimeDialogActivity extends Activity implements View.OnClickListener {
    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static TimeDialogActivity intance = null;
    private TextView timetitle, btnSubmit, btncancel;

    WheelDateView wheelTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intance = this;
        AppTool.changeTitleBagd(intance);
        setContentView(R.layout.layout_time_choose);
        initViews();
    }

    private void initViews() {
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(wl);
        timetitle = (TextView) findViewById(R.id.choose_title);
        timetitle.setText("选择生日");
        btnSubmit = (TextView) findViewById(R.id.choose_button);
        btncancel = (TextView) findViewById(R.id.choose_cancel);
        btnSubmit.setOnClickListener(this);
        btncancel.setOnClickListener(this);
        View timepickerview = findViewById(R.id.timepickers);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelTime = new WheelDateView(this,timepickerview);
        wheelTime.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // For a current year Y the wheel spans Y-70 to Y-16 and starts at Y-16 with the current
        // month and day, so the youngest birthday that can be chosen is 16 years old.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int endYear = year-16;
        // The range goes through static setters on WheelDateView rather than through the wheelTime
        // instance, as setRange below does too.
        WheelDateView.setSTART_YEAR(calendar.get(Calendar.YEAR) - 70);
        WheelDateView.setEND_YEAR(endYear);
        wheelTime.setPicker(endYear, month, day);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_button:
                // The listener starts out non-null and is null only if null is passed to
                // setOnTimeSelectListener.
                if (timeSelectListener != null) {
                    try {
                        Date mdate = WheelDateView.dateFormat.parse(wheelTime.getTime());
                        timeSelectListener.onTimeSelect(mdate);
                    } catch (ParseException e) {
                        // If the wheel text does not parse, only a stack trace is printed; no
                        // result is set, and the finish below leaves the caller with the default
                        // cancelled result.
                        e.printStackTrace();
                    }
                }
                finish();
                break;
            case R.id.choose_cancel:
                finish();
        }
    }

    public void setRange(int START_YEAR, int END_YEAR) {
        WheelDateView.setSTART_YEAR(START_YEAR);
        WheelDateView.setEND_YEAR(END_YEAR);
    }

    public void setTime(Date date) {

        Calendar calendar = Calendar.getInstance();
        if (date == null)
            calendar.setTimeInMillis(System.currentTimeMillis());
        else
            calendar.setTime(date);
        int year, month, day;
            // The given date, or the current time when date is null, is moved back 16 years before
            // it is shown, matching the range end used in initViews.
            year = calendar.get(Calendar.YEAR)-16;
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelTime.setPicker(year , month, day );

    }

    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    /**
     * Dialog 模式下，设置按钮的回调
     */
    private OnTimeSelectListener timeSelectListener = new OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date) {
            String birth = TimeStringUtils.getTime(date);
            Intent intent = new Intent();
            intent.putExtra("times", birth);
            setResult(RESULT_OK, intent);
            TimeDialogActivity.this.finish();
        }
    };

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
    }
}
