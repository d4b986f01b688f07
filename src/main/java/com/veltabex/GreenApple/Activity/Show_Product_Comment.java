/*
 * Shows the comments for the Product passed in the intent, fetching them from the comment service
 * in pages of 10 as the user scrolls to the bottom of the screen. onCreate binds views and
 * listeners, then asks for the comment count. Only a count other than "0" starts the first page
 * request, and each later page is added to the same list the adapter was built with. The fields
 * first and loadingMore are shared by the scroll listener, getcomment and page_failed: first is
 * the offset sent to the server, and loadingMore blocks overlapping requests. The toolbar cart bar
 * mirrors the cart count and total kept in UserSessionManager.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltabex.GreenApple.Adapter.Comment_Addapter;
import com.veltabex.GreenApple.Fragment.Dialog.Insert_Comment;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Interface.OnAnswer_Click;
import com.veltabex.GreenApple.Model.Comment;
import com.veltabex.GreenApple.Model.Comment_Number;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Product;
import com.veltabex.GreenApple.Network.CommentService;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.UserSessionManager;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * On_answer is this activity's OnAnswer_Click callback. It opens the same insert dialog as the
 * floating button, but with a comment attached.
 */
public class Show_Product_Comment extends AppCompatActivity implements OnAnswer_Click {


    RecyclerView rvFeed;
    Comment_Addapter feedAdapter;
    RetrofitProvide retrofitProvide;
    CommentService commentService;
    LinearLayoutManager layoutManager;
    List<Comment> comments;
    Product product;
    FloatingActionButton fab;
    LinearLayout lin_no_val;
    ImageView img_tool_menu_back;
    LinearLayout lin_tool_manue_back;
    CardView card_info;
    NestedScrollView nestedScrollView;
    LinearLayout lin_cartInfo, lin_tool_search;
    LinearLayout lin_tool_cart;
    TextView txt_num_product, txt_CartCost, txt_title, txt_pro_name, txt_num_of_Comment;
    FrameLayout frame_cart_size;
    /**
     * Offset of the page last requested, always a multiple of 10: 0 for the first page, 10 for the
     * second, 20 for the third. page_failed moves it back by 10 when a later page fails.
     */
    int first = 0;
    ProgressBar progressBar_horizental, progressbar;
    /**
     * This starts true so scrolling cannot request a page before the first page has arrived. It
     * becomes false after a full page of 10 comes back, and after a failed next page, which is then
     * asked for again.
     */
    boolean loadingMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // holder must run first, because onclick, getcomment_num and set_cart_num use the views,
        // product and commentService that it sets up.
        setContentView(R.layout.activity_show__product__comment);
        holder();
        onclick();
        getcomment_num();
        set_cart_num();
    }

    private void onclick() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Insert_Comment(product, null).show(getSupportFragmentManager(), "insert");
            }
        });
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        lin_cartInfo.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {

                Customer customer = CustomerHelper.LoadCustomerInfo(Show_Product_Comment.this);
                UserSessionManager userSessionManager = new UserSessionManager(Show_Product_Comment.this);
                // The checks run in order: the cart count must not be the string "0", then the
                // customer must be logged in, then getIs_varryfy must be "1". Only then does
                // CartActivity open; each failed check shows its own toast instead.
                if (!userSessionManager.getNumber_of_cart().equals("0")) {
                    if (customer.IsLogin()) {
                        if (customer.getIs_varryfy().equals("1")) {
                            startActivity(new Intent(Show_Product_Comment.this, CartActivity.class));
                        } else {
                            Utils.showToast(Show_Product_Comment.this, "لطفا ابتدا شماره همراه خود را تایید نمایید.");
                        }
                    } else {
                        Utils.showToast(Show_Product_Comment.this, "لطفا ابتدا وارد شوید");
                    }
                } else {
                    Utils.showToast(Show_Product_Comment.this, "سبد خرید شما خالی می باشد");
                }
            }
        });
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Show_Product_Comment.this, Search.class));
            }
        });

    }

    private void holder() {
        Comment_Addapter.binddata(this);

        retrofitProvide = new RetrofitProvide();
        commentService = retrofitProvide.getCommentService();
        // The caller must put a Serializable Product under the key "product". Its name is used
        // just below, and its id is used in every request.
        product = (Product) getIntent().getSerializableExtra("product");
        fab = (FloatingActionButton) findViewById(R.id.fab);
        lin_cartInfo = (LinearLayout) findViewById(R.id.lin_cartInfo);
        lin_tool_search = (LinearLayout) findViewById(R.id.lin_tool_search);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        lin_tool_cart = (LinearLayout) findViewById(R.id.lin_tool_cart);
        lin_no_val = (LinearLayout) findViewById(R.id.lin_no_val);
        txt_pro_name = (TextView) findViewById(R.id.txt_pro_name);
        txt_pro_name.setText(product.getName());
        txt_num_of_Comment = (TextView) findViewById(R.id.txt_num_of_Comment);
        card_info = (CardView) findViewById(R.id.card_info);
        progressBar_horizental = (ProgressBar) findViewById(R.id.progressBar_horizental);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        rvFeed = (RecyclerView) findViewById(R.id.rvFeed);
        // With nested scrolling off, the list scrolls as part of the NestedScrollView. That is why
        // paging listens to the scroll view and not to the RecyclerView.
        rvFeed.setNestedScrollingEnabled(false);
        txt_CartCost = (TextView) findViewById(R.id.txt_CartCost);
        txt_CartCost.setTypeface(txt_CartCost.getTypeface(), Typeface.BOLD);
        txt_num_product = (TextView) findViewById(R.id.txt_num_product);
        frame_cart_size = (FrameLayout) findViewById(R.id.frame_cart_size1);
        img_tool_menu_back = (ImageView) findViewById(R.id.img_tool_menu_back);
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);
        lin_tool_manue_back = (LinearLayout) findViewById(R.id.lin_tool_manue_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("نظرات کاربران");
        // Placeholder list. The first successful page replaces it with the response body before
        // setupfeed hands the list to the adapter.
        comments = new ArrayList<>();
        // load the next page of 10 comments when scrolled to the bottom
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. With 2400 px of content in a 1600 px view, this fires only at scrollY
                // 800, because the test is exact equality.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (loadingMore == false) {
                        // The flag is set before the request goes out, so more scroll events at
                        // the bottom cannot start a second request for the same offset.
                        loadingMore = true;
                        first += 10;
                        getcomment();
                    }

                }

            }
        });
    }


    private void getcomment() {
        // For the first page, a full-screen spinner replaces the list. For later pages, the list
        // stays visible and only the horizontal bar shows.
        if (first == 0) {
            progressbar.setVisibility(View.VISIBLE);
            rvFeed.setVisibility(View.GONE);
        } else {
            progressBar_horizental.setVisibility(View.VISIBLE);
        }

        // The page size "10" and the offset are sent as strings. The same 10 is used for the
        // offset step and for the full-page test below.
        Call<List<Comment>> call = commentService.GetProductComment(product.getId(), "" + 10, "" + first);
        call.enqueue(new retrofit2.Callback<List<Comment>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {

                    Log.v("comment size", "" + response.body().size());
                    rvFeed.setVisibility(View.VISIBLE);
                    // The first page decides between the list and the empty view. card_info is
                    // shown in both cases.
                    if (first == 0) {
                        comments = response.body();
                        if (comments.size() > 0) {
                            rvFeed.setVisibility(View.VISIBLE);
                            lin_no_val.setVisibility(View.GONE);
                            card_info.setVisibility(View.VISIBLE);
                        } else {
                            lin_no_val.setVisibility(View.VISIBLE);
                            rvFeed.setVisibility(View.GONE);
                            card_info.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Later pages are appended in the order received, after the comments
                        // already shown.
                        for (Comment comment : response.body()) {
                            comments.add(comment);
                        }
                    }
                    progressbar.setVisibility(View.GONE);
                    progressBar_horizental.setVisibility(View.GONE);
                    // Only a full page of 10 allows another request. A short page, for example 7
                    // comments, is taken as the end, so loadingMore stays true and later scrolls
                    // request nothing.
                    if (response.body().size() == 10) {
                        loadingMore = false;
                    }
                    // The adapter is created only once, by the first page. Later pages only notify
                    // it, because they changed the list it already holds.
                    if (first != 0) {
                        feedAdapter.notifyDataSetChanged();

                    } else {
                        setupfeed();
                    }


                } else {
                    // A response with an unsuccessful status is treated the same way as a network
                    // failure.
                    page_failed();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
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
        progressBar_horizental.setVisibility(View.GONE);
        rvFeed.setVisibility(View.VISIBLE);
        // If the first page fails, first stays 0 and loadingMore stays true, so scrolling never
        // retries. If the page at offset 20 fails, first drops back to 10, and the next scroll
        // adds 10 and asks for offset 20 again.
        if (first != 0) {
            first -= 10;
            loadingMore = false;
        }
        Utils.showToast(Show_Product_Comment.this, "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
    }

    public void setupfeed() {
        int spanCount = 1;
        // A vertical grid with a span count of 1 lays the comments out as a single column.
        layoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        feedAdapter = new Comment_Addapter(this, comments);
        rvFeed.setLayoutManager(layoutManager);
        rvFeed.setAdapter(feedAdapter);

        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Gatekeeper for the comment list. The first page is requested only after the server reports a
     * count other than "0".
     */
    private void getcomment_num() {
        progressbar.setVisibility(View.VISIBLE);
        Call<Comment_Number> call = commentService.GetProductCommentNumber(product.getId());
        call.enqueue(new retrofit2.Callback<Comment_Number>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<Comment_Number> call, Response<Comment_Number> response) {
                if (response.isSuccessful()) {
                    Log.v("size", response.body().getCommentCount());
                    // The count is compared as the string "0". A zero count shows the empty view
                    // without requesting any page, and loadingMore keeps its initial true, so
                    // scrolling loads nothing.
                    if (!response.body().getCommentCount().equals("0")) {
                        getcomment();
                        txt_num_of_Comment.setText(response.body().getCommentCount());
                    } else {
                        progressbar.setVisibility(View.GONE);
                        card_info.setVisibility(View.VISIBLE);
                        lin_no_val.setVisibility(View.VISIBLE);
                        rvFeed.setVisibility(View.GONE);
                    }


                } else {
                    // On failure, only a toast is shown. getcomment is not called, so no comments
                    // load on this screen.
                    Utils.showToast(Show_Product_Comment.this, "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Comment_Number> call, Throwable t) {
                Utils.showToast(Show_Product_Comment.this, "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");

            }
        });
    }

    private void set_cart_num() {
        UserSessionManager userSessionManager = new UserSessionManager(this);
        // The stored cart count must be a numeric string, otherwise parseInt throws here. Values
        // of zero or below take the hidden branch.
        int cartCount = Integer.parseInt(userSessionManager.getNumber_of_cart());
        if (cartCount > 0) {
            lin_cartInfo.setVisibility(View.VISIBLE);
            frame_cart_size.setVisibility(View.VISIBLE);
            txt_num_product.setText(userSessionManager.getNumber_of_cart());
            txt_CartCost.setText(Utils.money_format(userSessionManager.getTotalCost()));
            // Every child of the badge frame is made visible and redrawn, so the count shows with
            // its background.
            for (int i = 0; i < frame_cart_size.getChildCount(); i++) {
                View child = frame_cart_size.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                child.postInvalidate();
            }

        } else {

            // The badge children are hidden one by one before the whole cart bar is removed from
            // the layout.
            for (int i = 0; i < frame_cart_size.getChildCount(); i++) {
                View child = frame_cart_size.getChildAt(i);
                child.setVisibility(View.GONE);
                child.postInvalidate();
            }

            lin_cartInfo.setVisibility(View.GONE);

        }
    }

    @Override
    public void On_answer(Comment comment) {
        // The fab passes null here. Passing the tapped comment lets Insert_Comment write an answer
        // to it rather than a new comment.
        new Insert_Comment(product, comment).show(getSupportFragmentManager(), "insert");
    }
}
