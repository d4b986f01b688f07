/*
 * Shows one product passed in through the launching intent: a photo slider, name, price with any
 * percentage discount, HTML description and hit count, plus a row of similar products and the
 * favourite state fetched from the server. onCreate runs the steps in a fixed order: bind views
 * and read the product, wire click handlers, fill the static fields, then start the
 * similar-products request and draw the cart summary bar. Adding to cart, toggling the favourite
 * and loading similar products are asynchronous Retrofit calls whose callbacks update views and,
 * for the cart, the item count and total stored in UserSessionManager. A 401 from any of these
 * calls clears the stored customer and sends the user to LoginActivity. The cart bar is redrawn
 * from the session on each resume, and animates once after a successful add.
 */
package com.veltabex.GreenApple.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.veltabex.GreenApple.Adapter.Product_Adapter_Horizental;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Fav_Similar_Products;
import com.veltabex.GreenApple.Model.Image_Product;
import com.veltabex.GreenApple.Model.Product;
import com.veltabex.GreenApple.Model.Set_Deset_Fav_Product;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.UserSessionManager;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Show_Product_Details extends AppCompatActivity {
    TextView txt_CartCost, txt_non_decont_total, txt_discount_total, txt_hints, txt_pro_name, txt_add_to_cart, txt_description, txt_num_product;
    SliderLayout mDemoSlider;
    /**
     * Read from the "product" intent extra in holder(); every later step, from binddata to the
     * share text and the server calls, dereferences it, so the screen needs that extra to be
     * present.
     */
    Product product;
    RecyclerView rvFeed;
    /**
     * Progress dialog shown while similar products load; the Retrofit callbacks dismiss it.
     */
    Dialog dialog;
    ProgressBar progressbar, progressbar_fav;
    ImageView img_search, img_tool_menu_back, img_fav;
    LinearLayout lin_tool_manue_back, lin_tool_search, lin_comment, lin_tool_cart, lin_similar_product,
            lin_add_tocart, lin_fav, lin_cartInfo, lin_share;
    CircleImageView img_cir_number;
    AppBarLayout appbar;
    LinearLayout lin_tool_content;
    /**
     * Set after a successful add to cart so that the next set_cart_num plays the zoom animation
     * once; set_cart_num clears it again.
     */
    boolean change = false;

    /**
     * holder must run first because it assigns the views and the product that onclick, binddata
     * and getSimilarProduct all read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__product__details);
        holder();

        onclick();

        binddata();

        getSimilarProduct();
        set_cart_num();

    }

    /**
     * Looks up every view, reads the product extra and sets up the app bar listener that tints the
     * search icon as the bar collapses.
     */
    private void holder() {
        txt_CartCost = findViewById(R.id.txt_CartCost);
        // Keeps the current typeface family and only adds bold.
        txt_CartCost.setTypeface(txt_CartCost.getTypeface(), Typeface.BOLD);
        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);
        lin_tool_search = findViewById(R.id.lin_tool_search);
        lin_comment = findViewById(R.id.lin_comment);

        lin_add_tocart = findViewById(R.id.lin_add_tocart);

        txt_hints = findViewById(R.id.txt_hints);
        lin_tool_cart = findViewById(R.id.lin_tool_cart);
        progressbar_fav = findViewById(R.id.progressbar_fav);
        lin_fav = findViewById(R.id.lin_fav);
        txt_add_to_cart = findViewById(R.id.txt_add_to_cart);
        progressbar = findViewById(R.id.progressbar);
        lin_similar_product = findViewById(R.id.lin_similar_product);
        lin_share = findViewById(R.id.lin_share);
        img_fav = findViewById(R.id.img_fav);

        rvFeed = findViewById(R.id.rvFeed);
        mDemoSlider = findViewById(R.id.slider);
        product = (Product) getIntent().getSerializableExtra("product");
        txt_description = findViewById(R.id.txt_description);
        txt_pro_name = findViewById(R.id.txt_pro_name);
        txt_non_decont_total = findViewById(R.id.txt_non_decont_total);
        // Adds the strike-through flag to the existing paint flags, so this view shows the
        // crossed-out original price when there is a discount.
        txt_non_decont_total.setPaintFlags(txt_non_decont_total.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        txt_discount_total = findViewById(R.id.txt_discount_total);
        img_search = findViewById(R.id.img_search);
        img_cir_number = findViewById(R.id.img_cir_number);
        img_tool_menu_back = findViewById(R.id.img_tool_menu_back);
        lin_cartInfo = findViewById(R.id.lin_cartInfo);

        appbar = (AppBarLayout) findViewById(R.id.appbar);
        lin_tool_content = findViewById(R.id.lin_tool_content);

        // tint the search icon depending on how far the app bar is collapsed
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is zero or negative while collapsing, so the left side is how far
                // the bar is from fully collapsed, negated. With a scroll range of 500, offset
                // -400 gives 400-500 = -100 > -193, so the icon goes white; offset -200 gives -300
                // and the icon goes grey.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() > -193) {
                    setcolor_withe();
                } else {
                    setcolor_dark();
                }

            }
        });



        // Picasso loads the drawable resource into the back icon, scaled to fit the view's size.
        Picasso.with(Show_Product_Details.this).load(R.drawable.ic_arrow_forward_white_24dp).
                fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);
    }

    /**
     * Registers all click handlers; the cart, add-to-cart and favourite actions first check the
     * stored customer's login and verification state.
     */
    private void onclick() {
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent i = new Intent(Show_Product_Details.this, Search.class);
                startActivity(i);
            }
        });
        lin_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent i = new Intent(Show_Product_Details.this, Show_Product_Comment.class);
                i.putExtra("product", product);
                startActivity(i);
            }
        });

        lin_add_tocart.setOnClickListener(new View.OnClickListener() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onClick(View v) {
                Customer customer = CustomerHelper.LoadCustomerInfo(Show_Product_Details.this);
                if (customer.IsLogin()) {
                    // Adding to cart needs a logged-in customer whose verify flag is exactly "1";
                    // any other value shows a message and sends no request.
                    if (customer.getIs_varryfy().equals("1")) {

                        add_to_cart();
                    } else {
                        Utils.showToast(Show_Product_Details.this, "لطفا ابتدا شماره موبایل خود را احراز هویت نمایید.");
                    }

                } else {
                    Utils.showToast(Show_Product_Details.this, "لطفا ابتدا ثبت نام نمایید");

                }
            }
        });
        lin_cartInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onClick(View v) {
                Customer customer = CustomerHelper.LoadCustomerInfo(Show_Product_Details.this);

                UserSessionManager sessionManager = new UserSessionManager(Show_Product_Details.this);
                // The cart count is stored as a string; exactly "0" counts as empty and no login
                // check is made in that case. Only a non-empty cart with a logged-in, verified
                // customer opens CartActivity.
                if (!sessionManager.getNumber_of_cart().equals("0")) {

                    if (customer.IsLogin()) {
                        if (customer.getIs_varryfy().equals("1")) {

                            Intent i = new Intent(Show_Product_Details.this, CartActivity.class);
                            startActivity(i);
                        } else {
                            Utils.showToast(Show_Product_Details.this, "لطفا ابتدا شماره همراه خود را تایید نمایید.");
                        }

                    } else {

                        Utils.showToast(Show_Product_Details.this, "لطفا ابتدا وارد شوید");

                    }
                } else {
                    Utils.showToast(Show_Product_Details.this, "سبد خرید شما خالی می باشد");

                }
            }
        });
        lin_fav.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {

                Customer customer = CustomerHelper.LoadCustomerInfo(Show_Product_Details.this);
                if (customer.IsLogin()) {
                    // Unlike the add-to-cart check, this one only blocks the flag value "0", so
                    // any other stored value lets the favourite request go out.
                    if (customer.getIs_varryfy().equals("0")) {
                        Utils.showToast(Show_Product_Details.this, "لطفا ابتدا شماره موبایل خود را احراز هویت نمایید.");

                    } else {
                        setfav();

                    }

                } else {
                    Utils.showToast(Show_Product_Details.this, "لطفا ابتدا ثبت نام نمایید");

                }
            }
        });
        lin_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String sharedBody = "";
                if (product.getPhotos().size() > 1) {
                    sharedBody += "فروشگاه آنلاین نمونه : \n\n" + product.getPhotos().get(0).getName() + "\n\n";
                } else {
                    sharedBody += "فروشگاه آنلاین نمونه : \n\n";

                }

                sharedBody += product.getName() + "\n\n";

                // Html.fromHtml turns the HTML description into styled text, and the string
                // concatenation keeps only its plain characters.
                sharedBody += Html.fromHtml(product.getDescription()) + "\n\n\n\n";
                sharedBody += "با فروشگاه آنلاین نمونه در خرید بروز باشید\n";
                sharedBody += "لینک دانلود اپلیکیشن فروشگاه آنلاین نمونه\n";
                sharedBody += "https://shop.example/app.apk\n";


                // Plain text ACTION_SEND intent, so the system picks which installed app receives
                // the shared text.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, sharedBody);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);

            }
        });


    }

    /**
     * White tint, used while the app bar is near fully collapsed.
     */
    private void setcolor_withe() {
        img_search.setColorFilter(Color.parseColor("#ffffff"));

    }


    /**
     * Grey tint, used while the app bar is more expanded.
     */
    private void setcolor_dark() {

        img_search.setColorFilter(Color.parseColor("#a3a3a3"));

    }


    /**
     * Adds one slide per product image, using each image's name as the image source, then sets the
     * indicator position and the slide animation. An empty list gets one placeholder slide
     * instead; in that case, and when there is only one image, auto cycling is turned off.
     */
    public void inithslider(List<Image_Product> slider) {


        for (Image_Product data_slider : slider) {

            final DefaultSliderView textSliderView = new DefaultSliderView(Show_Product_Details.this);

            textSliderView
                    .image(data_slider.getName())
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            // Each slide gets its own empty bundle.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle();

            mDemoSlider.addSlider(textSliderView);
        }
        if (slider.size() == 0) {
            // no photos: show the default product image
            final DefaultSliderView textSliderView = new DefaultSliderView(Show_Product_Details.this);

            textSliderView
                    .image(R.drawable.default_product)
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            textSliderView.bundle(new Bundle());
            textSliderView.getBundle();

            mDemoSlider.addSlider(textSliderView);
            mDemoSlider.stopAutoCycle();


        } else if (slider.size() <= 1) {
            mDemoSlider.stopAutoCycle();


        }


        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // The empty listener only makes the slider clickable; a click does nothing.
        mDemoSlider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }

        });


    }


    /**
     * Fills the product fields once from the intent's product; prices and discount are strings and
     * are parsed here.
     */
    private void binddata() {

        inithslider(product.getPhotos());
        txt_pro_name.setText(product.getName());

        // A discount of exactly "0" shows only the plain price and hides the struck-through view;
        // anything else must parse as a number.
        if (product.getDiscount().equals("0")) {
            txt_discount_total.setText(Utils.money_format(product.getPrice()) + " تومان");
            txt_non_decont_total.setVisibility(View.GONE);
        } else {
            txt_non_decont_total.setVisibility(View.VISIBLE);
            // The discount is a whole percentage and integer division drops the remainder: price
            // 999 with discount 15 gives 14985/100 = 149, so 850 is shown as the current price and
            // 999 struck through.
            Long dis = Long.parseLong(product.getPrice()) * Integer.parseInt(product.getDiscount()) / 100;
            Long c = Long.parseLong(product.getPrice()) - dis;
            txt_discount_total.setText(Utils.money_format(c + "") + " تومان");
            txt_non_decont_total.setText(Utils.money_format(product.getPrice() + "") + " تومان");
        }

        // The description is HTML, rendered as spannable styled text.
        txt_description.setText(Html.fromHtml(product.getDescription()), TextView.BufferType.SPANNABLE);
        txt_hints.setText(product.getHits());
    }

    /**
     * Shows a blocking progress dialog, then asks the server for products similar to this one by
     * product id and subcategory id. The same response carries whether the user has already
     * favourited the product.
     */
    private void getSimilarProduct() {


        dialog = new Dialog(Show_Product_Details.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.progressdialog);
        // The later setCancelable call wins, so the dialog can't be cancelled by the user and only
        // the callbacks below close it.
        dialog.setCancelable(false);
        dialog.show();
        new RetrofitProvide().getFav_similar_products_service().GetSimilarProduct(product.getId(), product.getSubcatid()).enqueue(new
                Callback<Fav_Similar_Products>() {

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void

                    onResponse(Call<Fav_Similar_Products> call, Response<Fav_Similar_Products> response) {
                        // Dismissed first, so the dialog closes on every response path, including
                        // errors.
                        dialog.dismiss();
                        if (response.isSuccessful()) {
                            // The adapter is attached even for an empty list; the section is then
                            // hidden by the visibility check below.
                            setupfeed(rvFeed, response.body().getSimilar_products());
                            if (response.body().getSimilar_products().size() > 0) {
                                lin_similar_product.setVisibility(View.VISIBLE);
                            } else {
                                lin_similar_product.setVisibility(View.GONE);
                            }

                            Log.v("is_fave", response.body().getIs_fav());
                            // An is_fav of "0" gives the neutral tint and any other value gives
                            // the red one; setfav uses the same two colours, so the heart stays
                            // consistent.
                            if (response.body().getIs_fav().equalsIgnoreCase("0")) {
                                img_fav.setColorFilter(getResources().getColor(R.color.img_tint));

                            } else {
                                img_fav.setColorFilter(getResources().getColor(R.color.red_materal));

                            }

                        } else {
                            // 401 means the stored login is rejected: local customer data is
                            // removed, the login screen opens and this screen closes.
                            if (response.code() == 401) {

                                CustomerHelper.RemoveCustomerInfo(Show_Product_Details.this);
                                startActivity(new Intent(Show_Product_Details.this, LoginActivity.class));
                                finish();

                            } else {
                                Utils.showToast(Show_Product_Details.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                            }

                        }

                    }

                    // Network failure or an unparsable response: close the dialog and show the
                    // generic server error.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onFailure(Call<Fav_Similar_Products> call, Throwable t) {
                        dialog.dismiss();

                        Utils.showToast(Show_Product_Details.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    }
                });
    }


    /**
     * Binds the similar products to the horizontal list with a fresh adapter each time it is
     * called.
     */
    public void setupfeed(RecyclerView recyclerView, List<Product> products) {
        // One span in horizontal orientation makes a single row; the final true reverses the
        // layout, so items are laid out from the end of the row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, true);
        Product_Adapter_Horizental product_adapter = new Product_Adapter_Horizental(this, products);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(product_adapter);
        product_adapter.notifyDataSetChanged();

    }

    /**
     * Hides the add label behind a spinner, asks the server to add this product, and on success
     * rebuilds the session's cart count and total from the list the server returns.
     */
    private void add_to_cart() {

        txt_add_to_cart.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        new RetrofitProvide().getProductService().AddProductToCart(product.getId()).enqueue(new Callback<List<Product>>() {


            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {

                txt_add_to_cart.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()) {


                    UserSessionManager sessionManager = new UserSessionManager(Show_Product_Details.this);
                    // The count is the number of entries the server returns, not the sum of their
                    // quantities.
                    sessionManager.setNumber_of_cart(response.body().size() + "");
                    Long total_price = 0L;
                    // Each entry's unit price, minus its truncated percentage discount, is
                    // multiplied by its cart quantity. For price 1000 with discount 10 and
                    // quantity 2, plus price 500 with no discount and quantity 3: 900*2 + 500*3 =
                    // 3300, with a count of "2".
                    for (Product product : response.body()) {
                        if (!product.getDiscount().equals("0")) {
                            Long dis = Long.parseLong(product.getPrice()) * Long.parseLong(product.getDiscount()) / 100;
                            Long c = Long.parseLong(product.getPrice()) - dis;
                            total_price += c * Long.parseLong(product.getCart_quantity());
                        } else {
                            total_price += Long.parseLong(product.getPrice()) * Long.parseLong(product.getCart_quantity());
                        }
                    }
                    sessionManager.setTotalCost(total_price + "");

                    // Setting the flag before set_cart_num makes the refreshed cart bar play its
                    // zoom animation for this add.
                    change = true;
                    set_cart_num();
                    Utils.showToast_Sucssful(Show_Product_Details.this, "محصول مورد نظر با موفقیت به سبد خرید اضافه شد.", Toast.LENGTH_LONG);


                }
                else {
                    if (response.code() == 401) {

                        CustomerHelper.RemoveCustomerInfo(Show_Product_Details.this);
                        startActivity(new Intent(Show_Product_Details.this, LoginActivity.class));
                        finish();

                    } else {
                        // The server uses 402 to reject the add because the requested quantity is
                        // more than the available stock, so a stock message is shown instead of
                        // the generic one.
                        if (response.code() == 402) {
                            Utils.showToast(Show_Product_Details.this, "تعداد درخواستی محصول از تعداد موجودی بیشتر می باشد.");
                        } else {
                            Utils.showToast(Show_Product_Details.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                        }
                    }
                }


            }


            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                // Restores the add label on failure so the user can try again.
                txt_add_to_cart.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                Utils.showToast(Show_Product_Details.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

            }

        });
    }

    /**
     * Shows or hides the cart bar from the count and total stored in the session; the count must
     * be a numeric string. The zoom animation plays only while change is set, which happens after
     * a successful add.
     */
    private void set_cart_num() {
        UserSessionManager sessionManager = new UserSessionManager(this);

        // A count of zero hides the bar; any positive count shows the formatted total cost.
        if (Integer.parseInt(sessionManager.getNumber_of_cart()) > 0) {
            txt_CartCost.setText(Utils.money_format(sessionManager.getTotalCost()));
            lin_cartInfo.setVisibility(View.VISIBLE);
            if (change) {
                lin_cartInfo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom));
                change = false;

            }
        } else {
            lin_cartInfo.setVisibility(View.GONE);
        }

    }


    /**
     * Toggles the favourite state on the server; the server's reply says which way the toggle
     * went, and the heart tint and message follow it.
     */
    private void setfav() {

        progressbar_fav.setVisibility(View.VISIBLE);
        new RetrofitProvide().getmCService().User_Fav_Product(product.getId()).enqueue(new Callback<Set_Deset_Fav_Product>() {


            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<Set_Deset_Fav_Product> call, Response<Set_Deset_Fav_Product> response) {
                progressbar_fav.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    // The zoom plays on every successful toggle, in either direction.
                    Animation myivbaranimation =
                            AnimationUtils.loadAnimation(Show_Product_Details.this, R.anim.zoom);
                    lin_fav.startAnimation(myivbaranimation);


                    // "yes" gets the neutral tint that getSimilarProduct uses for a product that
                    // is not a favourite, so this branch is the product leaving the favourites;
                    // any other message turns the heart red.
                    if (response.body().getMessage().equals("yes")) {
                        img_fav.setColorFilter(getResources().getColor(R.color.img_tint));
                        Utils.showToast_Sucssful(Show_Product_Details.this, "کالا مورد نظر بدرستی از لیست علاقه مندی ها حذف گردید", Toast.LENGTH_LONG);

                    } else {
                        img_fav.setColorFilter(getResources().getColor(R.color.red_materal));
                        Utils.showToast_Sucssful(Show_Product_Details.this, "کالا مورد نظر بدرستی به لیست علاقه مندی ها اضافه گردید", Toast.LENGTH_LONG);

                    }

                } else {

                    // Same 401 handling as the other calls: drop the stored customer, open login
                    // and close this screen.
                    if (response.code() == 401) {
                        CustomerHelper.RemoveCustomerInfo(Show_Product_Details.this);
                        startActivity(new Intent(Show_Product_Details.this, LoginActivity.class));
                        finish();

                    } else {
                        Utils.showToast(Show_Product_Details.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    }

                }


            }


            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Set_Deset_Fav_Product> call, Throwable t) {
                progressbar_fav.setVisibility(View.GONE);

                Utils.showToast(Show_Product_Details.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

            }

        });
    }

    /**
     * Redraws the cart bar from the session every time the screen comes back to the front, so it
     * shows whatever count and total are stored there now.
     */
    @Override
    protected void onResume() {
        super.onResume();
        set_cart_num();
    }
}
