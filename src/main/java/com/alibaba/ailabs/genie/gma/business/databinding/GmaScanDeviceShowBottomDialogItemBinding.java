/*
 * Holds typed references to the four child views of the gma_scan_device_show_bottom_dialog_item
 * layout, with a RelativeLayout as root. A new object is made through inflate, which inflates the
 * layout and then calls bind, or by calling bind on a root inflated elsewhere. bind finds each
 * child by id and fails with a NullPointerException naming the first one it cannot find.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class GmaScanDeviceShowBottomDialogItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final ImageView vaDeviceDiscoverIv;

  @NonNull
  public final TextView vaDeviceDiscoverNameTv;

  @NonNull
  public final TextView vaDeviceDiscoverTv;

  private GmaScanDeviceShowBottomDialogItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvCount, @NonNull ImageView vaDeviceDiscoverIv,
      @NonNull TextView vaDeviceDiscoverNameTv, @NonNull TextView vaDeviceDiscoverTv) {
    this.rootView = rootView;
    this.tvCount = tvCount;
    this.vaDeviceDiscoverIv = vaDeviceDiscoverIv;
    this.vaDeviceDiscoverNameTv = vaDeviceDiscoverNameTv;
    this.vaDeviceDiscoverTv = vaDeviceDiscoverTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GmaScanDeviceShowBottomDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the root comes back unattached and the caller decides where to add
   * it. Passing a non-null parent still lets the inflater create layout params for the root from
   * that parent.
   */
  @NonNull
  public static GmaScanDeviceShowBottomDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gma_scan_device_show_bottom_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each call repeats all four id searches and returns a new binding object. Keeping one instance
   * per root avoids repeating the searches for the same view tree.
   */
  @NonNull
  public static GmaScanDeviceShowBottomDialogItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id still held in "id".
    int id;
    missingId: {
      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.va_device_discover_iv;
      ImageView vaDeviceDiscoverIv = ViewBindings.findChildViewById(rootView, id);
      if (vaDeviceDiscoverIv == null) {
        break missingId;
      }

      id = R.id.va_device_discover_name_tv;
      TextView vaDeviceDiscoverNameTv = ViewBindings.findChildViewById(rootView, id);
      if (vaDeviceDiscoverNameTv == null) {
        break missingId;
      }

      id = R.id.va_device_discover_tv;
      TextView vaDeviceDiscoverTv = ViewBindings.findChildViewById(rootView, id);
      if (vaDeviceDiscoverTv == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all four lookups succeed. A root of another type
      // therefore passes the id checks and then fails with a ClassCastException.
      return new GmaScanDeviceShowBottomDialogItemBinding((RelativeLayout) rootView, tvCount,
          vaDeviceDiscoverIv, vaDeviceDiscoverNameTv, vaDeviceDiscoverTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
