/*
 * Forwards each received value to the host's applyValue, passing the source first, the value
 * second and null third.
 */
package app.survey;

import surveydata.ValueListener;

public final class ValueForwarder implements ValueListener {
    public final ItemCallback host;

    public ValueForwarder(ItemCallback itemCallback) {
        this.host = itemCallback;
    }

    @Override // surveydata.ValueListener
    public final void onValue(Object obj, String source) {
        this.host.applyValue(source, obj, null);
    }
}
