/*
 * Moves a Customer to and from the values held by UserSessionManager. Each call builds its own
 * manager from the given context, so the three methods share only what that manager stores.
 */
package com.veltabex.GreenApple.Helper;

import android.content.Context;

import com.veltabex.GreenApple.Model.Customer;
import com.veltabex.GreenApple.Utility.UserSessionManager;

public class CustomerHelper {
    public static void SaveCustomerInfo(Customer User ,Context context){
        UserSessionManager sessionManager =new UserSessionManager(context);
        sessionManager.setcustomer(User.getFirstname(),User.getLastname(),User.getPhone(), User.getIs_varryfy(),User.getToken(),User.getPassword());
    }
    public static Customer LoadCustomerInfo(Context context){
        UserSessionManager sessionManager =new UserSessionManager(context);
        Customer customer = sessionManager.getCustomer();
        // The verify flag is read through its own session getter, overwriting whatever
        // getCustomer() set.
        customer.setIs_varryfy(sessionManager.getIs_varryfy());
        return customer;
    }
    public static void RemoveCustomerInfo(Context context){
        UserSessionManager sessionManager =new UserSessionManager(context);
        // Clears the session by writing null into all six stored values.
        sessionManager.setcustomer(null,null,null,null,null,null);
    }

}
