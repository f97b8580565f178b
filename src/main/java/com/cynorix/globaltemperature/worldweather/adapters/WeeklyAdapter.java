/*
 * Maps each entry of days.data to one FoldingCell row inflated from row_weekly, and the row count
 * follows that list's size. onBindViewHolder reads days.data.get(position) once per view it fills.
 * It builds the day label, date and summary sentence, starts a Lottie animation chosen by the icon
 * string, and fills the detail views with temperatures, percentages, sun times, moon phase, wind
 * and UV text. AppController.getTempCheck() is read on each bind to choose between Celsius through
 * TimeFunction.ConvertFtoC and raw Fahrenheit. getDateInfo turns a day's Unix seconds into either
 * the weekday name or the month-and-day text.
 */
package com.cynorix.globaltemperature.worldweather.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cynorix.globaltemperature.worldweather.R;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.Daily;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.cynorix.globaltemperature.worldweather.utils.TimeFunction;
import com.ramotion.foldingcell.FoldingCell;

import java.util.Date;

/**
 * One folding cell per day in days.data. The folded face shows day, date, summary and animation;
 * the unfolded side shows the detailed figures.
 */
public class WeeklyAdapter extends RecyclerView.Adapter<WeeklyAdapter.MyViewHolder> {
    Context context;

    /**
     * Only the data list inside this object is read, always by adapter position.
     */
    Daily days;


    public WeeklyAdapter(Context context, Daily days) {
        this.context = context;
        this.days = days;
    }

    //UNIX Timestamps Conversion to User friendly Date
    String getDateInfo(int unixtimestamp, int mode) {
        // The timestamp is in seconds, so it is widened to long before multiplying by 1000; an int
        // product such as 1,700,000,000 × 1000 would overflow. Mode 1 returns month name plus day,
        // such as "June 20", mode 2 returns the full weekday name, and any other mode returns an
        // empty string.
        Date date = new Date((long) unixtimestamp * 1000);
        String Day = (String) DateFormat.format("EEEE", date); // Thursday
        String D = (String) DateFormat.format("dd", date); // 20
        String MM = (String) DateFormat.format("MMMM", date); // June
        String MMMMD = MM + " " + D;

        switch (mode) {
            case 1:
                return MMMMD;
            case 2:
                return Day;
            default:
                return "";
        }

    }


    //The adapter exptecs how many items to expect, e.g. how many cells should be created.
    @Override
    public int getItemCount() {
        // days and its data list must be non-null. Each entry is one day, in display order.
        return days.data.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // th holds the apparent high in the chosen unit, so the same text can be reused inside the
        // summary sentence.
        String th;
        if (!AppController.getTempCheck()) {
            th = Math.round(TimeFunction.ConvertFtoC(days.data.get(position).apparentTemperatureHigh)) + "°C";
        } else {
            th = Math.round(days.data.get(position).apparentTemperatureHigh) + "°F";
        }
        //set data here,

        if (position == -1) {
            holder.day_name.setText("Yesterday");
        } else if (position == 0) {
            // Positions 0 and 1 always read Today and Tomorrow, so these labels rely on data being
            // ordered starting from the current day. From position 2 on, the weekday name comes
            // from getDateInfo mode 2.
            holder.day_name.setText("Today");

        } else if (position == 1) {
            holder.day_name.setText("Tomorrow");

        } else
            holder.day_name.setText(getDateInfo(days.data.get(position).time, 2));

        // The summary sentence joins the forecast summary with th, the compass text from
        // getWindDirection, the rounded wind speed and the rain chance as a percent; for example,
        // 0.35 gives 35%.
        holder.date_date.setText(getDateInfo(days.data.get(position).time, 1));
        //detailed
        holder.daily_summary.setText(days.data.get(position).summary + " With High Temperature at "+ th+". Winds from "+ TimeFunction.getWindDirection(days.data.get(position).windBearing) + " with approximately " + Math.round(days.data.get(position).windSpeed) + " miles. Chance of rain  " + Math.round(days.data.get(position).precipProbability * 100.0) + "%.");

        // Each icon string selects a Lottie asset by file name. wind and any unlisted name both
        // fall back to cloudy.json, and a null icon would throw in this String switch.
        String toCompare = days.data.get(position).icon;
        switch (toCompare) {
            case "clear-day":
                holder.icon.setAnimation("sun.json");
                break;
            case "clear-night":
                holder.icon.setAnimation("clear_night.json");
                break;
            case "rain":
                holder.icon.setAnimation("rain.json");
                break;
            case "snow":
                holder.icon.setAnimation("snow.json");
                break;
            case "sleet":
                holder.icon.setAnimation("sleet.json");
                break;
            case "wind":
                holder.icon.setAnimation("cloudy.json");
                break;
            case "fog":
                holder.icon.setAnimation("fog.json");

                break;
            case "cloudy":
                holder.icon.setAnimation("cloudy.json");

                break;
            case "partly-cloudy-day":
                holder.icon.setAnimation("partly_cloudy_day.json");
                break;
            case "partly-cloudy-night":
                holder.icon.setAnimation("partly_cloudy_night.json");

                break;
            case "thunderstorm":
                holder.icon.setAnimation("thunderstorm.json");

                break;
            default:
                holder.icon.setAnimation("cloudy.json");

                break;
        }
        // The animation is restarted on every bind, so a recycled row plays the newly set asset
        // instead of the old one.
        holder.icon.playAnimation();

        // A new listener replaces the previous one on each bind, so the click always toggles this
        // holder's own cell between its folded and unfolded sides.
        holder.fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.fc.toggle(false);

            }
        });


        //detailed viewholder work
        if (!AppController.getTempCheck()) {
            // In the Celsius branch every value goes through ConvertFtoC before rounding.
            // ss_feellike and c_feellike both show apparentTemperatureMax.
            holder.ss_tempmin.setText(Math.round(TimeFunction.ConvertFtoC(days.data.get(position).apparentTemperatureLow)) + "°C");
            holder.ss_tempmax.setText(Math.round(TimeFunction.ConvertFtoC(days.data.get(position).apparentTemperatureHigh)) + "°C");
            holder.ss_feellike.setText(Math.round(TimeFunction.ConvertFtoC(days.data.get(position).apparentTemperatureMax)) + "°C");
            holder.c_feellike.setText(Math.round(TimeFunction.ConvertFtoC(days.data.get(position).apparentTemperatureMax))+ "°C");
            holder.ss_dewpoint.setText(Math.round(TimeFunction.ConvertFtoC(days.data.get(position).dewPoint)) + "°C");

        } else {
            holder.ss_tempmin.setText(Math.round(days.data.get(position).apparentTemperatureLow) + "°F");
            holder.ss_tempmax.setText(Math.round(days.data.get(position).apparentTemperatureHigh) + "°F");
            holder.ss_feellike.setText(Math.round(days.data.get(position).apparentTemperatureMax)+ "°F");
            holder.c_feellike.setText(Math.round(days.data.get(position).apparentTemperatureMax)+ "°F");
            holder.ss_dewpoint.setText(Math.round(days.data.get(position).dewPoint)+ "°");

        }

        // Fractions are scaled to whole percents: a humidity of 0.82 becomes Math.round(82.0) =
        // 82, shown as "82%".
        holder.c_precipation.setText(Math.round(days.data.get(position).precipProbability * 100.0) + "%");
        holder.c_humidity.setText(Math.round(days.data.get(position).humidity * 100.0) + "%");

        holder.ss_cloudcover.setText(Math.round(days.data.get(position).cloudCover * 100.0) + "%");

        // Visibility is converted from miles to kilometres before rounding, whichever temperature
        // unit is chosen.
        holder.ss_visibility.setText(Math.round(TimeFunction.ConvertMilestoKm(days.data.get(position).visibility)) + "KM");


        holder.c_precipation.setText(Math.round(days.data.get(position).precipProbability * 100.0) + "%");
        // Ozone is shown unrounded, as the number's default string form.
        holder.ss_ozone.setText(days.data.get(position).ozone+"");

        // moonPhase is scaled by 100 and rounded to an int, so 0.25 is shown as "25%".
        int mm = (int) Math.round(days.data.get(position).moonPhase * 100);
        holder.ss_moonphase.setText(mm+"%");
        holder.ss_wind.setText(TimeFunction.getWindDirection(days.data.get(position).windBearing)+", "+Math.round(days.data.get(position).windSpeed)+" mph.");

        // The chain covers every int, so the label is always overwritten on a recycled row: 0
        // gives N/A, 1–3 LOW, 4–6 NORMAL, 7–8 HIGH and 9 or more VERY HIGH. A negative value falls
        // into the uv<=3 branch and reads LOW.
        int uv = days.data.get(position).uvIndex;
        if(uv==0)
            holder.c_uvindex.setText("N/A");
        else if(uv<=3){
            holder.c_uvindex.setText(uv+" LOW");
        }
        else if(uv>=4&&uv<=6){
            holder.c_uvindex.setText(uv+" NORMAL");
        }
        else if(uv>=7&& uv<=8){
            holder.c_uvindex.setText(uv+" HIGH");
        }
        else if(uv>=9){
            holder.c_uvindex.setText(uv+" VERY HIGH");
        }


        // Sunrise and sunset use the same Unix-time formatter as the hourly rows.
        holder.ss_sunrise.setText(TimeFunction.convertUnixTime(days.data.get(position).sunriseTime));
        holder.ss_sunset.setText(TimeFunction.convertUnixTime(days.data.get(position).sunsetTime));
        // d_precipd and d_humidityd are bound to the ss_precipation and ss_humidity views, so
        // those detail fields repeat the percentages computed above.
        holder.d_precipd.setText(Math.round(days.data.get(position).precipProbability * 100.0) + "%");
        holder.d_humidityd.setText(Math.round(days.data.get(position).humidity * 100.0) + "%");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.row_weekly, parent, false)));
    }

    //the viewholder with the views to recycle
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView day_name, date_date, daily_summary, d_tempd, d_humidityd, d_windd, d_precipd;
        TextView ss_tempmax;
        TextView ss_tempmin;
        TextView ss_feellike;
        TextView c_feellike;
        TextView c_precipation;
        TextView c_humidity;
        TextView ss_sunrise;
        TextView ss_sunset;
        TextView c_uvindex;
        TextView ss_dewpoint;
        TextView ss_cloudcover;
        TextView ss_wind;
        TextView ss_ozone;
        TextView ss_visibility;
        TextView ss_moonphase;
        LottieAnimationView icon;
        FoldingCell fc;

        public MyViewHolder(View itemView) {
            super(itemView);

            // fc is the FoldingCell whose click listener, set in onBindViewHolder, toggles the
            // row.
            fc = itemView.findViewById(R.id.folding_cell);


            date_date = itemView.findViewById(R.id.date_date);
            day_name = itemView.findViewById(R.id.day_name);
            daily_summary = itemView.findViewById(R.id.daily_summary);
            // Field names differ from layout ids here: d_tempd uses ss_rainchance, d_humidityd
            // uses ss_humidity, and d_precipd uses ss_precipation. d_windd and ss_wind both look
            // up R.id.ss_wind, so they point to the same view.
            d_tempd = itemView.findViewById(R.id.ss_rainchance);
            d_humidityd = itemView.findViewById(R.id.ss_humidity);
            d_windd = itemView.findViewById(R.id.ss_wind);
            d_precipd = itemView.findViewById(R.id.ss_precipation);
            // icon is the LottieAnimationView whose asset is set from the day's icon string on
            // each bind.
            icon = itemView.findViewById(R.id.d_icond);

            ss_tempmax = itemView.findViewById(R.id.ss_tempmax);
            ss_tempmin = itemView.findViewById(R.id.ss_tempmin);
            ss_feellike = itemView.findViewById(R.id.ss_feellike);
            c_feellike = itemView.findViewById(R.id.c_feellike);
            c_precipation = itemView.findViewById(R.id.c_precipation);
            c_humidity = itemView.findViewById(R.id.c_humidity);
            ss_sunrise = itemView.findViewById(R.id.ss_sunrise);
            ss_sunset = itemView.findViewById(R.id.ss_sunset);
            c_uvindex = itemView.findViewById(R.id.c_uvindex);
            ss_dewpoint = itemView.findViewById(R.id.ss_dewpoint);
            ss_cloudcover = itemView.findViewById(R.id.ss_cloudcover);
            ss_wind = itemView.findViewById(R.id.ss_wind);
            ss_ozone = itemView.findViewById(R.id.ss_ozone);
            ss_visibility = itemView.findViewById(R.id.ss_visibility);
            ss_moonphase = itemView.findViewById(R.id.ss_moonphase);
        }
    }
}
