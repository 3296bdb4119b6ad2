/*
 * RecyclerView holder for one reel item that looks up six views once, in the constructor, so
 * binding code can use the fields without repeated findViewById calls.
 */
package app.reel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import kgs.com.videoreel.view.VideoReelItemOverlay;
import kgs.com.videoreel.view.VideoReelItemOverlayAi;

public final class ReelViewHolder extends RecyclerView.ViewHolder{
        
    public final LinearLayout root;

    public final RelativeLayout contentLayout;
    public final VideoReelItemOverlay overlay;
    public final ImageView thumbnail;
    public final VideoReelItemOverlayAi overlayAi;
    public final ImageView badge;


	
    public ReelViewHolder(View view){
            super(view);

        // findViewById returns null when the inflated item view lacks an id, so each field is
        // non-null only if the layout contains that id.
        root = view.findViewById(2131362561);

      
        contentLayout = view.findViewById(2131363180);
        overlay = view.findViewById(2131362774);
        thumbnail = view.findViewById(2131363031);
        overlayAi = view.findViewById(2131361897);
        badge = view.findViewById(2131362914);
    }
}
