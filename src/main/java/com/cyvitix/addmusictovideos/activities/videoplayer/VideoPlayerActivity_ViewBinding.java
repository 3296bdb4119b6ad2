/*
 * Binding for VideoPlayerActivity. The constructor assigns fifteen of the activity's view fields:
 * the recycler views, the card and layout buttons, the KGSHorizontalScrollView seek container, the
 * progress bar, the text views and the spacer views. unbind nulls the same fifteen fields and
 * drops the activity, and it may run only once.
 */
package com.cyvitix.addmusictovideos.activities.videoplayer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView;

import g.b.c;

import kgs.com.addmusictovideos.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  public VideoPlayerActivity target;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    // Typed fields go through c.c, which is also given the expected class. The three plain View
    // fields (mAddMusicButton, bottom_margin and dummyview) go through c.b without one. Both calls
    // get the source view, the layout id and a label naming the field.
    target.reelRecyclerView = c.c(source, R.id.reel_recycler_view, "field 'reelRecyclerView'", RecyclerView.class);
    target.mMusicListRecyclerView = c.c(source, R.id.music_list_recycler_view, "field 'mMusicListRecyclerView'", RecyclerView.class);
    target.mButtonNew = c.c(source, R.id.btn_new, "field 'mButtonNew'", CardView.class);
    target.mButtonSave = c.c(source, R.id.btn_save, "field 'mButtonSave'", CardView.class);
    target.mButtonEditVideo = c.c(source, R.id.btn_edit_video, "field 'mButtonEditVideo'", LinearLayout.class);
    target.mPlayIconView = c.c(source, R.id.play_icon, "field 'mPlayIconView'", ImageView.class);
    target.mSeekContainer = c.c(source, R.id.seekContainer, "field 'mSeekContainer'", KGSHorizontalScrollView.class);
    target.mAddMusicButton = c.b(source, R.id.add_music_button, "field 'mAddMusicButton'");
    target.mAudioVideoSeekContainer = c.c(source, R.id.audioVideoSeekContainer, "field 'mAudioVideoSeekContainer'", LinearLayout.class);
    target.tv_video_progress_time = c.c(source, R.id.tv_video_progress_time, "field 'tv_video_progress_time'", TextView.class);
    target.mSeekProgressBar = c.c(source, R.id.seekProgressBar, "field 'mSeekProgressBar'", ProgressBar.class);
    target.mExtractAudioTextView = c.c(source, R.id.tv_extract_audio, "field 'mExtractAudioTextView'", TextView.class);
    target.bottom_margin = c.b(source, R.id.bottom_margin, "field 'bottom_margin'");
    target.softNavigationBottom = c.c(source, R.id.softNavigationBottom, "field 'softNavigationBottom'", RelativeLayout.class);
    target.dummyview = c.b(source, R.id.dummyview, "field 'dummyview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference before clearing the fields, so it no longer holds the
    // activity once this call returns.
    this.target = null;

    // Fields are nulled in the same order they were bound; any new binding in the constructor
    // needs its matching null here.
    target.reelRecyclerView = null;
    target.mMusicListRecyclerView = null;
    target.mButtonNew = null;
    target.mButtonSave = null;
    target.mButtonEditVideo = null;
    target.mPlayIconView = null;
    target.mSeekContainer = null;
    target.mAddMusicButton = null;
    target.mAudioVideoSeekContainer = null;
    target.tv_video_progress_time = null;
    target.mSeekProgressBar = null;
    target.mExtractAudioTextView = null;
    target.bottom_margin = null;
    target.softNavigationBottom = null;
    target.dummyview = null;
  }
}
