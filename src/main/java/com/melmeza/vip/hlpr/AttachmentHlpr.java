package com.melmeza.vip.hlpr;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.melmeza.clibrary.app.CLibraryApp;
import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.enums.MMSContentType;
import com.melmeza.clibrary.helpers.FileHlpr;
import com.melmeza.clibrary.helpers.GenHlpr;
import com.melmeza.clibrary.helpers.api.ImageHlpr;
import com.melmeza.clibrary.logs.LogHlpr;
import com.melmeza.clibrary.prefs.PrefsHlpr;
import com.melmeza.vip.R;
import com.melmeza.vip.app.VipAppHlpr;
import com.melmeza.vip.models.AttachmentObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers that build attachment capture and pick intents, turn their results into
 * AttachmentObjects, and load bitmaps that fit within a size limit. All state is static and shared
 * by every caller.
 */
public class AttachmentHlpr
{
    private static final String LOG_TAG = "AttachmentHlpr";

    // Prefs
    private static final String PREFS_LAST_PHOTO_URL_STRING = "PREFS_LAST_PHOTO_URL_STRING";

    // Request Codes
    private static final int REQUEST_CODE_TAKE_PHOTO = 0;
    private static final int REQUEST_CODE_ATTACH_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_VIDEO = 2;
    private static final int REQUEST_CODE_ATTACH_VIDEO = 3;
    /**
     * Request codes are the same numbers as the menu positions in getAttachmentMenuListAdapter, so
     * a clicked position can be passed on as the request code. Keep both in step.
     */
    private static final int REQUEST_CODE_WITH_RECORD_AUDIO_RECORD_AUDIO = 4;
    private static final int REQUEST_CODE_WITH_RECORD_AUDIO_ATTACH_AUDIO = 5;

    // Menu item counts
    private static final int ATTACHMENT_TYPE_COUNT_WITH_RECORD_AUDIO = 6;
    /**
     * These counts must agree with the cases in getView. Without a recorder app the menu has five
     * rows, and position 4 becomes attach audio.
     */
    private static final int ATTACHMENT_TYPE_COUNT_WITH_OUT_RECORD_AUDIO = 5;

    /**
     * Null means the recorder query has not run yet. After the first query the result is kept for
     * as long as the class stays loaded.
     */
    private static Boolean mIsRecordAudioAvailable = null;

    // Property to store the last attachment object that was selected from menu
    private static AttachmentObject mLastAttachmentObject = null;

    /**
     * A single static slot shared by all screens. It stays set until clearLastAttachmentObject or
     * another set replaces it.
     */
    public static void setLastAttachmentObject(AttachmentObject value)
    {
        mLastAttachmentObject = value;
    }

    public static AttachmentObject getLastAttachmentObject()
    {
        return mLastAttachmentObject;
    }

    public static void clearLastAttachmentObject()
    {
        mLastAttachmentObject = null;
    }

    // *********************************************************************************************
    // region Photo Url Prefs
    // *********************************************************************************************

    /**
     * Save url of captured photo to preferences
     * @param value
     */
    private static void setLastPhotoUrl(String value)
    {
        // commit() writes synchronously, so the url is stored before the camera intent is handed
        // back to the caller.
        PrefsHlpr.getInstance().getPrefs().edit()
                .putString(PREFS_LAST_PHOTO_URL_STRING, value).commit();
    }

    /**
     * Get the last url string of captured photo from preferences
     * @return
     */
    private static String getLastPhotoUrl()
    {
        // Returns an empty string when nothing is stored. The result handler treats empty as "use
        // the result intent instead".
        return PrefsHlpr.getInstance().getPrefs().
                getString(PREFS_LAST_PHOTO_URL_STRING, "");
    }

    // endregion

    /**
     * Get the byte size of the image
     * @param image
     * @return
     */
    private static int byteSizeOf(Bitmap image)
    {
        // Measures the decoded bitmap's pixel memory, not the compressed file. Image attachments
        // are therefore limited by in-memory size against maxFilesize.
        return image.getAllocationByteCount();
    }

    /**
     * Check if the image file is to large
     * @param image
     * @param maxFilesize
     * @return
     */
    private static boolean checkIfFileToLarge(Bitmap image, long maxFilesize)
    {
        // Get byte size of file
        int filesize = AttachmentHlpr.byteSizeOf(image);

        // Check to see if file is to large
        return filesize > maxFilesize;
    }

    /**
     * Check if the image uri is to large to attach to the MMS message
     * @param contentResolver
     * @param mmsContentUri
     * @param maxFilesize
     * @return
     */
    private static boolean checkIfFileToLarge(ContentResolver contentResolver,
                                              Uri mmsContentUri, long maxFilesize)
    {
        // Return flag to designate if file is to large
        boolean isFileToLarge = false;

        // Get temp file
        File file = FileHlpr.getInstance().createFileFromUri(contentResolver, mmsContentUri,
                "vip_attachment_temp", true);
        
        // Check file byte size
        isFileToLarge = file != null && file.length() > maxFilesize;

        // When FileHlpr returns null, the content counts as not too large and the attachment goes
        // ahead.
        return isFileToLarge;
    }

    /**
     * Get an AttachmentObject details including Attachment Contents
     * @param attachmentObject
     * @return
     */
    public static AttachmentObject getAttachmentObjectContent(AttachmentObject attachmentObject,
                                                              ContentResolver contentResolver,
                                                              Resources resources, long maxFilesize)
    {
        // Check that attachment object is valid before getting details
        if(attachmentObject.getContentType() != MMSContentType.Unknown &&
                !GenHlpr.getInstance().isStrEmpty(attachmentObject.getUrl()))
        {
            // Image Helper
            ImageHlpr imageHlpr = ImageHlpr.newInstance();

            // Check that attachment object url can be converted to a Uri
            Uri attachmentUri = Uri.parse(attachmentObject.getUrl());

            // Check to see what type of attachment we are getting a bitmap for
            if(attachmentUri != null)
            {
                // Only Image, Video, Audio and Location are handled. Any other type, an Unknown
                // type or an empty url returns the object unchanged.
                switch (attachmentObject.getContentType())
                {
                    case Image:

                        // Get screen metrics
                        DisplayMetrics metrics = new DisplayMetrics();

                        // Uses the application context's WindowManager, so no activity is needed.
                        // The screen size is the first decode target.
                        WindowManager windowManager = (WindowManager) VipAppHlpr.getInstance().getApp().
                                getSystemService(Context.WINDOW_SERVICE);

                        windowManager.getDefaultDisplay().getMetrics(metrics);

                        // Get width and height
                        int reqWidth = metrics.widthPixels;
                        int reqHeight = metrics.heightPixels;

                        // Get Bitmap Object sampled from device screen width and height
                        Bitmap bitmapObject = imageHlpr.decodeSampledBitmapFromUri(contentResolver,
                                attachmentUri, reqWidth, reqHeight);

                        // Resize attachment until file is the correct size
                        if(bitmapObject != null)
                        {
                            // runCount picks the next shrink factor. Factors apply to the previous
                            // target, not to the screen size. Each pass decodes again from the
                            // source uri rather than scaling the last bitmap. Example from
                            // 1080x1920: 756x1344, then 454x806, then 227x403.
                            int runCount = 0;

                            // Check to see if filesize is to large; nothing smaller than the
                            // eighth pass's 100x100 is tried
                            while(checkIfFileToLarge(bitmapObject, maxFilesize) && runCount < 8)
                            {
                                // Reduce size
                                switch (runCount)
                                {
                                    case 0:

                                        reqWidth = (int)Math.round(reqWidth * .7);
                                        reqHeight = (int)Math.round(reqHeight * .7);

                                        break;
                                    case 1:

                                        reqWidth = (int)Math.round(reqWidth * .6);
                                        reqHeight = (int)Math.round(reqHeight * .6);

                                        break;
                                    case 2:

                                        reqWidth = (int)Math.round(reqWidth * .5);
                                        reqHeight = (int)Math.round(reqHeight * .5);

                                        break;
                                    case 3:

                                        reqWidth = (int)Math.round(reqWidth * .25);
                                        reqHeight = (int)Math.round(reqHeight * .25);

                                        break;
                                    case 4:

                                        reqWidth = (int)Math.round(reqWidth * .10);
                                        reqHeight = (int)Math.round(reqHeight * .10);

                                        break;
                                    case 5:

                                        reqWidth = (int)Math.round(reqWidth * .05);
                                        reqHeight = (int)Math.round(reqHeight * .05);

                                        break;
                                    case 6:

                                        reqWidth = (int)Math.round(reqWidth * .01);
                                        reqHeight = (int)Math.round(reqHeight * .01);

                                        break;
                                    case 7:

                                        // On the eighth pass the shrinking factors give way to a
                                        // fixed 100x100 target.
                                        reqWidth = 100;
                                        reqHeight = 100;

                                        break;
                                }

                                // Get Bitmap Object sampled from device screen width and height
                                bitmapObject = imageHlpr.decodeSampledBitmapFromUri(contentResolver,
                                        attachmentUri, reqWidth, reqHeight);

                                // Increment run count
                                runCount++;
                            }

                            // Still too large at 100x100: flagged, like an oversized video
                            attachmentObject.setIsFileToLarge(checkIfFileToLarge(bitmapObject, maxFilesize));

                            // Save Object
                            attachmentObject.setObject(bitmapObject);
                            // Object holds the size-limited bitmap. The thumbnail is decoded
                            // separately at 100x100 from the same uri.
                            attachmentObject.setHasObject(true);

                            // Get smaller bitmap for Thumbnail
                            Bitmap bitmapThumb = imageHlpr.decodeSampledBitmapFromUri(contentResolver,
                                    attachmentUri, 100, 100);

                            // Set bitmapThumb with default image if null
                            if (bitmapThumb == null)
                            {
                                // Falls back to the stock camera icon when the photo itself cannot
                                // be decoded as a thumbnail.
                                bitmapThumb = imageHlpr.decodeSampledBitmapFromResource(resources,
                                        android.R.drawable.ic_menu_camera, 100, 100);
                            }

                            // Save bitmapThumb
                            if (bitmapThumb != null) {
                                attachmentObject.setThumbnail(bitmapThumb);
                                attachmentObject.setHasThumbnail(true);
                            }
                        }

                        break;
                    // Video, audio and location are measured by file size, not decoded. An
                    // oversized file is only flagged: it gets no thumbnail and no further
                    // processing.
                    case Video:

                        // Check to see if filesize is to large
                        if(checkIfFileToLarge(contentResolver, attachmentUri, maxFilesize))
                        {
                            // Set is file to larg attribute
                            attachmentObject.setIsFileToLarge(true);

                            break;
                        }

                        // Make sure attachment object url is not empty
                        String attachmentUrlToDecode = "";

                        if(!GenHlpr.getInstance().isStrEmpty(attachmentObject.getUrl()))
                        {
                            // Set attachment object url to decode
                            attachmentUrlToDecode = attachmentObject.getUrl();

                            // Check for encoded filename
                            try {
                                // Turns percent-escapes back into characters before the digits are
                                // extracted. If decoding fails, the undecoded url is used.
                                attachmentUrlToDecode = URLDecoder.decode(attachmentObject.getUrl(), "UTF-8");
                            }
                            catch (UnsupportedEncodingException ex)
                            {
                                LogHlpr.getInstance().logErrorMessage(LOG_TAG,
                                        "Could not decode Attachment Video Url", ex, true);
                            }

                            // Get Video ID from url
                            String videoIdStr = attachmentUrlToDecode.replaceAll("\\D+","");
                            try {
                                // Get bitmap for Video Thumbnail
                                Bitmap bitmapThumb = videoIdStr.isEmpty() ? null : MediaStore.Video.Thumbnails.getThumbnail(contentResolver,
                                        Long.parseLong(videoIdStr), MediaStore.Video.Thumbnails.MICRO_KIND,
                                        null);

                                // Get play clip bitmap if video thumnail bitmap is null, or the
                                // address holds no id
                                if (bitmapThumb == null) {
                                    // Falls back to the play-clip icon when MediaStore has no
                                    // thumbnail for that id.
                                    bitmapThumb = imageHlpr.decodeSampledBitmapFromResource(resources,
                                            R.drawable.ic_menu_play_clip, 100, 100);
                                }

                                // Save bitmapThumb to AttachmentObject
                                if (bitmapThumb != null) {
                                    attachmentObject.setThumbnail(bitmapThumb);
                                    attachmentObject.setHasThumbnail(true);
                                }
                            }
                            catch (NumberFormatException e)
                            {
                                LogHlpr.getInstance().logErrorMessage(LOG_TAG,
                                        "Failed to get Video Attachment Bitmap", e, true);
                            }
                        }

                        break;
                    case Audio:

                        // Check to see if filesize is to large
                        if(checkIfFileToLarge(contentResolver, attachmentUri, maxFilesize))
                        {
                            // Set is file to larg attribute
                            attachmentObject.setIsFileToLarge(true);

                            break;
                        }

                        // Get bitmap for audio default
                        Bitmap audioBitmapThumb = imageHlpr.decodeSampledBitmapFromResource(resources,
                                    android.R.drawable.ic_btn_speak_now, 100, 100);

                        // Save bitmapThumb to AttachmentObject
                        if (audioBitmapThumb != null)
                        {
                            // Audio has no preview, so the stock speak-now icon is used as its
                            // thumbnail.
                            attachmentObject.setThumbnail(audioBitmapThumb);
                            attachmentObject.setHasThumbnail(true);
                        }

                        break;
                    case Location:

                        // Check to see if filesize is to large
                        if(checkIfFileToLarge(contentResolver, attachmentUri, maxFilesize))
                        {
                            // Set is file to larg attribute
                            attachmentObject.setIsFileToLarge(true);

                            break;
                        }

                        // Get bitmap for Location Default
                        Bitmap locationBitmapThumb = imageHlpr.decodeSampledBitmapFromResource(resources,
                                android.R.drawable.ic_menu_mylocation, 100, 100);

                        // Save bitmapThumb to AttachmentObject
                        if (locationBitmapThumb != null)
                        {
                            // Location uses the stock my-location icon as its thumbnail.
                            attachmentObject.setThumbnail(locationBitmapThumb);
                            attachmentObject.setHasThumbnail(true);
                        }

                        break;
                }
            }
        }

        return attachmentObject;
    }

    // *******************************************************************************************
    // region Private Methods
    // *******************************************************************************************

    /**
     * Method to check if Record Audio intent available
     * @return
     */
    private static boolean getIsRecordAudioAvailable()
    {
        // Check for intent availability
        if(mIsRecordAudioAvailable == null)
        {
            // MATCH_DEFAULT_ONLY counts only activities that an implicit intent can start. The
            // answer decides both the menu row count and whether request code 4 records or picks.
            mIsRecordAudioAvailable = VipAppHlpr.getInstance().getApp().getPackageManager().
                    queryIntentActivities(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION),
                            PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }

        return mIsRecordAudioAvailable;
    }

    // endregion

    // *******************************************************************************************
    // region Public Methods
    // *******************************************************************************************

    /**
     * Get an AttachmentObject from the Attachment Request Result
     * @param requestCode
     * @param resultCode
     * @param intent
     * @return
     */
    public static AttachmentObject getAttachmentObjectFromResult(int requestCode,
                                                                 int resultCode, Intent intent)
    {
        // Check for a valid result
        if(resultCode == Activity.RESULT_OK)
        {
            // Determine the type of attachment to base the request code
            switch (requestCode)
            {
                case REQUEST_CODE_TAKE_PHOTO:

                    // A camera given EXTRA_OUTPUT may return no data uri. The url saved when the
                    // intent was built is therefore preferred. The result intent is used only when
                    // no url was stored.
                    if(!GenHlpr.getInstance().isStrEmpty(getLastPhotoUrl()))
                    {
                        return getAttachmentObject(Uri.parse(getLastPhotoUrl()), MMSContentType.Image);
                    }
                    else
                    {
                        return getAttachmentObject(intent, MMSContentType.Image);
                    }

                case REQUEST_CODE_ATTACH_PHOTO:

                    return getAttachmentObject(intent, MMSContentType.Image);
                case REQUEST_CODE_TAKE_VIDEO:
                // Captured and picked videos are both read from the result intent's data uri.
                case REQUEST_CODE_ATTACH_VIDEO:

                    return getAttachmentObject(intent, MMSContentType.Video);
                case REQUEST_CODE_WITH_RECORD_AUDIO_RECORD_AUDIO:
                // Code 4 may have launched the audio picker instead of a recorder. Both paths
                // deliver a data uri, so they are handled alike.
                case REQUEST_CODE_WITH_RECORD_AUDIO_ATTACH_AUDIO:

                    return getAttachmentObject(intent, MMSContentType.Audio);
            }
        }

        // A cancelled or failed result, or an unknown request code, gives null.
        return null;
    }

    /**
     * Create an attachmentobject from result intent
     * @param intent
     * @param contentType
     * @return
     */
    private static AttachmentObject getAttachmentObject(Intent intent, MMSContentType contentType)
    {
        // A cancelled picker can deliver a null intent. That yields null rather than an exception.
        if(intent != null)
        {
            return getAttachmentObject(intent.getData(), contentType);
        }
        else
        {
            return null;
        }
    }

    /**
     * Create an attachmentobject from result uri
     * @param uri
     * @param contentType
     * @return
     */
    private static AttachmentObject getAttachmentObject(Uri uri, MMSContentType contentType)
    {
        // A result with no data uri yields no attachment.
        if(uri != null)
        {
            // Construct attachment object
            return new AttachmentObject(contentType, uri.toString());
        }
        else
        {
            return null;
        }
    }

    /**
     * Get a valid Attachment request intent based on request code
     * @param requestCode
     * @return
     */
    public static Intent getAttachmentRequestIntent(Context context, int requestCode, long maxFilesize)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_TAKE_PHOTO:

                // Null when external storage is not mounted or the folder cannot be created. The
                // case then breaks and the method returns null.
                Uri media = getImageMediaFileUri(context);

                // The target url is stored before launch so the result handler can find the photo
                // the camera writes there.
                if (media != null) {
                    // Save last photo url in prefs
                    setLastPhotoUrl(media.toString());

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Uri must have read and write permission
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The grant flags let the camera app write into the FileProvider uri used from
                    // N onward.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, media);

                    // Add size limit
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxFilesize);

                    return intent;
                }

                break;
            case REQUEST_CODE_ATTACH_PHOTO:

                Intent attachPhotoIntent = new Intent();
                attachPhotoIntent.setType("image/*");
                attachPhotoIntent.setAction(Intent.ACTION_GET_CONTENT);

                return attachPhotoIntent;
            case REQUEST_CODE_TAKE_VIDEO:

                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 60); // Limit to 60 seconds
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); // Set video quality to low

                return takeVideoIntent;
            case REQUEST_CODE_ATTACH_VIDEO:

                Intent videoIntent = new Intent();
                videoIntent.setType("video/*");
                videoIntent.setAction(Intent.ACTION_GET_CONTENT);

                return videoIntent;
            case REQUEST_CODE_WITH_RECORD_AUDIO_RECORD_AUDIO:

                // Check for intent availability
                if(getIsRecordAudioAvailable())
                {
                    Intent audioIntent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                    // Asks the recorder to stop at maxFilesize bytes.
                    audioIntent.putExtra(MediaStore.Audio.Media.EXTRA_MAX_BYTES, maxFilesize);
                    return audioIntent;
                }

                // Without a recorder app, code 4 opens the audio picker, matching what menu
                // position 4 shows in that case.
                return getAttachAudioIntent();
            case REQUEST_CODE_WITH_RECORD_AUDIO_ATTACH_AUDIO:

                return getAttachAudioIntent();
        }

        // Unknown request codes, and a photo capture with no target uri, return null.
        return null;
    }

    /**
     * Get an Adapter for Attachment menu
     * @param layoutInflater
     * @param resources
     * @return
     */
    public static ListAdapter getAttachmentMenuListAdapter(final LayoutInflater layoutInflater,
                                                           final Resources resources)
    {
        // A fixed menu of five or six rows with no backing data. Observers are ignored and getItem
        // returns null; only positions carry meaning.
        return new ListAdapter()
        {
            @Override
            public void unregisterDataSetObserver(DataSetObserver observer){}

            @Override
            public void registerDataSetObserver(DataSetObserver observer){}

            @Override
            public boolean isEnabled(int position) { return true; }

            @Override
            public boolean isEmpty() { return false; }

            @Override
            public boolean hasStableIds() { return false; }

            @Override
            public int getViewTypeCount(){ return 1;}

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView mnuView = (TextView) convertView;

                if(mnuView == null)
                {
                    mnuView = (TextView) layoutInflater.inflate(R.layout.attachment_item_layout,
                            parent, false);
                }

                // Copies the bounds of the layout's left compound drawable so replacement icons
                // keep its size. The layout must define a left drawable.
                Rect drawableBounds = mnuView.getCompoundDrawables()[0].getBounds();

                if(getCount() > position && mnuView != null)
                {
                    Drawable drawable = null;
                    String menuItemText = "";

                    switch (position)
                    {
                        case 0:

                            drawable = ImageHlpr.newInstance().getDrawable(resources,
                                    android.R.drawable.ic_menu_camera);

                            menuItemText = resources.getString(R.string.attachment_menu_take_photo_title);

                            break;
                        case 1:

                            drawable = ImageHlpr.newInstance().getDrawable(resources,
                                    android.R.drawable.ic_menu_gallery);

                            menuItemText = resources.getString(R.string.attachment_menu_attach_photo_title);

                            break;
                        case 2:

                            drawable = ImageHlpr.newInstance().getDrawable(resources,
                                    R.drawable.ic_menu_play_clip);

                            menuItemText = resources.getString(R.string.attachment_menu_take_video_title);

                            break;
                        case 3:

                            drawable = ImageHlpr.newInstance().getDrawable(resources,
                                    android.R.drawable.ic_menu_slideshow);

                            menuItemText = resources.getString(R.string.attachment_menu_attach_video_title);

                            break;
                        case 4:

                            if(getIsRecordAudioAvailable())
                            {
                                drawable = ImageHlpr.newInstance().getDrawable(resources,
                                        android.R.drawable.ic_btn_speak_now);

                                menuItemText = resources.getString(R.string.attachment_menu_record_audio_title);

                                break;
                            }
                            // Without record audio, position 4 shows the attach audio item
                        case 5:

                            drawable = ImageHlpr.newInstance().getDrawable(resources,
                                    android.R.drawable.ic_btn_speak_now);

                            menuItemText = resources.getString(R.string.attachment_menu_attach_audio_title);

                            break;
                    }

                    if(drawable != null)
                    {
                        drawable.setBounds(drawableBounds);
                        mnuView.setCompoundDrawables(drawable, null, null, null);
                        mnuView.setText(menuItemText);
                    }
                }

                return mnuView;
            }

            @Override
            public int getItemViewType(int position) { return 0; }

            // The id is the position, which equals the matching request code.
            @Override
            public long getItemId(int position) { return (long)position; }

            @Override
            public Object getItem(int position) { return null; }

            @Override
            public int getCount()
            {
                // Re-checked on every call, but the recorder query itself runs only once.
                if(getIsRecordAudioAvailable())
                {
                    return ATTACHMENT_TYPE_COUNT_WITH_RECORD_AUDIO;
                }

                return ATTACHMENT_TYPE_COUNT_WITH_OUT_RECORD_AUDIO;
            }

            @Override
            public boolean areAllItemsEnabled() { return true; }
        };
    }

    /**
     * Get an intent to attach audio file
     * @return
     */
    private static Intent getAttachAudioIntent()
    {
        Intent audioIntent = new Intent();
        audioIntent.setType("audio/*");
        audioIntent.setAction(Intent.ACTION_GET_CONTENT);

        return audioIntent;
    }

    /** Create a file Uri for saving an image */
    private static Uri getImageMediaFileUri(Context context)
    {
        Uri imageUri = null;

        // Check that external storage is mounted before using it
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            Toast.makeText(VipAppHlpr.getInstance().getApp(), "External storage not available.",
                    Toast.LENGTH_LONG).show();

            return imageUri;
        }

        // Photos go to a Vip folder inside the app-specific Pictures directory on external
        // storage.
        File mediaStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "Vip");

        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists())
        {
            if (! mediaStorageDir.mkdirs())
            {
                Toast.makeText(VipAppHlpr.getInstance().getApp(), "Storage folder not available.",
                        Toast.LENGTH_LONG).show();

                return imageUri;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names have one-second resolution, IMG_yyyyMMdd_HHmmss.jpg, so two captures in the same
        // second share a name.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");

        // Get Uri depending on sdk version
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)
        {
            imageUri = Uri.fromFile(mediaFile);
        }
        else
        {
            CLibraryApp cLibraryApp = CLibraryAppHlpr.getInstance().getApp();
            // The authority is the package name plus ".provider". It must match the FileProvider
            // declared for the app.
            imageUri = FileProvider.getUriForFile(cLibraryApp,cLibraryApp.getApplicationContext().
                            getPackageName() + ".provider", mediaFile);
        }

        return imageUri;
    }
    // endregion
}
