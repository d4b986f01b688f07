/*
 * Retrofit calls for all categories, and for the subcategories of one category whose id goes in
 * the categoryId query.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Cat_And_SubCat;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Cat_And_Sub_CatService {
    @GET("category/get-all")
    Call<List<Cat_And_SubCat>> Get_All_Cat();
    @GET("SubCategory/get-all")
    Call<List<Cat_And_SubCat>> Get_All_Sub_Cat(@Query("categoryId") String CatId);

}
