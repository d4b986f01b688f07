/*
 * Serializable pair of an id and a name. The no-argument constructor leaves both fields null, and
 * the two-argument constructor builds a place in code.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Place implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public Place() {
    }

    public Place(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
