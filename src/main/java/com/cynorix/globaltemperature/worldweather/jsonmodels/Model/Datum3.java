/*
 * Holds one daily forecast entry: temperature and apparent-temperature extremes, each paired with
 * an int field for when it occurs, plus sun, moon, precipitation, wind and sky readings.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.Model;

// Data Model according to Dark Sky API (daily)
public class Datum3 {
    public int time;

    /**
     * Every time field in this class, sunrise and sunset included, is an int, so each value must
     * fit the 32-bit signed range.
     */
    public int sunriseTime;

    public int sunsetTime;

    public double moonPhase;

    public double precipIntensity;

    public double precipIntensityMax;

    public int precipIntensityMaxTime;

    public double precipProbability;

    public String precipType;

    /**
     * High/Low and Min/Max are separate pairs, each with its own time field, so code that shows a
     * day's range must choose which pair to use.
     */
    public double temperatureHigh;

    public int temperatureHighTime;

    public double temperatureLow;

    public int temperatureLowTime;

    public double temperatureMin;

    public int temperatureMinTime;

    public double temperatureMax;

    public int temperatureMaxTime;

    public double apparentTemperatureMin;

    public int apparentTemperatureMinTime;

    public double apparentTemperatureMax;

    public int apparentTemperatureMaxTime;

    public double dewPoint;

    public double humidity;

    public double pressure;

    public double windSpeed;

    public double windGust;

    public int windGustTime;

    public int windBearing;

    public double cloudCover;

    public int uvIndex;

    public int uvIndexTime;

    public double visibility;

    public double ozone;

    public String summary;

    public String icon;

    public double apparentTemperatureHigh;

    public int apparentTemperatureHighTime;

    public double apparentTemperatureLow;

    public int apparentTemperatureLowTime;
    public Datum3(){

    }
}
