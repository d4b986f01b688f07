/*
 * Callback that receives the Place chosen as the region.
 */
package com.veltabex.GreenApple.Interface;

import com.veltabex.GreenApple.Model.Place;

public interface SelectRegion {
    void regionSelected(Place region);
}
