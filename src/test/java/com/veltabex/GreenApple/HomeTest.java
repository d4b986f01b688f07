/*
 * Checks the home page and category product lists against the server. Home lists, categories and
 * slides are compared name by name with a direct fetch of the main-page API. Other tests cover a
 * home page that fails and recovers, a slide opening its product, and category lists paged as the
 * page scrolls, including a failed pick and a failed next page. Rows are read by binding view
 * holders straight from the adapter, with no layout; scrolling lays the page out at 480 by 800.
 */
package com.veltabex.GreenApple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Activity.Search;
import com.veltabex.GreenApple.Activity.Show_Product_Details;
import com.veltabex.GreenApple.Activity.Show_Product_List_jost_cat;
import com.veltabex.GreenApple.Model.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends ShopTest {
    /**
     * Toast text produced both by an error status and by a server that is down.
     */
    static final String SERVER_TROUBLE = "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.";

    @Test
    public void homePageShowsWhatTheServerComputed() throws Exception {
        MainActivity main = home();
        JsonObject page = call("GET", "main-page", null).getAsJsonObject();
        assertEquals(names(page.getAsJsonArray("vip_products")), texts(main.findViewById(R.id.rv_vip), R.id.txt_name));
        assertEquals(names(page.getAsJsonArray("most_purchased_products")), texts(main.findViewById(R.id.rv_most_buy), R.id.txt_name));
        assertEquals(names(page.getAsJsonArray("most_visited_products")), texts(main.findViewById(R.id.rv_most_visit), R.id.txt_name));
        assertEquals(names(page.getAsJsonArray("newest_products")), texts(main.findViewById(R.id.rv_most_newes), R.id.txt_name));
        // Besides matching the server, the VIP order, the first newest product and the category
        // names are pinned to expected data.
        assertEquals(Arrays.asList("پنیر لیقوان", "فلفل دلمه ای", "سبزی خوردن", "توت خشک", "خرمای مضافتی", "موز", "سیب سبز"),
                texts(main.findViewById(R.id.rv_vip), R.id.txt_name));
        assertEquals("پنیر پیتزا", texts(main.findViewById(R.id.rv_most_newes), R.id.txt_name).get(0));
        assertEquals(Arrays.asList("میوه", "سبزیجات", "لبنیات"), texts(main.findViewById(R.id.rv_cat), R.id.txt_cat_name));

        SliderLayout slider = main.findViewById(R.id.slider);
        JsonArray slides = page.getAsJsonArray("slider");
        for (int i = 0; i < slides.size(); i++) {
            // Switching without animation makes slide i current at once, so its URL can be
            // compared with that slide's pic.
            slider.setCurrentPosition(i, false);
            assertEquals(slides.get(i).getAsJsonObject().get("pic").getAsString(), slider.getCurrentSlider().getUrl());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.nestedScrollView).getVisibility());
    }

    /**
     * A 500 leaves the trouble toast once the dialog closes. With the server down, the toast
     * appears and no category adapter is set; once the server is back, advancing the main looper
     * 200 ms is enough for three categories to appear with no user action.
     */
    @Test
    public void failedHomePageIsToldAndSentAgain() {
        whileFailing(500, () -> {
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // an error status leaves the page to the user
            assertEquals(SERVER_TROUBLE, toastText());
        });
        server.setDown(true);
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitForToast(SERVER_TROUBLE);
            assertNull(((RecyclerView) main.findViewById(R.id.rv_cat)).getAdapter());
        } finally {
            server.setDown(false);
        }
        // The page asks again on its own after a delay; this runs that request with the server up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_cat)).getAdapter() != null);
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_cat)).getAdapter().getItemCount());
    }

    @Test
    public void slideOpensItsProduct() {
        MainActivity main = home();
        SliderLayout slider = main.findViewById(R.id.slider);
        slider.stopAutoCycle(); // the slides stand still under the finger
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a turn that the cycle's timer posted before it stopped
        slider.setCurrentPosition(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the frame that lays the slide out
        // A tap in the middle lands on slide 1, which must open details for product 15.
        touch(slider, slider.getWidth() / 2f, slider.getHeight() / 2f);
        Intent intent = waitForNextActivity(main);
        assertEquals(Show_Product_Details.class.getName(), intent.getComponent().getClassName());
        Product product = (Product) intent.getSerializableExtra("product");
        assertEquals("15", product.getId());
        assertEquals("سبزی خوردن", product.getName());
    }

    /**
     * The first category lists ten products, and scrolling to the end adds two more for 12. The
     * second category reloads with nine, and choosing all brings ten from the first page and
     * twenty after one scroll.
     */
    @Test
    public void categoryOpensItsProductsPagedByTen() {
        MainActivity main = home();
        RecyclerView cats = main.findViewById(R.id.rv_cat);
        // The bound row is not attached to the list, but performClick still runs the listener set
        // on its view.
        row(cats, 0).findViewById(R.id.lin_select).performClick();
        Show_Product_List_jost_cat list = start(waitForNextActivity(main));
        assertEquals("میوه", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView feed = list.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        assertEquals(Arrays.asList("توت خشک", "برگه زردآلو", "کشمش پلویی", "انجیر خشک", "خرمای مضافتی", "انگور یاقوتی", "کیوی", "انار ساوه", "موز", "پرتقال تامسون"),
                texts(feed, R.id.txt_name));
        scrollToEnd(list.findViewById(R.id.nest_scroll));
        waitFor(() -> feed.getAdapter().getItemCount() == 12);
        assertEquals(Arrays.asList("سیب سبز", "سیب قرمز"), texts(feed, R.id.txt_name).subList(10, 12));
        ProductTest.pick(list, 1, 0); // a new pick reloads the list with that category's products
        waitFor(() -> feed.getAdapter().getItemCount() == 9);
        assertEquals("کدو سبز", texts(feed, R.id.txt_name).get(0));
        list.findViewById(R.id.lin_select_cat).performClick();
        start(waitForNextActivity(list)).findViewById(R.id.lin_select_all).performClick(); // "all": every product from the first page
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        assertEquals("پنیر پیتزا", texts(feed, R.id.txt_name).get(0));
        scrollToEnd(list.findViewById(R.id.nest_scroll));
        waitFor(() -> feed.getAdapter().getItemCount() == 20);
        opensSearch(list);
    }

    /**
     * A pick of all products that gets no answer ends with the progress bar hidden and the first
     * category's products still shown. The pick then succeeds, and a next page that fails twice is
     * fetched on the third scroll, ending at 20.
     */
    @Test
    public void aCategoryListEndsAFailedPickAndAsksForAFailedPageAgain() {
        MainActivity main = home();
        row(main.findViewById(R.id.rv_cat), 0).findViewById(R.id.lin_select).performClick();
        Show_Product_List_jost_cat list = start(waitForNextActivity(main));
        RecyclerView feed = list.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        list.findViewById(R.id.lin_select_cat).performClick();
        Activity picker = start(waitForNextActivity(list));
        // Status 0 leaves the request unanswered, as the note on failedPageIsAskedForAgain
        // describes.
        whileFailing(0, () -> {
            picker.findViewById(R.id.lin_select_all).performClick();
            waitFor(() -> list.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        });
        assertEquals(View.VISIBLE, feed.getVisibility()); // میوه's products, as before the pick
        list.findViewById(R.id.lin_select_cat).performClick();
        start(waitForNextActivity(list)).findViewById(R.id.lin_select_all).performClick();
        waitFor(() -> "پنیر پیتزا".equals(texts(feed, R.id.txt_name).get(0)));
        failedPageIsAskedForAgain(list.findViewById(R.id.nest_scroll), feed, 20);
    }

    // helpers shared by the catalogue tests

    /** The tool bar's search icon opens Search. */
    static void opensSearch(Activity screen) {
        screen.findViewById(R.id.lin_tool_search).performClick();
        assertEquals(Search.class.getName(), waitForNextActivity(screen).getComponent().getClassName());
    }

    /** Answers a call to the server's API, as the tests' own setup. */
    static JsonElement call(String method, String pathAndQuery, String token) throws Exception {
        // The base URL comes from the greenapple.api system property, with /api/ before the path;
        // a given token goes in a Bearer Authorization header.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("greenapple.api") + "/api/" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // The body is parsed as UTF-8 JSON; on an error status, getInputStream throws instead of
        // returning a stream.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonElement.class);
        }
    }

    /**
     * Collects each product's name field, in array order, to compare with the rows' text.
     */
    static List<String> names(JsonArray products) {
        List<String> l = new ArrayList<>();
        for (JsonElement p : products) l.add(p.getAsJsonObject().get("name").getAsString());
        return l;
    }

    /** The row at this position, as the list's adapter binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // The adapter is used raw so that its holders can be created and bound here.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // Using the item's view type binds rows with different layouts correctly; a new holder is
        // made per call, so the view belongs to no list.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> l = new ArrayList<>();
        // Makes one new row per position and reads the same text view from each, in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) l.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        return l;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Lays the page out and scrolls it from its top to its end, as the user's swipes do. */
    static void scrollToEnd(NestedScrollView scroll) {
        layout(scroll);
        // Going to the top first makes the next scrollTo a real move, since View.scrollTo does
        // nothing when the position is unchanged.
        scroll.scrollTo(0, 0);
        // The end is the child's height less the page's: a 2,000-pixel child in the 800-pixel page
        // ends at 1,200.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    /** The next page fails, unanswered and then with a server error: the list stays as it was, and the next scroll asks for that page again. */
    static void failedPageIsAskedForAgain(NestedScrollView scroll, RecyclerView list, int count) {
        // The count before the failures, which both failed tries must leave unchanged.
        int shown = list.getAdapter().getItemCount();
        for (int status : new int[] {0, 500}) {
            whileFailing(status, () -> {
                scrollToEnd(scroll);
                // The horizontal progress bar going to GONE marks the failed request as ended.
                waitFor(() -> scroll.findViewById(R.id.progressBar_horizental).getVisibility() == View.GONE);
            });
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(shown, list.getAdapter().getItemCount());
        // With the server answering again, one more scroll fetches the same page and the list
        // grows to count.
        scrollToEnd(scroll);
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

}
