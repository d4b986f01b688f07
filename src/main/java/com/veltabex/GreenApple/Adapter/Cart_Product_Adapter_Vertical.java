/*
 * Shows each cart product as a row with its name, quantity, unit price and line total, and lets
 * the user raise, lower or remove that product through buttons in the row. Each button starts an
 * asynchronous Retrofit call that returns the whole updated cart. On success, that list's size is
 * stored in UserSessionManager and the list is handed to the static OnCartChange listener. The
 * adapter only reads its own list, so refreshing the rows is left to that listener, and binddata
 * must have set it before any button is pressed. A 401 reply clears the customer info and opens
 * LoginActivity.
 */
package com.veltabex.GreenApple.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Interface.OnCartChange;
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

public class Cart_Product_Adapter_Vertical extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The constructor replaces this initial list with the caller's list, so adapter positions
     * index straight into the caller's list.
     */
    List<Product> products = new ArrayList<>();

    public Context context;
    /**
     * Highest position setAnimation has animated so far; starting at -1 lets position 0 animate
     * the first time.
     */
    private int lastPosition = -1;
    /**
     * Static, so every instance shares one listener, the last one passed to binddata; it receives
     * the server's cart list after each successful change.
     */
    public static OnCartChange myOnCartChange;

    public Cart_Product_Adapter_Vertical(Context context, List<Product> products)
    {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getItemViewType(int position)
    {
        // There is a single view type, so every row is inflated from the same layout.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_adapter_product_vertical, parent, false);
        return new Cart_Product_Adapter_Vertical.CellFeedViewHolder(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onBindViewHolder(final RecyclerView.ViewHolder feedCell, int position)
    {
        Cart_Product_Adapter_Vertical.CellFeedViewHolder holder = (Cart_Product_Adapter_Vertical.CellFeedViewHolder) feedCell;
        final Product product = products.get(position);
        holder.txt_product_name.setText(products.get(position).getName());
        // The quantity is kept as a String; the price arithmetic below parses it with
        // Long.parseLong, so a non-numeric value throws NumberFormatException while binding.
        holder.txt_count_to_bye.setText(product.getCart_quantity());

        // The strike-through flag is OR-ed in on every bind, which changes nothing when repeated;
        // the struck text is only visible in the discounted branch.
        holder.txt_real_cost.setPaintFlags(holder.txt_real_cost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The discount is compared as the exact string "0"; any other text, including a zero
        // written differently, takes the discounted branch.
        if (product.getDiscount().equals("0"))
        {
            holder.txt_final_cost.setText(Utils.money_format(product.getPrice()));
            holder.txt_real_cost.setVisibility(View.GONE);
            // The line total is price times quantity, e.g. 12000 × 3 = 36000.
            Long total_price = (Long.parseLong(product.getPrice()) * Long.parseLong(product.getCart_quantity()));
            holder.txt_final_money.setText(Utils.money_format(total_price + ""));
        } else
        {
            holder.txt_real_cost.setVisibility(View.VISIBLE);
            holder.txt_real_cost.setText(Utils.money_format(product.getPrice()));
            // The discount is a percentage cut with integer division, e.g. price 12500 and
            // discount 15: 12500 × 15 / 100 = 1875, so the unit price is 10625. Any fraction of
            // the discount is dropped, and the currency word is appended only in this branch.
            holder.txt_final_cost.setText(Utils.money_format((Long.parseLong(product.getPrice()) - ((Long.parseLong(product.getPrice()) * Long.parseLong(product.getDiscount()) / 100))) + "") + " " + "تومان");
            // The line total multiplies the already truncated unit price, e.g. 10625 × 2 = 21250.
            Long total_price = (Long.parseLong(product.getPrice()) - ((Long.parseLong(product.getPrice()) * Long.parseLong(product.getDiscount()) / 100))) * Long.parseLong(product.getCart_quantity());
            holder.txt_final_money.setText(Utils.money_format(total_price + ""));
        }


        // Only the first photo is shown, with the default image as a placeholder while it loads.
        if (product.getPhotos().size() > 0)
        {
            Picasso.with(context)
                    .load(product.getPhotos().get(0).getName())
                    .placeholder(R.drawable.default_product)
                    .fit()
                    .into(holder.product_image);
        } else
        {
            // When there are no photos, the bundled default drawable is loaded through Picasso so
            // the recycled image view is still overwritten.
            Picasso.with(context)
                    .load(R.drawable.default_product)
                    .fit()
                    .into(holder.product_image);
        }

        // Listeners are set again on every bind, so a recycled holder always acts on the product
        // captured for its current position.
        holder.lin_inc_count.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addtocart(product.getId(), holder);
            }
        });

        holder.lin_dec_count.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // At quantity "1" the decrease first asks for confirmation in a dialog; any other
                // quantity is decreased at once.
                if (product.getCart_quantity().equals("1"))
                {
                    new AlertDialog.Builder(context)
                            .setMessage("آیا از حذف این محصول از سبد خرید اطمینان دارید؟")
                            .setPositiveButton("بله", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    decreas_Cart(product.getId(), holder);
                                }
                            }).setNegativeButton("خیر", new DialogInterface.OnClickListener()
                    {
                        // The negative button does nothing beyond the dialog closing, so the cart
                        // is left unchanged.
                        public void onClick(DialogInterface dialog, int whichButton)
                        {

                        }
                    }).show();
                } else
                {
                    decreas_Cart(product.getId(), holder);
                }
            }
        });

        // Removing always asks for confirmation, whatever the quantity.
        holder.lin_remove_product.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new AlertDialog.Builder(context)
                        .setMessage("آیا از حذف این محصول از سبد خرید اطمینان دارید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                remove_product(product.getId(), holder);
                            }
                        }).setNegativeButton("خیر", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                    }
                }).show();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return products.size();
    }

    /**
     * Scales the view from nothing to full size around its centre over a random 0–500 ms
     * (nextInt(501) is inclusive of 500). It plays only for positions beyond any seen before, so
     * scrolling back does not replay it.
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
    public class CellFeedViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_product_name;
        TextView txt_real_cost;
        TextView txt_count_to_bye;
        TextView txt_final_money;
        TextView txt_final_cost;
        ImageView product_image;
        LinearLayout lin_inc_count;
        LinearLayout lin_dec_count;
        LinearLayout lin_remove_product;
        /**
         * Shown while a cart request for this row is in flight and hidden in both callbacks.
         */
        ProgressBar progressbar;


        /**
         * Looks up each child view once, so binds reuse the references.
         */
        public CellFeedViewHolder(View view)
        {
            super(view);
            product_image = view.findViewById(R.id.product_image);
            txt_real_cost = view.findViewById(R.id.txt_real_cost);
            txt_final_cost = view.findViewById(R.id.txt_final_cost);
            txt_product_name = view.findViewById(R.id.txt_product_name);
            txt_final_money = view.findViewById(R.id.txt_final_money);
            txt_count_to_bye = view.findViewById(R.id.txt_count_to_bye);
            lin_inc_count = view.findViewById(R.id.lin_inc_count);
            lin_dec_count = view.findViewById(R.id.lin_dec_count);
            lin_remove_product = view.findViewById(R.id.lin_remove_product);
            progressbar = view.findViewById(R.id.progressbar);

        }
    }

    /**
     * Overwrites the shared static listener; the last caller wins for every adapter instance.
     */
    public static void binddata(OnCartChange onCartChange)
    {
        myOnCartChange = onCartChange;
    }

    private void remove_product(final String product_id, final Cart_Product_Adapter_Vertical.CellFeedViewHolder holder)
    {
        // The progress bar is shown before enqueueing, and each callback hides it first, whatever
        // the outcome.
        holder.progressbar.setVisibility(View.VISIBLE);
        Call<List<Product>> call = new RetrofitProvide().getProductService().Delet_Product_From_Cart_List(product_id);
        call.enqueue(new Callback<List<Product>>()
        {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response)
            {
                holder.progressbar.setVisibility(View.GONE);
                if (response.isSuccessful())
                {
                    // The cart count is stored as a string of the returned list's size.
                    new UserSessionManager(context).setNumber_of_cart(response.body().size() + "");
                    myOnCartChange.OnlistChange(response.body());
                    Utils.showToast_Sucssful(context, "محصول مورد نظر بدرستی حذف گردید", Toast.LENGTH_LONG);
                } else if (response.code() == 401)
                {
                    // A 401 drops the stored customer info and sends the user to the login screen.
                    CustomerHelper.RemoveCustomerInfo(context);
                    context.startActivity(new Intent(context, LoginActivity.class));

                } else if (response.code() == 400)
                {
                    // Only a 400 shows an error here; other unsuccessful codes leave the screen
                    // unchanged apart from hiding the progress bar.
                    Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t)
            {
                holder.progressbar.setVisibility(View.GONE);
                Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                // The throwable is logged with tag "Throwable" after the user sees the generic
                // error.
                Log.v("Throwable", t.toString());

            }
        });
    }

    private void addtocart(String id, final Cart_Product_Adapter_Vertical.CellFeedViewHolder holder)
    {
        holder.progressbar.setVisibility(View.VISIBLE);
        // Asks the server to add one more of this product; the reply is the full cart list,
        // handled like the other two calls.
        Call<List<Product>> call = new RetrofitProvide().getProductService().AddProductToCart(id);
        call.enqueue(new Callback<List<Product>>()
        {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response)
            {
                holder.progressbar.setVisibility(View.GONE);
                if (response.isSuccessful())
                {
                    new UserSessionManager(context).setNumber_of_cart(response.body().size() + "");
                    myOnCartChange.OnlistChange(response.body());
                    Utils.showToast_Sucssful(context, "تعداد محصول مورد نظر بدرستی افزایش یافت", Toast.LENGTH_LONG);
                } else if (response.code() == 401)
                {
                    CustomerHelper.RemoveCustomerInfo(context);
                    context.startActivity(new Intent(context, LoginActivity.class));

                } else if (response.code() == 402)
                {
                    // A 402 shows the stock-shortage message; any other unsuccessful code besides
                    // 401 falls through to the generic error.
                    Utils.showToast(context, "تعداد درخواستی محصول از تعداد موجودی بیشتر می باشد.");
                } else
                    {
                    Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                holder.progressbar.setVisibility(View.GONE);
                Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

            }
        });
    }

    private void decreas_Cart(String id, final Cart_Product_Adapter_Vertical.CellFeedViewHolder holder)
    {
        holder.progressbar.setVisibility(View.VISIBLE);
        // Asks the server to lower this product's quantity; every unsuccessful code other than 401
        // shows the generic error.
        Call<List<Product>> call = new RetrofitProvide().getProductService().DecreasCart(id);
        call.enqueue(new Callback<List<Product>>()
        {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response)
            {
                holder.progressbar.setVisibility(View.GONE);
                if (response.isSuccessful())
                {
                    new UserSessionManager(context).setNumber_of_cart(response.body().size() + "");
                    myOnCartChange.OnlistChange(response.body());
                    Utils.showToast_Sucssful(context, "تعداد محصول مورد نظر بدرستی کاهش یافت", Toast.LENGTH_LONG);

                } else if (response.code() == 401)
                {
                    CustomerHelper.RemoveCustomerInfo(context);
                    context.startActivity(new Intent(context, LoginActivity.class));

                } else
                {
                    Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t)
            {
                holder.progressbar.setVisibility(View.GONE);
                Utils.showToast(context, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

            }
        });
    }
}
