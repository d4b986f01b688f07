/*
 * Builds one Retrofit client and hands out the API interfaces made from it. The constructor shows
 * a toast when there is no connection and sets up an OkHttp client whose interceptor adds headers
 * to every request. It then points Retrofit at the base URL with a Gson converter and creates
 * every service; the getters only return those instances. All services come from the same
 * Retrofit, so they share the timeouts, the header logic and the base URL.
 */
package com.veltabex.GreenApple.Network;

import android.annotation.SuppressLint;

import com.veltabex.GreenApple.Helper.CustomerHelper;
import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Utility.Conection;
import com.veltabex.GreenApple.Utility.ConstValue;
import com.veltabex.GreenApple.Utility.TApplication;
import com.veltabex.GreenApple.Utility.Utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvide {
    /**
     * Shared by all the services below; getRetrofit exposes it.
     */
    Retrofit retrofit;
    private  CustomerService mCService;
    private Main_Page_Service main_page_service;
    private ProductService productService;
    private CommentService commentService;
    private Fav_Similar_Products_Service fav_similar_products_service;
    private PlayceService playceService;
    private BillService billService;
    private Cat_And_Sub_CatService cat_and_sub_catService;
    private RecomendationService recomendationService;
    private AppUpdateService appUpdateService;
    private AddressService addressService;
    /**
     * TApplication.applicationcontext must be set before construction, because both the connection
     * check and the interceptor read it.
     */
    @SuppressLint("NewApi") public RetrofitProvide() {
        Conection conection =new Conection(TApplication.applicationcontext);
        // Only shows a toast; the client is still built when the device is offline.
        if (!conection.isConnectingToInternet()){Utils.showToast(TApplication.applicationcontext,"لطفا نحوه ی اتصال به اینترنت دستگاه خود را چک نمایید");}

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read timeouts of 100 seconds each are set on the builder and apply to the
        // client built from it below.
        builder.
                connectTimeout(100, TimeUnit.SECONDS).
                readTimeout(100, TimeUnit.SECONDS).build();

        // Runs for every request, so login, logout or verification changes in the session take
        // effect at once without rebuilding the client.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request.Builder requestBuilder = original.newBuilder();
                    // The customer is reloaded from the session on each request rather than
                    // cached.
                    Customer customer= CustomerHelper.LoadCustomerInfo(TApplication.applicationcontext);
                    // Only a logged-in customer whose verify flag is the string "1" gets the
                    // Bearer token; for example, a flag of "0" sends only the Accept header.
                    if (customer.IsLogin() && customer.getIs_varryfy().equals("1")) {
                        requestBuilder.addHeader("Authorization", "Bearer " + customer.getToken());
                        requestBuilder.addHeader("Accept","application/json");
                    } else{
                        // Both branches ask for JSON responses.
                        requestBuilder.addHeader("Accept","application/json");
                    }
                // Keeps the original method and body, so only the headers differ from the incoming
                // request.
                requestBuilder.method(original.method(), original.body());
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }

        });

        // Relative paths in every service interface resolve against REST_API_BASE_URL, and Gson
        // converts request and response bodies.
        retrofit = new Retrofit.Builder()
                .baseUrl(ConstValue.REST_API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
        // Each create call returns a proxy whose methods turn into HTTP calls through the client
        // above.
        mCService=retrofit.create(CustomerService.class);
        main_page_service =retrofit.create(Main_Page_Service.class);
        productService=retrofit.create(ProductService.class);
        commentService=retrofit.create(CommentService.class);
        fav_similar_products_service=retrofit.create(Fav_Similar_Products_Service.class);
        playceService=retrofit.create(PlayceService.class);
        billService=retrofit.create(BillService.class);
        cat_and_sub_catService=retrofit.create(Cat_And_Sub_CatService.class);
        recomendationService=retrofit.create(RecomendationService.class);
        appUpdateService=retrofit.create(AppUpdateService.class);
        addressService=retrofit.create(AddressService.class);

    }

    public Cat_And_Sub_CatService getCat_and_sub_catService() {
        return cat_and_sub_catService;
    }

    /**
     * Each setter replaces the instance that the matching getter returns; this one and the setters
     * below do nothing else.
     */
    public void setCat_and_sub_catService(Cat_And_Sub_CatService cat_and_sub_catService) {
        this.cat_and_sub_catService = cat_and_sub_catService;
    }

    public BillService getBillService() {
        return billService;
    }

    public void setBillService(BillService billService) {
        this.billService = billService;
    }

    public PlayceService getPlayceService() {
        return playceService;
    }

    public void setPlayceService(PlayceService playceService) {
        this.playceService = playceService;
    }

    public CommentService getCommentService() {
        return commentService;
    }

    public void setCommentService(CommentService commentService) {
        this.commentService = commentService;
    }

    public Main_Page_Service getMain_page_service() {
        return main_page_service;
    }

    public void setMain_page_service(Main_Page_Service main_page_service) {
        this.main_page_service = main_page_service;
    }

    public AppUpdateService getAppUpdateService() {
        return appUpdateService;
    }

    public Fav_Similar_Products_Service getFav_similar_products_service() {
        return fav_similar_products_service;
    }

    public void setFav_similar_products_service(Fav_Similar_Products_Service fav_similar_products_service) {
        this.fav_similar_products_service = fav_similar_products_service;
    }

    public CustomerService getmCService() {

        return mCService;
    }
    /**
     * Gives access to the shared Retrofit, which carries the header interceptor and the timeouts.
     */
    public Retrofit getRetrofit(){
        return retrofit;
    }
    public ProductService getProductService() {
        return productService;
    }

    public void setProductService(ProductService productService) {
        this.productService = productService;
    }

    public RecomendationService getRecomendationService() {
        return recomendationService;
    }

    public AddressService getAddressService() {
        return addressService;
    }
}
