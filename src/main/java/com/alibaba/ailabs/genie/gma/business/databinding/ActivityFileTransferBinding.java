/*
 * Gives typed access to the three Buttons of the activity_file_transfer layout and to its
 * LinearLayout root. Callers go through inflate or bind, and bind calls the private constructor
 * only when all three lookups succeed, so a built binding never holds a null view.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class ActivityFileTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button fileTransferDataSend;

  @NonNull
  public final Button fileTransferFileReceive;

  @NonNull
  public final Button fileTransferFileSend;

  @NonNull
  public static ActivityFileTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached binding: nothing is attached, and no parent supplies layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is only passed to the inflater while attachToRoot stays false. The
    // view is added afterwards so that the method keeps a reference to the layout root rather than
    // to the parent.
    View root = inflater.inflate(R.layout.activity_file_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  private ActivityFileTransferBinding(@NonNull LinearLayout rootView,
      @NonNull Button fileTransferDataSend, @NonNull Button fileTransferFileReceive,
      @NonNull Button fileTransferFileSend) {
    this.rootView = rootView;
    this.fileTransferDataSend = fileTransferDataSend;
    this.fileTransferFileReceive = fileTransferFileReceive;
    this.fileTransferFileSend = fileTransferFileSend;
  }

  @NonNull
  public static ActivityFileTransferBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.file_transfer_data_send;
      // findChildViewById returns null when no view carries the id. That sends control to the
      // throw below with id still set to this lookup.
      Button fileTransferDataSend = ViewBindings.findChildViewById(rootView, id);
      if (fileTransferDataSend == null) {
        break missingId;
      }

      id = R.id.file_transfer_file_receive;
      Button fileTransferFileReceive = ViewBindings.findChildViewById(rootView, id);
      if (fileTransferFileReceive == null) {
        break missingId;
      }

      id = R.id.file_transfer_file_send;
      Button fileTransferFileSend = ViewBindings.findChildViewById(rootView, id);
      if (fileTransferFileSend == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all three
      // lookups have passed.
      return new ActivityFileTransferBinding((LinearLayout) rootView, fileTransferDataSend,
          fileTransferFileReceive, fileTransferFileSend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
