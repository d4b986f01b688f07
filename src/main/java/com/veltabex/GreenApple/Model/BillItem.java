/*
 * Gson model of one line of a bill: product name, unit price, discount, quantity, line total and
 * photos. The prices and counts are kept as strings, so they must be parsed before any arithmetic.
 * Serializable so the line can travel inside a Bill extra.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BillItem implements Serializable {
    @SerializedName("product_name")
    private String product_name;
    @SerializedName("price")
    private String price;
    @SerializedName("discount")
    private String discount;
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("total_price")
    private String total_price;
    /**
     * Each photo carries only a name string.
     */
    @SerializedName("photos")
    private List<Image_Product> photos;

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal_price() {
        return total_price;
    }

    public List<Image_Product> getPhotos() {
        return photos;
    }
}
