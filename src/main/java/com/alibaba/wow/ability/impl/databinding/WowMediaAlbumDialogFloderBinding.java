/*
 * Wraps the folder-list dialog layout, whose root is itself a RecyclerView, so one view object
 * serves as both the root and the content list. Callers either load the layout through one of the
 * two inflate methods or pass an existing view to bind.
 */
package com.alibaba.wow.ability.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alibaba.wow.ability.impl.R;

public final class WowMediaAlbumDialogFloderBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvContentList;

  @NonNull
  public static WowMediaAlbumDialogFloderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WowMediaAlbumDialogFloderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view. Adding happens explicitly below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.wow_media_album_dialog_floder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  private WowMediaAlbumDialogFloderBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvContentList) {
    this.rootView = rootView;
    this.rvContentList = rvContentList;
  }

  @NonNull
  public static WowMediaAlbumDialogFloderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView rvContentList = (RecyclerView) rootView;

    return new WowMediaAlbumDialogFloderBinding((RecyclerView) rootView, rvContentList);
  }
}
