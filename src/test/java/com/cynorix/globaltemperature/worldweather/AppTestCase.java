package com.cynorix.globaltemperature.worldweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynorix.globaltemperature.worldweather.activities.MainActivity;
import com.cynorix.globaltemperature.worldweather.utils.AppController;
import com.mapbox.mapboxsdk.Mapbox;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

import standins.AppStart;

/** Starts each test with both server stand-ins, a fresh Mapbox and no forecast. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    @Before
    public void startStandIns() throws Exception {
        AppStart.startStandIns();
        Field instance = Mapbox.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        AppController.mainObject = null;
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    static MainActivity startAt(double lat, double lon) throws Exception {
        return (MainActivity) AppStart.launchAt(lat, lon);
    }

    /** Answers the place picker that the activity started with the place a user picks. */
    static void pick(Activity activity, String name, double lat, double lon) throws Exception {
        Object before = AppController.mainObject;
        answer(activity, nextPicker(activity), name, lat, lon);
        AppStart.idleUntil(() -> AppController.mainObject != before, 20000);
        // The tabs are rebuilt two seconds after the forecast arrives.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The place picker that the activity starts next, waited for. */
    static ShadowActivity.IntentForResult nextPicker(Activity activity) throws Exception {
        assertTrue(AppStart.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 20000));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, picker.requestCode);
        return picker;
    }

    /** Gives the picker's result: the place a user picks. */
    static void answer(Activity activity, ShadowActivity.IntentForResult picker, String name, double lat, double lon) {
        String feature = "{\"type\":\"Feature\",\"id\":\"place.1\",\"text\":\"" + name + "\",\"place_name\":\"" + name
                + "\",\"center\":[" + lon + "," + lat + "],\"geometry\":{\"type\":\"Point\",\"coordinates\":[" + lon + "," + lat + "]}}";
        Intent data = new Intent().putExtra("com.mapbox.mapboxsdk.plugins.places.carmenfeat", feature);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    /** The tab at position, shown as a swipe would show it. */
    static View page(Activity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        shadowOf(activity.getMainLooper()).idle();
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(position).getView();
    }

    /** A tab built anew on the current forecast and settings. */
    static View show(MainActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment.getView();
    }

    /** The time on the first hourly row of a tab. */
    static String firstRowTime(View page) {
        RecyclerView rows = page.findViewById(R.id.hourlyRecylerView);
        return text(rows.getChildAt(0), R.id.h_time);
    }

    static String text(Activity activity, int id) {
        return AppStart.text(activity, id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
