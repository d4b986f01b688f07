/*
 * Gson holder for the app_version string of a reply; it is filled only by deserialization.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

public class AppVersionCode {
    @SerializedName("app_version")
    private String app_version;

    public String getApp_version() {
        return app_version;
    }
}
