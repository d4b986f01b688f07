package com.veltabex.GreenApple.Utility;

public class ConstValue {

    public static final String AppDownloadLink="http://shop.example/app.apk";
    public static final String BaseApi = "http://shop.example";
    public static final String REST_API_BASE_URL = BaseApi+"/"+"api/";

}
