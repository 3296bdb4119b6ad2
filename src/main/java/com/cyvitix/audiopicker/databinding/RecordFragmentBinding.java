/*
 * Holds typed references to the views of the record_fragment layout, whose root is a
 * RelativeLayout. inflate builds the view tree from that layout and hands it to bind, which finds
 * ten required children by id in a fixed order and returns an immutable binding. If any child is
 * absent, bind stops at the first miss and throws a NullPointerException carrying that view's
 * resource name. getRoot returns the root, and the public final fields expose the children,
 * including a CountdownView and a NumberProgressBar from outside libraries.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.iwgang.countdownview.CountdownView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.cyvitix.audiopicker.R;

public final class RecordFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView backRecordFragment;

  @NonNull
  public final CountdownView counterView;

  @NonNull
  public final ImageView imageViewRecord;

  @NonNull
  public final ImageView imageViewRecorderPlay;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RelativeLayout marginLayout;

  @NonNull
  public final NumberProgressBar progressBarAudioRecorder;

  /**
   * Holds the root RelativeLayout itself, so it and getRoot refer to the same object.
   */
  @NonNull
  public final RelativeLayout recordFragmentLayout;

  @NonNull
  public final LinearLayout recordFragmentLinearLayout;

  @NonNull
  public final TextView textViewPlayRecord;

  @NonNull
  public final TextView textViewUseRecord;

  private RecordFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView backRecordFragment, @NonNull CountdownView counterView,
      @NonNull ImageView imageViewRecord, @NonNull ImageView imageViewRecorderPlay,
      @NonNull LinearLayout linearLayout, @NonNull RelativeLayout marginLayout,
      @NonNull NumberProgressBar progressBarAudioRecorder,
      @NonNull RelativeLayout recordFragmentLayout,
      @NonNull LinearLayout recordFragmentLinearLayout, @NonNull TextView textViewPlayRecord,
      @NonNull TextView textViewUseRecord) {
    this.rootView = rootView;
    this.backRecordFragment = backRecordFragment;
    this.counterView = counterView;
    this.imageViewRecord = imageViewRecord;
    this.imageViewRecorderPlay = imageViewRecorderPlay;
    this.linearLayout = linearLayout;
    this.marginLayout = marginLayout;
    this.progressBarAudioRecorder = progressBarAudioRecorder;
    this.recordFragmentLayout = recordFragmentLayout;
    this.recordFragmentLinearLayout = recordFragmentLinearLayout;
    this.textViewPlayRecord = textViewPlayRecord;
    this.textViewUseRecord = textViewUseRecord;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and attachToParent false; the
    // returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, then adds the view by hand
    // below; a true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.record_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The labeled block gives one exit for every failed lookup; because id is set before each
    // search, after a break it names the view that was missing.
    missingId: {
      id = R.id.back_recordFragment;
      TextView backRecordFragment = ViewBindings.findChildViewById(rootView, id);
      if (backRecordFragment == null) {
        break missingId;
      }

      id = R.id.counterView;
      // The generic lookup returns whatever type is declared on the left, so a view with this id
      // of some other class fails with a ClassCastException here, not with the missing-view error.
      CountdownView counterView = ViewBindings.findChildViewById(rootView, id);
      if (counterView == null) {
        break missingId;
      }

      id = R.id.imageView_record;
      ImageView imageViewRecord = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRecord == null) {
        break missingId;
      }

      id = R.id.imageView_recorder_play;
      ImageView imageViewRecorderPlay = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRecorderPlay == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.marginLayout;
      RelativeLayout marginLayout = ViewBindings.findChildViewById(rootView, id);
      if (marginLayout == null) {
        break missingId;
      }

      id = R.id.progressBar_audioRecorder;
      NumberProgressBar progressBarAudioRecorder = ViewBindings.findChildViewById(rootView, id);
      if (progressBarAudioRecorder == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so this step cannot break the block; a root
      // that is not a RelativeLayout throws ClassCastException instead.
      RelativeLayout recordFragmentLayout = (RelativeLayout) rootView;

      id = R.id.recordFragmentLinearLayout;
      LinearLayout recordFragmentLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordFragmentLinearLayout == null) {
        break missingId;
      }

      id = R.id.textView_play_record;
      TextView textViewPlayRecord = ViewBindings.findChildViewById(rootView, id);
      if (textViewPlayRecord == null) {
        break missingId;
      }

      id = R.id.textView_use_record;
      TextView textViewUseRecord = ViewBindings.findChildViewById(rootView, id);
      if (textViewUseRecord == null) {
        break missingId;
      }

      // Built only after all ten lookups succeed, so every field of the binding is non-null.
      return new RecordFragmentBinding((RelativeLayout) rootView, backRecordFragment, counterView,
          imageViewRecord, imageViewRecorderPlay, linearLayout, marginLayout,
          progressBarAudioRecorder, recordFragmentLayout, recordFragmentLinearLayout,
          textViewPlayRecord, textViewUseRecord);
    }
    // getResourceName gives the id's full package, type and name string, which is joined into the
    // message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
