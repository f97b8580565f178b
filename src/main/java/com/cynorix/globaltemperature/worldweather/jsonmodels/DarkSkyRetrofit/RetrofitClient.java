package com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the forecast (Dark Sky) and the place-name (LocationIQ) services. The
 * system properties darksky.url and locationiq.url point either at another address.
 */
public class RetrofitClient {

    public static Retrofit getInstanceDarkSky() {
        return create(System.getProperty("darksky.url", "https://api.darksky.net/"));
    }

    public static Retrofit getInstanceLocationSky() {
        return create(System.getProperty("locationiq.url", "https://us1.locationiq.com/"));
    }

    private static Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
