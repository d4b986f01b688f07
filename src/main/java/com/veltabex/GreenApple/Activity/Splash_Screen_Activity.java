/*
 * Shows the splash layout with the app's version name, then after three seconds opens the intro
 * screen on a first run or the main screen afterwards, closing itself in both cases. holder must
 * run before binddata, which uses the session manager and version label that holder sets.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.UserSessionManager;

public class Splash_Screen_Activity extends AppCompatActivity {

    TextView txt_app_version;
    UserSessionManager userSessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen_);


        holder();
        binddata();
    }

    private void binddata() {

        // The runnable fires on the main thread after 3000 ms; the version label below is filled
        // straight away.
        new Handler().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void run() {
                // Left with back before the time was up: open nothing.
                if (isFinishing()) return;
                // "0" in the session marks a first run; it becomes "1" once the intro is launched,
                // so later runs go straight to the main screen.
                if(userSessionManager.getIsFirstTime().equals("0")) {
                    startActivity(new Intent(Splash_Screen_Activity.this, IntroActivity.class));
                    finish();
                    userSessionManager.setIsFirstTime("1");
                }
                else {
                    startActivity(new Intent(Splash_Screen_Activity.this, MainActivity.class));
                    finish();
                }

            }
        }, 3000);
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txt_app_version.setText("نسخه " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without package info, the version label is hidden rather than left blank.
            txt_app_version.setVisibility(View.GONE);
        }
    }

    private void holder() {
        txt_app_version = findViewById(R.id.txt_app_version);
        userSessionManager=new UserSessionManager(Splash_Screen_Activity.this);
    }
}
