package app.drag;

/**
 * An adapter whose rows ListDragCallback moves (the merge screen's MergeAudioAdapter).
 */
public interface DragAdapter {
}
