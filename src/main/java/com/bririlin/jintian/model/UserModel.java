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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public double getBalance_money() {
        return balance_money;
    }

    public void setBalance_money(double balance_money) {
        this.balance_money = balance_money;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }
}
