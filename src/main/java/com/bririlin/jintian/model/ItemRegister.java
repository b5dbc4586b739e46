/*
 * Serializable bean for one registered parcel: express number and company, content, weight in kg,
 * three dimension strings, post time, an int item type, remarks and a selection flag. It has only
 * plain getters and setters. isCheck and setCheck follow JavaBeans boolean naming, so the flag's
 * property name is check.
 */
package com.bririlin.jintian.model;

import java.io.Serializable;

public class ItemRegister implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String express_number;
    private String express_company;
    private String item_content;
    private double kg;
    /**
     * The three dimensions are strings, so nothing here ensures they hold numbers.
     */
    private String weight_long;
    private String weight_wide;
    private String weight_height;
    private String post_time;
    private int item_type;
    private String remarks;

    /**
     * The selection state is false for a new instance. It is not transient, so it is serialized
     * with the other fields, but toString leaves it out.
     */
    private boolean isCheck;// 是否选中

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExpress_company() {
        return express_company;
    }

    public void setExpress_company(String express_company) {
        this.express_company = express_company;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    public String getWeight_height() {
        return weight_height;
    }

    public void setWeight_height(String weight_height) {
        this.weight_height = weight_height;
    }

    public String getWeight_long() {
        return weight_long;
    }

    public void setWeight_long(String weight_long) {
        this.weight_long = weight_long;
    }

    public String getItem_content() {
        return item_content;
    }

    public void setItem_content(String item_content) {
        this.item_content = item_content;
    }

    public String getExpress_number() {
        return express_number;
    }

    public void setExpress_number(String express_number) {
        this.express_number = express_number;
    }

    public double getKg() {
        return kg;
    }

    public void setKg(double kg) {
        this.kg = kg;
    }

    public String getWeight_wide() {
        return weight_wide;
    }

    public void setWeight_wide(String weight_wide) {
        this.weight_wide = weight_wide;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    @Override
    public String toString() {
        // Prints id under the key item_register_id and quotes kg like a string, for example
        // kg='1.5'. Remarks and the selection flag are not included.
        return "ItemRegister{" +
                "item_register_id=" + id +
                ", express_number='" + express_number + '\'' +
                ", express_company='" + express_company + '\'' +
                ", item_content='" + item_content + '\'' +
                ", kg='" + kg + '\'' +
                ", weight_long='" + weight_long + '\'' +
                ", weight_wide='" + weight_wide + '\'' +
                ", weight_height='" + weight_height + '\'' +
                ", post_time='" + post_time + '\'' +
                ", item_type=" + item_type +
                '}';
    }
}
