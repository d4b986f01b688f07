/*
 * Gson model of a customer, which is stored locally through CustomerHelper and also serialized for
 * server calls. The sign-in and verification checks read only the phone, token and is_varryfy
 * fields. Unlike the other models here, it is not Serializable.
 */
package com.veltabex.GreenApple.Model;

import com.google.gson.annotations.SerializedName;

public class Customer {
    @SerializedName("first_name")
    private String firstname;
    @SerializedName("last_name")
    private String lastname;
    @SerializedName("phone")
    private String phone;
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("gcm_code")
    private String gcm_code;
    @SerializedName("token")
    private String token;
    /**
     * The JSON key keeps the spelling is_varryfy, and IsVarryf compares the raw string.
     */
    @SerializedName("is_varryfy")
    private String is_varryfy;

    // A saved customer always has a phone (register) or a token (log in); RemoveCustomerInfo clears both.
    public boolean IsLogin() {
        // Either field alone is enough, so a customer with a phone but no token reads as signed
        // in. Empty strings also count, because only null is tested.
        return phone != null || token != null;
    }

    public boolean IsVarryf() {
        // Only the exact string "1" means verified; null, "0" or any other value reads as
        // unverified. Putting the constant first means this never throws on null. The account test
        // stores "0" here to send the account entry to CustomerVerryfiy.
        return "1".equals(is_varryfy);
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * There is a setter only: gcm_code goes out with serialization but is never read back through
     * this class.
     */
    public void setGcm_Code(String gcm_code) {
        this.gcm_code = gcm_code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIs_varryfy() {
        return is_varryfy;
    }

    public void setIs_varryfy(String is_varryfy) {
        this.is_varryfy = is_varryfy;
    }
}
