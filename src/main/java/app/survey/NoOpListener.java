/*
 * ValueListener that ignores every value and source it receives.
 */
package app.survey;

import surveydata.ValueListener;

public final class NoOpListener implements ValueListener {
    @Override // surveydata.ValueListener
    public final void onValue(Object obj, String source) {
    }
}
