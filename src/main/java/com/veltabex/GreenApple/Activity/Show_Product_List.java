/*
 * Shows one server-side product list, chosen by the "type" intent extra, as a two-column grid that
 * loads ten items at a time as the user scrolls to the bottom. The paging state lives in the
 * fields first and loadingMore. The scroll listener, the network callback, the failure handler and
 * the category callback all read and change these fields, so a change to one path affects the
 * others. The activity also keeps a cart badge and total up to date. As the adapter's cart
 * listener it sums cart prices into the session, and as the category listener it reloads the list
 * for a newly picked subcategory.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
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

public class Show_Product_List extends AppCompatActivity implements OnCartChange ,SetCategory {
    RecyclerView rvFeed;
    List<Product> products;
    Product_Adapter_Vertical feedAdapter;
    LinearLayoutManager layoutManager;
    ProgressBar progressbar,progressBar_horizental;
    String type;
    ImageView img_tool_menu_back;
    LinearLayout lin_tool_manue_back,lin_tool_search,lin_tool_cart,lin_no_val,lin_cartInfo,lin_select_cat;
    FrameLayout frame_cart_size;
    TextView txt_title,txt_CartCost,txt_num_product;
    /**
     * Offset of the most recently requested page: 0, 10, 20 and so on. A value of 0 means the next
     * reply replaces the list instead of appending to it.
     */
    int first=0;
    NestedScrollView nest_scroll;
    /**
     * Starts true so that no scroll can ask for a page before the first reply arrives. It stays
     * true while a request is in flight or after a short page shows the list has ended.
     */
    boolean loadingMore=true;
    /**
     * Only subCat's id is sent as the filter in get_product; cat is stored but never read here.
     */
    Cat_And_SubCat cat,subCat;
    int totalItemCount, pastVisiblesItems, visibleItemCount;
    boolean change=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show__product__list);
        holder();
        onclick();
        get_product();
    }

    private void holder() {
        lin_cartInfo=findViewById(R.id.lin_cartInfo);
        txt_CartCost=findViewById(R.id.txt_CartCost);
        lin_no_val=findViewById(R.id.lin_no_val);
        lin_tool_search=findViewById(R.id.lin_tool_search);
        lin_select_cat=findViewById(R.id.lin_select_cat);
        lin_tool_cart=findViewById(R.id.lin_tool_cart);
        nest_scroll=findViewById(R.id.nest_scroll);
        frame_cart_size=findViewById(R.id.frame_cart_size1);
        txt_num_product=findViewById(R.id.txt_num_product);
        products=new ArrayList<>();
        img_tool_menu_back=findViewById(R.id.img_tool_menu_back);
        lin_tool_manue_back=findViewById(R.id.lin_tool_manue_back);
        Picasso.with(this)
                .load(R.drawable.ic_arrow_forward_white_24dp)
                .fit()
                .placeholder(R.drawable.ic_arrow_forward_white_24dp)
                .into(img_tool_menu_back);
        txt_title=findViewById(R.id.txt_title);
        // The same value picks the title below and is sent to the server as the list kind.
        type=getIntent().getStringExtra("type");
        if(type.equals("showNewest")) {
            // For the newest list, a nonzero "where" extra picks the other of the two title texts.
            if (getIntent().getIntExtra("where", 0) != 0)
                txt_title.setText("لیست تمامی محصولات");
            else
                txt_title.setText("جدیدترین ها");
        }
        else if(type.equals("showMostBuy"))
            txt_title.setText("پرفروش ترین ها");
        else if(type.equals("showMostVisited"))
            txt_title.setText("محبوب ترین ها");
        else if(type.equals("showVip_products"))
            txt_title.setText("پیشنهاد شگفت انگیز");
        progressbar=findViewById(R.id.progressbar);
        progressBar_horizental=findViewById(R.id.progressBar_horizental);
        rvFeed=findViewById(R.id.rvFeed);
        // With nested scrolling off, the outer NestedScrollView does all the scrolling, so its
        // listener is the one that can detect the bottom.
        rvFeed.setNestedScrollingEnabled(false);
        nest_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // load the next page of 10 once the bottom is reached
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (!loadingMore) {
                        // Setting the guard before the request means repeated scroll events at the
                        // bottom cannot ask for the same page twice.
                        loadingMore = true;
                        first = first + 10;
                        get_product();
                    }
                }
            }
        });
        // Hands this activity to the adapter class statically, before any adapter instance exists.
        Product_Adapter_Vertical.binddata(this);
    }

    private void get_product(){
        // The first page shows the full spinner and hides the grid. Later pages keep the grid
        // visible and show only the horizontal bar.
        if(first==0){
            progressbar.setVisibility(View.VISIBLE);
            rvFeed.setVisibility(View.GONE);
        }
        else {
            progressBar_horizental.setVisibility(View.VISIBLE);
        }

        RetrofitProvide retrofitProvide=new RetrofitProvide();
        ProductService productService=retrofitProvide.getProductService();
        String cat_id=null;
        if(subCat==null)
            cat_id=null;
        else
            cat_id=subCat.getId();
        // The arguments are list kind, page size "10", the offset as a string, and the subcategory
        // id, which is null when none has been picked.
        Call<List<Product>> call=productService.Get_Products(type,"10",""+first,cat_id);
        // Records which offset this request was made for, so the callback can compare it with
        // first when the reply arrives.
        final int offset=first;
        call.enqueue(new Callback<List<Product>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A page asked before a new category pick reset the offset is stale; the pick's
                // own reply fills the list.
                if(offset!=first)
                    return;
                if (response.code() == 200) {
                    rvFeed.setVisibility(View.VISIBLE);
                    if(first==0){
                        // Replaces the list reference itself, which is why a first page goes
                        // through setupfeed to bind a fresh adapter to the new list.
                        products=response.body();
                    }
                    else {
                        // A later page is appended into the list the adapter already holds, so
                        // notifying the adapter is enough.
                        for(Product product:response.body()) {
                            products.add(product);
                        }
                    }
                    progressbar.setVisibility(View.GONE);
                    progressBar_horizental.setVisibility(View.GONE);
                    // a full page means more items may follow
                    if(response.body().size()==10) {
                        // A short page leaves the guard true, so paging stops. For example, with
                        // 25 items the pages come back as 10, 10 and 5, and after the 5 no further
                        // requests are made.
                        loadingMore=false;
                    }
                    if (first != 0) {
                        feedAdapter.notifyDataSetChanged();
                    }
                    else{
                        setupfeed();
                    }
                    // An empty first reply swaps the grid for the empty-state layout.
                    if(products.size()==0){
                        lin_no_val.setVisibility(View.VISIBLE);
                        rvFeed.setVisibility(View.GONE);
                    }
                    else{
                        lin_no_val.setVisibility(View.GONE);
                        rvFeed.setVisibility(View.VISIBLE);
                    }
                } else {
                    page_failed();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                Log.v("erroe",t.toString());
                page_failed();

            }
        });
    }

    /**
     * Ends a load that got no list: the spinners go, the list shown stays, and a failed next page
     * is asked for again on the next scroll to the bottom.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void page_failed(){
        progressbar.setVisibility(View.GONE);
        progressBar_horizental.setVisibility(View.GONE);
        rvFeed.setVisibility(View.VISIBLE);
        // Rolls the offset back one page and reopens the guard. For example, if the page at 20
        // fails, first returns to 10, and the next bottom scroll asks for 20 again. A failed first
        // page leaves first at 0.
        if(first!=0){
            first=first-10;
            loadingMore=false;
        }
        Utils.showToast(Show_Product_List.this, "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
    }

    private void onclick() {
        lin_cartInfo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                Customer customer= CustomerHelper.LoadCustomerInfo(Show_Product_List.this);
                UserSessionManager userSessionManager=new UserSessionManager(Show_Product_List.this);
                // The checks run in order: the cart must hold something, then the customer must be
                // logged in, then the phone must be verified. Only when all three pass does the
                // cart screen open. Each failed check shows its own toast.
                if(!userSessionManager.getNumber_of_cart().equals("0")) {
                    if (customer.IsLogin()) {
                        if(customer.getIs_varryfy().equals("1")) {
                            Intent intent=new Intent(Show_Product_List.this,CartActivity.class);
                            startActivity(intent);
                        }
                        else
                        {
                            Utils.showToast(Show_Product_List.this, "لطفا ابتدا شماره همراه خود را تایید نمایید.");
                        }
                        }else {
                        Utils.showToast(Show_Product_List.this, "لطفا ابتدا وارد شوید");
                    }
                }
                else
                    Utils.showToast(Show_Product_List.this, "سبد خرید شما خالی می باشد");
            }
        });
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Show_Product_List.this,Search.class));
            }
        });
        lin_select_cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity to the category screen's class before starting it. This
                // activity's onset is the SetCategory callback.
                Select_Category_Activity.Bind_Place_Listener(Show_Product_List.this);
                startActivity(new Intent(Show_Product_List.this,Select_Category_Activity.class));
            }
        });

        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lin_tool_cart.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // Same gate and outcomes as the cart info bar above, repeated for the toolbar cart
                // button.
                Customer customer= CustomerHelper.LoadCustomerInfo(Show_Product_List.this);
                UserSessionManager userSessionManager=new UserSessionManager(Show_Product_List.this);
                if(!userSessionManager.getNumber_of_cart().equals("0")) {
                    if (customer.IsLogin()) {
                        if(customer.getIs_varryfy().equals("1")) {
                            Intent intent=new Intent(Show_Product_List.this,CartActivity.class);
                            startActivity(intent);
                        }
                        else
                        {
                            Utils.showToast(Show_Product_List.this, "لطفا ابتدا شماره همراه خود را تایید نمایید.");
                        }
                    }else {
                        Utils.showToast(Show_Product_List.this, "لطفا ابتدا وارد شوید");
                    }
                }
                else
                    Utils.showToast(Show_Product_List.this, "سبد خرید شما خالی می باشد");
            }
        });
    }
    public void setupfeed() {
        // Two columns, vertical scrolling, not reversed.
        layoutManager = new GridLayoutManager(Show_Product_List.this, 2, LinearLayoutManager.VERTICAL, false);
        feedAdapter=new Product_Adapter_Vertical(this,products);
        rvFeed.setLayoutManager(layoutManager);
        rvFeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored count and total each time the activity comes back to the foreground.
        set_cart_num();
    }
    private void set_cart_num(){
        UserSessionManager userSessionManager=new UserSessionManager(this);
        // The stored count is a string. It is parsed here, so a non-numeric value throws
        // NumberFormatException.
        if(Integer.parseInt(userSessionManager.getNumber_of_cart()) >0 )
        {
            frame_cart_size.setVisibility(View.VISIBLE);
            txt_num_product.setText(userSessionManager.getNumber_of_cart());
            txt_CartCost.setText(Utils.money_format(userSessionManager.getTotalCost()));
            lin_cartInfo.setVisibility(View.VISIBLE);
            // The zoom plays only once per OnlistChange. The flag is cleared here, so a plain
            // resume does not animate the badge.
            if(change){
                Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.zoom);
                frame_cart_size.startAnimation(myAnim);
                change=false;
            }
            // The badge frame's children are shown or hidden one by one, and the frame's own
            // visibility is set only on the shown path.
            for (int i = 0; i < frame_cart_size.getChildCount(); ++i) {
                View view = frame_cart_size.getChildAt(i);
                view.setVisibility(View.VISIBLE);
                view.postInvalidate();
            }
        }
        else
        {
            for (int i = 0; i < frame_cart_size.getChildCount(); ++i) {
                View view = frame_cart_size.getChildAt(i);
                view.setVisibility(View.GONE);
                view.postInvalidate();
            }
            lin_cartInfo.setVisibility(View.GONE);
        }
    }
    @Override
    public void OnlistChange(List<Product> products) {
        // Every price, discount and quantity field is parsed from a string, so a non-numeric field
        // throws NumberFormatException. The sum is a Long.
        Long sum=0L;
        for (Product product:products){
            // discount is a percentage of the unit price
            if(!product.getDiscount().equals("0"))
            {
                // Integer division truncates the discount. For example, price 20000, discount 15
                // and quantity 2 give 20000 − 3000 = 17000 per unit, times 2 = 34000. Price 999
                // with discount 10 takes off 99, not 99.9.
                sum=sum+((Long.parseLong(product.getPrice())-((Long.parseLong(product.getPrice())*Long.parseLong(product.getDiscount()))/100))
                        *(Long.parseLong(product.getCart_quantity())));
            }
            else {
                sum=sum+(Long.parseLong(product.getPrice())*(Long.parseLong(product.getCart_quantity())));
            }
        }
        UserSessionManager userSessionManager=new UserSessionManager(this);
        userSessionManager.setTotalCost(""+sum);
        // Stores the number of distinct products in the list, not the sum of their quantities.
        userSessionManager.setNumber_of_cart(""+products.size());
        // Setting the flag before set_cart_num makes that call play the zoom once on the badge.
        change=true;
        set_cart_num();
    }

    @Override
    public void onset(Cat_And_SubCat cat, Cat_And_SubCat subCat) {
        // Both values are kept, but only subCat affects the request.
        this.cat=cat;
        this.subCat=subCat;
        // Resetting the offset makes the next response replace the list and rebuild the adapter
        // for the new category; paging waits for that first page.
        first=0;
        loadingMore=true;
        get_product();
    }
}
