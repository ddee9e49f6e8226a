package cn.com.talromex.globals.entities;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;

import cn.com.talromex.homes.bean.homeinfo.HomeTypeInfo;
import cn.com.talromex.mines.beans.shopaddress.ProvinceInfoBean;

import java.util.ArrayList;

/**
 * Process-wide state shared by the screens: the "Wa_info" preferences, flags of the sign-in
 * flow, screen width, cached lists, and the addresses and app ids the app talks to.
 */
public class Entity {

    /**
     * The "Wa_info" preferences and their editor; opened by the first screen that needs them.
     */
    public static SharedPreferences sSharedPreferences;
    public static SharedPreferences.Editor sEditor;

    /**
     * Written by the screens' connectivity receivers. A network is assumed until one reports
     * otherwise.
     */
    public static boolean isNetworkConnect = true;

    /**
     * How the sign-in screen was reached: 0 from inside the app (sign-out, new password), 1 from
     * the welcome screen; 2 once signed in.
     */
    public static int ifFirst = 0;

    /**
     * The stored "isFirst" preference, read by the sign-in and binding screens.
     */
    public static boolean isFirstUse = false;

    /**
     * Screen width in pixels; AppTool.getScreenInfo sets it from the window.
     */
    public static int wideScreen = Resources.getSystem().getDisplayMetrics().widthPixels;

    /**
     * Provinces with their cities and areas, fetched once and kept for the place pickers.
     */
    public static ArrayList<ProvinceInfoBean> addressinfo = new ArrayList<>();

    /**
     * Post types, filled by the community page and offered by the tag chooser.
     */
    public static ArrayList<HomeTypeInfo> tagList = new ArrayList<>();

    /**
     * Set to 1 when a follow state changed elsewhere, so the people lists reload on return.
     */
    public static int changeTag = 0;

    /**
     * Why WeChat was opened: 1 to sign in, 2 to bind the account, 0 for sharing.
     */
    public static int isWxlogins = 0;

    /**
     * Set to 1 when a third-party sign-in found no bound account and the binding screen opens.
     */
    public static int isBinds = 0;

    /**
     * Folder for the compressed copies of pictures before they are uploaded; ends with "/".
     */
    public static String IMAGE_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath() + "/talromex/";

    /**
     * The server's base address, ending with "/". Images, pages and the API address are built
     * from it. A setting: it points at this machine and may be changed, e.g. by tests.
     */
    public static String MAIN_URLS = "http://127.0.0.1:8080/";

    /**
     * Base of the topic pages, ending with "/"; a page is this plus the topic id and ".html".
     */
    public static String Spesific_url = "http://127.0.0.1:8080/index.php/Wechat/Subject/";

    /**
     * Bases of QQ's and WeChat's web sign-in APIs, ending with "/". Settings, as MAIN_URLS: runs
     * and tests here point them at the server stand-in.
     */
    public static String QQ_GRAPH_URLS = "https://graph.qq.com/";
    public static String WEIXIN_API_URLS = "https://api.weixin.qq.com/";

    /**
     * App ids registered with WeChat and QQ (placeholders).
     */
    public static final String WEXIN_APPID = "wx0000000000000000";
    public static final String QQ_APPKEY = "1000000000";
}
