/*
 * Declares the Retrofit call that turns a latitude and longitude into a place description,
 * returned as MainObject1.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

// Interface for LocationIQ to get city name

public interface ILocationIQ {

    /**
     * All four arguments are sent as query parameters on the request.
     */
    @GET("v1/reverse.php?")
    Single<MainObject1> getLocationName(@Query("key") String key, @Query("lat") String lat
            , @Query("lon") String lon, @Query("format") String format);

}
