/*
 * Reports the host's survey state once it is ready. First it passes the loaded survey list to the
 * surveys callback, then it re-registers any pending push subscriptions, then it dispatches a true
 * ready state. Each of the two notification steps runs in its own try block, so a failure in one
 * is logged through the holder's log without stopping the other step or the ready dispatch. When
 * the state is missing or not ready, only a false ready state is dispatched.
 */
package app.survey;

import callbacks.SurveyLoadCallback;

import collections.NoElementsList;
import collections.NoElementsSet;

import com.google.android.gms.internal.measurement.I0_2;

import java.util.List;
import java.util.Set;

import app.tasks2.TaskRunnable;

import sdk.ApiHolder;

import surveydata.OutOfContextTester;
import surveydata.PageItem;

import surveyui.SurveyConfig;

import tasks.TaskScheduler;

public final class SurveyStateUpdater {
    public final ItemCallback host;
    /**
     * Supplies the log that failure messages go to, and is passed to dispatchReadyState.
     */
    public final ApiHolder logger;

    public SurveyStateUpdater(ItemCallback itemCallback, ApiHolder apiHolder) {
        this.host = itemCallback;
        this.logger = apiHolder;
    }

    public final void reportSurveyState() {
        ApiHolder apiHolder = this.logger;
        ItemCallback itemCallback = this.host;
        OutOfContextTester surveyState = itemCallback.surveyState();
        if (surveyState != null && surveyState.ready.get()) {
            try {
                // surveyState() is called again in each step rather than reused, so each step
                // works on whatever state the host returns at that moment.
                OutOfContextTester loadedState = itemCallback.surveyState();
                List list = NoElementsList.INSTANCE;
                if (loadedState != null) {
                    // The surveys list is read under the state's lock. A null state or a null list
                    // both fall back to the empty NoElementsList, so the callback never receives
                    // null.
                    synchronized (loadedState.lock) {
                        list = loadedState.surveys;
                    }
                    if (list == null) {
                        list = NoElementsList.INSTANCE;
                    }
                }
                SurveyLoadCallback loadCallback = itemCallback.surveysCallback;
                // With no surveysCallback, the list is dropped. A callback that is not a
                // SurveyConfig throws ClassCastException, which the catch logs.
                if (loadCallback != null) {
                    ((SurveyConfig) loadCallback).onSurveysLoaded(list);
                }
            } catch (Throwable e) {
                I0_2.v("Failed to notify surveys loaded: ", e, '.', apiHolder.log);
            }
            try {
                OutOfContextTester pushState = itemCallback.surveyState();
                if (pushState != null) {
                    Set set = pushState.pendingSubscriptions;
                    // The pending set is swapped for the empty set before it is processed, so the
                    // same subscriptions are not handled again on a later report.
                    pushState.pendingSubscriptions = NoElementsSet.INSTANCE;
                    // A null or empty set means there is nothing to re-register.
                    if (set != null && !set.isEmpty()) {
                        PageItem pageItem = itemCallback.pageItem;
                        if (pageItem != null) {
                            // With a pageItem, the set goes to a TaskRunnable on the page item's
                            // executor, together with a SwitchSupplier of kind 2, whose invoke
                            // registers the state's pushSubscription under its lock.
                            TaskScheduler.execute(new TaskRunnable(pageItem, set, new SwitchSupplier(itemCallback, 2), 9), pageItem.executor);
                        } else {
                            // Without a pageItem, the same registration that SwitchSupplier kind 2
                            // performs runs inline on the calling thread.
                            OutOfContextTester fallbackState = itemCallback.surveyState();
                            if (fallbackState != null) {
                                synchronized (fallbackState.lock) {
                                    fallbackState.registerPushSubscription(fallbackState.pushSubscription);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                I0_2.v("Failed to re-register push subscription: ", e, '.', apiHolder.log);
            }
            // The true ready state is dispatched after both steps, even if either of them failed.
            ItemCallback.dispatchReadyState(apiHolder, true);
            return;
        }
        ItemCallback.dispatchReadyState(apiHolder, false);
    }
}
