/*
 * Shows a list of the customer's products in pages of 10, fetched from the product service into a
 * two-column grid, with a cart summary bar read from UserSessionManager. onCreate binds the views
 * and listeners, and every onResume fetches the list again from offset 0. A scroll to the bottom
 * of the page asks for the next page, and each answer either replaces or extends the shared
 * products list. The fields first and loadingMore hold the paging state that get_product,
 * page_failed and the scroll listener share. OnlistChange recomputes the cart total and count into
 * the session, then redraws the cart bar through set_cart_num.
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
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Product;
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
 * As the OnCartChange listener, it gets OnlistChange with the cart's product list and redraws the
 * cart bar from that list.
 */
public class Show_Customer_Product_List extends AppCompatActivity implements OnCartChange {

    RecyclerView rvFeed;
    TextView txt_CartCost ;

    CardView card_fav ;
    TextView txt_title ;
    TextView txt_num_product ;
    FrameLayout frame_cart_size ;
    ImageView img_tool_menu_back ;
    LinearLayout lin_tool_search ;
    LinearLayout lin_tool_cart ;
    List<Product> products ;
    LinearLayout lin_cartInfo ;
    ProgressBar progressbar ;
    ProgressBar progressBar_horizental ;
    LinearLayout lin_no_val ;
    LinearLayout lin_tool_manue_back ;
    Product_Adapter_Vertical feedAdapter ;
    LinearLayoutManager layoutManager ;
    /**
     * Offset sent as the first request argument, moving in steps of 10 (0, 10, 20); page_failed
     * moves it back one step when a later page fails.
     */
    int first =0 ;
    /**
     * While true, scroll-triggered loads are blocked. It starts true, so nothing loads from
     * scrolling before a full page has arrived.
     */
    boolean  loadingMore = true;
    /**
     * Set by OnlistChange so the next set_cart_num plays the zoom animation once, then cleared
     * there.
     */
    boolean change = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__product__list);
        // holder must run before onclick and set_cart_num, since both use the views it looks up.
        holder();
        onclick();
        set_cart_num();
    }

    private void holder() {
        txt_CartCost = findViewById(R.id.txt_CartCost);
        lin_no_val = findViewById(R.id.lin_no_val) ;
        card_fav = findViewById(R.id.card_fav) ;
        lin_tool_search = findViewById(R.id.lin_tool_search) ;
        lin_tool_cart = findViewById(R.id.lin_tool_cart) ;
        lin_cartInfo = findViewById(R.id.lin_cartInfo) ;
        frame_cart_size = findViewById(R.id.frame_cart_size1) ;
        txt_num_product = findViewById(R.id.txt_num_product) ;
        // Starts empty; the first successful page replaces this list with the response body.
        products = new ArrayList<>() ;
        img_tool_menu_back = findViewById(R.id.img_tool_menu_back) ;
        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit()
                .placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("\u0639\u0644\u0627\u0642\u0647 \u0645\u0646\u062f\u06cc \u0647\u0627");
        card_fav.setVisibility(View.GONE);

        //recycle View
        progressbar= findViewById(R.id.progressbar);
        progressBar_horizental =findViewById(R.id.progressBar_horizental) ;
        rvFeed=findViewById(R.id.rvFeed);
        // rvFeed sits inside nest_scroll and never scrolls itself: the page's end loads the next 10.
        NestedScrollView nest_scroll = findViewById(R.id.nest_scroll);
        nest_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only when scrollY equals content height minus viewport height. With content
                // 3000 and viewport 1200, that is scrollY 1800 exactly.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() && !loadingMore) {
                    // Set before the request so further scroll events at the bottom don't send the
                    // same page again.
                    loadingMore = true;
                    first+=10;
                    get_product();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back reloads the favourites from the first page, as the server has them now.
        first = 0;
        loadingMore = true;
        get_product();
        set_cart_num();
    }

    private void get_product() {
        // The first page hides the grid behind the full spinner; later pages keep the grid visible
        // and show the horizontal bar.
        if (first==0) {
            progressbar.setVisibility(View.VISIBLE);
            rvFeed.setVisibility(View.GONE);
        }
        else progressBar_horizental.setVisibility(View.VISIBLE) ;
        RetrofitProvide retrofitProvide = new RetrofitProvide();
         // Offset and page size go as strings, so with first at 20 the request asks for "20" and
         // "10".
         Call<List<Product>> call = retrofitProvide.getProductService().Get_Customer_Fav_Product(first+"","10");
        call.enqueue(new Callback<List<Product>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.code()== 200){
                    rvFeed.setVisibility(View.VISIBLE);
                    // Page 0 replaces the whole list, as when resuming; later pages are appended
                    // in arrival order.
                    if (first==0)products= response.body();
                    else {
                        for (Product p : response.body()){
                            products.add(p);
                        }
                    }
                    progressbar.setVisibility(View.GONE);
                    progressBar_horizental.setVisibility(View.GONE) ;

                    // Of the pages that come, only a full one of 10 re-enables scroll loading; a
                    // shorter page is taken as the end of the list, so loadingMore stays true and
                    // no further request is made.
                    if (response.body().size()==10) loadingMore=false;
                    // A later page can only be asked for after page 0 succeeded, which created
                    // feedAdapter. So here it is only told that items were appended, while page 0
                    // builds a fresh grid.
                    if (first!=0)feedAdapter.notifyDataSetChanged();
                    else setupfeed();
                    // Checked on the whole list, so the empty view shows only when nothing at all
                    // has been loaded.
                    if (products.size() == 0) {
                        lin_no_val.setVisibility(View.VISIBLE);
                        rvFeed.setVisibility(View.GONE);
                    } else {
                        lin_no_val.setVisibility(View.GONE);
                        rvFeed.setVisibility(View.VISIBLE);
                    }
                } else if (response.code()== 401){
                    // A 401 is handled as a rejected session: stored customer info is cleared,
                    // login opens, and this screen closes.
                    CustomerHelper.RemoveCustomerInfo(Show_Customer_Product_List.this) ;
                    startActivity(new Intent(Show_Customer_Product_List.this , LoginActivity.class));
                    finish();
                }else page_failed();
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                page_failed();
            }
        });

    }

    /**
     * Ends a load that got no list: the spinners go, the list shown stays, and a failed next page
     * is asked for again on the next scroll to the bottom.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void page_failed() {
        progressbar.setVisibility(View.GONE);
        progressBar_horizental.setVisibility(View.GONE) ;
        rvFeed.setVisibility(View.VISIBLE);
        // If page 0 fails, first stays 0 and loadingMore stays true, so scrolling fetches nothing
        // until the next resume.
        if (first!=0) {
            first-=10;
            loadingMore=false;
        }
        Utils.showToast(Show_Customer_Product_List.this,"\u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0628\u0647 \u0645\u0634\u06a9\u0644 \u0628\u0631\u062e\u0648\u0631\u062f\u06cc\u0645 \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u0646\u0641\u0631\u0645\u0627\u06cc\u06cc\u062f");
    }

    private void onclick() {
        lin_cartInfo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                Customer customer = CustomerHelper.LoadCustomerInfo(Show_Customer_Product_List.this) ;
                // The cart opens only when the stored cart count isn't "0", the customer is logged
                // in and the verify flag is "1". Each failing check shows its own toast.
                if (!new UserSessionManager(Show_Customer_Product_List.this).getNumber_of_cart().equals("0")) {
                    if (customer.IsLogin()){

                        if (customer.getIs_varryfy().equals("1")) startActivity(new Intent(Show_Customer_Product_List.this , CartActivity.class)) ;
                        else Utils.showToast(Show_Customer_Product_List.this,"\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 \u062e\u0648\u062f \u0631\u0627 \u062a\u0627\u06cc\u06cc\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                    } else Utils.showToast(Show_Customer_Product_List.this,"\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f");


                } else
                    Utils.showToast(Show_Customer_Product_List.this, "\u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u062e\u0627\u0644\u06cc \u0645\u06cc \u0628\u0627\u0634\u062f");
            }
        });


        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Show_Customer_Product_List.this,Search.class));
            }
        });
        // The toolbar cart button runs the same three checks as the cart bar, in a different order
        // of loading.
        lin_tool_cart.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                if (!new UserSessionManager(Show_Customer_Product_List.this).getNumber_of_cart().equals("0")) {
                    Customer customer = CustomerHelper.LoadCustomerInfo(Show_Customer_Product_List.this);
                    if (customer.IsLogin()) {
                        if (customer.getIs_varryfy().equals("1"))
                            startActivity(new Intent(Show_Customer_Product_List.this, CartActivity.class));
                        else
                            Utils.showToast(Show_Customer_Product_List.this, "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0634\u0645\u0627\u0631\u0647 \u0647\u0645\u0631\u0627\u0647 \u062e\u0648\u062f \u0631\u0627 \u062a\u0627\u06cc\u06cc\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");
                    } else Utils.showToast(Show_Customer_Product_List.this, "\u0644\u0637\u0641\u0627 \u0627\u0628\u062a\u062f\u0627 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f");
                } else
                    Utils.showToast(Show_Customer_Product_List.this, "\u0633\u0628\u062f \u062e\u0631\u06cc\u062f \u0634\u0645\u0627 \u062e\u0627\u0644\u06cc \u0645\u06cc \u0628\u0627\u0634\u062f");
            }
        });

        // Back closes this activity and returns to the one below it.
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    public void setupfeed() {
        // Two-column vertical grid.
        layoutManager = new GridLayoutManager(this,2, GridLayoutManager.VERTICAL,false);
        feedAdapter = new Product_Adapter_Vertical(this, products);
        Product_Adapter_Vertical.binddata(this) ;
        rvFeed.setLayoutManager(layoutManager);
        rvFeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
    }

    private void set_cart_num() {
        UserSessionManager userSessionManager = new UserSessionManager(this) ;
        // The stored count must be integer text, or parseInt throws here.
        int number_of_product = Integer.parseInt(userSessionManager.getNumber_of_cart());
        if (number_of_product> 0){
            lin_cartInfo.setVisibility(View.VISIBLE);
            frame_cart_size.setVisibility(View.VISIBLE);
            txt_num_product.setText(userSessionManager.getNumber_of_cart());
            txt_CartCost.setText(Utils.money_format(userSessionManager.getTotalCost()));
            // The zoom plays only after a cart change reported through OnlistChange, not on create
            // or resume.
            if (change) {
                Animation animZoom = AnimationUtils.loadAnimation(this, R.anim.zoom);
                frame_cart_size.startAnimation(animZoom);
                change=false ;
            }
            // The badge children are shown when the count is above 0 and hidden otherwise;
            // postInvalidate asks each one to redraw.
            for(int i = 0 ; i < frame_cart_size.getChildCount(); i++)
            {
                View child = frame_cart_size.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                child.postInvalidate();
            }
        }
        else {
            for(int i = 0 ; i < frame_cart_size.getChildCount(); i++)
            {
                View child = frame_cart_size.getChildAt(i);
                child.setVisibility(View.GONE);
                child.postInvalidate();
            }
            lin_cartInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnlistChange(List<Product> products) {
        // Per line, the discount is a whole percent taken with integer division. For price 12000,
        // discount 15 and quantity 2: 12000*15/100 = 1800, 12000-1800 = 10200, times 2 = 20400.
        Long Total_price = 0L  ;
        for (Product product : products){
            if (!product.getDiscount().equals("0"))
                Total_price +=(Long.parseLong(product.getPrice()) - (Long.parseLong(product.getPrice()) *Long.parseLong(product.getDiscount()))/100)* Long.parseLong(product.getCart_quantity()) ;
            else Total_price +=Long.parseLong(product.getPrice())*Long.parseLong(product.getCart_quantity()) ;
        }
        UserSessionManager sessionManager = new UserSessionManager(this) ;
        sessionManager.setTotalCost(Total_price+"");
        // The stored count is the number of entries in the list, not the sum of their cart
        // quantities.
        sessionManager.setNumber_of_cart(products.size()+"");
        // change is set before set_cart_num, so this redraw plays the zoom.
        change=true ;
        set_cart_num();
    }
}
