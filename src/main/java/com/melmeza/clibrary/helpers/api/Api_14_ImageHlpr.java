/*
 * Implements ImageHlpr's abstract drawable lookup with the single-argument Resources.getDrawable,
 * which takes no theme parameter.
 */
package com.melmeza.clibrary.helpers.api;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class Api_14_ImageHlpr extends ImageHlpr {
    //region helper methods
    @Override
    public Drawable getDrawable(Resources resources, int resourceId){
        return resources.getDrawable(resourceId);
    }


    //endregion
}
