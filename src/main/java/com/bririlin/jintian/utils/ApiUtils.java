/*
 * Static helpers: the backend host is read from a string resource via the application instance.
 * encrypt() returns a reversible Base64 encoding, and the payment names are fixed literals.
 */
package com.bririlin.jintian.utils;

import android.util.Base64;

import com.bririlin.jintian.driver.ApplicationControl;
import com.bririlin.jintian.driver.R;

import java.nio.charset.StandardCharsets;

/**
 * 接口地址和付款方式名稱
 */
public class ApiUtils {

    /** 後台地址，取自 R.string.api_host */
    public static String getHost() {
        return ApplicationControl.getInstance().getString(R.string.api_host);
    }

    /** Base64 (NO_WRAP) of the UTF-8 bytes. */
    public static String encrypt(String str) {
        // NO_WRAP keeps the output on one line with no trailing newline; for example "ab" becomes
        // "YWI=".
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** 積分付款 */
    public static String getPointPayment() {
        return "積分付款";
    }

    /** 淘寶付款 */
    public static String getTaobaoPayment() {
        return "淘寶付款";
    }
}
