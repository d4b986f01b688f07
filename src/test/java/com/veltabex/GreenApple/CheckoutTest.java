/*
 * Covers checkout on the cart screen: choosing or adding a delivery address, picking a region,
 * switching pay type, and submitting the order paid in place or online. Products go into the
 * server cart before CartActivity is built, and addresses are inserted or deleted through
 * AddressService directly, so the screen must show server changes it didn't make. The address list
 * is an AddressDialog fragment tagged "addressDialog". Tests keep the ActivityController where
 * they pause, resume or recreate the cart.
 */
package com.veltabex.GreenApple;

import static com.veltabex.GreenApple.CartTest.addToServerCart;
import static com.veltabex.GreenApple.CartTest.click;
import static com.veltabex.GreenApple.CartTest.loaded;
import static com.veltabex.GreenApple.CartTest.row;
import static com.veltabex.GreenApple.CartTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.AcountActivity;
import com.veltabex.GreenApple.Activity.CartActivity;
import com.veltabex.GreenApple.Activity.InsertAndEditAddress;
import com.veltabex.GreenApple.Activity.Select_Region_Activity;
import com.veltabex.GreenApple.Fragment.Dialog.AddressDialog;
import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.Network.AddressService;
import com.veltabex.GreenApple.Network.RetrofitProvide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class CheckoutTest extends ShopTest {
    static AddressService addresses() {
        return new RetrofitProvide().getAddressService();
    }

    static List<Address> savedAddresses() throws Exception {
        // sendOrderOnline relies on this list's first entry being the address at position 0 of the
        // dialog.
        return addresses().getAllAddress().execute().body().getEntire().getAddresses();
    }

    static ActivityController<CartActivity> openCart(String... productIds) throws Exception {
        // The items are on the server before setup(), so the cart screen loads them; its rows are
        // then awaited.
        addToServerCart(productIds);
        ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class).setup();
        loaded(cart.get(), R.id.rvFeed);
        return cart;
    }

    static AddressDialog openAddresses(CartActivity cart) {
        click(cart, R.id.lin_selectAddress);
        // The dialog lives in the activity's framework FragmentManager, so it is looked up there
        // by its tag.
        waitFor(() -> cart.getFragmentManager().findFragmentByTag("addressDialog") != null);
        AddressDialog dialog = (AddressDialog) cart.getFragmentManager().findFragmentByTag("addressDialog");
        // The progress bar going to GONE marks the list as loaded.
        waitFor(() -> dialog.getView().findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return dialog;
    }

    static void pickAddress(CartActivity cart, int position) {
        AddressDialog dialog = openAddresses(cart);
        // A tap fills the cart's address and detaches the dialog.
        tap(dialog.getView().findViewById(R.id.rvFeed), position);
        waitFor(() -> !dialog.isAdded());
    }

    static Select_Region_Activity pickRegion(Intent intent, int position) {
        Select_Region_Activity regions = CartTest.start(Select_Region_Activity.class, intent);
        // Region lists opened from here hide the select-all card.
        assertEquals(View.GONE, regions.findViewById(R.id.card_select_all).getVisibility());
        tap(loaded(regions, R.id.rvFeed), position);
        return regions;
    }

    /**
     * With no saved address the dialog says so. The form adds one with the region at position 1,
     * and after the cart pauses and resumes, the open dialog lists it. Picking it fills address,
     * postal code and phone; a second address from the API without those two hides their rows.
     * After recreating with the dialog open, the dialog is gone, and position 0 brings back the
     * first address.
     */
    @Test
    public void chooseAddress() throws Exception {
        signIn("09120000601");
        ActivityController<CartActivity> controller = openCart("13");
        CartActivity cart = controller.get();
        AddressDialog dialog = openAddresses(cart);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.txt_noAddress).getVisibility());

        dialog.getView().findViewById(R.id.fab_AddAddress).performClick();
        InsertAndEditAddress add = CartTest.start(InsertAndEditAddress.class, shadowOf(cart).getNextStartedActivity());
        click(add, R.id.lin_findRegion);
        // The region screen finishes itself once a row is tapped.
        assertTrue(pickRegion(shadowOf(add).getNextStartedActivity(), 1).isFinishing());
        ((TextView) add.findViewById(R.id.edt_address)).setText("خیابان امام، کوچه ۵");
        ((TextView) add.findViewById(R.id.edt_postalCode)).setText("8514567890");
        ((TextView) add.findViewById(R.id.edt_phoneNumber)).setText("03142223333");
        click(add, R.id.lin_submit);
        waitFor(add::isFinishing);

        // Pausing and resuming the cart, as leaving for the form and returning does, comes before
        // the list is awaited.
        controller.pause().resume();
        RecyclerView list = dialog.getView().findViewById(R.id.rvFeed);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.txt_noAddress).getVisibility());
        tap(list, 0);
        waitFor(() -> !dialog.isAdded());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lin_address).getVisibility());
        assertEquals("شهر : نجف آباد منطقه : منطقه ۲ - خیابان امام، کوچه ۵", text(cart, R.id.txt_address));
        assertEquals("8514567890", text(cart, R.id.txt_postalCode));
        assertEquals("03142223333", text(cart, R.id.txt_phoneNumber));

        // Postal code and phone are null, so their rows must hide; as the second address, it sits
        // at position 1.
        addresses().insertAddress(new Address("4", "میدان انقلاب", null, null)).execute();
        pickAddress(cart, 1);
        assertEquals("شهر : نجف آباد منطقه : منطقه ۴ - میدان انقلاب", text(cart, R.id.txt_address));
        assertEquals(View.GONE, cart.findViewById(R.id.lin_postalCode).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.lin_phoneNumber).getVisibility());

        openAddresses(cart);
        controller.recreate(); // the screen turns while the list shows: a re-created list has no cart to hand a pick to, so it closes
        CartActivity turned = controller.get();
        assertNull(turned.getFragmentManager().findFragmentByTag("addressDialog"));
        pickAddress(turned, 0);
        assertEquals("شهر : نجف آباد منطقه : منطقه ۲ - خیابان امام، کوچه ۵", text(turned, R.id.txt_address));
    }

    /**
     * Exactly one of the three pay cards is highlighted: the chosen one gets the color_pay
     * background and a white label, the others a white background and a color_pay label.
     * Backgrounds must be ColorDrawables for getColor to read them.
     */
    static void assertPayType(CartActivity cart, int card, int label) {
        int pay = cart.getResources().getColor(R.color.color_pay), white = cart.getResources().getColor(R.color.white);
        int[][] all = {{R.id.card_pay_in_place1, R.id.txt_play_place}, {R.id.card_pay_by_creadit_card1, R.id.txt_credit}, {R.id.card_pay_by_chek1, R.id.txt_chek}};
        for (int[] type : all) {
            boolean chosen = type[0] == card;
            assertEquals(chosen ? pay : white, ((ColorDrawable) cart.findViewById(type[0]).getBackground()).getColor());
            assertEquals(chosen ? white : pay, ((TextView) cart.findViewById(type[1])).getCurrentTextColor());
        }
    }

    /**
     * Region position 2 of the four shows as منطقه ۳ under the city; pay type then goes card,
     * cheque, in place, and is checked after each.
     */
    @Test
    public void chooseRegionAndPayType() throws Exception {
        signIn("09120000602");
        CartActivity cart = openCart("19").get();
        click(cart, R.id.lin_select_place);
        Select_Region_Activity regions = pickRegion(shadowOf(cart).getNextStartedActivity(), 2);
        assertEquals(4, ((RecyclerView) regions.findViewById(R.id.rvFeed)).getAdapter().getItemCount());
        assertTrue(regions.isFinishing());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.txt_place_name).getVisibility());
        assertEquals("شهر : نجف آباد منطقه : منطقه ۳", text(cart, R.id.txt_place_name));

        click(cart, R.id.lin_pay_by_creadit_card);
        assertPayType(cart, R.id.card_pay_by_creadit_card1, R.id.txt_credit);
        click(cart, R.id.lin_pay_by_chek);
        assertPayType(cart, R.id.card_pay_by_chek1, R.id.txt_chek);
        click(cart, R.id.lin_pay_in_playe);
        assertPayType(cart, R.id.card_pay_in_place1, R.id.txt_play_place);
    }

    /**
     * Submitting without an address gives a toast. With an address and a note, the order is saved,
     * the stored count is 0, the server cart is empty and the cart finishes, starting the next
     * screen with position 0. On that screen's first page, the new bill shows 1 عدد for the two
     * units of product 14, which make one line.
     */
    @Test
    public void sendOrderPayingInPlace() throws Exception {
        signIn("09120000603");
        CartActivity cart = openCart("14", "14").get();
        click(cart, R.id.lin_submit);
        assertEquals("لطفا آدرس مورد نظر را انتخاب نمایید", toastText());

        addresses().insertAddress(new Address("1", "خیابان شریعتی", null, null)).execute();
        pickAddress(cart, 0);
        ((TextView) cart.findViewById(R.id.edt_dec)).setText("زنگ دوم");
        click(cart, R.id.lin_submit);
        waitForToast("فاکتور شما با موفقیت ثبت شد.");
        assertEquals("0", session().getNumber_of_cart());
        assertTrue(cart.isFinishing());
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("position", -1));
        assertEquals(0, new RetrofitProvide().getProductService().Show_Cart().execute().body().size());

        AcountActivity account = CartTest.start(AcountActivity.class, next);
        ViewPager pager = account.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // Measuring the pager inflates its first page; lin_no_value appearing shows that page's
        // view exists.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        waitFor(() -> account.findViewById(R.id.lin_no_value) != null);
        View bill = row(loaded(account, R.id.rvFeed), 0);
        assertEquals("در حال برسی", ((TextView) bill.findViewById(R.id.txt_statous)).getText().toString());
        assertEquals("1 عدد", ((TextView) bill.findViewById(R.id.txt_line_number)).getText().toString());
    }

    @Test
    public void sendOrderOnline() throws Exception {
        String token = signIn("09120000604").getToken();
        CartActivity cart = openCart("16").get();
        addresses().insertAddress(new Address("1", "خیابان طالقانی", null, null)).execute();
        addresses().insertAddress(new Address("2", "خیابان بهار", null, null)).execute();
        pickAddress(cart, 0);
        click(cart, R.id.lin_pay_by_creadit_card);
        // Deleting the first saved address on the server, the one just picked, makes the next
        // submit fail with a toast.
        addresses().deleteAddress(savedAddresses().get(0).getAddress_id()).execute();
        click(cart, R.id.lin_submit);
        waitForToast("آدرس انتخاب شده از آدرس های شما نیست.");

        pickAddress(cart, 0);
        click(cart, R.id.lin_pay_by_chek);
        ((TextView) cart.findViewById(R.id.edt_dec)).setText("بعد از ظهر");
        click(cart, R.id.lin_submit);
        // With cheque chosen, submit opens an ACTION_VIEW payment page whose query carries the
        // note, the remaining address id and the sign-in token; the server cart still holds its
        // line.
        Intent pay = waitForNextActivity(cart);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        Uri page = pay.getData();
        assertEquals("/pay-api/pay/request", page.getPath());
        assertEquals("بعد از ظهر", page.getQueryParameter("description"));
        assertEquals(savedAddresses().get(0).getAddress_id(), page.getQueryParameter("address_id"));
        assertEquals(token, page.getQueryParameter("access_token"));
        assertEquals(1, new RetrofitProvide().getProductService().Show_Cart().execute().body().size());

        // Removing the one unit of product 16 on the server empties the cart, so submit reports
        // that and zeroes the stored count.
        new RetrofitProvide().getProductService().DecreasCart("16").execute();
        click(cart, R.id.lin_submit);
        waitForToast("هیچ محصولی در سبد خرید شما نمی باشد.");
        assertEquals("0", session().getNumber_of_cart());
    }
}
