/*
 * Shows the signed-in customer's stored details and lets the user edit the first and last name or
 * leave the account. onCreateView inflates the layout, then holder looks up the views, onclick
 * wires the two buttons and binddata fills the fields from CustomerHelper; holder must run first
 * because the other two use its fields. The edit button works as a toggle: with the name fields
 * disabled it enables them, and with them enabled it validates and calls change_info, which sends
 * both names through Retrofit and, on success, writes them back into the stored Customer. The exit
 * button asks for confirmation, then clears the stored customer, zeroes the cart counters in
 * UserSessionManager and finishes the host activity.
 */
package com.veltabex.GreenApple.Fragment.Acount;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoFragment extends Fragment {
    View view ;
    LinearLayout lin_exit , lin_edit ;
    EditText edt_email , edt_number , edt_family , edt_name ;
    TextView txt_edit ;
    ProgressBar progressbar ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself; the view
        // field must be set here before holder reads from it.
        view = inflater.inflate(R.layout.fragment_user_info, container, false);
        holder();
        onclick();
        binddata() ;
        return view;
    }

    private void holder() {
        lin_exit = view.findViewById(R.id.lin_exit) ;
        lin_edit = view.findViewById(R.id.lin_edit) ;
        edt_email = view.findViewById(R.id.edt_email) ;
        edt_number = view.findViewById(R.id.edt_number) ;
        edt_family = view.findViewById(R.id.edt_family) ;
        edt_name = view.findViewById(R.id.edt_name) ;
        txt_edit = view.findViewById(R.id.txt_edit) ;
        progressbar = view.findViewById(R.id.progressbar);
    }


    private void binddata(){
        // All four fields come from the locally stored Customer, not the server; this class only
        // ever enables and sends the two name fields.
        Customer mycustomer = CustomerHelper.LoadCustomerInfo(getActivity());
        edt_email.setText(mycustomer.getEmail());
        edt_family.setText(mycustomer.getLastname());
        edt_name.setText(mycustomer.getFirstname());
        edt_number.setText(mycustomer.getPhone());
    }

    private void onclick() {
        lin_exit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("آیا میخواهید از محیط کاربری خارج شوید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.showToast_Sucssful(getActivity() , "شما با موفقیت از حساب کاربری خود خارج شدید." , Toast.LENGTH_LONG);
                                // The stored customer is removed and the cart count and total are
                                // reset to the string "0" before the activity is finished, so the
                                // next screen sees no logged-in user and an empty cart.
                                CustomerHelper.RemoveCustomerInfo(getActivity());
                                Activity activity = getActivity() ;
                                UserSessionManager user = new UserSessionManager(getActivity());
                                user.setNumber_of_cart("0");
                                user.setTotalCost("0");
                                activity.finish();
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            // Declining does nothing beyond the dialog closing itself.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });

        lin_edit.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                // The enabled state of edt_name is the mode flag: disabled means view mode,
                // enabled means edit mode, and both name fields are always switched together.
                if (edt_name.isEnabled()) {
                    if (valid()) {
                        change_info();
                    }
                } else {
                    // Entering edit mode only changes the label and unlocks the fields; nothing is
                    // sent until the next tap.
                    txt_edit.setText("ذخیره اطلاعات");
                    edt_name.setEnabled(true);
                    edt_family.setEnabled(true);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean valid() {
        // Only emptiness is checked, name first; a name made of spaces passes, and email and phone
        // are not checked.
        if (edt_name.getText().length()==0){
            Utils.showToast(getActivity() , "لطفا در وارد کردن نام خود دقت فرمایید");
            return false ;
        }
        else if (edt_family.getText().length()==0){
            Utils.showToast(getActivity() , "لطفا در وارد نمودن نام خانوادگی خود دقت فرمایید.");
            return false ;
        }
        else {
            return true;
        }
    }

    private void change_info() {
        // Disabling the name fields puts the toggle back in view mode, so a tap while the request
        // runs re-enables editing instead of sending a second request.
        txt_edit.setText("ویرایش اطلاعات");
        txt_edit.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        edt_name.setEnabled(false);
        edt_family.setEnabled(false);
        RetrofitProvide myserviecs = new RetrofitProvide();
        // The request carries the current text of both name fields; Retrofit delivers the callback
        // on the main thread, so views can be touched there.
        myserviecs.getmCService().CustomerEdit(edt_name.getText().toString(),edt_family.getText().toString()).enqueue(new Callback<Customer>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                // Both outcomes restore the label and hide the progress bar before handling the
                // result.
                txt_edit.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    // The stored customer is reloaded and only the names are replaced before
                    // saving, so the other stored fields keep their values.
                    Customer mycustomer  = CustomerHelper.LoadCustomerInfo(getActivity());
                    mycustomer.setFirstname(edt_name.getText().toString());
                    mycustomer.setLastname(edt_family.getText().toString());
                    CustomerHelper.SaveCustomerInfo(mycustomer , getActivity());
                    edt_family.setEnabled(false);
                    edt_name.setEnabled(false);
                    Utils.showToast_Sucssful(getActivity(), "اطلاعات کاربری با موفقیت تغییر نمود", Toast.LENGTH_LONG);
                }
                else{
                    // The error body is parsed with the same Retrofit instance that made the call,
                    // and its message is shown as a toast.
                    CustomerError myerror = CustomerError_Handler.parsError(response , myserviecs.getRetrofit());
                    Utils.showToast(getActivity(), myerror.getError());
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                // After a network failure the name fields stay disabled, so the user has to tap
                // edit again to retry.
                txt_edit.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                Utils.showToast(getActivity(), "در ارتباط با سرور به مشکل برخورده ایم لطفا مجددا تلاش فرمایید.");
            }
        });

    }

}
