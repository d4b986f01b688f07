/*
 * Callback that receives the Address the user picked.
 */
package com.veltabex.GreenApple.Interface;

import com.veltabex.GreenApple.Model.Address;

public interface SelectAddress {
    void onAddressSelected(Address address);
}
