/*
 * Retrofit endpoints for bills: page through saved bills, and post a Bill either to save it or to
 * the payment error endpoint.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Bill;
import com.veltabex.GreenApple.Model.BillResponce;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BillService {
    /**
     * Offset and limit are sent as string query values.
     */
    @GET("bill/show")
    Call<List<Bill>> GetBill(@Query("offset") String offset
                            ,@Query("limit") String limit);
    @POST("bill/save")
    Call<BillResponce> AddCartToBill(@Body Bill bill);
    @POST("pay/show-error")
    Call<BillResponce> FindError(@Body Bill bill);


}
