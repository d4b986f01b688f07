/*
 * Callback that receives a chosen category and subcategory together.
 */
package com.veltabex.GreenApple.Interface;

import com.veltabex.GreenApple.Model.Cat_And_SubCat;

public interface SetCategory {
    void onset(Cat_And_SubCat Cat, Cat_And_SubCat Sub_Cat);
}
