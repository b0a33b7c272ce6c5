/*
 * Builds a camera capture intent that tells the camera app to save its photo into a new JPEG file
 * in the app's external Pictures directory. The file is shared as a FileProvider content uri in
 * EXTRA_OUTPUT, where the caller reads it back. With no camera app, or if the file can't be
 * created, the intent comes back without that extra.
 */
package com.melmeza.vip.domain.attachments

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SimplePhotoProvider {

    companion object {
        private const val FILE_PROVIDER_AUTHORITY = "com.melmeza.vip.fileprovider"
        private const val IMAGE_TYPE_SUFFIX = ".jpg"
        private const val IMAGE_FILE_NAME_PREFIX = "JPEG_"
        private const val TIME_STAMP_FORMAT = "yyyyMMdd_HHmmss"
    }

    private lateinit var currentPhotoUri: Uri

    fun dispatchTakePictureIntent(
        packageManager: PackageManager,
        context: Context
    ): Intent {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // resolveActivity returns null when no installed app handles image capture, and then no
        // file is created.
        takePictureIntent.resolveActivity(packageManager)?.also {
            var photoFile: File? = null
            try {
                photoFile = createImageFile(context)
            } catch (e: IOException) {
                // can't do anything
            }

            photoFile?.also {
                currentPhotoUri = context.getUriForFile(it)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri)
            }
        }
        return takePictureIntent
    }

    private fun Context.getUriForFile(file: File): Uri {
        return FileProvider.getUriForFile(
            this,
            FILE_PROVIDER_AUTHORITY,
            file
        )
    }

    @Throws(IOException::class)
    private fun createImageFile(context: Context): File {
        // Timestamp to the second; createTempFile adds its own unique digits after the trailing
        // underscore, so two shots in the same second still get distinct files.
        val timeStamp: String = SimpleDateFormat(TIME_STAMP_FORMAT, Locale.US).format(Date())
        val storageDir =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            IMAGE_FILE_NAME_PREFIX + timeStamp + "_",
            IMAGE_TYPE_SUFFIX,
            storageDir
        )
    }
}
