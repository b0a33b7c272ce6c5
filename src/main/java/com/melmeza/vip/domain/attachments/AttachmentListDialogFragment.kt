/*
 * Bottom sheet offering camera, gallery, audio and video pickers, with launches and results routed
 * through AttachmentsViewModel. Taps call the view model; gallery and audio taps first need their
 * read permission. The view model emits an intent plus request code, which the fragment starts for
 * result. That result, or a cancel of the sheet itself, goes back to handleActivityResult. The
 * sheet dismisses itself after any activity result.
 */
package com.melmeza.vip.domain.attachments

import android.Manifest.permission.READ_MEDIA_AUDIO
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.melmeza.vip.R
import com.melmeza.vip.databinding.FragmentAttachmentListDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AttachmentListDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws outside that window.
     */
    private var _binding: FragmentAttachmentListDialogBinding? = null
    private val binding get() = _binding!!
    lateinit var attachmentsViewModel: AttachmentsViewModel
    /**
     * Assigned only in newInstance. A sheet that the system recreates has none, and keeps the one
     * its retained view model already holds.
     */
    private lateinit var listener: AttachmentsListener
    /**
     * Action waiting on a permission answer. Only one is kept, so a second request before the
     * answer replaces the first.
     */
    private var pendingFuncToInvoke: () -> Unit = { }
    /**
     * API 33 and above ask for the media-specific read permission; older versions use
     * WRITE_EXTERNAL_STORAGE. audioPermission follows the same rule.
     */
    private val imagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        READ_MEDIA_IMAGES
    else
        WRITE_EXTERNAL_STORAGE
    private val audioPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        READ_MEDIA_AUDIO
    else
        WRITE_EXTERNAL_STORAGE

    companion object {
        /**
         * Shared by gallery and audio requests; the answer runs whichever action is pending.
         */
        private const val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1001
        private const val FILE_CHOOSER_TITLE = "Select File"
        /**
         * Sent on cancel of the sheet; it differs from every picker code (120 to 123).
         */
        private const val CANCEL_ACTIVITY_REQUEST_CODE = -1

        fun newInstance(listener: AttachmentsListener): AttachmentListDialogFragment {
            val fragment = AttachmentListDialogFragment()
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), this.theme)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAttachmentListDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Also read by onCreateDialog through this.theme, so the dialog gets the bottom sheet style.
     */
    override fun getTheme() = R.style.BottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the view model and its listener survive configuration
        // changes.
        attachmentsViewModel = ViewModelProvider(this)[AttachmentsViewModel::class.java]

        if (::listener.isInitialized) attachmentsViewModel.attachmentsListener = listener
        binding.attachmentFragmentCamera.setOnClickListener {
            attachmentsViewModel.onCameraPressed()
        }
        binding.attachmentFragmentGallery.setOnClickListener {
            checkPermissionForAction({
                attachmentsViewModel.onGalleryPressed()
            }, imagePermission)

        }
        binding.attachmentFragmentAudio.setOnClickListener {
            checkPermissionForAction({
                attachmentsViewModel.onAudioPressed()
            }, audioPermission)
        }
        binding.attachmentFragmentVideo.setOnClickListener {
            attachmentsViewModel.onVideoPressed()
        }
        attachmentsViewModel.observeStartActivityForResultEvent().observe(
            viewLifecycleOwner,
            { eventData: Pair<Intent, Int> ->
                if (eventData.first.action == Intent.ACTION_GET_CONTENT) {
                    startActivityForResult(
                        Intent.createChooser(
                            eventData.first,
                            FILE_CHOOSER_TITLE
                        ), eventData.second
                    )
                } else
                    startActivityForResult(eventData.first, eventData.second)
            }
        )
    }

    private fun checkPermissionForAction(
        funcToCall: () -> Unit,
        permission: String
    ) {
        //REQUEST PERMISSION IF YOU DON'T HAVE IT
        if (ContextCompat.checkSelfPermission(requireContext(), permission)
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Stored before asking so that onRequestPermissionsResult can run it once access is
            // granted.
            pendingFuncToInvoke = funcToCall
            if (shouldShowRequestPermissionRationale(permission)) {
                requestPermissions(arrayOf(permission), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
            } else {
                requestPermissions(arrayOf(permission), PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
            }
        } else {//PERMISSION OK
            funcToCall()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the first grant result is checked, since each request asks for one permission.
            // A refusal shows a toast and leaves the action unrun.
            PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Cleared after running so that a later grant does not replay it.
                    pendingFuncToInvoke()
                    //REINITIALIZE PENDING FUNC
                    pendingFuncToInvoke = { }
                } else {
                    // permission denied
                    Toast.makeText(
                        requireContext(),
                        "Cannot Access files without permission",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            else -> {
                // Ignore all other requests.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result, including a cancelled picker, goes to the view model, and the sheet then
        // closes.
        attachmentsViewModel.handleActivityResult(requestCode, resultCode, data)
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Back or an outside tap reports RESULT_CANCELED with no data, so the view model hears of
        // the dismissal the same way as a picker result.
        attachmentsViewModel.handleActivityResult(
            CANCEL_ACTIVITY_REQUEST_CODE, Activity.RESULT_CANCELED, null
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to release the view
        // hierarchy.
        _binding = null
    }
}
