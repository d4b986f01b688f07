/*
 * Gson holder for the error field of a JSON reply body.
 */
package com.veltabex.GreenApple.Network.ErrorHandler;

import com.google.gson.annotations.SerializedName;

public class CustomerError {
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }
}
