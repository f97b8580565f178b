/*
 * The app's start here, where Robolectric stands in for the phone: starts the forecast and
 * place-name stand-ins, grants the location permission, puts the device at -Dlat and -Dlon,
 * launches the manifest's launcher activity, waits for the forecast, prints the place name, the
 * tab titles and today's card, and saves the screen as target/screen.png.
 *   mvn -B test -Dtest=AppStart -Dlat=48.85 -Dlon=2.35
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynorix.globaltemperature.worldweather.R;
import com.mapbox.mapboxsdk.LibraryLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        startStandIns();
        Activity activity = launchAt(Double.parseDouble(System.getProperty("lat", "48.85")), Double.parseDouble(System.getProperty("lon", "2.35")));
        System.out.println("Place: " + text(activity, R.id.tf_currentLocation));
        for (String title : tabTitles(activity)) {
            System.out.println("Tab: " + title);
        }
        for (int id : new int[]{R.id.c_date, R.id.c_temperature, R.id.c_temphighlow, R.id.c_summary}) {
            System.out.println("Today: " + text(activity, id));
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    /** Starts both servers, points the app at them, and keeps the map renderer's native library unloaded. */
    public static void startStandIns() throws IOException {
        ForecastServer.start();
        PlaceNameServer.start();
        LibraryLoader.setLibraryLoader(new LibraryLoader() {
            @Override
            public void load(String name) {
            }
        });
    }

    /** Starts the app with the location permission granted and the device at lat, lon; waits for the place name. */
    public static Activity launchAt(double lat, double lon) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        putDeviceAt(lat, lon);
        Activity activity = launch();
        idleUntil(() -> text(activity, R.id.tf_currentLocation).length() > 0, 30000);
        return activity;
    }

    /** The titles on the tab strip, left to right. */
    public static List<String> tabTitles(Activity activity) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewpagertab)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's location fix, and its clock's time zone there (by longitude, as the forecast stand-in's). */
    public static void putDeviceAt(double lat, double lon) {
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", Math.round(lon / 15))));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
    }

    /** Starts the launcher activity that the manifest names, as the phone's home screen does. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main thread until done holds or the time is up; network answers come in meanwhile. */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
