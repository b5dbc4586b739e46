/*
 * Serializable freight estimate for one route, holding the route name, chargeable weight and
 * price. The price is text so it can hold "-", which ComputeMoneyAdapter shows without a currency
 * suffix.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

/**
 * 運費估算結果; field names are the JSON keys.
 */
public class ComputeMoneyModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String routeName;
    private double weight;
    private String money;

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
