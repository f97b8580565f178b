/*
 * Holds one hourly forecast entry with the same field names as Currently, minus the two storm
 * fields, and with precipitation held as double.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.Model;

// Data Model according to Dark Sky API (hourly)
public class Datum2 {

    /**
     * Because time is an int, a stored value must fit the 32-bit signed range.
     */
    public int time;

    public double precipIntensity;

    public double precipProbability;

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
    public Datum2(){

    }
}
