/*
 * Lists the user's bills using adapter_bill rows, showing each bill's creation date, a Persian
 * status label, the number of line items, the product names and the bill total. Binding walks the
 * bill's items once, joining their names with " , " and summing their total_price strings as Long
 * values. The total is money-formatted and suffixed with the currency word. Every total_price must
 * parse as a decimal integer, or binding throws NumberFormatException.
 */
package com.veltabex.GreenApple.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.veltabex.GreenApple.Model.Bill;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Bill_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    List<Bill> bills = new ArrayList<>();


    private int lastPosition = -1;

    public Bill_adapter(Context context, List<Bill> bills) {
        this.context = context;
        this.bills = bills;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_bill, viewGroup, false);
        vh = new CellFeedViewHolder(view);
        return vh;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final CellFeedViewHolder cellHolder = (CellFeedViewHolder) viewHolder;
        final Bill bill = bills.get(i);

        // The creation date is shown as the raw string from the model, without reformatting.
        cellHolder.txt_date.setText(bill.getCreated_at());

        // Each known status string from the model maps to a fixed Persian label. Comparison is
        // exact and case-sensitive.
        if (bill.getStatus().equals("bought")) {
            cellHolder.txt_statous.setText("در حال برسی");

        } else if (bill.getStatus().equals("shipping")) {
            cellHolder.txt_statous.setText("ارسال شد");

        } else if (bill.getStatus().equals("delivered")) {
            cellHolder.txt_statous.setText("تحویل داده شده");
        } else if (bill.getStatus().equals("returned")) {
            cellHolder.txt_statous.setText("برگشت خورده");
        } else if (bill.getStatus().equals("rejected")) {
            cellHolder.txt_statous.setText("رد شده.");
        }
        // This counts line items, not units: two items with quantity 3 each still show 2.
        cellHolder.txt_line_number.setText(bill.getBillItems().size() + " عدد");

        // Both accumulators start empty or at zero, so a bill with no items shows no names and a
        // total of 0.
        String production = "";
        Long last_price = 0L;
        for (int index = 0; index < bill.getBillItems().size(); index++) {

            production += bill.getBillItems().get(index).getProduct_name();
            // The separator is skipped after the last item, so the names A and B become "A , B".
            production += index == bill.getBillItems().size() - 1 ? "" : " , ";
            // The total adds each item's total_price as given, with no further quantity or
            // discount applied here. For example, "5000" and "2500" give 7500.
            last_price+= Long.parseLong(bill.getBillItems().get(index).getTotal_price());
        }

        cellHolder.txt_pro_name.setText(production);
        cellHolder.txt_final_cost.setText(Utils.money_format(""+last_price)+" تومان");
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }


    /**
     * Scales the view from zero to full size around its centre, over a random duration of 0 to 500
     * ms. It runs only when the position exceeds the highest animated so far, which is then
     * updated.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(new Random().nextInt(500 - 0 + 1));
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    /**
     * Static nested class, so holders hold no reference to the adapter; all five TextViews are
     * looked up once per created row.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        TextView txt_statous, txt_line_number, txt_date, txt_pro_name,txt_final_cost;

        public CellFeedViewHolder(View v) {
            super(v);
            txt_statous = (TextView) v.findViewById(R.id.txt_statous);
            txt_line_number = (TextView) v.findViewById(R.id.txt_line_number);
            txt_date = (TextView) v.findViewById(R.id.txt_date);
            txt_pro_name = (TextView) v.findViewById(R.id.txt_pro_name);
            txt_final_cost = (TextView) v.findViewById(R.id.txt_final_cost);
        }
    }

}
