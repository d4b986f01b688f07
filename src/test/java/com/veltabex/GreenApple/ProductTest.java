/*
 * Covers product lists, the category picker, product details, favourites and comments against the
 * shared server object, reusing HomeTest's static helpers to start activities, scroll and read
 * rows. The static helpers at the bottom build a details screen from the server's product JSON,
 * open its comments, drive the two-step category picker, find the comment dialog, and build the
 * tint the heart icon is expected to carry. Lists show ten rows a page and bring the next page
 * when their scroll view reaches the end, which the tests check through row counts. Signed-in
 * tests use distinct mobiles so their favourites and comments don't collide.
 */
package com.veltabex.GreenApple;

import static com.veltabex.GreenApple.HomeTest.call;
import static com.veltabex.GreenApple.HomeTest.failedPageIsAskedForAgain;
import static com.veltabex.GreenApple.HomeTest.home;
import static com.veltabex.GreenApple.HomeTest.layout;
import static com.veltabex.GreenApple.HomeTest.opensSearch;
import static com.veltabex.GreenApple.HomeTest.row;
import static com.veltabex.GreenApple.HomeTest.scrollToEnd;
import static com.veltabex.GreenApple.HomeTest.start;
import static com.veltabex.GreenApple.HomeTest.tap;
import static com.veltabex.GreenApple.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veltabex.GreenApple.Activity.LoginActivity;
import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Activity.Select_Category_Activity;
import com.veltabex.GreenApple.Activity.Show_Customer_Product_List;
import com.veltabex.GreenApple.Activity.Show_Product_Comment;
import com.veltabex.GreenApple.Activity.Show_Product_Details;
import com.veltabex.GreenApple.Activity.Show_Product_List;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Product;
import com.veltabex.GreenApple.Utility.TApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ProductTest extends ShopTest {
    /**
     * The toast for a product added to favourites, waited for twice in the heart test.
     */
    static final String ADDED = "کالا مورد نظر بدرستی به لیست علاقه مندی ها اضافه گردید";

    @Test
    public void listsOpenFromTheRowHeadersAndTheDrawerWithTheirTitles() {
        MainActivity main = home();
        // Headers and drawer items match titles by index; the drawer has a fifth item, all
        // products, with no header, so titles has five entries.
        int[] headers = {R.id.lin_vip_product, R.id.lin_Show_most_buy, R.id.lin_most_visited, R.id.lin_newest};
        int[] drawer = {R.id.affer, R.id.most_sell, R.id.most_visit, R.id.newst, R.id.all_product};
        List<String> titles = Arrays.asList("پیشنهاد شگفت انگیز", "پرفروش ترین ها", "محبوب ترین ها", "جدیدترین ها", "لیست تمامی محصولات");
        for (int i = 0; i < headers.length; i++) {
            main.findViewById(headers[i]).performClick();
            assertEquals(titles.get(i), title(start(waitForNextActivity(main))));
        }
        for (int i = 0; i < drawer.length; i++) {
            ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(drawer[i], 0);
            assertEquals(titles.get(i), title(start(waitForNextActivity(main))));
        }
    }

    @Test
    public void allProductsPageByTenAndFilterBySubcategory() {
        MainActivity main = home();
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.all_product, 0);
        Show_Product_List list = start(waitForNextActivity(main));
        RecyclerView feed = list.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        // The first page holds ten products in a two-column grid; two scrolls to the end bring 20
        // and then 27, so the last page holds seven.
        assertEquals(10, feed.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) feed.getLayoutManager()).getSpanCount());
        scrollToEnd(list.findViewById(R.id.nest_scroll));
        waitFor(() -> feed.getAdapter().getItemCount() == 20);
        scrollToEnd(list.findViewById(R.id.nest_scroll));
        waitFor(() -> feed.getAdapter().getItemCount() == 27);
        // Index 26 is the last product of the last page.
        assertEquals("سیب قرمز", texts(feed, R.id.txt_name).get(26));

        // Category 2, subcategory 1 leaves three products, in the order listed below.
        pick(list, 2, 1);
        waitFor(() -> feed.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("پنیر پیتزا", "پنیر خامه ای", "پنیر لیقوان"), texts(feed, R.id.txt_name));

        opensSearch(list);
    }

    @Test
    public void anEmptyPickShowsTheEmptyStateAndAllBringsTheListBack() {
        MainActivity main = home();
        main.findViewById(R.id.lin_vip_product).performClick();
        Show_Product_List list = start(waitForNextActivity(main));
        RecyclerView feed = list.findViewById(R.id.rvFeed);
        // The VIP list starts with seven products.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 7);

        pick(list, 2, 0); // لبنیات, شیر و ماست: no VIP product
        waitFor(() -> list.findViewById(R.id.lin_no_val).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, feed.getVisibility());

        // Select-all in the picker clears the filter: the picker finishes, the seven return and
        // the empty state hides.
        list.findViewById(R.id.lin_select_cat).performClick();
        Select_Category_Activity picker = start(waitForNextActivity(list));
        picker.findViewById(R.id.lin_select_all).performClick();
        assertTrue(picker.isFinishing());
        waitFor(() -> feed.getVisibility() == View.VISIBLE && feed.getAdapter().getItemCount() == 7);
        assertEquals(View.GONE, list.findViewById(R.id.lin_no_val).getVisibility());
    }

    @Test
    public void aFailedPageOfAListIsAskedForAgainOnTheNextScroll() {
        // Opened straight from an intent with type showNewest instead of through the home page.
        Show_Product_List list = start(new Intent(TApplication.applicationcontext, Show_Product_List.class).putExtra("type", "showNewest"));
        RecyclerView feed = list.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        // The last argument is the row count the feed must reach: two pages of ten.
        failedPageIsAskedForAgain(list.findViewById(R.id.nest_scroll), feed, 20);
    }

    @Test
    public void thePickerEndsAFailedLoadAndAFailedSubcategoryLoadGoesBackToTheCategories() {
        Intent intent = new Intent(TApplication.applicationcontext, Select_Category_Activity.class);
        // Even when the first category load fails, the picker must hide its spinner.
        whileFailing(0, () -> {
            Select_Category_Activity failed = start(intent);
            waitFor(() -> failed.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        });
        Select_Category_Activity picker = start(intent);
        RecyclerView rows = picker.findViewById(R.id.rvFeed);
        waitFor(() -> rows.getAdapter() != null);
        // Status 0 and 500 are both tried for the subcategory load; after each, the categories
        // must be back as before: visible, not held by an animation, select-all shown, same three
        // names.
        for (int status : new int[] {0, 500}) {
            whileFailing(status, () -> {
                tap(rows, 0);
                waitFor(() -> picker.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            });
            assertEquals(View.VISIBLE, rows.getVisibility());
            assertNull(rows.getAnimation()); // not held off screen
            assertEquals(View.VISIBLE, picker.findViewById(R.id.card_select_all).getVisibility());
            assertEquals(Arrays.asList("میوه", "سبزیجات", "لبنیات"), texts(rows, R.id.txt_name));
        }
        RecyclerView.Adapter<?> categories = rows.getAdapter();
        tap(rows, 0);
        // A successful tap swaps in a new adapter, which this identity check detects.
        waitFor(() -> rows.getAdapter() != categories);
    }

    @Test
    public void detailsShowTheProductItsSimilarOnesAndShareIt() throws Exception {
        MainActivity main = home();
        RecyclerView vip = main.findViewById(R.id.rv_vip);
        // Product 15's hit count, read from the same endpoint, to compare with the page's hits
        // label.
        String hits = call("GET", "product/show-product?productId=15", null).getAsJsonObject().get("hits").getAsString();
        row(vip, 2).performClick(); // سبزی خوردن: 22000 less 10%, two photos
        Show_Product_Details details = start(waitForNextActivity(main));
        assertEquals("سبزی خوردن", text(details, R.id.txt_pro_name));
        // 22,000 × 0.9 = 19,800, shown with a thousands comma; the undiscounted price keeps its
        // own label, struck through.
        assertEquals("19,800 تومان", text(details, R.id.txt_discount_total));
        TextView original = details.findViewById(R.id.txt_non_decont_total);
        assertEquals("22,000 تومان", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("سبزی خوردن شسته و آماده.", text(details, R.id.txt_description));
        assertEquals(hits, text(details, R.id.txt_hints));
        SliderLayout slider = details.findViewById(R.id.slider);
        // Slide URLs are the greenapple.api system property, then /pic/, then the file name;
        // setCurrentPosition without animation changes the current slide at once.
        String base = System.getProperty("greenapple.api") + "/pic/";
        slider.setCurrentPosition(0, false);
        assertEquals(base + "herbs-1.png", slider.getCurrentSlider().getUrl());
        slider.setCurrentPosition(1, false);
        assertEquals(base + "herbs-2.png", slider.getCurrentSlider().getUrl());

        RecyclerView similar = details.findViewById(R.id.rvFeed);
        waitFor(() -> similar.getAdapter() != null);
        assertEquals(View.VISIBLE, details.findViewById(R.id.lin_similar_product).getVisibility());
        assertEquals(Arrays.asList("جعفری", "کاهو پیچ", "اسفناج"), texts(similar, R.id.txt_name)); // the others of سبزی برگی
        // A guest's heart carries img_tint; the check relies on PorterDuffColorFilter comparing by
        // color and mode.
        assertEquals(tint(details, R.color.img_tint), ((ImageView) details.findViewById(R.id.img_fav)).getColorFilter());

        details.findViewById(R.id.lin_share).performClick();
        Intent share = waitForNextActivity(details);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text holds the name, a blank line, then the description.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("سبزی خوردن\n\nسبزی خوردن شسته و آماده."));

        opensSearch(details);
        Show_Product_Details none = details("21"); // کدو سبز has no photo
        assertNull(((SliderLayout) none.findViewById(R.id.slider)).getCurrentSlider().getUrl());
    }

    @Test
    public void heartAsksGuestsAndUnverifiedCustomersAndTogglesAVerifiedOnesFavourites() throws Exception {
        Show_Customer_Product_List guest = start(new Intent(TApplication.applicationcontext, Show_Customer_Product_List.class));
        assertEquals(LoginActivity.class.getName(), waitForNextActivity(guest).getComponent().getClassName()); // the server's 401
        Show_Product_Details details = details("8");
        details.findViewById(R.id.lin_fav).performClick();
        assertEquals("لطفا ابتدا ثبت نام نمایید", toastText());
        // A saved customer with is_varryfy "0" is known but unverified, so the heart asks for
        // verification rather than registration.
        Customer unverified = new Customer();
        unverified.setPhone("09177070001");
        unverified.setIs_varryfy("0");
        CustomerHelper.SaveCustomerInfo(unverified, TApplication.applicationcontext);
        details.findViewById(R.id.lin_fav).performClick();
        assertEquals("لطفا ابتدا شماره موبایل خود را احراز هویت نمایید.", toastText());

        Customer customer = signIn("09177070002");
        // Products 1 to 11 except 8 become favourites first, so adding 8 from the page makes
        // eleven, one more than a page.
        for (int id = 1; id <= 11; id++) if (id != 8) call("POST", "products/add-to-favorites?productId=" + id, customer.getToken());
        details.findViewById(R.id.lin_fav).performClick();
        waitForToast(ADDED);
        // Adding turns the heart red_materal, removing brings back img_tint, and a third click
        // adds it again.
        assertEquals(tint(details, R.color.red_materal), ((ImageView) details.findViewById(R.id.img_fav)).getColorFilter());
        details.findViewById(R.id.lin_fav).performClick();
        waitForToast("کالا مورد نظر بدرستی از لیست علاقه مندی ها حذف گردید");
        assertEquals(tint(details, R.color.img_tint), ((ImageView) details.findViewById(R.id.img_fav)).getColorFilter());
        details.findViewById(R.id.lin_fav).performClick();
        waitForToast(ADDED);
        // A fresh details page for product 8 must learn from the server that it is a favourite and
        // turn its heart red.
        Show_Product_Details again = details("8");
        waitFor(() -> tint(again, R.color.red_materal).equals(((ImageView) again.findViewById(R.id.img_fav)).getColorFilter()));

        MainActivity main = home();
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.fav, 0);
        ActivityController<Show_Customer_Product_List> controller = Robolectric.buildActivity(Show_Customer_Product_List.class, waitForNextActivity(main)).setup();
        Show_Customer_Product_List favourites = controller.get();
        assertEquals("علاقه مندی ها", title(favourites));
        RecyclerView feed = favourites.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        assertEquals(Arrays.asList("خرمای مضافتی", "برگه زردآلو"), texts(feed, R.id.txt_name).subList(0, 2));
        // Eleven favourites: ten on the first page, the eleventh after scrolling.
        assertEquals(10, feed.getAdapter().getItemCount());
        scrollToEnd(favourites.findViewById(R.id.nest_scroll));
        waitFor(() -> feed.getAdapter().getItemCount() == 11);
        assertEquals("سیب قرمز", texts(feed, R.id.txt_name).get(10));
        tap(feed, 0); // details → heart: خرمای مضافتی leaves the favourites → back
        // The list is paused and stopped while the details show and restarted after back, so the
        // return is what must reload it without the removed product.
        controller.pause().stop();
        Show_Product_Details removing = start(waitForNextActivity(favourites));
        waitFor(() -> tint(removing, R.color.red_materal).equals(((ImageView) removing.findViewById(R.id.img_fav)).getColorFilter()));
        removing.findViewById(R.id.lin_fav).performClick();
        waitForToast("کالا مورد نظر بدرستی از لیست علاقه مندی ها حذف گردید");
        removing.onBackPressed();
        controller.restart().resume();
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        List<String> names = texts(feed, R.id.txt_name);
        assertTrue(!names.contains("خرمای مضافتی"));
        // Ten distinct names: the reload replaced the rows instead of appending to them.
        assertEquals(10, new HashSet<>(names).size());
        opensSearch(favourites);
    }

    @Test
    public void aFailedPageOfFavouritesIsAskedForAgainOnTheNextScroll() throws Exception {
        Customer customer = signIn("09177070005");
        for (int id = 1; id <= 11; id++) call("POST", "products/add-to-favorites?productId=" + id, customer.getToken());
        Show_Customer_Product_List favourites = start(new Intent(TApplication.applicationcontext, Show_Customer_Product_List.class));
        RecyclerView feed = favourites.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        failedPageIsAskedForAgain(favourites.findViewById(R.id.nest_scroll), feed, 11);
    }

    @Test
    public void commentsShowTheirAnswersAndTakeNewOnesAndAnswers() throws Exception {
        Show_Product_Details details = details("1");
        details.findViewById(R.id.lin_comment).performClick();
        ActivityController<Show_Product_Comment> controller = Robolectric.buildActivity(Show_Product_Comment.class, waitForNextActivity(details)).setup();
        Show_Product_Comment screen = controller.get();
        RecyclerView feed = screen.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        assertEquals("2", text(screen, R.id.txt_num_of_Comment));
        assertEquals(Arrays.asList("موافقم، بسته بندی هم خوب بود.", "سیب ها تازه و خوش طعم بودند."), texts(feed, R.id.txt_comment));
        // The answer is listed first and names the comment it answers; the top-level comment hides
        // that line.
        View answer = row(feed, 0), top = row(feed, 1);
        assertEquals("در جواب نظر : سیب ها تازه و خوش طعم بودند.", ((TextView) answer.findViewById(R.id.txt_answer_to)).getText().toString());
        assertEquals(View.GONE, top.findViewById(R.id.txt_answer_to).getVisibility());
        // Clicking the answer leaves its panel hidden, while clicking the top comment shows its
        // panel with the answer button.
        answer.performClick();
        assertEquals(View.GONE, answer.findViewById(R.id.lin_answer_visibility).getVisibility());
        top.performClick();
        assertEquals(View.VISIBLE, top.findViewById(R.id.lin_answer_visibility).getVisibility());

        top.findViewById(R.id.lin_answer).performClick();
        // Called so the dialog's pending add runs before recreate.
        dialog(screen);
        controller.recreate(); // the screen turns while the answer dialog shows
        screen = controller.get();
        View dialog = dialog(screen);
        // The restored dialog still names the comment it answers.
        assertEquals("در پاسخ به نظر سیب ها تازه و خوش طعم بودند.", ((TextView) dialog.findViewById(R.id.txt_answer_to)).getText().toString());
        dialog.findViewById(R.id.lin_submit).performClick();
        assertEquals("لطفا در وارد نمودن نظر خود دقت فرمایید.", toastText());
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("من هم راضی بودم.");
        dialog.findViewById(R.id.lin_submit).performClick(); // a guest: the server refuses it
        waitForToast("در ارتباط با سرور به مشکل برخوردیم لطفا مجددا تللاش فرمایید");

        signIn("09177070003");
        // Signed in, the same dialog's submit succeeds, and the server keeps it at index 0 with
        // parent_comment_id 1.
        dialog.findViewById(R.id.lin_submit).performClick();
        waitForToast("نظر شما با موفقیت ارسال شد و پس از تایید مدیر به نمایش گذاشته می شود");
        JsonObject kept = server.comments("1").get(0);
        assertEquals("من هم راضی بودم.", kept.get("comment").getAsString());
        assertEquals("1", kept.get("parent_comment_id").getAsString());

        screen.findViewById(R.id.fab).performClick();
        View fresh = dialog(screen);
        assertEquals(View.GONE, fresh.findViewById(R.id.txt_answer_to).getVisibility());
        ((EditText) fresh.findViewById(R.id.edt_comment)).setText("خوب بود.");
        fresh.findViewById(R.id.lin_submit).performClick();
        // Four now: the two shown, the answer and this one, which has no parent because the fab
        // opens a plain comment.
        waitFor(() -> server.comments("1").size() == 4);
        assertNull(server.comments("1").get(0).get("parent_comment_id"));

        screen.findViewById(R.id.fab).performClick();
        View leaving = dialog(screen);
        ((EditText) leaving.findViewById(R.id.edt_comment)).setText("عالی بود.");
        Show_Product_Comment shown = screen;
        beforeTheAnswer(() -> { // the user sends, then closes the dialog
            leaving.findViewById(R.id.lin_submit).performClick();
            ((DialogFragment) shown.getSupportFragmentManager().findFragmentByTag("insert")).getDialog().onBackPressed();
        });
        // The comment sent before the dialog closed still lands, making five.
        assertEquals(5, server.comments("1").size());
        opensSearch(screen);
    }

    @Test
    public void commentsPageByTenAndShowTheEmptyState() throws Exception {
        // Product 2 has no comments: the empty state shows and the count reads 0.
        Show_Product_Comment none = comments("2");
        waitFor(() -> none.findViewById(R.id.lin_no_val).getVisibility() == View.VISIBLE);
        assertEquals("0", text(none, R.id.txt_num_of_Comment));

        String token = signIn("09177070004").getToken();
        // Eleven comments with bodies 1 to 11, so the count shows 11 while a page holds ten.
        for (int i = 1; i <= 11; i++) call("POST", "comment/create?productId=26&comment=" + i, token);
        Show_Product_Comment screen = comments("26");
        RecyclerView feed = screen.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        assertEquals("11", text(screen, R.id.txt_num_of_Comment));
        assertEquals(10, feed.getAdapter().getItemCount());
        layout(screen.findViewById(R.id.nestedScrollView));
        feed.getLayoutManager().findViewByPosition(5).performClick(); // opens comment 6's answer panel
        scrollToEnd(screen.findViewById(R.id.nestedScrollView));
        waitFor(() -> feed.getAdapter().getItemCount() == 11);
        // Index 10 holds body "1", the first one created, so the newest come first.
        assertEquals("1", texts(feed, R.id.txt_comment).get(10));
        layout(screen.findViewById(R.id.nestedScrollView)); // the rows, bound again to the longer list
        // Only comment 6 may keep its panel open; a row rebound to another comment must not carry
        // the open state over.
        for (int i = 0; i < feed.getChildCount(); i++) {
            View row = feed.getChildAt(i);
            if (!text(row, R.id.txt_comment).equals("6")) assertEquals(View.GONE, row.findViewById(R.id.lin_answer_visibility).getVisibility());
        }
    }

    @Test
    public void aFailedPageOfCommentsIsAskedForAgainOnTheNextScroll() throws Exception {
        String token = signIn("09177070006").getToken();
        // productId 27 is used only here, so its eleven comments are this test's own.
        for (int i = 1; i <= 11; i++) call("POST", "comment/create?productId=27&comment=" + i, token);
        Show_Product_Comment screen = comments("27");
        RecyclerView feed = screen.findViewById(R.id.rvFeed);
        waitFor(() -> feed.getAdapter() != null);
        failedPageIsAskedForAgain(screen.findViewById(R.id.nestedScrollView), feed, 11);
    }

    static Show_Product_Details details(String id) throws Exception {
        // The details screen takes the product as an extra, so the server's JSON is parsed into
        // Product first; waiting for the similar-products adapter means the page's own request has
        // answered.
        Product product = new Gson().fromJson(call("GET", "product/show-product?productId=" + id, null), Product.class);
        Intent intent = new Intent(TApplication.applicationcontext, Show_Product_Details.class).putExtra("product", product);
        Show_Product_Details details = Robolectric.buildActivity(Show_Product_Details.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.rvFeed)).getAdapter() != null);
        return details;
    }

    static Show_Product_Comment comments(String id) throws Exception {
        Show_Product_Details details = details(id);
        details.findViewById(R.id.lin_comment).performClick();
        // The click starts the comments screen without a request, so the intent is read directly
        // rather than waited for.
        return start(shadowOf(details).getNextStartedActivity());
    }

    /** Opens the list's category picker and taps a category, then one of its subcategories. */
    static void pick(Activity list, int category, int subcategory) {
        pick(list, list.getWindow().getDecorView(), category, subcategory);
    }

    /** The same, from the picker button in this view of the screen (a dialog's, say). */
    static void pick(Activity screen, View root, int category, int subcategory) {
        root.findViewById(R.id.lin_select_cat).performClick();
        Select_Category_Activity picker = start(waitForNextActivity(screen));
        RecyclerView rows = picker.findViewById(R.id.rvFeed);
        waitFor(() -> rows.getAdapter() != null);
        // The three top-level categories must be listed before any tap.
        assertEquals(Arrays.asList("میوه", "سبزیجات", "لبنیات"), texts(rows, R.id.txt_name));
        RecyclerView.Adapter<?> categories = rows.getAdapter();
        tap(rows, category);
        // Tapping a category swaps in a new adapter; waiting for it means the subcategories have
        // loaded.
        waitFor(() -> rows.getAdapter() != categories);
        tap(rows, subcategory);
        // Picking a subcategory closes the picker and hands the choice back to the screen.
        assertTrue(picker.isFinishing());
    }

    static View dialog(AppCompatActivity activity) {
        // The comment dialog is added by a transaction that may still be pending; executing it
        // first lets findFragmentByTag see it.
        activity.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("insert")).getView();
    }

    static PorterDuffColorFilter tint(Activity activity, int color) {
        // The resource color with SRC_ATOP, the filter the heart is expected to carry for that
        // color.
        return new PorterDuffColorFilter(activity.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    static String title(Activity activity) {
        return text(activity, R.id.txt_title);
    }

}
