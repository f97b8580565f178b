/*
 * Robolectric tests of the main activity's start paths and navigation: device location granted,
 * offline, failing forecast, location turned off, permission denied, searching another place, and
 * the exit dialog. Each test launches through AppStart and waits on the main looper. It then
 * checks which of the loading and main screens is visible, the place text, and the forecast and
 * datum2 stored in AppController. Shared helpers check that datum2 holds exactly tomorrow's hours
 * and that all three tabs follow a newly picked place.
 */
package com.cynorix.globaltemperature.worldweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.cynorix.globaltemperature.worldweather.activities.MainActivity;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.Datum2;
import com.cynorix.globaltemperature.worldweather.jsonmodels.Model.MainObject;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.cynorix.globaltemperature.worldweather.utils.TimeFunction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standins.AppStart;

public class MainActivityTest extends AppTestCase {

    @Test
    public void opensOnLoadingScreen() throws Exception {
        // Nothing is waited for, so the activity is still on its loading screen.
        MainActivity activity = (MainActivity) AppStart.launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingScreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainScreen).getVisibility());
    }

    @Test
    public void startsWithDeviceLocation() throws Exception {
        MainActivity activity = startAt(48.85, 2.35);
        // The expected place text is exact, including the two spaces after the comma.
        assertEquals("Paris,  Île-de-France", text(activity, R.id.tf_currentLocation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainScreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingScreen).getVisibility());
        // The forecast's coordinates equal the device fix, which shows the request used the device
        // location.
        assertEquals(48.85, AppController.mainObject.latitude, 1e-9);
        assertEquals(2.35, AppController.mainObject.longitude, 1e-9);
        assertEquals(List.of("TODAY", "TOMORROW", "THIS WEEK"), AppStart.tabTitles(activity));
        assertTomorrowHoursAreTomorrows();
    }

    @Test
    public void startsOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes CheckConnection report no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The darksky.url property, which RetrofitClient reads whenever it creates a client,
        // redirects the forecast client away from the test server.
        System.setProperty("darksky.url", "http://127.0.0.1:9/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.putDeviceAt(48.85, 2.35);
        MainActivity activity = (MainActivity) AppStart.launch();
        // The condition never holds, so the looper runs for the full second and pending work can
        // complete.
        AppStart.idleUntil(() -> false, 1000);
        assertEquals("No Internet Available", text(activity, R.id.textView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingScreen).getVisibility());
        assertNull(AppController.mainObject);
    }

    @Test
    public void failedForecastSaysSoAndOpensThePicker() throws Exception {
        System.setProperty("darksky.url", "http://127.0.0.1:9/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppStart.putDeviceAt(48.85, 2.35);
        MainActivity activity = (MainActivity) AppStart.launch();
        // When the forecast fails, the activity opens the place picker; nextPicker checks its
        // request code.
        ShadowActivity.IntentForResult picker = nextPicker(activity);
        assertEquals("Could not fetch the weather", text(activity, R.id.textView));

        // Even after Sydney is picked, its name is shown but the forecast still fails. The picker
        // opens again and the loading screen stays up.
        answer(activity, picker, "Sydney", -33.87, 151.21);
        nextPicker(activity);
        assertEquals("Sydney", text(activity, R.id.tf_currentLocation));
        assertEquals("Could not fetch the weather", text(activity, R.id.textView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingScreen).getVisibility());
        assertNull(AppController.mainObject);
    }

    @Test
    public void asksToTurnLocationOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location switched off, the activity starts the location settings screen for a
        // result.
        shadowOf(manager).setLocationEnabled(false);
        MainActivity activity = (MainActivity) AppStart.launch();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        shadowOf(manager).setLocationEnabled(true);
        AppStart.putDeviceAt(48.85, 2.35);
        // Delivering the settings result after re-enabling location and setting a fix lets the
        // activity continue. The test waits up to 30 s for a place name.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(AppStart.idleUntil(() -> text(activity, R.id.tf_currentLocation).length() > 0, 30000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainScreen).getVisibility());
    }

    @Test
    public void startsWithoutLocationThroughThePicker() throws Exception {
        MainActivity activity = (MainActivity) AppStart.launch();
        // Permission is denied by calling the result handler with the request code of the last
        // permission request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        pick(activity, "Tokyo", 35.68, 139.69);
        assertEquals("Tokyo", text(activity, R.id.tf_currentLocation));
        assertShowsForecastFor(activity, 35.68);
    }

    @Test
    public void searchesAnotherPlace() throws Exception {
        MainActivity activity = startAt(48.85, 2.35);
        MainObject paris = AppController.mainObject;
        // The search control is the second child of the place name's parent.
        View search = ((ViewGroup) activity.findViewById(R.id.tf_currentLocation).getParent()).getChildAt(1);

        search.performClick();
        // A cancelled picker keeps the same forecast instance and the same place text.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertSame(paris, AppController.mainObject);
        assertEquals("Paris,  Île-de-France", text(activity, R.id.tf_currentLocation));

        search.performClick();
        pick(activity, "Sydney", -33.87, 151.21);
        assertEquals("Sydney", text(activity, R.id.tf_currentLocation));
        assertShowsForecastFor(activity, -33.87);
    }

    /** The main screen shows the forecast for that latitude in all three tabs, with its own tomorrow's hours. */
    private static void assertShowsForecastFor(MainActivity activity, double lat) {
        MainObject forecast = AppController.mainObject;
        assertEquals(lat, forecast.latitude, 1e-9);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainScreen).getVisibility());
        assertTomorrowHoursAreTomorrows();
        assertEquals(Math.round(TimeFunction.ConvertFtoC(forecast.currently.temperature)) + "°C", text(page(activity, 0), R.id.c_temperature));
        assertEquals(TimeFunction.convertUnixTime(AppController.datum2.get(0).time), firstRowTime(page(activity, 1)));
        assertEquals(forecast.daily.summary, text(page(activity, 2), R.id.tf_weekly_summary));
    }

    @Test
    public void leavesThroughTheExitDialog() throws Exception {
        MainActivity activity = startAt(48.85, 2.35);
        // The negative button only dismisses the dialog: the activity does not finish and nothing
        // is started.
        answerExitDialog(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The positive button opens the app's store page through a market URI without finishing
        // the activity.
        answerExitDialog(activity, DialogInterface.BUTTON_POSITIVE);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals("market://details?id=com.cynorix.globaltemperature.worldweather", feedback.getDataString());
        assertFalse(activity.isFinishing());

        // Only the neutral button finishes the activity.
        answerExitDialog(activity, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    private static void answerExitDialog(MainActivity activity, int button) {
        // A back press shows the exit dialog. After a button is clicked, the looper idles so the
        // dismissal takes effect.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static void assertTomorrowHoursAreTomorrows() {
        // Tomorrow is matched by day-of-month in the device time zone: if daily item 1 falls on
        // the 15th, every hourly entry whose dd is "15" is expected, in order.
        String tomorrow = TimeFunction.getDayNumber(AppController.mainObject.daily.data.get(1).time);
        List<Datum2> expected = new ArrayList<>();
        for (Datum2 hour : AppController.mainObject.hourly.data) {
            if (TimeFunction.getDayNumber(hour.time).equals(tomorrow)) {
                expected.add(hour);
            }
        }
        assertEquals(expected, AppController.datum2);
        // At least six hours are needed so the Tomorrow tab's six rows can all be filled.
        assertTrue(AppController.datum2.size() >= 6);
    }
}
