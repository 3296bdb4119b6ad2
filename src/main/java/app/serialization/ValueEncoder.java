/*
 * Declares encoding of boolean, long, int, double and arbitrary values, each together with a
 * SerialDescriptor; every method returns a ValueEncoder and may throw IOException.
 */
package app.serialization;

import java.io.IOException;

public interface ValueEncoder {
    ValueEncoder encodeBoolean(SerialDescriptor descriptor, boolean value) throws IOException;

    ValueEncoder encodeLong(SerialDescriptor descriptor, long value) throws IOException;

    ValueEncoder encodeInt(SerialDescriptor descriptor, int value) throws IOException;

    ValueEncoder encodeSerializableValue(SerialDescriptor descriptor, Object value) throws IOException;

    ValueEncoder encodeDouble(SerialDescriptor descriptor, double value) throws IOException;
}
