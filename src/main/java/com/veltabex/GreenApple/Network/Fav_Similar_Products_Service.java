/*
 * Retrofit call that takes a product id and a subcategory id and returns the favorite flag and
 * similar products in one response.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Fav_Similar_Products;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Fav_Similar_Products_Service {
    @POST("products/similar/favorites")
    Call<Fav_Similar_Products> GetSimilarProduct(@Query("product_id") String product_id
            , @Query("subcat_id") String subcat_id);
}
