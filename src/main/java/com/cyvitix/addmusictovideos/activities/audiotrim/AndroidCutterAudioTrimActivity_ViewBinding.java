/*
 * Binding for AndroidCutterAudioTrimActivity. The constructor sets the activity's rangeSeekBar and
 * dummyview fields from calls that take the source view, each view's id and a label naming the
 * field. unbind sets both fields back to null and drops the activity.
 */
package com.cyvitix.addmusictovideos.activities.audiotrim;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jaygoo.widget.RangeSeekBar;

import g.b.c;

import kgs.com.addmusictovideos.R;

public class AndroidCutterAudioTrimActivity_ViewBinding implements Unbinder {
  public AndroidCutterAudioTrimActivity target;

  @UiThread
  public AndroidCutterAudioTrimActivity_ViewBinding(AndroidCutterAudioTrimActivity target, View source) {
    this.target = target;

    target.rangeSeekBar = c.c(source, R.id.range_seekbar, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.dummyview = c.b(source, R.id.dummyview, "field 'dummyview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AndroidCutterAudioTrimActivity target = this.target;
    // The first unbind clears target, so a second call finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeSeekBar = null;
    target.dummyview = null;
  }
}
