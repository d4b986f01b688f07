/*
 * Persists the logged-in customer and a few app flags as strings in the private "user"
 * SharedPreferences file. Getters read through the preferences opened by the Context constructor.
 * Each setter reopens the same file by name and commits synchronously, so later reads see the new
 * value. Each getter supplies its own fallback when a key is absent. A customer counts as stored
 * only once setcustomer has written the customer_id marker.
 */
package com.veltabex.GreenApple.Utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltabex.GreenApple.Model.Customer;

public class UserSessionManager {
    public Context context;
    /**
     * The public String fields are preference key names, not values; renaming one leaves data
     * saved under the old key unread.
     */
    public String customer_id="customer_id";

    ////Customer////////
    public String firstname = "firstname";
    public String lastname ="lastname";
    public String Phone="Phone";
    public String is_varryfy = "is_varryfy";
    public String gcm_code = "gcm_code";
    public String token = "token";
    public String password = "password";
    /////////////////////////////////
    SharedPreferences sharePre;
    SharedPreferences.Editor editor;
    public static final String  SHARED_PREF_NAME = "user";
    /**
     * Numerically equal to Context.MODE_PRIVATE, so the file is private to this app.
     */
    public static final int PRIVATE_MODE = 0;
    public String number_of_cart="number_of_cart";
    public String totalCost="totalCost";
    public String isFirstTime="isFirstTime";
        public String Address="AddressFragment";
        public String app_version="app_version";

    /**
     * Leaves context and sharePre null, so only the Context constructor yields an instance whose
     * getters and setters work.
     */
    public UserSessionManager() {

    }


    public UserSessionManager(Context context) {
        this.context = context;
        sharePre = context.getSharedPreferences(SHARED_PREF_NAME, PRIVATE_MODE);
        editor = sharePre.edit();

    }

    public void setcustomer(String firstname_, String lastname_, String Phone_, String is_varryfy_,String token_,String password_) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Stores the key name itself as the value. getCustomer only checks that this key exists,
        // so the entry acts as a marker rather than a real customer id.
        editor.putString(customer_id, this.customer_id);
        editor.putString(firstname, firstname_);
        editor.putString(lastname, lastname_);
        editor.putString(Phone, Phone_);
        editor.putString(is_varryfy, is_varryfy_);
        editor.putString(token, token_);
        editor.putString(password, password_);
        editor.commit();
    }

    public void setPassword(String newPassw) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(password, newPassw);
        editor.commit();
    }

    /**
     * Returns a Customer with nothing set when setcustomer has never run. Otherwise it fills the
     * six fields setcustomer saves, with null for any that is missing.
     */
    public Customer getCustomer() {
        Customer customer=new Customer();
            if (sharePre.contains(customer_id)) {
                customer.setFirstname(sharePre.getString(firstname, null));
                customer.setLastname(sharePre.getString(lastname, null));
                customer.setPhone(sharePre.getString(Phone, null));
                customer.setIs_varryfy(sharePre.getString(is_varryfy, null));
                customer.setPassword(sharePre.getString(password, null));
                customer.setToken(sharePre.getString(token, null));
                return customer;
            }
            return customer;
    }


    /**
     * Defaults to "0" when no verification flag has been saved.
     */
    public String getIs_varryfy() {
        Customer customer=new Customer();
        if (sharePre.contains(is_varryfy)) {
            return sharePre.getString(is_varryfy, "0");
        }
        return "0";
    }

    public void setIs_varryfy(String is_varryfy_) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(is_varryfy, is_varryfy_);
        editor.commit();
    }

    /**
     * Returns the stored notification code, or "0" before setNotigy_code has ever been called.
     */
    public String getNotigy_code() {
        if (sharePre.contains(gcm_code)) {
            return sharePre.getString(gcm_code, "0");
        }
        return "0";
    }
    public void setNotigy_code(String gcm_code_) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(gcm_code, gcm_code_);
        editor.commit();
    }

    /**
     * Returns "-1" until setNumber_of_cart stores a count, which a caller can tell apart from a
     * stored "0".
     */
    public String getNumber_of_cart() {

        if (sharePre.contains(number_of_cart)) {

            return sharePre.getString(number_of_cart, "-1");
        }
        return "-1";
    }

    public void setNumber_of_cart(String number_of_cart_) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(number_of_cart, number_of_cart_);
        editor.commit();
    }

    /**
     * An absent key gives "-1", unlike the "0" fallbacks used by the other getters.
     */
    public String getTotalCost() {
        if (sharePre.contains(totalCost)) {
            return sharePre.getString(totalCost, "0");
        }
        return "-1";
    }

    public void setTotalCost(String totalCost_) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(totalCost, totalCost_);
        editor.commit();
    }

    /**
     * Returns "0" until setIsFirstTime stores a value; what the stored string means is up to
     * callers.
     */
    public String getIsFirstTime() {
        if (sharePre.contains(isFirstTime)) {

            return sharePre.getString(isFirstTime, "0");
        }
        return "0";
    }

    public void setIsFirstTime(String isFirstTime_) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(isFirstTime, isFirstTime_);
        editor.commit();
    }

    public void setAddress(String Address_) {
        SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Address, Address_);
        editor.commit();
    }

    /**
     * Returns null when no address has been saved, so callers need a null check.
     */
    public String getAddress() {
        if (sharePre.contains(Address)) {

            return sharePre.getString(Address, null);
        }
        return null;
    }
}
