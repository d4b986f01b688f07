/*
 * Binds a list of Address objects to rows inflated from adapter_address_selectable, showing each
 * address as one line of text plus optional postal-code and phone blocks. onCreateViewHolder
 * inflates a row and caches its child views in CellFeedViewHolder, and onBindViewHolder fills
 * those views for the address at the requested position. The adapter keeps the caller's list
 * itself, so later changes to that list appear only after the adapter is notified.
 */
package com.veltabex.GreenApple.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.R;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectable_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    /**
     * The constructor replaces this initial empty list with the caller's list, so the row count
     * always follows that list.
     */
    List<Address> addresss = new ArrayList<>();


    private int lastPosition = -1;

    public AddressSelectable_adapter(Context context, List<Address> addresss) {
        this.context = context;
        this.addresss = addresss;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's XML layout params are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_address_selectable, viewGroup, false);
        vh = new CellFeedViewHolder(view);
        return vh;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final CellFeedViewHolder cellHolder = (CellFeedViewHolder) viewHolder;
        final Address address = addresss.get(i);

        // The text joins a fixed city prefix, the region name and the street address. A null
        // region or address is appended as the literal text "null" by string concatenation.
        cellHolder.txt_address.setText("شهر : نجف آباد" + " منطقه : " + address.getRegion_name() + " - " + address.getAddress());

        // Both visibility branches run on every bind because holders are recycled: a row that hid
        // the postal block for one address must show it again for the next.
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
    }

    @Override
    public int getItemCount() {
        return addresss.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so every row shares the same layout and holder class.
        return 1;
    }

    /**
     * Looks up the row's child views once, when the row is created, so that binding does not
     * repeat findViewById.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        TextView txt_postalCode, txt_phoneNumber, txt_address;
        LinearLayout lin_phoneNumber, lin_postalCode;

        public CellFeedViewHolder(View v) {
            super(v);
            txt_postalCode = (TextView) v.findViewById(R.id.txt_postalCode);
            txt_phoneNumber = (TextView) v.findViewById(R.id.txt_phoneNumber);
            txt_address = (TextView) v.findViewById(R.id.txt_address);
            lin_phoneNumber = (LinearLayout) v.findViewById(R.id.lin_phoneNumber);
            lin_postalCode = (LinearLayout) v.findViewById(R.id.lin_postalCode);
        }
    }

}
