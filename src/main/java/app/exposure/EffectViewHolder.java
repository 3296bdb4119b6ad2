/*
 * Holds the views of one effect row, which AiEffectAdapter.onCreateViewHolder fills in, and
 * switches the row's download controls by state. setState shows the retry icon for 0, shows the
 * progress bar for 1, hides both for 2, and leaves both as they are for any other value. The
 * adapter calls it on full binds and for progress and state payloads.
 */
package app.exposure;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.CircularProgressBar;

import pl.droidsonroids.gif.GifImageView;

public final class EffectViewHolder extends RecyclerView.ViewHolder {
    public ImageView downloadIcon;
    public GifImageView gifThumbnail;
    public ConstraintLayout itemBackground;
    public ImageView lockIcon;
    public CircularProgressBar progressBar;
    public ConstraintLayout selectionContainer;
    public TextView titleText;

    public EffectViewHolder(View view) {
        super(view);
    }

    // 0: not downloaded, 1: downloading, 2: ready
    public final void setState(int i) {
        CircularProgressBar circularProgressBar = this.progressBar;
        ImageView imageView = this.downloadIcon;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    imageView.setVisibility(8);
                    circularProgressBar.setVisibility(8);
                    return;
                }
                return;
            }
            imageView.setVisibility(8);
            circularProgressBar.setVisibility(0);
            return;
        }
        imageView.setVisibility(0);
        circularProgressBar.setVisibility(8);
    }
}
