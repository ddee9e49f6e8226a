/* Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): not served by any registry. Every payment answers unpaid: resultStatus "6001", the code Alipay gives when the user cancels. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "user cancelled");
        return result;
    }
}
