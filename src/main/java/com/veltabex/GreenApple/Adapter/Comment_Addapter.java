/*
 * Binds a list of Comment objects to rows inflated from adapter_comment, showing each author's
 * full name, creation date and text, plus a reply label for comments that answer another. Tapping
 * a top-level row toggles its answer panel, while tapping a reply only ever closes it. The answer
 * button inside the panel hands the row's comment to an OnAnswer_Click listener held in a static
 * field, which binddata sets for every instance at once.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltabex.GreenApple.Interface.OnAnswer_Click;
import com.veltabex.GreenApple.Model.Comment;
import com.veltabex.GreenApple.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Comment_Addapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The constructor replaces this with the caller's list reference, so the caller's later edits
     * to that list are what the adapter shows after a notify call.
     */
    List<Comment> comments=new ArrayList<>();
    private  int lastPosition=-1;
    /**
     * Static, so one listener set through binddata serves every instance of this adapter and stays
     * set after any one adapter is gone.
     */
    public static OnAnswer_Click myOnAnswer_click;



    public  Comment_Addapter(Context context, List<Comment> comments) {
        this.context=context;
        this.comments=comments;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_comment,
                parent,
                false);

        return new  CellFeedViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getItemViewType returns 1 for every position and the switch has only a default branch,
        // so every row takes the normal path below.
        int viewType=getItemViewType(position);

        switch (viewType){


            default:
                //normal

                final  Comment_Addapter.CellFeedViewHolder holder=(Comment_Addapter.CellFeedViewHolder)viewHolder;
                final Comment comment=comments.get(position);
                holder.txt_comment.setText(comment.getComment());
                // First and last names joined with one space; by Java string concatenation, a null
                // part prints as the text null.
                holder.txt_customer_name.setText(comment.getUser_first_name()+" "+comment.getUser_last_name());
                holder.txt_date.setText(comment.getCreated_at());
                // A recycled holder may still have the panel open that a tap opened on its last comment.
                holder.lin_answer_visibility.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the panel only when it is hidden and the comment has no parent id.
                        // Any other tap hides it, so a reply's panel can never be opened here and
                        // its answer button stays out of reach.
                        if (holder.lin_answer_visibility.getVisibility()==View.GONE && comment.getParent_comment_id()==null){
                            holder.lin_answer_visibility.setVisibility(View.VISIBLE);
                        }else {
                            holder.lin_answer_visibility.setVisibility(View.GONE);

                        }

                    }
                });
                holder.lin_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Calls the static listener with no null check, so binddata must have run
                        // before any answer button can be tapped.
                        myOnAnswer_click.On_answer(comment);
                    }
                });


                // A null parent id marks a top-level comment. Both branches set the label's
                // visibility, because a recycled holder keeps whatever state its previous comment
                // left.
                if (comment.getParent_comment_id()==null){
                    holder.txt_answer_to.setVisibility(View.GONE);
                }else {
                    holder.txt_answer_to.setVisibility(View.VISIBLE);
                    holder.txt_answer_to.setText("در جواب نظر : "+comment.getResponse_comment());
                }


                break;

        }
    }

    @Override
    public int getItemViewType(int position) {

// One view type for all rows; see the switch in onBindViewHolder.
return 1;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    private void setAnimation(View itemView, int position) {
        if(position > lastPosition) {
            lastPosition = position;
            ScaleAnimation animation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            animation.setDuration(new Random().nextInt(501));
            itemView.startAnimation(animation);
        }
    }


    /**
     * Looks up each child view once when the row is created, so binding a recycled row does no
     * further view lookups.
     */
    public class CellFeedViewHolder extends RecyclerView.ViewHolder {

        TextView txt_customer_name;
        TextView txt_date;
        TextView txt_comment;
        LinearLayout lin_answer_visibility;
        LinearLayout lin_answer;
        TextView txt_answer_to;



        public CellFeedViewHolder(View itemView) {
            super(itemView);


            txt_customer_name=itemView.findViewById(R.id.txt_customer_name);
            txt_date=itemView.findViewById(R.id.txt_date);
            txt_comment=itemView.findViewById(R.id.txt_comment);
            lin_answer_visibility=itemView.findViewById(R.id.lin_answer_visibility);
            lin_answer=itemView.findViewById(R.id.lin_answer);
            txt_answer_to=itemView.findViewById(R.id.txt_answer_to);



        }

    }

    /**
     * Replaces the shared listener for all instances; it must run before any answer button is
     * tapped.
     */
    public static void binddata(OnAnswer_Click onAnswer_click) {

        myOnAnswer_click=onAnswer_click;
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
    }


}
