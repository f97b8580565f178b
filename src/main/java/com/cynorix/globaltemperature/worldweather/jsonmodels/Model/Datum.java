/*
 * Holds one minutely entry: a time and two precipitation values.
 */
package com.cynorix.globaltemperature.worldweather.jsonmodels.Model;

public class Datum {

    public int time;

    public double precipIntensity;

    public double precipProbability;
    public Datum(){

    }
}
