/*
 * Callback that receives the chosen province and city as Place objects.
 */
package com.veltabex.GreenApple.Interface;

import com.veltabex.GreenApple.Model.Place;

public interface SetPlace {
    void setProvince_City_Region(Place Province, Place City);
}
