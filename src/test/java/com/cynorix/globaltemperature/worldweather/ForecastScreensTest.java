/*
 * Robolectric tests that start the app at a location through AppTestCase, read the forecast stored
 * in AppController.mainObject, and compare each tab's views with values derived from it through
 * TimeFunction. Tabs are reached with page, which selects the pager item and idles the main
 * looper. Some tests edit the stored forecast and then build a fresh fragment with show, or rebind
 * a week row, so the views reflect the edited values. Expected texts are computed from the same
 * forecast rather than written out, so they do not depend on the forecast's actual numbers.
 */
package com.cynorix.globaltemperature.worldweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cynorix.globaltemperature.worldweather.activities.HourlyActivity;
import com.cynorix.globaltemperature.worldweather.activities.MainActivity;
import com.cynorix.globaltemperature.worldweather.adapters.WeeklyAdapter;
import com.cynorix.globaltemperature.worldweather.fragments.TodayFragment;
import com.cynorix.globaltemperature.worldweather.fragments.TomorrowFragment;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.Datum3;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.cynorix.globaltemperature.worldweather.utils.TimeFunction;
import com.ramotion.foldingcell.FoldingCell;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import standins.AppStart;

public class ForecastScreensTest extends AppTestCase {

    @Test
    public void todayTab() throws Exception {
        MainActivity activity = startAt(40.71, -74.01);
        MainObject forecast = AppController.mainObject;
        View today = page(activity, 0);
        // The default setting is Celsius, so the Fahrenheit value is converted and rounded: 68°F
        // gives (68-32)*5/9 = 20, shown as "20°C".
        assertEquals(Math.round(TimeFunction.ConvertFtoC(forecast.currently.temperature)) + "°C", text(today, R.id.c_temperature));
        assertEquals(TimeFunction.getDateInfo(forecast.currently.time), text(today, R.id.c_date));
        // The rain chance comes from hourly item 4, not from the current conditions: 0.35 gives
        // "Chance of rain will be 35%.".
        assertEquals("Chance of rain will be " + Math.round(forecast.hourly.data.get(4).precipProbability * 100) + "%.", text(today, R.id.ss_rainchance));
        RecyclerView rows = today.findViewById(R.id.hourlyRecylerView);
        assertEquals(6, rows.getAdapter().getItemCount());
        // The first row reads "NOW" instead of a clock time. Later rows use convertUnixTime in the
        // device time zone that putDeviceAt set from the longitude, so the expected text is
        // formatted in that same zone.
        assertEquals("NOW", firstRowTime(today));
        assertEquals(TimeFunction.convertUnixTime(forecast.hourly.data.get(1).time), text(rows.getChildAt(1), R.id.h_time));
        assertEquals(Math.round(TimeFunction.ConvertFtoC(forecast.hourly.data.get(1).temperature)) + "°C", text(rows.getChildAt(1), R.id.h_temp));
        // The dew point carries no unit suffix.
        assertEquals("" + Math.round(TimeFunction.ConvertFtoC(forecast.currently.dewPoint)), text(today, R.id.c_dewpoint));
        LottieAnimationView icon = today.findViewById(R.id.lottie_icon);
        // The Lottie composition loads asynchronously, so the test polls the main looper for up to
        // 5 s.
        assertTrue(AppStart.idleUntil(() -> icon.getComposition() != null, 5000));
        assertFoldsOnTap(today.findViewById(R.id.folding_cell));
    }

    @Test
    public void tomorrowTab() throws Exception {
        MainActivity activity = startAt(-33.87, 151.21);
        // Tomorrow's card reads daily item 1, and its hourly rows read AppController.datum2.
        Datum3 tomorrow = AppController.mainObject.daily.data.get(1);
        View page = page(activity, 1);
        // Tomorrow's high is shown with a bare "°" and no unit letter.
        assertEquals(Math.round(TimeFunction.ConvertFtoC(tomorrow.temperatureHigh)) + "°", text(page, R.id.c_temperature));
        assertEquals(TimeFunction.getDateInfo(tomorrow.time), text(page, R.id.c_date));
        // The humidity fraction is scaled to a percent: 0.62 gives "62%".
        assertEquals(Math.round(tomorrow.humidity * 100) + "%", text(page, R.id.c_humidity));
        assertEquals(Math.round(TimeFunction.ConvertFtoC(tomorrow.dewPoint)) + "°", text(page, R.id.c_dewpoint));
        RecyclerView rows = page.findViewById(R.id.hourlyRecylerView);
        assertEquals(6, rows.getAdapter().getItemCount());
        // Row 5 is the last of six and shows datum2's sixth hour, so this list has no "NOW" row
        // and starts at datum2's first hour.
        assertEquals(TimeFunction.convertUnixTime(AppController.datum2.get(5).time), text(rows.getChildAt(5), R.id.h_time));
        assertFoldsOnTap(page.findViewById(R.id.folding_cell));
    }

    @Test
    public void thisWeekTab() throws Exception {
        MainActivity activity = startAt(51.51, -0.13);
        MainObject forecast = AppController.mainObject;
        View week = page(activity, 2);
        assertEquals(forecast.daily.summary, text(week, R.id.tf_weekly_summary));
        RecyclerView days = week.findViewById(R.id.weeklyRecylerView);
        assertEquals(8, days.getAdapter().getItemCount());
        // The first two rows get fixed names. From the third row on, the name is the weekday of
        // the day's time.
        assertEquals("Today", text(weekRow(days, 0), R.id.day_name));
        assertEquals("Tomorrow", text(weekRow(days, 1), R.id.day_name));
        Datum3 third = forecast.daily.data.get(2);
        View row = weekRow(days, 2);
        // The long literal keeps the seconds-to-milliseconds product out of int range: 1700000000
        // * 1000 would overflow an int.
        assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(third.time * 1000L)), text(row, R.id.day_name));
        // The summary uses the apparent high, not temperatureHigh, converted to Celsius.
        // startsWith is used because more text follows it.
        assertTrue(text(row, R.id.daily_summary).startsWith(third.summary + " With High Temperature at "
                + Math.round(TimeFunction.ConvertFtoC(third.apparentTemperatureHigh)) + "°C."));
        // The moon phase fraction is shown as a percent: 0.5 gives "50%".
        assertEquals(Math.round(third.moonPhase * 100) + "%", text(row, R.id.ss_moonphase));
        assertEquals(Math.round(third.humidity * 100) + "%", text(row, R.id.ss_humidity));
        assertFoldsOnTap(days.getChildAt(0).findViewById(R.id.folding_cell));
    }

    @Test
    public void hourlyScreenFromTapMore() throws Exception {
        MainActivity activity = startAt(35.68, 139.69);
        // The tap-more control on the Today tab starts HourlyActivity, which lists every hourly
        // entry.
        page(activity, 0).findViewById(R.id.tfhourlytapmore).performClick();
        HourlyActivity all = openHourly(activity);
        RecyclerView rows = all.findViewById(R.id.hourlyRecylerView);
        assertEquals(AppController.mainObject.hourly.data.size(), rows.getAdapter().getItemCount());
        assertEquals("NOW", text(rows.getChildAt(0), R.id.h_time));
        // The screen's top bar is the first child of the list's parent. Its first child is the
        // back control, which finishes the activity.
        ViewGroup bar = (ViewGroup) ((ViewGroup) rows.getParent()).getChildAt(0);
        bar.getChildAt(0).performClick();
        assertTrue(all.isFinishing());

        // Opened from the Tomorrow tab, the hourly screen lists only datum2, and its first row
        // shows a time instead of "NOW".
        page(activity, 1).findViewById(R.id.tfhourlytapmore).performClick();
        rows = openHourly(activity).findViewById(R.id.hourlyRecylerView);
        assertEquals(AppController.datum2.size(), rows.getAdapter().getItemCount());
        assertEquals(TimeFunction.convertUnixTime(AppController.datum2.get(0).time), text(rows.getChildAt(0), R.id.h_time));

        // With no stored forecast, HourlyActivity finishes itself as soon as it is set up.
        AppController.mainObject = null;
        assertTrue(Robolectric.buildActivity(HourlyActivity.class).setup().get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hourlyRowsShowTheirConditionsIcon() throws Exception {
        // Native graphics mode decodes the real drawables, so their pixels can be compared.
        MainActivity activity = startAt(35.68, 139.69);
        String[] conditions = {"rain", "snow", "fog", "clear-day", "partly-cloudy-night"};
        int[] drawables = {R.drawable.m_rain, R.drawable.m_snow, R.drawable.m_fog, R.drawable.m_sun, R.drawable.m_partly_cloudy_moon};
        // The first five hours get their icons overwritten before the hourly screen opens, because
        // the rows read the icons when they are bound.
        for (int i = 0; i < conditions.length; i++) {
            AppController.mainObject.hourly.data.get(i).icon = conditions[i];
        }
        page(activity, 0).findViewById(R.id.tfhourlytapmore).performClick();
        RecyclerView rows = openHourly(activity).findViewById(R.id.hourlyRecylerView);
        for (int i = 0; i < conditions.length; i++) {
            ImageView icon = rows.getChildAt(i).findViewById(R.id.h_icon);
            assertTrue(AppStart.idleUntil(() -> icon.getDrawable() != null, 5000));
            Bitmap shown = ((BitmapDrawable) icon.getDrawable()).getBitmap();
            Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), drawables[i]);
            // Only the centre pixel of each bitmap is compared, and the assertion message names
            // the condition that failed.
            assertEquals(conditions[i], expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        }
    }

    @Test
    public void uvBandsOnEveryCard() throws Exception {
        MainActivity activity = startAt(19.43, -99.13);
        MainObject forecast = AppController.mainObject;
        // Each UV value is paired with its expected band text. Together the pairs pin the edges: 0
        // is N/A, 3 is LOW, 4–6 are NORMAL, 7–8 are HIGH and 9 is VERY HIGH.
        int[] uv = {0, 3, 4, 6, 7, 8, 9};
        String[] band = {"N/A", "3 LOW", "4 NORMAL", "6 NORMAL", "7 HIGH", "8 HIGH", "9 VERY HIGH"};
        for (int i = 0; i < uv.length; i++) {
            // Each card reads a different field: Today reads currently, Tomorrow reads daily item
            // 1, and the first week row reads daily item 0. All three are set to the same value.
            forecast.currently.uvIndex = uv[i];
            forecast.daily.data.get(1).uvIndex = uv[i];
            forecast.daily.data.get(0).uvIndex = uv[i];
            // A new fragment is built for each value because a card reads the forecast when it is
            // built.
            assertEquals(band[i], text(show(activity, new TodayFragment()), R.id.c_uvindex));
            assertEquals(band[i], text(show(activity, new TomorrowFragment()), R.id.c_uvindex));
            // Rebinding row 0 through weekRow picks up the edited daily item 0.
            assertEquals(band[i], text(weekRow(page(activity, 2).findViewById(R.id.weeklyRecylerView), 0), R.id.c_uvindex));
        }
    }

    @Test
    public void rainChancePhrases() throws Exception {
        MainActivity activity = startAt(-1.29, 36.82);
        MainObject forecast = AppController.mainObject;
        // UV is held at 0 on both cards so that only the rain part of the summary changes between
        // cases.
        forecast.currently.uvIndex = 0;
        forecast.daily.data.get(1).uvIndex = 0;
        // These values sit on the phrase edges: 5% is "very less", 6% and 20% are "slight", and
        // 21% is "very high" with the percent written into the text.
        int[] percent = {5, 6, 20, 21};
        String[] phrase = {" and very less chance of rain.", " and a slight chance of showers is possible.",
                " and a slight chance of showers is possible.", " and a  very high chance of rain i.e 21% ."};
        for (int i = 0; i < percent.length; i++) {
            forecast.currently.precipProbability = percent[i] / 100f;
            forecast.daily.data.get(1).precipProbability = percent[i] / 100.0;
            assertTrue(text(show(activity, new TodayFragment()), R.id.c_summary).endsWith(phrase[i]));
            assertTrue(text(show(activity, new TomorrowFragment()), R.id.c_summary).endsWith(phrase[i]));
        }
    }

    private static HourlyActivity openHourly(MainActivity activity) {
        // The activity's next started intent must target HourlyActivity. It is passed to the built
        // activity so the intent's extras reach it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HourlyActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HourlyActivity.class, intent).setup().get();
    }

    /** A day of the week list, bound by its own adapter. */
    private static View weekRow(RecyclerView days, int position) {
        // A fresh holder is bound directly, so any position can be read even if the RecyclerView
        // has not laid it out, and the binding sees the forecast's current values.
        WeeklyAdapter adapter = (WeeklyAdapter) days.getAdapter();
        WeeklyAdapter.MyViewHolder holder = adapter.onCreateViewHolder(days, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** A tap unfolds the cell to its detail side, the next folds it again. */
    private static void assertFoldsOnTap(FoldingCell cell) {
        assertNotNull(cell);
        cell.performClick();
        // Two seconds of looper time let the fold animation finish before the state is checked.
        shadowOf(cell.getContext().getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cell.isUnfolded());
        cell.performClick();
        shadowOf(cell.getContext().getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(cell.isUnfolded());
    }
}
