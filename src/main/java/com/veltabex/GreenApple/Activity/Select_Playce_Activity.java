/*
 * Lets the user pick a province and then one of its cities from one list, and hands both picks to
 * a statically bound SetPlace listener. The selection state lives in province and city: a null id
 * means that level is not chosen yet. get_data, the item tap and onBackPressed each branch on that
 * state. A failed city load calls onBackPressed to return to the provinces. The "iscart" extra
 * decides whether the select-all card is shown.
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

import com.veltabex.GreenApple.Adapter.Select_Place_adapter;
import com.veltabex.GreenApple.Interface.SetPlace;
import com.veltabex.GreenApple.Model.Place;
import com.veltabex.GreenApple.Network.PlayceService;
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

public class Select_Playce_Activity extends AppCompatActivity {
    LinearLayout lin_tool_cart, lin_tool_manue_back, lin_tool_search;
    CardView card_select_all;
    /**
     * Fresh Place objects stand for nothing picked; the level checks compare getId() with null.
     */
    Place province, city, region;
    List<Place> provinces, cites, regions;
    TextView txt_title;
    ProgressBar progressbar;
    RecyclerView rvFeed;
    ImageView img_tool_menu_back;

    /**
     * Static and shared across instances. It must be bound through Bind_Place_Listener before a
     * city is tapped, since the tap calls it without a null check.
     */
    private static SetPlace mySetPlace;
    /**
     * Read only at the top level of onBackPressed: 0 finishes and opens MainActivity, and any
     * other value does a normal back.
     */
    public static int where;
    int iscart = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select__playce_);
        holder();
        onclick();
        get_data();

    }

    private void holder() {
        card_select_all = findViewById(R.id.card_select_all);
        // Defaults to 0 when the extra is absent. Only the value 1 hides the select-all card, and
        // this screen attaches no click handler to it.
        iscart = getIntent().getIntExtra("iscart", 0);
        if (iscart == 1) {
            card_select_all.setVisibility(View.GONE);
        } else {
            card_select_all.setVisibility(View.VISIBLE);
        }
        lin_tool_search = findViewById(R.id.lin_tool_search);
        lin_tool_search.setVisibility(View.GONE);
        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);
        img_tool_menu_back = findViewById(R.id.img_tool_menu_back);
        Picasso.with(this)
                .load(R.drawable.ic_arrow_forward_white_24dp)
                .fit()
                .placeholder(R.drawable.ic_arrow_forward_white_24dp)
                .into(img_tool_menu_back);
        province = new Place();
        city = new Place();
        region = new Place();
        provinces = new ArrayList<>();
        cites = new ArrayList<>();
        regions = new ArrayList<>();
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("انتخاب موقعیت");
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        rvFeed = (RecyclerView) findViewById(R.id.rvFeed);
    }

    private void onclick() {
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Select_Playce_Activity.this.finish();
            }
        });
        rvFeed.addOnItemTouchListener(
                new RecyclerItemClickListener(this, rvFeed, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // The first tap stores the province and slides the list out to fetch its
                        // cities. The second tap reports province and city and closes. Later taps
                        // do nothing.
                        if (province.getId() == null){
                            // Slides the list out to the right and holds it there until the city
                            // response, or the step back after a failed one, slides it back in.
                            TranslateAnimation slide = new TranslateAnimation(0, 2000, 0, 0);
                            slide.setDuration(200);
                            slide.setFillAfter(true);
                            rvFeed.startAnimation(slide);
                            // The position indexes provinces, the same list setupfeed last showed
                            // at this level.
                            province = provinces.get(position);
                            get_data();
                        }else if (city.getId() == null){
                            city = cites.get(position);
                            mySetPlace.setProvince_City_Region(province,city);
                            finish();
                        }
                    }
                    @Override public void onLongItemClick(View view, int position) {
                    }
                })
        );
    }


    public static void Bind_Place_Listener(SetPlace mSPType) {
        try {
            mySetPlace = mSPType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request for the current level: provinces when none is picked, or the picked
     * province's cities when no city is picked. With both set nothing is sent and the progress bar
     * stays up.
     */
    private void get_data() {
        progressbar.setVisibility(View.VISIBLE);
        rvFeed.setVisibility(View.GONE);
        PlayceService myPlayceService = new RetrofitProvide().getPlayceService();
        if (province.getId() == null) {
            myPlayceService.GetAllProvince().enqueue(new Callback<List<Place>>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onResponse(Call<List<Place>> call, Response<List<Place>> response) {
                    if (response.body() != null) {
                        Log.v("province_size", "" + response.body().size());
                    }
                    progressbar.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                    // On a failed status the provinces already shown stay in place, empty on the
                    // first load, and only the toast appears.
                    if (response.isSuccessful()) {
                        provinces = response.body();
                        setupfeed(provinces);
                    } else {
                        Utils.showToast(Select_Playce_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    }

                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onFailure(Call<List<Place>> call, Throwable t) {
                    progressbar.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                    Utils.showToast(Select_Playce_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }
            });
        } else if (city.getId() == null) {
            Log.v("province_id", province.getId());
            myPlayceService.GetAllCity(province.getId()).enqueue(new Callback<List<Place>>() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onResponse(Call<List<Place>> call, Response<List<Place>> response) {
                    progressbar.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                    if (response.isSuccessful()) {
                        cites = response.body();
                        setupfeed(cites);
                        // Brings the city list back from x = 2000 to 0, where the tap's slide-out
                        // held it.
                        TranslateAnimation slide = new TranslateAnimation(2000, 0, 0, 0);
                        slide.setDuration(200);
                        slide.setFillAfter(true);
                        rvFeed.startAnimation(slide);
                    } else {
                        Utils.showToast(Select_Playce_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                        // With province set and city null, onBackPressed takes its middle branch:
                        // it clears province and, 200 ms later, shows the provinces again, so a
                        // tap asks for the cities anew.
                        onBackPressed();
                    }
                }

                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                @Override
                public void onFailure(Call<List<Place>> call, Throwable t) {
                    progressbar.setVisibility(View.GONE);
                    rvFeed.setVisibility(View.VISIBLE);
                    Utils.showToast(Select_Playce_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    // Back to the provinces, so that a tap asks for the cities again.
                    onBackPressed();
                }
            });
        }
    }


    /**
     * Builds a new single-column vertical grid and a new adapter on each call; tap positions index
     * the list passed here.
     */
    public void setupfeed(List<Place> playces) {
        GridLayoutManager lLayout = new GridLayoutManager(Select_Playce_Activity.this, 1, LinearLayoutManager.VERTICAL, false);
        Select_Place_adapter playceselectedadapter = new Select_Place_adapter(Select_Playce_Activity.this, playces);
        rvFeed.setLayoutManager(lLayout);
        rvFeed.setAdapter(playceselectedadapter);
        playceselectedadapter.notifyDataSetChanged();

    }

    @Override
    public void onBackPressed() {
        // Back walks the state in reverse. At the top level it leaves, to MainActivity or by a
        // normal back depending on where. With only a province picked it returns to the provinces.
        // With both picked it drops the city and reloads.
        if (province.getId() == null) {
            if (where==0){
                finish();
                startActivity(new Intent(this,MainActivity.class));
            }else {
                super.onBackPressed();
            }

        } else if (city.getId() == null) {
            // Slides the cities out (0 to 2000 px in 200 ms) and clears province at once, so taps
            // in the meantime are treated as province picks.
            TranslateAnimation slide = new TranslateAnimation(0, 2000, 0, 0);
            slide.setDuration(200);
            slide.setFillAfter(true);
            rvFeed.startAnimation(slide);
            province = new Place();
            // The delay equals the slide duration, so the province list is swapped in while the
            // old list is off screen, then slides in from x = 2000.
            new Handler().postDelayed(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.M)
                @Override
                public void run() {
                    setupfeed(provinces);
                    TranslateAnimation slide = new TranslateAnimation(2000, 0, 0, 0);
                    slide.setDuration(200);
                    slide.setFillAfter(true);
                    rvFeed.startAnimation(slide);
                }
            }, 200);
        } else {
            // Both levels set: the city is cleared and the province kept, so get_data fetches that
            // province's cities again.
            TranslateAnimation slide = new TranslateAnimation(0, 2000, 0, 0);
            slide.setDuration(200);
            slide.setFillAfter(true);
            rvFeed.startAnimation(slide);
            cites = new ArrayList<>();
            city = new Place();
            get_data();
        }
    }

    //ActionBar for Back
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home item reuses the level-aware back logic, and super still supplies
            // the return value.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }
}
