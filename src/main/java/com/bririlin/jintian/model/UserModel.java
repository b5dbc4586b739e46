/*
 * Serializable user profile holding id, nickname, telephone, a double balance and an invite code.
 * Only id, balance and invite code have getters, and only id can be set.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

/**
 * 用戶信息; field names are the JSON keys.
 */
public class UserModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String nickname;
    private String telephone;
    private double balance_money;
    private String invite_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getBalance_money() {
        return balance_money;
    }

    public String getInvite_code() {
        return invite_code;
    }
}
