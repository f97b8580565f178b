/*
 * Holds the present-moment weather readings of a forecast as plain public fields with no logic.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.Model;

// Data Model according to Dark Sky API (currently)
public class Currently {

    public int time;

    /**
     * The two precipitation fields are float, unlike the double readings below them.
     */
    public float precipIntensity;

    public float precipProbability;

    public double temperature;

    public double apparentTemperature;

    public double dewPoint;

    public double humidity;

    public double pressure;

    public double windSpeed;

    public double windGust;

    public int windBearing;

    public double cloudCover;

    public int uvIndex;

    public double visibility;

    public double ozone;

    public String precipType;

    public String summary;

    public String icon;

    public int nearestStormDistance;

    public int nearestStormBearing;
    /**
     * The empty public constructor lets an instance be created before its fields are set one by
     * one.
     */
    public Currently(){

    }
}
