/*
 * Holds one feedBuffer result: its status code and the frame's presentation time.
 */
package app.playback;

import app.common.BaseResult;

public final class DecodeStatus
extends BaseResult {
    public long timeIfVideo;
    public int status;

    public DecodeStatus() {
    }
}
