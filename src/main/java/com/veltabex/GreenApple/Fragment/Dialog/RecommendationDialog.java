/*
 * Shows a form dialog that collects a name, mobile number, optional e-mail and recommendation
 * text, checks them locally and sends them to the server through Retrofit. onCreateView inflates
 * the layout, then holder binds the fields and onclick wires the submit button. That order matters
 * because the listener reads the bound fields. A tap runs valid first and calls recomendation only
 * when every check passes. On success the dialog closes itself; on a failed call or a non-2xx
 * reply it stays open so the user can try again.
 */
package com.veltabex.GreenApple.Fragment.Dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.veltabex.GreenApple.Model.Bill;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendationDialog extends DialogFragment {

    View view;
    LinearLayout lin_submit;
    EditText edt_name;
    EditText edt_number;
    EditText edt_email;
    EditText edt_recommend;


    public RecommendationDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_recommendation_dialog, container, false);

        holder();
        onclick();
        return view;
    }

    /**
     * Needs view to be inflated already, and must run before onclick, since the listener and valid
     * read these fields.
     */
    public void holder(){
        lin_submit=view.findViewById(R.id.lin_submit);
        edt_recommend=view.findViewById(R.id.edt_recommend);
        edt_email=view.findViewById(R.id.edt_email);
        edt_number=view.findViewById(R.id.edt_number);
        edt_name=view.findViewById(R.id.edt_name);
    }
    public void onclick(){
        lin_submit.setOnClickListener(v -> {
            if(valid())
                recomendation();
        });
    }


    private void recomendation() {
        // Both callbacks capture this progress dialog and dismiss it first, so it closes whichever
        // way the call ends.
        ProgressDialog pd=new ProgressDialog(getActivity());
        pd.setMessage("در حال ارسال انتقادات و پیشنهادات ...");
        pd.show();
        RetrofitProvide retrofitProvide=new RetrofitProvide();
        // An empty e-mail is sent as null
        Call<Bill> call=retrofitProvide.getRecomendationService().dorecomedation(edt_name.getText().toString(),edt_number.getText().toString(),edt_email.getText().length()==0?null:edt_email.getText().toString(),edt_recommend.getText().toString());
        call.enqueue(new Callback<Bill>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onResponse(Call<Bill> call, Response<Bill> response) {
                pd.dismiss();
                // Closed, or its screen left, before the answer came: nothing to show.
                if(!isAdded()) return;
                if(response.isSuccessful()){
                    Utils.showToast_Sucssful(getActivity(),"نظرات و انتقادات شما با موفقیت به ثبت رسید",Toast.LENGTH_LONG);
                    // dismissAllowingStateLoss closes the form even after the fragment's state was
                    // saved, where plain dismiss would throw.
                    dismissAllowingStateLoss();
                }else {
                    Utils.showToast(getActivity(),"در ارتباط با سرور به مشکل برخورده ایم لطفا مجددا تلاش فرمایید");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Bill> call, Throwable t) {
                // String.valueOf logs the text "null" when the throwable has no message, instead
                // of passing null to Log.
                Log.v("reson",String.valueOf(t.getMessage()));
                pd.dismiss();
                if(!isAdded()) return;
                Utils.showToast(getActivity(),"در ارتباط با سرور به مشکل برخورده ایم لطفا مجددا تلاش فرمایید");
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean valid() {
        // The checks form one else-if chain, so only the first failing field shows a toast on each
        // tap.
        boolean valid=true;
        if(edt_name.getText().toString().length()==0){
            Utils.showToast(getActivity(),"لطفا در وارد نمودن نام و نام خانوادگی دقت فرمایید");
            valid=false;
        }else if (edt_number.getText().toString().length()!=11){
            Utils.showToast(getActivity(),"لطفا در وارد نمودن شماره همراه دقت فرمایید");
            valid=false;
        }else if(edt_recommend.getText().toString().length()<=5){
            Utils.showToast(getActivity(),"متن شکایت / انتقاد باید حداقل 5 کاراکتر باشد.");
            valid=false;
        }else if(edt_email.getText().toString().length()!=0 & !Utils.isValidEmail(edt_email.getText().toString())){
            Utils.showToast(getActivity(),"لطفا در وارد نمودن انتقادات و پیشنهادات دقت فرمایید");
            valid=false;
        }
        return valid;
    }



    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Sets the width to the full screen and the height to the content. It runs in onStart
            // because the dialog window exists by then.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;


            dialog.getWindow().setLayout(width, height);

        }


    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, so the title bar
        // is removed here at creation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return  dialog;
    }
}
