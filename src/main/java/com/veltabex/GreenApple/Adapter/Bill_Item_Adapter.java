/*
 * Renders the line items of one bill, showing for each the product name, its image, the quantity,
 * the unit price and the line total. When an item has a discount, the original price is shown
 * struck through and the discounted unit price and total are derived with whole-number Long
 * arithmetic. Prices, quantities and discounts arrive as strings and are parsed with
 * Long.parseLong, so each must be a plain decimal integer. A static OnCartChange reference can be
 * set through binddata and is shared by every instance.
 */
package com.veltabex.GreenApple.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltabex.GreenApple.Interface.OnCartChange;
import com.veltabex.GreenApple.Model.BillItem;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Bill_Item_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    List<BillItem> billItem = new ArrayList<>();


    private int lastPosition = -1;
    /**
     * Static, so one listener set through binddata is shared by all instances and outlives any
     * single adapter.
     */
    public static OnCartChange myOnCartChange;

    public Bill_Item_Adapter(Context context, List<BillItem> billItem) {
        this.context = context;
        this.billItem = billItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_bill_item, viewGroup, false);
        vh = new CellFeedViewHolder(view);
        return vh;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final CellFeedViewHolder cellHolder = (CellFeedViewHolder) viewHolder;
        final BillItem item = billItem.get(i);
        cellHolder.txt_product_name.setText(billItem.get(i).getProduct_name());
        // Applied on every bind; the OR keeps the view's other paint flags and only adds
        // strike-through. When there is no discount the view is hidden, so the flag has no visible
        // effect.
        cellHolder.txt_real_cost.setPaintFlags(cellHolder.txt_real_cost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The discount is compared as text, so only the exact string "0" takes the no-discount
        // branch. Any other value is parsed as a percentage.
        if (item.getDiscount().equals("0")) {
            cellHolder.txt_final_cost.setText(Utils.money_format(item.getPrice()));
            cellHolder.txt_real_cost.setVisibility(View.GONE);
            // With no discount the line total is price times quantity, for example 12000 × 3 =
            // 36000.
            Long final_price = Long.parseLong(item.getPrice()) * Long.parseLong(item.getQuantity());
            cellHolder.txt_final_money.setText(Utils.money_format("" + final_price));

        } else {
            cellHolder.txt_real_cost.setVisibility(View.VISIBLE);
            cellHolder.txt_real_cost.setText(Utils.money_format(item.getPrice()));
            // The unit price is price minus price×discount/100, using integer division. Example:
            // price 12000 and discount 15 give 12000 − 1800 = 10200; price 999 and discount 10
            // give 999 − 99 = 900, because 9990/100 truncates.
            cellHolder.txt_final_cost.setText(Utils.money_format("" + (Long.parseLong(item.getPrice()) - ((Long.parseLong(item.getPrice()) * Long.parseLong(item.getDiscount())) / 100))) + " تومان");
            // The same discounted unit price times quantity. Continuing the example, 10200 × 3 =
            // 30600.
            Long final_price = (Long.parseLong(item.getPrice()) - ((Long.parseLong(item.getPrice()) * Long.parseLong(item.getDiscount())) / 100)) * Long.parseLong(item.getQuantity());
            cellHolder.txt_final_money.setText(Utils.money_format("" + final_price));

        }


        // Only the first photo is used. An empty list shows the default
        // drawable, which also serves as the placeholder while the remote image loads.
        if (item.getPhotos().size() > 0) {
            Picasso.with(context).load(item.getPhotos().get(0).getName())
                    .placeholder(R.drawable.default_product)
                    .fit().into(cellHolder.product_image);
        } else {
            Picasso.with(context).load(R.drawable.default_product)
                    .fit().into(cellHolder.product_image);
        }

        // The quantity string is shown as received, without money formatting.
        cellHolder.txt_numbers.setText(billItem.get(i).getQuantity());

    }

    @Override
    public int getItemCount() {
        return billItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    /**
     * Scales the view up from zero to full size around its centre, over a random duration of 0 to
     * 500 ms inclusive, because nextInt(501) is exclusive of 501. It runs only for positions past
     * the highest already animated, so scrolling back does not replay it.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(new Random().nextInt(500 - 0 + 1));
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


    /**
     * An inner (non-static) class, so each holder keeps a reference to its enclosing adapter.
     */
    public class CellFeedViewHolder extends RecyclerView.ViewHolder {
        ImageView product_image;
        TextView txt_real_cost, txt_final_cost, txt_product_name, txt_final_money, txt_count_to_bye, txt_numbers;
        ProgressBar progressbar;

        public CellFeedViewHolder(View v) {
            super(v);
            product_image = (ImageView) v.findViewById(R.id.product_image);
            txt_real_cost = (TextView) v.findViewById(R.id.txt_real_cost);
            txt_final_cost = (TextView) v.findViewById(R.id.txt_final_cost);
            txt_product_name = (TextView) v.findViewById(R.id.txt_product_name);
            txt_final_money = (TextView) v.findViewById(R.id.txt_final_money);
            txt_count_to_bye = (TextView) v.findViewById(R.id.txt_count_to_bye);
            txt_numbers = (TextView) v.findViewById(R.id.txt_numbers);
            progressbar = (ProgressBar) v.findViewById(R.id.progressbar);


        }
    }

    /**
     * Replaces the shared static listener for all instances, including adapters created earlier.
     */
    public static void binddata(OnCartChange myOnCartChange) {
        Bill_Item_Adapter.myOnCartChange = myOnCartChange;
    }

}
