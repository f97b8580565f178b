/*
 * Application subclass that holds app-wide state in static fields: the latest forecast, an hourly
 * list, two flags, and the temperature-unit and clock-format settings kept in private shared
 * preferences. onCreate sets up the preferences handle and the single shared editor, and every
 * static getter and setter here depends on that having run first.
 */
package com.cynorix.globaltemperature.worldweather.utils;

import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;

import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.Datum2;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;

import java.util.ArrayList;

public class AppController extends MultiDexApplication {

    // This main data object used to store data from Weather Server
    public static MainObject mainObject;
    public static ArrayList<Datum2> datum2;
    /**
     * Starts true and is set true again whenever the settings dialog saves.
     */
    public static boolean isUpdate = true;
    public static boolean option = false;

    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        datum2 = new ArrayList<>();
        createSharedPreferences();


    }

    void createSharedPreferences() {
        sharedPreferences = getSharedPreferences("innovare",MODE_PRIVATE);
        sharedPreferences.getBoolean("istempF",false);
        sharedPreferences.getBoolean("istime12",false);
        editor = sharedPreferences.edit();
    }

    public static Boolean getTempCheck() {
        // A missing key reads as false, so Celsius is the default; true means Fahrenheit.
        return sharedPreferences.getBoolean("istempF",false);
    }

    public static void changeTempToC() {
        editor.putBoolean("istempF",false);
        // apply updates the in-memory value at once and writes it to disk in the background.
        editor.apply();
    }

    public static void changeTempToF() {
        editor.putBoolean("istempF",true);
        editor.apply();
    }

    public static Boolean getTimeCheck() {
        // A missing key also reads as false, which means 24-hour time.
        return sharedPreferences.getBoolean("istime12",false);
    }

    public static void changeTimeTo12() {
        editor.putBoolean("istime12",true);
        editor.apply();
    }

    public static void changeTimeTo24() {
        editor.putBoolean("istime12",false);
        editor.apply();
    }
}
