/*
 * Retrofit call that fetches the app version code from the server settings.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.AppVersionCode;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AppUpdateService {
    @GET("setting/app/version")
    Call<AppVersionCode> GetAppVersionCode();
}
