package cn.com.talromex.globals.tool;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions of the server's times, Unix timestamps in seconds sent as strings (e.g.
 * "1700000000"), into display strings and countdowns; and of picked dates into "yyyy-MM-dd".
 */
public class TimeStringUtils {

    /**
     * A timestamp in seconds as "yyyy-MM-dd"; "" when there is none ("" or "0", as for a
     * birthday never set).
     */
    public static String getStrTime(String seconds) {
        if (TextUtils.isEmpty(seconds) || "0".equals(seconds)) {
            return "";
        }
        return format("yyyy-MM-dd", Long.parseLong(seconds.trim()) * 1000L);
    }

    /**
     * A timestamp in seconds as "yyyy-MM-dd HH:mm"; "" when there is none.
     */
    public static String toStrTimestyle(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        return format("yyyy-MM-dd HH:mm", Long.parseLong(seconds.trim()) * 1000L);
    }

    /**
     * A picked date as "yyyy-MM-dd".
     */
    public static String getTime(Date date) {
        return format("yyyy-MM-dd", date.getTime());
    }

    /**
     * Milliseconds from nowMillis to the timestamp in seconds: positive while it is still
     * ahead, negative once passed; 0 when there is no timestamp.
     */
    public static long changeTimeDifference(String seconds, long nowMillis) {
        if (TextUtils.isEmpty(seconds)) {
            return 0;
        }
        return Long.parseLong(seconds.trim()) * 1000L - nowMillis;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
