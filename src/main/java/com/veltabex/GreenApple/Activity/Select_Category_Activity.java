/*
 * Lets the user pick a category and then one of its subcategories from a single list, and reports
 * the choice to a statically bound SetCategory listener. Which level is showing depends only on
 * whether cat and subcat have a null id: get_data sends the request for that level, the item tap
 * advances a level, and onBackPressed steps back one. Retrofit callbacks refill the same
 * RecyclerView through setupfeed and slide it back in with a TranslateAnimation.
 * Bind_Place_Listener must run before the user taps, because the tap and select-all handlers call
 * the listener without a null check.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltabex.GreenApple.Adapter.Cat_And_SubCat_adapter;
import com.veltabex.GreenApple.Interface.SetCategory;
import com.veltabex.GreenApple.Model.Cat_And_SubCat;
import com.veltabex.GreenApple.Network.Cat_And_Sub_CatService;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.RecyclerItemClickListener;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Select_Category_Activity extends AppCompatActivity {
    LinearLayout lin_tool_cart, lin_tool_manue_back, lin_tool_search,lin_select_all;
    CardView card_select_all;
    List<Cat_And_SubCat> category;
    List<Cat_And_SubCat> sub_catgory;
    TextView txt_title;
    ProgressBar progressbar;
    RecyclerView rvFeed;
    /**
     * Picked items; a fresh object stands for nothing picked, and the level checks throughout
     * compare getId() with null.
     */
    Cat_And_SubCat cat, subcat;
    ImageView img_tool_menu_back;
    /**
     * Static, so it is shared by every instance of this screen and stays set after it closes; it
     * is only assigned through Bind_Place_Listener.
     */
    private static SetCategory mySetCategory;
    /**
     * Read only by onBackPressed at the top level: 0 finishes this screen and opens MainActivity,
     * and any other value does a normal back.
     */
    public static int where;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select__playce_);
        holder();
        // holder must run first: onclick and get_data use the views and the empty cat and subcat
        // it creates.
        onclick();
        get_data();

    }

    private void holder() {
        card_select_all=findViewById(R.id.card_select_all);
        lin_select_all=findViewById(R.id.lin_select_all);
        lin_tool_search = findViewById(R.id.lin_tool_search);
        lin_tool_search.setVisibility(View.GONE);
        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);
        img_tool_menu_back = findViewById(R.id.img_tool_menu_back);
        Picasso.with(this)
                .load(R.drawable.ic_arrow_forward_white_24dp)
                .fit()
                .placeholder(R.drawable.ic_arrow_forward_white_24dp)
                .into(img_tool_menu_back);
        cat = new Cat_And_SubCat();
        subcat = new Cat_And_SubCat();
        category = new ArrayList<>();
        sub_catgory = new ArrayList<>();
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("انتخاب دسته بندی");
        progressbar = findViewById(R.id.progressbar);
        rvFeed = findViewById(R.id.rvFeed);
    }

    private void onclick() {
        lin_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports null for both levels to the bound listener, then closes without loading
                // anything else.
                mySetCategory.onset(null, null);
             finish();
            }
        });
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select_Category_Activity.this.finish();
            }
        });
        rvFeed.addOnItemTouchListener(
                new RecyclerItemClickListener(this, rvFeed, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // The first tap picks a category and loads its subcategories. A tap while
                        // subcategories are shown reports both picks and closes. Once subcat is
                        // set, taps do nothing.
                        if (cat.getId() == null){
                            // Slides the list 2000 px to the right and holds it there (fillAfter)
                            // until the subcategory response slides it back in, or a failed load
                            // brings the categories back.
                            TranslateAnimation slide = new TranslateAnimation(0, 2000, 0, 0);
                            slide.setDuration(200);
                            slide.setFillAfter(true);
                            rvFeed.startAnimation(slide);
                            // The position indexes category, the list setupfeed last showed at
                            // this level, so that field and the adapter must stay the same list.
                            cat = category.get(position);
                            get_data();
                            // Select-all is offered only at the category level; a failed
                            // subcategory load or a back press shows it again.
                            card_select_all.setVisibility(View.GONE);
                        }else if (subcat.getId() == null){
                            subcat = sub_catgory.get(position);
                            mySetCategory.onset(cat,subcat);
                            finish();
                        }
                    }
                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );
    }


    public static void Bind_Place_Listener(SetCategory mSCType) {
        try {
            mySetCategory = mSCType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the request from the selection state: no category loads all categories, a category
     * without a subcategory loads its subcategories, and with both set no request is sent. The
     * list stays hidden under the progress bar until a callback runs.
     */
    private void get_data() {
        progressbar.setVisibility(View.VISIBLE);
        rvFeed.setVisibility(View.GONE);
        Cat_And_Sub_CatService myCat_And_Sub_CatService = new RetrofitProvide().getCat_and_sub_catService();
        if (cat.getId() == null) {
            myCat_And_Sub_CatService.Get_All_Cat().enqueue(new Callback<List<Cat_And_SubCat>>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onResponse(Call<List<Cat_And_SubCat>> call, Response<List<Cat_And_SubCat>> response) {
                    // The body is checked here only for the log; isSuccessful decides whether the
                    // list is replaced.
                    if (response.body() != null) {
                        Log.v("cat_size", "" + response.body().size());
                    }
                    progressbar.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                    if (response.isSuccessful()) {
                        category = response.body();
                        setupfeed(category);
                    } else {
                        // Nothing is reset, so the screen stays at the category level and shows
                        // the list it had before, which is empty on the first load.
                        Utils.showToast(Select_Category_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    }

                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onFailure(Call<List<Cat_And_SubCat>> call, Throwable t) {
                    progressbar.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                    Utils.showToast(Select_Category_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }
            });
        } else if (subcat.getId() == null) {
            myCat_And_Sub_CatService.Get_All_Sub_Cat(cat.getId()).enqueue(new Callback<List<Cat_And_SubCat>>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onResponse(Call<List<Cat_And_SubCat>> call, Response<List<Cat_And_SubCat>> response) {
                    if (response.body() != null) {
                        Log.v("city_size", "" + response.body().size());
                    }
                    progressbar.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                    if (response.isSuccessful()) {
                        sub_catgory = response.body();
                        setupfeed(sub_catgory);
                        // Slides the new list from x = 2000 back to 0, undoing the slide-out that
                        // the tap held in place.
                        TranslateAnimation slide = new TranslateAnimation(2000, 0, 0, 0);
                        slide.setDuration(200);
                        slide.setFillAfter(true);
                        rvFeed.startAnimation(slide);
                    } else {
                        // Back on screen at the top level: the list still holds the categories.
                        rvFeed.clearAnimation();
                        // Clearing cat returns the screen to the category level, so the next tap
                        // asks for subcategories again.
                        cat = new Cat_And_SubCat();
                        card_select_all.setVisibility(View.VISIBLE);
                        Utils.showToast(Select_Category_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onFailure(Call<List<Cat_And_SubCat>> call, Throwable t) {
                    progressbar.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                    // As above: back to the categories.
                    rvFeed.clearAnimation();
                    cat = new Cat_And_SubCat();
                    card_select_all.setVisibility(View.VISIBLE);
                    Utils.showToast(Select_Category_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }
            });
        }
    }


    /**
     * Builds a new single-column vertical grid and a new adapter on each call instead of updating
     * the old one. Tap positions index whatever list is passed here.
     */
    public void setupfeed(List<Cat_And_SubCat> cats) {
        GridLayoutManager lLayout = new GridLayoutManager(Select_Category_Activity.this, 1, LinearLayoutManager.VERTICAL, false);
        Cat_And_SubCat_adapter catselectedadapter = new Cat_And_SubCat_adapter(Select_Category_Activity.this, cats);
        rvFeed.setLayoutManager(lLayout);
        rvFeed.setAdapter(catselectedadapter);
        catselectedadapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        // Back walks the selection state in reverse. At the top level it leaves, either to
        // MainActivity or by a normal back depending on where. With only a category picked it
        // returns to the categories. With both picked it drops the subcategory and reloads.
        if (cat.getId() == null) {
            if (where==0){
                finish();
                startActivity(new Intent(this,MainActivity.class));
            }else {
                super.onBackPressed();
            }

        } else if (subcat.getId() == null) {
            // Slides the subcategories out (0 to 2000 px over 200 ms) while cat is cleared at
            // once.
            TranslateAnimation slide = new TranslateAnimation(0, 2000, 0, 0);
            slide.setDuration(200);
            slide.setFillAfter(true);
            rvFeed.startAnimation(slide);
            cat = new Cat_And_SubCat();
            // The 200 ms delay matches the slide duration, so the category list replaces the
            // subcategories while they are off screen and then slides in from x = 2000.
            new Handler().postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void run() {
                    setupfeed(category);
                    TranslateAnimation slide = new TranslateAnimation(2000, 0, 0, 0);
                    slide.setDuration(200);
                    slide.setFillAfter(true);
                    rvFeed.startAnimation(slide);
                }
            }, 200);
            card_select_all.setVisibility(View.VISIBLE);
        } else {
            // Both levels set: subcat is cleared but cat is kept, so get_data takes its
            // subcategory branch and fetches the same category's subcategories again.
            TranslateAnimation slide = new TranslateAnimation(0, 2000, 0, 0);
            slide.setDuration(200);
            slide.setFillAfter(true);
            rvFeed.startAnimation(slide);
            sub_catgory = new ArrayList<>();
            subcat = new Cat_And_SubCat();
            get_data();
        }
    }

    //ActionBar for Back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home item goes through the same level-aware back logic; super is still
            // called and its result returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }
}
