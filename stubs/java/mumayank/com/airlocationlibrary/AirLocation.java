/*
 * Stand-in for the AirLocation library, which no registry serves: asks for the location
 * permission when told to, then takes the device location from Android's LocationManager and
 * hands it to Callbacks.onSuccess, or tells Callbacks.onFailed why there is none. With location
 * off it first asks the user to turn it on, when told to.
 */
package mumayank.com.airlocationlibrary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AirLocation {
    private static final int PERMISSION_REQUEST_CODE = 1235;
    private static final int SETTINGS_REQUEST_CODE = 1236;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public enum LocationFailedEnum { LocationPermissionNotGranted, LocationOff }

    public interface Callbacks {
        void onSuccess(Location location);

        void onFailed(LocationFailedEnum locationFailedEnum);
    }

    private final Activity activity;
    private final Callbacks callbacks;
    private final boolean shouldWeRequestOptimization;

    /** shouldWeRequestOptimization opens the location settings when location is off. */
    public AirLocation(Activity activity, boolean shouldWeRequestPermissions, boolean shouldWeRequestOptimization, Callbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.shouldWeRequestOptimization = shouldWeRequestOptimization;
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else if (shouldWeRequestPermissions) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {
            callbacks.onFailed(LocationFailedEnum.LocationPermissionNotGranted);
        }
    }

    /** The activity hands on the answer to the permission prompt. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            callbacks.onFailed(LocationFailedEnum.LocationPermissionNotGranted);
        }
    }

    /** The activity hands on the answer to the location-settings screen; OK means the user turned location on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SETTINGS_REQUEST_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            getLocation();
        } else {
            callbacks.onFailed(LocationFailedEnum.LocationOff);
        }
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null && shouldWeRequestOptimization) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SETTINGS_REQUEST_CODE);
            return;
        }
        if (provider == null) {
            callbacks.onFailed(LocationFailedEnum.LocationOff);
            return;
        }
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            callbacks.onSuccess(last);
            return;
        }
        // No fix yet: wait for the first one.
        manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                callbacks.onSuccess(location);
            }
        }, Looper.getMainLooper());
    }
}
