/*
 * Reports whether the device has a connected active network. It works through a Context that the
 * constructor stores in a static field shared by all callers.
 */
package com.veltabex.GreenApple.Utility;

import android.content.Context;
import android.net.ConnectivityManager;

public class Conection {
    static Context c;
    public Conection(Context c) {
        Conection.c = c;
    }

    /**
     * A Conection must have been constructed first; otherwise c is null and this call throws.
     */
    public static boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null)
            if (connectivity.getActiveNetworkInfo().isConnected()) {
                return true;
            }
        return false;
    }

}
