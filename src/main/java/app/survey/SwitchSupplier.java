/*
 * One ClickCallback class whose invoke behaviour is chosen by kind. Kind 0 returns the host's
 * current() value. Kind 1 returns the survey state's push subscription, or null when there is no
 * state. Any other kind registers that subscription under the state's lock and returns
 * KotlinUnit.INSTANCE.
 */
package app.survey;

import core.KotlinUnit;

import functions.ClickCallback;

import surveydata.OutOfContextTester;

public final class SwitchSupplier implements ClickCallback {
    public final int kind;
    public final ItemCallback host;

    public SwitchSupplier(ItemCallback itemCallback, int i) {
        this.kind = i;
        this.host = itemCallback;
    }

    @Override // functions.ClickCallback
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.host.current();
            case 1:
                OutOfContextTester surveyState = this.host.surveyState();
                if (surveyState == null) {
                    return null;
                }
                return surveyState.pushSubscription;
            // Every kind other than 0 and 1 lands here; SurveyStateUpdater uses kind 2. With no
            // state, nothing is registered but Unit is still returned.
            default:
                OutOfContextTester pushState = this.host.surveyState();
                if (pushState != null) {
                    synchronized (pushState.lock) {
                        pushState.registerPushSubscription(pushState.pushSubscription);
                    }
                }
                return KotlinUnit.INSTANCE;
        }
    }
}
