/*
 * Binds a list of hourly forecast entries to RecyclerView rows inflated from row_hourly.
 * onCreateViewHolder inflates a row, and the ViewHolder looks up its views once. onBindViewHolder
 * then fills those views from hourly.get(position), picking the temperature unit from
 * AppController.getTempCheck() on every bind and loading an icon drawable through Glide. The
 * option and showNow values given to the constructor decide how many rows exist and whether the
 * first row reads NOW.
 */
package com.cynorix.globaltemperature.worldweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynorix.globaltemperature.worldweather.R;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.Datum2;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.cynorix.globaltemperature.worldweather.utils.TimeFunction;

import java.util.List;

public class HourlyAdapter extends RecyclerView.Adapter<HourlyAdapter.ViewHolder> {
    Context context;
    List<Datum2> hourly;
    /**
     * An option of 0 fixes the row count at six; any other value shows every entry in hourly.
     */
    int option = 0;
    int showNow = 0;


    /**
     * option picks how many rows are shown (see getItemCount). showNow set to 1 makes the first row
     * read "NOW".
     */
    public HourlyAdapter(Context context, List<Datum2> hourly, int option, int showNow) {
        this.context = context;
        this.hourly = hourly;
        this.option = option;
        this.showNow = showNow;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_hourly, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the first row shows the heading block. The else branch is needed because rows are
        // recycled, so a view that once held position 0 must have its heading hidden again.
        if (position == 0) {
            holder.heading.setVisibility(View.VISIBLE);
        } else {
            holder.heading.setVisibility(View.GONE);
        }
        // The text colour is set in both branches for the same reason: without the else branch, a
        // recycled former NOW row would keep the gold colour.
        if (position == 0 && showNow == 1) {
            holder.h_time.setText("NOW");
            holder.h_time.setTextColor(context.getResources().getColor(R.color.bg_golen));
        } else {
            holder.h_time.setTextColor(context.getResources().getColor(R.color.white));
            holder.h_time.setText(TimeFunction.convertUnixTime(hourly.get(position).time));
        }
        // humidity and precipProbability are fractions scaled to percent. For example, 0.634
        // becomes Math.round(63.4) = 63, shown as "63 %".
        holder.h_humd.setText(Math.round((hourly.get(position).humidity) * 100.0)+" %");
        holder.h_precip.setText(Math.round((hourly.get(position).precipProbability) * 100.0)+" %");
        holder.h_wind.setText((Math.round(hourly.get(position).windSpeed)+" mph"));


        // When getTempCheck() is false, the stored temperature goes through ConvertFtoC and is
        // labelled °C. Otherwise it is rounded as is and labelled °F, so the data is treated as
        // Fahrenheit.
        if (!AppController.getTempCheck()) {
            holder.h_temp.setText((Math.round(TimeFunction.ConvertFtoC(hourly.get(position).temperature)) + "°C"));
        } else
            holder.h_temp.setText((Math.round(hourly.get(position).temperature) + "°F"));
        // The icon name is first reduced to an integer key, and the second switch maps that key to
        // a drawable. Any unlisted name gets -1 and the default image. icon must be non-null,
        // because a switch on a null String throws NullPointerException.
        int iconType=-1;
        String toCompare = hourly.get(position).icon;
        switch (toCompare) {
            case "clear-day":
                iconType = 7;
                break;
            case "clear-night":
                iconType = 9;
                break;
            case "rain":
                iconType = 0;
                break;
            case "snow":
                iconType = 1;
                break;
            case "sleet":
                iconType = 2;
                break;
            case "wind":
                iconType = 3;
                break;
            case "fog":
                iconType = 4;
                break;
            case "cloudy":
                iconType = 5;
                break;
            case "partly-cloudy-day":
                iconType = 6;
                break;
            case "partly-cloudy-night":
                iconType = 8;
                break;
            case "thunderstorm":
                iconType = 10;
                break;
            case "tornado":
                iconType = 11;
                break;
            default:
                iconType = -1;
                break;
        }
        // Each bind issues a fresh Glide load, so a recycled row always has its previous image
        // replaced. tornado (11) shares the wind drawable with wind (3).
        switch (iconType) {
            case 0:
                Glide.with(context).load(R.drawable.m_rain).into(holder.h_icon);
                break;
            case 1:
                Glide.with(context).load(R.drawable.m_snow).into(holder.h_icon);
                break;
            case 2:
                Glide.with(context).load(R.drawable.m_hail).into(holder.h_icon);
                break;
            case 3:
                Glide.with(context).load(R.drawable.m_wind).into(holder.h_icon);
                break;
            case 4:
                Glide.with(context).load(R.drawable.m_fog).into(holder.h_icon);
                break;
            case 5:
                Glide.with(context).load(R.drawable.m_cloudy).into(holder.h_icon);
                break;
            case 6:
                Glide.with(context).load(R.drawable.m_partly_cloudy_sun).into(holder.h_icon);
                break;
            case 7:
                Glide.with(context).load(R.drawable.m_sun).into(holder.h_icon);
                break;
            case 8:
                Glide.with(context).load(R.drawable.m_partly_cloudy_moon).into(holder.h_icon);
                break;
            case 9:
                Glide.with(context).load(R.drawable.m_moon).into(holder.h_icon);
                break;
            case 10:
                Glide.with(context).load(R.drawable.m_thunder).into(holder.h_icon);
                break;
            case 11:
                Glide.with(context).load(R.drawable.m_wind).into(holder.h_icon);
                break;
            default:
                Glide.with(context).load(R.drawable.common_full_open_on_phone).into(holder.h_icon);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // With option 0 the count stays 6 whatever the list size, so hourly must then hold at
        // least six entries, or hourly.get(position) in onBindViewHolder throws. Any other option
        // follows hourly.size().
        if(option==0) return 6;
        else return hourly.size();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated, so each bind only sets
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView h_icon;
        TextView h_time, h_temp, h_wind, h_precip, h_humd;
        LinearLayout heading;

        public ViewHolder(View view) {

            super(view);

            h_humd = view.findViewById(R.id.h_humd);
            h_time = view.findViewById(R.id.h_time);
            h_temp = view.findViewById(R.id.h_temp);
            h_wind = view.findViewById(R.id.h_wind);
            h_precip = view.findViewById(R.id.h_precip);
            h_icon = view.findViewById(R.id.h_icon);
            heading = view.findViewById(R.id.heading);

        }
    }
}
