/*
 * Maps an org.json object to a class by turning it back into a string and parsing it with one
 * shared Gson.
 */
package com.bririlin.jintian.utils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON 轉實體類，JSON 的鍵即字段名
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T jsonToBean(JSONObject json, Class<T> cls) {
        return gson.fromJson(json.toString(), cls);
    }
}
