/*
 * Drives the shop app's cart under Robolectric: products are added from the detail, home, list,
 * search and favourites screens, then cart lines are counted, changed and removed. Static helpers
 * start activities from intents, click views after clearing old toasts, lay out rows and check the
 * cart bar; CheckoutTest imports several of them. Cart count and total are read back both from
 * UserSessionManager and from the screen.
 */
package com.veltabex.GreenApple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.AcountActivity;
import com.veltabex.GreenApple.Activity.CartActivity;
import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Activity.Search;
import com.veltabex.GreenApple.Activity.Show_Customer_Product_List;
import com.veltabex.GreenApple.Activity.Show_Product_Comment;
import com.veltabex.GreenApple.Activity.Show_Product_Details;
import com.veltabex.GreenApple.Activity.Show_Product_List;
import com.veltabex.GreenApple.Activity.Show_Product_List_jost_cat;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.Utility.TApplication;
import com.veltabex.GreenApple.Utility.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopTest {
    static final String ADDED = "محصول مورد نظر با موفقیت به سبد خرید اضافه شد.";
    /**
     * Over-stock toast text; when it appears, the stored cart count is left unchanged.
     */
    static final String OVER_STOCK = "تعداد درخواستی محصول از تعداد موجودی بیشتر می باشد.";

    /**
     * setClass aims the intent at the requested activity, so a bare Intent or one taken from
     * getNextStartedActivity both work; setup() runs the lifecycle through resume before the
     * activity is returned.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(TApplication.applicationcontext, type)).setup().get();
    }

    static void click(Activity activity, int id) {
        // Clearing toasts first means toastText afterwards reads only what this click produced.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
    }

    static UserSessionManager session() {
        return new UserSessionManager(TApplication.applicationcontext);
    }

    /** Lays the list out and answers the row at this adapter position. */
    static View row(RecyclerView list, int position) {
        // RecyclerView makes view holders only for rows that fit, so the list gets an exact 1080
        // by 6000 pixel size; a position whose row falls outside that height has no holder, and
        // itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static RecyclerView loaded(Activity activity, int id) {
        final RecyclerView list = activity.findViewById(id);
        // A missing adapter and an empty one both count as not loaded yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    static void clickInRow(RecyclerView list, int position, int id) {
        ShadowToast.reset();
        row(list, position).findViewById(id).performClick();
    }

    static void addToServerCart(String... productIds) throws Exception {
        // Synchronous calls, one per id, with the response ignored, so a repeated id adds twice:
        // "9", "9", "11" leaves two of product 9 and one of product 11.
        for (String id : productIds) new RetrofitProvide().getProductService().AddProductToCart(id).execute();
    }

    static void assertOpensCart(Activity activity, int id) {
        click(activity, id);
        // getNextStartedActivity also consumes the intent, so a later check on the same activity
        // sees only newer starts.
        assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static void assertCartBar(Activity activity, String count, String total) {
        assertEquals(count, session().getNumber_of_cart());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_cartInfo).getVisibility());
        assertEquals(total, text(activity, R.id.txt_CartCost));
        // The count view beside the bar is checked on every screen except Show_Product_Details.
        if (!(activity instanceof Show_Product_Details)) assertEquals(count, text(activity, R.id.txt_num_product));
    }

    /**
     * Adding from details is refused while signed out and while unverified, then succeeds once
     * verified. Product 6 makes the session total 30600, shown on the bar as 30,600, and the
     * comments screen opened from details shows the same bar. Product 27 then answers with the
     * over-stock toast and the count stays at 1.
     */
    @Test
    public void addToCartFromDetails() throws Exception {
        Intent intent = new Intent().putExtra("product", new RetrofitProvide().getProductService().GetProduct("6").execute().body());
        Show_Product_Details details = start(Show_Product_Details.class, intent);
        click(details, R.id.lin_add_tocart);
        assertEquals("لطفا ابتدا ثبت نام نمایید", toastText());

        Customer customer = signIn("09120000501");
        // Saving the customer with is_varryfy "0" turns the next add into the verification toast.
        customer.setIs_varryfy("0");
        CustomerHelper.SaveCustomerInfo(customer, TApplication.applicationcontext);
        click(details, R.id.lin_add_tocart);
        assertEquals("لطفا ابتدا شماره موبایل خود را احراز هویت نمایید.", toastText());

        customer.setIs_varryfy("1");
        CustomerHelper.SaveCustomerInfo(customer, TApplication.applicationcontext);
        click(details, R.id.lin_add_tocart);
        waitForToast(ADDED);
        assertEquals("30600", session().getTotalCost());
        assertCartBar(details, "1", "30,600");
        assertOpensCart(details, R.id.lin_cartInfo);

        click(details, R.id.lin_comment);
        Show_Product_Comment comments = start(Show_Product_Comment.class, shadowOf(details).getNextStartedActivity());
        assertCartBar(comments, "1", "30,600");
        assertOpensCart(comments, R.id.lin_cartInfo);

        details = start(Show_Product_Details.class, new Intent().putExtra("product", new RetrofitProvide().getProductService().GetProduct("27").execute().body()));
        click(details, R.id.lin_add_tocart);
        waitForToast(OVER_STOCK);
        assertEquals("1", session().getNumber_of_cart());
    }

    /**
     * Before anything is added, the empty cart's toolbar icon gives a toast and starts nothing.
     * The first newest product is over stock; the first VIP product adds 85,500 and the second
     * newest adds 38,000, so two items total 123,500.
     */
    @Test
    public void addToCartFromHomeRowsAndOpenIt() {
        signIn("09120000503");
        MainActivity main = start(MainActivity.class, new Intent());
        loaded(main, R.id.rv_cat);
        // The empty-cart check needs the stored count to be "0", so that value is awaited first.
        waitFor(() -> "0".equals(session().getNumber_of_cart()));
        assertOpensNothing(main, R.id.lin_tool_cart, "سبد خرید شما خالی می باشد");

        clickInRow(loaded(main, R.id.rv_most_newes), 0, R.id.lin_addtocart);
        waitForToast(OVER_STOCK);
        clickInRow(loaded(main, R.id.rv_vip), 0, R.id.lin_addtocart);
        waitForToast(ADDED);
        assertCartBar(main, "1", "85,500");
        clickInRow(loaded(main, R.id.rv_most_newes), 1, R.id.lin_addtocart);
        waitForToast(ADDED);
        assertCartBar(main, "2", "123,500");
        assertOpensCart(main, R.id.lin_tool_cart);
        assertOpensCart(main, R.id.lin_cartInfo);
    }

    static void assertOpensNothing(Activity activity, int id, String message) {
        click(activity, id);
        assertEquals(message, toastText());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Product grids follow the same sign-in and verification gate as details, and the toolbar cart
     * icon has its own messages. One product is then added from each grid screen, the total going
     * 38,000, 158,000, 183,200 and 221,200 as the count goes from 1 to 4.
     */
    @Test
    public void addToCartFromGridsAndOpenIt() throws Exception {
        Show_Product_List list = start(Show_Product_List.class, new Intent().putExtra("type", "showNewest"));
        RecyclerView grid = loaded(list, R.id.rvFeed);
        clickInRow(grid, 1, R.id.lin_addtocart);
        assertEquals("لطفا ابتدا ثبت نام نمایید", toastText());
        assertOpensNothing(list, R.id.lin_tool_cart, "لطفا ابتدا وارد شوید");
        Customer customer = signIn("09120000504");
        customer.setIs_varryfy("0");
        CustomerHelper.SaveCustomerInfo(customer, TApplication.applicationcontext);
        clickInRow(grid, 1, R.id.lin_addtocart);
        assertEquals("لطفا ابتدا شماره موبایل خود را احراز هویت نمایید.", toastText());
        // With the session count forced to 1, the unverified user gets the verification message
        // from the cart icon; the count goes back to 0 before verifying.
        session().setNumber_of_cart("1");
        assertOpensNothing(list, R.id.lin_tool_cart, "لطفا ابتدا شماره همراه خود را تایید نمایید.");
        session().setNumber_of_cart("0");
        customer.setIs_varryfy("1");
        CustomerHelper.SaveCustomerInfo(customer, TApplication.applicationcontext);
        assertOpensNothing(list, R.id.lin_tool_cart, "سبد خرید شما خالی می باشد");

        clickInRow(grid, 1, R.id.lin_addtocart);
        waitForToast(ADDED);
        assertCartBar(list, "1", "38,000");
        assertOpensCart(list, R.id.lin_tool_cart);
        assertOpensCart(list, R.id.lin_cartInfo);

        // The category screen takes the list type plus a category object, here the first one the
        // server returns.
        Intent byCategory = new Intent().putExtra("type", "showNewest")
                .putExtra("cat", new RetrofitProvide().getCat_and_sub_catService().Get_All_Cat().execute().body().get(0));
        Show_Product_List_jost_cat category = start(Show_Product_List_jost_cat.class, byCategory);
        clickInRow(loaded(category, R.id.rvFeed), 0, R.id.lin_addtocart);
        waitForToast(ADDED);
        assertCartBar(category, "2", "158,000");
        assertOpensCart(category, R.id.lin_tool_cart);
        assertOpensCart(category, R.id.lin_cartInfo);

        Search search = start(Search.class, new Intent());
        ((TextView) search.findViewById(R.id.edt_title)).setText("سیب");
        click(search, R.id.lin_search);
        clickInRow(loaded(search, R.id.rvfeed), 0, R.id.lin_addtocart);
        waitForToast(ADDED);
        assertCartBar(search, "3", "183,200");
        assertOpensCart(search, R.id.lin_tool_cart);
        assertOpensCart(search, R.id.lin_cartInfo);

        // This call for product 5 comes first so that the customer product list has a row to add
        // from.
        new RetrofitProvide().getmCService().User_Fav_Product("5").execute();
        Show_Customer_Product_List favourites = start(Show_Customer_Product_List.class, new Intent());
        clickInRow(loaded(favourites, R.id.rvFeed), 0, R.id.lin_addtocart);
        waitForToast(ADDED);
        assertCartBar(favourites, "4", "221,200");
        assertOpensCart(favourites, R.id.lin_tool_cart);
        assertOpensCart(favourites, R.id.lin_cartInfo);
    }

    /**
     * Lays out each adapter position in turn and returns the first row whose name matches; when
     * none does, an AssertionError names the product.
     */
    static View line(RecyclerView lines, String name) {
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++) {
            View row = row(lines, i);
            if (((TextView) row.findViewById(R.id.txt_product_name)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no line " + name);
    }

    static String lineText(RecyclerView lines, String name, int id) {
        return ((TextView) line(lines, name).findViewById(id)).getText().toString();
    }

    /**
     * A null toast means nothing is awaited, as when the click opens a dialog.
     */
    static void clickLine(CartActivity cart, String name, int id, String toast) {
        ShadowToast.reset();
        line(cart.findViewById(R.id.rvFeed), name).findViewById(id).performClick();
        if (toast != null) waitForToast(toast);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Uses two of product 9 and one of product 11, whose stock is set to 1 and restored in
     * finally. Two at 162,000 make 324,000; with 150,000 the cart is 474,000, and a third raises
     * it to 636,000 until it is decreased again. Adding beyond product 11's stock is refused.
     * Removing the 9 line after confirmation leaves 150,000 and a count of 1; decreasing the last
     * item asks again, then empties the cart and finishes the screen.
     */
    @Test
    public void cartLines() throws Exception {
        signIn("09120000505");
        int stock = server.stock("11");
        server.setStock("11", 1);
        try {
            addToServerCart("9", "9", "11");
            CartActivity cart = start(CartActivity.class, new Intent());
            RecyclerView lines = loaded(cart, R.id.rvFeed);
            assertEquals("نام خانوادگی", text(cart, R.id.txt_name_fname));
            assertEquals("162,000 تومان", lineText(lines, "انجیر خشک", R.id.txt_final_cost));
            assertEquals("180,000", lineText(lines, "انجیر خشک", R.id.txt_real_cost));
            assertEquals("2", lineText(lines, "انجیر خشک", R.id.txt_count_to_bye));
            assertEquals("324,000", lineText(lines, "انجیر خشک", R.id.txt_final_money));
            assertEquals("150,000", lineText(lines, "برگه زردآلو", R.id.txt_final_cost));
            assertEquals("474,000", text(cart, R.id.txt_total_cost));

            clickLine(cart, "برگه زردآلو", R.id.lin_inc_count, OVER_STOCK);
            clickLine(cart, "انجیر خشک", R.id.lin_inc_count, "تعداد محصول مورد نظر بدرستی افزایش یافت");
            assertEquals("3", lineText(lines, "انجیر خشک", R.id.txt_count_to_bye));
            assertEquals("636,000", text(cart, R.id.txt_total_cost));
            assertEquals("636000", session().getTotalCost());
            clickLine(cart, "انجیر خشک", R.id.lin_dec_count, "تعداد محصول مورد نظر بدرستی کاهش یافت");
            assertEquals("474,000", text(cart, R.id.txt_total_cost));

            clickLine(cart, "انجیر خشک", R.id.lin_remove_product, null);
            // Removal shows a dialog first, and nothing changes until it is confirmed.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            confirm();
            waitForToast("محصول مورد نظر بدرستی حذف گردید");
            assertEquals(1, lines.getAdapter().getItemCount());
            assertEquals("150,000", text(cart, R.id.txt_total_cost));
            assertEquals("1", session().getNumber_of_cart());

            click(cart, R.id.lin_edit_name_fname);
            assertEquals(AcountActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

            clickLine(cart, "برگه زردآلو", R.id.lin_dec_count, null);
            confirm();
            waitFor(cart::isFinishing);
            assertEquals("0", session().getNumber_of_cart());
        } finally {
            server.setStock("11", stock);
        }
    }
}
