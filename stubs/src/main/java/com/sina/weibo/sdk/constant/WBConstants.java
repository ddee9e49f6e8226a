/* Stand-in for the Weibo SDK's WBConstants (com.sina.weibo.sdk.constant): not served by any registry. The share result codes. */
package com.sina.weibo.sdk.constant;

public class WBConstants {

    private WBConstants() {
    }

    public static class ErrorCode {

        public static final int ERR_OK = 0;
        public static final int ERR_CANCEL = 1;
        public static final int ERR_FAIL = 2;

        private ErrorCode() {
        }
    }
}
