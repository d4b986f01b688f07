/*
 * Retrofit endpoints to list, create, update and delete a user's addresses; the paths are relative
 * to the base URL set in RetrofitProvide.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.Model.GetAllAddressResponseModel;
import com.veltabex.GreenApple.Model.InsertAddressResonceModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface AddressService {
    @GET("users/addresses")
    Call<GetAllAddressResponseModel> getAllAddress();
    @POST("addresses")
    Call<InsertAddressResonceModel> insertAddress(@Body Address address);
    /**
     * The id goes into the path, and the address is sent as the JSON body.
     */
    @PUT("addresses/{id}")
    Call<InsertAddressResonceModel> updateAddress(@Body Address address , @Path("id") String id);
    /**
     * Delete sends no body.
     */
    @DELETE("addresses/{id}")
    Call<InsertAddressResonceModel> deleteAddress(@Path("id") String id);

}
