/*
 * Declares the Retrofit call that fetches a full forecast, returned as a MainObject, for one
 * latitude and longitude pair.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit;

import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;

// Interface for Dark Sky for getting Weather Information

public interface IDarkSkyWeather {

    /**
     * Both coordinates go into a single path segment, separated by a comma.
     */
    @GET("forecast/YOUR_DARK_SKY_API_KEY/{lat},{lon}")
    Single<MainObject> getWeatherInformation(@Path("lat") String lat, @Path("lon") String lon);

}
