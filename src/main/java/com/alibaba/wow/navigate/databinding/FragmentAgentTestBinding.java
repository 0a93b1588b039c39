/*
 * Binds the agent test screen: buttons, a text input, a screenshot image and three text views, all
 * held under a LinearLayout root. inflate creates the tree and defers to bind. bind looks up each
 * child in a fixed order and builds the object only when every lookup succeeds. Otherwise it
 * throws, naming the first absent id. The public root field and the private rootView refer to the
 * same LinearLayout, so getRoot() and root are interchangeable.
 */
package com.alibaba.wow.navigate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alibaba.wow.navigate.R;

public final class FragmentAgentTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields whose names start with et are Buttons here, except etInputText, which is the only
   * EditText.
   */
  @NonNull
  public final Button etClean;

  @NonNull
  public final Button etEnd;

  @NonNull
  public final Button etGmaSend;

  @NonNull
  public final Button etInput;

  @NonNull
  public final EditText etInputText;

  @NonNull
  public final Button etOpenNavi;

  @NonNull
  public final Button etStartNavi;

  @NonNull
  public final ImageView ivScreenshot;

  /**
   * Set from the same object as rootView, not from a child lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvQueryTime;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public static FragmentAgentTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgentTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the inflated LinearLayout itself.
    // Attaching happens below, only on request.
    View root = inflater.inflate(R.layout.fragment_agent_test, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws.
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

  private FragmentAgentTestBinding(@NonNull LinearLayout rootView, @NonNull Button etClean,
      @NonNull Button etEnd, @NonNull Button etGmaSend, @NonNull Button etInput,
      @NonNull EditText etInputText, @NonNull Button etOpenNavi, @NonNull Button etStartNavi,
      @NonNull ImageView ivScreenshot, @NonNull LinearLayout root, @NonNull TextView tvQueryTime,
      @NonNull TextView tvResult, @NonNull TextView tvSummary) {
    this.rootView = rootView;
    this.etClean = etClean;
    this.etEnd = etEnd;
    this.etGmaSend = etGmaSend;
    this.etInput = etInput;
    this.etInputText = etInputText;
    this.etOpenNavi = etOpenNavi;
    this.etStartNavi = etStartNavi;
    this.ivScreenshot = ivScreenshot;
    this.root = root;
    this.tvQueryTime = tvQueryTime;
    this.tvResult = tvResult;
    this.tvSummary = tvSummary;
  }

  @NonNull
  public static FragmentAgentTestBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so the code after the labelled block knows which view
    // was absent.
    int id;
    missingId: {
      // Lookups run in the order of the fields. Only the first absent view is reported, even if
      // several are absent.
      id = R.id.et_clean;
      Button etClean = ViewBindings.findChildViewById(rootView, id);
      if (etClean == null) {
        break missingId;
      }

      id = R.id.et_end;
      Button etEnd = ViewBindings.findChildViewById(rootView, id);
      if (etEnd == null) {
        break missingId;
      }

      id = R.id.et_gma_send;
      Button etGmaSend = ViewBindings.findChildViewById(rootView, id);
      if (etGmaSend == null) {
        break missingId;
      }

      id = R.id.et_input;
      Button etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.et_input_text;
      EditText etInputText = ViewBindings.findChildViewById(rootView, id);
      if (etInputText == null) {
        break missingId;
      }

      id = R.id.et_open_navi;
      Button etOpenNavi = ViewBindings.findChildViewById(rootView, id);
      if (etOpenNavi == null) {
        break missingId;
      }

      id = R.id.et_start_navi;
      Button etStartNavi = ViewBindings.findChildViewById(rootView, id);
      if (etStartNavi == null) {
        break missingId;
      }

      id = R.id.iv_screenshot;
      ImageView ivScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenshot == null) {
        break missingId;
      }

      // The root is cast rather than looked up, and the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_query_time;
      TextView tvQueryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvQueryTime == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      return new FragmentAgentTestBinding((LinearLayout) rootView, etClean, etEnd, etGmaSend,
          etInput, etInputText, etOpenNavi, etStartNavi, ivScreenshot, root, tvQueryTime, tvResult,
          tvSummary);
    }
    // For example, if the first eight lookups succeed but tv_query_time is not found, id still
    // equals R.id.tv_query_time and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
