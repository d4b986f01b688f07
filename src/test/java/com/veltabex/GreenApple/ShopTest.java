package com.veltabex.GreenApple;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Utility.TApplication;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ShopServer;

/** Base of the app's tests: one stand-in shop server for the run, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected static final ShopServer server;

    static {
        try {
            server = ShopServer.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("greenapple.api", "http://127.0.0.1:" + server.port());
    }

    /** Idles the main looper until the condition holds, or fails after 10 seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("timed out waiting");
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String toastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = findText(ShadowToast.getLatestToast().getView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(toastText()));
    }

    /** Fails if a request line that the server saw (as proxies and access logs record it) holds one of these parameters. */
    protected static void assertNoRequestLineHolds(String... parameters) {
        for (String line : server.requests())
            for (String parameter : parameters) assertFalse(line, line.matches(".*[?&]" + parameter + "=.*"));
    }

    /** Takes the user's steps while the shop holds its answer, as on a slow network, then lets the answer reach the app. */
    protected static void beforeTheAnswer(Runnable steps) {
        int seen;
        synchronized (server) {
            seen = server.requests().size();
            steps.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> server.requests().size() > seen);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next Activity that this one starts. */
    protected static Intent waitForNextActivity(final Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The home page, once the server's answer has filled it. */
    protected static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_cat)).getAdapter() != null);
        return main;
    }

    /** Starts the Activity that this Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the list's row at this position (rows that RecyclerItemClickListener wires). */
    protected static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // not a double tap with the last one
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        View row = list.getLayoutManager().findViewByPosition(position);
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger's tap at this point of the view. */
    protected static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs these steps while the server is down (status 0) or answers every api call with this error status, then sets it right. */
    protected static void whileFailing(int status, Runnable steps) {
        server.setDown(status == 0);
        server.setFailing(status);
        try {
            steps.run();
        } finally {
            server.setDown(false);
            server.setFailing(0);
        }
    }

    /** Registers and verifies a customer on the server, and stores it in the session as the app does. */
    protected static Customer signIn(String mobile) {
        Customer customer = new Customer();
        customer.setFirstname("نام");
        customer.setLastname("خانوادگی");
        customer.setPhone(mobile);
        customer.setPassword("1234");
        customer.setIs_varryfy("1");
        customer.setToken(server.addCustomer("نام", "خانوادگی", mobile, "1234"));
        CustomerHelper.SaveCustomerInfo(customer, TApplication.applicationcontext);
        return customer;
    }
}
