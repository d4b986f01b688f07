/*
 * Gson model of one product from a server reply, Serializable so it can be handed to another
 * screen in an Intent. The price, discount, cart quantity and hit count all arrive as strings, so
 * they must be parsed before any arithmetic. The JSON key subcat_id maps to the field subcatid.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("discount")
    private String discount;
    /**
     * This value is fixed at the time of the reply; nothing in this class updates it when the cart
     * changes.
     */
    @SerializedName("cart_quantity")
    private String cart_quantity;
    @SerializedName("description")
    private String description;
    @SerializedName("hits")
    private String hits;
    @SerializedName("subcat_id")
    private String subcatid;
    @SerializedName("photos")
    private List<Image_Product> photos;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCart_quantity() {
        return cart_quantity;
    }

    public String getDescription() {
        return description;
    }

    public String getHits() {
        return hits;
    }

    public String getSubcatid() {
        return subcatid;
    }

    public List<Image_Product> getPhotos() {
        return photos;
    }
}
