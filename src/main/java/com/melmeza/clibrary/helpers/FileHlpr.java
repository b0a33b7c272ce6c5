/*
 * Copies whatever a content URI points at into a new temporary file in the app's cache directory,
 * and names the file's extension after the URI's MIME type. getFileExtensionFromUri supplies that
 * extension to createFileFromUri. An optional per-instance counter adds a numeric suffix to the
 * name. Failures are logged rather than thrown, so callers must check for a null result.
 */
package com.melmeza.clibrary.helpers;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.melmeza.clibrary.app.CLibraryAppHlpr;
import com.melmeza.clibrary.logs.LogHlpr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHlpr {
    private static final String LOG_TAG = FileHlpr.class.getSimpleName();

    /**
     * Suffix counter for createFileFromUri; it starts at 1 on each instance, and getInstance
     * returns a new instance on every call.
     */
    private int sNextId = 1;

    public static FileHlpr getInstance() {
        return new FileHlpr();
    }

    public String getFileExtensionFromUri(ContentResolver contentResolver, Uri fullPhotoUri) {
        String mimeType = contentResolver.getType(fullPhotoUri);
        String fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

        // When the resolver reports no MIME type, the extension is taken from the URI string
        // itself instead, so a path ending in ".jpg" gives "jpg".
        if (GenHlpr.getInstance().isStrEmpty(mimeType)) {
            fileExtension = MimeTypeMap.getFileExtensionFromUrl(fullPhotoUri.toString());
        }

        return fileExtension;
    }

    public File createFileFromUri(ContentResolver contentResolver, Uri fullPhotoUri, String fileName, boolean addUniqueSuffix) {
        InputStream in = null;
        FileOutputStream out = null;
        File newFile = null;

        try {
            // With the suffix on, the name "photo" becomes "photo_1", and the next call on the
            // same instance gives "photo_2".
            if (addUniqueSuffix) {
                fileName += "_" + sNextId++;
            }

            in = contentResolver.openInputStream(fullPhotoUri);
            // createTempFile puts random characters between prefix and suffix so names do not
            // clash. It throws IllegalArgumentException for a prefix under three characters, which
            // the catch below logs.
            newFile = File.createTempFile(
                    fileName,
                    "." + getFileExtensionFromUri(contentResolver, fullPhotoUri),
                    CLibraryAppHlpr.getInstance().getApp().getCacheDir());
            out = new FileOutputStream(newFile, false);

            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1)
                out.write(buf, 0, len);
            out.flush();

        } catch (Exception e) {
            LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not save Temp File for Attachment", e, true);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not close IN for Temp File for Attachment", e, true);
            }

            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogHlpr.getInstance().logErrorMessage(LOG_TAG, "Could not close OUT for Temp File for Attachment", e, true);
            }

        }

        // Null when opening the stream or creating the file failed; once the file exists it is
        // returned even if the copy stopped partway.
        return newFile;
    }
}
