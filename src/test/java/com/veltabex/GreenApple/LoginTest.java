/*
 * Exercises sign-in against the shared server object: the drawer route to the login screen, the
 * local checks on mobile and password, the show-password toggle, and a wrong password. It also
 * covers the forgotten-password dialog, whose first submit sends a code and whose second sets a
 * new password and signs in. Static helpers read the saved customer, open the dialog by its tag,
 * fill its four fields and check that the submit control is usable again. Each test registers its
 * own customer under a distinct mobile so they don't collide on the shared server.
 */
package com.veltabex.GreenApple;

import static com.veltabex.GreenApple.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.veltabex.GreenApple.Activity.AcountActivity;
import com.veltabex.GreenApple.Activity.LoginActivity;
import com.veltabex.GreenApple.Activity.MainActivity;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Network.RetrofitProvide;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ShopTest {
    /**
     * Reads the customer the app saved locally, so tests check what the activities persisted
     * rather than what they displayed.
     */
    static Customer stored() {
        return CustomerHelper.LoadCustomerInfo(RuntimeEnvironment.getApplication());
    }

    /**
     * A successful sign-in must both start the account screen and leave a saved customer that is
     * verified and holds a token.
     */
    static void assertOpensAccount(Intent next) {
        assertEquals(AcountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(stored().IsVarryf());
        assertTrue(stored().getToken() != null);
    }

    @Test
    public void loginFromDrawerOpensAccount() {
        server.addCustomer("مریم", "احمدی", "09120000411", "pass1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.sghinin, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.edt_number, "09120000411");
        type(login, R.id.edt_pass, "pass1");
        login.findViewById(R.id.lin_login).performClick();
        // The login answer arrives asynchronously, so the next activity is waited for instead of
        // being read at once.
        assertOpensAccount(waitForNextActivity(login));
        assertEquals("شما با موفقیت وارد حساب کاربری خود شدید", toastText());
        assertEquals("مریم", stored().getFirstname());
        assertTrue(login.isFinishing());
        assertNoRequestLineHolds("password"); // the password goes in the body
    }

    @Test
    public void loginRulesShowPasswordAndWrongPassword() {
        server.addCustomer("مریم", "احمدی", "09120000412", "pass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits, one fewer than the eleven-digit numbers used elsewhere, so the mobile check
        // rejects it before any request and the toast can be read at once.
        type(login, R.id.edt_number, "0912000041");
        type(login, R.id.edt_pass, "pass1");
        login.findViewById(R.id.lin_login).performClick();
        assertEquals("لطفا در وارد نمودن شماره همراه دقت فرمایید.", toastText());
        type(login, R.id.edt_number, "09120000412");
        // A password too short for the length check, with a valid mobile, so only the password
        // rule fires.
        type(login, R.id.edt_pass, "pas");
        login.findViewById(R.id.lin_login).performClick();
        assertEquals("لطفا در وارد نمودن کلمه عبور دقت فرمایید. طول کلمه عبور حداقل 4 کاراکتر می باشد", toastText());

        EditText pass = login.findViewById(R.id.edt_pass);
        // The checkbox clears the transformation method to show the password in plain text, and a
        // second click puts a PasswordTransformationMethod back.
        login.findViewById(R.id.ch_show_pass).performClick();
        assertNull(pass.getTransformationMethod());
        login.findViewById(R.id.ch_show_pass).performClick();
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

        type(login, R.id.edt_pass, "pass2");
        login.findViewById(R.id.lin_login).performClick();
        // The server rejects pass2 for a customer registered with pass1: no activity starts and
        // the saved customer stays logged out.
        waitForToast("شماره همراه یا کلمه عبور اشتباه است");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(stored().IsLogin());
    }

    static View openForgetPass(LoginActivity login) {
        login.findViewById(R.id.lin_forget_pass).performClick();
        // The dialog fragment is committed asynchronously, so the looper is idled before the
        // fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("forget_pass_dialog")).getView();
    }

    static void submit(View dialog, String mobile, String code, String pass, String rePass) {
        ((EditText) dialog.findViewById(R.id.edt_mobile_number)).setText(mobile);
        ((EditText) dialog.findViewById(R.id.edt_verryfy_code)).setText(code);
        ((EditText) dialog.findViewById(R.id.edt_pass)).setText(pass);
        ((EditText) dialog.findViewById(R.id.edt_re_pass)).setText(rePass);
        dialog.findViewById(R.id.lin_submit).performClick();
    }

    @Test
    public void forgottenPasswordSignsIn() throws java.io.IOException {
        server.addCustomer("مریم", "احمدی", "09120000413", "old1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View dialog = openForgetPass(login);
        // The first step sends only the mobile; empty code and password fields pass here because
        // the second step is still hidden.
        submit(dialog, "09120000413", "", "", "");
        waitForToast("کد احراز هوییت برای شما ارسال شد.");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lin_second_step).getVisibility());
        assertFalse(dialog.findViewById(R.id.edt_mobile_number).isEnabled());

        // The second step reuses the same mobile and takes the code the server recorded for that
        // number.
        submit(dialog, "09120000413", server.smsCode("09120000413"), "new1", "new1");
        assertOpensAccount(waitForNextActivity(login));
        assertEquals("شما با موفقیت وارد حساب کاربری خود شدید", toastText());
        assertTrue(login.isFinishing());
        // A direct login through the Retrofit service with the new password proves the server
        // stored it.
        assertTrue(new RetrofitProvide().getmCService().UserLogin("09120000413", "new1", "0").execute().isSuccessful());
        // Neither the password nor the reset token may appear in any request line, so both must
        // travel in the body.
        assertNoRequestLineHolds("password", "verify_forget_password_token");
    }

    @Test
    public void forgottenPasswordRulesAndWrongAnswers() {
        server.addCustomer("مریم", "احمدی", "09120000414", "old1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View dialog = openForgetPass(login);
        submit(dialog, "0912000041", "", "", "");
        assertEquals("لطفا در وارد نمودن شماره همراه خود دقت فرمایید.", toastText());
        // A well-formed mobile that no customer has: the server refuses it, the second step stays
        // hidden and submit is usable again.
        submit(dialog, "09120000419", "", "", "");
        waitForToast("شماره مورد نظر یافت نشد.");
        assertEquals(View.GONE, dialog.findViewById(R.id.lin_second_step).getVisibility());
        assertSubmitBack(dialog);
        submitWhileDown(dialog, "09120000414", "", "", "");

        submit(dialog, "09120000414", "", "", "");
        waitForToast("کد احراز هوییت برای شما ارسال شد.");
        String code = server.smsCode("09120000414");
        // Each row is code, password, repeated password and expected toast, and each breaks
        // exactly one rule; toastText is read right after each click, so all four must be caught
        // locally. The last pair differs only in letter case.
        String[][] cases = {
                {"1234", "new1", "new1", "لطفا در وارد نمودن کد احراز هویت خود دقت فرمایید."},
                {code, "", "new1", "لطفا در وارد نمودن کلمه عبور خود دقت فرمایید."},
                {code, "new1", "", "لطفا در وارد نمودن تکرار کلمه عبور خود دقت فرمایید."},
                {code, "new1", "New1", "عدم تطابق کلمه عبور با کلمه عبور جدید"},
        };
        for (String[] c : cases) {
            submit(dialog, "09120000414", c[0], c[1], c[2]);
            assertEquals(c[3], toastText());
        }
        // Picks a code that is sure to differ from the real one, so the server answers that the
        // code is wrong.
        submit(dialog, "09120000414", code.equals("00000") ? "11111" : "00000", "new1", "new1");
        waitForToast("کد احراز هویت شما صحیح نمی باشد");
        assertSubmitBack(dialog);
        submitWhileDown(dialog, "09120000414", code, "new1", "new1");
        // After a wrong code and a failed call, nothing has started and no login is saved.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(stored().IsLogin());

        // Closing the dialog before the answer arrives must not start the account screen when the
        // answer comes later.
        beforeTheAnswer(() -> { // the user sends, then closes the dialog
            submit(dialog, "09120000414", code, "new1", "new1");
            ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("forget_pass_dialog")).getDialog().onBackPressed();
        });
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The submit label is back and the spinner gone, so the user can send again. */
    static void assertSubmitBack(View dialog) {
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_submit).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.progressbar).getVisibility());
    }

    static void submitWhileDown(View dialog, String mobile, String code, String pass, String rePass) {
        // whileFailing is given status 0 and the block waits for the onFailure toast; afterwards
        // the submit label must be back and the spinner gone, so the user can retry.
        whileFailing(0, () -> {
            submit(dialog, mobile, code, pass, rePass);
            waitForToast("onFailure");
        });
        assertSubmitBack(dialog);
    }
}
