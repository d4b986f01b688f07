/*
 * Shows products in rows inflated from adapter_product_horizental, with name, first photo and
 * price. A non-zero discount percentage lowers the shown price and also displays the original
 * price struck through. Tapping a row opens Show_Product_Details with the product as an extra and
 * a shared-element transition on the image. Tapping the add-to-cart button checks that the stored
 * customer is logged in and verified, then sends the product id to the cart service. The reply is
 * the whole cart, from which the item count and the discounted total are recomputed, saved through
 * UserSessionManager and pushed to the static OnCartChange listener that binddata sets.
 */
package com.veltabex.GreenApple.Adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Activity.LoginActivity;
import com.veltabex.GreenApple.Activity.Show_Product_Details;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Interface.OnCartChange;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Product;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.UserSessionManager;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Product_Adapter_Horizental extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The constructor replaces this with the caller's list reference, so the caller's later edits
     * to that list show after a notify call.
     */
    List<Product> products=new ArrayList<>();
    private  int lastPosition=-1;
    /**
     * Static, so the listener set through binddata is shared by every instance and is called after
     * each successful add to the cart.
     */
    public static OnCartChange myOnCartChange;

    public Product_Adapter_Horizental(Context context, List<Product> products) {
        this.context=context;
        this.products=products;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.adapter_product_horizental,
                parent,
                false);

        return new  Product_Adapter_Horizental.CellFeedViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getItemViewType returns 1 for every position, so every row takes the default branch
        // below.
        int viewType=getItemViewType(position);

        switch (viewType){


            default:

                final  CellFeedViewHolder holder=(CellFeedViewHolder)viewHolder;

                final Product product=products.get(position);


                holder.txt_name.setText(product.getName());


                holder.txt_name.setText(product.getName());


                // The discount is compared as text, so only a string that is exactly "0" counts as
                // no discount.
                if (product.getDiscount().equals("0")){
                    holder.txt_cost.setText(Utils.money_format(product.getPrice())+" تومان");

                    // INVISIBLE keeps the badge's space in the layout, while GONE removes the
                    // struck-through price entirely.
                    holder.txt_descount.setVisibility(View.INVISIBLE);
                    holder.txt_real_cost.setVisibility(View.GONE);
                }else {
                    holder.txt_descount.setVisibility(View.VISIBLE);

                    holder.txt_descount.setText(product.getDiscount()+" % تخفیف ");




                    Long price=Long.parseLong(product.getPrice());

                    // Long times int promotes to long, and the division truncates. For example,
                    // price 120000 with discount 15 gives 120000*15/100 = 18000 and shows 102000.
                    // Price 999 with discount 10 gives 9990/100 = 99 and shows 900.
                    Long new_cost=price-((price*Integer.parseInt(product.getDiscount()))/100);

                    holder.txt_cost.setText(Utils.money_format(""+new_cost)+" تومان");

                    // OR-ing adds strike-through to the view's existing paint flags. A recycled
                    // holder keeps the flag, but the view is only visible on this branch.
                    holder.txt_real_cost.setPaintFlags(holder.txt_real_cost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.txt_real_cost.setVisibility(View.VISIBLE);
                    holder.txt_real_cost.setText(Utils.money_format(product.getPrice())+" تومان");
                }

                // The first photo's name is used as the image URL. The placeholder shows while it
                // loads, and fit() scales the image to the ImageView's bounds.
                if (product.getPhotos().size()>0) {
                    Picasso.with(context).load(product.getPhotos().get(0).getName()).placeholder(R.drawable.default_product).fit().into(holder.img_main);

                }else {

                    Picasso.with(context).load(R.drawable.default_product).fit().into(holder.img_main);

                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent=new Intent(context, Show_Product_Details.class);

                        Pair<View, String> pair = Pair.create((View) holder.img_main, "img_product");
                        // The cast requires the adapter's context to be an Activity, because scene
                        // transitions start from an Activity.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, pair);
                        intent.putExtra("product",product);
                        context.startActivity(intent, options.toBundle());



                    }
                });
                holder.lin_addtocart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Reads the stored customer again on every tap, so a login or verification
                        // that happens while the list is shown takes effect at once.
                        CustomerHelper customerHelper=new CustomerHelper();

                        Customer customer=customerHelper.LoadCustomerInfo(context);
                        if(customer.IsLogin()) {

                            // Only the exact string "1" counts as verified; any other value shows
                            // the verification toast instead of adding to the cart.
                            if (customer.getIs_varryfy().equals("1")) {
                                addtocart(product.getId(), holder);
                            } else {
                                Utils.showToast(context, "لطفا ابتدا شماره موبایل خود را احراز هویت نمایید.");

                            }
                        }else {

                            Utils.showToast(context, "لطفا ابتدا ثبت نام نمایید");
                        }


                    }
                });



                break;

        }
    }

    /**
     * Shows this row's progress bar and sends the request asynchronously through Retrofit's
     * enqueue. The bar is hidden again in both the response and the failure callbacks, so it
     * clears on every outcome.
     */
    private void addtocart(String id, CellFeedViewHolder holder) {

        holder.progressbar.setVisibility(View.VISIBLE);

        Call<List<Product>> call= new RetrofitProvide().getProductService().AddProductToCart(id);

        call.enqueue(new Callback<List<Product>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                holder.progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    UserSessionManager userSessionManager=new UserSessionManager(context);

                    // The stored cart count is the number of entries in the returned list, not the
                    // sum of their quantities.
                    userSessionManager.setNumber_of_cart(""+response.body().size());


                    // Sums each returned item's unit price, after any discount, times its cart
                    // quantity. For example, price 50000 with discount 20 gives 40000, and a
                    // quantity of 3 adds 120000 to the total.
                    Long total_cost=Long.parseLong("0");
                    for (Product product:response.body()
                         ) {

                        if (!product.getDiscount().equals("0")){

                            Long price=Long.parseLong(product.getPrice());

                            Long new_cost=price-((price*Long.parseLong(product.getDiscount()))/100);
                            total_cost=total_cost+new_cost*Long.parseLong(product.getCart_quantity());
                        }else {
                            total_cost=total_cost+Long.parseLong(product.getPrice())*Long.parseLong(product.getCart_quantity());
                        }

                    }

                    userSessionManager.setTotalCost(""+total_cost);
                    // The static listener must have been set through binddata, because it is
                    // called here without a null check.
                    myOnCartChange.OnlistChange(response.body());
                    Utils.showToast_Sucssful(context,"محصول مورد نظر با موفقیت به سبد خرید اضافه شد.",Toast.LENGTH_LONG);

                }else {

                    // A 401 clears the saved customer and opens LoginActivity. A 402 gets a
                    // stock-limit toast, and any other error code gets the generic server-error
                    // toast.
                    if (response.code()==401){
                        CustomerHelper.RemoveCustomerInfo(context);
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }
                    else if (response.code()==402){
                        Utils.showToast(context,"تعداد درخواستی محصول از تعداد موجودی بیشتر می باشد.");

                    }else {
                        Utils.showToast(context,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

                    }


                }

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // A network or parsing failure ends the same way as a generic server error: the
                // bar is hidden and the server-error toast is shown.
                holder.progressbar.setVisibility(View.GONE);

                Utils.showToast(context,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

            }
        });
    }



    @Override
    public int getItemViewType(int position) {

        // One view type for all rows; see the switch in onBindViewHolder.
        return 1;

    }

    @Override
    public int getItemCount() {
        return products.size();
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
     * Looks up the row's child views once when the row is created. The progress bar kept here is
     * the one addtocart shows and hides for this row's request.
     */
    public class CellFeedViewHolder extends RecyclerView.ViewHolder {


        ImageView img_main;
        TextView txt_name;
        TextView txt_cost;
        TextView txt_descount;
        TextView txt_real_cost;
        LinearLayout lin_addtocart;
        ProgressBar progressbar;


        public CellFeedViewHolder(View itemView) {
            super(itemView);


            img_main=itemView.findViewById(R.id.img_main);
            txt_name=itemView.findViewById(R.id.txt_name);
            txt_cost=itemView.findViewById(R.id.txt_cost);
            txt_descount=itemView.findViewById(R.id.txt_descount);
            txt_real_cost=itemView.findViewById(R.id.txt_real_cost);
            lin_addtocart=itemView.findViewById(R.id.lin_addtocart);
            progressbar=itemView.findViewById(R.id.progressbar);



        }

    }

    /**
     * Replaces the shared cart listener for all instances; it must run before any add-to-cart
     * request can succeed.
     */
    public static void binddata(OnCartChange onCartChange) {

        myOnCartChange=onCartChange;
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
    }


}
