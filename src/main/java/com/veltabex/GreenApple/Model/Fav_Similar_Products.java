/*
 * Gson model for a single response that carries both a product's favorite flag and a list of
 * similar products.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Fav_Similar_Products {
    /**
     * The favorite flag arrives as a String, not a boolean.
     */
    @SerializedName("is_fav")
    private  String is_fav;
    @SerializedName("similar_products")
    private List<Product> similar_products;

    public String getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public List<Product> getSimilar_products() {
        return similar_products;
    }

    public void setSimilar_products(List<Product> similar_products) {
        this.similar_products = similar_products;
    }
}
