/*
 * Retrofit calls for the account: login, registration, mobile verification, password reset,
 * profile edit and toggling a product favorite. The form-encoded methods send their values as form
 * fields in the request body. The others send query values or a JSON body. When the session holds
 * a verified login, RetrofitProvide's interceptor adds the token.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Set_Deset_Fav_Product;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface CustomerService {
    @FormUrlEncoded
    @PUT("change-password")
    Call<Customer> Change_Pass(@Field("mobile") String mobile,
                               @Field("verify_forget_password_token") String verify_forget_password_token,
                               @Field("password") String password,
                               @Field("gcm_code") String gcm_code);

    /**
     * Sends the mobile number as a query value, not as a form field.
     */
    @PUT("send-reset-link")
    Call<Customer> GetVerrifycode(@Query("mobile") String mobile);

    @FormUrlEncoded
    @POST("users/login")
    Call<Customer> UserLogin(@Field("mobile") String mobile,
                             @Field("password") String password,
                             @Field("gcm_code") String gcm_code);

    /**
     * Sends the whole Customer as a JSON body through the Gson converter.
     */
    @POST("users")
    Call<Customer> RegisterNewCustomer(@Body Customer newcustomer);

    @FormUrlEncoded
    @POST("users/verify-mobile")
    Call<Customer> CustomerVeryfy(@Field("mobile") String mobile,
                                  @Field("password") String password,
                                  @Field("verify_code") String verify_code);

    /**
     * The name changes go as query values on a POST.
     */
    @POST("user/edit")
    Call<Customer> CustomerEdit(@Query("first_name") String first_name,
                                @Query("last_name") String last_name);

    /**
     * The product id goes as a query value.
     */
    @POST("products/add-to-favorites")
    Call<Set_Deset_Fav_Product> User_Fav_Product(@Query("productId") String productId);
}
