/*
 * Shows a list of products as cards in a horizontal RecyclerView, with name, photo and a price
 * that is reduced when the product has a nonzero discount. Tapping a card opens
 * Show_Product_Details with the product as an extra, using a shared-element transition on the
 * image. Tapping the add-to-cart area checks the stored customer's login and verification before
 * it sends the product id through Retrofit. A successful reply carries the whole cart: the item
 * count and total cost go to UserSessionManager, and the list goes to the static OnCartChange
 * listener set through binddata.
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

public class Product_Adapter_Horizental_Most_Buy extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list, which is stored by reference rather than copied.
     */
    List<Product> products = new ArrayList<>();
    public Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    /**
     * Static, so every instance of this adapter shares one listener; binddata sets it and each
     * successful add-to-cart response calls it.
     */
    public static OnCartChange myOnCartChange;
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            // Grows from zero to full size on both axes, pivoting on the view's centre (0.5 of its
            // own width and height).
            ScaleAnimation  anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,  Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            // nextInt(501) returns 0 to 500 inclusive, so each card pops in over its own duration
            // of up to half a second.
            int random = new Random().nextInt(501);
            anim.setDuration(random);
            viewToAnimate.startAnimation(anim);
            // Storing the position keeps the animation from replaying when the user scrolls back
            // to earlier cards.
            lastPosition = position;
        }
    }

    /**
     * The context inflates rows, loads images, shows toasts and starts activities; the card click
     * casts it to Activity, so in that path it has to be one.
     */
    public Product_Adapter_Horizental_Most_Buy(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies the layout's parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product_horizental_most_buy, parent, false);
        return new CellFeedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates CellFeedViewHolder.
        final CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        final Product product = products.get(position);

        holder.txt_name.setText(product.getName());


        holder.txt_name.setText(product.getName());
        // A discount of exactly "0" shows only the plain price; the badge turns INVISIBLE and
        // keeps its space, while the old-price view turns GONE and collapses.
        if(product.getDiscount().equals("0")){
            holder.txt_cost.setText(Utils.money_format(product.getPrice()) + " تومان");
            holder.txt_descount.setVisibility(View.INVISIBLE);
            holder.txt_real_cost.setVisibility(View.GONE);

        }else {
            holder.txt_descount.setVisibility(View.VISIBLE);
            holder.txt_real_cost.setVisibility(View.VISIBLE);
            holder.txt_descount.setText(product.getDiscount() + " % تخفیف ");
            // Strike-through is OR-ed into the existing flags so the other paint flags are kept.
            holder.txt_real_cost.setPaintFlags(holder.txt_real_cost.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);


            Long cost = Long.parseLong(product.getPrice()) ;

            // Integer division truncates. A price of 100000 at 15% gives 100000 - 1500000/100 =
            // 85000, and 999 at 10% gives 999 - 99 = 900.
            Long new_price =  cost - (cost * Integer.parseInt(product.getDiscount())/100)  ;

            holder.txt_cost.setText(Utils.money_format(""+new_price) + " تومان");
            holder.txt_real_cost.setText(Utils.money_format(""+product.getPrice()) + " تومان");
        }
        // The first photo's name serves as the image URL, with the default drawable shown while it
        // loads; a product with no photos gets the default drawable alone. fit() scales the image
        // to the ImageView's measured size.
        if (product.getPhotos().size() > 0) {
            Picasso.with(context).load(product.getPhotos().get(0).getName()).placeholder(R.drawable.default_product).fit().into(holder.img_main);
        } else {
            Picasso.with(context).load(R.drawable.default_product).fit().into(holder.img_main);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, Show_Product_Details.class);
                // Pairs the image view with the transition name img_product for the shared-element
                // animation.
                android.support.v4.util.Pair<View, String> pair = android.support.v4.util.Pair.create((View)holder.img_main , "img_product");
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context, pair );
                // Passes the whole Product as an extra, which the putExtra overloads allow only
                // for a Parcelable or Serializable type.
                intent.putExtra("product",product);
                context.startActivity(intent, options.toBundle());
            }
        });
        holder.lin_addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A request goes out only for a logged-in customer whose verification flag is "1";
                // any other case shows a toast and sends nothing.
                CustomerHelper customerHelper = new CustomerHelper();
                Customer customer = customerHelper.LoadCustomerInfo(context);
                if(customer.IsLogin()){
                    if(customer.getIs_varryfy().equals("1")){
                        addtocart(product.getId(),holder);
                    }else{
                        Utils.showToast(context, "لطفا ابتدا شماره موبایل خود را احراز هویت نمایید.");
                    }
                }else{
                    Utils.showToast(context, "لطفا ابتدا ثبت نام نمایید");
                }
            }
        });

    }

    private void addtocart(String id,final CellFeedViewHolder holder) {
        // The label stays hidden and the spinner visible until a callback runs, and both callbacks
        // restore them.
        holder.progressbar.setVisibility(View.VISIBLE);
        holder.txt_add_to_cart.setVisibility(View.INVISIBLE);
        RetrofitProvide provide = new RetrofitProvide();
        Call<List<Product>> call = provide.getProductService().AddProductToCart(id);
        // On Android, Retrofit delivers these callbacks on the main thread, so they can change the
        // views directly.
        call.enqueue(new Callback<List<Product>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                holder.progressbar.setVisibility(View.GONE);
                holder.txt_add_to_cart.setVisibility(View.VISIBLE);

                if (response.isSuccessful()) {
                   UserSessionManager userSessionManager = new UserSessionManager(context);
                    // The response body is the full cart after the add, so its size becomes the
                    // stored cart count.
                    userSessionManager.setNumber_of_cart(response.body().size()+"");
                    // The total adds discounted unit price times cart quantity. An item at 20000
                    // with 10% off and quantity 2, plus one at 5000 with no discount and quantity
                    // 3, gives 18000*2 + 5000*3 = 51000.
                    Long totlal = 0L;
                    for (Product temp_product : response.body()) {
                        if (!temp_product.getDiscount().equals("0")) {
                            Long cost = Long.parseLong(temp_product.getPrice());
                            Long new_cost = cost - ((cost * Long.parseLong(temp_product.getDiscount())) / 100);
                            totlal = totlal + (new_cost * Long.parseLong(temp_product.getCart_quantity()));
                        } else {
                            Long cost = Long.parseLong(temp_product.getPrice());
                            totlal = totlal + (cost * Long.parseLong(temp_product.getCart_quantity()));
                        }
                    }
                    userSessionManager.setTotalCost(totlal+"");
                    myOnCartChange.OnlistChange(response.body());
                    Utils.showToast_Sucssful(context, "محصول مورد نظر با موفقیت به سبد خرید اضافه شد.", Toast.LENGTH_LONG);
                } else {
                    // A 401 clears the stored customer and opens LoginActivity. A 402 and every
                    // other failing status each show their own toast.
                    if (response.code() == 401) {
                        CustomerHelper.RemoveCustomerInfo(context);
                        context.startActivity(new Intent(context, LoginActivity.class));
                    }else if(response.code() == 402){
                        Utils.showToast(context, "تعداد درخواستی محصول از تعداد موجودی بیشتر می باشد.");

                    } else {
                        Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

                    }
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // Runs on network or conversion errors: it restores the button and shows the same
                // toast as an unexpected status.
                holder.progressbar.setVisibility(View.GONE);
                holder.txt_add_to_cart.setVisibility(View.VISIBLE);
                Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, and onCreateViewHolder ignores viewType.
        return 1;
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
    }

    /**
     * Sets the listener for all instances and replaces any earlier one.
     */
    public static void binddata(OnCartChange onCartChange) {
        myOnCartChange = onCartChange;
    }

    /**
     * Looks up the row's views once per inflation, so binding reuses these references.
     */
    public class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView img_main;
        TextView txt_name,txt_cost,txt_descount,txt_real_cost,txt_add_to_cart;
        LinearLayout lin_addtocart;
        ProgressBar progressbar;
        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img_main = itemView.findViewById(R.id.img_main);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_cost = itemView.findViewById(R.id.txt_cost);
            txt_descount = itemView.findViewById(R.id.txt_descount);
            lin_addtocart = itemView.findViewById(R.id.lin_addtocart);
            progressbar = itemView.findViewById(R.id.progressbar);
            txt_add_to_cart = itemView.findViewById(R.id.txt_add_to_cart);
            txt_real_cost = itemView.findViewById(R.id.txt_real_cost);

        }
    }


}
