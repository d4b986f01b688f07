/*
 * Shows the user's saved addresses and lets them be added or deleted. onCreateView looks up the
 * views and wires the add button; onResume then calls getdata, which fetches every address through
 * Retrofit and switches between the progress bar, the list and the no-address text. When addresses
 * come back, setupfeed builds a fresh adapter whose delete callback leads to deleteAddress. That
 * method asks for confirmation, calls the delete service and, on status "200", runs getdata again,
 * so the list is always rebuilt from the server rather than edited in place.
 */
package com.veltabex.GreenApple.Fragment.Acount;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Activity.InsertAndEditAddress;
import com.veltabex.GreenApple.Adapter.Address_adapter;
import com.veltabex.GreenApple.Interface.DeleteAddress;
import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.Model.GetAllAddressResponseModel;
import com.veltabex.GreenApple.Model.InsertAddressResonceModel;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressFragment extends Fragment {
    View view;
    RecyclerView rvFeed;
    ProgressDialog progressDialog;
    ProgressBar progressbar;
    TextView txt_noAddress;
    FloatingActionButton fab_AddAddress;
    /**
     * Replaced on each getdata call; setupfeed hands this reference to the new adapter.
     */
    List<Address> addresses;
    public AddressFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_address, container, false);
        // holder must run before onclick, because onclick attaches a listener to the button that
        // holder looks up.
        holder();
        onclick();
        return view;
    }

    void holder(){
        fab_AddAddress = (FloatingActionButton) view.findViewById(R.id.fab_AddAddress);
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        rvFeed = (RecyclerView) view.findViewById(R.id.rvFeed);
        txt_noAddress = (TextView) view.findViewById(R.id.txt_noAddress);
    }

    void onclick(){
        fab_AddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the address editor with no extras; when the user comes back, onResume
                // reloads the list.
                startActivity(new Intent(getActivity() , InsertAndEditAddress.class));
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreateView means the list is fetched again each time the
        // fragment returns to the foreground, including after the editor closes.
        getdata();
    }

    private void getdata() {
        // The list is hidden and the spinner shown until one of the callbacks below decides what
        // to show.
        addresses=new ArrayList<>();
        rvFeed.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        Call<GetAllAddressResponseModel> call=new RetrofitProvide().getAddressService().getAllAddress();
        call.enqueue(new Callback<GetAllAddressResponseModel>() {
            @Override
            public void onResponse(Call<GetAllAddressResponseModel> call, Response<GetAllAddressResponseModel> response) {
                // isSuccessful only covers the HTTP code; the body also carries its own status,
                // which is checked next as the string "200".
                if (response.isSuccessful()){
                    progressbar.setVisibility(View.GONE);
                    if (response.body().getStatus().equals("200")){
                        addresses=response.body().getEntire().getAddresses();
                        if (addresses.size()>0){
                            setupfeed();
                            rvFeed.setVisibility(View.VISIBLE);
                            txt_noAddress.setVisibility(View.GONE);
                        }else{
                            txt_noAddress.setVisibility(View.VISIBLE);
                            rvFeed.setVisibility(View.GONE);
                        }
                    }else{
                        // The list stays hidden from the start of getdata, so a non-"200" status
                        // leaves only the empty text showing.
                        txt_noAddress.setVisibility(View.VISIBLE);
                    }
                }else{
                    progressbar.setVisibility(View.GONE);
                    txt_noAddress.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onFailure(Call<GetAllAddressResponseModel> call, Throwable t) {
                // Reached on network errors or a body that cannot be converted; it is handled the
                // same as an empty result.
                txt_noAddress.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
            }
        });

    }


    public void setupfeed() {
        GridLayoutManager gridLayoutManager;
        // One column in a vertical grid lays rows out as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        Address_adapter feedAdapter = new Address_adapter(getActivity(), addresses, new DeleteAddress() {
            @Override
            public void onDeleteAdderessClick(String AddressId) {
                // The adapter passes the id of the tapped address; nothing is deleted until the
                // user confirms the dialog.
                deleteAddress(AddressId);
            }
        });
        rvFeed.setLayoutManager(gridLayoutManager);
        rvFeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
    }

    private void deleteAddress(final String deleteId) {
        new AlertDialog.Builder(getActivity())
                .setMessage("آیا از حذف این آدرس اطمینان دارید ؟")
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new progress dialog is created for each delete and kept in the field
                        // so that both callbacks can dismiss it.
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage("در حال حذف آدرس ...");
                        progressDialog.show();
                        Call<InsertAddressResonceModel> call = new RetrofitProvide().getAddressService().deleteAddress(deleteId);
                        call.enqueue(new Callback<InsertAddressResonceModel>() {
                            @Override
                            public void onResponse(Call<InsertAddressResonceModel> call, Response<InsertAddressResonceModel> response) {
                                progressDialog.dismiss();
                                if (response.isSuccessful()) {
                                    if (response.body().getStatus().equals("200")) {
                                        // After a successful delete the whole list is fetched
                                        // again, which also rebuilds the adapter in setupfeed.
                                        getdata();
                                        Utils.showToast_Sucssful(getActivity() , "آدرس مورد نظر با موفقیت حذف گردید." , Toast.LENGTH_LONG);
                                    } else {
                                        Utils.showToast(getActivity() , "در ارتباط با سرور به مشکل برخورده ایم لطفا مجددا تلاش فرمایید.");
                                    }
                                } else {
                                    Utils.showToast(getActivity() , "در ارتباط با سرور به مشکل برخورده ایم لطفا مجددا تلاش فرمایید.");
                                }
                            }

                            @Override
                            public void onFailure(Call<InsertAddressResonceModel> call, Throwable t) {
                                progressDialog.dismiss();
                                Utils.showToast(getActivity() , "در ارتباط با سرور به مشکل برخورده ایم لطفا مجددا تلاش فرمایید.");
                            }
                        });
                    }
                })
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    // The negative button does nothing beyond the dismissal AlertDialog performs
                    // on its own.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }
}
