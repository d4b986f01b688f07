/*
 * Callback that receives the new product list after the cart changes.
 */
package com.veltabex.GreenApple.Interface;

import com.veltabex.GreenApple.Model.Product;

import java.util.List;

public interface OnCartChange {
    void OnlistChange(List<Product> products);
}
