/*
 * Shows categories as cells with a name and a picture fetched from the category's pic address
 * through Ion. The default product image shows until the picture arrives. Each bind also calls
 * setAnimation, so a cell scales in the first time its position is reached.
 */
package com.veltabex.GreenApple.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltabex.GreenApple.Model.Cat_And_SubCat;
import com.veltabex.GreenApple.R;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Cat_And_SubCat_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list; getItemCount and binding both read it.
     */
    List<Cat_And_SubCat> cat_and_subCats = new ArrayList<>();

    public Context context;
    private int lastPosition = -1;

    public Cat_And_SubCat_adapter(Context context, List<Cat_And_SubCat> cat_and_subCats)
    {
        this.context = context;
        this.cat_and_subCats = cat_and_subCats;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so one layout serves every cell.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_cat_and_sub_cat, parent, false);
        return new Cat_And_SubCat_adapter.CellFeedViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(final RecyclerView.ViewHolder feedCell, int position) {
            Cat_And_SubCat_adapter.CellFeedViewHolder holder = (Cat_And_SubCat_adapter.CellFeedViewHolder) feedCell;
        holder.txt_name.setText(cat_and_subCats.get(position).getName());
        // The picture address is logged under tag "picaddress" on every bind.
        Log.v("picaddress",cat_and_subCats.get(position).getPic());
        // Ion loads the address as a bitmap straight into img_cat, showing the default product
        // drawable until it loads.
        Ion.with(context)
                .load(cat_and_subCats.get(position).getPic())
                .withBitmap()
                .placeholder(R.drawable.default_product)
                .intoImageView(holder.img_cat);
        // The animation runs only when this position exceeds lastPosition, e.g. binding 0, 1 and 2
        // animates each, but scrolling back to 1 does not, since lastPosition stays 2.
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return cat_and_subCats.size();
    }

    /**
     * The duration is random from 0 to 500 ms because nextInt(501) includes 500; the scale grows
     * from 0 to 1 around the view's centre.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        if (position > lastPosition)
        {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(new Random().nextInt(501));
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }


    private void bindDefaultFeedItem(int position, Cat_And_SubCat_adapter.CellFeedViewHolder holder) {
    }

    // The ViewHolder class holds the view
    public  static class CellFeedViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_name;
        ImageView img_cat;

        /**
         * Finds the name and image views once, so binding only sets their content.
         */
        public CellFeedViewHolder(View view)
        {
            super(view);
            txt_name           = view.findViewById(R.id.txt_name);
            img_cat           = view.findViewById(R.id.img_cat);

        }
    }


}
