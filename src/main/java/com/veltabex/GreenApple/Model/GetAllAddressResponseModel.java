/*
 * Gson wrapper for the address list reply: a status plus a nested entire object that holds the
 * addresses. Callers reach the list through getEntire().getAddresses().
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetAllAddressResponseModel {
    @SerializedName("status")
    private String status;
    @SerializedName("entire")
    private Entire entire;

    public String getStatus() {
        return status;
    }

    public Entire getEntire() {
        return entire;
    }

    public static class Entire {
        @SerializedName("addresses")
        private List<Address> addresses;

        public List<Address> getAddresses() {
            return addresses;
        }
    }
}
