/*
 * Retrofit call that loads the whole main page model in one request.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Main_Page_Model;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Main_Page_Service {

    @GET("main-page")
    Call<Main_Page_Model> GetMainPage();
}
