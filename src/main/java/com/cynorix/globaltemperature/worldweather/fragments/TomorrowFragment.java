/*
 * Shows tomorrow's forecast on a folding card by reading the shared AppController.mainObject,
 * using daily.data index 1 for the card and hourly.data index 4 for the short change summaries.
 * onCreateView first binds every view in initViews, because setUpRecyclerView, setData and
 * setUpHourlySummary all write into those fields. The card and summary lines honour
 * AppController.getTempCheck() for temperatures. The hourly list is fed from AppController.datum2.
 * Tapping the "tap more" text sets the static AppController.option flag and opens HourlyActivity.
 */
package com.cynorix.globaltemperature.worldweather.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.ArrayList;
import java.util.List;

public class TomorrowFragment extends Fragment {
    RecyclerView hourlyRecylerView;
    FoldingCell fc;
    /**
     * Card fields are prefixed c_, the hourly-comparison lines ss_. All are bound in initViews and
     * are null until it runs.
     */
    TextView c_temp, c_hughlow, c_humdity, c_sunrise, c_sunset, c_uvindex,
            c_date, c_cloudcover, c_pressure, c_dewpoint, c_precip, c_summary, percipType, ss_temp, ss_rainchance, ss_uvindex,
            ss_humidity, ss_wind, tf_time, c_feellike, c_visibility, tfhourlytapmore, ss_cloudcover;
    LottieAnimationView icon;
    MainObject rootObject;
    HourlyAdapter Hourlyadapter;
    /**
     * Built in setData from tomorrow's daily entry, then joined with the rain sentence and UV
     * advice before it is shown in c_summary.
     */
    String summary;
    /**
     * Scratch pair reused by setUpHourlySummary for each metric: the daily value for tomorrow and
     * the hourly value at index 4, both already rounded.
     */
    long now_value, hours_value;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; all
     * setup happens in onCreateView.
     */
    public TomorrowFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tomorrow, container, false);
        // Taken from static shared state, so the forecast must already be loaded. daily.data needs
        // at least 2 entries and hourly.data at least 5, or the later get calls throw.
        rootObject = AppController.mainObject;
        initViews(view);
        setUpRecyclerView(rootObject);
        setData();
        setUpHourlySummary();

        return view;
    }


    private void setUpRecyclerView(MainObject mainObject) {
        // The mainObject parameter is not read here; the rows come from AppController.datum2.
        Hourlyadapter = new HourlyAdapter(getContext(), AppController.datum2, 0,0);
        hourlyRecylerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        hourlyRecylerView.setAdapter(Hourlyadapter);
    }

    private void initViews(View view) {
        hourlyRecylerView = view.findViewById(R.id.hourlyRecylerView);
        fc = view.findViewById(R.id.folding_cell);
        fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the cell between folded and unfolded.
                fc.toggle(false);
            }
        });
        c_temp = view.findViewById(R.id.c_temperature);
        c_humdity = view.findViewById(R.id.c_humidity);
        c_pressure = view.findViewById(R.id.c_pressure);
        c_sunrise = view.findViewById(R.id.c_sunrise);
        c_sunset = view.findViewById(R.id.c_sunset);
        c_uvindex = view.findViewById(R.id.c_uvindex);
        c_date = view.findViewById(R.id.c_date);
        c_hughlow = view.findViewById(R.id.c_temphighlow);
        c_cloudcover = view.findViewById(R.id.c_cloudcover);
        c_dewpoint = view.findViewById(R.id.c_dewpoint);
        c_precip = view.findViewById(R.id.c_precipation);
        icon = view.findViewById(R.id.lottie_icon);
        // Lottie draws merge-path shapes only on KitKat and later, and only once this is enabled.
        icon.enableMergePathsForKitKatAndAbove(true);
        c_summary = view.findViewById(R.id.c_summary);
        percipType = view.findViewById(R.id.percipType);
        ss_cloudcover = view.findViewById(R.id.ss_cloudcover);
        ss_humidity = view.findViewById(R.id.ss_humidity);
        ss_wind = view.findViewById(R.id.ss_wind);
        ss_temp = view.findViewById(R.id.ss_temp);
        ss_rainchance = view.findViewById(R.id.ss_rainchance);
        ss_uvindex = view.findViewById(R.id.ss_uvindex);
        tf_time = view.findViewById(R.id.tf_currenttime);
        c_feellike = view.findViewById(R.id.c_feellike);
        c_visibility = view.findViewById(R.id.c_visibility);

        tfhourlytapmore = view.findViewById(R.id.tfhourlytapmore);
        tfhourlytapmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HourlyActivity.class);
                // Static shared flag, set before the activity is started so it already holds true
                // when HourlyActivity opens.
                AppController.option = true;
                startActivity(intent);

            }
        });

    }

    /**
     * Fills the card from daily.data index 1. Temperatures are rounded to whole degrees. When
     * getTempCheck() is false (Celsius) they are converted with ConvertFtoC first, e.g. 77 becomes 25°;
     * otherwise they are shown as received.
     */
    private void setData() {
        // Visibility arrives in miles; it is converted to kilometres and rounded.
        c_visibility.setText(Math.round(TimeFunction.ConvertMilestoKm(rootObject.daily.data.get(1).visibility)) + "KM");
        // Celsius branch: each temperature passes through ConvertFtoC before rounding. Time-of-day
        // values here are formatted with convertUnixTime, and in the other branch with
        // convertUnixTimetoHour.
        if (!AppController.getTempCheck()) {
            c_temp.setText(Math.round(TimeFunction.ConvertFtoC(rootObject.daily.data.get(1).temperatureHigh)) + "°");
            c_feellike.setText(Math.round(TimeFunction.ConvertFtoC(rootObject.daily.data.get(1).apparentTemperatureHigh)) + "°");
            // The High/Low line uses the apparent (feels-like) high and low, while c_temp shows
            // the actual high.
            c_hughlow.setText("High " + Math.round(TimeFunction.ConvertFtoC(rootObject.daily.data.get(1).apparentTemperatureHigh)) + "°/ LOW  " + Math.round(TimeFunction.ConvertFtoC(rootObject.daily.data.get(1).apparentTemperatureLow)) + "°");
            // Humidity arrives as a fraction, so 0.64 becomes "64% Humidity". Wind speed is
            // rounded and labelled as miles in both branches.
            summary = rootObject.daily.data.get(1).summary + ". With high Temperature at " + TimeFunction.convertUnixTime(rootObject.daily.data.get(1).temperatureMaxTime) + " and low temperature at " + TimeFunction.convertUnixTime(rootObject.daily.data.get(1).temperatureMinTime) + ". " + Math.round(rootObject.daily.data.get(1).humidity * 100) + "% Humidity"+" in the weather. Winds from " + TimeFunction.getWindDirection(rootObject.daily.data.get(1).windBearing) + " with approximately " + Math.round(rootObject.daily.data.get(1).windSpeed) + " miles" + ".";
        } else {
            c_temp.setText(Math.round(rootObject.daily.data.get(1).temperatureHigh) + "°");
            c_feellike.setText(Math.round(rootObject.daily.data.get(1).apparentTemperatureHigh) + "°");
            c_hughlow.setText("High " + Math.round(rootObject.daily.data.get(1).apparentTemperatureHigh) + "° / LOW  " + Math.round(rootObject.daily.data.get(1).apparentTemperatureLow) + "°");
            summary = rootObject.daily.data.get(1).summary + ". With high Temperature at " + TimeFunction.convertUnixTimetoHour(rootObject.daily.data.get(1).temperatureMaxTime) + " and low temperature at " + TimeFunction.convertUnixTimetoHour(rootObject.daily.data.get(1).temperatureMinTime) + ". " + Math.round((rootObject.daily.data.get(1).humidity) * 100) + "% Humidity"+" in the weather. Winds from " + TimeFunction.getWindDirection(rootObject.daily.data.get(1).windBearing) + " with approximately " + Math.round(rootObject.daily.data.get(1).windSpeed) + " miles" + ".";
        }
        tf_time.setText(TimeFunction.convertUnixTimetoHour(rootObject.daily.data.get(1).time));
        // precipProbability is a fraction, so 0.12 shows as "12%".
        c_precip.setText(Math.round(rootObject.daily.data.get(1).precipProbability * 100) + "%");
        // precipType may be absent, for example on a dry day. The label is then left as the
        // layout's text rather than being dereferenced.
        if(rootObject.daily.data.get(1).precipType!=null) {
            percipType.setText(rootObject.daily.data.get(1).precipType.toUpperCase() + " CHANCES");
        }
        c_cloudcover.setText(Math.round((rootObject.daily.data.get(1).cloudCover) * 100) + "%");
        c_humdity.setText(Math.round(rootObject.daily.data.get(1).humidity * 100) + "%");
        // Same unit rule as the temperatures: raw when getTempCheck() is true, converted
        // otherwise.
        c_dewpoint.setText(Math.round(AppController.getTempCheck() ? rootObject.daily.data.get(1).dewPoint : TimeFunction.ConvertFtoC(rootObject.daily.data.get(1).dewPoint)) + "°");
        c_date.setText(TimeFunction.getDateInfo(rootObject.daily.data.get(1).time));
        c_sunrise.setText(TimeFunction.convertUnixTime(rootObject.daily.data.get(1).sunriseTime));
        c_sunset.setText(TimeFunction.convertUnixTime(rootObject.daily.data.get(1).sunsetTime));
        // The rounded percentage picks the rain sentence: 0–5 gives "very less chance", 6–20 gives
        // "slight chance" and 21 or more gives "very high", with the number included. For example,
        // 0.12 becomes 12 and selects the showers sentence.
        long precip = Math.round(rootObject.daily.data.get(1).precipProbability * 100);
        String rain_state = "with a " + precip + " percent chance of precipitation and Humdity ";
        if (precip <= 5) {
            rain_state = " and very less chance of rain.";
        } else if (precip >= 5 && precip <= 20) {
            rain_state = " and a slight chance of showers is possible.";
        } else if (precip >= 21) {
            rain_state = " and a  very high chance of rain" + " i.e " + precip + "% .";
        }


        // The UV index picks both the label and the advice appended to the summary: 0 gives N/A
        // and no advice, up to 3 gives LOW, 4–6 NORMAL, 7–8 HIGH and 9 or more VERY HIGH. For
        // example, 5 shows "5 NORMAL". Negative values fall into the LOW branch.
        int uvIndex = rootObject.daily.data.get(1).uvIndex;
        if (uvIndex == 0) {
            c_summary.setText(summary + rain_state);
            c_uvindex.setText("N/A");
        } else if (uvIndex <= 3) {
            c_summary.setText(summary + rain_state + " No protection needed. " + "You can safely stay outside using minimal sun protection.");
            c_uvindex.setText(rootObject.daily.data.get(1).uvIndex + " LOW");
        } else if (uvIndex >= 4 && uvIndex <= 6) {
            c_summary.setText(summary + rain_state + " Protection needed. " + "Seek shade during late morning through mid-afternoon.");
            c_uvindex.setText(rootObject.daily.data.get(1).uvIndex + " NORMAL");
        } else if (uvIndex >= 7 && uvIndex <= 8) {
            c_summary.setText(summary + rain_state + " Extra protection needed. " + "Be careful outside, especially during late morning through mid-afternoon.");
            c_uvindex.setText(rootObject.daily.data.get(1).uvIndex + " HIGH");
        } else if (uvIndex >= 9) {
            c_summary.setText(summary + rain_state + " Extra protection needed. " + "Be careful outside, especially during late morning through mid-afternoon.");
            c_uvindex.setText(rootObject.daily.data.get(1).uvIndex + " VERY HIGH");
        }
        // The position of the icon name in this list selects the animation below
        List<String> items=new ArrayList<>();
        items.add("rain");
        items.add("snow");
        items.add("sleet");
        items.add("wind");
        items.add("fog");
        items.add("cloudy");
        items.add("partly-cloudy-day");
        items.add("clear-day");
        items.add("partly-cloudy-night");
        items.add("clear-night");
        items.add("thunderstorm");


        // indexOf returns -1 for an unknown or null icon name, which lands in default and shows
        // cloudy.json. "wind" (index 3) also shows cloudy.json, and "clear-day" (index 7) uses
        // loading_sun.json.
        switch (items.indexOf(rootObject.daily.data.get(1).icon)) {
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
        // setAnimation only loads the asset; playback starts here.
        icon.playAnimation();
    }

    /**
     * Compares tomorrow's daily value with hourly.data index 4 for cloud cover, humidity and
     * temperature, reporting the direction and size of the change. Rain chance, wind and UV are
     * reported from the hourly entry alone.
     */
    void setUpHourlySummary() {
        // Fractions are scaled to whole percents: daily 0.40 and hourly 0.55 become 40 and 55,
        // which gives "Increases 15%, i.e from 40% to 55%."
        now_value= Math.round((rootObject.daily.data.get(1).cloudCover) * 100) ;
        hours_value= Math.round((rootObject.hourly.data.get(4).cloudCover)  * 100);

        if(now_value> hours_value){
            long change=now_value-hours_value;
            ss_cloudcover.setText("Decreases "+change+"%, i.e from "+now_value+"% to "+ hours_value+"%.");
        }
        else if(now_value<hours_value){
            long change=hours_value-now_value;
            ss_cloudcover.setText("Increases "+change+"%,"+" i.e from "+now_value+"% to "+ hours_value+"%.");
        }
        else ss_cloudcover.setText("No changes in sky, Remain same i.e "+ now_value+"%") ;

        now_value=Math.round(rootObject.daily.data.get(1).humidity*100);
        hours_value=Math.round(rootObject.hourly.data.get(4).humidity*100);

        // Only the two unequal cases write text, so when the humidities are equal ss_humidity
        // keeps whatever it already shows.
        if(now_value> hours_value){
            long change=now_value-hours_value;
            ss_humidity.setText("Decreases "+change+"%,"+" i.e from "+now_value+"% to "+ hours_value+"%.");
        }
        else if(now_value<hours_value){
            long change=hours_value-now_value;
            ss_humidity.setText("Increases "+change+"%,"+" i.e from "+now_value+"% to "+ hours_value+"%.");
        }

        // The daily high is compared with the single hourly reading, both converted to Celsius
        // when getTempCheck() is false. As with humidity, equal values leave ss_temp untouched.
        if(!AppController.getTempCheck()){
            now_value=Math.round(TimeFunction.ConvertFtoC(rootObject.daily.data.get(1).temperatureHigh));
            hours_value=Math.round(TimeFunction.ConvertFtoC(rootObject.hourly.data.get(4).temperature));
        }
        else {
            now_value=Math.round(rootObject.daily.data.get(1).temperatureHigh);
            hours_value=Math.round(rootObject.hourly.data.get(4).temperature);
        }


        if(now_value>hours_value){
            long change=now_value-hours_value;
            ss_temp.setText("Decreases "+" "+change+"°,"+" i.e from "+now_value+"° to "+ hours_value+"°.");

        }
        else if(now_value<hours_value)
        {
            long change=hours_value-now_value;
            ss_temp.setText("Increases"+" "+change+"°,"+" i.e from "+now_value+"° to "+ hours_value+"°.");
        }

        now_value=Math.round(rootObject.daily.data.get(1).precipProbability*100);
        hours_value=Math.round(rootObject.hourly.data.get(4).precipProbability*100);
        // Only the hourly probability appears in the text; the daily value computed just above is
        // not shown.
        ss_rainchance.setText("Chance of rain will be "+hours_value+"%.");

        now_value =Math.round(rootObject.daily.data.get(1).windSpeed);
        hours_value =Math.round(rootObject.hourly.data.get(4).windSpeed);
        // Direction comes from the hourly windBearing through getWindDirection, and the rounded
        // hourly speed is printed with "mph" and no space.
        ss_wind.setText( "Winds will be coming from " + TimeFunction.getWindDirection(rootObject.hourly.data.get(4).windBearing) + ","+hours_value + "mph.");
        // Raw hourly UV index, shown without the LOW/HIGH banding used on the card.
        int value_uv= rootObject.hourly.data.get(4).uvIndex;
        ss_uvindex.setText("UV index will be "+value_uv+".");
    }



}
