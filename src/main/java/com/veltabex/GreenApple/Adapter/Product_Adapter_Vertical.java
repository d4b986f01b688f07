/*
 * Shows products in a vertical RecyclerView list, with a name, a first-photo image and a price
 * that is struck through and reduced when the discount is not "0". A tap on a row opens
 * Show_Product_Details and passes the product. The add-to-cart area sends the product id through
 * Retrofit, but only for a logged-in, verified customer. On success, the returned cart's count and
 * discounted total go to UserSessionManager and the list goes to the static OnCartChange listener
 * registered with binddata.
 */
package com.veltabex.GreenApple.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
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

public class Product_Adapter_Vertical extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor overwrites this with the caller's list, stored by reference, so getItemCount
     * reflects that list's current size.
     */
    List<Product> products = new ArrayList<>();
    public Context context;
    /**
     * Furthest position animated so far; -1 lets the first row animate.
     */
    private int lastPosition = -1;
    /**
     * One listener shared by every Product_Adapter_Vertical; binddata replaces it, and each
     * successful cart response calls it.
     */
    public static OnCartChange myOnCartChange;
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            // Scales from nothing to full size about the view's own centre.
            ScaleAnimation  anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,  Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            // Duration is random from 0 to 500 ms, because nextInt's bound is exclusive.
            int random = new Random().nextInt(501);
            anim.setDuration(random);
            viewToAnimate.startAnimation(anim);
            // Only positions beyond this one animate later, so scrolling upward shows rows without
            // the effect.
            lastPosition = position;
        }
    }

    public Product_Adapter_Vertical(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout parameters without attaching the view, which RecyclerView
        // does itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product_vertical, parent, false);
        return new CellFeedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // onCreateViewHolder returns only CellFeedViewHolder, so this cast matches.
        final CellFeedViewHolder holder = (CellFeedViewHolder) viewHolder;
        final Product product = products.get(position);

        holder.txt_name.setText(product.getName());


        holder.txt_name.setText(product.getName());
        // With discount "0" the discount badge is hidden but keeps its space, and the
        // original-price view is removed from the layout.
        if(product.getDiscount().equals("0")){
            holder.txt_cost.setText(Utils.money_format(product.getPrice()) + " تومان");
            holder.txt_descount.setVisibility(View.INVISIBLE);
            holder.txt_real_cost.setVisibility(View.GONE);

        }else {
            holder.txt_descount.setVisibility(View.VISIBLE);
            holder.txt_real_cost.setVisibility(View.VISIBLE);
            holder.txt_descount.setText(product.getDiscount() + " % تخفیف ");
            holder.txt_real_cost.setPaintFlags(holder.txt_real_cost.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);


            // Price and discount must be numeric strings, or parseLong and parseInt throw during
            // binding.
            Long cost = Long.parseLong(product.getPrice()) ;

            // The reduction is truncated: 1999 at 5% gives 1999*5/100 = 99, so the shown price is
            // 1900.
            Long new_price =  cost - (cost * Integer.parseInt(product.getDiscount())/100)  ;

            holder.txt_cost.setText(Utils.money_format(""+new_price) + " تومان");
            holder.txt_real_cost.setText(Utils.money_format(""+product.getPrice()) + " تومان");
        }
        // When there are no photos, the default drawable is loaded directly; otherwise it shows as
        // a placeholder until the first photo's URL loads.
        if (product.getPhotos().size() > 0) {
            Picasso.with(context).load(product.getPhotos().get(0).getName()).placeholder(R.drawable.default_product).fit().into(holder.img_main);
        } else {
            Picasso.with(context).load(R.drawable.default_product).fit().into(holder.img_main);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, Show_Product_Details.class);
                // position was captured when the row was bound, so the row passes the product that
                // sat at that index at bind time.
                intent.putExtra("product",products.get(position));
                context.startActivity(intent);
            }
        });
        holder.lin_addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Customer info is reloaded on every tap, so a login or verification after binding
                // counts without a rebind.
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
        // The spinner shows until one of the callbacks hides it.
        holder.progressbar.setVisibility(View.VISIBLE);
        RetrofitProvide provide = new RetrofitProvide();
        Call<List<Product>> call = provide.getProductService().AddProductToCart(id);
        // The request runs asynchronously, and its callbacks arrive on the main thread on Android.
        call.enqueue(new Callback<List<Product>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                holder.progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                   UserSessionManager userSessionManager = new UserSessionManager(context);
                    // The server returns the updated cart, so its length is saved as the cart
                    // count.
                    userSessionManager.setNumber_of_cart(response.body().size()+"");
                    // Each item adds its discounted unit price times its cart quantity. A 40000
                    // item at 25% with quantity 1 adds 30000, and an 8000 item with no discount
                    // and quantity 2 adds 16000, making 46000.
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
                    // Gives the refreshed cart list to the listener last set through binddata.
                    myOnCartChange.OnlistChange(response.body());
                    Utils.showToast_Sucssful(context, "محصول مورد نظر با موفقیت به سبد خرید اضافه شد.", Toast.LENGTH_LONG);
                } else {
                    // A 401 removes the stored customer and starts LoginActivity. A 402 and any
                    // other status each show a toast and leave the session as it is.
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
                // Transport or parse failure hides the spinner and shows the generic server toast.
                holder.progressbar.setVisibility(View.GONE);
                Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A constant type means every row uses the same layout.
        return 1;
    }

    private void bindDefaultFeedItem(int position, CellFeedViewHolder holder) {
    }

    public static void binddata(OnCartChange onCartChange) {
        // Static setter, so the listener applies to every instance.
        myOnCartChange = onCartChange;
    }

    /**
     * Holds the row's views, found once when the row is inflated.
     */
    public class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView img_main;
        TextView txt_name,txt_cost,txt_descount,txt_real_cost;
        LinearLayout lin_addtocart;
        ProgressBar progressbar;
        public CellFeedViewHolder(View itemView) {
            super(itemView);
            img_main = itemView.findViewById(R.id.img_main);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_cost = itemView.findViewById(R.id.txt_cost);
            txt_descount = itemView.findViewById(R.id.txt_descount);
            txt_real_cost = itemView.findViewById(R.id.txt_real_cost);
            lin_addtocart = itemView.findViewById(R.id.lin_addtocart);
            progressbar = itemView.findViewById(R.id.progressbar);

        }
    }


}
