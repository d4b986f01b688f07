/*
 * Retrofit call that posts the name, mobile, email and message body as query values to the
 * complaints endpoint; the response is read as a Bill.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Bill;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RecomendationService {
    @POST("complaints")
    Call<Bill> dorecomedation(@Query("full_name") String full_name,
                              @Query("mobile") String mobile,
                              @Query("email") String email,
                              @Query("body") String body);
}
