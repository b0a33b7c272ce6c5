package com.melmeza.vip.hlpr;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.melmeza.clibrary.logs.LogHlpr;

/**
 * This helper is used to lookup a contacts Name by the phone number
 */
public class ContactNameLookupHlpr
{
    private static final String LOG_TAG = "ContactNameLookupHlpr";

    /**
     * Lookup a contacts name by phone number
     * @param context
     * @param phoneNumber
     * @return
     */
    public static String lookupContactName(Context context, String phoneNumber)
    {
        String name = "";

        // Uri.encode escapes characters such as '+' and '#' so the number stays one path segment
        // of the lookup uri.
        try {
            // Build the Uri
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));

            // Projection
            String[] projection = new String[] {
                    ContactsContract.PhoneLookup.DISPLAY_NAME};

            ContentResolver resolver = context.getContentResolver();

            if(resolver != null)
            {
                // Query the Content Provider
                Cursor cursor = resolver.query(uri, projection, null, null,
                        ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

                // When several contacts share the number, the localized ascending sort makes the
                // first row the alphabetically first display name.
                if(cursor != null)
                {
                    // Move to the first result
                    if(cursor.moveToNext())
                    {
                        // Get contact name
                        name = cursor.getString(cursor.getColumnIndexOrThrow(
                                ContactsContract.PhoneLookup.DISPLAY_NAME));

                        cursor.close();

                        return name;
                    }
                    else
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (Exception e)
        {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG,
                    "Lookup name for phone number", e, true);
        }

        // No resolver, no matching contact or any exception all give null, not an empty string.
        return null;
    }
}
