/*
 * Drives the splash, intro and main screens under Robolectric to check the start-up path. The
 * splash shows its version label, and after its delay the first launch goes to the intro while a
 * later launch goes straight to main. The intro's four-page pager then ends in main. Each delay is
 * passed by advancing the main looper's clock rather than by waiting in real time.
 */
package com.veltabex.GreenApple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.IntroActivity;
import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Activity.Splash_Screen_Activity;
import com.veltabex.GreenApple.Fragment.Intro.FirstFragment;
import com.veltabex.GreenApple.Fragment.Intro.FourthFragment;
import com.veltabex.GreenApple.Fragment.Intro.SecondFragment;
import com.veltabex.GreenApple.Fragment.Intro.ThirdFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends ShopTest {
    @Test
    public void firstLaunchOpensIntroThenMain() {
        Splash_Screen_Activity splash = Robolectric.setupActivity(Splash_Screen_Activity.class);
        assertEquals("نسخه 1.0", ((TextView) splash.findViewById(R.id.txt_app_version)).getText().toString());
        // Advances the main looper's clock three seconds so the splash's delayed start runs;
        // without it getNextStartedActivity below would find nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());

        // A second splash in the same test must go to main, so the first launch has to leave
        // behind state that the splash reads on later launches.
        Splash_Screen_Activity again = Robolectric.setupActivity(Splash_Screen_Activity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introShowsItsFourPagesThenOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent()).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        Class<?>[] pages = {FirstFragment.class, SecondFragment.class, ThirdFragment.class, FourthFragment.class};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            // The tag follows the support pager adapter's naming, "android:switcher:<pager
            // id>:<position>", so it finds the fragment at index i; the idle above lets the pager
            // attach that page first.
            Fragment page = intro.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            assertEquals(pages[i], page.getClass());
            assertNotNull(page.getView().findViewById(R.id.img_main));
        }
        intro.findViewById(R.id.btn_next).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
