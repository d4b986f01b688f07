/*
 * Gson model for the comment-count response; the commentCount JSON key is read as a String, not a
 * number.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

public class Comment_Number {

    @SerializedName("commentCount")
    private  String commentCount;

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
