/*
 * Immutable holder for a request's timestamp, payload, metadata callback, two ratios and a count.
 */
package json.model;

import counter.BitCounter;

import editor.ActionCallback;

public final class RequestConfig {
    public final long timestamp;
    public final BitCounter payload;
    public final ActionCallback metadata;
    public final double ratioX;
    public final double ratioY;
    public final int count;

    /**
     * Stores every argument as given; no value is validated, so null payload or metadata and any
     * ratio, including NaN, are accepted.
     */
    public RequestConfig(
        long timestamp,
        BitCounter payload,
        ActionCallback metadata,
        double ratioX,
        double ratioY,
        int count
    ) {
        this.timestamp = timestamp;
        this.payload = payload;
        this.metadata = metadata;
        this.ratioX = ratioX;
        this.ratioY = ratioY;

        this.count = count;
    }
}
