/*
 * Mutable record tying a video path and timestamp to a CapturedFrame segment.
 */
package app.reel;

import app.videoframes.CapturedFrame;

public final class CachedReel 
{
    public String path;
	public long timestamp;
	public CapturedFrame segment;
}
