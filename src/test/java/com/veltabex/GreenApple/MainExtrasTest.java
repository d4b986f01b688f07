/*
 * Small helpers open a drawer item and idle the looper, fetch a dialog fragment's view by its tag,
 * and click a row and read the intent it started; each test builds a home page and drives one
 * feature through them. Features that call the network are checked against the shared server
 * object, with whileFailing forcing failed calls and beforeTheAnswer covering answers that arrive
 * after the user has closed something. The push test starts whatever service the manifest
 * registers for messaging events, so it follows the manifest rather than a named class.
 */
package com.veltabex.GreenApple;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.veltabex.GreenApple.Activity.CartActivity;
import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Activity.Select_Playce_Activity;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.Utility.UserSessionManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The drawer's extras on the home page (info, complaint, update), leaving, push registration, and the place picker. */
public class MainExtrasTest extends ShopTest {
    /**
     * Compared with equals against the toast, so it must match the app's text character for
     * character.
     */
    static final String SERVER_TROUBLE = "در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید.";

    static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(item, 0);
        // Drawer items may open dialog fragments, which are added asynchronously; idling lets them
        // attach before dialog() looks them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View dialog(MainActivity main, String tag) {
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * getNextStartedActivity takes the oldest queued intent, so each click has to be followed by
     * this read or a later call gets a stale intent.
     */
    static Intent clickAndFollow(MainActivity main, View row) {
        row.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void infoDialogsShowTheirTextAndContactRowsStartTheirIntents() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int[] items = {R.id.ghavanin, R.id.linktous, R.id.aboutus};
        String[] tags = {"rouls", "linktous", "aboutus"}, titles = {"قوانین", "ارتباط با ما", "درباره ما"};
        int[] texts = {R.string.rouls, R.string.linktous, R.string.aboutus};
        // One loop checks all three dialogs: i == 1 is the only one showing lin_phone, and i == 2
        // the only one showing lin_enamad.
        for (int i = 0; i < 3; i++) {
            drawer(main, items[i]);
            View info = dialog(main, tags[i]);
            assertEquals(titles[i], text(info, R.id.txt_title));
            // The dialog renders its string resource as HTML, so the expected text is the same
            // resource passed through Html.fromHtml and flattened to plain text.
            assertEquals(Html.fromHtml(main.getString(texts[i])).toString(), text(info, R.id.txt_info));
            assertEquals(i == 1, info.findViewById(R.id.lin_phone).getVisibility() == View.VISIBLE);
            assertEquals(i == 2, info.findViewById(R.id.lin_enamad).getVisibility() == View.VISIBLE);
        }
        controller.recreate(); // the screen turns while the dialogs show
        main = controller.get();
        // After recreate the fragment manager restores all three dialogs under their tags, each
        // still with its title.
        for (int i = 0; i < 3; i++) assertEquals(titles[i], text(dialog(main, tags[i]), R.id.txt_title));
        View contact = dialog(main, "linktous");
        assertEquals("http://www.t.me/example_channel", clickAndFollow(main, contact.findViewById(R.id.lin_telegram)).getDataString());
        assertEquals("https://www.instagram.com/example_channel", clickAndFollow(main, contact.findViewById(R.id.lin_instagram)).getDataString());
        assertEquals("https://www.aparat.com/example_channel", clickAndFollow(main, contact.findViewById(R.id.lin_aparat)).getDataString());
        // The email row wraps an ACTION_SENDTO mailto intent in a chooser, so the inner intent is
        // read from EXTRA_INTENT.
        Intent chooser = clickAndFollow(main, contact.findViewById(R.id.lin_email));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("contact@store.example", email.getData().getSchemeSpecificPart());
        Intent dial = clickAndFollow(main, contact.findViewById(R.id.lin_phone));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09000000000", dial.getDataString());
    }

    @Test
    public void complaintFormChecksEachFieldThenTheServerStoresIt() {
        MainActivity main = home();
        drawer(main, R.id.recommendation);
        View form = dialog(main, "recommand");
        View submit = form.findViewById(R.id.lin_submit);
        // Counting the stored complaints first lets the test find its own at index stored,
        // whatever earlier tests left on the shared server.
        int stored = server.complaints().size();
        submit.performClick();
        assertEquals("لطفا در وارد نمودن نام و نام خانوادگی دقت فرمایید", toastText());
        ((EditText) form.findViewById(R.id.edt_name)).setText("سارا احمدی");
        ((EditText) form.findViewById(R.id.edt_number)).setText("0912000060");
        // Ten digits fail the mobile check; the complaint body is checked only once the name and
        // mobile pass.
        submit.performClick();
        assertEquals("لطفا در وارد نمودن شماره همراه دقت فرمایید", toastText());
        ((EditText) form.findViewById(R.id.edt_number)).setText("09120000601");
        ((EditText) form.findViewById(R.id.edt_recommend)).setText("کندی");
        // A body too short for the length check.
        submit.performClick();
        assertEquals("متن شکایت / انتقاد باید حداقل 5 کاراکتر باشد.", toastText());
        ((EditText) form.findViewById(R.id.edt_recommend)).setText("کیفیت کم");
        ((EditText) form.findViewById(R.id.edt_email)).setText("sara@");
        // An email with no domain is the last rule; the unchanged count below shows that no
        // request went out for any failed rule.
        submit.performClick();
        assertEquals("لطفا در وارد نمودن انتقادات و پیشنهادات دقت فرمایید", toastText());
        assertEquals(stored, server.complaints().size());

        ((EditText) form.findViewById(R.id.edt_email)).setText("sara@mail.example");
        submit.performClick();
        waitForToast("نظرات و انتقادات شما با موفقیت به ثبت رسید");
        // Index stored is this test's complaint; each field must arrive unchanged under its key.
        JsonObject complaint = server.complaints().get(stored);
        assertEquals("سارا احمدی", complaint.get("full_name").getAsString());
        assertEquals("09120000601", complaint.get("mobile").getAsString());
        assertEquals("sara@mail.example", complaint.get("email").getAsString());
        assertEquals("کیفیت کم", complaint.get("body").getAsString());
        // Success dismisses the form, so its tag no longer resolves.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("recommand"));

        drawer(main, R.id.recommendation);
        View again = dialog(main, "recommand");
        for (int id : new int[] {R.id.edt_name, R.id.edt_number, R.id.edt_recommend, R.id.edt_email})
            ((EditText) again.findViewById(id)).setText(((EditText) form.findViewById(id)).getText());
        // Closing the progress dialog and the form before the answer must not cancel the send, so
        // the server ends up with two new complaints.
        beforeTheAnswer(() -> { // the user sends, then closes the progress and the form
            again.findViewById(R.id.lin_submit).performClick();
            ShadowDialog.getLatestDialog().onBackPressed();
            ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("recommand")).getDialog().onBackPressed();
        });
        assertEquals(stored + 2, server.complaints().size());
    }

    @Test
    public void updateAsksForStorageAndRefusesAFileNotSignedLikeTheApp() throws Exception {
        MainActivity main = home();
        drawer(main, R.id.update);
        // Update first asks for write and then read access to external storage; denying both ends
        // in a toast and nothing else.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(ask.requestedPermissions));
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("عدم دسترسی به حافظه جانبی", toastText());

        // the server answers app_version 2, newer than the manifest's versionCode 1
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        // mkdirs must return true, so the download folder must not already exist in the test's
        // storage.
        assertTrue(download.mkdirs());
        drawer(main, R.id.update);
        ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(ask.requestedPermissions);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Drops any starts queued before the grant, so the null check below sees only what the
        // download caused.
        shadowOf(main).clearNextStartedActivities();
        waitFor(() -> SERVER_TROUBLE.equals(toastText()));
        // The saved file matches stubs/app.apk byte for byte, yet no install activity starts and
        // main stays open.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/app.apk")), Files.readAllBytes(new File(download, "app.apk").toPath()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // once the installed app is at the server's version
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
        // With the package info's versionCode raised to 2, the next update check finds nothing
        // newer.
        drawer(main, R.id.update);
        waitForToast("نرم افزار شما به روز می باشد");
    }

    @Test
    public void backAsksFirstAndASecondBackOrTheActionCloses() {
        MainActivity main = home();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("آیا از خروج اطمینان دارید؟", text(main.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
        // Once 2.1 seconds have passed, the next back counts as a first press again: it only asks,
        // and the back right after it closes the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        MainActivity other = home();
        other.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's action closes the page without a second back.
        other.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aNewPushTokenIsStoredAndSubscribesToGlobalAndResumeClearsNotifications() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted before the page opens must be gone once the page resumes.
        notifications.notify(1, new Notification.Builder(app, "shop").setSmallIcon(R.drawable.ic_done_black_24dp).build());
        // topics is static, so it is cleared before this test counts subscriptions.
        FirebaseMessaging.topics.clear();
        MainActivity main = home();
        assertEquals(0, shadowOf(notifications).size());
        // Firebase's part: start the service that the manifest registers and hand it a new token
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Takes the first service matching the messaging action in this package.
        String service = app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        FirebaseMessagingService messaging = Robolectric.buildService(Class.forName(service).asSubclass(FirebaseMessagingService.class), event).create().get();
        messaging.onNewToken("token-1");
        shadowOf(Looper.getMainLooper()).idle();
        // earlier tests' home pages that still show stay registered too
        assertEquals(Collections.singleton("global"), new HashSet<>(FirebaseMessaging.topics));
        assertEquals("token-1", new UserSessionManager(app).getNotigy_code()); // what login and registration send as gcm_code

        // leaving the app and coming back leaves the page registered as before, not once more
        int once = FirebaseMessaging.topics.size();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        FirebaseMessaging.topics.clear();
        messaging.onNewToken("token-2");
        shadowOf(Looper.getMainLooper()).idle();
        // token-2 re-subscribes each registered page, so a page that registered again on resume
        // would push the count past once.
        assertEquals(once, FirebaseMessaging.topics.size());
    }

    static List<String> rows(RecyclerView list) {
        // A RecyclerView creates its children only when laid out, so it is measured and laid out
        // at 480x1600 first; only the rows that fit are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.txtcityorostanname));
        return names;
    }

    @Test
    public void placePickerStepsThroughProvincesAndCitiesAndHandsThePairToTheCart() throws Exception {
        signIn("09120000602");
        // The cart shows its content only with an item in it, so product 1 is added through the
        // API first.
        new RetrofitProvide().getProductService().AddProductToCart("1").execute();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> cart.findViewById(R.id.lin_content).getVisibility() == View.VISIBLE);
        // Binding the cart is what lets the picker's choice reach the cart's place label checked
        // at the end.
        Select_Playce_Activity.Bind_Place_Listener(cart);
        Intent intent = new Intent(cart, Select_Playce_Activity.class).putExtra("iscart", 1);
        Select_Playce_Activity picker = Robolectric.buildActivity(Select_Playce_Activity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rvFeed);
        List<String> provinces = Arrays.asList("اصفهان", "تهران", "فارس");
        waitFor(() -> rows(list).equals(provinces));
        // Tapping the second province swaps the list for its cities; back then restores the
        // provinces once the looper has moved 300 ms on.
        tap(list, 1);
        waitFor(() -> rows(list).equals(Arrays.asList("تهران", "ری")));
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(provinces, rows(list));
        whileFailing(0, () -> {
            tap(list, 0); // the cities don't come: the provinces come back, for another tap
            waitFor(() -> picker.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After the failed city load the province list must be visible again and unchanged.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(provinces, rows(list));
        tap(list, 0);
        waitFor(() -> rows(list).equals(Arrays.asList("اصفهان", "نجف آباد", "کاشان")));
        // The second city finishes the picker, and the cart shows province and city joined in one
        // label.
        tap(list, 1);
        assertTrue(picker.isFinishing());
        TextView place = cart.findViewById(R.id.txt_place_name);
        assertEquals("اصفهان شهر نجف آباد", place.getText().toString());
        assertEquals(View.VISIBLE, place.getVisibility());
    }
}
