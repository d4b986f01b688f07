/*
 * Callback that receives an address string when its delete is clicked.
 */
package com.veltabex.GreenApple.Interface;

public interface DeleteAddress {
    void onDeleteAdderessClick(String address);
}
