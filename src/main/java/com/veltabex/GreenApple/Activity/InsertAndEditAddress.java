/*
 * Lets the user create an address or edit one passed in the launching intent under the "address"
 * extra. onCreate binds the views and, when an address arrived, pre-fills the form and switches
 * the labels to edit mode; onclick then wires region picking, submit and back. The chosen region
 * lives in the region field, set either from the incoming address or by the callback registered
 * with Select_Region_Activity. Submit runs valid() and then insertAddress or updateAddress, chosen
 * by whether intentAddress is null. Both show the progress bar while the request runs through
 * RetrofitProvide, restore the views when it returns, and finish the activity on a "200" status.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Interface.SelectRegion;
import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.Model.InsertAddressResonceModel;
import com.veltabex.GreenApple.Model.Place;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

public class InsertAndEditAddress extends AppCompatActivity {
    LinearLayout lin_findRegion;
    LinearLayout lin_submit;
    LinearLayout lin_tool_manue_back;
    LinearLayout lin_tool_search;
    EditText edt_postalCode;
    EditText edt_address;
    EditText edt_phoneNumber;
    TextView txt_selectRegionTitle;
    TextView txt_submit;
    TextView txt_title;
    ImageView img_tool_menu_back;
    ProgressBar progressbar;

    /**
     * Null until a region is known; valid() refuses to submit while it is null. It is built from
     * the incoming address or replaced by the picker callback.
     */
    Place region;
    /**
     * Null in insert mode. When it is set, it decides edit mode in holder and in submit, and it
     * supplies the id that updateAddress sends.
     */
    Address intentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_and_edit_address);
        // holder must run first, because onclick attaches listeners to the views that holder looks
        // up.
        holder();
        onclick();
    }


    private void holder() {
        try {
            // A missing extra yields null and a failing cast is caught, so either case leaves the
            // screen in insert mode.
            intentAddress = (Address) getIntent().getSerializableExtra("address");
        }catch (Exception e){
            e.printStackTrace();
        }
        //LinearLayout
        lin_findRegion = (LinearLayout) findViewById(R.id.lin_findRegion);
        lin_submit = (LinearLayout) findViewById(R.id.lin_submit);
        lin_tool_manue_back = (LinearLayout) findViewById(R.id.lin_tool_manue_back);
        lin_tool_search = (LinearLayout) findViewById(R.id.lin_tool_search);
        // The toolbar search button is hidden on this screen.
        lin_tool_search.setVisibility(View.GONE);
        //EidtText
        edt_postalCode = (EditText) findViewById(R.id.edt_postalCode);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_phoneNumber = (EditText) findViewById(R.id.edt_phoneNumber);
        //TextView
        txt_selectRegionTitle = (TextView) findViewById(R.id.txt_selectRegionTitle);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_title = (TextView) findViewById(R.id.txt_title);
        //ImageView
        img_tool_menu_back = (ImageView) findViewById(R.id.img_tool_menu_back);
        //ImageView
        img_tool_menu_back = (ImageView) findViewById(R.id.img_tool_menu_back);
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);
        //progress
        progressbar = (ProgressBar) findViewById(R.id.progressbar);

        // binddata runs only after every view is found, since it writes into them.
        if (intentAddress != null) {
            binddata();
            txt_title.setText("ویرایش آدرس");
        } else {
            txt_title.setText("ثبت آدرس");
        }
    }

    private void binddata() {
        // Rebuilds a Place from the stored region id and name, so an edit can be submitted without
        // picking the region again.
        region = new Place(intentAddress.getRegion_id(), intentAddress.getRegion_name());
        txt_selectRegionTitle.setText("شهر : نجف آباد " + "منطقه : " + region.getName());
        txt_selectRegionTitle.setTextColor(Color.parseColor("#5b5b5b"));
        edt_address.setText(intentAddress.getAddress());
        // Postal code and phone are filled only when present, leaving the field empty otherwise,
        // which the submit methods turn back into null.
        if (intentAddress.getPostal_code() != null) {
            edt_postalCode.setText(intentAddress.getPostal_code());
        }
        if (intentAddress.getPhone_number() != null) {
            edt_phoneNumber.setText(intentAddress.getPhone_number());
        }
        txt_submit.setText("ویرایش");
    }

    private void onclick() {
        lin_findRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker with "iscart" set to 1, then registers through a static method
                // the callback that receives the chosen Place.
                startActivity(new Intent(InsertAndEditAddress.this, Select_Region_Activity.class).putExtra("iscart", 1));
                Select_Region_Activity.Bind_Place_Listener(new SelectRegion() {
                    @Override
                    public void regionSelected(Place region) {
                        // Qualified with the outer instance because the callback parameter shadows
                        // the field of the same name.
                        InsertAndEditAddress.this.region = region;
                        txt_selectRegionTitle.setText("شهر : نجف آباد " + "منطقه : " + region.getName());
                        txt_selectRegionTitle.setTextColor(Color.parseColor("#5b5b5b"));
                    }
                });
            }
        });
        lin_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent while a request runs (its progress bar shows), nor unless every
                // check in valid() passes.
                if (progressbar.getVisibility() != View.VISIBLE && valid()) {
                    // A null intentAddress means a new address; otherwise the existing one is
                    // updated by its id.
                    if (intentAddress == null) {
                        insertAddress();
                    } else {
                        updateAddress();
                    }
                }
            }
        });
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without saving anything.
                finish();
            }
        });

    }

    /**
     * Sends the edited form as an update of the address that opened this screen.
     */
    private void updateAddress() {
        // The visible progress bar is also what the submit listener checks, so a second submit is
        // ignored until a callback hides it again.
        txt_selectRegionTitle.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        // Empty postal-code or phone fields are sent as null rather than as empty strings; for
        // example, an empty phone field gives a null phone.
        Address address = new Address(region.getId(), edt_address.getText().toString(), edt_postalCode.getText().length() != 0 ? edt_postalCode.getText().toString() : null
                , edt_phoneNumber.getText().length() != 0 ? edt_phoneNumber.getText().toString() : null);
        // The request targets the original address by its id, while the body carries the current
        // region id and field values.
        new RetrofitProvide().getAddressService().updateAddress(address, intentAddress.getAddress_id()).enqueue(new retrofit2.Callback<InsertAddressResonceModel>() {
            @Override
            public void onResponse(Call<InsertAddressResonceModel> call, Response<InsertAddressResonceModel> response) {
                // Views are restored before the outcome is checked, so the form can be submitted
                // again whatever happened.
                txt_selectRegionTitle.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    // An HTTP success is not enough: the body's status must equal the string
                    // "200", otherwise an error toast shows and the screen stays open.
                    if (response.body().getStatus().equals("200")) {
                        Utils.showToast_Sucssful(InsertAndEditAddress.this, "آدرس مورد نظر بدرستی ذخیره گردید", Toast.LENGTH_LONG);
                        finish();
                    } else {
                        Utils.showToast(InsertAndEditAddress.this, "در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید");
                    }
                } else {
                    Utils.showToast(InsertAndEditAddress.this, "در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید");
                }
            }

            @Override
            public void onFailure(Call<InsertAddressResonceModel> call, Throwable t) {
                // On a transport failure with no response, the views are restored and the same
                // error toast is shown.
                txt_selectRegionTitle.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                Utils.showToast(InsertAndEditAddress.this, "در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید");
                t.printStackTrace();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears. For example,
     * with a region chosen and the address "ab" (2 characters), it fails on the address check.
     */
    private boolean valid() {
        boolean isValid = true;
        if (region == null) {
            isValid = false;
            Utils.showToast(InsertAndEditAddress.this, "لطفا منطقه سکونت خود را انتخاب نمایید");
        } else if (edt_address.getText().length() < 3) {
            isValid = false;
            Utils.showToast(InsertAndEditAddress.this, "لطفا در وارد نمودن آدرس خود دقت نمایید ( حداقل 3 کاراکتر )");
        } else if (edt_phoneNumber.getText().length() != 0 ? edt_phoneNumber.getText().length() == 11 ? false : true : false) {
            isValid = false;
            Utils.showToast(InsertAndEditAddress.this, "لطفا در وارد نمودن شماره تلفن خود دقت نمایید )");

        } else if (edt_postalCode.getText().length() != 0 ? edt_postalCode.getText().length() == 10 ? false : true : false) {
            isValid = false;
            Utils.showToast(InsertAndEditAddress.this, "لطفا در وارد نمودن کد پستی خود دقت نمایید )");
        }
        return isValid;
    }

    /**
     * Works like updateAddress, but calls insertAddress with only the address body and no id.
     */
    private void insertAddress() {
        txt_selectRegionTitle.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        Address address = new Address(region.getId(), edt_address.getText().toString(), edt_postalCode.getText().length() != 0 ? edt_postalCode.getText().toString() : null
                , edt_phoneNumber.getText().length() != 0 ? edt_phoneNumber.getText().toString() : null);
        new RetrofitProvide().getAddressService().insertAddress(address).enqueue(new retrofit2.Callback<InsertAddressResonceModel>() {
            @Override
            public void onResponse(Call<InsertAddressResonceModel> call, Response<InsertAddressResonceModel> response) {
                txt_selectRegionTitle.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("200")) {
                        Utils.showToast_Sucssful(InsertAndEditAddress.this, "آدرس مورد نظر بدرستی ذخیره گردید", Toast.LENGTH_LONG);
                        // Closing on success returns the user to the screen that opened this one.
                        finish();
                    } else {
                        Utils.showToast(InsertAndEditAddress.this, "در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید");
                    }
                } else {
                    Utils.showToast(InsertAndEditAddress.this, "در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید");
                }
            }

            @Override
            public void onFailure(Call<InsertAddressResonceModel> call, Throwable t) {
                txt_selectRegionTitle.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                Utils.showToast(InsertAndEditAddress.this, "در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید");
                t.printStackTrace();

            }
        });
    }
}
