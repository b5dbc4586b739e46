/*
 * Serializable bean pairing a recharge amount with the bonus amount given for it, both whole ints
 * with plain getters and setters.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

/**
 * 充值关联送的钱
 */
public class ChargeGiveMoney implements Serializable {
    private static final long serialVersionUID = 1L;
    private int charge_money;//充值的钱
    private int give_money;//送的钱

    public int getCharge_money() {
        return charge_money;
    }

    public void setCharge_money(int charge_money) {
        this.charge_money = charge_money;
    }

    public int getGive_money() {
        return give_money;
    }

    public void setGive_money(int give_money) {
        this.give_money = give_money;
    }

    @Override
    public String toString() {
        // Prints both amounts under the label ChargeActivity, for example
        // ChargeActivity{charge_money=100, give_money=10}.
        return "ChargeActivity{" +
                "charge_money=" + charge_money +
                ", give_money=" + give_money+
                '}';
    }
}
