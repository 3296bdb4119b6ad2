/*
 * Runs several unrelated engines on the same four fields. As a writer from createWriter it buffers
 * protobuf-style varint and little-endian bytes, with limit the fill count and readPosition the
 * capacity, and the static size methods predict the bytes each write emits. As the media pipeline
 * from the no-argument constructor it prepares, looks up and releases video decoders and audio
 * items. As a path recorder it appends command codes to buffer and coordinates to sink, growing
 * both by doubling. The scanner methods move readPosition over a String up to limit, and
 * writeNeighborPixel fills a byte grid from character bits.
 */
package app.graphics.path;

import android.content.Context;
import android.media.MediaExtractor;
import android.net.Uri;

import app.audio.AsyncAudioItem;
import app.playback.AsyncVideoDecoder;
import app.video.editor.AppState;
import app.gl.FrameRenderer;
import app.gl.GlContext;
import app.gl.GlTexture;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The four fields change meaning with how the instance was built: byte writer, audio and video
 * lists (the media role of the edit), path recorder or bit grid; the text-scanner methods read a
 * String sink. Each method casts to the role it expects, so calling it in another role throws
 * ClassCastException.
 */
public class Composition {

    /**
     * Incremented by each no-argument construction; the other constructors leave it unchanged.
     */
    public static int instanceCount = 0;
    public Object sink;
    public Object buffer;
    public int limit;
    public int readPosition;

    /**
     * Stores the four arguments exactly as given, with no role-specific setup.
     */
    public Composition(int readPosition, int limit, int[] sink, int[] buffer) {
        this.readPosition = readPosition;

        this.limit = limit;

        this.sink = sink;
        this.buffer = buffer;
    }

    /**
     * The writer starts empty: limit 0 is the next write index and readPosition holds the
     * capacity, and writeByteRaw flushes to out once limit reaches it.
     */
    public static Composition createWriter(OutputStream out, int bufferSize) {
        byte[] buffer = new byte[bufferSize];

        Composition instance = new Composition(0);

        instance.sink = out;
        instance.buffer = buffer;
        instance.limit = 0;
        instance.readPosition = buffer.length;

        return instance;
    }

    /**
     * Bytes for a field written by writeInt32Field, tag plus value. E.g. field 1 with value 300:
     * the tag takes 1 byte and the value 2, so 3 in all.
     */
    public static int computeTaggedIntSize(int i, int i2) {

        return computeInt32SizeNoTag(i2) + computeTagSize(i);
    }

    /**
     * Same computation as computeTaggedIntSize, matching writeUInt32Field, which encodes the same
     * way.
     */
    public static int computeTaggedInt32Size(int i, int i2) {

        return computeInt32SizeNoTag(i2) + computeTagSize(i);
    }

    /**
     * Negative values take 10 bytes because writeInt32NoTag sign-extends them to 64 bits before
     * varint encoding.
     */
    public static int computeInt32SizeNoTag(int i) {

        if (i >= 0) {

            return computeVarInt32Size(i);
        } else {
            return 10;
        }
    }

    /**
     * Counts 7-bit groups: each mask tests for any set bit above the first 7, 14, 21 or 28 bits.
     * E.g. 127 gives 1, 128 and 300 give 2, and any negative int has its top bit set and gives 5.
     */
    public static int computeVarInt32Size(int i) {

        if ((i & -128) == 0) {
            return 1;
        }
        if ((i & -16384) == 0) {
            return 2;
        }
        if (((-2097152) & i) == 0) {
            return 3;
        }

        return (i & (-268435456)) == 0 ? 4 : 5;
    }

    /**
     * Same 7-bits-per-byte count for a long; nine bytes cover 63 bits, so only values with the
     * sign bit set, such as -1L, reach 10.
     */
    public static int computeVarInt64Size(long j) {

        if (((-128) & j) == 0) {
            return 1;
        }
        if (((-16384) & j) == 0) {
            return 2;
        }
        if (((-2097152) & j) == 0) {
            return 3;
        }
        if (((-268435456) & j) == 0) {
            return 4;
        }
        if (((-34359738368L) & j) == 0) {
            return 5;
        }
        if (((-4398046511104L) & j) == 0) {
            return 6;
        }
        if (((-562949953421312L) & j) == 0) {
            return 7;
        }
        if (((-72057594037927936L) & j) == 0) {
            return 8;
        }

        return (j & Long.MIN_VALUE) != 0 ? 10 : 9;
    }

    /**
     * The field number is shifted left 3 to leave room for the wire type, so field numbers up to
     * 15 fit in one byte and 16 needs two.
     */
    public static int computeTagSize(int i) {

        return computeVarInt32Size(i << 3);
    }

    /**
     * Only space, line feed, carriage return and tab count.
     */
    public static boolean isWhitespace(int i) {

        return i == 32 || i == 10 || i == 13 || i == 9;
    }

    /**
     * Returns the character under the cursor and steps past it; null once readPosition equals
     * limit.
     */
    public Integer readCharacter() {
        int i = this.readPosition;

        if (i == this.limit) {
            return null;
        }
        this.readPosition = i + 1;

        return Integer.valueOf(((String) this.sink).charAt(i));
    }

    /**
     * Reads text delimited by the same quote character it starts with and leaves the cursor after
     * the closing quote. E.g. 'ab' at position 0 with limit 4: nextChar stops on the quote at 3,
     * the cursor moves to 4 and ab is returned. With no closing quote the cursor goes back to the
     * opening quote and null is returned.
     */
    public String readQuotedString() {

        if (isAtEnd()) {
            return null;
        }

        int i = this.readPosition;
        String str = (String) this.sink;
        char cCharAt = str.charAt(i);

        if (cCharAt != '\'' && cCharAt != '\"') {
            return null;
        }

        // nextChar moves first and then reads, so this already steps over the opening quote.
        int iNextChar = nextChar();

        while (iNextChar != -1 && iNextChar != cCharAt) {

            iNextChar = nextChar();
        }
        if (iNextChar == -1) {
            this.readPosition = i;

            return null;
        }

        int i2 = this.readPosition;

        this.readPosition = i2 + 1;

        return str.substring(i + 1, i2);
    }

    /**
     * Stops at any whitespace, which already includes the ' ' stop character.
     */
    public String readToken() {

        return readUntil(false, ' ');
    }

    /**
     * Returns the run from the cursor up to, but not including, the stop character c or, when z is
     * false, the first whitespace, leaving the cursor on that stop. It returns null without moving
     * when at the end or already on a stop; with z true, whitespace stays inside the run. E.g.
     * "ab,c" with c ',' returns "ab" and leaves the cursor on the comma.
     */
    public String readUntil(boolean z, char c) {

        if (isAtEnd()) {
            return null;
        }

        int i = this.readPosition;
        String str = (String) this.sink;

        char cCharAt = str.charAt(i);

        if (!z && isWhitespace(cCharAt) || cCharAt == c) {
            return null;
        }

        int i2 = this.readPosition;
        int iNextChar = nextChar();

        while (iNextChar != -1 && iNextChar != c && (z || !isWhitespace(iNextChar))) {

            iNextChar = nextChar();
        }
        return str.substring(i2, this.readPosition);
    }

    /**
     * For each video decoder, hands earlier state to doRelease, then builds its renderer, frame
     * textures, extractor and decoder, all while holding that decoder's queueLock.
     */
    public void prepareVideoClips() {

        for (final AsyncVideoDecoder asyncVideoDecoder : (ArrayList<AsyncVideoDecoder>)this.buffer) {

            asyncVideoDecoder.doRelease();

            final Object object = asyncVideoDecoder.queueLock;
            synchronized (object) {

                // A rotated clip, where rotation % 180 is not 0, gets a renderer with width and
                // height swapped unless looping is set. E.g. a 1920x1080 clip at rotation 90 gets
                // a 1080x1920 renderer.
                if (asyncVideoDecoder.looping || asyncVideoDecoder.rotation % 180 == 0) {

                    asyncVideoDecoder.renderTarget = new FrameRenderer(asyncVideoDecoder.width, asyncVideoDecoder.height);
                } else {

                    asyncVideoDecoder.renderTarget = new FrameRenderer(asyncVideoDecoder.height, asyncVideoDecoder.width);
                }

                // The renderer's context is made current before the textures are created and
                // detached afterwards, so they are created while that context is current.
                asyncVideoDecoder.renderTarget.makeCurrent();

                final GlContext glContext = GlContext.instance;
                Object viewBackground = glContext.lock;

                synchronized (viewBackground) {

                    // Five textures are queued, each at the clip's unrotated width and height.
                    for (int i = 0; i < 5; i++) {

                        asyncVideoDecoder.inputQueue.add(GlTexture.create(asyncVideoDecoder.width, asyncVideoDecoder.height));
                    }
                }

                asyncVideoDecoder.renderTarget.detachContext();

                asyncVideoDecoder.stopRequested = false;

                System.currentTimeMillis();

                viewBackground = asyncVideoDecoder.extractorLock;

                // Creating the extractor and configuring it each hold extractorLock.
                synchronized (viewBackground) {

                    asyncVideoDecoder.extractor = new MediaExtractor();
                }

                try {

                    synchronized (viewBackground) {

                        asyncVideoDecoder.extractor.setDataSource((Context) asyncVideoDecoder.context, (Uri) asyncVideoDecoder.uri, null);
                        asyncVideoDecoder.extractor.selectTrack(asyncVideoDecoder.videoTrackIndex);

                        // Seeks only for a positive offset; mode 0 is MediaExtractor's seek to the
                        // previous sync sample.
                        if (asyncVideoDecoder.seekOffset > 0L) {

                            asyncVideoDecoder.extractor.seekTo(asyncVideoDecoder.seekOffset, 0);
                        }
                    }

                    // A 4 MiB staging buffer (4194304 bytes) is allocated before startDecoder
                    // runs.
                    asyncVideoDecoder.frameBuffer = ByteBuffer.allocate(4194304);
                    asyncVideoDecoder.startDecoder();
                } catch (IOException e) {

                    // The error is logged and the clip is marked dead, as a decoder that fails to
                    // start is, so an export stops at prepareExport.
                    e.printStackTrace();
                    asyncVideoDecoder.flushed = true;
                    asyncVideoDecoder.dead = true;
                }
                System.currentTimeMillis();
            }
        }
    }

    /**
     * Writes buffer[0, limit) to the stream and resets limit to 0. Any failure, including the
     * IOException for a null sink, leaves through rethrow unchecked, so callers need not declare
     * IOException.
     */
    public void flushBuffer() {

        try {
            OutputStream outputStream = (OutputStream) this.sink;
            if (outputStream == null) {
                throw new IOException("CodedOutputStream was writing to a flat byte array and ran out of space.");
            }

            outputStream.write((byte[]) this.buffer, 0, this.limit);
            this.limit = 0;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Releases each item, then replaces the list with a fresh empty one, so later adds start again
     * from index 0 under the cap of 6.
     */
    public void releaseAudioResources() {

        for (AsyncAudioItem asyncAudioItem : (ArrayList<AsyncAudioItem>)this.sink) {

            asyncAudioItem.release();
        }

        this.sink = new ArrayList();
    }

    /**
     * Same pattern for the video decoders in buffer; getVideoClip and getVideo return null
     * afterwards until clips are added again.
     */
    public void releaseVideoResources() {

        for (AsyncVideoDecoder asyncVideoDecoder : (ArrayList<AsyncVideoDecoder>)this.buffer) {

            asyncVideoDecoder.doRelease();
        }

        this.buffer = new ArrayList();
    }

    /**
     * Skips whitespace, then at most one comma followed by more whitespace; returns true only if a
     * comma was consumed. E.g. "  , 5" leaves the cursor on 5 and returns true, while "  5" leaves
     * it on 5 and returns false.
     */
    public boolean skipCommaSeparator() {

        skipWhitespace();

        int i = this.readPosition;

        if (i == this.limit) {
            return false;
        }
        if (((String) this.sink).charAt(i) != ',') {
            return false;
        }
        this.readPosition = i + 1;

        skipWhitespace();

        return true;
    }

    /**
     * Advances until a non-whitespace character or limit.
     */
    public void skipWhitespace() {
        int i;

        while (true) {
            i = this.readPosition;
            if (i >= this.limit || !isWhitespace(((String) this.sink).charAt(i))) {
                break;
            } else {
                this.readPosition = i + 1;
            }
        }
    }

    /**
     * Spreads the eight bits of character i3 over eight cells around (i, i2), from the most
     * significant bit at (i-2, i2-2) to the least at (i, i2); offsets that fall outside the grid
     * wrap inside writeNeighborPixel.
     */
    public void writeNeighbors(int i, int i2, int i3) {

        writeNeighborPixel(i - 2, i2 - 2, i3, 1);
        writeNeighborPixel(i - 2, i2 - 1, i3, 2);
        writeNeighborPixel(i - 1, i2 - 2, i3, 3);
        writeNeighborPixel(i - 1, i2 - 1, i3, 4);
        writeNeighborPixel(i - 1, i2, i3, 5);
        writeNeighborPixel(i, i2 - 2, i3, 6);
        writeNeighborPixel(i, i2 - 1, i3, 7);
        writeNeighborPixel(i, i2, i3, 8);
    }

    /**
     * Writes the tag with wire type 0, then the value as a varint; the byte count matches
     * computeTaggedIntSize.
     */
    public void writeInt32Field(int i, int i2) {
        writeTag(i, 0);
        writeInt32NoTag(i2);
    }

    /**
     * Encodes exactly as writeInt32Field, so a negative argument also takes 10 bytes.
     */
    public void writeUInt32Field(int i, int i2) {
        writeTag(i, 0);
        writeInt32NoTag(i2);
    }

    public void writeInt32NoTag(int i) {
        if (i >= 0) {

            writeRawVarint32(i);
        } else {
            writeRawVarint64(i);
        }
    }

    /**
     * Flushes first when the buffer is full, that is when limit equals the capacity in
     * readPosition, so the store always lands inside the array.
     */
    public void writeByteRaw(int i) {
        byte b = (byte) i;
        if (this.limit == this.readPosition) {

            flushBuffer();
        }

        int i2 = this.limit;

        this.limit = i2 + 1;

        ((byte[]) this.buffer)[i2] = b;
    }

    /**
     * Fills the free space, flushes, then either buffers the rest or, if the rest is larger than
     * the whole buffer, writes it straight to the sink.
     */
    public void writeRawBytes(byte[] bArr) {
        try {

            int length = bArr.length;

            int i = this.limit;
            int i2 = this.readPosition;
            int i3 = i2 - i;
            byte[] bArr2 = (byte[]) this.buffer;
            if (i3 >= length) {

                System.arraycopy(bArr, 0, bArr2, i, length);

                this.limit += length;
            } else {
                System.arraycopy(bArr, 0, bArr2, i, i3);

                // E.g. capacity 8, 5 bytes buffered, 10 to write: 3 fill the buffer, it is
                // flushed, and the remaining 7 fit, leaving limit 7. With 20 to write, the
                // remaining 17 go straight to the stream and limit stays 0.
                int i4 = length - i3;
                this.limit = i2;

                flushBuffer();

                if (i4 <= i2) {

                    System.arraycopy(bArr, i3, bArr2, 0, i4);

                    this.limit = i4;
                } else {

                    ((OutputStream) this.sink).write(bArr, i3, i4);
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Lowest byte first: 0x01020304 is written as 04 03 02 01.
     */
    public void writeRawLittleEndian32(int i) {
        writeByteRaw(i & 255);
        writeByteRaw((i >> 8) & 255);
        writeByteRaw((i >> 16) & 255);
        writeByteRaw((i >> 24) & 255);
    }

    /**
     * Eight bytes, lowest first, in the same order writeRawLittleEndian32 uses for four.
     */
    public void writeRawLittleEndian64(long j) {
        writeByteRaw(((int) j) & 255);
        writeByteRaw(((int) (j >> 8)) & 255);
        writeByteRaw(((int) (j >> 16)) & 255);
        writeByteRaw(((int) (j >> 24)) & 255);
        writeByteRaw(((int) (j >> 32)) & 255);
        writeByteRaw(((int) (j >> 40)) & 255);
        writeByteRaw(((int) (j >> 48)) & 255);
        writeByteRaw(((int) (j >> 56)) & 255);
    }

    /**
     * Command byte 3, then four floats for the control point and end point; limit moves after each
     * store, so it keeps counting the floats written.
     */
    public void quadTo(float x1, float y1, float x2, float y2) {
        appendByte((byte) 3);

        ensureCapacity(4);

        float[] fArr = (float[]) this.sink;

        int i = this.limit;
        int i2 = i + 1;
        this.limit = i2;

        fArr[i] = x1;
        int i3 = i + 2;
        this.limit = i3;

        fArr[i2] = y1;
        int i4 = i + 3;
        this.limit = i4;

        fArr[i3] = x2;
        this.limit = i + 4;

        fArr[i4] = y2;
    }

    /**
     * Emits 7 bits at a time, low group first, with the high bit set on every byte but the last.
     * The unsigned shift lets a negative int finish after 5 bytes. E.g. 300 is written as 0xAC
     * 0x02.
     */
    public void writeRawVarint32(int i) {
        while ((i & (-128)) != 0) {
            writeByteRaw((i & 127) | 128);
            i >>>= 7;
        }
        writeByteRaw(i);
    }

    /**
     * The command byte carries both flags: 4, plus 2 when z is set, plus 1 when z2 is set, so
     * codes 4 to 7 are arcs. E.g. z true and z2 false give 6. The five floats are rx, ry, the
     * rotation and the end point.
     */
    public void arcTo(float rx, float ry, float xAxisRotation, boolean z, boolean z2, float x1, float y1) {
        appendByte((byte) (((z ? 2 : 0) | 4) | (z2 ? 1 : 0)));

        ensureCapacity(5);

        float[] fArr = (float[]) this.sink;

        int i = this.limit;
        int i2 = i + 1;
        this.limit = i2;

        fArr[i] = rx;
        int i3 = i + 2;
        this.limit = i3;

        fArr[i2] = ry;
        int i4 = i + 3;
        this.limit = i4;

        fArr[i3] = xAxisRotation;
        int i5 = i + 4;
        this.limit = i5;

        fArr[i4] = x1;
        this.limit = i + 5;

        fArr[i5] = y1;
    }

    /**
     * Same encoding as writeRawVarint32 but for a long; a negative value takes 10 bytes.
     */
    public void writeRawVarint64(long j) {
        while (((-128) & j) != 0) {
            writeByteRaw((((int) j) & 127) | 128);
            j >>>= 7;
        }
        writeByteRaw((int) j);
    }

    /**
     * Refuses a seventh item before touching it. It then resets the item's read and write state
     * and allocates an 80000-sample ring and a 4 MiB output buffer; the item is already in the
     * list when open() runs.
     */
    public void addAudioResource(AsyncAudioItem asyncAudioItem) {

        if (((ArrayList) this.sink).size() >= 6) {
            throw new RuntimeException("Maximum audio resource can not be more than 6, including video's audio!");
        }
        ((ArrayList) this.sink).add(asyncAudioItem);

        asyncAudioItem.inputDone = false;
        asyncAudioItem.outputDone = false;
        asyncAudioItem.resampleLeft = new short[1];
        asyncAudioItem.resampleRight = new short[1];
        asyncAudioItem.ring = new short[80000];
        asyncAudioItem.writePos = 0;
        asyncAudioItem.readPos = 0;
        asyncAudioItem.ringCount = 0;
        asyncAudioItem.outBuffer = ByteBuffer.allocate(4194304);

        asyncAudioItem.open();
    }

    /**
     * The field number goes in the upper bits and the wire type in the low 3. E.g. field 2 with
     * type 0 gives 16.
     */
    public void writeTag(int i, int i2) {
        writeRawVarint32(i2 | (i << 3));
    }

    /**
     * Command byte 8 with no coordinates, so limit is unchanged.
     */
    public void close() {
        appendByte((byte) 8);
    }

    /**
     * Command byte 2 followed by six floats: two control points and the end point.
     */
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        appendByte((byte) 2);

        ensureCapacity(6);

        float[] fArr = (float[]) this.sink;

        int i = this.limit;
        int i2 = i + 1;
        this.limit = i2;

        fArr[i] = x1;
        int i3 = i + 2;
        this.limit = i3;

        fArr[i2] = y1;
        int i4 = i + 3;
        this.limit = i4;

        fArr[i3] = x2;
        int i5 = i + 4;
        this.limit = i5;

        fArr[i4] = y2;
        int i6 = i + 5;
        this.limit = i6;

        fArr[i5] = x3;
        this.limit = i + 6;

        fArr[i6] = y3;
    }

    /**
     * Doubles the command array when readPosition reaches its end, copying the old commands;
     * readPosition is both the next free index and the command count.
     */
    public void appendByte(byte b) {
        if (this.readPosition == ((byte[]) this.buffer).length) {
            byte[] bArr = new byte[((byte[]) this.buffer).length * 2];
            System.arraycopy((byte[]) this.buffer, 0, bArr, 0, ((byte[]) this.buffer).length);
            this.buffer = bArr;
        }

        byte[] bArr2 = (byte[]) this.buffer;

        int i = this.readPosition;
        this.readPosition = i + 1;

        bArr2[i] = b;
    }

    /**
     * Advances one position and returns the character now under the cursor, not the one passed;
     * returns -1 when the move reaches limit or the cursor was already there. E.g. on "ab" at 0 it
     * moves to 1 and returns 'b'; a second call moves to 2 and returns -1.
     */
    public int nextChar() {
        int i = this.readPosition;
        if (i == this.limit) {
            return -1;
        }

        int i2 = i + 1;
        this.readPosition = i2;

        if (i2 < this.limit) {
            return ((String) this.sink).charAt(i2);
        }
        return -1;
    }

    /**
     * Reads a one-digit flag, '0' or '1', after an optional comma separator; the separator is
     * consumed even when no digit follows. Any other character gives null and stays unconsumed,
     * and a null obj gives null before anything is read. E.g. ", 1" gives true with the cursor
     * past the 1.
     */
    public Boolean readBoolean(Object obj) {
        if (obj == null) {
            return null;
        }

        skipCommaSeparator();

        int i = this.readPosition;
        Object objValueOf = null;

        if (i != this.limit) {
            char cCharAt = ((String) this.sink).charAt(i);
            if (cCharAt == '0' || cCharAt == '1') {

                this.readPosition++;

                objValueOf = Boolean.valueOf(cCharAt == '1');
            }
        }
        return (Boolean) objValueOf;
    }

    /**
     * Command byte 1 followed by the end point's two floats.
     */
    public void lineTo(float x, float y) {
        appendByte((byte) 1);

        ensureCapacity(2);

        float[] fArr = (float[]) this.sink;

        int i = this.limit;
        int i2 = i + 1;
        this.limit = i2;

        fArr[i] = x;
        this.limit = i + 2;

        fArr[i2] = y;
    }

    /**
     * Command byte 0 followed by the point's two floats.
     */
    public void moveTo(float x, float y) {
        appendByte((byte) 0);

        ensureCapacity(2);

        float[] fArr = (float[]) this.sink;

        int i = this.limit;
        int i2 = i + 1;
        this.limit = i2;

        fArr[i] = x;
        this.limit = i + 2;

        fArr[i2] = y;
    }

    /**
     * Consumes c only when it is the next character; otherwise the cursor stays put.
     */
    public boolean consumeChar(char c) {
        int i = this.readPosition;
        boolean z = false;
        if (i < this.limit && ((String) this.sink).charAt(i) == c) {
            z = true;
        }

        if (z) {
            this.readPosition++;
        }
        return z;
    }

    /**
     * Checks that enough characters remain before comparing, so a match attempt near the end
     * returns false instead of throwing; the cursor moves only on a match.
     */
    public boolean consumeString(String str) {
        int length = str.length();
        int i = this.readPosition;
        boolean z = i <= this.limit - length && ((String) this.sink).substring(i, i + length).equals(str);

        if (z) {
            this.readPosition += length;
        }
        return z;
    }

    /**
     * Called before each command's floats are stored. When limit plus i would pass the end of the
     * float array, it is replaced by one twice as long that holds the old values.
     */
    public void ensureCapacity(int i) {
        if (((float[]) this.sink).length < this.limit + i) {
            float[] fArr = new float[((float[]) this.sink).length * 2];
            System.arraycopy((float[]) this.sink, 0, fArr, 0, ((float[]) this.sink).length);
            this.sink = fArr;
        }
    }

    public boolean isAtEnd() {

        return this.readPosition == this.limit;
    }

    /**
     * Writes out whatever is buffered when a stream is attached; call it after the last write,
     * since writeByteRaw flushes only when the buffer is full.
     */
    public void flushIfPending() {
        if (((OutputStream) this.sink) != null) {

            flushBuffer();
        }
    }

    /**
     * Null for an index past the end; a negative index reaches ArrayList.get and throws.
     */
    public AsyncAudioItem getAudioResource(int i) {
        if (i >= ((ArrayList) this.sink).size()) {
            return null;
        }
        return (AsyncAudioItem) ((ArrayList) this.sink).get(i);
    }

    /**
     * The length of the edit: with speeds mapped, the output time of duration plus 10; otherwise
     * the first video clip's timeOffset (its end minus its start), or the first audio item's
     * duration if there is no video. With both lists empty it throws.
     */
    public long getCurrentTime() {
        AppState appState = AppState.instance;

        if (appState.speedMapped) {

            return appState.toOutputTime(10 + appState.durationUs);
        }
        if (((ArrayList) this.buffer).size() <= 0) {
            return ((AsyncAudioItem) ((ArrayList) this.sink).get(0)).durationUs;
        }
        return ((AsyncVideoDecoder) ((ArrayList) this.buffer).get(0)).timeOffset;
    }

    /**
     * Synchronized on this Composition, unlike getVideo, which does the same lookup without
     * locking.
     */
    public synchronized AsyncVideoDecoder getVideoClip(int i) {
        if (((ArrayList) this.buffer).size() <= i) {
            return null;
        }
        return (AsyncVideoDecoder) ((ArrayList) this.buffer).get(i);
    }

    /**
     * Sets one grid cell to bit (8 - i4) of character i3, where i4 of 1 means the most significant
     * bit. readPosition is the row count and limit the row width, so the cell index is row * limit
     * + column. A negative row wraps by the row count and shifts the column; a negative column
     * wraps by the width and shifts the row.
     */
    public void writeNeighborPixel(int i, int i2, int i3, int i4) {
        int i5;

        if (i < 0) {

            // E.g. 10 rows and row -1: the row becomes 9 and the column moves by 4 - 14 % 8 = -2.
            i = this.readPosition + i;
            i2 += 4 - ((this.readPosition + 4) % 8);
        }

        int i6 = this.limit;
        if (i2 < 0) {

            // E.g. width 12 and column -2: the column becomes 10 and the row moves by 4 - 16 % 8 =
            // 4.
            i2 += i6;
            i += 4 - ((i6 + 4) % 8);
        }

        int cCharAt = ((String) this.sink).charAt(i3) & (1 << (8 - i4));
        if (cCharAt == 0) {
            i5 = 0;
        } else {
            i5 = 1;
        }

        ((byte[]) this.buffer)[(i * i6) + i2] = (byte) i5;
    }

    /**
     * Media role: both lists start empty, and limit 0 is the audio mode that getAudioOffset reads.
     */
    public Composition() {
        Integer.toString(++instanceCount);

        this.sink = new ArrayList();
        this.buffer = new ArrayList();
        this.limit = 0;
    }

    /**
     * Leaves every field null or zero; createWriter fills them in afterwards.
     */
    public Composition(int unused) {
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) thrown;
    }

    // As the editors' media pipeline: buffer holds the video decoders, sink the audio items.
    public AsyncVideoDecoder getVideo(int index) {
        ArrayList<AsyncVideoDecoder> videos = (ArrayList<AsyncVideoDecoder>) this.buffer;
        // A negative index reaches ArrayList.get and throws.
        return index < videos.size() ? videos.get(index) : null;
    }

    /**
     * Returns the live list rather than a copy, so additions made through it are what
     * prepareVideoClips and getVideo see.
     */
    public ArrayList getVideos() {
        return (ArrayList) this.buffer;
    }

    public AsyncAudioItem getAudio(int index) {
        ArrayList<AsyncAudioItem> audios = (ArrayList<AsyncAudioItem>) this.sink;
        return index < audios.size() ? audios.get(index) : null;
    }

    // The first added track follows the source's own audio when the pipeline has it (limit is the
    // audio mode).
    public int getAudioOffset() {
        return this.limit == 1 ? 1 : 0;
    }

    /**
     * stop clears only the video list and release only the audio list; each leaves the other
     * list's items in place.
     */
    public void stop() {
        releaseVideoResources();
    }

    public void release() {
        releaseAudioResources();
    }
}
