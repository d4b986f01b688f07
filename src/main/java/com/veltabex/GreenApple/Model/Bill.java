/*
 * Gson model of an order, Serializable so a whole bill, line items included, can go in an Intent
 * extra to the bill page. The server fills the status, date, address details and customer names.
 * The client sets only the pay type, description, address and region before sending the bill, and
 * it never reads those fields back through this class.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Bill implements Serializable {
    /**
     * status and created_at have getters only, so their values come solely from server replies.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("created_at")
    private String created_at;
    @SerializedName("pay_type")
    private String pay_type;
    @SerializedName("description")
    private String description;
    @SerializedName("address_id")
    private String address_id;
    @SerializedName("region_id")
    private String region_id;
    @SerializedName("address")
    private String address;
    @SerializedName("city_name")
    private String city_name;
    @SerializedName("region_name")
    private String region_name;
    @SerializedName("user_first_name")
    private String user_first_name;
    @SerializedName("user_last_name")
    private String user_last_name;
    /**
     * The JSON key bill_items maps to billItems. BillItem is Serializable as well, which the bill
     * needs in order to be passed as an extra.
     */
    @SerializedName("bill_items")
    private List<BillItem> billItems;

    public String getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getAddress() {
        return address;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getUser_first_name() {
        return user_first_name;
    }

    public String getUser_last_name() {
        return user_last_name;
    }

    public List<BillItem> getBillItems() {
        return billItems;
    }
}
