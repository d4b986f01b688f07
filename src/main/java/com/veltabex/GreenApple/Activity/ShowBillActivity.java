/*
 * Displays one order, which arrives as a serialized Bill under the "bill" intent extra. onCreate
 * finds the views in holder, fills them from the bill in binddata, then wires the toolbar back and
 * search buttons in onclick. binddata maps the pay type and status codes to display text and sums
 * the item prices into the total. It then hands the item list to setupfeed, which shows it as a
 * reversed single-column list.
 */
package com.veltabex.GreenApple.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltabex.GreenApple.Adapter.Bill_Item_Adapter;
import com.veltabex.GreenApple.Model.Bill;
import com.veltabex.GreenApple.Model.BillItem;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShowBillActivity extends AppCompatActivity {

    Bill bill;

    FrameLayout frame_cart_size;
    RecyclerView rvFeed;
    TextView txt_how_to_pay,txt_name, txt_address, txt_statous, txt_date,txt_regionName, txt_postal_code,txt_total_cost,txt_num_product,txt_title;
    ImageView img_tool_menu_back;
    LinearLayout lin_postal_code,lin_tool_manue_back, lin_tool_search, lin_tool_cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_bill);
        holder();
        binddata();
        onclick();
    }

    private void onclick() {
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShowBillActivity.this, Search.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void holder() {
        // The caller must supply this extra, because binddata reads bill and its fields directly.
        bill=(Bill)getIntent().getSerializableExtra("bill");

        txt_regionName =findViewById(R.id.txt_regionName);
        txt_how_to_pay=findViewById(R.id.txt_how_to_pay);
        lin_tool_search =findViewById(R.id.lin_tool_search);
        txt_num_product=findViewById(R.id.txt_num_product);
        rvFeed = findViewById(R.id.rvFeed);
        txt_statous =findViewById(R.id.txt_statous);
        frame_cart_size=findViewById(R.id.frame_cart_size1);
        txt_date = findViewById(R.id.txt_date);
        txt_total_cost=findViewById(R.id.txt_total_cost);
        lin_postal_code=findViewById(R.id.lin_postal_code);
        txt_name = findViewById(R.id.txt_name);
        txt_address = findViewById(R.id.txt_address);
        txt_postal_code = findViewById(R.id.txt_postal_code);

        lin_tool_manue_back = findViewById(R.id.lin_tool_manue_back);
        img_tool_menu_back = findViewById(R.id.img_tool_menu_back);
        txt_title=findViewById(R.id.txt_title);
        txt_title.setText("پیگیری سفارش");
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit().placeholder(R.drawable.ic_arrow_forward_white_24dp).into(img_tool_menu_back);
        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // it is made unfocusable; requesting focus on the scroll view keeps the initial focus off
        // the list.
        rvFeed.setNestedScrollingEnabled( false );
        rvFeed.setFocusable(false);
        findViewById(R.id.nestedScrollView).requestFocus();
    }
private void binddata(){
    // Only the exact code "venal" counts as payment on delivery; every other value shows the
    // online-payment text.
    if(bill.getPay_type().equals("venal"))
        txt_how_to_pay.setText("پرداخت در محل");
    else
        txt_how_to_pay.setText("پرداخت آنلاین");
    txt_name.setText(bill.getUser_first_name()+" "+bill.getUser_last_name());
    txt_address.setText(bill.getAddress());
    // Status codes are matched exactly; a value outside these five leaves whatever text the layout
    // already gives txt_statous.
    if(bill.getStatus().equals("bought"))
        txt_statous.setText("در حال بررسی");
    else if(bill.getStatus().equals("shipping"))
        txt_statous.setText("ارسال شد");
    else  if(bill.getStatus().equals("delivered"))
        txt_statous.setText("تحویل داده شده");
    else  if(bill.getStatus().equals("returned"))
        txt_statous.setText("برگشت خورده");
    else  if(bill.getStatus().equals("rejected"))
        txt_statous.setText("رد شده");

    txt_regionName.setText(bill.getCity_name()+" ، منطقه : "+bill.getRegion_name());
    txt_date.setText(bill.getCreated_at());
    // Each item's total_price is a numeric string parsed with Long.parseLong, so "12000" and
    // "3500" give 15500, which Utils.money_format formats before the currency suffix is appended.
    // A non-numeric price throws NumberFormatException, and with no items the total shows 0.
    Long amount=0L;
    for(int q=0;q<bill.getBillItems().size();q++){
        amount+=Long.parseLong(bill.getBillItems().get(q).getTotal_price());
    }
    txt_total_cost.setText(Utils.money_format(""+amount)+" تومان");

    setupfeed(bill.getBillItems());
}
    public void setupfeed(List<BillItem> billItems) {

        // One column, vertical, with reverseLayout true, so the last bill item is laid out at the
        // top and the first at the bottom.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ShowBillActivity.this, 1, GridLayoutManager.VERTICAL, true);
        Bill_Item_Adapter billitemAdapter = new Bill_Item_Adapter(ShowBillActivity.this, billItems);
        rvFeed.setLayoutManager(gridLayoutManager);
        rvFeed.setAdapter(billitemAdapter);
        billitemAdapter.notifyDataSetChanged();
    }


}
