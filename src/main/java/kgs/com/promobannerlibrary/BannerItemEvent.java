/*
 * Carries a banner position as a plain event value.
 */
package kgs.com.promobannerlibrary;

public class BannerItemEvent {
    public int position;

    public BannerItemEvent(int position) {
        this.position = position;
    }
}
