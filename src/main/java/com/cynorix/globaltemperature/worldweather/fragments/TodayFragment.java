/*
 * Builds the today screen from the one weather response held statically in AppController.
 * onCreateView reads that object once into rootObject and binds every view in initViews. It then
 * fills the hourly list, the current-conditions folding cell and a summary comparing now with a
 * later hourly entry, in that order. Every temperature shown checks AppController.getTempCheck()
 * to pick converted or raw values. The current icon string is turned into an index and then into a
 * Lottie asset name before the animation plays.
 */
package com.cynorix.globaltemperature.worldweather.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cynorix.globaltemperature.worldweather.R;
import com.cynorix.globaltemperature.worldweather.activities.HourlyActivity;
import com.cynorix.globaltemperature.worldweather.adapters.HourlyAdapter;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.cynorix.globaltemperature.worldweather.utils.TimeFunction;
import com.ramotion.foldingcell.FoldingCell;

/**
 * The fields hold view references found once in initViews plus a few scratch values. The setup
 * methods read and write them, so the views must be bound before any of those methods run.
 */
public class TodayFragment extends Fragment {

    TextView tfhourlytapmore;

    TextView tf_time;
    /**
     * Only the opening part of the cell sentence is built here. The precipitation phrase and the
     * UV advice are appended later, when c_summary is finally set.
     */
    String summary;
    /**
     * Scratch pair reused by setUpHourlySummary for each metric in turn. Each comparison reads
     * only the two values assigned just before it.
     */
    long now_value, hours_value;
    /**
     * Same instance as AppController.mainObject, kept here so every setup method reads one
     * snapshot.
     */
    MainObject rootObject;
    RecyclerView hourlyRecylerView;
    HourlyAdapter Hourlyadapter;
    FoldingCell fc;

    TextView c_cloudcover, c_humdity, c_uvindex, c_dewpoint, c_feellike, c_pressure, c_summary;
    TextView c_sunrise, c_sunset, c_visibility, c_precip;
    TextView c_temp, c_date, c_hughlow;
    TextView percipType;
    LottieAnimationView icon;

    TextView ss_cloudcover, ss_humidity, ss_wind, ss_temp, ss_rainchance, ss_uvindex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_today, container, false);
        // AppController.mainObject must already be populated: the three setup calls below
        // dereference it, and its hourly and daily lists, without null checks.
        rootObject = AppController.mainObject;

        // initViews has to come first, because the later calls write into the views it looks up.
        initViews(v);
        setUpRecyclerView(rootObject);
        setData();
        setUpHourlySummary();
        return v;

    }

    private void setUpRecyclerView(MainObject rootObject) {
        // The adapter receives the whole hourly list and two fixed int arguments that
        // HourlyAdapter interprets.
        Hourlyadapter = new HourlyAdapter(getContext(), rootObject.hourly.data, 0, 1);
        // Vertical and not reversed, so the hours list top-down in the order of
        // rootObject.hourly.data.
        hourlyRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        hourlyRecylerView.setAdapter(Hourlyadapter);
    }

    private void initViews(View v) {

        hourlyRecylerView = v.findViewById(R.id.hourlyRecylerView);
        fc = v.findViewById(R.id.folding_cell);
        fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the cell between its folded and unfolded state.
                fc.toggle(false);
            }
        });

        /////////////////////////// Cell/////////////////////////////////////////
        c_temp = v.findViewById(R.id.c_temperature);
        c_humdity = v.findViewById(R.id.c_humidity);
        c_pressure = v.findViewById(R.id.c_pressure);
        c_sunrise = v.findViewById(R.id.c_sunrise);
        c_sunset = v.findViewById(R.id.c_sunset);
        c_uvindex = v.findViewById(R.id.c_uvindex);
        c_date = v.findViewById(R.id.c_date);
        c_hughlow = v.findViewById(R.id.c_temphighlow);
        c_cloudcover = v.findViewById(R.id.c_cloudcover);
        c_dewpoint = v.findViewById(R.id.c_dewpoint);
        c_precip = v.findViewById(R.id.c_precipation);
        icon = v.findViewById(R.id.lottie_icon);
        // Lets Lottie render merge-path shapes in the weather animations on devices where the
        // library supports them.
        icon.enableMergePathsForKitKatAndAbove(true);
        c_summary = v.findViewById(R.id.c_summary);
        percipType = v.findViewById(R.id.percipType);
        //////////////////////////ZOOM/////////////////////////////////////////
        ss_cloudcover = v.findViewById(R.id.ss_cloudcover);
        ss_humidity = v.findViewById(R.id.ss_humidity);
        ss_wind = v.findViewById(R.id.ss_wind);
        ss_temp = v.findViewById(R.id.ss_temp);
        ss_rainchance = v.findViewById(R.id.ss_rainchance);
        ss_uvindex = v.findViewById(R.id.ss_uvindex);

        tf_time = v.findViewById(R.id.tf_currenttime);
        c_feellike = v.findViewById(R.id.c_feellike);
        c_visibility = v.findViewById(R.id.c_visibility);

        tfhourlytapmore = v.findViewById(R.id.tfhourlytapmore);
        tfhourlytapmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getContext(), HourlyActivity.class);
                // The shared static flag is cleared before the launch, so it holds false by the
                // time HourlyActivity starts.
                AppController.option = false;
                startActivity(i);

            }
        });

    }


    /**
     * Fills every text view in the folding cell and starts the icon animation. It requires
     * daily.data to hold at least one entry, because today's high, low, sunrise and sunset come
     * from index 0.
     */
    private void setData() {
        // Visibility arrives in miles; it is converted to kilometres and rounded.
        c_visibility.setText(Math.round(TimeFunction.ConvertMilestoKm(rootObject.currently.visibility)) + "KM");
        // When getTempCheck() is false (Celsius), every temperature is passed through ConvertFtoC and
        // labelled °C. Otherwise the raw values are shown with a bare degree sign in the display
        // fields and °F in the summary sentence.
        if (!AppController.getTempCheck()) {
            c_temp.setText(Math.round(TimeFunction.ConvertFtoC(rootObject.currently.temperature)) + "\u00B0C");
            c_feellike.setText(Math.round(TimeFunction.ConvertFtoC(rootObject.currently.apparentTemperature)) + "\u00B0C");

            c_hughlow.setText("High " + Math.round((TimeFunction.ConvertFtoC(rootObject.daily.data.get(0).apparentTemperatureHigh))) + "\u00B0C" + "/ LOW  " + Math.round((TimeFunction.ConvertFtoC(rootObject.daily.data.get(0).apparentTemperatureLow))) + "\u00B0C");
            // Humidity is a fraction scaled to a percentage, so 0.64 reads "64% Humidity". The
            // wind speed is rounded and labelled miles without conversion in either branch.
            summary = rootObject.currently.summary + " sky with Temperature at " + Math.round(TimeFunction.ConvertFtoC(rootObject.currently.apparentTemperature)) + "\u00B0C" + " and " +
                    Math.round(rootObject.currently.humidity * 100) + "% Humidity in the weather. Winds from " + TimeFunction.getWindDirection(rootObject.currently.windBearing) + " with approximately " + Math.round(rootObject.currently.windSpeed) + " miles.";
        } else {
            c_temp.setText(Math.round(rootObject.currently.temperature) + "\u00B0");
            c_feellike.setText(Math.round(rootObject.currently.apparentTemperature) + "\u00B0");
            c_hughlow.setText("High " + Math.round((rootObject.daily.data.get(0).apparentTemperatureHigh)) + "\u00B0" + " / LOW  " + Math.round((rootObject.daily.data.get(0).apparentTemperatureLow)) + "\u00B0");
            summary = rootObject.currently.summary + " sky with Temperature at " + Math.round(rootObject.currently.apparentTemperature) + "\u00B0F" + " and " +
                    Math.round(rootObject.currently.humidity * 100) + "% Humidity in the weather. Winds from " + TimeFunction.getWindDirection(rootObject.currently.windBearing) + " with approximately " + Math.round(rootObject.currently.windSpeed) + " miles.";
        }
        tf_time.setText(TimeFunction.convertUnixTimetoHour(rootObject.currently.time));
        // precipProbability is a fraction as well, so 0.35 becomes "35%".
        c_precip.setText(Math.round(rootObject.currently.precipProbability * 100) + "%");
        // When precipType is null the label keeps whatever text the layout gives it.
        if (rootObject.currently.precipType != null) {
            percipType.setText(rootObject.currently.precipType.toUpperCase() + " CHANCES");
        }
        c_cloudcover.setText(Math.round(rootObject.currently.cloudCover * 100) + "%");
        c_humdity.setText(Math.round(rootObject.currently.humidity * 100) + "%");
        // The same unit rule as above, written as a ternary: raw when getTempCheck() is true,
        // converted otherwise. No unit suffix is added.
        c_dewpoint.setText("" + Math.round(AppController.getTempCheck() ? rootObject.currently.dewPoint : TimeFunction.ConvertFtoC(rootObject.currently.dewPoint)));


        c_date.setText(TimeFunction.getDateInfo(rootObject.currently.time));


        c_sunrise.setText(TimeFunction.convertUnixTime(rootObject.daily.data.get(0).sunriseTime));
        c_sunset.setText(TimeFunction.convertUnixTime(rootObject.daily.data.get(0).sunsetTime));
        // The same rounded percentage drives both the precipitation phrase and the branches below.
        // For example, 0.12 gives 12, which falls in the 6 to 20 range and selects the
        // slight-showers phrase.
        int p_value = Math.round(rootObject.currently.precipProbability * 100);
        String Pchance = "with a " + p_value + " percent chance of precipitation and Humdity ";
        // The three ranges, at most 5, then 6 to 20, then 21 and above, cover every int. A value
        // of exactly 5 is taken by this first test.
        if (p_value <= 5) {
            Pchance = " and very less chance of rain.";
        } else if (p_value >= 5 && p_value <= 20) {
            Pchance = " and a slight chance of showers is possible.";
        } else if (p_value >= 21) {
            Pchance = " and a  very high chance of rain i.e " + p_value + "% .";
        }
        // Each UV range appends its own advice to the summary and sets the label. For example, an
        // index of 5 gives "5 NORMAL" with the seek-shade advice, and 0 gives "N/A" with no advice
        // at all.
        int uvvalue = rootObject.currently.uvIndex;
        if (uvvalue == 0) {
            c_summary.setText(summary + Pchance);
            c_uvindex.setText("N/A");
        } else if (uvvalue <= 3) {
            c_summary.setText(summary + Pchance + " No protection needed. You can safely stay outside using minimal sun protection.");
            c_uvindex.setText(rootObject.currently.uvIndex + " LOW");

        } else if (uvvalue >= 4 && uvvalue <= 6) {
            c_summary.setText(summary + Pchance + " Protection needed. Seek shade during late morning through mid-afternoon.");
            c_uvindex.setText(rootObject.currently.uvIndex + " NORMAL");
        } else if (uvvalue >= 7 && uvvalue <= 8) {
            c_summary.setText(summary + Pchance + " Extra protection needed. Be careful outside, especially during late morning through mid-afternoon.");
            c_uvindex.setText(rootObject.currently.uvIndex + " HIGH");
        } else if (uvvalue >= 9) {
            c_summary.setText(summary + Pchance + " Extra protection needed. Be careful outside, especially during late morning through mid-afternoon.");
            c_uvindex.setText(rootObject.currently.uvIndex + " VERY HIGH");
        }

        // The value -1 stays in place when the icon string matches no case, so the second switch
        // falls to its default.
        int value = -1;

        // A switch on a String compares with equals, so only exact lower-case, hyphenated names
        // match.
        switch (rootObject.currently.icon)
        {
            case "clear-day":
                value = 7;
                break;
            case "clear-night":
                value = 9;
                break;
            case "rain":
                value = 0;
                break;
            case "snow":
                value = 1;
                break;
            case "sleet":
                value = 2;
                break;
            case "wind":
                value = 3;
                break;
            case "fog":
                value = 4;
                break;
            case "cloudy":
                value = 5;
                break;
            case "partly-cloudy-day":
                value = 6;
                break;
            case "partly-cloudy-night":
                value = 8;
                break;
            case "thunderstorm":
                value = 10;
                break;
        }

        // Several indices share one asset. Both 3 (wind) and 5 (cloudy) load cloudy.json, as does
        // the default for unmatched icons.
        switch (value) {
            case 0:
                icon.setAnimation("rain.json");
                break;

            case 1:
                icon.setAnimation("snow.json");
                break;

            case 2:
                icon.setAnimation("sleet.json");
                break;
            case 3:
                icon.setAnimation("cloudy.json");
                break;
            case 4:
                icon.setAnimation("fog.json");
                break;
            case 5:
                icon.setAnimation("cloudy.json");
                break;
            case 6:
                icon.setAnimation("partly_cloudy_day.json");
                break;
            case 7:
                icon.setAnimation("loading_sun.json");
                break;
            case 8:
                icon.setAnimation("partly_cloudy_night.json");
                break;

            case 9:
                icon.setAnimation("clear_night.json");
                break;
            case 10:
                icon.setAnimation("thunderstorm.json");
                break;
            default:
                icon.setAnimation("cloudy.json");
                break;


        }
        // The asset must be set before playback, otherwise there is no composition to play.
        icon.playAnimation();
    }

    /**
     * Compares current conditions with rootObject.hourly.data.get(4), the fifth hourly entry. The
     * hourly list therefore needs at least five items, or get(4) throws IndexOutOfBoundsException.
     */
    void setUpHourlySummary() {


        // Both sides are rounded percentages before they are compared. Cloud cover of 0.30 now and
        // 0.55 later gives "Increases 25%, i.e from 30% to 55%."
        now_value = Math.round(rootObject.currently.cloudCover * 100);
        hours_value = Math.round(rootObject.hourly.data.get(4).cloudCover * 100);
        if (now_value > hours_value) {
            ss_cloudcover.setText("Decreases " + (now_value - hours_value) + "%, i.e from " + now_value + "% to " + hours_value + "%.");
        } else if (now_value < hours_value) {
            ss_cloudcover.setText("Increases " + (hours_value - now_value) + "%, i.e from " + now_value + "% to " + hours_value + "%.");
        } else {
            // Cloud cover is the only metric here that writes text when the two values are equal.
            ss_cloudcover.setText("No changes in sky, Remain same i.e " + now_value + "%");
        }

        now_value = Math.round(rootObject.currently.humidity * 100);
        hours_value = Math.round(rootObject.hourly.data.get(4).humidity * 100);
        if (now_value > hours_value) {
            ss_humidity.setText("Decreases " + (now_value - hours_value) + "%, i.e from " + now_value + "% to " + hours_value + "%.");
        } else if (now_value < hours_value) {
            ss_humidity.setText("Increases " + (hours_value - now_value) + "%, i.e from " + now_value + "% to " + hours_value + "%.");
        }

        // Both temperatures are converted, or both left raw, before the difference is taken. That
        // keeps the change and its end points in the same unit.
        if (!AppController.getTempCheck()) {
            now_value = Math.round(TimeFunction.ConvertFtoC(rootObject.currently.temperature));
            hours_value = Math.round(TimeFunction.ConvertFtoC(rootObject.hourly.data.get(4).temperature));
        } else {
            now_value = Math.round(rootObject.currently.temperature);
            hours_value = Math.round(rootObject.hourly.data.get(4).temperature);
        }
        if (now_value > hours_value) {
            ss_temp.setText("Decreases  " + (now_value - hours_value) + "\u00B0, i.e from " + now_value + "\u00B0 to " + hours_value + "\u00B0.");
        } else if (now_value < hours_value) {
            ss_temp.setText("Increases " + (hours_value - now_value) + "\u00B0, i.e from " + now_value + "\u00B0 to " + hours_value + "\u00B0.");
        }

        now_value = Math.round(rootObject.currently.precipProbability * 100);
        hours_value = Math.round(rootObject.hourly.data.get(4).precipProbability * 100);

        // Only the later value is shown; the current probability computed above is not part of the
        // text.
        ss_rainchance.setText("Chance of rain will be " + hours_value + "%.");

        now_value = Math.round(rootObject.currently.windSpeed);
        hours_value = Math.round(rootObject.hourly.data.get(4).windSpeed);
        // Both the direction and the speed come from the later hourly entry. The speed is rounded
        // and labelled mph.
        ss_wind.setText("Winds will be coming from " + TimeFunction.getWindDirection(rootObject.hourly.data.get(4).windBearing) + "," + hours_value + "mph.");
        // The UV index is shown as the bare integer, with none of the LOW or HIGH labels that
        // setData uses.
        int value_uv = rootObject.hourly.data.get(4).uvIndex;
        ss_uvindex.setText("UV index will be " + value_uv + ".");


    }


}
