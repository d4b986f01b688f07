/*
 * Gson model of one delivery address, Serializable so it can be put in an Intent extra. The
 * constructor sets only the fields a new address sends. address_id and region_name stay null until
 * Gson fills them from a server reply.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {
    @SerializedName("address_id")
    private String address_id;
    @SerializedName("region_id")
    private String region_id;
    @SerializedName("region_name")
    private String region_name;
    @SerializedName("address")
    private String address;
    @SerializedName("postal_code")
    private String postal_code;
    @SerializedName("phone_number")
    private String phone_number;

    /**
     * Used to insert a new address, so address_id and region_name are left null. buyBills in the
     * test passes null for the postal code and the phone, so both may be absent.
     */
    public Address(String region_id, String address, String postal_code, String phone_number) {
        this.region_id = region_id;
        this.address = address;
        this.postal_code = postal_code;
        this.phone_number = phone_number;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getRegion_id() {
        return region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public String getAddress() {
        return address;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getPhone_number() {
        return phone_number;
    }
}
