/* Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): not served by any registry, and native. Initialising does nothing. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
