/*
 * Tests of the settings dialog's temperature-unit and clock toggles, and of TimeFunction's
 * conversions. The first test flips both toggles, then builds fresh screens to see Fahrenheit and
 * 12-hour text. It also reopens the dialog from another screen to see the saved state. The second
 * test pins the conversion rules with worked inputs at their edges.
 */
package com.cynorix.globaltemperature.worldweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.globaltemperature.worldweather.activities.HourlyActivity;
import com.cynorix.globaltemperature.worldweather.activities.MainActivity;
import com.cynorix.globaltemperature.worldweather.fragments.TodayFragment;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.cynorix.globaltemperature.worldweather.utils.CustomDialogClass;
import com.cynorix.globaltemperature.worldweather.utils.TimeFunction;
import com.nightonke.jellytogglebutton.JellyToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SettingsTest extends AppTestCase {

    @Test
    public void changedSettingsShowInScreensBuiltAfterwards() throws Exception {
        MainActivity activity = startAt(48.85, 2.35);
        MainObject forecast = AppController.mainObject;
        // openSettings taps the last child of the top bar that holds the place name.
        CustomDialogClass dialog = openSettings((ViewGroup) activity.findViewById(R.id.tf_currentLocation).getParent());
        JellyToggleButton temperature = dialog.findViewById(R.id.temp_j), clock = dialog.findViewById(R.id.time_j);
        // Both toggles start off, which means Celsius and a 24-hour clock.
        assertFalse(temperature.isChecked());
        assertFalse(clock.isChecked());
        temperature.performClick();
        clock.performClick();
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals("Setting Updated", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        View today = show(activity, new TodayFragment());
        // Fahrenheit is shown as the raw rounded value with "°", with no conversion.
        assertEquals(Math.round(forecast.currently.temperature) + "°", text(today, R.id.c_temperature));
        // The current time uses the 12-hour hour pattern, e.g. "3 PM". The pattern is formatted
        // with Locale.US to match TimeFunction.
        assertEquals(new SimpleDateFormat("h a", Locale.US).format(forecast.currently.time * 1000L), text(today, R.id.tf_currenttime));

        // Built after the change and without an intent, the hourly screen reads the stored
        // forecast and the new settings.
        HourlyActivity hourly = Robolectric.buildActivity(HourlyActivity.class).setup().get();
        RecyclerView rows = hourly.findViewById(R.id.hourlyRecylerView);
        assertEquals(Math.round(forecast.hourly.data.get(1).temperature) + "°F", text(rows.getChildAt(1), R.id.h_temp));
        assertEquals(new SimpleDateFormat("h:mm a", Locale.US).format(forecast.hourly.data.get(1).time * 1000L), text(rows.getChildAt(1), R.id.h_time));
        dialog = openSettings((ViewGroup) ((ViewGroup) rows.getParent()).getChildAt(0));
        // Reopened from the hourly screen's bar, the dialog shows both saved choices as on.
        assertTrue(((JellyToggleButton) dialog.findViewById(R.id.temp_j)).isChecked());
        assertTrue(((JellyToggleButton) dialog.findViewById(R.id.time_j)).isChecked());
    }

    @Test
    public void timeFunctionRules() throws Exception {
        // These are two fixed points of the conversion: 212°F is 100°C, and -40 maps to itself.
        assertEquals(100, TimeFunction.ConvertFtoC(212), 1e-9);
        assertEquals(-40, TimeFunction.ConvertFtoC(-40), 1e-9);
        // Bearings just either side of each sector edge round differently: 22/45 = 0.49 rounds to
        // 0 (N) and 23/45 = 0.51 rounds to 1 (NE). Likewise 202 gives 4 (S), 203 gives 5 (SW), 337
        // gives 7 (NW), and 338 gives 8, which % 8 is 0 (N).
        int[] bearing = {0, 22, 23, 202, 203, 337, 338, 359};
        String[] point = {"N", "N", "NE", "S", "SW", "NW", "N", "N"};
        for (int i = 0; i < bearing.length; i++) {
            assertEquals(bearing[i] + "°", point[i], TimeFunction.getWindDirection(bearing[i]));
        }
        int time = 1700000000; // Tuesday 14 November 2023, 22:13:20 UTC
        // No start location is set here, so the UTC default from AppTestCase's setup decides these
        // texts.
        assertEquals("14", TimeFunction.getDayNumber(time));
        assertEquals("Tuesday, 14 November", TimeFunction.getDateInfo(time));
        assertEquals("22:13", TimeFunction.convertUnixTime(time));
        assertEquals("22:00", TimeFunction.convertUnixTimetoHour(time));
        // After changeTimeTo12, the same time formats as 12-hour text.
        AppController.changeTimeTo12();
        assertEquals("10:13 PM", TimeFunction.convertUnixTime(time));
        assertEquals("10 PM", TimeFunction.convertUnixTimetoHour(time));
    }

    /** Taps the settings control, the last one of a screen's top bar. */
    private static CustomDialogClass openSettings(ViewGroup bar) {
        // The settings control is the last child of a screen's top bar.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        return (CustomDialogClass) ShadowDialog.getLatestDialog();
    }
}
