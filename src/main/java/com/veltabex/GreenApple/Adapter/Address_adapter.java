/*
 * Shows the user's saved addresses as rows from adapter_address, each with remove and edit
 * controls. Binding fills the address text and shows or hides the postal-code and phone blocks
 * depending on whether those fields are null. A remove click passes the address id to the
 * DeleteAddress callback given to the constructor. An edit click starts InsertAndEditAddress with
 * the whole address, so the list owner handles deletion and the activity handles editing.
 */
package com.veltabex.GreenApple.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.InsertAndEditAddress;
import com.veltabex.GreenApple.Interface.DeleteAddress;
import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.R;

import java.util.ArrayList;
import java.util.List;

public class Address_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    List<Address> addresss = new ArrayList<>();


    private int lastPosition = -1;
    /**
     * Receives remove clicks. It is called with the address id only and is expected to be non-null
     * for the adapter's whole lifetime.
     */
    DeleteAddress deleteAddress;

    public Address_adapter(Context context, List<Address> addresss,DeleteAddress deleteAddress) {
        this.context = context;
        this.addresss = addresss;
        this.deleteAddress=deleteAddress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_address, viewGroup, false);
        vh = new CellFeedViewHolder(view);
        return vh;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final CellFeedViewHolder cellHolder = (CellFeedViewHolder) viewHolder;
        final Address address = addresss.get(i);

        // A null region or address field appears as the text "null", because it is joined by
        // string concatenation.
        cellHolder.txt_address.setText("شهر : نجف آباد" + " منطقه : " + address.getRegion_name() + " - " + address.getAddress());

        // Visibility is set in both branches so that a recycled holder does not keep the state
        // left by the address it showed before.
        if (address.getPostal_code() == null) {
            cellHolder.lin_postalCode.setVisibility(View.GONE);
        } else {
            cellHolder.lin_postalCode.setVisibility(View.VISIBLE);
            cellHolder.txt_postalCode.setText(address.getPostal_code());

        }
        if (address.getPhone_number() == null) {
            cellHolder.lin_phoneNumber.setVisibility(View.GONE);
        } else {
            cellHolder.lin_phoneNumber.setVisibility(View.VISIBLE);
            cellHolder.txt_phoneNumber.setText(address.getPhone_number());

        }

        // Each bind installs new listeners that capture this bind's address, replacing the old
        // ones, so a click on a recycled row acts on the address it currently shows.
        cellHolder.lin_removeAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter neither removes the entry from its list nor notifies itself;
                // updating the rows after a delete is left to the callback's implementer.
                deleteAddress.onDeleteAdderessClick(address.getAddress_id());
            }
        });
        cellHolder.lin_editAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the Address object as an extra requires Address to be Serializable or
                // Parcelable. The activity reads it back under the key "address".
                Intent intent=new Intent(context,InsertAndEditAddress.class);
                intent.putExtra("address",address);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresss.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Caches the row's views, including the two clickable LinearLayouts that onBindViewHolder
     * wires to remove and edit.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        TextView txt_postalCode, txt_phoneNumber, txt_address;
        LinearLayout lin_phoneNumber, lin_postalCode,lin_removeAddress,lin_editAddress;

        public CellFeedViewHolder(View v) {
            super(v);
            txt_postalCode = (TextView) v.findViewById(R.id.txt_postalCode);
            txt_phoneNumber = (TextView) v.findViewById(R.id.txt_phoneNumber);
            txt_address = (TextView) v.findViewById(R.id.txt_address);
            lin_phoneNumber = (LinearLayout) v.findViewById(R.id.lin_phoneNumber);
            lin_postalCode = (LinearLayout) v.findViewById(R.id.lin_postalCode);
            lin_removeAddress = (LinearLayout) v.findViewById(R.id.lin_removeAddress);
            lin_editAddress = (LinearLayout) v.findViewById(R.id.lin_editAddress);
        }
    }

}
