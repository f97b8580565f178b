/*
 * Groups a summary and icon with the list of Datum2 hour entries.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.Model;

import java.util.List;

public class Hourly {

    public String summary;

    public String icon;

    public List<Datum2> data;
    public Hourly(){

    }
}
