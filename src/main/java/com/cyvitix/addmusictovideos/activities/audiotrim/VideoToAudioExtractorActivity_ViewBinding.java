/*
 * ButterKnife binding for VideoToAudioExtractorActivity. The constructor fills ten view fields of
 * the activity from the source view, and unbind nulls the same ten and drops the activity. Every
 * lookup goes through ButterKnife's findRequired helpers, so a layout missing any of these ids
 * makes construction throw, with the field named by its description string.
 */
package com.cyvitix.addmusictovideos.activities.audiotrim;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jaygoo.widget.RangeSeekBar;

import butterknife.internal.Utils;

import io.apptik.widget.MultiSlider;

import kgs.com.addmusictovideos.R;

public class VideoToAudioExtractorActivity_ViewBinding implements Unbinder {
  public VideoToAudioExtractorActivity target;

  @UiThread
  public VideoToAudioExtractorActivity_ViewBinding(VideoToAudioExtractorActivity target,
      View source) {
    this.target = target;

    target.trimSliderLayout = Utils.findRequiredView(source, R.id.trim_slider_layout, "field 'trimSliderLayout'");
    target.volumeSliderLayout = Utils.findRequiredView(source, R.id.volume_slider_layout, "field 'volumeSliderLayout'");
    // The AsType form also casts the found view to the given class, here MultiSlider. The plain
    // form, used for the layouts and dummyview, returns an untyped View.
    target.rightRangeSlider = Utils.findRequiredViewAsType(source, R.id.right_range_slider, "field 'rightRangeSlider'", MultiSlider.class);
    target.videoProgressSlider = Utils.findRequiredViewAsType(source, R.id.video_progress_slider, "field 'videoProgressSlider'", MultiSlider.class);
    target.textView_currentTime = Utils.findRequiredViewAsType(source, R.id.textView_currentTime, "field 'textView_currentTime'", TextView.class);
    target.tv_guide = Utils.findRequiredViewAsType(source, R.id.tv_guide, "field 'tv_guide'", TextView.class);
    target.bottom_container = Utils.findRequiredView(source, R.id.bottom_container, "field 'bottom_container'");
    target.upper_view_of_guide_view = Utils.findRequiredView(source, R.id.upper_view_of_guide_view, "field 'upper_view_of_guide_view'");
    target.range_seekbar = Utils.findRequiredViewAsType(source, R.id.range_seekbar, "field 'range_seekbar'", RangeSeekBar.class);
    target.dummyview = Utils.findRequiredView(source, R.id.dummyview, "field 'dummyview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoToAudioExtractorActivity target = this.target;
    // This guards against unbinding twice: the first call clears target, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the activity from holding its views after unbind, even while the
    // activity object itself lives on.
    target.trimSliderLayout = null;
    target.volumeSliderLayout = null;
    target.rightRangeSlider = null;
    target.videoProgressSlider = null;
    target.textView_currentTime = null;
    target.tv_guide = null;
    target.bottom_container = null;
    target.upper_view_of_guide_view = null;
    target.range_seekbar = null;
    target.dummyview = null;
  }
}
