/*
 * Gson model of a picture string paired with a product id, both read-only.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

public class Slider_image_Model {
    @SerializedName("pic")
    private String pic;
    @SerializedName("product_id")
    private String product_id;

    public String getPic() {
        return pic;
    }

    public String getProduct_id() {
        return product_id;
    }
}
