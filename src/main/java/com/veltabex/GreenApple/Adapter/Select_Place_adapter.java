/*
 * Shows a list of Place objects in a RecyclerView, one row per place, with each place's name in
 * the single text view of the adapter_select_place layout. Every position reports the same view
 * type, so onCreateViewHolder always builds a CellFeedViewHolder and onBindViewHolder can cast to
 * it. setAnimation scales a row in from its centre and uses lastPosition so that a row is animated
 * once, the first time its position is bound.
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

import com.veltabex.GreenApple.Model.Place;
import com.veltabex.GreenApple.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Select_Place_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to the caller's list appear here once the adapter is notified.
     */
    List<Place> places=new ArrayList<>();

    // Member variables.
    private int lastPosition = -1;

    public Select_Place_adapter(Context context, List<Place> places) {
        this.context = context;
        this.places=places;
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        TextView txtcityorostanname;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
            txtcityorostanname = (TextView) itemView.findViewById(R.id.txtcityorostanname);

        }
    }
    @Override
    public int getItemViewType(int position) {
        // A constant type means RecyclerView treats all rows as interchangeable and recycles any
        // holder for any position.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_select_place, parent, false);
        viewHolder = new CellFeedViewHolder(view);
        return viewHolder;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) viewHolder;
        // position is always below places.size() because getItemCount reports that size.
        cellFeedViewHolder.txtcityorostanname.setText(places.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated.
        if (position > lastPosition) {
            // Scales from 0 to full size on both axes, pivoting at half the view's own width and
            // height, so the row grows out of its centre.
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(new Random().nextInt(501));//to make duration random number between [0,501)
            viewToAnimate.startAnimation(anim);
            // Recording the highest animated position keeps rows from animating again when
            // scrolled back into view; after positions 0 to 5 have run, rebinding position 3 is
            // skipped.
            lastPosition = position;
        }
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
    }
}
