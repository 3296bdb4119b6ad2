package app.mergeaudio;

import app.drag.DragAdapter;
import app.drag.ListDragCallback;

import com.cyvitix.custom.drag.list.MergeAudioDragableActivity;

/**
 * Drag callback that keeps the activity beside the adapter it hands to the superclass.
 */
public final class MergeAudioHost extends ListDragCallback {

	public final MergeAudioDragableActivity activity;

	/**
	* Creates a callback instance using the provided drag adapter.
	*
	* @param adapter the drag adapter driving this callback.
	*/
	public MergeAudioHost(MergeAudioDragableActivity act, DragAdapter adapter) {
		super(adapter);
		this.activity = act;
	}

}
