/*
 * Groups a summary and icon with the list of Datum3 day entries.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.Model;

import java.util.List;

public class Daily {

    public String summary;

    public String icon;

    public List<Datum3> data;
    public Daily(){

    }
}
