/*
 * Shows the user's bills in pages of 10, using the offset held in first. onCreateView requests the
 * first page; after that, the scroll listener asks for the next page when the last row comes into
 * view and loadingMore is false. getallfactore replaces the list and builds the adapter through
 * setupfeed for the first page, and appends and notifies for later ones. An HTTP 401 clears the
 * stored customer and sends the user to login; other failures go through page_failed. Tapping a
 * row opens ShowBillActivity with that bill.
 */
package com.veltabex.GreenApple.Fragment.Acount;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.veltabex.GreenApple.Activity.LoginActivity;
import com.veltabex.GreenApple.Activity.ShowBillActivity;
import com.veltabex.GreenApple.Adapter.Bill_adapter;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Bill;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.RecyclerItemClickListener;
import com.veltabex.GreenApple.Utility.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserFactorFragment extends Fragment {
    View view;
    ProgressBar progressbar,progressBar_horizental;
    LinearLayout lin_no_value;

    RecyclerView rvFeed;
    Bill_adapter feedAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Offset of the page being requested, moved in steps of 10; 0 marks the first page and picks
     * the full-screen spinner and the replace-instead-of-append path.
     */
    int first=0;

    int totalItemCount,visibleItemCount,pastVisiblesItems;
    /**
     * Starts true so scrolling cannot request a page before the first one arrives; it becomes
     * false only after a full page of 10, or after a later page fails so that it is asked again.
     */
    boolean loadingMore=true;

    List<Bill> bills;
    public UserFactorFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user_factor, container, false);
        holder();
        onclick();
        getallfactore();
        return view;
    }

    private void holder() {
        progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressBar_horizental = (ProgressBar) view.findViewById(R.id.progressBar_horizental);
        rvFeed = (RecyclerView) view.findViewById(R.id.rvFeed);
        lin_no_value = (LinearLayout) view.findViewById(R.id.lin_no_value);
        bills=new ArrayList<>();
        rvFeed.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and layout passes with dy of 0 never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    // layoutManager is set in setupfeed, in the same callback that first clears
                    // loadingMore, so it exists before this branch can act.
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();


                    if (!loadingMore) {
                        // Triggers when the last row is on screen: with 10 bills loaded, 6 rows
                        // attached and the first visible at 4, 6 + 4 >= 10 asks for more.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Set before the request so that further scroll events cannot send the
                            // same page twice.
                            loadingMore = true;
                            // Moves the offset to the next page, for example from 0 to 10.
                            first=first+10;
                            getallfactore();
                        }
                    }
                }
            }
        });

    }

    private void onclick() {
        rvFeed.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvFeed, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(getActivity() , ShowBillActivity.class) ;
                // The row position indexes bills directly, which holds because the adapter was
                // given this same list.
                intent.putExtra("bill",bills.get(position));
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    private void getallfactore() {
        // The first load hides the list and the empty panel behind the centre spinner; later pages
        // keep the list visible and show only the horizontal bar.
        if (first==0) {
            progressbar.setVisibility(View.VISIBLE);
            rvFeed.setVisibility(View.GONE);
            lin_no_value.setVisibility(View.GONE);
        }else{
            progressBar_horizental.setVisibility(View.VISIBLE);
        }
        // Offset and page size are sent as strings, for example "10" and "10" for the second page.
        Call<List<Bill>> call = new RetrofitProvide().getBillService().GetBill(""+first, "" + 10);
        call.enqueue(new Callback<List<Bill>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Bill>> call, Response<List<Bill>> response) {
                if (response.isSuccessful()) {
                    if (first==0) {
                        // The first page's body list becomes bills itself, and setupfeed gives
                        // that list to the adapter; later pages add to it so the adapter sees them
                        // after a notify.
                        bills = response.body();
                    }else{
                        for (Bill bill: response.body()){
                            bills.add(bill);
                        }
                    }
                    progressbar.setVisibility(View.GONE);
                    progressBar_horizental.setVisibility(View.GONE);
                    // A page shorter than 10 leaves loadingMore true, which ends paging; for
                    // example, a page of 7 means nothing more is requested.
                    if (response.body().size()==10){
                        loadingMore=false;
                    }
                    if (first != 0) {
                        // Later pages reuse the adapter built for the first page, so scroll
                        // position is kept.
                        feedAdapter.notifyDataSetChanged();
                    } else {
                        setupfeed();
                    }
                    if (bills.size()>0){
                        rvFeed.setVisibility(View.VISIBLE);
                        lin_no_value.setVisibility(View.GONE);
                    }else{
                        rvFeed.setVisibility(View.GONE);
                        lin_no_value.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 401 means the stored login no longer works: customer data is cleared, login
                    // opens and the host activity closes.
                    if (response.code() == 401){
                        CustomerHelper.RemoveCustomerInfo(getActivity());
                        startActivity(new Intent(getActivity() , LoginActivity.class));
                        getActivity().finish();
                    }else {
                        page_failed();
                    }
                }
                Log.v("error",""+response.code());
            }
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Bill>> call, Throwable t) {

                Log.v("Throwable",t.toString());
                page_failed();
            }
        });

    }

    /**
     * Ends a load that got no bills: the spinners go, and a failed next page is asked for again on
     * the next scroll to the bottom.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void page_failed() {
        Utils.showToast(getActivity(), "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
        progressbar.setVisibility(View.GONE);
        progressBar_horizental.setVisibility(View.GONE);
        if (first != 0) {
            // Rolls the offset back, for example from 20 to 10, so that the next scroll asks for
            // the same page again.
            first=first-10;
            loadingMore=false;
        }
    }

    public void setupfeed() {
        // This is the layout manager the scroll listener reads its counts from.
        layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        feedAdapter = new Bill_adapter(getActivity() ,bills );
        rvFeed.setLayoutManager(layoutManager);
        rvFeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
    }

}
