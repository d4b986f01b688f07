/*
 * Resets a forgotten password in two steps inside a full-width, untitled dialog. The enabled state
 * of the mobile field marks the step: while it is enabled, submit checks the number and asks the
 * server for a verification code. A successful answer disables that field and reveals the code and
 * password inputs. From then on, submit checks those inputs and sends the number, code, new
 * password and a stored session value. A successful answer saves the returned customer, opens the
 * account screen and closes both the dialog and its host activity.
 */
package com.veltabex.GreenApple.Fragment.Dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Activity.AcountActivity;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Comment;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.UserSessionManager;
import com.veltabex.GreenApple.Utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forget_Pass_Dialog extends DialogFragment{

    /**
     * Set by onCreateView before holder() runs; holder() looks up every widget below from it, so
     * they stay null until the view exists.
     */
    View view;
    ProgressBar progressbar;
    TextView txt_submit, txt_info;
    EditText edt_mobile_number,edt_verryfy_code;
    LinearLayout lin_submit;

    /**
     * These inputs sit inside lin_second_step, which this class makes visible only after the code
     * request succeeds.
     */
    EditText edt_pass,edt_re_pass;
    LinearLayout lin_second_step;
    Comment comment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        view = inflater.inflate(R.layout.fragment_forget_pass, container, false);
        // holder() must run first, since onclick() reads lin_submit and both handlers use the
        // other widgets it sets.
        holder();
        onclick();

        return view;
    }

    private void holder() {
        progressbar=(ProgressBar)view.findViewById(R.id.progressbar);
        txt_submit=(TextView)view.findViewById(R.id.txt_submit);
        txt_info=(TextView)view.findViewById(R.id.txt_info);
        edt_mobile_number=(EditText)view.findViewById(R.id.edt_mobile_number);
        edt_verryfy_code=(EditText)view.findViewById(R.id.edt_verryfy_code);
        lin_submit=(LinearLayout)view.findViewById(R.id.lin_submit);

        edt_pass=(EditText)view.findViewById(R.id.edt_pass);
        edt_re_pass=(EditText)view.findViewById(R.id.edt_re_pass);
        lin_second_step=(LinearLayout)view.findViewById(R.id.lin_second_step);
    }
    private void onclick() {
        lin_submit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // valid() chooses which inputs to check from the same enabled flag tested below,
                // so checks and request always belong to the same step.
                if(valid()){
                    // Enabled means no code has been sent yet; change_number() disables the field
                    // when the code request succeeds.
                    if(edt_mobile_number.isEnabled()){
                        // The submit label is swapped for the progress bar while the request runs;
                        // every outcome but a password change, which closes the dialog, turns the
                        // label back on.
                        txt_submit.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        change_number();

                    }else {
                        txt_submit.setVisibility(View.GONE);
                        progressbar.setVisibility(View.VISIBLE);
                        change_pass();
                    }
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean valid() {
        // Checks stop at the first failure, so at most one toast is shown. An entry of 10 or 12
        // characters fails; only exactly 11 passes.
        if (edt_mobile_number.isEnabled()){
            if(edt_mobile_number.getText().length()!=11){
                Utils.showToast(getActivity()
                        ,"لطفا در وارد نمودن شماره همراه خود دقت فرمایید.");
                return false;
            }
        }else{
            // In step two a code of "1234" fails on length before the passwords are looked at. The
            // passwords are compared as exact strings, so "abc" and "abc " do not match.
            if(edt_verryfy_code.getText().length()!=5){
                Utils.showToast(getActivity()
                        ,"لطفا در وارد نمودن کد احراز هویت خود دقت فرمایید.");
                return false;
            }else if(edt_pass.getText().length()==0){
                Utils.showToast(getActivity()
                        ,"لطفا در وارد نمودن کلمه عبور خود دقت فرمایید.");
                return false;
            }else if(edt_re_pass.getText().length()==0){
                Utils.showToast(getActivity()
                        ,"لطفا در وارد نمودن تکرار کلمه عبور خود دقت فرمایید.");
                return false;
            }else if(!edt_pass.getText().toString().equals(edt_re_pass.getText().toString())){
                Utils.showToast(getActivity()
                        ,"عدم تطابق کلمه عبور با کلمه عبور جدید");
                return false;
            }
        }

        return true;
    }


    /**
     * Asks the server to send a verification code for the typed number; the returned Customer body
     * is not read here.
     */
    private void change_number() {
        // A new RetrofitProvide is built for each request.
        RetrofitProvide provide= new RetrofitProvide();
        provide.getmCService().GetVerrifycode( edt_mobile_number.getText().toString()).
                enqueue(new Callback<Customer>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(Call<Customer> call, Response<Customer> response) {
                        // Closed, or its screen left, before the answer came: nothing to show.
                        if(!isAdded()) return;
                        Log.v("respons",""+response.code());
                        if(response.isSuccessful()){
                            // Disabling the field both moves the dialog to step two and stops the
                            // number from being edited, so change_pass() sends the number the code
                            // was requested for.
                            edt_mobile_number.setEnabled(false);
                            lin_second_step.setVisibility(View.VISIBLE);
                            Utils.showToast_Sucssful(getActivity(),"لطفا کد احراز هویت و کلمه عبور خود را وارد نمایید ",Toast.LENGTH_LONG);

                            txt_submit.setVisibility(View.VISIBLE);
                            // Nothing sets the label back, so it keeps this text for the rest of
                            // the dialog's life.
                            txt_submit.setText("تغییر شماره کلمه عبور");
                            progressbar.setVisibility(View.GONE);

                            Utils.showToast_Sucssful(getActivity(),
                                    "کد احراز هوییت برای شما ارسال شد."
                                    ,Toast.LENGTH_LONG);
                        }else {
                            // Every unsuccessful HTTP status gets this same message, whatever the
                            // code.
                            Utils.showToast(getActivity(),"شماره مورد نظر یافت نشد.");
                            txt_submit.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(Call<Customer > call, Throwable t) {
                        // The field is still enabled here, so the next submit repeats step one.
                        if(!isAdded()) return;
                        Toast.makeText(getActivity(),"onFailure",Toast.LENGTH_SHORT).show();
                        Log.v("Throwable", t+"");
                        txt_submit.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                    }
                });
    }
    private void change_pass() {
        RetrofitProvide provide= new RetrofitProvide();
        // Sends the number, the code and the new password, plus the value read from a
        // UserSessionManager built for this call.
        provide.getmCService().Change_Pass( edt_mobile_number.getText().toString(),
                edt_verryfy_code.getText().toString(),
                edt_pass.getText().toString(),
                new UserSessionManager(getActivity()).getNotigy_code()
                )
                .enqueue(new Callback<Customer>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onResponse(Call<Customer> call, Response<Customer> response) {
                        if(!isAdded()) return;
                        if(response.isSuccessful()){

                            Utils.showToast_Sucssful(getActivity(),"کلمه عبور شما با موفقیت تغییر یافت.",Toast.LENGTH_LONG);
                            Utils.showToast_Sucssful(getActivity(),"شما با موفقیت وارد حساب کاربری خود شدید",Toast.LENGTH_LONG);
                            // On success the account screen is started, then the response body is
                            // saved as customer info, then the dialog is dismissed and the host
                            // activity finished.
                            startActivity(new Intent(getActivity(),
                                    AcountActivity.class));

                            CustomerHelper.SaveCustomerInfo(response.body(),getActivity());
                            // dismissAllowingStateLoss does not throw when the host state has
                            // already been saved, which can happen because this runs whenever the
                            // answer arrives.
                            dismissAllowingStateLoss();
                            getActivity().finish();

                        }else {
                            // Step two stays active, so the user can correct the code or passwords
                            // and resubmit without asking for a new code.
                            Utils.showToast(getActivity()
                                    ,"کد احراز هویت شما صحیح نمی باشد");
                            txt_submit.setVisibility(View.VISIBLE);
                            progressbar.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onFailure(Call<Customer> call, Throwable t) {
                        if(!isAdded()) return;
                        Toast.makeText(getActivity(),"onFailure",Toast.LENGTH_SHORT).show();
                        Log.v("Throwable", t+"");
                        txt_submit.setVisibility(View.VISIBLE);
                        progressbar.setVisibility(View.GONE);
                    }
                });
    }



    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, in which case there is
        // no window to size.
        Dialog dialog = getDialog();
        if (dialog != null)
        {

            // The dialog spans the full width of its window, while its height follows the content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature must be called before the content view is set, and DialogFragment sets it
        // only after this method returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
