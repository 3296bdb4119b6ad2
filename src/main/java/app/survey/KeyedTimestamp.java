/*
 * Immutable pair of a string key and a long timestamp. The constructor takes the timestamp first.
 */
package app.survey;

public final class KeyedTimestamp {
    public final String key;
    public final long timestamp;

    public KeyedTimestamp(long timestamp, String key) {
        this.timestamp = timestamp;
        this.key = key;
    }
}
