/*
 * Declares a sink that takes frames, flushes, closes and accepts flow-control requests, with a
 * compressor setter that returns the sink so calls can be chained.
 */
package app.adapter;

import framing.Frame;
import rpc.Compressor;

public interface MessageSink {
    MessageSink setCompressor(Compressor compressor);
    void writeFrame(Frame frame);
    void flush();
    void close();
    void request(int amount);
    boolean isClosed();
}
