/*
 * Receives written values as chars, longs, raw text or strings.
 */
package app.codec2;

public interface ValueSink {
    void writeChar(char value);

    void writeLong(long value);

    void writeRaw(String text);

    void writeString(String text);
}
