package com.cynorix.globaltemperature.worldweather;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cynorix.globaltemperature.worldweather.activities.MainActivity;
import com.mapbox.mapboxsdk.LibraryLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        LibraryLoader.setLibraryLoader(new LibraryLoader() {
            @Override
            public void load(String name) {
            }
        });
    }

    @Test
    public void opensOnLoadingScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingScreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainScreen).getVisibility());
    }
}
