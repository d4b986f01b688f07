/*
 * Runs a product search screen where typed text, a voice result or the filter dialog each start a
 * fresh query at offset 0 through getproducts. getproducts asks the product service for pages of
 * 10, and the first page builds a two-column grid in setupfeed. The fields first and loadingMore
 * are shared by the scroll listener and the request callbacks: reaching the bottom raises first by
 * 10 only while loadingMore is false, and the callbacks clear it after a full page or roll first
 * back after an error. Filter values stored by onset stay in fields and go into every later
 * request. OnlistChange recomputes the cart total and count into the session, and set_cart_num
 * redraws the cart summary from it, also on each resume.
 */
package com.veltabex.GreenApple.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Adapter.Product_Adapter_Vertical;
import com.veltabex.GreenApple.Fragment.Dialog.Filter_Search;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Interface.OnCartChange;
import com.veltabex.GreenApple.Interface.SetSearchFilter;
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
 * Receives filter choices through onset (SetSearchFilter) and cart list changes through
 * OnlistChange (OnCartChange).
 */
public class Search extends AppCompatActivity implements SetSearchFilter, OnCartChange {

    LinearLayout lin_tool_manue_back, lin_tool_search, lin_tool_cart, lin_voiceSearch, lin_search, lin_cartInfo;
    ImageView img_tool_menu_back, img_filter;
    TextView txt_title, txt_num_product, txt_CartCost;
    RecyclerView rvfeed;
    List<Product> products;
    LinearLayout lin_no_val;
    ProgressBar progressbar, progressBar_horizental;
    NestedScrollView nestedScrollView;
    CardView card_serach;
    Product_Adapter_Vertical feedAdapter;
    LinearLayoutManager layoutManager;
    FrameLayout frame_cart_size;

    EditText edt_title;
    /**
     * Offset of the page being requested, moved in steps of 10; 0 means a new search whose reply
     * replaces the list.
     */
    public int first;
    /**
     * An empty string means no price bound; getproducts sends null for it instead.
     */
    String costFrom = "", costTo = "";
    /**
     * Only subCat's id goes into the request; cat is used just for the title text in onset.
     */
    Cat_And_SubCat cat = null, subCat = null;
    /**
     * Starts true so the scroll listener fetches nothing until a first full page has arrived and
     * cleared it.
     */
    private boolean loadingMore = true;
    /**
     * Set by OnlistChange so the next set_cart_num plays the zoom animation once, then cleared
     * there.
     */
    boolean change = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        holder();
        onclick();
    }

    private void onclick() {

        // Opens the cart only if the session count is not "0", the customer is logged in and the
        // verification flag is "1", checked in that order, with a different toast for whichever
        // check fails first.
        lin_cartInfo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                Customer customer = CustomerHelper.LoadCustomerInfo(Search.this);
                UserSessionManager manager = new UserSessionManager(Search.this);
                if (!manager.getNumber_of_cart().equals("0")) {
                    if (customer.IsLogin()) {
                        if (customer.getIs_varryfy().equals("1"))
                            startActivity(new Intent(Search.this, CartActivity.class));
                        else Utils.showToast(Search.this, "لطفا ابتدا شماره همراه خود را تایید نمایید.");

                    } else Utils.showToast(Search.this, "لطفا ابتدا وارد شوید");
                } else Utils.showToast(Search.this, "سبد خرید شما خالی می باشد");

            }
        });

        // Same three checks as the cart summary bar, for the toolbar cart icon.
        lin_tool_cart.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                Customer customer = CustomerHelper.LoadCustomerInfo(Search.this);
                UserSessionManager manager = new UserSessionManager(Search.this);
                if (!manager.getNumber_of_cart().equals("0")) {
                    if (customer.IsLogin()) {
                        if (customer.getIs_varryfy().equals("1"))
                            startActivity(new Intent(Search.this, CartActivity.class));
                        else Utils.showToast(Search.this, "لطفا ابتدا شماره همراه خود را تایید نمایید.");

                    } else Utils.showToast(Search.this, "لطفا ابتدا وارد شوید");
                } else Utils.showToast(Search.this, "سبد خرید شما خالی می باشد");

            }
        });

        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The activity is handed to the dialog class before the dialog is built, and the
                // current filter values are passed in so it opens showing them.
                Filter_Search.binddata(Search.this);
                Filter_Search f = new Filter_Search(cat, subCat, costFrom, costTo);
                f.show(getFragmentManager(), "filter_search");
            }
        });
        lin_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to 0 makes getproducts treat the reply as a new list and lock paging
                // until it arrives.
                first = 0;
                rvfeed.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                getproducts();
            }
        });
        lin_voiceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();

            }
        });
        edt_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false so
                // the editor handles it normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    first = 0;
                    rvfeed.setVisibility(View.GONE);
                    progressbar.setVisibility(View.VISIBLE);
                    getproducts();
                    return true;
                }
                return false;
            }
        });

    }

    private void holder() {
        // Starts empty so the size checks in the request callbacks work before any reply has
        // filled it.
        products = new ArrayList<>();
        first = 0;

        lin_cartInfo = findViewById(R.id.lin_cartInfo);
        txt_CartCost = findViewById(R.id.txt_CartCost);
        txt_num_product = findViewById(R.id.txt_num_product);
        frame_cart_size = findViewById(R.id.frame_cart_size1);


        lin_voiceSearch = findViewById(R.id.lin_voiceSearch);
        lin_no_val = findViewById(R.id.lin_no_val);
        lin_search = findViewById(R.id.lin_search);
        edt_title = findViewById(R.id.edt_title);
        rvfeed = findViewById(R.id.rvfeed);
        // With nested scrolling off, the grid scrolls as part of the NestedScrollView, so that
        // view's listener sees the scroll position used for paging.
        rvfeed.setNestedScrollingEnabled(false);
        progressbar = findViewById(R.id.progressbar);
        progressBar_horizental = findViewById(R.id.progressBar_horizental);

        card_serach = findViewById(R.id.card_serach);
        nestedScrollView = findViewById(R.id.nestedScrollView);


        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("جستجو");

        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);
        img_tool_menu_back = findViewById(R.id.img_tool_menu_back);
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);


        // The view with id img_search shows the filter icon and sits inside lin_tool_search, which
        // opens the filter dialog.
        img_filter = findViewById(R.id.img_search);
        Picasso.with(this).load(R.drawable.ic_filter).fit().placeholder(R.drawable.ic_filter).into(img_filter);
        lin_tool_cart = findViewById(R.id.lin_tool_cart);
        lin_tool_search = findViewById(R.id.lin_tool_search);
        lin_tool_search.setVisibility(View.VISIBLE);

        // Loaded once here and reused by every scroll event below.
        final Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        final Animation fadein = AnimationUtils.loadAnimation(this, R.anim.fadein);


        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // reached the bottom: load the next page
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // Example: after a full first page first is 0 and loadingMore is false, so
                    // reaching the bottom locks paging and requests offset 10; further bottom
                    // events are ignored until that reply unlocks it.
                    if (!loadingMore) {
                        loadingMore = true;
                        first = first + 10;
                        getproducts();
                        if (first == 0) {
                            progressbar.setVisibility(View.VISIBLE);
                            progressBar_horizental.setVisibility(View.GONE);
                        } else {
                            progressbar.setVisibility(View.GONE);
                            progressBar_horizental.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Scrolling down fades out and hides the search card; scrolling up or staying
                // level fades it back in, each only when it is not already in the target state.
                if (scrollY > oldScrollY) {

                    if (card_serach.getVisibility() == View.VISIBLE) {
                        card_serach.startAnimation(fadeout);
                        // The 250 ms delay lets the fade play before the card is removed from
                        // layout.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void run() {
                                card_serach.setVisibility(View.GONE);
                            }
                        }, 250);

                    }

                } else {
                    if (card_serach.getVisibility() == View.GONE) {
                        card_serach.startAnimation(fadein);
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.M)
                            @Override
                            public void run() {
                                card_serach.setVisibility(View.VISIBLE);
                            }
                        }, 250);
                    }
                }

            }
        });
    }

    /**
     * Stores the chosen filter, rewrites the title and restarts the search from offset 0. The
     * title gets a category part when cat is set and a price part when costFrom is non-empty,
     * joined by a connector when both are present; with neither it falls back to the plain title
     * at size 18, otherwise size 14. Example: cat set and costFrom "1000" gives a title naming
     * both; costTo alone leaves the plain title.
     */
    @Override
    public void onset(Cat_And_SubCat cat, Cat_And_SubCat subCat, String costFrom, String costTo) {
        this.cat = cat;
        this.subCat = subCat;
        this.costFrom = costFrom;
        this.costTo = costTo;

        String title = "";
        if (cat != null)
            title += "دسته بندی";
        if (!costFrom.equals("")) {
            if (title.equals(""))
                title += "قیمت ";
            else title += " و قیمت ";
        }

        if (title.equals("")) {
            txt_title.setText("جستجو");
            txt_title.setTextSize(18);
        } else {
            txt_title.setText(" فیلتر شده بر اساس " + title + " ");
            txt_title.setTextSize(14);
        }

        first = 0;
        // A fresh empty list means a failed reply finds size 0 and shows the empty-state view
        // instead of old results.
        products = new ArrayList<>();
        progressbar.setVisibility(View.VISIBLE);
        rvfeed.setVisibility(View.GONE);
        getproducts();

    }

    /**
     * Builds nullable filter arguments from the fields, then sends one page request whose
     * callbacks update the grid, the progress bars and the paging lock.
     */
    private void getproducts() {
        ProductService productService = new RetrofitProvide().getProductService();
        String scat_id = null;
        if (subCat != null) scat_id = subCat.getId();
        try {
            // If logging a null value throws NullPointerException, the catch lets the request go
            // on with that argument left null.
            Log.v("subcat_id", scat_id);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        String cost_from = null;
        if (!costFrom.equals("")) cost_from = costFrom;
        try {
            Log.v("costFrom", cost_from);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        String cost_to = null;
        if (!costTo.equals("")) cost_to = costTo;
        try {
            Log.v("costTo", cost_to);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        // The reply is judged by the offset it was asked with, not by the field at reply time. A new
        // search (offset 0) locks paging until its own first page has come.
        final int offset = first;
        if (offset == 0) loadingMore = true;
        // Arguments are the search text, subcategory id, lower and upper price, offset and page
        // size, the last two as strings, e.g. "0" and "10" for a first page.
        productService.Search_Product(edt_title.getText().toString(), scat_id, cost_from, cost_to, "" + first, "" + 10).enqueue(new Callback<List<Product>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                progressbar.setVisibility(View.GONE);
                progressBar_horizental.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    rvfeed.setVisibility(View.VISIBLE);
                    // A first page replaces products and rebuilds the grid; a later page is
                    // appended to products and the existing adapter is told to redraw, without
                    // rebuilding the grid.
                    if (offset == 0) {
                        products = response.body();
                        setupfeed();
                        // Of the pages that come, only a full one of 10 unlocks paging; a shorter
                        // page means the results are used up and the lock stays on.
                        if (products.size() == 10)
                            loadingMore = false;
                    } else {
                        List<Product> list_more = response.body();
                        products.addAll(list_more);
                        feedAdapter.notifyDataSetChanged();
                        if (list_more.size() == 10)
                            loadingMore = false;
                    }
                } else {
                    rvfeed.setVisibility(View.GONE);
                    // A failed next page is asked for again on the next scroll to the bottom.
                    if (first != 0) {
                        // Example: a failed request for offset 20 sets first back to 10 and
                        // unlocks, so the next bottom scroll raises it to 20 and asks again.
                        first = first - 10;
                        loadingMore = false;
                    }
                    Utils.showToast(Search.this, "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
                }
                // Runs after both branches so the empty-state view and grid match whatever
                // products now holds.
                if (products.size() == 0) {
                    lin_no_val.setVisibility(View.VISIBLE);
                    rvfeed.setVisibility(View.GONE);
                } else {
                    lin_no_val.setVisibility(View.GONE);
                    rvfeed.setVisibility(View.VISIBLE);
                }


            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // Ends the load as a reply does, keeping the results already shown.
                progressbar.setVisibility(View.GONE);
                progressBar_horizental.setVisibility(View.GONE);
                // The grid is shown again only if there are results; on a failed new search it
                // stays hidden.
                if (products.size() != 0) rvfeed.setVisibility(View.VISIBLE);
                if (first != 0) {
                    first = first - 10;
                    loadingMore = false;
                }
                Utils.showToast(Search.this, "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
            }
        });

    }

    /**
     * Called for each first page: makes a new grid layout manager and a new adapter over the
     * current products, and passes this activity to the adapter class through binddata.
     */
    public void setupfeed() {
        // Two columns, vertical, not reversed.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        feedAdapter = new Product_Adapter_Vertical(this, products);
        Product_Adapter_Vertical.binddata(this);

        rvfeed.setLayoutManager(layoutManager);
        rvfeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();

    }

    private void promptSpeechInput() {
        // Asks a speech recognizer for free-form text in the fa-IR locale, with a short prompt.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR")
                .putExtra(RecognizerIntent.EXTRA_PROMPT, "Search");
        try {
            // Request code 99 is what onActivityResult matches to pick up the result.
            startActivityForResult(intent, 99);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(this, "دستگاه شما این قابلیت را پشتیبانی نمی کند", Toast.LENGTH_LONG).show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data is used, and only the first recognized phrase is
        // taken.
        if (requestCode == 99 && resultCode == RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            textProcess(result.get(0));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void textProcess(String result) {
        // The phrase goes into the search box because getproducts reads the query text from there.
        edt_title.setText(result);
        first = 0;
        rvfeed.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        getproducts();
    }

    /**
     * Parses the session cart count as an int; above zero it shows the count, the formatted total
     * and the summary bar, otherwise it hides the badge children and the bar. Example: a count of
     * "3" shows the badge with 3 and the stored total.
     */
    private void set_cart_num() {
        UserSessionManager manager = new UserSessionManager(Search.this);

        if (Integer.parseInt(manager.getNumber_of_cart()) > 0) {
            frame_cart_size.setVisibility(View.VISIBLE);
            txt_num_product.setText(manager.getNumber_of_cart());
            txt_CartCost.setText(Utils.money_format(manager.getTotalCost()));
            lin_cartInfo.setVisibility(View.VISIBLE);
            if (change) {
                Animation a = AnimationUtils.loadAnimation(this, R.anim.zoom);
                frame_cart_size.startAnimation(a);
                change = false;
            }
            // Each child of the badge is made visible and redrawn, mirroring the hiding loop in
            // the else branch.
            for (int i = 0; i < frame_cart_size.getChildCount(); i++) {
                View v = frame_cart_size.getChildAt(i);
                v.setVisibility(View.VISIBLE);
                v.postInvalidate();
            }

        } else {
            for (int i = 0; i < frame_cart_size.getChildCount(); i++) {
                View v = frame_cart_size.getChildAt(i);
                v.setVisibility(View.GONE);
                v.postInvalidate();
            }
            lin_cartInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Sums the discounted price times quantity over lst, stores the total and the entry count in
     * the session, then redraws the cart summary with the zoom animation.
     */
    @Override
    public void OnlistChange(List<Product> lst) {

        Long costtotal = 0l;

        for (Product p : lst) {
            // Discount is a whole percent applied with integer division. Example: price 20000,
            // discount 15, quantity 2 gives (20000 - 20000*15/100)*2 = 34000; price 999 with
            // discount 10 takes off 9990/100 = 99.
            if (!p.getDiscount().equals("0"))
                costtotal = costtotal + (Long.parseLong(p.getPrice()) - (Long.parseLong(p.getPrice()) * Long.parseLong(p.getDiscount()) / 100)) * Long.parseLong(p.getCart_quantity());
            else
                costtotal = costtotal + Long.parseLong(p.getPrice()) * Long.parseLong(p.getCart_quantity());

        }

        UserSessionManager sessionManager = new UserSessionManager(Search.this);
        sessionManager.setTotalCost("" + costtotal);
        // The stored count is the number of entries in lst, not the sum of their quantities.
        sessionManager.setNumber_of_cart("" + lst.size());

        change = true;
        set_cart_num();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the cart summary from the session each time the screen comes back, so values
        // changed while it was away are shown.
        set_cart_num();
    }

}
