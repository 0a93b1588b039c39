/*
 * Gives typed access to the views of the activity_chat_gma_test layout: a LinearLayout root, one
 * TextView and four Buttons held in final fields. Both inflate overloads end in bind, and bind is
 * the only caller of the private constructor. So every instance is built only after all five
 * lookups succeed, and none of its view fields is null. A missing view stops the build with a
 * NullPointerException that names the absent id.
 */
package com.alibaba.ailabs.genie.gma.business.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.ailabs.genie.gma.business.R;

public final class ActivityChatGmaTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView asrSentences;

  @NonNull
  public final Button downloadSummary;

  @NonNull
  public final Button getRecord;

  @NonNull
  public final Button startChat;

  @NonNull
  public final Button stopChat;

  @NonNull
  public static ActivityChatGmaTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the returned binding's root is not part of any view
    // tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatGmaTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout root, not the parent, as the view that
    // bind casts. When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_chat_gma_test, parent, false);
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

  private ActivityChatGmaTestBinding(@NonNull LinearLayout rootView,
      @NonNull TextView asrSentences, @NonNull Button downloadSummary, @NonNull Button getRecord,
      @NonNull Button startChat, @NonNull Button stopChat) {
    this.rootView = rootView;
    this.asrSentences = asrSentences;
    this.downloadSummary = downloadSummary;
    this.getRecord = getRecord;
    this.startChat = startChat;
    this.stopChat = stopChat;
  }

  @NonNull
  public static ActivityChatGmaTestBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.asr_sentences;
      TextView asrSentences = ViewBindings.findChildViewById(rootView, id);
      if (asrSentences == null) {
        break missingId;
      }

      id = R.id.download_summary;
      Button downloadSummary = ViewBindings.findChildViewById(rootView, id);
      if (downloadSummary == null) {
        break missingId;
      }

      id = R.id.get_record;
      Button getRecord = ViewBindings.findChildViewById(rootView, id);
      if (getRecord == null) {
        break missingId;
      }

      id = R.id.start_chat;
      Button startChat = ViewBindings.findChildViewById(rootView, id);
      if (startChat == null) {
        break missingId;
      }

      id = R.id.stop_chat;
      Button stopChat = ViewBindings.findChildViewById(rootView, id);
      if (stopChat == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityChatGmaTestBinding((LinearLayout) rootView, asrSentences, downloadSummary,
          getRecord, startChat, stopChat);
    }
    // Lookups stop at the first null, so only the earliest missing id in the order above is named;
    // getResourceName supplies its full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
