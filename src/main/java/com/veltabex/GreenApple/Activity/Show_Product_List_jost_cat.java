/*
 * Shows a two-column grid of products fetched page by page from the product service, filtered by a
 * listing type and an optional category taken from the launching intent. onCreate binds the views
 * and the scroll listener, wires the toolbar and cart clicks, then requests the first page.
 * Scrolling to the bottom requests later pages through the same get_product method. The fields
 * first and loadingMore are shared between the scroll listener, the response callbacks and onset.
 * A category picked in the picker arrives through onset and restarts the list at offset zero,
 * while cart edits arrive through OnlistChange, which stores totals in the user session and
 * refreshes the cart badge that onResume also refreshes.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltabex.GreenApple.Adapter.Product_Adapter_Vertical;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Interface.OnCartChange;
import com.veltabex.GreenApple.Interface.SetCategory;
import com.veltabex.GreenApple.Model.Cat_And_SubCat;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Product;
import com.veltabex.GreenApple.Network.ProductService;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.UserSessionManager;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnCartChange so the product adapter can report cart edits, and SetCategory so the
 * category picker can switch the listing.
 */
public class Show_Product_List_jost_cat extends AppCompatActivity implements OnCartChange, SetCategory {

    RecyclerView rvFeed;
    List<Product> products;
    Product_Adapter_Vertical feedAdapter;
    CardView card_fav;
    LinearLayoutManager layoutManager;
    ProgressBar progressbar, progressBar_horizental;
    Cat_And_SubCat cat, subCat;
    String type;
    TextView txt_title;
    LinearLayout lin_tool_search, lin_select_cat, lin_tool_cart, lin_cartInfo, lin_no_val;
    LinearLayout lin_tool_manue_back;
    NestedScrollView nest_scroll;
    FrameLayout frame_cart_size;
    TextView txt_num_product;
    ImageView img_tool_menu_back;
    TextView txt_CartCost;


    /**
     * Offset of the first product in the latest requested page; it steps by 10, the page size sent
     * to the service, so pages start at 0, 10, 20 and so on.
     */
    int first = 0;
    /**
     * Starts true so scrolling cannot request a page before the first one arrives. It turns false
     * after a full page of 10, so a shorter page ends paging, and after a failed next page, which
     * is then asked for again.
     */
    boolean loadingMore = true;
    /**
     * Set by OnlistChange so the next set_cart_num plays the zoom animation on the cart badge
     * once, then cleared there.
     */
    boolean change = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__product__list);


        // holder must run before get_product, since get_product and its callbacks use the progress
        // bars, list and scroll views that holder finds.
        holder();
        onclick();
        get_product();
    }

    private void holder() {
        txt_CartCost = findViewById(R.id.txt_CartCost);
        lin_cartInfo = findViewById(R.id.lin_cartInfo);
        lin_no_val = findViewById(R.id.lin_no_val);
        card_fav = findViewById(R.id.card_fav);
        lin_tool_search = findViewById(R.id.lin_tool_search);
        lin_select_cat = findViewById(R.id.lin_select_cat);
        lin_tool_cart = findViewById(R.id.lin_tool_cart);
        nest_scroll = findViewById(R.id.nest_scroll);
        frame_cart_size = findViewById(R.id.frame_cart_size1);
        txt_num_product = findViewById(R.id.txt_num_product);
        products = new ArrayList<>();

        img_tool_menu_back = findViewById(R.id.img_tool_menu_back);
        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);


        // The "cat" extra names the category; get_product reads a null cat as every product.
        if (getIntent().getSerializableExtra("cat") != null) {
            cat = (Cat_And_SubCat) getIntent().getSerializableExtra("cat");
        }
        txt_title = findViewById(R.id.txt_title);

        // The type is sent to the service as the listing kind and also picks the title; only
        // showNewest titles the screen with the category name.
        type = getIntent().getStringExtra("type");

        if (type.equals("showNewest")) {
            txt_title.setText(cat.getName());
        } else if (type.equals("showMostBuy")) {
            txt_title.setText("پرفروش ترین ها");
        } else if (type.equals("showMostVisited")) {
            txt_title.setText("محبوب ترین ها");
        } else if (type.equals("showVip_products")) {
            txt_title.setText("پیشنهاد شگفت انگیز");
        }

        progressbar = findViewById(R.id.progressbar);
        progressBar_horizental = findViewById(R.id.progressBar_horizental);
        rvFeed = findViewById(R.id.rvFeed);
        // With nested scrolling off, the outer NestedScrollView scrolls the whole grid, so its
        // scroll position is what detects the bottom below.
        rvFeed.setNestedScrollingEnabled(false);

        // load the next page when scrolled to the bottom
        nest_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom is reached when scrollY equals the content height minus the viewport
                // height; for example, content 3000 px tall in a 1200 px view reaches the bottom
                // at 1800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
                        && !loadingMore) {
                    // Set before the call so further scroll events at the bottom do nothing until
                    // a reply clears it.
                    loadingMore = true;
                    first += 10;
                    get_product();
                }

            }
        });

        // Registers this activity with the adapter through a static call, so cart edits made in
        // the grid come back through OnlistChange.
        Product_Adapter_Vertical.binddata(this);

        card_fav.setVisibility(View.GONE);
    }

    private void get_product() {

        // The first page hides the grid behind the centred spinner; later pages keep the grid
        // visible and show the horizontal bar instead.
        if (first == 0) {
            progressbar.setVisibility(View.VISIBLE);
            rvFeed.setVisibility(View.GONE);

        } else
            progressBar_horizental.setVisibility(View.VISIBLE);


        ProductService productService = new RetrofitProvide().getProductService();
        String id;

        // "all" in the category picker leaves cat null: no category filter.
        id = cat == null ? null : cat.getId();

        // Captured so the callback can tell whether first has moved since this request was sent.
        final int offset = first;
        // Asks for 10 products starting at offset first, both as strings; the third page sends
        // "10" and "20".
        productService.Get_ProductsByCatid(type, "10", first + "", id).enqueue(new Callback<List<Product>>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A page asked before a new category pick reset the offset is stale; the pick's own
                // reply fills the list.
                if (offset != first)
                    return;
                if (response.code() == 200) {
                    rvFeed.setVisibility(View.VISIBLE);
                    // Offset zero replaces the list with the body; later pages append to the list
                    // handed to the adapter in setupfeed, then notify it.
                    if (first == 0) {
                        products = response.body();
                    } else {
                        for (Product p : response.body()) {
                            products.add(p);
                        }
                    }

                    progressbar.setVisibility(View.GONE);
                    progressBar_horizental.setVisibility(View.GONE);

                    if (response.body().size() == 10)
                        loadingMore = false;

                    // The adapter is built only when a first page is set up, so later pages just
                    // notify the existing one.
                    if (first != 0)
                        feedAdapter.notifyDataSetChanged();
                    else
                        setupfeed();
                } else {
                    progressbar.setVisibility(View.GONE);
                    progressBar_horizental.setVisibility(View.GONE);
                    // A failed next page is asked for again on the next scroll to the bottom.
                    if (first != 0) {
                        // Rolls the offset back to the failed page, from 20 to 10 for example, so
                        // the next bottom scroll adds 10 and asks for offset 20 again.
                        first -= 10;
                        loadingMore = false;
                    }
                    Utils.showToast(Show_Product_List_jost_cat.this, "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
                }




                // Runs after both a success and an error status, so an empty first page, or a
                // first-page error with no products loaded, shows the empty-state view.
                if(products.size()==0) {
                    lin_no_val.setVisibility(View.VISIBLE);
                    rvFeed.setVisibility(View.GONE);
                }
                else
                {
                    lin_no_val.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                }

            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onFailure(Call<List<Product>> call, Throwable t) {

                // Reached when no usable response came back; unlike the error-status path, the
                // grid is made visible and the empty-state view is left as it was.
                Log.v("erroe", t.toString());
                progressbar.setVisibility(View.GONE);
                progressBar_horizental.setVisibility(View.GONE);
                rvFeed.setVisibility(View.VISIBLE);
                // Same rollback as the error-status path, so a failed next page is retried on the
                // next scroll to the bottom.
                if (first != 0) {
                    first -= 10;
                    loadingMore = false;
                }

                Utils.showToast(Show_Product_List_jost_cat.this, "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
            }
        });

    }

    private void onclick() {

        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Show_Product_List_jost_cat.this, Search.class));
            }
        });

        lin_select_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Registers this activity as the picker's listener before starting it, so the
                // chosen category comes back through onset.
                Select_Category_Activity.Bind_Place_Listener(Show_Product_List_jost_cat.this);
                startActivity(new Intent(Show_Product_List_jost_cat.this, Select_Category_Activity.class));
            }
        });

        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        lin_tool_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onClick(View v) {

                Customer customer = CustomerHelper.LoadCustomerInfo(Show_Product_List_jost_cat.this);

                UserSessionManager userSessionManager = new UserSessionManager(Show_Product_List_jost_cat.this);

                // The cart opens only when the session's cart count is not "0", the customer is
                // logged in and the verification flag is "1"; each check that fails shows its own
                // toast, in that order.
                if (!userSessionManager.getNumber_of_cart().equals("0")) {
                    if (customer.IsLogin()) {

                        if (customer.getIs_varryfy().equals("1"))
                            startActivity(new Intent(Show_Product_List_jost_cat.this, CartActivity.class));
                        else
                            Utils.showToast(Show_Product_List_jost_cat.this, "لطفا ابتدا شماره همراه خود را تایید نمایید.");
                    } else
                        Utils.showToast(Show_Product_List_jost_cat.this, "لطفا ابتدا وارد شوید");

                } else
                    Utils.showToast(Show_Product_List_jost_cat.this, "سبد خرید شما خالی می باشد");

            }
        });

        lin_cartInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onClick(View v) {

                Customer customer = CustomerHelper.LoadCustomerInfo(Show_Product_List_jost_cat.this);

                UserSessionManager userSessionManager = new UserSessionManager(Show_Product_List_jost_cat.this);

                // Applies the same three checks and toasts as the toolbar cart button.
                if (!userSessionManager.getNumber_of_cart().equals("0")) {
                    if (customer.IsLogin()) {

                        if (customer.getIs_varryfy().equals("1"))
                            startActivity(new Intent(Show_Product_List_jost_cat.this, CartActivity.class));
                        else
                            Utils.showToast(Show_Product_List_jost_cat.this, "لطفا ابتدا شماره همراه خود را تایید نمایید.");
                    } else
                        Utils.showToast(Show_Product_List_jost_cat.this, "لطفا ابتدا وارد شوید");

                } else
                    Utils.showToast(Show_Product_List_jost_cat.this, "سبد خرید شما خالی می باشد");
            }
        });
    }

    public void setupfeed() {

        // Rebuilt for each first page, so a category change gets a fresh adapter over the newly
        // fetched list.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        feedAdapter = new Product_Adapter_Vertical(this, products);

        rvFeed.setLayoutManager(layoutManager);
        rvFeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge from the count and total stored in the session each time the screen
        // comes back to the front.
        set_cart_num();
    }

    private void set_cart_num() {

        UserSessionManager userSessionManager = new UserSessionManager(Show_Product_List_jost_cat.this);

        // The session stores the count as a string; it is parsed here to choose between showing
        // and hiding the cart bar.
        int count = Integer.parseInt(userSessionManager.getNumber_of_cart());


        if (count > 0) {
            lin_cartInfo.setVisibility(View.VISIBLE);
            frame_cart_size.setVisibility(View.VISIBLE);
            txt_num_product.setText(userSessionManager.getNumber_of_cart());

            txt_CartCost.setText(Utils.money_format(userSessionManager.getTotalCost()));
            if (change) {

                Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom);
                frame_cart_size.startAnimation(anim);
                change = false;

            }


            // The badge frame's children are shown one by one along with the frame; the else
            // branch hides the children and leaves the frame's own visibility as it was.
            for (int i = 0; i < frame_cart_size.getChildCount(); i++) {
                View child = frame_cart_size.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                child.postInvalidate();
            }


        } else {

            for (int i = 0; i < frame_cart_size.getChildCount(); i++) {
                View child = frame_cart_size.getChildAt(i);
                child.setVisibility(View.GONE);
                child.postInvalidate();
            }

            lin_cartInfo.setVisibility(View.GONE);
        }


    }

    @Override
    public void OnlistChange(List<Product> list) {


        // Totals the cart as price times quantity per line, taking off the discount first as a
        // whole percent with integer division. For price 12345, discount 10 and quantity 2:
        // 12345*10/100 = 1234, 12345-1234 = 11111, and times 2 = 22222.
        Long sum = 0L;
        for (Product p : list) {

            if (!p.getDiscount().equals("0")) {

                sum = sum + (Long.parseLong(p.getPrice()) - ((Long.parseLong(p.getPrice()) * Long.parseLong(p.getDiscount())) / 100)) * Long.parseLong(p.getCart_quantity());

            } else
                sum = sum + (Long.parseLong(p.getPrice()) * Long.parseLong(p.getCart_quantity()));


        }

        // Stores the total and the line count, which is the list size rather than summed
        // quantities, in the session, and flags the change so set_cart_num animates the badge.
        UserSessionManager userSessionManager = new UserSessionManager(Show_Product_List_jost_cat.this);
        userSessionManager.setTotalCost("" + sum);
        userSessionManager.setNumber_of_cart("" + list.size());
        change = true;

        set_cart_num();
    }

    @Override
    public void onset(Cat_And_SubCat _Cat, Cat_And_SubCat _subCat) {

        // Resetting the offset sends the next response down the first-page path, which replaces
        // the list and rebuilds the adapter; paging waits for that first page.
        cat = _Cat;
        // subCat is kept, but the request filters only by cat.
        subCat = _subCat;
        first = 0;
        loadingMore = true;
        get_product();
    }
}
