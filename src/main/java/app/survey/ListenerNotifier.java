/*
 * Walks the listeners of an ApiHolder, reading the listener collection under the holder's lock and
 * iterating only after that lock is released.
 */
package app.survey;

import collections.CollectionHelpers;

import java.util.List;

import sdk.ApiHolder;

public abstract class ListenerNotifier {
    public static final PickerTouchListener defaultHolder = new PickerTouchListener();

    public static final void notifyListeners(ApiHolder apiHolder) {
        // A null holder makes the call a no-op.
        if (apiHolder == null) {
            return;
        }
        List list;
        // The list is taken while holding listenersLock, and the loop below runs outside the
        // synchronized block.
        synchronized (apiHolder.listenersLock) {
            list = CollectionHelpers.toList(apiHolder.listeners);
        }
        for (SurveyListener surveyListener : (List<SurveyListener>) CollectionHelpers.toList((Iterable) list)) {
            try {
                surveyListener.getClass();
            } catch (Throwable ignored) {
            }
        }
    }
}
