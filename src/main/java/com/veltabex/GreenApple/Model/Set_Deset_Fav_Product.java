/*
 * Gson holder for a single message string from a reply.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

public class Set_Deset_Fav_Product {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
