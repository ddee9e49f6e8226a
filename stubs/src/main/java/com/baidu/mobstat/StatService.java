/* Stand-in for Baidu statistics' StatService (com.baidu.mobstat): not served by any registry. Records nothing. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
