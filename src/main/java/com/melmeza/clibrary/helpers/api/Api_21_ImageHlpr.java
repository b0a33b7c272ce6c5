/*
 * Implements ImageHlpr's abstract drawable lookup with the two-argument Resources.getDrawable and
 * a null theme; ImageHlpr.newInstance always returns this variant.
 */
package com.melmeza.clibrary.helpers.api;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class Api_21_ImageHlpr extends ImageHlpr {
    //region helper methods
    @Override
    public Drawable getDrawable(Resources resources, int resourceId){
        return resources.getDrawable(resourceId, null);
    }

    //endregion
}
