/*
 * Plain holder for one audio list row's title, subtitle and number text.
 */
package app.mergeaudio;

public final class AudioItem {
    public String title, subtitle;
    public String number;
}
