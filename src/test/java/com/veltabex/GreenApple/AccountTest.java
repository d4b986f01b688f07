/*
 * Robolectric tests of the account area, run against the shop server that ShopTest provides. They
 * cover the drawer entries for guests and signed-in customers, the three-tab account screen,
 * editing names and signing out, the paged order list and a single bill page, and adding, editing
 * and deleting an address. Each test signs in with its own phone number. Results that depend on
 * background replies are awaited with polling helpers such as waitFor and waitForToast rather than
 * read at once.
 */
package com.veltabex.GreenApple;

import static com.veltabex.GreenApple.LoginTest.stored;
import static com.veltabex.GreenApple.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.AcountActivity;
import com.veltabex.GreenApple.Activity.CustomerVerryfiy;
import com.veltabex.GreenApple.Activity.InsertAndEditAddress;
import com.veltabex.GreenApple.Activity.LoginActivity;
import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Activity.Select_Region_Activity;
import com.veltabex.GreenApple.Activity.ShowBillActivity;
import com.veltabex.GreenApple.Fragment.Acount.AddressFragment;
import com.veltabex.GreenApple.Fragment.Acount.UserFactorFragment;
import com.veltabex.GreenApple.Fragment.Acount.UserInfoFragment;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.Model.Bill;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.Utility.UserSessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

public class AccountTest extends ShopTest {

    /**
     * Polls until a fragment of the given type is attached and has its view, then returns that
     * view. This matters because pager tabs build their fragments later, so reading at once could
     * find nothing.
     */
    static View fragmentView(AcountActivity acount, Class<? extends Fragment> type) {
        waitFor(() -> {
            // isInstance also matches subclasses, and both loops take the first matching fragment.
            for (Fragment f : acount.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView() != null;
            return false;
        });
        for (Fragment f : acount.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        return null;
    }

    static void layOut(RecyclerView list) {
        // Gives the list a fixed size of 480 by 400 pixels and lays it out, so that rows exist for
        // getChildAt and scrollBy has something to move.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
    }

    static void clickYes(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is checked before pressing, so a different dialog fails the test instead of
        // being confirmed.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted before the caller goes
        // on to assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account screen as the drawer's bill entry opens it. */
    static AcountActivity openOrders() {
        // The position extra 0 opens the account screen on its first tab, the orders. Without the
        // extra the screen opens on tab 2, as accountOpensAtItsTab checks.
        Intent bills = new Intent(RuntimeEnvironment.getApplication(), AcountActivity.class).putExtra("position", 0);
        return Robolectric.buildActivity(AcountActivity.class, bills).setup().get();
    }

    static Intent drawerEntry(int item) {
        // A new MainActivity is built on each call, so its drawer reflects whichever customer is
        // stored at that moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(item, 0);
        // Returns the intent the drawer item started without launching it.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerFollowsSignInState() {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) guest.findViewById(R.id.nv)).getMenu();
        assertEquals("کاربر میهمان خوش آمدید", text(guest.findViewById(R.id.nv), R.id.karbar));
        // As a guest only the sign-in item shows; the account and bill entries stay hidden.
        assertTrue(menu.findItem(R.id.sghinin).isVisible());
        assertFalse(menu.findItem(R.id.account).isVisible() || menu.findItem(R.id.bill).isVisible());

        signIn("09120000421");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = ((NavigationView) main.findViewById(R.id.nv)).getMenu();
        assertEquals("نام عزیز خوش آمدید", text(main.findViewById(R.id.nv), R.id.karbar));
        assertFalse(menu.findItem(R.id.sghinin).isVisible());
        assertTrue(menu.findItem(R.id.account).isVisible() && menu.findItem(R.id.bill).isVisible());
        Intent account = drawerEntry(R.id.account);
        assertEquals(AcountActivity.class.getName(), account.getComponent().getClassName());
        // The account entry carries no position extra, while the bill entry passes 0.
        assertFalse(account.hasExtra("position"));
        Intent bills = drawerEntry(R.id.bill);
        assertEquals(AcountActivity.class.getName(), bills.getComponent().getClassName());
        assertEquals(0, bills.getIntExtra("position", -1));

        // Only is_varryfy changes to "0", so the customer still counts as signed in. Because
        // IsVarryf is now false, the account entry leads to CustomerVerryfiy instead.
        Customer unverified = stored();
        unverified.setIs_varryfy("0");
        CustomerHelper.SaveCustomerInfo(unverified, RuntimeEnvironment.getApplication());
        assertEquals(CustomerVerryfiy.class.getName(), drawerEntry(R.id.account).getComponent().getClassName());
    }

    @Test
    public void accountOpensAtItsTab() {
        signIn("09120000422");
        AcountActivity acount = Robolectric.buildActivity(AcountActivity.class).setup().get();
        TabLayout tabs = acount.findViewById(R.id.tabs);
        ViewPager pager = acount.findViewById(R.id.viewpager);
        // Without extras the pager starts on the last tab, index 2, and the tab strip selects the
        // same tab.
        assertEquals(3, tabs.getTabCount());
        assertEquals("پیگیری سفارشات", tabs.getTabAt(0).getText());
        assertEquals("آدرس ها", tabs.getTabAt(1).getText());
        assertEquals("مشخصات کاربری", tabs.getTabAt(2).getText());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, tabs.getSelectedTabPosition());
        fragmentView(acount, UserInfoFragment.class);
        // Selecting a tab moves the pager to that page.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        acount = openOrders();
        assertEquals(0, ((ViewPager) acount.findViewById(R.id.viewpager)).getCurrentItem());
        fragmentView(acount, UserFactorFragment.class);
    }

    @Test
    public void userInfoEditsNamesAndExits() throws IOException {
        signIn("09120000423");
        // The cart count is set to "2" so the test can see sign-out reset it to "0".
        new UserSessionManager(RuntimeEnvironment.getApplication()).setNumber_of_cart("2");
        AcountActivity acount = Robolectric.buildActivity(AcountActivity.class).setup().get();
        View info = fragmentView(acount, UserInfoFragment.class);
        assertEquals("نام", text(info, R.id.edt_name));
        assertEquals("خانوادگی", text(info, R.id.edt_family));
        assertEquals("09120000423", text(info, R.id.edt_number));
        // The fields start read-only. The first lin_edit click enables them and turns the button
        // into save; the next click validates and saves.
        assertFalse(info.findViewById(R.id.edt_name).isEnabled());

        info.findViewById(R.id.lin_edit).performClick();
        assertTrue(info.findViewById(R.id.edt_name).isEnabled() && info.findViewById(R.id.edt_family).isEnabled());
        assertEquals("ذخیره اطلاعات", text(info, R.id.txt_edit));
        // An empty first name is refused with a toast, and an empty family name after it gets its
        // own toast. The first name is checked before the family name.
        type(acount, R.id.edt_name, "");
        info.findViewById(R.id.lin_edit).performClick();
        assertEquals("لطفا در وارد کردن نام خود دقت فرمایید", toastText());
        type(acount, R.id.edt_name, "سارا");
        type(acount, R.id.edt_family, "");
        info.findViewById(R.id.lin_edit).performClick();
        assertEquals("لطفا در وارد نمودن نام خانوادگی خود دقت فرمایید.", toastText());
        type(acount, R.id.edt_family, "کریمی");
        // whileFailing(0, ...) wraps a save that must end with the server-problem toast.
        // Afterwards the button text is visible and the progress bar hidden, so the form can be
        // used again.
        whileFailing(0, () -> {
            info.findViewById(R.id.lin_edit).performClick();
            waitForToast("در ارتباط با سرور به مشکل برخورده ایم لطفا مجددا تلاش فرمایید.");
        });
        assertEquals(View.VISIBLE, info.findViewById(R.id.txt_edit).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.progressbar).getVisibility());
        info.findViewById(R.id.lin_edit).performClick(); // edit again, the names as typed
        // The second click saves the names still in the fields from before the failed attempt, and
        // success makes the fields read-only again.
        info.findViewById(R.id.lin_edit).performClick();
        waitForToast("اطلاعات کاربری با موفقیت تغییر نمود");
        assertFalse(info.findViewById(R.id.edt_name).isEnabled());
        // A successful save updates the stored customer and also the server, which the test reads
        // back by logging in again with the same phone.
        assertEquals("سارا", stored().getFirstname());
        assertEquals("کریمی", stored().getLastname());
        Customer onServer = new RetrofitProvide().getmCService().UserLogin("09120000423", "1234", "0").execute().body();
        assertEquals("سارا کریمی", onServer.getFirstname() + " " + onServer.getLastname());

        // The exit button only asks for confirmation; the stored customer stays until the positive
        // button is pressed.
        info.findViewById(R.id.lin_exit).performClick();
        assertTrue(stored().IsLogin());
        clickYes("آیا میخواهید از محیط کاربری خارج شوید؟");
        assertFalse(stored().IsLogin());
        // Signing out also resets the cart count and the total cost to "0" and finishes the
        // account screen.
        assertEquals("0", new UserSessionManager(RuntimeEnvironment.getApplication()).getNumber_of_cart());
        assertEquals("0", new UserSessionManager(RuntimeEnvironment.getApplication()).getTotalCost());
        assertTrue(acount.isFinishing());
    }

    /** Buys through the shop as the app does: eleven bills, the newest of two lines. */
    static void buyBills() throws IOException {
        RetrofitProvide shop = new RetrofitProvide();
        // The stock of products 24 and 23 is saved and raised to 99 so the purchases cannot run
        // out, then set back to the saved values at the end.
        int stock24 = server.stock("24"), stock23 = server.stock("23");
        server.setStock("24", 99);
        server.setStock("23", 99);
        // Adds one address with region "1" and no postal code or phone, then reads its server id
        // from the first listed address.
        shop.getAddressService().insertAddress(new Address("1", "خیابان امام، کوچه ۳", null, null)).execute();
        String addressId = shop.getAddressService().getAllAddress().execute().body().getEntire().getAddresses().get(0).getAddress_id();
        // Each pass puts one of product 24 in the cart and sends it as a bill, giving eleven
        // bills. The last pass also adds a second 24 and one 23, so the newest bill has two lines:
        // 24 with quantity 2, and 23.
        for (int i = 0; i < 11; i++) {
            shop.getProductService().AddProductToCart("24").execute();
            if (i == 10) {
                shop.getProductService().AddProductToCart("24").execute();
                shop.getProductService().AddProductToCart("23").execute();
            }
            Bill bill = new Bill();
            bill.setAddress_id(addressId);
            // "venal" is the pay type whose text the bill page later checks.
            bill.setPay_type("venal");
            assertTrue(shop.getBillService().AddCartToBill(bill).execute().isSuccessful());
        }
        server.setStock("24", stock24);
        server.setStock("23", stock23);
    }

    @Test
    public void ordersPageAndOpenABill() throws IOException {
        signIn("09120000424");
        buyBills();
        AcountActivity acount = openOrders();
        View orders = fragmentView(acount, UserFactorFragment.class);
        RecyclerView list = orders.findViewById(R.id.rvFeed);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // The first load shows 10 of the 11 bills; reaching the end of the list asks for the rest.
        assertEquals(10, list.getAdapter().getItemCount());
        layOut(list);
        // whileFailing(500, ...) wraps the end-of-list load, which must fail with the
        // fetch-problem toast. After that the horizontal loading bar is hidden again.
        whileFailing(500, () -> {
            list.scrollBy(0, 100000);
            waitForToast("در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
        });
        assertEquals(View.GONE, orders.findViewById(R.id.progressBar_horizental).getVisibility());
        // Scrolling up and then back to the end triggers the load again, and this time it brings
        // in the eleventh bill.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        list.scrollToPosition(0);
        // Row 0 is the two-line bill: its page shows 2 items and the 48,700 total.
        tap(list, 0);
        // The tap starts ShowBillActivity with the tapped Bill in the "bill" extra, and building
        // that activity from the intent renders the bill.
        Intent next = shadowOf(acount).getNextStartedActivity();
        assertEquals(ShowBillActivity.class.getName(), next.getComponent().getClassName());
        ShowBillActivity bill = Robolectric.buildActivity(ShowBillActivity.class, next).setup().get();
        View page = bill.findViewById(android.R.id.content);
        assertEquals("نام خانوادگی", text(page, R.id.txt_name));
        assertEquals("خیابان امام، کوچه ۳", text(page, R.id.txt_address));
        assertEquals("نجف آباد ، منطقه : منطقه ۱", text(page, R.id.txt_regionName));
        assertEquals("در حال بررسی", text(page, R.id.txt_statous));
        assertEquals("پرداخت در محل", text(page, R.id.txt_how_to_pay));
        assertEquals(((Bill) next.getSerializableExtra("bill")).getCreated_at(), text(page, R.id.txt_date));
        // The page shows created_at unchanged, and its text begins with a yyyy-MM-dd date followed
        // by a space.
        assertTrue(text(page, R.id.txt_date).matches("\\d{4}-\\d\\d-\\d\\d .*"));
        assertEquals("48,700 تومان", text(page, R.id.txt_total_cost)); // 2 x 12000 + (26000 - 5%)
        assertEquals(2, ((RecyclerView) bill.findViewById(R.id.rvFeed)).getAdapter().getItemCount());
    }

    @Test
    public void ordersEmptyAndSignedOut() {
        signIn("09120000425");
        // whileFailing(0, ...) wraps the first orders load, which must end with the fetch-problem
        // toast and a hidden progress bar.
        whileFailing(0, () -> {
            View failed = fragmentView(openOrders(), UserFactorFragment.class);
            waitForToast("در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
            assertEquals(View.GONE, failed.findViewById(R.id.progressbar).getVisibility());
        });
        // A second open with no bills for this account shows lin_no_value and hides the list.
        AcountActivity acount = openOrders();
        View orders = fragmentView(acount, UserFactorFragment.class);
        waitFor(() -> orders.findViewById(R.id.lin_no_value).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, orders.findViewById(R.id.rvFeed).getVisibility());

        // With a token the server does not accept, opening the orders clears the stored customer,
        // starts LoginActivity and finishes the account screen.
        Customer stale = stored();
        stale.setToken("no-such-token");
        CustomerHelper.SaveCustomerInfo(stale, RuntimeEnvironment.getApplication());
        AcountActivity again = openOrders();
        // The redirect follows a background reply, so the test waits for the started activity
        // instead of reading it at once.
        Intent next = waitForNextActivity(again);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(stored().IsLogin());
        assertTrue(again.isFinishing());
    }

    @Test
    public void addressesAddEditDelete() {
        signIn("09120000426");
        // The controller is kept so that pause().resume() can later make the address tab load its
        // list again after a form closes.
        ActivityController<AcountActivity> controller = Robolectric.buildActivity(AcountActivity.class).setup();
        AcountActivity acount = controller.get();
        ((TabLayout) acount.findViewById(R.id.tabs)).getTabAt(1).select();
        View addresses = fragmentView(acount, AddressFragment.class);
        waitFor(() -> addresses.findViewById(R.id.txt_noAddress).getVisibility() == View.VISIBLE);

        // The add button opens InsertAndEditAddress with an empty form and the title for a new
        // address.
        addresses.findViewById(R.id.fab_AddAddress).performClick();
        Intent next = shadowOf(acount).getNextStartedActivity();
        assertEquals(InsertAndEditAddress.class.getName(), next.getComponent().getClassName());
        InsertAndEditAddress add = Robolectric.buildActivity(InsertAndEditAddress.class, next).setup().get();
        assertEquals("ثبت آدرس", text(add.findViewById(android.R.id.content), R.id.txt_title));
        // Submitting with no region chosen is refused before any text is checked.
        add.findViewById(R.id.lin_submit).performClick();
        assertEquals("لطفا منطقه سکونت خود را انتخاب نمایید", toastText());

        add.findViewById(R.id.lin_findRegion).performClick();
        next = shadowOf(add).getNextStartedActivity();
        assertEquals(Select_Region_Activity.class.getName(), next.getComponent().getClassName());
        // The picker is opened with iscart set to 1. Tapping row 1 picks the second region,
        // finishes the picker and fills the region line on the form.
        assertEquals(1, next.getIntExtra("iscart", 0));
        Select_Region_Activity regions = Robolectric.buildActivity(Select_Region_Activity.class, next).setup().get();
        RecyclerView regionList = regions.findViewById(R.id.rvFeed);
        waitFor(() -> regionList.getAdapter() != null && regionList.getAdapter().getItemCount() > 1);
        tap(regionList, 1);
        assertTrue(regions.isFinishing());
        assertEquals("شهر : نجف آباد منطقه : منطقه ۲", text(add.findViewById(android.R.id.content), R.id.txt_selectRegionTitle));

        // Each row breaks one rule, with the checks applied in the order address, phone, postal
        // code. The rows are a 2-character address, a 10-digit phone after a valid address, and a
        // 9-digit postal code after an 11-digit phone. The last column is the expected toast.
        String[][] cases = {
                {"ab", "", "", "لطفا در وارد نمودن آدرس خود دقت نمایید ( حداقل 3 کاراکتر )"},
                {"خیابان بهار", "0313000000", "", "لطفا در وارد نمودن شماره تلفن خود دقت نمایید )"},
                {"خیابان بهار", "03130000000", "812345678", "لطفا در وارد نمودن کد پستی خود دقت نمایید )"},
        };
        for (String[] c : cases) {
            type(add, R.id.edt_address, c[0]);
            type(add, R.id.edt_phoneNumber, c[1]);
            type(add, R.id.edt_postalCode, c[2]);
            add.findViewById(R.id.lin_submit).performClick();
            assertEquals(c[3], toastText());
        }
        // A 10-digit postal code completes a valid form; the save reports success and the form
        // finishes.
        type(add, R.id.edt_postalCode, "8123456789");
        add.findViewById(R.id.lin_submit).performClick();
        waitForToast("آدرس مورد نظر بدرستی ذخیره گردید");
        assertTrue(add.isFinishing());

        // Pausing and resuming makes the address tab fetch again, and the new row now appears.
        controller.pause().resume();
        RecyclerView list = addresses.findViewById(R.id.rvFeed);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        layOut(list);
        View row = list.getChildAt(0);
        // The row text joins the region line and the street with " - ".
        assertEquals("شهر : نجف آباد منطقه : منطقه ۲ - خیابان بهار", text(row, R.id.txt_address));
        assertEquals("8123456789", text(row, R.id.txt_postalCode));
        assertEquals("03130000000", text(row, R.id.txt_phoneNumber));

        // Edit opens the same form filled in from the row, with the edit title and the edit button
        // text.
        row.findViewById(R.id.lin_editAddress).performClick();
        InsertAndEditAddress edit = Robolectric.buildActivity(InsertAndEditAddress.class, shadowOf(acount).getNextStartedActivity()).setup().get();
        View form = edit.findViewById(android.R.id.content);
        assertEquals("ویرایش آدرس", text(form, R.id.txt_title));
        assertEquals("خیابان بهار", text(form, R.id.edt_address));
        assertEquals("8123456789", text(form, R.id.edt_postalCode));
        assertEquals("ویرایش", text(form, R.id.txt_submit));
        type(edit, R.id.edt_address, "خیابان بهار، پلاک ۷");
        // Clearing the postal code is accepted when editing, and the row then hides its
        // postal-code line.
        type(edit, R.id.edt_postalCode, "");
        edit.findViewById(R.id.lin_submit).performClick();
        // The test waits for the form to finish before reading the toast, because the save reply
        // arrives in the background.
        waitFor(edit::isFinishing);
        assertEquals("آدرس مورد نظر بدرستی ذخیره گردید", toastText());

        controller.pause().resume();
        waitFor(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE);
        layOut(list);
        row = list.getChildAt(0);
        assertEquals("شهر : نجف آباد منطقه : منطقه ۲ - خیابان بهار، پلاک ۷", text(row, R.id.txt_address));
        assertEquals(View.GONE, row.findViewById(R.id.lin_postalCode).getVisibility());

        // Delete asks for confirmation first. After confirming, the success toast shows, the
        // no-address text appears and the list is hidden.
        row.findViewById(R.id.lin_removeAddress).performClick();
        clickYes("آیا از حذف این آدرس اطمینان دارید ؟");
        waitForToast("آدرس مورد نظر با موفقیت حذف گردید.");
        waitFor(() -> addresses.findViewById(R.id.txt_noAddress).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }
}
