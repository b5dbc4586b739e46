/*
 * One static check; whitespace-only text such as " " counts as non-empty.
 */
package com.bririlin.jintian.utils;

/**
 * 校驗
 */
public class ValidateHelper {

    /** null 或 "" */
    public static boolean isEmptyString(String str) {
        return str == null || str.length() == 0;
    }
}
