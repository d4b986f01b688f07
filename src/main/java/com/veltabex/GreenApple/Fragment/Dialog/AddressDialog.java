/*
 * Full-screen, untitled dialog that lists the user's saved addresses and hands the tapped one to
 * the SelectAddress callback given at construction. Each onResume reloads the list through
 * Retrofit, so an address added in InsertAndEditAddress, which the floating button opens, shows up
 * on return. getdata replaces the addresses field, and only a successful response with status
 * "200" and a non-empty list leads setupfeed to build the adapter and show the list; every other
 * outcome shows the empty-state text. Item taps index into the same list the adapter was built
 * from and then close the dialog.
 */
package com.veltabex.GreenApple.Fragment.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.InsertAndEditAddress;
import com.veltabex.GreenApple.Adapter.AddressSelectable_adapter;
import com.veltabex.GreenApple.Interface.SelectAddress;
import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.Model.GetAllAddressResponseModel;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddressDialog extends DialogFragment {
    View view;
    FloatingActionButton fab_AddAddress;
    ProgressBar progressbar;
    RecyclerView rvFeed;
    TextView txt_noAddress;
    ImageView img_back ;
    /**
     * Reset to an empty list when each load starts and replaced by the response list; item click
     * positions index into it.
     */
    List<Address> addresses;
    SelectAddress selectAddress ;
    /**
     * The framework re-creates fragments through this constructor. selectAddress is set only when
     * the dialog is built with the other constructor, so a re-created dialog closes in onCreate.
     */
    public AddressDialog() {
    }

    @SuppressLint("ValidFragment")
    public AddressDialog(SelectAddress selectAddress) {
        this.selectAddress = selectAddress ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (selectAddress == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_address_dialog, container, false);
        holder();
        onclick();
        return view;
    }

    void holder() {
        fab_AddAddress = view.findViewById(R.id.fab_AddAddress);
        progressbar = view.findViewById(R.id.progressbar);
        rvFeed = view.findViewById(R.id.rvFeed);
        txt_noAddress = view.findViewById(R.id.txt_noAddress);
        img_back = view.findViewById(R.id.img_back) ;
    }

    void onclick() {
        fab_AddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), InsertAndEditAddress.class));
            }
        });

        // Taps are caught by a touch listener on the RecyclerView, which reports the adapter
        // position. The list is only visible after setupfeed has run with a non-empty list.
        rvFeed.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvFeed, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The caller is notified before the dialog closes, using the address at the tapped
                // position.
                selectAddress.onAddressSelected(addresses.get(position));
                dismiss();

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the list each time the dialog comes
        // back into view, for example after returning from the add-address screen; onResume runs
        // after onCreateView, so the views already exist.
        getdata();
    }


    private void getdata(){
        // The list is hidden while loading, so stale rows from a previous load cannot be tapped
        // against the new, empty list.
        addresses = new ArrayList<>() ;
        rvFeed.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        RetrofitProvide myserviecs = new RetrofitProvide();
        myserviecs.getAddressService().getAllAddress().enqueue(new Callback<GetAllAddressResponseModel>() {
            @Override
            public void onResponse(Call<GetAllAddressResponseModel> call, Response<GetAllAddressResponseModel> response) {
                if (response.isSuccessful()) {
                    progressbar.setVisibility(View.GONE);
                    // The body carries its own status string, which is checked separately from
                    // HTTP success; on any other status the recycler stays hidden from the start
                    // of getdata.
                    if (response.body().getStatus().equals("200")) {
                        addresses = response.body().getEntire().getAddresses();
                        // With zero addresses, for example, no adapter is built and only the
                        // empty-state text is shown.
                        if(addresses.size()>0) {
                            setupfeed();
                            rvFeed.setVisibility(View.VISIBLE);
                            txt_noAddress.setVisibility(View.GONE);
                        }
                        else {
                            txt_noAddress.setVisibility(View.VISIBLE);
                            rvFeed.setVisibility(View.GONE);
                        }
                    }
                    else {
                        txt_noAddress.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-2xx response is treated like an empty list.
                    progressbar.setVisibility(View.GONE);
                    txt_noAddress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<GetAllAddressResponseModel> call, Throwable t) {
                // On a network failure the recycler also stays hidden from the start of getdata.
                txt_noAddress.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
            }
        });

    }


    public void setupfeed() {
        // A vertical grid with one span lays rows out as a single-column list.
        int mMaxSpan = 1;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mMaxSpan, GridLayoutManager.VERTICAL, false);
        // A new adapter is built on every successful load, around the list just received.
        AddressSelectable_adapter addressSelectable_adapter = new AddressSelectable_adapter(getActivity(), addresses);
        rvFeed.setLayoutManager(gridLayoutManager);
        rvFeed.setAdapter(addressSelectable_adapter);
        addressSelectable_adapter.notifyDataSetChanged();
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // onStart runs once the dialog window exists, and setting both dimensions to
            // MATCH_PARENT here overrides the default wrapped dialog size.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must be called before content is added to the window; onCreateDialog
        // returns before the fragment's view is attached, so hiding the title works here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


}
