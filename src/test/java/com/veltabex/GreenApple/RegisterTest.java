/*
 * Drives registration end to end under Robolectric. openRegister reaches the register screen
 * through the login screen's link, fill types all six fields, and register submits a valid form
 * and returns the Intent that follows. The tests check the saved customer and SMS code after a
 * good submit, each form rule plus the taken-mobile answer, and the verify screen's countdown and
 * code checks. Toasts read with toastText straight after a click are set during that click, while
 * waitForToast and waitForNextActivity cover outcomes that arrive later.
 */
package com.veltabex.GreenApple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.AcountActivity;
import com.veltabex.GreenApple.Activity.CustomerVerryfiy;
import com.veltabex.GreenApple.Activity.LoginActivity;
import com.veltabex.GreenApple.Activity.RegisterActivity;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class RegisterTest extends ShopTest {
    /**
     * setText replaces the whole text, so filling a reused screen leaves nothing of the previous
     * values.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the register screen from the login screen, as the user does. */
    static RegisterActivity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.lin_register).performClick();
        // The click only records the Intent; the check that it names RegisterActivity comes before
        // the screen is built from that same Intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    static void fill(RegisterActivity r, String name, String family, String mobile, String email, String pass, String rePass) {
        type(r, R.id.edt_name, name);
        type(r, R.id.edt_family, family);
        type(r, R.id.edt_number, mobile);
        type(r, R.id.edt_email, email);
        type(r, R.id.edt_pass, pass);
        type(r, R.id.edt_re_pass, rePass);
    }

    /** Registers through the register screen and answers the Intent it opens. */
    static Intent register(String mobile) {
        RegisterActivity r = openRegister();
        // The email is left empty and still passes, and the four-letter password meets the minimum
        // length.
        fill(r, "علی", "رضایی", mobile, "", "abcd", "abcd");
        r.findViewById(R.id.lin_regisetr).performClick();
        return waitForNextActivity(r);
    }

    @Test
    public void registerSavesCustomerAndOpensVerify() {
        Intent next = register("09120000401");
        assertEquals(CustomerVerryfiy.class.getName(), next.getComponent().getClassName());
        assertEquals("ثبت نام با موفقیت انجام گرفت", toastText());
        Customer saved = CustomerHelper.LoadCustomerInfo(RuntimeEnvironment.getApplication());
        assertEquals("علی", saved.getFirstname());
        assertEquals("09120000401", saved.getPhone());
        assertEquals("abcd", saved.getPassword());
        // A fresh registration is saved unverified; verifyCountsDownAndChecksCode sees the flag
        // turn true once the code is accepted.
        assertFalse(saved.IsVarryf());
        // The test server has stored a five-character code for this number, which the verify test
        // later reads back.
        assertTrue(server.smsCode("09120000401").length() == 5);
    }

    @Test
    public void registerRulesAndTakenMobile() {
        RegisterActivity r = openRegister();
        // Each row holds the six inputs and the expected toast, breaking one rule: empty name,
        // empty family, a ten-digit mobile, the email "ali@", a three-letter password, a
        // three-letter repeat, and a repeat that differs.
        String[][] cases = {
                {"", "رضایی", "09120000402", "", "abcd", "abcd", "لطفا در وارد نمودن نام خود دقت فرمایید"},
                {"علی", "", "09120000402", "", "abcd", "abcd", "لطفا در وارد نمودن نام خانوادگی خود دقت فرمایید"},
                {"علی", "رضایی", "0912000040", "", "abcd", "abcd", "لطفا در وارد نمودن شماره همراه خود دقت فرمایید"},
                {"علی", "رضایی", "09120000402", "ali@", "abcd", "abcd", "لطقا در وارد نمودن پست الکترونیکی خود دقت فرمایید"},
                {"علی", "رضایی", "09120000402", "", "abc", "abc", "لطفا در وارد نمودن کلمه عبور خود دقت فرمایید ( حداقل 4 کاراکتر )"},
                {"علی", "رضایی", "09120000402", "", "abcd", "abc", "لطقا در وارد نمودن تکرار کلمه عبور دقت فرمایید( حداقل 4 کاراکتر )"},
                {"علی", "رضایی", "09120000402", "", "abcd", "abce", "کلمه عبور با تکرار کلمه عبور یکسان نمی باشد"},
        };
        for (String[] c : cases) {
            fill(r, c[0], c[1], c[2], c[3], c[4], c[5]);
            r.findViewById(R.id.lin_regisetr).performClick();
            // The toast is read at once, so each rule is checked during the click itself.
            assertEquals(c[6], toastText());
        }
        // No code was stored for the number, so none of the invalid forms reached the server.
        assertNull(server.smsCode("09120000402"));

        // The number is taken through signIn first, so this submit is refused with the
        // taken-mobile answer.
        signIn("09120000403");
        fill(r, "علی", "رضایی", "09120000403", "", "abcd", "abcd");
        r.findViewById(R.id.lin_regisetr).performClick();
        waitForToast("شماره همراه وارد شده در دیتابیس موجود می باشد");
        // After the refusal the register screen stays open.
        assertNull(shadowOf(r).getNextStartedActivity());
    }

    @Test
    public void verifyCountsDownAndChecksCode() {
        // The verify screen is built from the Intent registration opened.
        CustomerVerryfiy v = Robolectric.buildActivity(CustomerVerryfiy.class, register("09120000404")).setup().get();
        TextView resend = v.findViewById(R.id.txt_resend);
        shadowOf(Looper.getMainLooper()).idle();
        // The text reads 29 right after the looper is idled; 29 more seconds take it to 0.
        assertEquals("ارسال مجدد کد احراز هویت ( 29 )", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals("ارسال مجدد کد احراز هویت ( 0 )", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second ends the countdown and shows the plain resend label.
        assertEquals("ارسال مجدد", resend.getText().toString());

        String code = server.smsCode("09120000404");
        // Four of the five characters fail the local check, with no wait for a server answer.
        type(v, R.id.edt_verryfy_code, code.substring(0, 4));
        v.findViewById(R.id.lin_submit).performClick();
        assertEquals("لطفا در کد احراز هویت دقت فرمایید.", toastText());

        // Picks a five-character code that differs from the real one: "11111" if the code is
        // "00000", else "00000".
        type(v, R.id.edt_verryfy_code, code.equals("00000") ? "11111" : "00000");
        v.findViewById(R.id.lin_submit).performClick();
        waitForToast("کد احراز هویت اشتباه است");

        type(v, R.id.edt_verryfy_code, code);
        v.findViewById(R.id.lin_submit).performClick();
        Intent next = waitForNextActivity(v);
        assertEquals(AcountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("شما با موفقیت ثبت نام شدید", toastText());
        Customer saved = CustomerHelper.LoadCustomerInfo(RuntimeEnvironment.getApplication());
        assertTrue(saved.IsVarryf());
        assertEquals("09120000404", saved.getPhone());
        assertTrue(saved.getToken() != null);
        // On success the verify screen finishes itself as the account screen opens.
        assertTrue(v.isFinishing());
        // The helper asserts that no request line holds either of these names.
        assertNoRequestLineHolds("password", "verify_code");
    }
}
