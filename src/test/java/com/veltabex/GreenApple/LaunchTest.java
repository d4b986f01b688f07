package com.veltabex.GreenApple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.IntroActivity;
import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Activity.Splash_Screen_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends ShopTest {
    @Test
    public void firstLaunchOpensIntroThenMain() {
        Splash_Screen_Activity splash = Robolectric.setupActivity(Splash_Screen_Activity.class);
        assertEquals("نسخه 1.0", ((TextView) splash.findViewById(R.id.txt_app_version)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        Splash_Screen_Activity again = Robolectric.setupActivity(Splash_Screen_Activity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
