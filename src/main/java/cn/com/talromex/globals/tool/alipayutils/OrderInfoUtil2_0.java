package cn.com.talromex.globals.tool.alipayutils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.com.talromex.goods.beans.pays.RespPaymentInfo;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string of an Alipay app payment (method alipay.trade.app.pay, RSA2): the
 * parameter map, the URL-encoded parameters and their "sign=..." part.
 */
public class OrderInfoUtil2_0 {

    private static final String CHARSET = "utf-8";

    /**
     * The payment's parameters: app id, the order as biz_content JSON (out_trade_no,
     * total_amount, subject), method, charset, sign type, time, version and, when the server
     * gave one, notify_url.
     */
    public static Map<String, String> buildOrderParamMap(String appId, RespPaymentInfo info) {
        Map<String, String> biz = new LinkedHashMap<>();
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", info.getTotal_amount());
        biz.put("subject", info.getSubject());
        biz.put("out_trade_no", info.getOut_trade_no());

        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", JSON.toJSONString(biz));
        params.put("charset", CHARSET);
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", "RSA2");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        if (!TextUtils.isEmpty(info.getNotify_url())) {
            params.put("notify_url", info.getNotify_url());
        }
        return params;
    }

    /**
     * The parameters as "key=value" pairs joined by "&", keys sorted, values URL-encoded.
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(encode(map.get(key)));
        }
        return builder.toString();
    }

    /**
     * "sign=" and the URL-encoded SHA256withRSA signature, in Base64, of the parameters joined
     * as "key=value&..." with sorted keys and raw values. rsaKey is a Base64 PKCS#8 RSA private
     * key. If it cannot be used the signature is left empty, which Alipay refuses.
     */
    public static String getSign(Map<String, String> map, String rsaKey) {
        StringBuilder content = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }
        String sign = "";
        try {
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content.toString().getBytes(CHARSET));
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | UnsupportedEncodingException | IllegalArgumentException e) {
            Log.e("OrderInfoUtil2_0", "cannot sign with the given key", e);
        }
        return "sign=" + encode(sign);
    }

    private static List<String> sortedKeys(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        return keys;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
