/*
 * Gson model of one photo, holding only its name; Serializable so it can sit inside Product and
 * BillItem.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image_Product implements Serializable {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
