package com.melmeza.clibrary.helpers.api;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.melmeza.clibrary.logs.LogHlpr;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image Helper Class that takes care of any Bitmap / Images methods
 */
public abstract class ImageHlpr {
    //region static members

    private static final String LOG_TAG = "ImageHlpr";

    //endregion

    //region constructor
    
    public static ImageHlpr newInstance() {
        // Always returns the API 21 variant, so Api_14_ImageHlpr is never chosen here.
        return new Api_21_ImageHlpr();
    }

    //endregion

    //region methods

    /**
     * Get a Drawable Image from Resources
     * @param context Context: the context.
     * @param resourceId int: the resource id.
     * @return Drawable: the image drawable.
     */
    public Drawable getDrawable(Context context, int resourceId) {
        return getDrawable(context.getResources(), resourceId);
    }

    /**
     * Get a Drawable Image from Resources
     * @param resources Resources: the resource object.
     * @param resourceId int: the resource id.
     * @return Drawable: the image drawable.
     */
    public abstract Drawable getDrawable(Resources resources, int resourceId);

    /**
     * Scale Image Button
     * @param imageButton ImageButton: the image button.
     * @param maxDimension int: the max dimension.
     */
    public void scaleImage(ImageButton imageButton, int maxDimension)
    {
        // Get the ImageView and its bitmap
        Drawable drawing = imageButton.getDrawable();
        // Precondition: the button must hold a BitmapDrawable, otherwise the cast throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable)drawing).getBitmap();

        // Get current dimensions
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Determine how much to scale: the dimension requiring less scaling is
        // closer to the its side. This way the image always stays inside your
        // bounding box AND either x/y axis touches it.
        float xScale = ((float)maxDimension) / width;
        float yScale = ((float)maxDimension) / height;
        // The smaller factor makes both sides fit within maxDimension. For example, 400x200 with a
        // max of 100 gives xScale 0.25 and yScale 0.5, so the scale is 0.25 and the result is
        // 100x50.
        float scale = (xScale <= yScale) ? xScale : yScale;

        // Create a matrix for the scaling and add the scaling data
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // Create a new bitmap with the scaling applied
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // Sizes are read back from the scaled bitmap because createBitmap rounds them. Only this
        // size is used; the button keeps its original drawable.
        width = scaledBitmap.getWidth(); // re-use
        height = scaledBitmap.getHeight(); // re-use

        // Apply the scaled dimensions to the button
        ViewGroup.LayoutParams layoutParams = imageButton.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // Setting the params again is what requests a relayout at the new size.
        imageButton.setLayoutParams(layoutParams);
    }

    /**
     * Calculate the Sample Size of a Bitmap
     * @param options BitmapFactory.Options: options.
     * @param reqWidth int: the request width.
     * @param reqHeight int: the request Height.
     * @return int: the sample size.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "O-Height: " + height);
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "O-Width: " + width);
        // Stays 1, meaning no subsampling, when the image already fits the requested size.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                // The result is always a power of two. For example, 2000x1500 with a request of
                // 500x500 gives halves of 1000x750. 1000/1 > 500 and 750/1 > 500, so it becomes 2.
                // Then 1000/2 is not > 500, so it returns 2 and decodes about 1000x750.
                inSampleSize *= 2;
            }
        }
        LogHlpr.getInstance().logDebugMessage(LOG_TAG, "inSampleSize: " + inSampleSize);
        return inSampleSize;
    }

    /**
     * Decode a Bitmap from Uri with Proper Sample size
     * @param contentResolver ContentResolver: the content resolver.
     * @param selectedImageUri Uri: the image uri.
     * @param reqWidth int: the required width.
     * @param reqHeight int: the required height.
     * @return Bitmap: the image bitmap.
     */
    public Bitmap decodeSampledBitmapFromUri(
            ContentResolver contentResolver, Uri selectedImageUri, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only pass fills outWidth and outHeight without allocating pixels; decodeStream
        // returns null here.
        options.inJustDecodeBounds = true;
        InputStream imageIs = null;
        Bitmap rtnBitmap = null;
        try {
            imageIs = contentResolver.openInputStream(selectedImageUri);
            BitmapFactory.decodeStream(imageIs, null, options);
            imageIs.close();
        } catch (FileNotFoundException e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Decode Bitmap from Uri", e, true);
        } catch (IOException e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Decode Bitmap from Uri", e, true);
        }

        // Calculate inSampleSize
        if (imageIs != null) {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            try {
                // The stream must be reopened because the first pass consumed and closed it.
                imageIs = contentResolver.openInputStream(selectedImageUri);
                rtnBitmap = BitmapFactory.decodeStream(imageIs, null, options);
                imageIs.close();
            } catch (FileNotFoundException e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Decode Bitmap from Uri", e, true);
            } catch (IOException e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Decode Bitmap from Uri", e, true);
            }
        }
        // Null when the Uri cannot be opened or the data cannot be decoded.
        return rtnBitmap;
    }

    /**
     * Decode a bitmap from resource.
     * @param resources Resources: the recource object.
     * @param resId int: the resource id.
     * @param reqWidth int: the request width.
     * @param reqHeight int: the request height.
     * @return Bitmap: the bitmap.
     */
    public Bitmap decodeSampledBitmapFromResource(
            Resources resources, int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only fills options; the returned bitmap is null while inJustDecodeBounds is true.
        BitmapFactory.decodeResource(resources, resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // inJustDecodeBounds must be false here, otherwise no pixels are decoded and null is
        // returned.
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    //endregion
}
