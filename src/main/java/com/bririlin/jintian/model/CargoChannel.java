/*
 * Serializable bean holding one route's pricing: an id, a route name, an int weight range, a
 * first-weight amount, and three double prices for the first weight, each continued weight and an
 * extra charge. It has only getters, setters and toString. No method checks that the range is
 * ordered or that prices are non-negative, and none combines the values into a total.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

public class CargoChannel implements Serializable {
    /**
     * A fixed serial version keeps Java serialization from rejecting stored instances on a
     * recomputed id while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private int id;//航线id
    private String cargo_route;//航线名称
    private int first_weight_region;//首重重量区间起点
    private int last_weight_region;//首重重量区间终点
    private int first_weight;//	首重重量
    /**
     * Prices are doubles, so sums of them follow binary floating-point rounding; for example, 0.1
     * + 0.2 is not exactly 0.3.
     */
    private double first_weight_money;//首重价格
    private double continued_weight_money;//续重价格
    private double extra_charge_money;//附加费价格

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCargo_route() {
        return cargo_route;
    }

    public void setCargo_route(String cargo_route) {
        this.cargo_route = cargo_route;
    }

    public int getFirst_weight_region() {
        return first_weight_region;
    }

    public void setFirst_weight_region(int first_weight_region) {
        this.first_weight_region = first_weight_region;
    }

    public int getLast_weight_region() {
        return last_weight_region;
    }

    public void setLast_weight_region(int last_weight_region) {
        this.last_weight_region = last_weight_region;
    }

    public int getFirst_weight() {
        return first_weight;
    }

    public void setFirst_weight(int first_weight) {
        this.first_weight = first_weight;
    }

    public double getFirst_weight_money() {
        return first_weight_money;
    }

    public void setFirst_weight_money(double first_weight_money) {
        this.first_weight_money = first_weight_money;
    }

    public double getContinued_weight_money() {
        return continued_weight_money;
    }

    public void setContinued_weight_money(double continued_weight_money) {
        this.continued_weight_money = continued_weight_money;
    }

    public double getExtra_charge_money() {
        return extra_charge_money;
    }

    public void setExtra_charge_money(double extra_charge_money) {
        this.extra_charge_money = extra_charge_money;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order with only the route quoted. A null route prints
        // as 'null'.
        return "CargoChannel{" +
                "id=" + id +
                ", cargo_route='" + cargo_route + '\'' +
                ", first_weight_region=" + first_weight_region +
                ", last_weight_region=" + last_weight_region +
                ", first_weight=" + first_weight +
                ", first_weight_money=" + first_weight_money +
                ", continued_weight_money=" + continued_weight_money +
                ", extra_charge_money=" + extra_charge_money +
                '}';
    }
}
