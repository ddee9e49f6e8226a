package cn.com.talromex.globals.tool;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.talromex.R;
import cn.com.talromex.globals.bean.contract.ContractInfoBean;
import cn.com.talromex.globals.entities.Entity;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Small helpers of the app: window colour, screen size, version, contacts, input checks,
 * the update download and the push notification channel.
 */
public class AppTool {

    /**
     * Id of the notification channel that push messages are shown in.
     */
    public static final String PUSH_CHANNEL_ID = "push_messages";

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ZIP = Pattern.compile("^\\d{6}$");

    /**
     * Colours the status bar with the app's primary colour (from Android 5.0).
     */
    public static void changeTitleBagd(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Stores the screen width in pixels in Entity.wideScreen.
     */
    public static void getScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Entity.wideScreen = metrics.widthPixels;
    }

    /**
     * Creates the channel that push messages are posted to (Android 8.0 and later need one).
     */
    public static void toStartPush(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, "消息推送",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * The versionCode of the installed app, 0 if it cannot be read.
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The versionName of the installed app, "" if it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads the new version's apk with the system download manager into the app's download
     * folder; its notification opens the file when done.
     */
    public static void downloadApk(Context context, String url) {
        Uri uri = Uri.parse(url);
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "update.apk";
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(name);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Toast.makeText(context, "正在下载新版本...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads every phone number of the address book with its contact's name. Spaces and dashes
     * are removed from the numbers.
     */
    public static ArrayList<ContractInfoBean> getPhoneContacts(Context context) {
        ArrayList<ContractInfoBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                ContractInfoBean bean = new ContractInfoBean();
                bean.setName(cursor.getString(0));
                bean.setMobile(number.replaceAll("[\\s-]", ""));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * True for a mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * True for a six-digit postal code.
     */
    public static boolean isZipNO(String zip) {
        return zip != null && ZIP.matcher(zip).matches();
    }
}
