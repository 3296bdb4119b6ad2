/*
 * Declares string and boolean encoding; each method returns a TextEncoder and may throw
 * IOException.
 */
package app.serialization;

import java.io.IOException;

public interface TextEncoder {
    TextEncoder encodeString(String value) throws IOException;

    TextEncoder encodeNullableBoolean(boolean value) throws IOException;
}
