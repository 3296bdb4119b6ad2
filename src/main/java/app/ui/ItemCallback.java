package app.ui;

/**
 * Receives one item.
 */
public interface ItemCallback {
    void onItem(Item item);
}
