/*
 * Stores the application Context in a static volatile field when the app starts, so code without
 * its own Context can reach it.
 */
package com.veltabex.GreenApple.Utility;

import android.app.Application;
import android.content.Context;

public class TApplication extends Application{
    public static volatile  Context applicationcontext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationcontext = getApplicationContext();
    }
}
