/*
 * Reports whether the device has a connected active network, read through the context's
 * ConnectivityManager; having no active network counts as unavailable.
 */
package com.cynorix.globaltemperature.worldweather.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class CheckConnection {
    Context context;

    public CheckConnection(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network short-circuits to false.
        return info != null && info.isConnected();
    }
}
