package com.melmeza.vip.models;

import android.graphics.Bitmap;

import com.melmeza.clibrary.enums.MMSContentType;

/**
 * The boolean flags are set independently of the data. setThumbnail() does not set mHasThumbnail,
 * and setObject() does not set mHasObject. Callers must keep each pair in step.
 */
public class AttachmentObject {

    /**
     * All three flags start false until a caller sets them.
     */
    private boolean mHasThumbnail = false;
    private boolean mHasObject = false;
    private boolean mIsFileToLarge = false;
    private String mUrl;
    private Bitmap mThumbnail;
    /**
     * Typed as Object. Nothing here checks it against mContentType.
     */
    private Object mObject;
    private MMSContentType mContentType;

    /** Constructor. */
    public AttachmentObject(MMSContentType contentType, String url) {
        // Content type and url are fixed at construction and have no setters.
        mContentType = contentType;
        mUrl = url;
    }

    /** Value that's set to true if attach file is to large. */
    public boolean getIsFileToLarge (){
        return mIsFileToLarge;
    }
    /** Value that's set to true if attach file is to large. */
    public void setIsFileToLarge (boolean isToLarge){
        mIsFileToLarge = isToLarge;
    }
    /** Get that's set to true if attachObject contains thumbnail . */
    public boolean getHasThumbnail (){
        return mHasThumbnail;
    }
    /** Set that's set to true if attachObject contains thumbnail . */
    public void setHasThumbnail (boolean hasThumbnail){
        mHasThumbnail = hasThumbnail;
    }
    /** Get that's set to true if attachObject contains an object . */
    public boolean getHasObject (){
        return mHasObject;
    }
    /** Set that's set to true if attachObject contains an object . */
    public void setHasObject (boolean hasObject){
        mHasObject = hasObject;
    }
    /** Returns the attachment content type. */
    public MMSContentType getContentType (){
        return mContentType;
    }
    /** Returns the object to upload. */
    public Object getObject (){
        return mObject;
    }
    /** Set the object to upload. */
    public void setObject (Object object){
        mObject = object;
    }
    /** Set the value thats contains a file thumbnail as a bitmap. */
    public void setThumbnail (Bitmap thumbnail){
        mThumbnail = thumbnail;
    }
    /** Returns the file thumbnail. */
    public Bitmap getThumbnail (){
        return mThumbnail;
    }
    /** Returns the file url. */
    public String getUrl (){
        return mUrl;
    }

}
