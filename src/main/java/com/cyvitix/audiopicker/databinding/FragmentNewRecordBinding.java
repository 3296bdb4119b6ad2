/*
 * Binds the views of the fragment_new_record layout to typed, final fields so callers can reach
 * each control without doing their own lookups. The two static inflate overloads build the layout
 * and hand the resulting root to bind. bind looks up every required child by id in a fixed order
 * and only then calls the private constructor. If any child is absent, bind throws an error that
 * names the first missing id. An instance therefore always holds all 21 child references plus the
 * root, keeps no other state, and getRoot returns the same root view that bind received.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.iwgang.countdownview.CountdownView;

import com.cyvitix.audiopicker.AddingMusic.LockableHorizontalScrollView;
import com.cyvitix.audiopicker.R_2;
import com.cyvitix.audiopicker.ReelView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.masoudss.lib.WaveformSeekBar;

public final class FragmentNewRecordBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because bind casts the view it receives to that class; it is exposed
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below refers to a descendant of the root, found by its id in bind. None is
   * null once an instance exists, because bind throws before construction if a lookup fails.
   */
  @NonNull
  public final CardView btnBackHolder;

  @NonNull
  public final TextView btnRecordBack;

  @NonNull
  public final TextView btnUse;

  @NonNull
  public final CardView btnUseHolder;

  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final Guideline guideline12;

  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final Guideline guideline15;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final Guideline guidline;

  @NonNull
  public final RoundedImageView imageViewWaveOfTrack;

  @NonNull
  public final ImageView ivMusic;

  @NonNull
  public final ImageView ivPlayStopBtn;

  @NonNull
  public final ImageView ivRecordStopBtn;

  @NonNull
  public final LinearLayout recordAnimationLayout;

  @NonNull
  public final LockableHorizontalScrollView recordAnimationScrollView;

  @NonNull
  public final ReelView relativeLayout6;

  @NonNull
  public final CountdownView tvCountdown;

  @NonNull
  public final TextView tvTrackName;

  @NonNull
  public final WaveformSeekBar waveForm;

  /**
   * Private, so bind is the only way to create an instance. It stores the references as given and
   * checks nothing itself, relying on bind having already rejected nulls.
   */
  private FragmentNewRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView btnBackHolder, @NonNull TextView btnRecordBack, @NonNull TextView btnUse,
      @NonNull CardView btnUseHolder, @NonNull Guideline guideline1, @NonNull Guideline guideline11,
      @NonNull Guideline guideline12, @NonNull Guideline guideline13, @NonNull Guideline guideline15,
      @NonNull Guideline guideline16, @NonNull Guideline guidline,
      @NonNull RoundedImageView imageViewWaveOfTrack, @NonNull ImageView ivMusic,
      @NonNull ImageView ivPlayStopBtn, @NonNull ImageView ivRecordStopBtn,
      @NonNull LinearLayout recordAnimationLayout,
      @NonNull LockableHorizontalScrollView recordAnimationScrollView,
      @NonNull ReelView relativeLayout6, @NonNull CountdownView tvCountdown,
      @NonNull TextView tvTrackName, @NonNull WaveformSeekBar waveForm) {
    this.rootView = rootView;
    this.btnBackHolder = btnBackHolder;
    this.btnRecordBack = btnRecordBack;
    this.btnUse = btnUse;
    this.btnUseHolder = btnUseHolder;
    this.guideline1 = guideline1;
    this.guideline11 = guideline11;
    this.guideline12 = guideline12;
    this.guideline13 = guideline13;
    this.guideline15 = guideline15;
    this.guideline16 = guideline16;
    this.guidline = guidline;
    this.imageViewWaveOfTrack = imageViewWaveOfTrack;
    this.ivMusic = ivMusic;
    this.ivPlayStopBtn = ivPlayStopBtn;
    this.ivRecordStopBtn = ivRecordStopBtn;
    this.recordAnimationLayout = recordAnimationLayout;
    this.recordAnimationScrollView = recordAnimationScrollView;
    this.relativeLayout6 = relativeLayout6;
    this.tvCountdown = tvCountdown;
    this.tvTrackName = tvTrackName;
    this.waveForm = waveForm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored reference itself, so attaching or detaching it moves the same view that
    // every field descends from.
    return rootView;
  }

  @NonNull
  public static FragmentNewRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no container to build layout
    // params from, and the root stays detached until the caller adds getRoot somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while saying false lets the inflater build layout params suited to that
    // parent from the root's layout attributes, and leaves attaching to the step below.
    View root = inflater.inflate(R_2.layout.fragment_new_record, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true. With a null parent this call throws
      // NullPointerException, which is why the single-argument overload passes false.
      parent.addView(root);
    }
    // Binding runs after any attach, so if a lookup in bind fails, the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentNewRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in field order, and id always holds the id last tried. For example, if
    // btn_back_holder and btn_record_back exist but btn_use does not, the third check breaks with
    // id equal to R_2.id.btn_use and the later lookups never run.
    missingId: {
      id = R_2.id.btn_back_holder;
      // findChildViewById searches only the descendants of rootView, never rootView itself, and
      // returns null for a root that is not a ViewGroup. A view found under this id but of another
      // class fails with ClassCastException at this assignment, not at the null check.
      CardView btnBackHolder = ViewBindings.findChildViewById(rootView, id);
      if (btnBackHolder == null) {
        break missingId;
      }

      id = R_2.id.btn_record_back;
      TextView btnRecordBack = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordBack == null) {
        break missingId;
      }

      id = R_2.id.btn_use;
      TextView btnUse = ViewBindings.findChildViewById(rootView, id);
      if (btnUse == null) {
        break missingId;
      }

      id = R_2.id.btn_use_holder;
      CardView btnUseHolder = ViewBindings.findChildViewById(rootView, id);
      if (btnUseHolder == null) {
        break missingId;
      }

      id = R_2.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R_2.id.guideline11;
      Guideline guideline11 = ViewBindings.findChildViewById(rootView, id);
      if (guideline11 == null) {
        break missingId;
      }

      id = R_2.id.guideline12;
      Guideline guideline12 = ViewBindings.findChildViewById(rootView, id);
      if (guideline12 == null) {
        break missingId;
      }

      id = R_2.id.guideline13;
      Guideline guideline13 = ViewBindings.findChildViewById(rootView, id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R_2.id.guideline15;
      Guideline guideline15 = ViewBindings.findChildViewById(rootView, id);
      if (guideline15 == null) {
        break missingId;
      }

      id = R_2.id.guideline16;
      Guideline guideline16 = ViewBindings.findChildViewById(rootView, id);
      if (guideline16 == null) {
        break missingId;
      }

      id = R_2.id.guidline;
      Guideline guidline = ViewBindings.findChildViewById(rootView, id);
      if (guidline == null) {
        break missingId;
      }

      id = R_2.id.imageView_waveOfTrack;
      RoundedImageView imageViewWaveOfTrack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWaveOfTrack == null) {
        break missingId;
      }

      id = R_2.id.iv_music;
      ImageView ivMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivMusic == null) {
        break missingId;
      }

      id = R_2.id.iv_play_stop_btn;
      ImageView ivPlayStopBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayStopBtn == null) {
        break missingId;
      }

      id = R_2.id.iv_record_stop_btn;
      ImageView ivRecordStopBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordStopBtn == null) {
        break missingId;
      }

      id = R_2.id.record_animation_layout;
      LinearLayout recordAnimationLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordAnimationLayout == null) {
        break missingId;
      }

      id = R_2.id.record_animation_scroll_view;
      LockableHorizontalScrollView recordAnimationScrollView = ViewBindings.findChildViewById(rootView, id);
      if (recordAnimationScrollView == null) {
        break missingId;
      }

      id = R_2.id.relativeLayout6;
      ReelView relativeLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout6 == null) {
        break missingId;
      }

      id = R_2.id.tv_countdown;
      CountdownView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R_2.id.tv_track_name;
      TextView tvTrackName = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackName == null) {
        break missingId;
      }

      id = R_2.id.wave_form;
      WaveformSeekBar waveForm = ViewBindings.findChildViewById(rootView, id);
      if (waveForm == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root of another class passes all
      // the id checks and then fails with ClassCastException instead of the missing-view error.
      return new FragmentNewRecordBinding((ConstraintLayout) rootView, btnBackHolder, btnRecordBack,
          btnUse, btnUseHolder, guideline1, guideline11, guideline12, guideline13, guideline15,
          guideline16, guidline, imageViewWaveOfTrack, ivMusic, ivPlayStopBtn, ivRecordStopBtn,
          recordAnimationLayout, recordAnimationScrollView, relativeLayout6, tvCountdown,
          tvTrackName, waveForm);
    }
    // getResourceName returns the full package:type/entry form, so for the btn_use example the
    // message ends in id/btn_use after the package. An id that is not a known resource makes this
    // call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since the labelled block ends in a return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
