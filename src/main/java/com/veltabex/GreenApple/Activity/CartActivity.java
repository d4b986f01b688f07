/*
 * Shows the signed-in customer's cart, lets them pick a delivery address and one of three payment
 * cards, and submits the order. On every resume it loads the customer name and fetches the cart
 * from the server. The list goes to a RecyclerView adapter and the total is summed locally. Cart
 * edits come back through OnlistChange, which repeats the sum and rebuilds the list. The fields
 * statous and howtopay together record the selected payment card and must change together, as the
 * card listeners do. Submitting needs an address from AddressDialog: in-place payment creates the
 * bill directly, while the other two types send the bill to FindError and, on success, open a
 * payment page in the browser.
 */
package com.veltabex.GreenApple.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltabex.GreenApple.Adapter.Cart_Product_Adapter_Vertical;
import com.veltabex.GreenApple.Fragment.Dialog.AddressDialog;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Interface.OnCartChange;
import com.veltabex.GreenApple.Interface.SelectAddress;
import com.veltabex.GreenApple.Interface.SelectRegion;
import com.veltabex.GreenApple.Interface.SetPlace;
import com.veltabex.GreenApple.Model.Address;
import com.veltabex.GreenApple.Model.Bill;
import com.veltabex.GreenApple.Model.BillResponce;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Place;
import com.veltabex.GreenApple.Model.Product;
import com.veltabex.GreenApple.Network.BillService;
import com.veltabex.GreenApple.Network.ErrorHandler.CustomerError;
import com.veltabex.GreenApple.Network.ErrorHandler.CustomerError_Handler;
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
 * Implements SetPlace, OnCartChange and SelectRegion so the region screen and the cart adapter can
 * call back into this activity to update the place label and the product list.
 */
public class CartActivity extends AppCompatActivity implements SetPlace , OnCartChange , SelectRegion{
    LinearLayout lin_content  , lin_submit , lin_pay_by_chek , lin_pay_by_creadit_card ,
            lin_pay_in_playe  , lin_edit_name_fname  , lin_select_place ;
    EditText edt_address , edt_postal_code ,edt_dec ;
    ImageView img_play_place , img_credit , img_chek ;
    TextView txt_credit , txt_play_place , txt_chek , txt_num_product ;
    CardView card_pay_by_chek , card_pay_by_creadit_card , card_pay_in_place , card_pay_in_place1 ,
            card_pay_by_chek1 , card_pay_by_creadit_card1  , card_product ;
    UserSessionManager userSessionManager  ;
    /**
     * Current cart lines. show_cart and OnlistChange replace the whole list, and setupfeed and
     * calcut_money read it.
     */
    List<Product> products ;
    RecyclerView rvFeed;
    TextView txt_name_fname , txt_total_cost ;
    /**
     * Number of the payment card that is currently enlarged: 1 cheque, 2 credit card, 3 in-place.
     * clear_scale compares it with the clicked card to know which card to shrink.
     */
    int statous ;
    Place province , city , region ;
    TextView txt_place_name ;
    LinearLayout lin_selectAddress , lin_address , lin_phoneNumber , lin_postalCode;
    TextView txt_address , txt_phoneNumber , txt_postalCode ;
    /**
     * Address picked in AddressDialog. It stays null until then, and valid() blocks submission
     * while it is null; both bill builders read its ids.
     */
    Address address ;
    LinearLayout lin_tool_search , lin_tool_manue_back  ;
    TextView txt_title ;
    ImageView img_tool_menu_back;
    ProgressBar progressbar ;
    /**
     * Pay type sent with the bill. It starts as "venal" to match statous 3 and the in-place card
     * that holder() enlarges, and the submit listener routes on this value.
     */
    String howtopay = "venal" ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // holder() must run before onclick(), because the listeners are attached to views it looks
        // up.
        holder();
        onclick();
    }
    private void holder() {
        lin_selectAddress = (LinearLayout) findViewById(R.id.lin_selectAddress);
        lin_address = (LinearLayout) findViewById(R.id.lin_address);
        lin_phoneNumber = (LinearLayout) findViewById(R.id.lin_phoneNumber);
        lin_postalCode = (LinearLayout) findViewById(R.id.lin_postalCode);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_phoneNumber = (TextView) findViewById(R.id.txt_phoneNumber);
        txt_postalCode = (TextView) findViewById(R.id.txt_postalCode);
        // Registers this activity with the adapter class through a static call, before any adapter
        // is created. OnlistChange below receives the edited list through the OnCartChange
        // interface.
        Cart_Product_Adapter_Vertical.binddata(this);
        img_tool_menu_back = (ImageView) findViewById(R.id.img_tool_menu_back) ;
        Picasso.with(this).load(R.drawable.ic_arrow_forward_white_24dp).fit()
                .placeholder(R.drawable.ic_arrow_forward_white_24dp)
                .into(img_tool_menu_back);

        lin_tool_search = (LinearLayout) findViewById(R.id.lin_tool_search);
        lin_content = ( LinearLayout) findViewById(R.id.lin_content) ;
        txt_total_cost = (TextView) findViewById(R.id.txt_total_cost) ;
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("سبد خرید");
        lin_submit = (LinearLayout) findViewById(R.id.lin_submit) ;
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_postal_code = (EditText) findViewById(R.id.edt_postal_code);
        edt_dec = (EditText) findViewById(R.id.edt_dec);
        lin_pay_by_chek = (LinearLayout) findViewById(R.id.lin_pay_by_chek) ;
        lin_pay_by_creadit_card = (LinearLayout) findViewById(R.id.lin_pay_by_creadit_card) ;
        lin_pay_in_playe = (LinearLayout) findViewById(R.id.lin_pay_in_playe) ;
        img_play_place = (ImageView) findViewById(R.id.img_play_place) ;
        img_credit = (ImageView) findViewById(R.id.img_credit) ;
        img_chek = (ImageView) findViewById(R.id.img_chek) ;
        txt_chek = (TextView) findViewById(R.id.txt_chek);
        txt_play_place = (TextView) findViewById(R.id.txt_play_place) ;
        txt_credit = (TextView) findViewById(R.id.txt_credit) ;
        card_pay_in_place = (CardView) findViewById(R.id.card_pay_in_place) ;
        card_pay_in_place1 = (CardView) findViewById(R.id.card_pay_in_place1) ;
        card_pay_by_creadit_card = (CardView) findViewById(R.id.card_pay_by_creadit_card) ;
        card_pay_by_creadit_card1 = (CardView) findViewById(R.id.card_pay_by_creadit_card1) ;
        card_pay_by_chek = (CardView) findViewById(R.id.card_pay_by_chek) ;
        card_pay_by_chek1 = (CardView) findViewById(R.id.card_pay_by_chek1) ;
        // Empty Place objects, so province, city and region are non-null before the region screen
        // reports a choice.
        province = new Place();
        city = new Place();
        region = new Place();
        txt_place_name = (TextView) findViewById(R.id.txt_place_name) ;
        lin_select_place = (LinearLayout) findViewById(R.id.lin_select_place) ;
        txt_name_fname = (TextView) findViewById(R.id.txt_name_fname);
        lin_edit_name_fname = (LinearLayout) findViewById(R.id.lin_edit_name_fname) ;
        card_product = (CardView) findViewById(R.id.card_product) ;
        txt_num_product = (TextView) findViewById(R.id.txt_num_product) ;
        lin_tool_manue_back = (LinearLayout) findViewById(R.id.lin_tool_manue_back) ;
        progressbar = (ProgressBar) findViewById(R.id.progressbar) ;
        rvFeed = ( RecyclerView) findViewById(R.id.rvFeed) ;
        // Lets the RecyclerView scroll together with its parent instead of scrolling on its own.
        rvFeed.setNestedScrollingEnabled(false);
        // Default selection: the in-place card starts enlarged and highlighted with statous 3,
        // matching the initial howtopay. clear_scale assumes this starting state on its first
        // call.
        scaleView(card_pay_in_place , 1.0f , 1.1f);
        statous = 3 ;
        card_pay_in_place1.setBackgroundColor(getResources().getColor(R.color.color_pay));
        txt_play_place.setTextColor(getResources().getColor(R.color.white));
        img_play_place.setColorFilter(getResources().getColor(R.color.white));
        userSessionManager = new UserSessionManager(CartActivity.this);
        // Pre-fills the address field with the text that the last insert_cart_to_bill call saved,
        // if there is one.
        if (userSessionManager.getAddress()!=null){
            edt_address.setText(userSessionManager.getAddress());
        }
    }
    private void onclick(){
        lin_selectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns the picked address through SelectAddress. Storing it in the
                // field is what lets valid() pass later.
                AddressDialog addressDialog = new AddressDialog(new SelectAddress() {
                    @Override
                    public void onAddressSelected(Address address) {
                        CartActivity.this.address = address ;
                        setAddress();
                    }
                });
                addressDialog.show(getFragmentManager(), "addressDialog");
            }
        });
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CartActivity.this , Search.class));
            }
        });
        lin_submit.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                // Only in-place payment creates the bill here. Cheque and online both go through
                // find_error, which sends the bill to the server and then opens the payment page.
                if ( valid()){
                    if ( howtopay.equals("venal")){
                        insert_cart_to_bill();
                    }else {
                        find_error();
                    }
                }

            }
        });
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lin_edit_name_fname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CartActivity.this , AcountActivity.class));
            }
        });
        lin_select_place.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registers this activity as the place listener on the region screen before
                // launching it, and passes the extra iscart=1 with the intent.
                Select_Region_Activity.Bind_Place_Listener(CartActivity.this);
                Intent intent = new Intent(CartActivity.this , Select_Region_Activity.class);
                intent.putExtra("iscart" , 1);
                startActivity(intent);
            }
        });
        // Each payment listener first moves the highlight using the old statous, then sets the
        // matching pay type string. clear_scale stores the new statous.
        lin_pay_by_chek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_scale(1);
                howtopay = "cheque" ;
            }
        });
        lin_pay_by_creadit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_scale(2);
                howtopay = "online" ;
            }
        });
        lin_pay_in_playe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear_scale(3);
                howtopay = "venal" ;
            }
        });
    }
    /**
     * Fetches the cart from the server. An empty list is set first, so products is not null while
     * the request runs. On success the server list replaces it, its size is saved as the cart
     * count, and setupfeed builds the list and the total.
     */
    private void show_cart(){
        progressbar.setVisibility(View.VISIBLE);
        products = new ArrayList<>();
        RetrofitProvide retrofitProvide = new RetrofitProvide() ;
        retrofitProvide.getProductService().Show_Cart().enqueue(new Callback<List<Product>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()){
                    UserSessionManager userSessionManager = new UserSessionManager(CartActivity.this);
                    // The cart count is kept in the session as a string, e.g. "4" for four
                    // products.
                    userSessionManager.setNumber_of_cart(""+response.body().size());
                    Log.v("size" , ""+response.body().size());
                    products = response.body();

                    setupfeed();
                    // The content panel is shown only after a successful fetch. If the list was
                    // empty, setupfeed has already called finish().
                    lin_content.setVisibility(View.VISIBLE);

                    for (int i = 0; i< response.body().size(); i++){
                        Log.v("name" , response.body().get(i).getName() + "ali");
                    }
                }else if (response.code() == 401 ){
                    CustomerHelper.RemoveCustomerInfo(CartActivity.this);
                    startActivity(new Intent(CartActivity.this , LoginActivity.class));
                    finish();
                }else {
                    Utils.showToast(CartActivity.this , "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                progressbar.setVisibility(View.GONE);
                Utils.showToast(CartActivity.this , "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the name and the cart are reloaded after
        // returning from the account or region screens.
        setname();
        show_cart();

    }
    private void setname(){
        // Loaded from stored customer info each time. The label is the first name and last name
        // joined by a space.
        Customer customer = CustomerHelper.LoadCustomerInfo(this);
        txt_name_fname.setText(customer.getFirstname() + " " + customer.getLastname());
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, then recalculates the
     * total. An empty cart closes the activity, so both the first fetch and an edit that removes
     * the last product can end here.
     */
    public void setupfeed(){
          /*=============================Add to rv======================================*/
        if ( products.size()>0){
            // A one-column vertical grid acts as a plain list. Reverse layout draws the first item
            // at the bottom.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            gridLayoutManager.setReverseLayout(true);
            Cart_Product_Adapter_Vertical adapter_product_vertical = new Cart_Product_Adapter_Vertical(CartActivity.this, products);
            rvFeed.setLayoutManager(gridLayoutManager);
            rvFeed.setAdapter(adapter_product_vertical);
            adapter_product_vertical.notifyDataSetChanged();
            calcut_money();

        }else {
            finish();
        }

    }

    @Override
    public void setProvince_City_Region(Place province, Place city) {
        // Stores the province and city reported by the region screen and shows both names in the
        // place label.
        this.province = province ;
        this.city = city ;
        txt_place_name.setText(this.province.getName() + " شهر " + this.city.getName());
        txt_place_name.setVisibility(View.VISIBLE);
    }
    /**
     * Animates a view's scale on both axes around its center over 100 ms. fillAfter keeps the end
     * scale after the animation, which is how a selected card stays enlarged until a later call
     * shrinks it.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(100);
        v.startAnimation(anim);
    }
    /**
     * Moves the highlight from card statous to card i. The old card animates from 1.1 back to 1.0
     * and the new one from 1.0 to 1.1, clear_color resets all colors, and the new card gets the
     * pay color with white text and icon. For example, statous 3 and i 2 shrinks the in-place card
     * and enlarges the credit-card card. Clicking the card that is already selected hits an empty
     * branch or no branch, so nothing changes.
     */
    private void  clear_scale(int i ){
        if( statous ==3){
            if (i == 3){
                }else if ( i == 2){
                    scaleView(card_pay_in_place , 1.1f , 1.0f);
                    scaleView(card_pay_by_creadit_card , 1.0f , 1.1f);
                    clear_color();
                    card_pay_by_creadit_card1.setBackgroundColor(getResources().getColor(R.color.color_pay));
                    txt_credit.setTextColor(getResources().getColor(R.color.white));
                    img_credit.setColorFilter(getResources().getColor(R.color.white));
            }else if ( i == 1){
                    scaleView(card_pay_in_place , 1.1f , 1.0f);
                    scaleView(card_pay_by_chek , 1.0f , 1.1f);
                    clear_color();
                    card_pay_by_chek1.setBackgroundColor(getResources().getColor(R.color.color_pay));
                    txt_chek.setTextColor(getResources().getColor(R.color.white));
                    img_chek.setColorFilter(getResources().getColor(R.color.white));
            }
        }else if (statous ==2){
            if ( i == 3){
                    scaleView(card_pay_by_creadit_card , 1.1f , 1.0f);
                    scaleView(card_pay_in_place , 1.0f , 1.1f);
                    clear_color();
                    card_pay_in_place1.setBackgroundColor(getResources().getColor(R.color.color_pay));
                    txt_play_place.setTextColor(getResources().getColor(R.color.white));
                    img_play_place.setColorFilter(getResources().getColor(R.color.white));
            }else if ( i == 2){
            }else if ( i == 1){
                    scaleView(card_pay_by_creadit_card , 1.1f , 1.0f);
                    scaleView(card_pay_by_chek , 1.0f , 1.1f);
                    clear_color();
                    card_pay_by_chek1.setBackgroundColor(getResources().getColor(R.color.color_pay));
                    txt_chek.setTextColor(getResources().getColor(R.color.white));
                    img_chek.setColorFilter(getResources().getColor(R.color.white));
            }
        }else if (statous == 1){
            if ( i == 3){
                    scaleView(card_pay_by_chek , 1.1f , 1.0f);
                    scaleView(card_pay_in_place , 1.0f , 1.1f);
                    clear_color();
                    card_pay_in_place1.setBackgroundColor(getResources().getColor(R.color.color_pay));
                    txt_play_place.setTextColor(getResources().getColor(R.color.white));
                    img_play_place.setColorFilter(getResources().getColor(R.color.white));
            }else if ( i == 2){
                    scaleView(card_pay_by_chek , 1.1f , 1.0f);
                    scaleView(card_pay_by_creadit_card , 1.0f , 1.1f);
                    clear_color();
                    card_pay_by_creadit_card1.setBackgroundColor(getResources().getColor(R.color.color_pay));
                    txt_credit.setTextColor(getResources().getColor(R.color.white));
                    img_credit.setColorFilter(getResources().getColor(R.color.white));
            }
        }
        // Must run after the branches, because they read the previous value.
        statous =i ;
    }
    /**
     * Resets all three cards to the unselected look: white backgrounds with pay-colored text and
     * icons. Callers repaint the chosen card right after.
     */
    private void clear_color(){
        txt_chek.setTextColor(getResources().getColor(R.color.color_pay));
        txt_credit.setTextColor(getResources().getColor(R.color.color_pay));
        txt_play_place.setTextColor(getResources().getColor(R.color.color_pay));
        img_chek.setColorFilter(getResources().getColor(R.color.color_pay));
        img_credit.setColorFilter(getResources().getColor(R.color.color_pay));
        img_play_place.setColorFilter(getResources().getColor(R.color.color_pay));
        card_pay_by_chek1.setBackgroundColor(getResources().getColor(R.color.white));
        card_pay_in_place1.setBackgroundColor(getResources().getColor(R.color.white));
        card_pay_by_creadit_card1.setBackgroundColor(getResources().getColor(R.color.white));
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean valid(){
        if ( address == null  ){
            Utils.showToast(this,"لطفا آدرس مورد نظر را انتخاب نمایید");
            return false ;
        }else return true;
    }
    /**
     * Handles cheque and online payment. It sends a bill with the pay type, the address id and an
     * optional description to FindError; unlike insert_cart_to_bill, this bill carries no region
     * id. A progress dialog stays up until either callback dismisses it.
     */
    private void find_error(){
        final ProgressDialog progressDialog = new ProgressDialog(CartActivity.this);
        progressDialog.setMessage("در حال بارگذاری اطلاعات...");
        progressDialog.show();
        RetrofitProvide retrofitProvide = new RetrofitProvide();
        BillService billService = retrofitProvide.getBillService();
        Bill bill = new Bill() ;
        // The description is set only when the field has text. Otherwise the Bill keeps its own
        // default.
        if ( edt_dec.getText().length() != 0  ){
            bill.setDescription(edt_dec.getText().toString());
        }
        bill.setPay_type(howtopay);
        bill.setAddress_id(address.getAddress_id());
        billService.FindError(bill).enqueue(new Callback<BillResponce>() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<BillResponce> call, Response<BillResponce> response) {
                progressDialog.dismiss();
                Log.v("response_code" ,  "" + response.code() );
                    // On success a browser opens the payment request page via ACTION_VIEW. The
                    // description, the address id and the customer's access token go in as query
                    // parameters, and the stored cart count is left as it is.
                    if ( response.isSuccessful() ){
                        Customer customer  = CustomerHelper.LoadCustomerInfo(CartActivity.this) ;
                        Uri uri = Uri.parse("https://shop.example").buildUpon()
                                .appendPath("pay-api")
                                .appendPath("pay")
                                .appendPath("request")
                                . appendQueryParameter("description", edt_dec.getText().toString())
                                . appendQueryParameter("address_id", address.getAddress_id())
                                . appendQueryParameter("access_token", customer.getToken())
                                .build() ;
                        Log.v("address_id" , address.getAddress_id());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }else if ( response.code() == 406 ){
                        // A 406 response carries an error body, which is converted with the same
                        // Retrofit instance; its message is shown in a toast.
                        CustomerError customerError = CustomerError_Handler.parsError(response , retrofitProvide.getRetrofit()) ;
                        Utils.showToast(CartActivity.this , customerError.getError());
                    }else if ( response.code() == 404 ){
                        Utils.showToast(CartActivity.this , "هیچ محصولی در سبد خرید شما نمی باشد.");
                        UserSessionManager userSessionManager =
                                new UserSessionManager(CartActivity.this);
                        userSessionManager.setNumber_of_cart("0");
                    }else if ( response.code() == 401 ){
                        CustomerHelper.RemoveCustomerInfo(CartActivity.this);
                        startActivity(new Intent(CartActivity.this , LoginActivity.class));
                        finish();
                    }else {
                        Log.v("error" ,  "" + response.code());
                        Utils.showToast(CartActivity.this , "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
                    }

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<BillResponce> call, Throwable t) {
                // A network failure shows the connection toast and closes the progress dialog, and
                // the user stays on the cart.
                Utils.showToast(CartActivity.this , "در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Handles in-place payment. It builds a bill with the region id, the address id, the pay type
     * and an optional description, saves the address field's text to the session, and sends the
     * bill to AddCartToBill. Error codes are handled the same way as in find_error.
     */
    private void insert_cart_to_bill(){
        final ProgressDialog progressDialog = new ProgressDialog(CartActivity.this);
        progressDialog.setMessage("در حال بارگذاری اطلاعات...");
        progressDialog.show();
        RetrofitProvide retrofitProvide = new RetrofitProvide();
        BillService billService = retrofitProvide.getBillService();
        Bill bill = new Bill() ;
        bill.setRegion_id(address.getRegion_id());
        bill.setAddress_id(address.getAddress_id());
        if ( edt_dec.getText().length() != 0  ){
            bill.setDescription(edt_dec.getText().toString());
        }
        bill.setPay_type(howtopay);
        // Saved before the request, so the text is stored even if the request fails. holder()
        // reads it back to pre-fill the field.
        userSessionManager.setAddress(edt_address.getText().toString());
        billService.AddCartToBill(bill).enqueue(new Callback<BillResponce>() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<BillResponce> call, Response<BillResponce> response) {
                progressDialog.dismiss();
                // On success the cart count is set to 0, the account screen opens at position 0,
                // and this screen closes.
                if ( response.isSuccessful()){
                    Utils.showToast_Sucssful(CartActivity.this,"فاکتور شما با موفقیت ثبت شد." , Toast.LENGTH_LONG);
                    UserSessionManager userSessionManager =
                            new UserSessionManager(CartActivity.this);
                    userSessionManager.setNumber_of_cart("0");
                    Intent intent = new Intent(CartActivity.this  ,  AcountActivity.class);
                    intent.putExtra("position" , 0);
                    startActivity(intent);
                    finish();
                }else if ( response.code() == 406 ){
                    CustomerError customerError = CustomerError_Handler.parsError(response , retrofitProvide.getRetrofit()) ;
                    Utils.showToast(CartActivity.this , customerError.getError());
                }else if ( response.code() == 404 ){
                    Utils.showToast(CartActivity.this , "هیچ محصولی در سبد خرید شما نمی باشد.");
                    UserSessionManager userSessionManager =
                            new UserSessionManager(CartActivity.this);
                    userSessionManager.setNumber_of_cart("0");
                }else if ( response.code() == 401 ){
                    CustomerHelper.RemoveCustomerInfo(CartActivity.this);
                    startActivity(new Intent(CartActivity.this , LoginActivity.class));
                    finish();
                }else {
                    Log.v("error" ,  "" + response.code());
                    Utils.showToast(CartActivity.this , "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
                }

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<BillResponce> call, Throwable t) {
                Log.v("error" , t.toString());
                Utils.showToast(CartActivity.this , "در دریافت اطلاعات به مشکل برخوردیم لطفا مجددا تلاش نفرمایید");
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Sums the cart total in whole units from string fields. A discounted line costs price minus
     * price*discount/100 with integer division, times quantity. For example, price 999, discount
     * 15 and quantity 2 give 999 - 14985/100 = 999 - 149 = 850, and then 1700. A discount of "0"
     * uses the full price. A field that is not a plain integer makes Long.parseLong throw
     * NumberFormatException.
     */
    private void calcut_money(){
        long c = 0L ;
        Log.v("size" , ""+products.size());
        for ( Product product : products){
            if (!product.getDiscount().equals("0")){
                // Multiplying before dividing keeps the discount exact until the single truncation
                // at the end.
                c += (Long.parseLong(product.getPrice()) - (Long.parseLong(product.getPrice())*Long.parseLong(product.getDiscount())/100))
                        * Long.parseLong(product.getCart_quantity());
            }else {
                c += Long.parseLong(product.getPrice())*Long.parseLong(product.getCart_quantity());
            }
        }
        // Utils.money_format receives the total as a decimal string.
        txt_total_cost.setText(Utils.money_format(""+c));
    }

    @Override
    public void OnlistChange(List<Product> products) {
        // Replaces the field, so setupfeed and calcut_money work on the edited list.
        this.products = products ;
        Long c = 0L ;
        for ( Product product : products){
            if (!product.getDiscount().equals("0")){
                c += (Long.parseLong(product.getPrice()) - (Long.parseLong(product.getPrice())*Long.parseLong(product.getDiscount())/100))
                        * Long.parseLong(product.getCart_quantity());
            }else {
                c += Long.parseLong(product.getPrice())*Long.parseLong(product.getCart_quantity());
            }
        }
        UserSessionManager userSessionManager = new UserSessionManager(CartActivity.this) ;
        userSessionManager.setTotalCost(""+c);
        userSessionManager.setNumber_of_cart(""+products.size());
        setupfeed();
    }

    @Override
    public void regionSelected(Place region) {
        this.region = region ;
        txt_place_name.setText("شهر : نجف آباد منطقه : " +region.getName());
        txt_place_name.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the picked address. The address row is always shown; the postal-code and phone rows
     * appear only when those fields are non-null and are hidden again when a later pick lacks
     * them.
     */
    void setAddress(){
        Utils.showToast_Sucssful(this , "آدرس مورد نظر بدرستی نتخاب گردید." , Toast.LENGTH_LONG);
        lin_address.setVisibility(View.VISIBLE);
        txt_address.setText( "شهر : نجف آباد منطقه : " + address.getRegion_name() + " - "
         + address.getAddress());
        if ( address.getPostal_code() == null){
                lin_postalCode.setVisibility(View.GONE);
        }else {
            lin_postalCode.setVisibility(View.VISIBLE);
            txt_postalCode.setText(address.getPostal_code());
        }
        if ( address.getPhone_number() == null ){
            lin_phoneNumber.setVisibility(View.GONE);
        }else {
            lin_phoneNumber.setVisibility(View.VISIBLE);
            txt_phoneNumber.setText(address.getPhone_number());
        }
    }


}
