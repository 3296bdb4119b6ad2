// Stand-in for TAndroidLame's MP3 encoder (com.github.naman14:TAndroidLame, which no registry serves): the members the
// add-music editor's recorder (app/ui/RecordTask) calls. The encoding is handed to the served pure-Java LAME port
// de.sciss:jump3r, wired up as its own LameEncoder does (without its javax.sound formats, which Android lacks).
package com.naman14.androidlame;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

public class AndroidLame {
    private final Lame lame = new Lame();
    private final LameGlobalFlags flags;
    private int[] left = new int[0];
    private int[] right = new int[0];

    /** An encoder of 16-bit PCM at [inSampleRate] Hz in [channels] channels into constant [bitrate] kbit/s MP3. */
    public AndroidLame(int inSampleRate, int channels, int bitrate) {
        GainAnalysis gain = new GainAnalysis();
        BitStream bitStream = new BitStream();
        Presets presets = new Presets();
        QuantizePVT quantizePvt = new QuantizePVT();
        Quantize quantize = new Quantize();
        VBRTag vbrTag = new VBRTag();
        Version version = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir reservoir = new Reservoir();
        Takehiro takehiro = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface decoder = new Interface();
        Common common = new Common();
        lame.setModules(gain, bitStream, presets, quantizePvt, quantize, vbrTag, version, id3, mpg);
        bitStream.setModules(gain, mpg, version, vbrTag);
        id3.setModules(bitStream, version);
        presets.setModules(lame);
        quantize.setModules(bitStream, reservoir, quantizePvt, takehiro);
        quantizePvt.setModules(takehiro, reservoir, lame.enc.psy);
        reservoir.setModules(bitStream);
        takehiro.setModules(quantizePvt);
        vbrTag.setModules(lame, bitStream, version);
        mpg.setModules(decoder, common);
        decoder.setModules(vbrTag, common);

        flags = lame.lame_init();
        flags.num_channels = channels;
        flags.in_samplerate = inSampleRate;
        flags.out_samplerate = inSampleRate;
        flags.mode = channels == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        flags.VBR = VbrMode.vbr_off;
        flags.brate = bitrate;
        flags.quality = 5;
        id3.id3tag_init(flags);
        flags.write_id3tag_automatic = false;
        lame.lame_init_params(flags);
    }

    /** Encodes [samples] samples of each channel into [mp3buf]; returns the MP3 bytes written. */
    public int encode(short[] leftPcm, short[] rightPcm, int samples, byte[] mp3buf) {
        if (left.length < samples) {
            left = new int[samples];
            right = new int[samples];
        }
        // jump3r takes 32-bit samples: the 16-bit ones in the upper half.
        for (int i = 0; i < samples; i++) {
            left[i] = leftPcm[i] << 16;
            right[i] = rightPcm[i] << 16;
        }
        return lame.lame_encode_buffer_int(flags, left, right, samples, mp3buf, 0, mp3buf.length);
    }

    /** The last frames, once the input has ended; returns the MP3 bytes written into [mp3buf]. */
    public int flush(byte[] mp3buf) {
        return lame.lame_encode_flush(flags, mp3buf, 0, mp3buf.length);
    }

    public void close() {
        lame.lame_close(flags);
    }
}
