package cn.com.talromex.globals.tool.alipayutils;

import java.util.Map;

/**
 * The answer of an Alipay payment: resultStatus ("9000" when paid) and result (the signed
 * receipt, JSON).
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
