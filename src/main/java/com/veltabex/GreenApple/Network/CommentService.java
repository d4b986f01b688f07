/*
 * Retrofit calls that fetch a product's comments one page at a time, by limit and offset, and
 * fetch their total count.
 */
package com.veltabex.GreenApple.Network;

import com.veltabex.GreenApple.Model.Comment;
import com.veltabex.GreenApple.Model.Comment_Number;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CommentService {
    @GET("products/comment")
    Call<List<Comment>> GetProductComment(@Query("productId") String productId,
                                          @Query("limit") String limit,
                                          @Query("offset") String offset);
    /**
     * The count comes wrapped in a Comment_Number object as a string.
     */
    @GET("products/commentCount")
    Call<Comment_Number> GetProductCommentNumber(@Query("productId") String productId);
}
