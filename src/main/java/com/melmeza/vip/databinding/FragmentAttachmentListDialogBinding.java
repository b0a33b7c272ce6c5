/*
 * View binding for the attachment list dialog layout, whose four TextViews are named for audio,
 * camera, gallery and video. inflate builds the tree from R.layout.fragment_attachment_list_dialog
 * and bind resolves the four views in that order under the ConstraintLayout root. If any one is
 * missing, bind throws a NullPointerException naming the first absent id.
 */
package com.melmeza.vip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melmeza.vip.R;

public final class FragmentAttachmentListDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView attachmentFragmentAudio;

  @NonNull
  public final TextView attachmentFragmentCamera;

  @NonNull
  public final TextView attachmentFragmentGallery;

  @NonNull
  public final TextView attachmentFragmentVideo;

  private FragmentAttachmentListDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView attachmentFragmentAudio, @NonNull TextView attachmentFragmentCamera,
      @NonNull TextView attachmentFragmentGallery, @NonNull TextView attachmentFragmentVideo) {
    this.rootView = rootView;
    this.attachmentFragmentAudio = attachmentFragmentAudio;
    this.attachmentFragmentCamera = attachmentFragmentCamera;
    this.attachmentFragmentGallery = attachmentFragmentGallery;
    this.attachmentFragmentVideo = attachmentFragmentVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttachmentListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttachmentListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand below rather than by the inflater; passing true with a
    // null parent throws when addView is reached.
    View root = inflater.inflate(R.layout.fragment_attachment_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAttachmentListDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Search order is audio, camera, gallery, video; for example, with camera and video both
    // missing, only the camera id is reported, since the block exits at its check.
    missingId: {
      id = R.id.attachment_fragment_audio;
      TextView attachmentFragmentAudio = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFragmentAudio == null) {
        break missingId;
      }

      id = R.id.attachment_fragment_camera;
      TextView attachmentFragmentCamera = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFragmentCamera == null) {
        break missingId;
      }

      id = R.id.attachment_fragment_gallery;
      TextView attachmentFragmentGallery = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFragmentGallery == null) {
        break missingId;
      }

      id = R.id.attachment_fragment_video;
      TextView attachmentFragmentVideo = ViewBindings.findChildViewById(rootView, id);
      if (attachmentFragmentVideo == null) {
        break missingId;
      }

      // All four views are known non-null here, matching the NonNull contract of the public
      // fields.
      return new FragmentAttachmentListDialogBinding((ConstraintLayout) rootView,
          attachmentFragmentAudio, attachmentFragmentCamera, attachmentFragmentGallery,
          attachmentFragmentVideo);
    }
    // Reached only through a break, so id always holds the id of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
