/*
 * Groups several unrelated helpers that share three untyped slots (first, second and flag), whose
 * meaning depends on the kind each constructor passes. Kind 4 tracks ReleaseTarget requests, kind
 * 5 builds the Glide registry, kind 8 compares type constructors, and kind 1 relays subchannel
 * transport events. Kinds 6 and 7 decrypt strings, and kind 0 registers a default network
 * callback. enqueue, drainQueue and setScheduledFuture use first as a lock, with second holding
 * the queue or future. Every method casts the slots to the types its own kind stores, so calling
 * it on an instance of a different kind fails with a ClassCastException.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import android.text.TextUtils
import android.util.Log
import androidx.tracing.Trace
import com.google.android.gms.tasks.Task
import com.bumptech.glide.Glide
import app.adapter.CallbackRunnable
import app.adapter.OutOfContextTester
import app.adapter.OutOfContextTesterProxy
import app.adapter.SubchannelController
import app.adapter.TaggedRunnable
import app.adapter.TransportListener
import app.util.ModeHolder
import app.media2.MathUtils
import app.module.AppContextHolder
import tasks.internal.TaskCallback
import app.channel.AdInspectorClosedListener
import app.supplier.MemoizedSupplier
import app.system.ConnectivityManagerSource
import app.typesystem.TypeConstructor
import app.descriptors.AdsCreator
import app.descriptors.CallableDescriptor
import app.resolve.DescriptorEquivalence
import app.resolve.EquivalenceCallback
import app.request.ReleaseTarget
import app.crypto.KeySpecParams
import app.prefs.PrefsReader
import app.codec.Encoder
import app.typecheck.TypeConstructorEquality
import app.support.LazySupplier
import java.io.UnsupportedEncodingException
import java.security.GeneralSecurityException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.ArrayDeque
import java.util.Collections
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.ScheduledFuture
import java.util.regex.Pattern
import javax.crypto.spec.SecretKeySpec

class ServiceHelper(
    val kind: Int
) : TransportListener, LazySupplier, TypeConstructorEquality {

    var first: Any? = null
    var second: Any? = null
    var flag: Boolean = false

    init {
        when (kind) {
            4 -> {
                // The tracked set is backed by a WeakHashMap, so a request that is referenced only
                // here can still be garbage collected, while the pending HashSet holds strong
                // references.
                this.first = Collections.newSetFromMap(WeakHashMap<ReleaseTarget, Boolean>())
                this.second = HashSet<ReleaseTarget>()
            }
            else -> {
                // Every kind except 4 starts with a plain Object in first, which serves as the
                // lock until a secondary constructor replaces it.
                this.first = Any()
            }
        }
    }

    /**
     * Kind 8: the two descriptors later build the EquivalenceCallback, and expertHandling is
     * passed on as the flag argument of the equivalence check.
     */
    constructor(dechiffreur: CallableDescriptor?, baseMigrations: CallableDescriptor?, expertHandling: Boolean) : this(8) {
        this.flag = expertHandling
        this.first = dechiffreur
        this.second = baseMigrations
    }

    fun setScheduledFuture(scheduledFuture: ScheduledFuture<*>?) {
        // The future is stored only while flag is false.
        synchronized(first!!) {
            if (!flag) {
                second = scheduledFuture
            }
        }
    }

    constructor(glide: Glide?, childRegistries: ArrayList<*>?, appContext: AppContextHolder?) : this(
        5
    ) {
        this.first = glide
        this.second = childRegistries
    }

    constructor(realChannel: SubchannelController?, proxy: OutOfContextTesterProxy?) : this(1) {
        second = realChannel
        flag = false
        first = proxy
    }

    /**
     * The OutOfContextTester runs on the channel's syncContext rather than on the caller's thread.
     */
    fun startShutdown(rawShutdownState: Boolean) {
        (second as SubchannelController).syncContext.execute(
            OutOfContextTester(
                second as SubchannelController,
                first as OutOfContextTesterProxy,
                rawShutdownState
            )
        )
    }

    fun shutdown(shutdownStatus: AdInspectorClosedListener?) {
        (second as SubchannelController).channelLogger.log(2, "{0} SHUTDOWN with {1}", (first as OutOfContextTesterProxy).logId(), SubchannelController.describeStatus(shutdownStatus))
        // This flag must be set before transportTerminated2 runs, because that method checks it
        // first.
        flag = true
        (second as SubchannelController).syncContext.execute(TaggedRunnable(16, this, shutdownStatus))
    }

    fun transportTerminated2() {
        // This enforces that shutdown, which sets flag, has already run; otherwise the call fails
        // with the given message.
        com.bumptech.glide.c_2.s(flag, "transportShutdown() must be called before transportTerminated().")
        (second as SubchannelController).channelLogger.log(2, "{0} Terminated", (first as OutOfContextTesterProxy).logId())
        (second as SubchannelController).registry.entries.remove(java.lang.Long.valueOf((first as OutOfContextTesterProxy).logId().id))
        (second as SubchannelController).syncContext.execute(
            OutOfContextTester(
                (second as SubchannelController),
                (first as OutOfContextTesterProxy),
                false
            )
        )
        // The listener runs whether or not the transport list is empty; a null element is rejected.
        val iterator = (second as SubchannelController).transports.iterator()
        if (!iterator.hasNext()) {
            (second as SubchannelController).syncContext.execute(
                CallbackRunnable(
                    this,
                    1
                )
            )
            return
        }
        // If the first transport is null, the proxy is shut down immediately and a
        // NullPointerException is thrown, so the listener is not scheduled.
        if (iterator.next() == null) {
            (first as OutOfContextTesterProxy).shutdownNow()
            throw NullPointerException()
        }
        (second as SubchannelController).syncContext.execute(
            CallbackRunnable(
                this,
                1
            )
        )
    }

    fun enqueue(
        r: TaskCallback<*>?
    ) {
        synchronized(first!!) {
            // The deque is created lazily on the first enqueue; null callbacks are added like any
            // other.
            var queue = second as ArrayDeque<TaskCallback<*>?>?
            if (queue == null) {
                queue = ArrayDeque()
                second = queue
            }
            queue.add(r)
        }
    }

    fun release(request: ReleaseTarget?): Boolean {
        // A null request counts as released, although nothing is cleared.
        if (request == null) {
            return true
        }
        val isTracked = (first as MutableSet<ReleaseTarget?>).remove(request)
        val isPending: Boolean = (second as HashSet<ReleaseTarget?>).remove(request)
        // A request is cleared when it was in either set. For example, one found only in the
        // pending set gives true; one found in neither set is not cleared and gives false.
        val isCleared = isPending || isTracked
        if (isCleared) {
            request.clear()
        }
        return isCleared
    }

    override fun areEquivalent(c1: TypeConstructor, c2: TypeConstructor): Boolean {
        val cleaned = this.first as CallableDescriptor
        val raw = this.second as CallableDescriptor
        // Equal constructors short-circuit to true; otherwise both must carry AdsCreator
        // descriptors, or the answer is false.
        return if (c1 == c2) {
            true
        } else {
            val d1 = c1.descriptor()
            val d2 = c2.descriptor()
            if (d1 !is AdsCreator || d2 !is AdsCreator) {
                false
            } else {
                DescriptorEquivalence.areTypeParametersEquivalent(d1 as AdsCreator, d2 as AdsCreator, flag, EquivalenceCallback(cleaned, raw))
            }
        }
    }

    override fun get(): Any {
        // flag is set before the registry is built, so a nested get during configureGlideRegistry
        // throws. flag is never cleared, so every later call on the same instance throws too.
        if (flag) {
            throw IllegalStateException(
                "Recursive Registry initialization! "
                        + "In your AppGlideModule and LibraryGlideModules, Make sure you're "
                        + "using the provided Registry rather calling glide.getRegistry()!"
            )
        }
        flag = true
        Trace.beginSection("Glide registry")
        return try {
            MathUtils.configureGlideRegistry(
                first as Glide?,
                second as ArrayList<*>?
            )
        } finally {
            // The trace section is closed even when configuration throws.
            Trace.endSection()
        }
    }

    fun decrypt(s: String?): String? {
        when (kind) {
            6 -> {
                var result: String? = null
                // The key is attempted only once: flag becomes true whether derivation succeeded
                // or failed, so a failure leaves second null for all later calls.
                if (!flag) {
                    val prefs = first as PrefsReader
                    try {
                        val code1 = prefs.getString("/code/code1", null)
                        val code2 = prefs.getString("/code/code2", null)
                        val code3 = prefs.getString("/code/code3", null)
                        val code4 = prefs.getString("/code/code4", null)
                        // The four stored preference values, with PBKDF2WithHmacSHA1 and 10000,
                        // form the KeySpecParams whose result is kept in second.
                        second = com.bumptech.glide.f.b(
                            KeySpecParams(code1, code2, code3, code4, "PBKDF2WithHmacSHA1", 10000)
                        )
                    } catch (e: NoSuchAlgorithmException) {
                        second = null
                    } catch (e: InvalidKeySpecException) {
                        second = null
                    } catch (e2: IllegalArgumentException) {
                        second = null
                    }
                    flag = true
                }
                // Decryption is attempted only with a key and input shaped like "[!hex]";
                // otherwise, or when any listed exception is caught, the result is null.
                if (second as SecretKeySpec? != null && isEncoded(s)) {
                    try {
                        result = String(
                            com.bumptech.glide.f.d(second as SecretKeySpec, Encoder.decode(extractPayload(s))),
                            charset("UTF-8")
                        )
                    } catch (e: UnsupportedEncodingException) {
                    } catch (e: GeneralSecurityException) {
                    } catch (e2: IllegalArgumentException) {
                    }
                }
                return result
            }
            else -> {
                var result: String? = null
                // Kind 7 mirrors kind 6 with the slots swapped: the KeySpecParams is in second,
                // the resulting key goes into first, and the whole input string is decoded without
                // the bracket wrapper.
                if (!flag) {
                    try {
                        first = com.bumptech.glide.f.b(second as KeySpecParams?)
                    } catch (e: NoSuchAlgorithmException) {
                        e.message
                        first = null
                    } catch (e: InvalidKeySpecException) {
                        e.message
                        first = null
                    } catch (e2: IllegalArgumentException) {
                        e2.message
                        first = null
                    }
                    flag = true
                }
                // Null or empty input returns null without decoding.
                if (first as SecretKeySpec? != null && !TextUtils.isEmpty(s)) {
                    try {
                        result = String(
                            com.bumptech.glide.f.d(first as SecretKeySpec, Encoder.decode(s)),
                            charset("UTF-8")
                        )
                    } catch (e: UnsupportedEncodingException) {
                        e.message
                    } catch (e: GeneralSecurityException) {
                        e.message
                    } catch (e2: IllegalArgumentException) {
                        e2.message
                    }
                } else {
                    Objects.toString(first as SecretKeySpec?)
                }
                return result
            }
        }
    }

    fun drainQueue(task: Task<*>?) {
        synchronized(first!!) {
            // flag marks a drain in progress, so a concurrent or reentrant call returns at once
            // instead of draining the queue twice.
            if (second as ArrayDeque<TaskCallback<*>?>? == null || flag) {
                return
            }
            flag = true
        }

        while (true) {
            var callback: TaskCallback<*>?
            synchronized(first!!) {
                // Callbacks are taken one at a time under the lock and completed outside it, so
                // callbacks enqueued during the drain are picked up by the same loop.
                callback = (second as ArrayDeque<TaskCallback<*>?>).poll()
                if (callback == null) {
                    // The loop ends only when the queue is found empty, and flag is cleared under
                    // the same lock so the next drainQueue can start.
                    flag = false
                    return
                }
            }
            callback!!.onComplete(task)
        }
    }

    fun registerNetworkCallback() {
        // Registration happens only once and only while second has at least one entry.
        if (!flag && !(second as HashSet<*>).isEmpty()) {
            first as ModeHolder

            val value = (first as ModeHolder).value as MemoizedSupplier
            // ready records whether an active network exists at the moment of registration.
            val ok = (value.get() as ConnectivityManager).activeNetwork != null

            (first as ModeHolder).ready = ok
            flag = try {
                (value.get() as ConnectivityManager).registerDefaultNetworkCallback(
                    (first as ModeHolder).source as ListenerTask
                )
                true
            } catch (e: RuntimeException) {
                if (Log.isLoggable("ConnectivityMonitor", Log.WARN)) {
                }
                // On a RuntimeException flag stays false, so a later call tries to register again.
                false
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            4 -> {
                "${super.toString()}{" +
                        "numRequests=${(first as Set<*>).size}" +
                        ", isPaused=$flag" +
                        "}"
            }

            else -> {
                super.toString()
            }
        }
    }

    companion object {
        @Volatile
        var instance: ServiceHelper? = null
        /**
         * This is double-checked locking: the volatile instance is read without the lock, and the
         * instance is built at most once under the class lock using the application context.
         */
        fun getInstance(context: Context) = instance ?: synchronized(ServiceHelper::class.java) {
            instance ?: ServiceHelper(
                context.applicationContext,
            ).also { instance = it }
        }

        fun isEncoded(s: String?): Boolean {
            // Pattern.matches needs the whole string to match. "[!0aF3]" passes, "[!0aF3]x" fails,
            // and "[!]" passes with an empty payload.
            return !TextUtils.isEmpty(s) && Pattern.matches("^\\[!([A-Fa-f0-9]*)]", s)
        }

        fun extractPayload(s: String?): String {
            try {
                // find matches at the start only, so "[!0aF3]" yields "0aF3"; when there is no
                // match, the empty string is returned.
                val m = Pattern.compile("^\\[!([A-Fa-f0-9]*)]").matcher(s)
                if (m.find()) {
                    return m.group(1)!!
                }
            } catch (e: IllegalStateException) {
            } catch (e: IndexOutOfBoundsException) {
            }
            return ""
        }
    }

    constructor(lock: Any?) : this(2) {
        first = lock
    }

    constructor(realChannel: KeySpecParams?) : this(7) {
        flag = false
        second = realChannel
    }

    constructor(realChannel: PrefsReader?) : this(6) {
        flag = false
        first = realChannel
    }

    /**
     * Kind 0: second holds the set that must be non-empty before registerNetworkCallback acts, and
     * ModeHolder wraps a memoized ConnectivityManager supplier together with the listener to
     * register.
     */
    constructor(context: Context) : this(0) {
        second = HashSet<Any>()
        val supplier = MemoizedSupplier(ConnectivityManagerSource(context))
        first = ModeHolder(supplier, ConnectivityChangeListener(this))
    }

}
