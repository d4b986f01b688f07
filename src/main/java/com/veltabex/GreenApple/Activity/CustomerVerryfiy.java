/*
 * Confirms the user's phone number with a five-character code. On creation the views are bound and
 * a 30-second resend countdown starts. Submit checks the code length, swaps the button label for a
 * progress bar, and sends the locally stored phone and password along with the code to the server.
 * A successful reply clears the stored password, saves the returned customer, opens the account
 * screen and closes this one; a failure restores the button and shows a message.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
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

public class CustomerVerryfiy extends AppCompatActivity {
    TextView txt_title,txt_submit,txt_resend;
    ImageView img_tool_menu_back;
    LinearLayout lin_tool_search,lin_tool_manue_back,lin_tool_cart,lin_submit,lin_resend;
    ProgressBar progressbar;
    EditText edt_verryfy_code;
    /**
     * These are kept as fields so the runnable can remove itself from the handler once the timer
     * ends.
     */
    Handler handler;Runnable runnable;
    /**
     * Seconds left before resending is offered. countDownStart sets it to 30, and each run of the
     * runnable decrements it.
     */
    int timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_verryfiy);
        holder();
        onclick();
    }

    private void onclick() {
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_submit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // Only input of exactly 5 characters is sent. Anything else shows a toast, and no
                // request is made.
                if (edt_verryfy_code.getText().length()!=5)
                {
                    Utils.showToast(CustomerVerryfiy.this,"لطفا در کد احراز هویت دقت فرمایید.");
                    return;
                }else
                {
                    // The progress bar replaces the label until onResponse or onFailure swaps them
                    // back.
                    progressbar.setVisibility(View.VISIBLE);
                    txt_submit.setVisibility(View.GONE);
                    verryfy();
                }
            }
        });
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomerVerryfiy.this, Search.class));
            }
        });
    }

    private void holder() {
        lin_tool_search=findViewById(R.id.lin_tool_search);
        progressbar=findViewById(R.id.progressbar);
        txt_submit=findViewById(R.id.txt_submit);
        lin_tool_manue_back=findViewById(R.id.lin_tool_manue_back);
        lin_submit=findViewById(R.id.lin_submit);
        edt_verryfy_code=findViewById(R.id.edt_verryfy_code);
        txt_resend=findViewById(R.id.txt_resend);
        lin_resend=findViewById(R.id.lin_resend);
        txt_title=findViewById(R.id.txt_title);
        txt_title.setText("تایید شماره همراه");
        img_tool_menu_back=findViewById(R.id.img_tool_menu_back);
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);
        countDownStart();
    }
    // Counts the resend timer down once per second until it runs out
    public void countDownStart() {
        timer=30;
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The next run is scheduled before the work is done, so each run re-posts itself.
                // When the timer is spent, removeCallbacks below cancels that just-posted run and
                // the loop stops.
                handler.postDelayed(this, 1000);
                try{
                    timer--;
                    // The first run shows 29, and after thirty runs it shows 0. The thirty-first
                    // run drops timer to -1, switches to the plain resend text in the accent color
                    // and stops.
                    if (timer>=0){
                        txt_resend.setText("ارسال مجدد کد احراز هویت ( "+timer+" )");
                    }else
                    {
                        txt_resend.setText("ارسال مجدد");
                        txt_resend.setTextColor(getResources().getColor(R.color.colorAccent));
                        handler.removeCallbacks(runnable);
                    }
                }catch (Exception e) {
                   e.printStackTrace();
                }
            }
        };
        // With a zero delay, the first tick runs on the next pass of the main looper rather than
        // synchronously.
        handler.postDelayed(runnable, 0);
    }
    private void verryfy() {
        // The phone and password come from what was stored locally earlier; only the code is typed
        // on this screen.
        Customer customer = CustomerHelper.LoadCustomerInfo(CustomerVerryfiy.this);
        RetrofitProvide retrofitprovide=new RetrofitProvide();
        // Kept so that a 401 error body can be converted with the same Retrofit instance.
        final Retrofit retrofit =retrofitprovide.getRetrofit();
        retrofitprovide.getmCService().CustomerVeryfy(customer.getPhone(),customer.getPassword(),edt_verryfy_code.getText().toString()).enqueue(new Callback<Customer>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                progressbar.setVisibility(View.GONE);
                txt_submit.setVisibility(View.VISIBLE);
                if (response.isSuccessful())
                {
                    new UserSessionManager(CustomerVerryfiy.this).setPassword(null);
                    Utils.showToast_Sucssful(CustomerVerryfiy.this,"شما با موفقیت ثبت نام شدید",Toast.LENGTH_LONG);
                    startActivity(new Intent(CustomerVerryfiy.this,AcountActivity.class));
                    // The customer returned by the server overwrites the stored one. This runs
                    // inside the callback on the main thread, so it completes before the started
                    // activity is created.
                    CustomerHelper.SaveCustomerInfo(response.body(),CustomerVerryfiy.this);
                    finish();
                }else
                {
                    // Only a 401 has its error body parsed and shown; any other status gets the
                    // generic message.
                    if (response.code()==401)
                    {
                        CustomerError customerError= CustomerError_Handler.parsError(response,retrofit);
                        Utils.showToast(CustomerVerryfiy.this,customerError.getError());
                    }else
                    {
                    Utils.showToast(CustomerVerryfiy.this,"در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");

                    }
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                // Network or conversion failures restore the submit label the same way a response
                // does.
                progressbar.setVisibility(View.GONE);
                txt_submit.setVisibility(View.VISIBLE);
                Utils.showToast(CustomerVerryfiy.this,"در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
            }
        });
    }
}
