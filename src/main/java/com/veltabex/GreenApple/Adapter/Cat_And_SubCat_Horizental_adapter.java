/*
 * Shows category names as cells; tapping a cell opens Show_Product_List_jost_cat for that
 * category. The Cat_And_SubCat goes in the extra "cat" and the string "showNewest" in the extra
 * "type". Only the name is bound, with no image.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltabex.GreenApple.Activity.Show_Product_List_jost_cat;
import com.veltabex.GreenApple.Model.Cat_And_SubCat;
import com.veltabex.GreenApple.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Cat_And_SubCat_Horizental_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The constructor replaces this with the caller's list, which positions index into.
     */
    List<Cat_And_SubCat> cat_and_subCats = new ArrayList<>();

    public Context context;
    private int lastPosition = -1;

    public Cat_And_SubCat_Horizental_adapter(Context context, List<Cat_And_SubCat> cat_and_subCats)
    {
        this.context = context;
        this.cat_and_subCats = cat_and_subCats;
    }

    @Override
    public int getItemViewType(int position)
    {
        // There is one view type, so every cell uses the adapter_select_cat layout.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_cat, parent, false);
        return new CellFeedViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(final RecyclerView.ViewHolder feedCell, final int position)
    {
        CellFeedViewHolder holder = (CellFeedViewHolder) feedCell;
        holder.txt_cat_name.setText(cat_and_subCats.get(position).getName());

        // The listener is set again on each bind and captures the position bound at that time, so
        // a recycled cell opens the category it currently shows.
        holder.lin_select.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, Show_Product_List_jost_cat.class);
                // The category object travels as an Intent extra, so Cat_And_SubCat must be
                // Serializable or Parcelable for this overload to compile.
                intent.putExtra("cat", cat_and_subCats.get(position));
                intent.putExtra("type","showNewest");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return cat_and_subCats.size();
    }

    /**
     * Plays a centre-anchored scale-in lasting a random 0–500 ms, only for positions above
     * lastPosition, then records that position so it never replays.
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


    // The ViewHolder class holds the view
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_cat_name;
        LinearLayout lin_select;

        /**
         * Caches the name text and the clickable layout once per holder.
         */
        public CellFeedViewHolder(View view)
        {
            super(view);
            txt_cat_name = view.findViewById(R.id.txt_cat_name);
            lin_select = view.findViewById(R.id.lin_select);

        }
    }

}
