/*
 * Retrofit endpoints for products: paged lists by subcategory or by category, search, favorites,
 * lookup of a single product, posting comments and changing the cart. Every paging value and id is
 * a String sent as a query parameter. Retrofit leaves out any query parameter whose value is null.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProductService {
    /**
     * Takes the same type, limit and offset as Get_ProductsByCatid; only the filter differs, a
     * subcategory here and a category there.
     */
    @GET("products")
    Call<List<Product>> Get_Products(@Query("type") String type,
                                     @Query("limit") String limit,
                                     @Query("offset") String offset,
                                     @Query("subcategory") String subcat);
    @GET("products-by-category")
    Call<List<Product>> Get_ProductsByCatid(@Query("type") String type,
                                     @Query("limit") String limit,
                                     @Query("offset") String offset,
                                     @Query("category") String catid);

    /**
     * A null parent_comment_id leaves that parameter out of the request.
     */
    @POST("comment/create")
    Call<Product> Insert_Comment(@Query("productId") String productId,
                               @Query("comment") String comment,
                                 @Query("parent_comment_id") String parent_comment_id);

    /**
     * Passing null for the title, subcat or either cost bound leaves that filter out of the query.
     */
    @GET("product/search")
    Call<List<Product>> Search_Product(@Query("title") String title,
                                       @Query("subcat") String sub_cat,
                                       @Query("costFrom") String costFrom,
                                       @Query("costTo") String costTo,
                                       @Query("offset") String offset,
                                       @Query("limit") String limit);

    @GET("users/show-favorite")
    Call<List<Product>> Get_Customer_Fav_Product(@Query("offset") String offset,
                                                @Query("limit") String limit);


    /**
     * Add, decrease and show-cart each answer with a list of Products.
     */
    @POST("carts")
    Call<List<Product>> AddProductToCart(@Query("productId") String productId);
    @POST("carts/decrease")
    Call<List<Product>> DecreasCart(@Query("productId") String productId);


    @POST("carts/user-cart")
    Call<List<Product>> Show_Cart();

    /**
     * Uses the query name product_id, where the add and decrease calls use productId.
     */
    @DELETE("carts/delete")
    Call<List<Product>> Delet_Product_From_Cart_List(@Query("product_id") String productId);

    /**
     * Returns a single Product, not a list.
     */
    @GET("product/show-product")
    Call<Product> GetProduct(@Query("productId") String productId);





}
