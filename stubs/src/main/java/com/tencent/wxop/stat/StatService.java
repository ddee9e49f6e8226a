/* Stand-in for Tencent MTA statistics' StatService (com.tencent.wxop.stat): not served by any registry. Records nothing. */
package com.tencent.wxop.stat;

import android.content.Context;

public class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
