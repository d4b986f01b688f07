/*
 * Derives the app's server URLs from the greenapple.api system property, falling back to a fixed
 * base.
 */
package com.veltabex.GreenApple.Utility;

public class ConstValue {

    public static final String BaseApi = System.getProperty("greenapple.api", "https://shop.example");
    public static final String AppDownloadLink=BaseApi+"/app.apk";
    public static final String REST_API_BASE_URL = BaseApi+"/"+"api/";

}
