/*
 * Looks up every view the trim-and-volume screen needs inside a given root view and stores each
 * one in the matching field of the screen object, then clears those fields again on request. The
 * constructor does all lookups in one pass, so the fields are filled before other code of the
 * screen reads them. unbind reverses this and may run only once per binding; afterwards the
 * screen's view fields are null again.
 */
package com.cyvitix.addmusictovideos.activities.videotrim;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;

import io.apptik.widget.MultiSlider;

import kgs.com.addmusictovideos.R;

public class VideoTrimAloneActivity_ViewBinding implements Unbinder {

  /**
   * Holds the bound screen until unbind runs, then becomes null, which is how a second unbind call
   * is detected.
   */
  public VideoTrimAloneActivity target;

  @UiThread
  public VideoTrimAloneActivity_ViewBinding(VideoTrimAloneActivity target, View source) {
    this.target = target;

    // A required lookup searches source's view tree by id and throws if the id is absent, quoting
    // the field description in its message, so a layout lacking any of these ids fails here
    // instead of later with a null field.
    target.trimLayout = Utils.findRequiredView(source, R.id.trim_layout, "field 'trimLayout'");
    target.volumeLayout = Utils.findRequiredView(source, R.id.volume_layout, "field 'volumeLayout'");
    target.ivTrim = Utils.findRequiredViewAsType(source, R.id.iv_trim, "field 'ivTrim'", ImageView.class);
    target.tvTrim = Utils.findRequiredViewAsType(source, R.id.tv_trim, "field 'tvTrim'", TextView.class);
    target.ivVolume = Utils.findRequiredViewAsType(source, R.id.iv_volume, "field 'ivVolume'", ImageView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.trimSliderLayout = Utils.findRequiredView(source, R.id.trim_slider_layout, "field 'trimSliderLayout'");
    target.volumeSliderLayout = Utils.findRequiredView(source, R.id.volume_slider_layout, "field 'volumeSliderLayout'");
    // Typed lookups also cast the found view, so an id that resolves to a view of a different
    // class than MultiSlider fails at bind time.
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
  public void unbind() {
    // The screen is copied to a local before this.target is nulled, so the field clearing below
    // still has it while any later unbind call hits the null check and throws.
    VideoTrimAloneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, in the same order, so the screen keeps no
    // references to the old views; a field added above needs a matching line here.
    target.trimLayout = null;
    target.volumeLayout = null;
    target.ivTrim = null;
    target.tvTrim = null;
    target.ivVolume = null;
    target.tvVolume = null;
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
