/*
 * Holds the views of one audio list row, looked up once by id when the holder is built, so binding
 * only sets text, icons and listeners on them. The class is also typed as a DragViewHolder for the
 * drag list code.
 */
package app.mergeaudio;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drag.DragViewHolder;

import com.cyvitix.addmusictovideos.R;

/**
* View holder for a draggable audio list item.
*/
public final class ItemViewHolder extends RecyclerView.ViewHolder implements DragViewHolder {

	public final TextView titleText;
	public final TextView infoText;
	/**
	 * The adapter attaches a touch listener here that starts dragging the row.
	 */
	public final ImageView dragHandle;
	public final ImageView playPauseImgView;
	public final ImageView deleteBtnImgView;


	public ItemViewHolder(View itemView) {
		super(itemView);
		titleText = (TextView)itemView.findViewById(R.id.image_title);
		infoText = (TextView)itemView.findViewById(R.id.image_text);
		dragHandle = (ImageView) itemView.findViewById(R.id.drag_handle);
		playPauseImgView = (ImageView) itemView.findViewById(R.id.playPauseImgView);
		deleteBtnImgView = (ImageView) itemView.findViewById(R.id.deleteBtnImgView);
	}

}
