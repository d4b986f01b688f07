/*
 * Gson model for the main page response: four product lists (newest, most purchased, most visited
 * and VIP) plus the slider images. Each field is filled from the JSON key named in its
 * SerializedName. A key missing from the response leaves that list null, so callers should expect
 * null as well as an empty list.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Main_Page_Model {

    /**
     * These fields are package-private, so other classes in the Model package can read them
     * without the getters.
     */
    @SerializedName("newest_products")
    List<Product> newest_products;
    @SerializedName("most_purchased_products")
    List<Product> most_purchased_products;
    @SerializedName("most_visited_products")
    List<Product> most_visited_products;
    @SerializedName("vip_products")
    List<Product> vip_products;
    /**
     * Slider entries use their own model, not Product.
     */
    @SerializedName("slider")
    List<Slider_image_Model> slider;

    public List<Slider_image_Model> getSlider() {
        return slider;
    }

    public void setSlider(List<Slider_image_Model> slider) {
        this.slider = slider;
    }
    public List<Product> getNewest_products() {
        return newest_products;
    }

    public void setNewest_products(List<Product> newest_products) {
        this.newest_products = newest_products;
    }

    public List<Product> getMost_purchased_products() {
        return most_purchased_products;
    }

    public void setMost_purchased_products(List<Product> most_purchased_products) {
        this.most_purchased_products = most_purchased_products;
    }

    public List<Product> getMost_visited_products() {
        return most_visited_products;
    }

    public void setMost_visited_products(List<Product> most_visited_products) {
        this.most_visited_products = most_visited_products;
    }

    public List<Product> getVip_products() {
        return vip_products;
    }

    public void setVip_products(List<Product> vip_products) {
        this.vip_products = vip_products;
    }
}
