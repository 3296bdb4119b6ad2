/*
 * Tag object passed as a notifyItemChanged payload for partial rebinding.
 */
package app.timeline;

public final class ChangePayload {
    public final String type;

    public ChangePayload(String type) {
        this.type = type;
    }
}
