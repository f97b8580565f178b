/*
 * Top-level forecast result: location, timezone and offset, and the current, minutely, hourly and
 * daily sections.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.Model;

// Data Model according to Dark Sky API
public class MainObject {

    public double latitude;

    public double longitude;

    public String timezone;

    public Currently currently;

    public Hourly hourly;

    public Daily daily;

    public double offset;
    public Minutely minutely;

    public MainObject(){

    }
}
