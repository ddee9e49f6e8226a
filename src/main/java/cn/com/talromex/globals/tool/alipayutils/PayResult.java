package cn.com.talromex.globals.tool.alipayutils;

import java.util.Map;

/**
 * The answer of an Alipay payment: resultStatus ("9000" when paid), result (the signed
 * receipt, JSON) and memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
