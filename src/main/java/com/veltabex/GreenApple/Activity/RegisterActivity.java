/*
 * Runs a sign-up screen that checks the form fields locally, then sends a new customer to the
 * server through a Retrofit call. While the request is pending, the register label is swapped for
 * a progress bar, and both callbacks swap it back. On success, the customer the server returns is
 * stored together with the typed password, and the screen is replaced by the verification
 * activity. Error status codes are mapped to toasts, and the message depends on whether an email
 * was entered.
 */
package com.veltabex.GreenApple.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Network.CustomerService;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.UserSessionManager;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    /**
     * These view references are null until holder() runs, and every listener and validation step
     * reads them.
     */
    EditText edt_pass, edt_email, edt_number, edt_family, edt_name, edt_re_pass;
    LinearLayout lin_tool_search, lin_regisetr, lin_login, lin_tool_cart,
            lin_tool_manue_back;
    TextView txt_register, txt_title;
    ImageView img_tool_menu_back;
    ProgressBar progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // holder() must run before onclick(), because onclick() calls setOnClickListener on the
        // layout fields that holder() assigns.
        holder();
        onclick();
    }

    private void holder() {

        lin_tool_search = findViewById(R.id.lin_tool_search);
        edt_pass = findViewById(R.id.edt_pass);
        edt_email = findViewById(R.id.edt_email);
        edt_number = findViewById(R.id.edt_number);
        edt_family = findViewById(R.id.edt_family);
        edt_name = findViewById(R.id.edt_name);
        edt_re_pass = findViewById(R.id.edt_re_pass);
        lin_regisetr = findViewById(R.id.lin_regisetr);
        txt_register = findViewById(R.id.txt_register);
        progressbar = findViewById(R.id.progressbar);
        lin_login = findViewById(R.id.lin_login);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("ثبت نام");


        img_tool_menu_back = findViewById(R.id.img_tool_menu_back);
        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);


        // Picasso loads the back-arrow drawable into the toolbar icon, using the same resource as
        // its placeholder.
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder
                (R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);


    }

    private void onclick() {
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(RegisterActivity.this, Search.class));
            }
        });
        lin_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen from the back stack, so returning from login skips
                // registration.
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
            }
        });
        lin_regisetr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The progress bar replaces the register label only when every field passes
                // validation. The label comes back only in onResponse or onFailure.
                if (valid()) {
                    progressbar.setVisibility(View.VISIBLE);
                    txt_register.setVisibility(View.GONE);
                    registerCustomer();
                }
            }
        });

        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows one toast and returns false, so
     * later fields are not checked. For example, an empty name stops the check before the phone
     * length is read.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean valid() {
        if (edt_name.getText().length() == 0) {
            Utils.showToast(this, "لطفا در وارد نمودن نام خود دقت فرمایید");
            return false;
        }
        if (edt_family.getText().length() == 0) {
            Utils.showToast(this, "لطفا در وارد نمودن نام خانوادگی خود دقت فرمایید");
            return false;
        }

        // The phone must be exactly 11 characters long; 10 or 12 characters are both rejected.
        if (edt_number.getText().length() != 11) {
            Utils.showToast(this, "لطفا در وارد نمودن شماره همراه خود دقت فرمایید");
            return false;
        }

        // Email is optional, so the pattern match runs only when the field is non-empty.
        if (edt_email.getText().length() != 0) {
            if (!Patterns.EMAIL_ADDRESS.matcher(edt_email.getText().toString()).matches()) {
                Utils.showToast(this, "لطقا در وارد نمودن پست الکترونیکی خود دقت فرمایید");
                return false;
            }
        }

        // Length 3 or less fails, so "abc" is rejected and "abcd" passes, which sets a minimum of
        // 4 characters.
        if (edt_pass.getText().length() <= 3) {
            Utils.showToast(this, "لطفا در وارد نمودن کلمه عبور خود دقت فرمایید " +
                    "( حداقل 4 کاراکتر )");
            return false;
        }
        if (edt_re_pass.getText().length() <= 3) {
            Utils.showToast(this, "لطقا در وارد نمودن تکرار کلمه عبور دقت فرمایید" +
                    "( حداقل 4 کاراکتر )");
            return false;
        }

        // The confirmation is compared after both lengths pass, so a mismatch is reported only for
        // passwords of 4 or more characters.
        if (!edt_pass.getText().toString().equals(edt_re_pass.getText().toString())) {
            Utils.showToast(this, "کلمه عبور با تکرار کلمه عبور یکسان نمی باشد");
            return false;
        }

        return true;
    }

    /**
     * Builds the request body from the form and the stored notification code, then enqueues the
     * call. The result arrives only through the callback below.
     */
    private void registerCustomer() {
        CustomerService mCservice = new RetrofitProvide().getmCService();
        final UserSessionManager userSessionManager = new UserSessionManager(this);
        final Customer mC = new Customer();

        mC.setFirstname(edt_name.getText().toString());
        mC.setLastname(edt_family.getText().toString());
        // setEmail is called only for a non-empty field, so a blank email leaves the Customer's
        // own default value.
        if (edt_email.getText().length() != 0) {
            mC.setEmail(edt_email.getText().toString());
        }
        mC.setGcm_Code(userSessionManager.getNotigy_code());
        mC.setPhone(edt_number.getText().toString());
        mC.setPassword(edt_pass.getText().toString());
        // enqueue returns at once and runs the request in the background; Retrofit on Android
        // delivers the callbacks on the main thread, where they update views.
        mCservice.RegisterNewCustomer(mC).enqueue(new Callback<Customer>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                // The button state is restored before branching, so every response path, including
                // error codes, re-enables the form.
                progressbar.setVisibility(View.GONE);
                txt_register.setVisibility(View.VISIBLE);

                if (response.isSuccessful()) {
                    Utils.showToast_Sucssful(RegisterActivity.this, "ثبت نام با موفقیت انجام گرفت", Toast.LENGTH_LONG);
                    //Server returns the customer, so save it with the entered password
                    response.body().setPassword(edt_pass.getText().toString());
                    // The saved copy is the server's returned customer, not the local mC, so
                    // server-assigned fields are kept.
                    CustomerHelper.SaveCustomerInfo(response.body(), RegisterActivity.this);

                    startActivity(new Intent(RegisterActivity.this, CustomerVerryfiy.class));
                    // finish() removes this screen, so back from verification does not reopen the
                    // form.
                    finish();
                } else if (response.code() == 400) {
                    // A 400 status is reported as a duplicate; the message mentions the email only
                    // when the user entered one.
                    if (edt_email.getText().length() == 0) {
                        Utils.showToast(RegisterActivity.this, "شماره همراه وارد شده در دیتابیس موجود می باشد");
                    } else
                        Utils.showToast(RegisterActivity.this, "شماره همراه یا ایمیل وارد شده در دیتابیس موجود می باشد");

                } else if (response.code() == 422) {
                    // A 422 status gets the same handling as 400, so both codes show identical
                    // messages.
                    if (edt_email.getText().length() == 0) {
                        Utils.showToast(RegisterActivity.this, "شماره همراه وارد شده در دیتابیس موجود می باشد");
                    } else
                        Utils.showToast(RegisterActivity.this, "شماره همراه یا ایمیل وارد شده در دیتابیس موجود می باشد");

                } else {
                    // Any other non-success status gets a generic server-error toast, and nothing
                    // is saved.
                    Utils.showToast(RegisterActivity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null to the logger.
                Log.v("reson", String.valueOf(t.getMessage()));
                Utils.showToast(RegisterActivity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                // Network failures restore the label and progress bar the same way onResponse
                // does.
                progressbar.setVisibility(View.GONE);
                txt_register.setVisibility(View.VISIBLE);
            }
        });
    }

}
