/*
 * Groups a summary and icon with the list of Datum minute entries.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.Model;

import java.util.List;

public class Minutely {

    public String summary;

    public String icon;

    public List<Datum> data;
    public Minutely(){

    }
}
