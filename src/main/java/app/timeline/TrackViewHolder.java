/*
 * Caches the views of one timeline track item, looked up once by id when the holder is created. It
 * also keeps two pieces of mutable per-item state: a selection flag and a horizontal progress
 * offset read during clip drags.
 */
package app.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.CustomWaveFormSeekbar;
import com.cyvitix.addmusictovideos.R;

public final class TrackViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView durationText;
    public final LinearLayout leftLayout;
    public final RelativeLayout rightLayout;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout controlLayout;
    public final View handleView;
    public final ImageView thumbnailView;
    public final CustomWaveFormSeekbar waveformSeekbar;
    /**
     * Starts false for every new holder.
     */
    public boolean selected = false;

    /**
     * Each lookup returns null if the inflated layout lacks that id; the view fields are final, so
     * rebinding reuses these same views.
     */
    public TrackViewHolder(View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.item_video_effect_name_text);
        durationText = itemView.findViewById(R.id.item_video_effect_time_text);
        RelativeLayout mainLayout = itemView.findViewById(R.id.item_video_main_layout);
        leftLayout = itemView.findViewById(R.id.item_video_effect_left_control_layout);
        rightLayout = itemView.findViewById(R.id.item_video_effect_right_control_layout);
        contentLayout = itemView.findViewById(R.id.item_video_effect_content_layout);
        controlLayout = itemView.findViewById(R.id.item_video_effect_control_layout);
        handleView = itemView.findViewById(R.id.item_video_effect_handle);
        thumbnailView = itemView.findViewById(R.id.item_video_effect_thumbnail_image);
        progress = 0;
        waveformSeekbar = itemView.findViewById(R.id.item_video_effect_waveform);
    }

    /**
     * Pixel offset subtracted from leftLayout's x to find the clip's start position during a drag;
     * it starts at 0.
     */
    public float progress;
}
