package com.melmeza.vip.domain.attachments

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.melmeza.vip.app.VipApp
import com.melmeza.vip.domain.shared.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * Turns attachment button presses into start-for-result intents and maps each result back to a
 * Photo, Video or Audio for attachmentsListener.
 */
class AttachmentsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        const val IMAGE_TYPE = "image/*"
        const val AUDIO_TYPE = "audio/*"
        /**
         * 5 * 1024 * 1024 = 5,242,880 bytes, kept as Long so the extra is put as a long.
         */
        const val PHOTO_SIZE_LIMIT = 5L * 1024 * 1024 // 5 MB
        const val OTHER_ATTACHMENTS_SIZE_LIMIT = 2L * 1024 * 1024 // 2 MB
        const val VIDEO_QUALITY_LOW = 0
    }

    var attachmentsListener: AttachmentsListener? = null

    private var startActivityForResultEvent = SingleLiveEvent<Pair<Intent, Int>>()

    private var currentPictureUri: Uri? = null

    fun observeStartActivityForResultEvent(): SingleLiveEvent<Pair<Intent, Int>> {
        return startActivityForResultEvent
    }

    /**
     * requestCode must match the code posted with the intent. Any non-OK result reports null.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                when (requestCode) {
                    GALLERY_REQUEST -> {
                        data.data?.also {
                            attachmentsListener?.onAttachmentResult(Photo(it))
                        }
                    }
                    CAMERA_REQUEST -> {
                        // The camera result ignores data.data and uses the uri saved from
                        // EXTRA_OUTPUT in onCameraPressed.
                        currentPictureUri?.also {
                            attachmentsListener?.onAttachmentResult(Photo(it))
                        }
                        // Set currentPictureUri to null because it's already used
                        currentPictureUri = null
                    }
                    VIDEO_REQUEST -> {
                        data.data?.also {
                            attachmentsListener?.onAttachmentResult(Video(it))
                        }
                    }
                    AUDIO_REQUEST -> {
                        data.data?.also {
                            attachmentsListener?.onAttachmentResult(Audio(it))
                        }
                    }
                    else -> { /* Do nothing */
                    }
                }
            } else {
                handleSamsungsActivityResult()
            }
        } else {
            attachmentsListener?.onAttachmentResult(null)
        }
    }

    /**
     * Handles a successful result that arrived without an [Intent] as "data" argument,
     * as happens on some "samsung" devices after taking a photo with the camera.
     *
     * If the [currentPictureUri] is not null, the size of the file pointed by
     * [currentPictureUri] is queried through the content resolver.
     * If the file is not empty (contains bytes) "attachmentsListener" is notified
     * with a [Photo] for that uri.
     */
    private fun handleSamsungsActivityResult() {
        // With no saved uri the result is dropped and the listener gets no callback.
        currentPictureUri?.also { uri ->
            val contentResolver = getApplication<VipApp>().contentResolver

            //this code snippet determines the size of file pointed by the uri
            val sizeColumn = OpenableColumns.SIZE
            // A null cursor counts as size 0.
            val size = contentResolver.query(uri, null, null, null, null).use { queryCursor ->
                return@use queryCursor?.run {
                    val sizeIndex = getColumnIndex(sizeColumn)
                    moveToFirst()
                    return@run this.getLong(sizeIndex)
                } ?: 0L
            }

            // At size 0 the listener receives neither a Photo nor null.
            if (size > 0) {
                attachmentsListener?.onAttachmentResult(Photo(uri))
            }
        }
    }

    fun onCameraPressed() {
        viewModelScope.launch {
            val photoProvider = SimplePhotoProvider()

            val intent = photoProvider.dispatchTakePictureIntent(
                getApplication<VipApp>().packageManager,
                getApplication()
            )

            // EXTRA_OUTPUT is absent when no camera app resolves or the file could not be created.
            // currentPictureUri then keeps its previous value.
            if (intent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
                currentPictureUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
            }

            // currentPictureUri is set before posting, so it is in place when the camera result arrives.
            startActivityForResultEvent.postValue(Pair(intent, CAMERA_REQUEST))
        }
    }

    fun onGalleryPressed() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE)
            // The returned uri is not checked against PHOTO_SIZE_LIMIT here.
            putExtra(MediaStore.EXTRA_SIZE_LIMIT, PHOTO_SIZE_LIMIT)
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        startActivityForResultEvent.postValue(Pair(intent, GALLERY_REQUEST))
    }

    fun onAudioPressed() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = AUDIO_TYPE
        }
        startActivityForResultEvent.postValue(Pair(intent, AUDIO_REQUEST))
    }

    fun onVideoPressed() {
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE).apply {
            // VIDEO_QUALITY_LOW is 0, the low setting of EXTRA_VIDEO_QUALITY. The size limit is
            // 2,097,152 bytes.
            putExtra(MediaStore.EXTRA_VIDEO_QUALITY, VIDEO_QUALITY_LOW)
            putExtra(MediaStore.EXTRA_SIZE_LIMIT, OTHER_ATTACHMENTS_SIZE_LIMIT)
        }
        startActivityForResultEvent.postValue(Pair(intent, VIDEO_REQUEST))
    }
}
