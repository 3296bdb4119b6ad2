/*
 * Plain mutable holder for an encoder's on/off flag, frame size, bit rate and frame rate.
 */
package app.gl;

public final class EncoderSettings
{
    public boolean enabled;

    public int width;

    public int height;

    public int bitRate;

    public int frameRate;
}
