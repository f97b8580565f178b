/*
 * Holds one reverse-lookup result: the matched place's identifiers, coordinates as strings,
 * bounding box values, display name and a nested Address.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.DarkSkyRetrofit;

import java.util.List;

public class MainObject1 {
    public String place_id;

    public String licence;

    public String osm_type;

    public String osm_id;

    public List<String> boundingbox;

    public String lat;

    public String lon;

    public String display_name;

    public Address address;
}
