/*
 * Runs the shop's home screen. onCreate binds the views, builds the right-side navigation drawer
 * and wires the click handlers, then fetches the home page payload (slider images and four product
 * rows); only after that succeeds does it fetch the category list. Cart state lives in
 * UserSessionManager: show_cart recomputes the item count and discounted total from the server,
 * and set_cart_num draws the stored values into the toolbar badge and the cart info bar once the
 * categories have loaded. The customer field, reloaded by checkuser, gates the cart, account and
 * invoice entries on login and phone verification. The update entry checks storage permissions,
 * compares version codes, downloads an APK in an AsyncTask and opens the installer only if the
 * APK's signers match the installed app's.
 */
package com.veltabex.GreenApple.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.veltabex.GreenApple.Adapter.Cat_And_SubCat_Horizental_adapter;
import com.veltabex.GreenApple.Adapter.Product_Adapter_Horizental;
import com.veltabex.GreenApple.Adapter.Product_Adapter_Horizental_Most_Buy;
import com.veltabex.GreenApple.Fragment.Dialog.RecommendationDialog;
import com.veltabex.GreenApple.Fragment.Dialog.Show_Info_Diaog;
import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Interface.OnCartChange;
import com.veltabex.GreenApple.Model.AppVersionCode;
import com.veltabex.GreenApple.Model.Cat_And_SubCat;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Model.Main_Page_Model;
import com.veltabex.GreenApple.Model.Product;
import com.veltabex.GreenApple.Model.Slider_image_Model;
import com.veltabex.GreenApple.Network.ErrorHandler.CustomerError;
import com.veltabex.GreenApple.Network.ErrorHandler.CustomerError_Handler;
import com.veltabex.GreenApple.Network.RetrofitProvide;
import com.veltabex.GreenApple.R;
import com.veltabex.GreenApple.Utility.Conection;
import com.veltabex.GreenApple.Utility.ConstValue;
import com.veltabex.GreenApple.Utility.CustomTypefaceSpan;
import com.veltabex.GreenApple.Utility.NotificationUtils;
import com.veltabex.GreenApple.Utility.TApplication;
import com.veltabex.GreenApple.Utility.UserSessionManager;
import com.veltabex.GreenApple.Utility.Utils;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Receives slider taps through onSliderClick and cart-list changes through OnlistChange, which
 * redraws the cart badge from the stored session values.
 */
public class MainActivity   extends AppCompatActivity implements BaseSliderView.OnSliderClickListener,OnCartChange
{

    /**
     * Cart summary bar. set_cart_num shows it only when the stored cart count is above zero and
     * the category list has loaded; otherwise it is hidden.
     */
    LinearLayout lin_cartInfo;
    TextView txt_CartCost;
    SliderLayout mDemoSlider;
    /**
     * Starts empty and is replaced by the server's slider list. onSliderClick reads it again later
     * to map a tapped image URL back to its product id.
     */
    List<Slider_image_Model> slider_image_models;

    LinearLayout lin_tool_search,lin_tool_cart,lin_tool_manue_back;
    ImageView img_tool_menu_back;
    FrameLayout frame_cart_size1;
    TextView txt_num_product,txt_title;
    NestedScrollView nestedScrollView;

    Dialog dialog;

    DrawerLayout drawerLayout;

    NavigationView navigationView;
    View view;
    TextView karbar;

    LinearLayout lin_vip_product,lin_Show_most_buy,lin_most_visited,lin_newest;

   /**
    * Current customer, reloaded by checkuser in Definition_drawer and onResume. The click handlers
    * and drawer items read it, so it must be loaded before any of them can fire.
    */
   Customer customer;

    RecyclerView rv_vip,rv_most_buy ,rv_most_visit ,rv_most_newes , rv_cat;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * resume the update.
     */
    final int REQUEST_ID_MULTIPLE_PERMISSIONS = 10012;
    ProgressDialog progressDialog;

    TextView txt_vip,txt_vip1;
    ProgressDialog mProgressDialog;

    /**
     * Set by OnlistChange so that the next set_cart_num plays the zoom animation on the badge
     * exactly once; set_cart_num then clears it.
     */
    boolean change=false;
    /**
     * True for two seconds after the first back press; a second press in that window finishes the
     * activity.
     */
    boolean doubleBackToExitPressedOnce=false;
    /**
     * Becomes true only after the category list arrives. set_cart_num refuses to show the cart bar
     * before then, so the bar appears together with the home content.
     */
    boolean dataset=false;
    /**
     * True while set_cart_num has the cart bar visible. get_all_cat skips its own redraw when this
     * is already set.
     */
    boolean linCartShow=false;

    /**
     * Set to 1 after a successful home page response and to -1 after a non-successful one. It
     * stays 0 while the call is pending and after a network failure.
     */
    int getAndSetData =0;
    /**
     * Created in holder, registered in onResume and unregistered in onPause, so it only receives
     * broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inclod_mian);

        // Views must be bound first, because Definition_drawer writes the header greeting and
        // onclick attaches listeners to the views found here.
        holder();

        // Definition_drawer also calls checkuser, which loads the customer field that the click
        // handlers read.
        Definition_drawer();
        onclick();

        // Starts the chain home page, then categories, then cart bar. The scroll view stays hidden
        // until the first response succeeds.
        getHomePageData();






        //cart product
        Customer customer1=CustomerHelper.LoadCustomerInfo(this);
        // The server cart is fetched only for a logged-in, verified customer; guests keep whatever
        // count the session already holds.
        if (customer1.IsLogin() && customer1.IsVarryf())
        {
            show_cart();
        }
    }


    /**
     * Wires the toolbar buttons and the four section headers. Every target here is either another
     * activity or the drawer.
     */
    private void onclick()
    {
        lin_tool_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent= new Intent(MainActivity.this , Search.class);
                startActivity(intent);
            }
        });


        // Checks are ordered: an empty cart ("0") is reported first, then missing login, then an
        // unverified phone ("1" means verified). Only a customer who passes all three reaches
        // CartActivity.
        lin_cartInfo.setOnClickListener(new View.OnClickListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {

                if (!new UserSessionManager(MainActivity.this).getNumber_of_cart().equals ("0"))
                {
                    if (customer.IsLogin())
                    {

                        if (customer.getIs_varryfy().equals("1"))
                        {
                            startActivity(new Intent(MainActivity.this,CartActivity.class));

                        }
                        else
                        {
                            Utils.showToast(MainActivity.this,"لطفا ابتدا شماره همراه خود را تایید نمایید.");
                        }
                    }
                    else
                    {
                        Utils.showToast(MainActivity.this,"لطفا ابتدا وارد شوید");
                    }

                }
                else
                {
                    Utils.showToast(MainActivity.this,"سبد خرید شما خالی می باشد");
                }


            }
        });


        // Toolbar cart icon, with the same three-step gate as the cart bar.
        lin_tool_cart.setOnClickListener(new View.OnClickListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {

                if (!new UserSessionManager(MainActivity.this).getNumber_of_cart().equals ("0"))
                {
                    if (customer.IsLogin())
                    {

                        if (customer.getIs_varryfy().equals("1"))
                        {
                            startActivity(new Intent(MainActivity.this,CartActivity.class));

                        }
                        else
                        {
                            Utils.showToast(MainActivity.this,"لطفا ابتدا شماره همراه خود را تایید نمایید.");
                        }
                    }
                    else
                    {
                        Utils.showToast(MainActivity.this,"لطفا ابتدا وارد شوید");
                    }

                }
                else
                {
                    Utils.showToast(MainActivity.this,"سبد خرید شما خالی می باشد");
                }

            }
        });

        // The drawer is anchored at Gravity.RIGHT to suit the right-to-left layout; this button
        // toggles it open or closed.
        lin_tool_manue_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                else
                    drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });



        // Each section header opens Show_Product_List with a "type" extra that selects the list.
        // The drawer uses the same type values.
        lin_vip_product.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(MainActivity.this,Show_Product_List.class);
                intent.putExtra("type","showVip_products");
                startActivity(intent);
            }
        });


        lin_Show_most_buy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(MainActivity.this,Show_Product_List.class);
                intent.putExtra("type","showMostBuy");
                startActivity(intent);
            }
        });


        lin_most_visited.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(MainActivity.this,Show_Product_List.class);
                intent.putExtra("type","showMostVisited");
                startActivity(intent);
            }
        });

        lin_newest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(MainActivity.this,Show_Product_List.class);
                intent.putExtra("type","showNewest");
                startActivity(intent);
            }
        });

    }


    /**
     * Loads the asset font and wraps the item's whole title in a CustomTypefaceSpan, so the drawer
     * text uses that font instead of the theme's.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "IRANYekanRegularMobile(FaNum).ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }


    /**
     * Binds the views to fields and sets fonts. It also creates the broadcast receiver and hands
     * this activity to both product adapters before any row is built.
     */
    private void holder()
    {
        lin_cartInfo=  (LinearLayout)findViewById(R.id.lin_cartInfo);
        txt_CartCost=(TextView)findViewById(R.id.txt_CartCost);
        txt_CartCost.setTypeface(txt_CartCost.getTypeface(), Typeface.BOLD);

        rv_cat=(RecyclerView)findViewById(R.id.rv_cat);

        lin_tool_search=(LinearLayout)findViewById(R.id.lin_tool_search);
        lin_tool_cart=(LinearLayout)findViewById(R.id.lin_tool_cart);
        frame_cart_size1=(FrameLayout)findViewById(R.id.frame_cart_size1);
        txt_num_product=(TextView)findViewById(R.id.txt_num_product);
        slider_image_models=new ArrayList<>();



        nestedScrollView=(NestedScrollView)findViewById(R.id.nestedScrollView);

        lin_vip_product=(LinearLayout)findViewById(R.id.lin_vip_product);
        lin_Show_most_buy=(LinearLayout)findViewById(R.id.lin_Show_most_buy);
        lin_most_visited=(LinearLayout)findViewById(R.id.lin_most_visited);
        lin_newest=(LinearLayout)findViewById(R.id.lin_newest);

        rv_vip=(RecyclerView)findViewById(R.id.rv_vip);
        // Turning off nested scrolling on each horizontal row lets the enclosing NestedScrollView
        // scroll the page vertically as one piece.
        rv_vip.setNestedScrollingEnabled(false);

        rv_most_buy=(RecyclerView)findViewById(R.id.rv_most_buy);
        rv_most_buy.setNestedScrollingEnabled(false);
        rv_most_visit=(RecyclerView)findViewById(R.id.rv_most_visit);
        rv_most_visit.setNestedScrollingEnabled(false);
        rv_most_newes=(RecyclerView)findViewById(R.id.rv_most_newes);
        rv_most_newes.setNestedScrollingEnabled(false);

        mDemoSlider=(SliderLayout)findViewById(R.id.slider);

        txt_vip=(TextView)findViewById(R.id.txt_vip);
        txt_vip1=(TextView)findViewById(R.id.txt_vip1);

        // Decorative asset font for the two VIP headings.
        Typeface    font=Typeface.createFromAsset(getAssets(),"AFSANEH.ttf");
        font.isBold();
        txt_vip.setTypeface(font);
        txt_vip1.setTypeface(font);




        lin_tool_manue_back=(LinearLayout)findViewById(R.id.lin_tool_manue_back);

        txt_title=(TextView)findViewById(R.id.txt_title);
        img_tool_menu_back=(ImageView)findViewById(R.id.img_tool_menu_back);
        // Loads the menu icon through Picasso, with the same drawable as placeholder, fitted to
        // the image view.
        Picasso
                .with(this)
                .load(R.drawable.ic_menu_white_24dp)
                .fit()
                .placeholder(R.drawable.ic_menu_white_24dp)
                .into(img_tool_menu_back);




        // On "registrationComplete" it subscribes this device to the FCM topic "global". Both
        // action strings must match the filters registered in onResume.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete"))
                {

                    // subscribe to the `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification"))
                {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                }
            }
        };


        // Both adapters get this activity before setupfeed and setupfeed_most_buy create their
        // instances.
        Product_Adapter_Horizental.binddata(this);
        Product_Adapter_Horizental_Most_Buy.binddata(this);
    }


    /**
     * Builds the drawer: applies the font to every item, inflates the header for the greeting,
     * routes item taps, and shows either the guest or the member menu.
     */
    public void Definition_drawer()
    {
        drawerLayout=(DrawerLayout)findViewById(R.id.drowerlayout);

        navigationView=(NavigationView)findViewById(R.id.nv);



        Menu m = navigationView.getMenu();
        // Submenu items are not reached by the top-level loop, so each one is styled separately
        // before its parent.
        for (int i=0;i<m.size();i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu!=null && subMenu.size() >0 ) {
                for (int j=0; j <subMenu.size();j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            applyFontToMenuItem(mi);
        }


        // karbar must exist before checkuser writes the welcome text into it.
        view  =navigationView.inflateHeaderView(R.layout.header);
        karbar=(TextView)view.findViewById(R.id.karbar);



        // Each tap is dispatched by item id and then the right-side drawer closes; returning true
        // marks the item as handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {

               int itemId=item.getItemId();
                ondroweritemclick(itemId);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                return true;

            }
        });

        // checkuser runs here so customer is set both for this visibility choice and for the
        // handlers wired afterwards in onCreate.
        checkuser();
        if (customer.IsLogin())
        {
            hideItem1();
        }
        else
        {
            hideItem();
        }


    }
    /**
     * Maps a drawer item id to its action. The list entries share one Show_Product_List intent
     * that differs only in its extras.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public  void ondroweritemclick(int item)
    {
        Intent intent=new Intent(this,Show_Product_List.class);
        switch (item) {
            case R.id.account:
                // A verified customer opens the account screen, an unverified one the verification
                // screen. A guest gets no action, because hideItem hides this entry for guests.
                if (customer.IsLogin())
                {
                    if (customer.getIs_varryfy().equals("1"))
                    {
                        startActivity(new Intent(MainActivity.this,AcountActivity.class));
                    }
                    else
                    {
                        startActivity(new Intent(MainActivity.this,CustomerVerryfiy.class));
                    }

                }



                break;
            case R.id.search:
                startActivity(new Intent(MainActivity.this,Search.class));
                break;
            case R.id.sghinin:
                startActivity(new Intent (MainActivity.this,LoginActivity.class));

                break;
            case R.id.bill:

                // Opens the account screen at position 0, with the same verification gate as the
                // account entry.
                if (customer.IsLogin())
                {

                    if (customer.getIs_varryfy().equals("1"))
                    {
                        Intent intent1=new Intent(MainActivity.this,AcountActivity.class);
                        intent1.putExtra("position",0);
                        startActivity(intent1);
                    }
                    else
                    {
                        startActivity(new Intent(this,CustomerVerryfiy.class));
                    }
                }
                break;

            case R.id.fav:

                startActivity(new Intent(this,Show_Customer_Product_List.class));

                break;
            case R.id.most_sell:
                intent.putExtra("type","showMostBuy");
                startActivity(intent);
                break;
            case R.id.newst:
                intent.putExtra("type","showNewest");
                startActivity(intent);
                break;
            case R.id.most_visit:
                intent.putExtra("type","showMostVisited");
                startActivity(intent);
                break;

            // Uses the newest list with an extra "where" of 1, which the list screen reads to show
            // every product.
            case R.id.all_product:
                intent.putExtra("type","showNewest");
                intent.putExtra("where",1);
                startActivity(intent);
                break;
            case R.id.affer:
                intent.putExtra("type","showVip_products");
                startActivity(intent);
                break;

            case R.id.update:
                // If a storage permission is missing it is requested and nothing else happens
                // here; onRequestPermissionsResult calls doupdate once access is granted.
                if (checkAndRequestPermissions())
                {
                    doupdate();
                }

            break;


            case R.id.recommendation:
                RecommendationDialog recommendationDialog=new RecommendationDialog();
                recommendationDialog.show(getSupportFragmentManager(),"recommand");

                break;
            // Same empty, login and verification gate as the toolbar cart.
            case R.id.cart:

                if (!new UserSessionManager(this).getNumber_of_cart().equals ("0"))
                {
                    if (customer.IsLogin())
                    {

                        if (customer.getIs_varryfy().equals("1"))
                        {
                            Intent intent1=new Intent(this,CartActivity.class);
                            startActivity(intent1);
                        }
                        else
                        {
                            Utils.showToast(this,"لطفا ابتدا شماره همراه خود را تایید نمایید.");
                        }
                    }
                    else
                    {
                        Utils.showToast(MainActivity.this,"لطفا ابتدا وارد شوید");
                    }

                }
                else
                {
                    Utils.showToast(MainActivity.this,"سبد خرید شما خالی می باشد");
                }


                break;

            case R.id.ghavanin:

                // The string passed in selects the info dialog's content and also serves as its
                // fragment tag.
                Show_Info_Diaog rulesDialog=new Show_Info_Diaog("rouls");
                rulesDialog.show(getSupportFragmentManager(),"rouls");

                break;
            case R.id.linktous:

                Show_Info_Diaog linkToUsDialog=new Show_Info_Diaog("linktous");
                linkToUsDialog.show(getSupportFragmentManager(),"linktous");

                break;

            case R.id.aboutus:

                Show_Info_Diaog aboutUsDialog=new Show_Info_Diaog("aboutus");
                aboutUsDialog.show(getSupportFragmentManager(),"aboutus");

                break;


        }

    }

    /**
     * Asks the server for the latest version code and compares it with the installed one. If the
     * server's is higher, DownloadLastApk fetches the APK from ConstValue.AppDownloadLink.
     */
    private void doupdate()
    {
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("لطفا چند لحظه منتظر بمانید");
        progressDialog.show();


        RetrofitProvide retrofitProvide = new RetrofitProvide();
        retrofitProvide.getAppUpdateService().GetAppVersionCode().enqueue(new Callback<AppVersionCode>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<AppVersionCode> call, Response<AppVersionCode> response)
            {
                // The dialog is dismissed before the result is examined, so every outcome of a
                // completed call clears it.
                progressDialog.dismiss();
                if (response.isSuccessful())
                {
                    try {
                        int versionCode = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionCode;
                        // The server sends the version as a string. For example, "12" against an
                        // installed versionCode of 11 starts the download, while "11" only shows
                        // an up-to-date toast.
                        if (Integer.parseInt(response.body().getApp_version()) > versionCode)
                        {
                            DownloadLastApk d=new DownloadLastApk();
                            d.execute(ConstValue.AppDownloadLink);

                        }
                        else
                        {
                            Toast.makeText(MainActivity.this ,"نرم افزار شما به روز می باشد" ,Toast.LENGTH_SHORT).show();
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Utils.showToast(MainActivity.this,"در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید.");
                }

            }
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<AppVersionCode> call, Throwable t) {
                // A network failure shows a toast and leaves the update for the user to retry from
                // the drawer.
                Utils.showToast(MainActivity.this,"در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید.");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Guest menu: hides the account and invoice entries and shows sign-in.
     */
    private  void hideItem(){
        navigationView =(NavigationView) findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.account).setVisible(false);
        nav_Menu.findItem(R.id.bill).setVisible(false);
        nav_Menu.findItem(R.id.sghinin).setVisible(true);
    }
    /**
     * Member menu: the reverse of hideItem. onResume calls one of the two again after login or
     * logout on another screen.
     */
    private  void hideItem1(){

        navigationView =(NavigationView) findViewById(R.id.nv);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.sghinin).setVisible(false);
        nav_Menu.findItem(R.id.account).setVisible(true);
        nav_Menu.findItem(R.id.bill).setVisible(true);
    }

    /**
     * Reloads the customer from CustomerHelper and writes either a personalized greeting with the
     * first name or the guest greeting into the drawer header.
     */
    public  void checkuser()
    {
        customer=CustomerHelper.LoadCustomerInfo(this);
        if (customer.IsLogin())
        {
            karbar.setText(customer.getFirstname()+" عزیز خوش آمدید");
        }
        else
        {
            karbar.setText("کاربر میهمان خوش آمدید");
        }
    }


    /**
     * Adds one DefaultSliderView per server image. Each slide's tap comes back to onSliderClick,
     * which finds the model by comparing its URL with getPic.
     */
    public void inithslider()
    {
        for (Slider_image_Model model:slider_image_models)
        {
            DefaultSliderView textSliderView = new DefaultSliderView(this);
            textSliderView

                    .image(model.getPic())
                    .setScaleType(BaseSliderView.ScaleType.Fit);


            textSliderView.bundle(new Bundle());
            textSliderView.getBundle();
            textSliderView.setOnSliderClickListener(this);

            mDemoSlider.addSlider(textSliderView);
            // Sets the auto-cycle interval to 10000 ms; it is repeated for each slide with the
            // same value.
            mDemoSlider.setDuration(10000);

        }
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.movePrevPosition();
    }



    /**
     * Main-thread handler used to poll connectivity after the home page request fails.
     */
    Handler handler =new Handler();
    /**
     * Shows a full-screen loader, fetches the home payload and fills the slider and four product
     * rows; on success it chains get_all_cat.
     */
    private void getHomePageData()
    {
        //show dialog
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.progressdialog);
        // This later call overrides the earlier setCancelable(true), so the user cannot dismiss
        // the loader while the request runs.
        dialog.setCancelable(false);
        dialog.show();

        RetrofitProvide retrofitProvide=new RetrofitProvide();
        retrofitProvide.getMain_page_service().GetMainPage().enqueue(new Callback<Main_Page_Model>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<Main_Page_Model> call, Response<Main_Page_Model> response)
            {
                if (response.isSuccessful())
                {
                    getAndSetData=1;
                    slider_image_models=response.body().getSlider();
                    inithslider();

                    // VIP and most-visited rows use Product_Adapter_Horizental; most-purchased and
                    // newest use Product_Adapter_Horizental_Most_Buy.
                    setupfeed(rv_vip,response.body().getVip_products());
                    setupfeed_most_buy(rv_most_buy,response.body().getMost_purchased_products());

                    setupfeed(rv_most_visit,response.body().getMost_visited_products());
                    setupfeed_most_buy(rv_most_newes,response.body().getNewest_products());

                    dialog.dismiss();
                    nestedScrollView.setVisibility(View.VISIBLE);

                    // Categories are requested only after the home data succeeds. Their callback
                    // is what finally sets dataset and reveals the cart bar.
                    get_all_cat();


                }
                else
                {
                    // A non-successful HTTP response ends loading with a toast and sets the -1
                    // state; unlike a network failure, it is not retried.
                    dialog.dismiss();
                    Utils.showToast(MainActivity.this,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    getAndSetData=-1;

                }

            }

            // On a network failure the loader stays up. A runnable checks connectivity every 200
            // ms; once it is back, the old dialog is dismissed and getHomePageData starts over,
            // showing a new loader. After about one second offline, roughly five checks have run.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Main_Page_Model> call, Throwable t) {
                {
                    Utils.showToast(MainActivity.this,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                    Log.v("main_repit","test22");
                    // retry once the connection is back
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            Conection conection = new Conection(TApplication.applicationcontext);
                            Log.v("main_repit","test");
                            if (conection.isConnectingToInternet())
                            {
                                dialog.dismiss();
                                getHomePageData();
                                Log.v("main_repit","test1");

                            }
                            else {
                                handler.postDelayed(this,200);
                            }
                        }
                    },200);

                }

            }
        });
    }

    /**
     * Fetches all categories into the category row, then marks the data as ready and redraws the
     * cart bar unless it is already showing. If this call fails, dataset stays false and the cart
     * bar stays hidden.
     */
    private void get_all_cat()
    {
        RetrofitProvide retrofitProvide=new RetrofitProvide();
        retrofitProvide.getCat_and_sub_catService().Get_All_Cat().enqueue(new Callback<List<Cat_And_SubCat>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Cat_And_SubCat>> call, Response<List<Cat_And_SubCat>> response)
            {
                if (response.isSuccessful())
                {
                    setupfeed_cat(response.body());


                    // The loader was already dismissed by the home page callback; this repeats
                    // that and the reveal of the scroll view.
                    dialog.dismiss();
                    nestedScrollView.setVisibility(View.VISIBLE);
                    dataset=true;

                    if (!linCartShow)
                    {
                        set_cart_num();
                    }

                }
                else
                {
                    Utils.showToast(MainActivity.this,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

                }

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Cat_And_SubCat>> call, Throwable t) {
                Utils.showToast(MainActivity.this,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
            }
        });
    }



    /**
     * Single-row horizontal grid with reverseLayout true, so the first product sits at the right
     * end, matching the right-to-left layout.
     */
    public void setupfeed(RecyclerView rv, List<Product> list)
    {
        GridLayoutManager glm = new GridLayoutManager(this, 1,  GridLayoutManager.HORIZONTAL, true);
        Product_Adapter_Horizental pa = new Product_Adapter_Horizental(this, list);

        rv.setLayoutManager(glm);
        rv.setAdapter(pa);
        pa.notifyDataSetChanged();
    }
    /**
     * Same single-row, reversed layout for the category list in rv_cat.
     */
    public void setupfeed_cat(List<Cat_And_SubCat> list)
    {
        GridLayoutManager glm = new GridLayoutManager(this, 1,  GridLayoutManager.HORIZONTAL, true);
        Cat_And_SubCat_Horizental_adapter pa = new Cat_And_SubCat_Horizental_adapter(this, list);

        rv_cat.setLayoutManager(glm);
        rv_cat.setAdapter(pa);
        pa.notifyDataSetChanged();
    }

    /**
     * Same layout as setupfeed, but with the most-buy adapter.
     */
    public void setupfeed_most_buy(RecyclerView rv, List<Product> list)
    {
        GridLayoutManager glm = new GridLayoutManager(this, 1,  GridLayoutManager.HORIZONTAL, true);
        Product_Adapter_Horizental_Most_Buy pa = new Product_Adapter_Horizental_Most_Buy(this, list);

        rv.setLayoutManager(glm);
        rv.setAdapter(pa);
        pa.notifyDataSetChanged();
    }


    /**
     * Refreshes everything that may have changed on another screen: the customer, the cart, the
     * drawer items and the notification receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();


        checkuser();
        // show_cart is asynchronous and calls set_cart_num when it completes. The set_cart_num at
        // the end of this method draws the stored values right away in the meantime.
        if (customer.IsLogin() && customer.IsVarryf())
        {
            show_cart();
        }
        else
        {
            set_cart_num();
        }

        if (customer.IsLogin())
        {
            hideItem1();
        }
        else
        {
            hideItem();
        }


       // One receiver is registered under two filters, one per action; onPause removes both
       // registrations with a single unregister.
       LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());




        set_cart_num();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registrations in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }



    /**
     * Finds the first model that has a product id and whose image URL equals the tapped slide's
     * URL, then loads that product. Slides without a product id do nothing.
     */
    @Override
    public void onSliderClick(BaseSliderView slider)
    {
        for (Slider_image_Model model:slider_image_models)
        {

            if (model.getProduct_id()!=null && model.getPic().equals(slider.getUrl()))
            {

                getproduct(model.getProduct_id());
                break;
            }

        }
    }





    /**
     * Loads one product by id and opens its detail screen with the product passed in the intent. A
     * 404 shows the server's own error message.
     */
    private void getproduct(String id)
    {
        //progress dialog
        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("در حال دریافت اطلاعات");
        progressDialog.show();


        RetrofitProvide retrofitProvide=new RetrofitProvide();
        // The Retrofit instance is needed later to convert a 404 error body into a CustomerError.
        Retrofit retrofit=retrofitProvide.getRetrofit();

        retrofitProvide.getProductService().GetProduct(id).enqueue(new Callback<Product>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<Product> call, Response<Product> response)
            {
                progressDialog.dismiss();

                if (response.isSuccessful())
                {
                    Intent intent = new Intent(MainActivity.this, Show_Product_Details.class);
                    intent.putExtra("product",response.body());
                    startActivity(intent);

                }
                else if (response.code()==404)
                {
                   // Converts the 404 body with this Retrofit's converter and shows the message it
                   // carries.
                   CustomerError customerError= CustomerError_Handler.parsError(response,retrofit);
                    Utils.showToast(MainActivity.this ,customerError.getError());

                }
                else
                {
                    Utils.showToast(MainActivity.this ,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");

                }

            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<Product> call, Throwable t)
            {
                progressDialog.dismiss();
                Log.v("error",t.toString());
                Utils.showToast(MainActivity.this ,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
            }
        });



    }


    //****** cart product show  ******
    private void show_cart()
    {
        RetrofitProvide retrofitProvide = new RetrofitProvide();
        retrofitProvide.getProductService().Show_Cart().enqueue(new Callback<List<Product>>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response)
            {
                if (response.isSuccessful())
                {
                    UserSessionManager session=new UserSessionManager(MainActivity.this);

                    // The count is the number of product lines, not the sum of their quantities.
                    session.setNumber_of_cart(""+response.body().size());

                    Long Cost = Long.valueOf(0);
                    for (Product p: response.body())
                    {
                        if (!p.getDiscount().equals("0"))
                        {
                            // The discount is a whole percent applied in long arithmetic. For
                            // example, price 10000 with discount 20 gives 10000 - 200000/100 =
                            // 8000; a quantity of 3 adds 24000. Integer division truncates: price
                            // 999 with discount 15 gives 999 - 149 = 850.
                            Long p_cost=(Long.parseLong(p.getPrice()) - (Long.parseLong(p.getPrice()) * Long.parseLong(p.getDiscount()) / 100));
                            Cost+=p_cost *(Long.parseLong(p.getCart_quantity())) ;
                        }
                        else
                        {
                            Cost+=Long.parseLong(p.getPrice())*(Long.parseLong(p.getCart_quantity())) ;
                        }

                    }

                    session.setTotalCost(""+Cost);
                    set_cart_num();

                }
                else if (response.code()== 401)
                {
                   // A 401 means the session is no longer accepted: the stored customer is
                   // removed, the login screen opens and the session's cart count and total are
                   // cleared.
                   CustomerHelper.RemoveCustomerInfo(MainActivity.this);
                   startActivity(new Intent(MainActivity.this,LoginActivity.class));
                    UserSessionManager session=new UserSessionManager(MainActivity.this);
                    session.setNumber_of_cart(null);
                    session.setTotalCost(null);


                }
                else
                {
                    Log.v("error",""+response.code());
                    Utils.showToast(MainActivity.this,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
                }


            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t)
            {
                Log.v("error",t.toString());
                Utils.showToast(MainActivity.this,"در ارتباط با سرور دچار مشکل شدیم لطفا مجددا تلاش فرمایید.");
            }
        });
    }

    /**
     * Draws the cart badge and cart bar from the session. With a count above zero it shows them,
     * but only once dataset is true; with zero it hides them. A positive count before the data
     * arrives leaves the views unchanged.
     */
    private void set_cart_num()
    {
        UserSessionManager session=new UserSessionManager(MainActivity.this);
        if (Integer.parseInt(session.getNumber_of_cart())>0)
        {
            if (dataset)
            {
                Log.v("hear","0");
                linCartShow=true;
                lin_cartInfo.setVisibility(View.VISIBLE);

                frame_cart_size1.setVisibility(View.VISIBLE);
                txt_num_product.setText(session.getNumber_of_cart());
                txt_CartCost.setText(Utils.money_format(session.getTotalCost()));

                // The zoom animation plays only when OnlistChange requested it, not on every
                // redraw.
                if (change)
                {
                    Animation an = AnimationUtils.loadAnimation(this, R.anim.zoom);
                    frame_cart_size1.startAnimation(an);
                    change=false;
                }

                // Each child of the badge frame is made visible and redrawn, mirroring the hide
                // loop in the other branch.
                for (int i = 0; i < frame_cart_size1.getChildCount(); i++)
                {
                    View vi= frame_cart_size1.getChildAt(i);
                    vi.setVisibility(View.VISIBLE);
                    vi.postInvalidate();
                }

            }
        }
      else
        {
            // Clears linCartShow so that a later get_all_cat will redraw the bar again.
            linCartShow=false;

            for (int i = 0; i < frame_cart_size1.getChildCount(); i++)
            {
                View vi= frame_cart_size1.getChildAt(i);
                vi.setVisibility(View.GONE);
                vi.postInvalidate();
            }
            lin_cartInfo.setVisibility(View.GONE);
            txt_num_product.setText(session.getNumber_of_cart());


        }
    }

    /**
     * Called when the cart contents change. It flags the zoom animation and redraws from the
     * session values; the list passed in is not read here.
     */
    @Override
    public void OnlistChange(List<Product> product_list)
    {

        change=true;
        set_cart_num();
    }

    /**
     * The first press shows a confirm snackbar with an exit action and arms the flag; a second
     * press within 2000 ms finishes the activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBackPressed()
    {

       if (doubleBackToExitPressedOnce)
        {
            finish();
            return;
        }
        doubleBackToExitPressedOnce=true;




        //snackbar
        final Snackbar snack=  Snackbar.make(findViewById(android.R.id.content), "آیا از خروج اطمینان دارید؟", Snackbar.LENGTH_LONG)
                .setAction("خروج", new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
        // LENGTH_INDEFINITE replaces LENGTH_LONG, so the handler below decides when the snackbar
        // closes, at the same 2000 ms at which the flag resets.
        snack.setDuration(Snackbar.LENGTH_INDEFINITE);

        View sbView = snack.getView();
        // The text and action views are looked up by the design library's internal ids in order to
        // restyle them.
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        // Laid out right to left to suit the app's text direction.
        sbView.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
        textView.setTextColor(Color.WHITE);
        TextView action=(TextView)sbView.findViewById(android.support.design.R.id.snackbar_action);
        action.setTextSize(16);
        action.setTextColor(getResources().getColor(R.color.colorPrimary));
        snack.show();




        // snackbar close
        Handler handler1= new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                  snack.dismiss();
            }
        }, 2000);


        // Disarms the two-press exit after 2000 ms, so a later press starts over.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        },2000);

    }



    /**
     * Returns true only when both read and write external storage are granted. Otherwise it
     * requests just the missing ones and returns false, and the result arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions()
    {

        int READ_PERMISSION = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_PERMISSION = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (WRITE_PERMISSION != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (READ_PERMISSION != PackageManager.PERMISSION_GRANTED)
        {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Resumes doupdate when the first returned result is granted; otherwise it shows a
                // toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    doupdate();

                } else {
                    Toast.makeText(this, "عدم دسترسی به حافظه جانبی", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Accepts the downloaded APK only if it declares this app's package name and its set of
     * signers equals the installed app's set. Order and duplicates are ignored because both sides
     * are turned into HashSets; a missing or unreadable archive, or an empty signer list, returns
     * false.
     */
    private boolean hasSameSignature(File apk)
    {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName))
            {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null)
            {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Downloads the APK from the URL passed to execute. Progress is a 0 to 100 percentage; the
     * result is null on success or the exception text on failure.
     */
    private class DownloadLastApk extends AsyncTask<String, Integer, String>
    {


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();


            // Horizontal dialog from 0 to 100 that receives the percentages published by
            // doInBackground.
            mProgressDialog = new ProgressDialog(MainActivity.this);
            mProgressDialog.setMessage("در حال دانلود فایل ...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();

        }

        @Override
        protected String doInBackground(String... arg0)
        {
            try {
                // The connection is opened only to read the content length; the bytes come from a
                // separate url.openStream.
                URL url = new URL(arg0[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();


                // download the file
                String path = Environment.getExternalStorageDirectory().getPath();
                InputStream input = new BufferedInputStream(url.openStream());
                // Writes to download/app.apk under external storage. onPostExecute rebuilds the
                // same path to check and install the file.
                OutputStream output = new FileOutputStream(path+"/download/app.apk");

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }



                output.flush();
                output.close();
                input.close();


            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
                // Any exception is returned as its text; onPostExecute treats a non-null result as
                // a failed download.
                return String.valueOf(e);
            }
            // null signals success to onPostExecute.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);

            mProgressDialog.setProgress(progress[0]);
        }


        @Override
        protected void onPostExecute(String s)
        {

            super.onPostExecute(s);
            mProgressDialog.dismiss();

            File dir = new File(Environment.getExternalStorageDirectory().getPath(), "download");
            File file = new File(dir, "app.apk");
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/download/";
            File path = new File(filePath,"app.apk");
            Log.v("filePath",filePath+"app.apk");
            // A failed download, or an APK whose package or signers do not match this app, stops
            // here with a toast, and the installer is never launched.
            if (s != null || !hasSameSignature(file))
            {
                Toast.makeText(MainActivity.this ,"در ارتباط با سرور به مشکل برخوردایم لطفا مجددا تلاش فرمایید." ,Toast.LENGTH_SHORT).show();
                return;
            }
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)

            {
                Uri uri = FileProvider.getUriForFile(MainActivity.this, "com.veltabex.GreenApple.fileprovider", file);
                grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                {
                    revokeUriPermission(getPackageName(), uri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);//clear write and read
                }
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setData(uri);
                List<ResolveInfo> resInfoList =
                        getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                // Grants read and write on the URI to every activity that can handle the install
                // intent, so the installer can open the file.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivity(intent);
                MainActivity.this.finish();

            }
            else
                {
                // Before N, a plain file URI with the APK MIME type is enough for the system
                // installer.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
            // The activity finishes whichever install path was taken, leaving the installer in
            // front.
            MainActivity.this.finish();

        }
    }
}
