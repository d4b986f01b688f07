/*
 * Retrofit calls for places: all provinces, the cities of one province selected by provinceId, and
 * all regions with no filter.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Place;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PlayceService {
    @GET("province")
    Call<List<Place>> GetAllProvince();
    @GET("city")
    Call<List<Place>> GetAllCity(@Query("provinceId") String provinceId);
    @GET("regions")
    Call<List<Place>> GetAllRegions();

}
