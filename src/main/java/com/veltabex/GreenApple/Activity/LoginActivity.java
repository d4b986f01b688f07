/*
 * Signs a user in with a phone number and password. holder binds the views and sets the title, and
 * onclick wires the forgot-password dialog, search, back, register, login and the show-password
 * toggle. A login click runs valid() and then login(), which sends the number, the password and
 * the notify code from UserSessionManager through CustomerService. On success it opens
 * AcountActivity, saves the returned Customer through CustomerHelper and finishes. On a 401 it
 * shows the error text parsed by CustomerError_Handler, and on anything else a generic toast.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Fragment.Dialog.Forget_Pass_Dialog;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Network.CustomerService;
import com.veltabex.GreenApple.Network.ErrorHandler.CustomerError;
import com.veltabex.GreenApple.Network.ErrorHandler.CustomerError_Handler;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.UserSessionManager;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends AppCompatActivity {
    //Layout
    LinearLayout lin_forget_pass;
    LinearLayout lin_tool_search;
    LinearLayout lin_register;
    LinearLayout lin_tool_manue_back;
    LinearLayout lin_login;

    //EditText

    EditText edt_pass;
    EditText edt_number;
    //CheckBox
    CheckBox ch_show_pass;

    //progress
    ProgressBar progressbar;
    //TextView
    TextView txt_title;
    TextView txt_login;
    //ImageView
    ImageView img_tool_menu_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // holder must run first, because onclick attaches listeners to the views it finds.
        holder();
        onclick();
    }

    private void holder() {
        //Layout
        lin_forget_pass = (LinearLayout) findViewById(R.id.lin_forget_pass);
        lin_tool_search = (LinearLayout) findViewById(R.id.lin_tool_search);
        //Textview
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("ورود");
        //EditText
        edt_pass = (EditText) findViewById(R.id.edt_pass);
        edt_number = (EditText) findViewById(R.id.edt_number);
        //CheckBox
        ch_show_pass = (CheckBox) findViewById(R.id.ch_show_pass);
        //progress
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        //TextView
        txt_login = (TextView) findViewById(R.id.txt_login);
        //LinearLayout
        lin_login = (LinearLayout) findViewById(R.id.lin_login);
        //ImageView
        img_tool_menu_back = (ImageView) findViewById(R.id.img_tool_menu_back);
        // Picasso loads the back-arrow drawable into the toolbar image, fitted to the view's size.
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);
        //LinearLayout
        lin_tool_manue_back = (LinearLayout) findViewById(R.id.lin_tool_manue_back);
        //Layout
        lin_register = (LinearLayout) findViewById(R.id.lin_register);
    }

    private void onclick() {
        lin_forget_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Forget_Pass_Dialog forget_pass_dialog = new Forget_Pass_Dialog();
                // The dialog is shown through the support fragment manager under a fixed tag.
                forget_pass_dialog.show(LoginActivity.this.getSupportFragmentManager(), "forget_pass_dialog");

            }
        });
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, Search.class));
            }
        });
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after opening registration takes this screen off the back stack.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
            }
        });
        lin_login.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // login is only called when valid() passes; on failure valid() has already shown
                // its own toast.
                if (valid()) {
                    login();
                }
            }
        });
        ch_show_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked removes the transformation so the password shows as plain text;
                // unchecked restores masking.
                if(ch_show_pass.isChecked()){
                   edt_pass.setTransformationMethod(null);
                }else {
                    edt_pass.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });
    }

    private void login() {
        // The label is hidden behind the progress bar while the request runs, and both callbacks
        // restore it.
        txt_login.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        RetrofitProvide provide = new RetrofitProvide();
        // Kept so the 401 branch can hand it to CustomerError_Handler for parsing the error body.
        Retrofit retrofit = provide.getRetrofit();
        CustomerService service = provide.getmCService();
        UserSessionManager sessionManager = new UserSessionManager(LoginActivity.this);
        // The notify code stored in the session is sent together with the credentials.
        service.UserLogin(edt_number.getText().toString(), edt_pass.getText().toString(), sessionManager.getNotigy_code()).enqueue(new Callback<Customer>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                txt_login.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Utils.showToast_Sucssful(LoginActivity.this, "شما با موفقیت وارد حساب کاربری خود شدید", Toast.LENGTH_LONG);
                    startActivity(new Intent(LoginActivity.this, AcountActivity.class));
                    CustomerHelper.SaveCustomerInfo(response.body(), LoginActivity.this);
                    finish();
                } else {
                    // Only a 401 gets the server's own message; any other non-success code gets
                    // the generic toast.
                    if (response.code() == 401) {
                        CustomerError customerError = CustomerError_Handler.parsError(response, retrofit);
                        Utils.showToast(LoginActivity.this, customerError.getError());
                    } else {
                        Utils.showToast(LoginActivity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    }
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                // A transport failure shows the generic toast and restores the login label.
                Utils.showToast(LoginActivity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                txt_login.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean valid() {
        boolean temp = true;
        // The number must be exactly 11 characters, so 10 or 12 fail.
        if (edt_number.getText().length() != 11) {
            temp = false;
            Utils.showToast(LoginActivity.this, "لطفا در وارد نمودن شماره همراه دقت فرمایید.");
        } else if (edt_pass.getText().length() <= 3) {
            temp = false;
            Utils.showToast(LoginActivity.this, "لطفا در وارد نمودن کلمه عبور دقت فرمایید. طول کلمه عبور حداقل 4 کاراکتر می باشد");
        }
        return temp;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home action closes the screen, and the event is still passed to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
