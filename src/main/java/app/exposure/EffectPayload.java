/*
 * Partial-bind payload: type "progress" or "state", with its value.
 */
package app.exposure;

public final class EffectPayload {
    public String type;
    public Integer value;
}
