/*
 * Gson holder for the status string returned after an address is inserted.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

public class InsertAddressResonceModel {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
