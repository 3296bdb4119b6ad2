package app.drag;

/**
 * A row that ListDragCallback drags (the merge screen's ItemViewHolder).
 */
public interface DragViewHolder {
}
