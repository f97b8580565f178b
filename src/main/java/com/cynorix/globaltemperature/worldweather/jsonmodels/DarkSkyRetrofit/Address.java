/*
 * Holds the parts of a place's address as nested inside the reverse-lookup result MainObject1.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit;

public class Address {

    public String town;

    public String suburb;

    public String neighbourhood;

    public String postcode;

    public String country;

    public String country_code;

    public String state;

}
