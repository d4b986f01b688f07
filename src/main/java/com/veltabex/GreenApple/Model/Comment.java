/*
 * Gson model of a comment as a reply returns it: the text, the author's names, the creation time,
 * a parent comment id and a response text. It has only getters, so all values come from
 * deserialization. Serializable so a comment can be put in an extra.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("comment")
    private String comment;
    @SerializedName("user_first_name")
    private String user_first_name;
    @SerializedName("user_last_name")
    private String user_last_name;
    @SerializedName("created_at")
    private String created_at;
    /**
     * The parent id and the response are plain strings; nothing here links Comment objects to one
     * another.
     */
    @SerializedName("parent_comment_id")
    private String parent_comment_id;
    @SerializedName("response_comment")
    private String response_comment;

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getUser_first_name() {
        return user_first_name;
    }

    public String getUser_last_name() {
        return user_last_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getParent_comment_id() {
        return parent_comment_id;
    }

    public String getResponse_comment() {
        return response_comment;
    }
}
