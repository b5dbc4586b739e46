/*
 * Serializable consolidated-shipping order with tracking number, status code, weight, RMB amount,
 * channel, send time, address, payment type, order number and its goods. Fields without setters
 * keep the values written when the object was populated.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;
import java.util.List;

/**
 * 集運訂單; field names are the JSON keys.
 */
public class CargoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String flow_number;
    private int status;
    /**
     * Weight is numeric, but money_rmb is kept as text, so any arithmetic on the amount needs
     * parsing first.
     */
    private double weight;
    private String money_rmb;
    private String cargo_channel;
    private String send_time;
    private String address;
    private String pay_type;
    private String order_no;
    /**
     * Java serialization of an order also writes each ItemRegister in this list, so they must be
     * Serializable for it to succeed; the setter stores the list reference as given.
     */
    private List<ItemRegister> iRModelList;// 訂單裡的貨物

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFlow_number() {
        return flow_number;
    }

    public int getStatus() {
        return status;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getMoney_rmb() {
        return money_rmb;
    }

    public String getCargo_channel() {
        return cargo_channel;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getAddress() {
        return address;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_no() {
        return order_no;
    }

    public List<ItemRegister> getiRModelList() {
        return iRModelList;
    }

    public void setiRModelList(List<ItemRegister> iRModelList) {
        this.iRModelList = iRModelList;
    }
}
