/*
 * Serializable tracking entry with a time string and its content text, exposed through getters
 * only.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

/**
 * 物流信息; field names are the JSON keys.
 */
public class LogisticsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }
}
