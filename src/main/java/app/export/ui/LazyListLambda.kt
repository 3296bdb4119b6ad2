/*
 * Serves two unrelated callbacks chosen by the private constructor's mode. Mode 0 is invoked with
 * a LazyListScope and declares one row per list element. Mode 1 is invoked with a String and tries
 * to cancel a pending push registration. It clears the pending intent on success, on a matching
 * registration or on a final HTTP error, and keeps it otherwise, with one background retry for
 * some 401 responses.
 */
package app.export.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance
import app.lambdas.ListLambda
import app.push.AdapterHolder
import app.push.PingResult
import app.push.UnregisterException
import app.tasks.BackgroundTasks
import io.appmetrica.analytics.impl.sp

class LazyListLambda private constructor(private val i: Int, private val items: Any, private val isPaid: Boolean, private val onSave: Any): (Any?) -> Unit{
    constructor(items: List<*>, isPaid: Boolean, onSave: RowItemHandler) : this(0, items, isPaid, onSave)

    constructor(items: AdapterHolder, onSave: PingResult, isPaid: Boolean) : this(1, items, isPaid, onSave)

    override fun invoke(p1: Any?) {
        val mode = i
        when(mode)
        {
            0->{
                p1 as LazyListScope
                items as List<*>
                val listSize = items.size
                // Declares items.size rows with no keys, using ListLambda as the content-type
                // function and ItemRowContent, with the paid flag and save handler, to draw each
                // row.
                p1.items(
                    listSize,
                    null,
                    ListLambda(items, 7),
                    composableLambdaInstance(-632812321, true, ItemRowContent(items, isPaid, onSave as RowItemHandler))
                )
            }
            else->{
                items as AdapterHolder
                onSave as PingResult
                val isNotPaid = isPaid
                p1 as String
                // Nothing happens unless the pending unregister equals this PingResult, so a
                // replaced or already cleared intent is left alone.
                if (items.pendingUnregister() == onSave) {
                    val tracked = items.currentRegistration()
                    // If the current registration has the same distinct id and app id, the intent
                    // is dropped without sending a request.
                    if (tracked != null && onSave.distinctId() == items.store.identity.distinctId() && onSave.appId() == tracked.appId()) {
                        items.clearPending(onSave)
                        return
                    }

                    val client = items.client
                    try {
                        // The String argument goes in as the last request parameter; only a normal
                        // return counts as success, and any Throwable goes to the catch.
                        client.request("DELETE", onSave.distinctId(), onSave.deviceToken(), onSave.appId(), p1)
                        items.clearPending(onSave)
                        items.options.logger.log("Push notification token unregistered successfully.")
                        return
                    } catch (error: Throwable) {
                        val unregisterError = error as? UnregisterException
                        val statusCode = unregisterError?.statusCode
                        // Example: a 401 with an identity provider and isPaid false retries once
                        // in the background; with isPaid true it falls through to the 401 branch
                        // below and keeps the intent.
                        val shouldRetryWithFreshIdentity = statusCode == 401 &&
                                items.options.identityProvider != null &&
                                !isNotPaid

                        if (shouldRetryWithFreshIdentity) {
                            items.identityToken = null
                            items.options.logger.log("Push unregister rejected (401): refreshing identity token and retrying once.")
                            BackgroundTasks.execute(sp(11, items, onSave), items.executor)
                        } else {
                            val isRateLimited = (error as? UnregisterException)?.statusCode == 429
                            val isServerError = (error as? UnregisterException)?.statusCode?.let { it in 500..599 } == true
                            when {
                                // Kept for later: any non-UnregisterException, a 429, or any
                                // status from 500 to 599.
                                error !is UnregisterException || isRateLimited || isServerError -> {
                                    items.options.logger.log("Push unregister failed: $error. Will retry on flush/next launch.")
                                }
                                statusCode == 401 -> {
                                    items.options.logger.log("Push unregister failed (401): $error. Keeping intent for next launch.")
                                }
                                else -> {
                                    // Any other status, such as 404, clears the intent; so does an
                                    // UnregisterException without a status, which is logged as
                                    // none.
                                    items.clearPending(onSave)
                                    val retainedStatus = statusCode?.toString() ?: "none"
                                    items.options.logger.log("Push unregister failed (status $retainedStatus): $error. Dropping (best-effort).")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
