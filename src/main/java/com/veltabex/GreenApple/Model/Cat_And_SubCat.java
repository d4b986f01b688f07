/*
 * Gson model of an id, a name and a picture string, all read-only, and Serializable so it can be
 * passed in an Intent.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Cat_And_SubCat implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("pic")
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
