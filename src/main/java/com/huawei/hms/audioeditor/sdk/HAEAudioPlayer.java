/*
 * Wraps a PcmPlayer built by setPlayConfig. Play, seek, pause and release do nothing until a
 * player exists.
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.player.PcmPlayer;
import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class HAEAudioPlayer {

    /**
     * Passed unchanged to each PcmPlayer that setPlayConfig creates.
     */
    public int frameTimes;

    public PcmPlayer pcmPlayer;

    public HAEAudioPlayer(int frameTimes) {
        this.frameTimes = frameTimes;
    }

    /**
     * Returns 0 after creating a new player. Returns 1001, 1002 or 1003 for an unsupported bit
     * depth, channel count or rate. Only 16000, 44100 and 48000 Hz are accepted.
     */
    public int setPlayConfig(int bitDepth, int channelCount, int sampleRate) {
        if (bitDepth != 8 && bitDepth != 16 && bitDepth != 32) {
            return 1001;
        }
        if (channelCount != 1 && channelCount != 2) {
            return 1002;
        }
        if (sampleRate != 16000 && sampleRate != 44100 && sampleRate != 48000) {
            return 1003;
        }
        pcmPlayer = new PcmPlayer(channelCount, sampleRate, bitDepth, frameTimes);
        return 0;
    }

    public void playPcmData(byte[] pcmData) {
        if (pcmPlayer != null){
            pcmPlayer.play(pcmData);
        }
    }

    /**
     * Needs a successful setPlayConfig first; unlike the other methods it does not check for a
     * missing player.
     */
    public boolean prepare(){
        return pcmPlayer.prepare();
    }

    public void setSeek(boolean isSeek){
        if (pcmPlayer != null){
            pcmPlayer.isSeek = isSeek;
        }
    }

    /**
     * Only sets the player's flag; audio stops when the player reads it.
     */
    public void pause(){
        if (pcmPlayer != null){
            pcmPlayer.isPaused = true;
        }
    }

    public void release(){
        if (pcmPlayer != null){
            pcmPlayer.release();
        }
    }

}
