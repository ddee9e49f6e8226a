/*
 * Builds a year/month/day date picker from three WheelView widgets found in a given layout.
 * setPicker must run first: it looks up the wheels, gives each a NumericWheelAdapter, selects the
 * start date and wires change listeners so the day wheel's range follows the chosen month and
 * year. Wheel positions are zero-based indices: the year wheel is offset by START_YEAR, month and
 * day by one, and getTime turns them back into a date string. The year bounds are static, so every
 * instance shares them, and the listeners and getTime read them again each time they run.
 */
package cn.com.talromex.globals.views.wheelviews;

import android.content.Context;
import android.view.View;

import cn.com.talromex.R;
import cn.com.talromex.globals.views.popwindow.TimeDialogActivity;
import cn.com.talromex.globals.views.wheelviews.adapter.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Date picker made of year, month and day wheels.
 */
public class WheelDateView {

    private View view;
    /**
     * The default lowest value
     */
    private static int START_YEAR = 1946;

    /**
     * The default highest value
     */
    private static int END_YEAR = 2000;

    /**
     * Read only inside setPicker to size the wheel text, so it has to be set before that call;
     * left at 0 it gives a text size of 0.
     */
    public int screenheight;


    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;

    private Context mContext;

    private TimeDialogActivity.Type type;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    public static int getSTART_YEAR() {
        return START_YEAR;
    }

    public static void setSTART_YEAR(int sTART_YEAR) {
        START_YEAR = sTART_YEAR;
    }

    public static int getEND_YEAR() {
        return END_YEAR;
    }

    public static void setEND_YEAR(int eND_YEAR) {
        END_YEAR = eND_YEAR;
    }


    public WheelDateView(Context context, View view) {
        super();
        mContext = context;
        this.view = view;
        setView(view);
    }

    /**
     * year is an absolute year, month a zero-based index (0 is January) and day one-based; for
     * example setPicker(1996, 1, 29) selects year index 1996 - START_YEAR, month index 1
     * (February) and, as 1996 is a leap year, a 29-day wheel at index 28.
     */
    public void setPicker(int year, int month, int day) {


        // Month numbers with 31 and 30 days are kept as strings and matched against
        // String.valueOf(month + 1); a month in neither list is February.
        String[] months_big = new String[]{"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = new String[]{"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        view.getContext();
        // 年
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setViewAdapter(new NumericWheelAdapter(mContext, START_YEAR, END_YEAR));// 设置"年"的显示数据
        wv_year.setCurrentItem(year - START_YEAR);

        // 月
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12));
        wv_month.setCurrentItem(month);

        // 日
        wv_day = (WheelView) view.findViewById(R.id.days);
        if (list_big.contains(String.valueOf(month + 1))) {
            wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                // Leap-year rule: divisible by 4 but not by 100, or divisible by 400, so 2000 gets
                // 29 days and 1900 gets 28.
                wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
            } else {
                wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
            }
        }
        wv_day.setCurrentItem(day - 1);

        // 年
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            // Rebuilds the day range for the new year using the month currently selected; only
            // February's length depends on the year.
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + START_YEAR;
                int daysInMonth = 30;
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
                    daysInMonth = 31;
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
                    daysInMonth = 30;
                } else {
                    // 闰年
                    if (((year_num % 4 == 0) && (year_num % 100 != 0)) || (year_num % 400 == 0)) {
                        wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
                        daysInMonth = 29;
                    } else {
                        wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
                        daysInMonth = 28;
                    }
                }
                // Pulls the day back to the month's last day when it no longer fits, e.g. moving
                // from 1996 to 1997 with 29 February selected gives index 28 > 27, so the day
                // becomes index 27 (28 February).
                if (wv_day.getCurrentItem() > daysInMonth - 1) {
                    wv_day.setCurrentItem(daysInMonth - 1);
                }
            }
        };
        // 月
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                int daysInMonth = 30;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 31));
                    daysInMonth = 31;
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 30));
                    daysInMonth = 30;
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
                        wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 29));
                        daysInMonth = 29;
                    } else {
                        wv_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, 28));
                        daysInMonth = 28;
                    }
                }
                if (wv_day.getCurrentItem() > daysInMonth - 1) {
                    wv_day.setCurrentItem(daysInMonth - 1);
                }
            }
        };
        // Listeners are attached after the initial selection, so the setCurrentItem calls above
        // cannot reach them.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        // 根据屏幕高度来指定选择器字体的大小
        int textSize = 4 * (screenheight / 100);

        // Text size is 4 * (screenheight / 100) with the division done first, e.g. a height of
        // 1920 gives 4 * 19 = 76.
        wv_day.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;
    }

    /**
     * Uses the wheels found by setPicker, so it has to come after that call; before it the wheel
     * fields are null.
     */
    public void setCyclic(boolean cyclic) {
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
    }

    /**
     * Builds "year-month-day " from the current indices, adding START_YEAR and one, without zero
     * padding and with a trailing space, e.g. 1996, index 1 and index 28 give "1996-2-29 ".
     */
    public String getTime() {
        StringBuffer sb = new StringBuffer();
        sb.append(wv_year.getCurrentItem() + START_YEAR).append("-")
                .append(wv_month.getCurrentItem() + 1).append("-")
                .append(wv_day.getCurrentItem() + 1).append(" ");
        return sb.toString();
    }
}
