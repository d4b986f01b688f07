/*
 * Shows a list of regions fetched from the server and hands the tapped one back through a static
 * SelectRegion listener. onCreate runs holder to find the views, then onclick to attach handlers,
 * then get_data to start an asynchronous Retrofit call. That call's callback fills the regions
 * field and builds the list in setupfeed. The static mySelectRegion is shared by every instance
 * and must be set with Bind_Place_Listener before the user taps a row. A tap reports
 * regions.get(position) and closes the screen, and the "iscart" extra only decides whether the
 * select-all card is shown.
 */
package com.veltabex.GreenApple.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltabex.GreenApple.Adapter.Select_Place_adapter;
import com.veltabex.GreenApple.Interface.SelectRegion;
import com.veltabex.GreenApple.Model.Place;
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

public class Select_Region_Activity extends AppCompatActivity {

    RecyclerView rvFeed;
    /**
     * Static, so a caller can register it before this activity exists; it keeps its value until
     * another Bind_Place_Listener call replaces it.
     */
    private static SelectRegion mySelectRegion;

    Place province;
    Place city;
    Place region;
    /**
     * Starts empty and is replaced by the server's list in onResponse; row taps index into it, so
     * it has to hold the same list the adapter shows.
     */
    List<Place> regions;
    TextView txt_title;
    ProgressBar progressbar;
    //ToolBar
    ImageView img_tool_menu_back;
    LinearLayout lin_tool_search, lin_tool_manue_back, lin_tool_cart;
    public static int where;

    int iscart = 0;
    CardView card_select_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select__playce_);
        // Order matters: holder must find the views before onclick attaches listeners to them, and
        // get_data changes progressbar and rvFeed, which holder assigns.
        holder();
        onclick();
        get_data();
    }

    private void holder() {
        card_select_all = findViewById(R.id.card_select_all);
        // A missing extra gives 0, so only an explicit value of 1 hides the select-all card; any
        // other value shows it.
        iscart = getIntent().getIntExtra("iscart", 0);
        if (iscart == 1)
            card_select_all.setVisibility(View.GONE);
        else
            card_select_all.setVisibility(View.VISIBLE);

        //Tool bar
        lin_tool_search = findViewById(R.id.lin_tool_search);
        lin_tool_search.setVisibility(View.GONE);
        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);
        img_tool_menu_back = findViewById(R.id.img_tool_menu_back);
        // Loads a bundled drawable into the toolbar back icon, using the same drawable as
        // placeholder.
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);

        province = new Place();
        city = new Place();
        region = new Place();
        regions = new ArrayList<>();


        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("انتخاب موقعیت");

        progressbar = findViewById(R.id.progressbar);
        rvFeed = findViewById(R.id.rvFeed);


    }


    private void onclick() {


        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select_Region_Activity.this.finish();
            }
        });
        // The listener reports a position in the list on screen, and the handler looks that
        // position up in the regions field that setupfeed received.
        rvFeed.addOnItemTouchListener(new RecyclerItemClickListener(this, rvFeed, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the Place object itself to the registered listener, then finishes so the
                // caller resumes with the choice already delivered.
                mySelectRegion.regionSelected(regions.get(position));
                finish();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }


    /**
     * Replaces any earlier listener; whatever is bound here serves every later instance of this
     * screen until rebound.
     */
    public static void Bind_Place_Listener(SelectRegion selectRegion) {
        try {
            mySelectRegion = selectRegion;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void get_data() {
        // The spinner stays visible and the list hidden until one of the two callbacks runs.
        progressbar.setVisibility(View.VISIBLE);
        rvFeed.setVisibility(View.GONE);
        RetrofitProvide retrofitProvide = new RetrofitProvide();
        Call<List<Place>> call = retrofitProvide.getPlayceService().GetAllRegions();
        call.enqueue(new Callback<List<Place>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Place>> call, Response<List<Place>> response) {
                // body is null on error responses
                if (response.body() != null)
                    Log.v("province_size",response.body().size()+"");
                // Visibility is restored before the success check, so the spinner goes away on
                // error responses too.
                progressbar.setVisibility(View.GONE);
                rvFeed.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    // Storing the body in the field, not only passing it on, keeps row taps in
                    // step with the rows the adapter shows.
                    regions = response.body();
                    setupfeed(regions);
                } else {
                    Utils.showToast(Select_Region_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Place>> call, Throwable t) {
                // Runs on network or conversion failure: the same visibility reset as onResponse,
                // followed by the retry message toast.
                progressbar.setVisibility(View.GONE);
                rvFeed.setVisibility(View.VISIBLE);
                Utils.showToast(Select_Region_Activity.this, "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
            }
        });
    }

    public void setupfeed(List<Place> regions) {

        // Span count 1, vertical and no reversal give a single top-to-bottom column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        // A new layout manager and adapter are built on each call instead of updating an existing
        // adapter.
        Select_Place_adapter Adapter = new Select_Place_adapter(this, regions);
        rvFeed.setLayoutManager(gridLayoutManager);
        rvFeed.setAdapter(Adapter);
        Adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
