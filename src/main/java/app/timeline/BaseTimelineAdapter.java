/*
 * Base RecyclerView adapter for the timeline that holds the owning player activity for helpers.
 */
package app.timeline;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

public abstract class BaseTimelineAdapter extends RecyclerView.Adapter {
    public VideoPlayerActivity activity;
}
