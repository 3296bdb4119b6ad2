/*
 * Each constructor stamps a fixed mode from 0 to 8 and packs unrelated objects into the shared
 * fields source, target, value and ready. Every method then casts those fields to the types one
 * particular constructor stored, so it only works on a holder built by that constructor and
 * otherwise fails with a ClassCastException. Several roles keep state across calls: a lazily
 * cached preference string, a linked list of name/value pairs that toString renders, an observer
 * that falls back to a second source, a keyed store whose disk writes are coalesced, a messaging
 * auto-init flag, and a file-cache editor.
 */
package app.util

import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import cancel.Cancelable
import cancelimpl.SerialCancelable
import com.google.android.gms.common.internal.t_2
import com.google.android.gms.internal.measurement.T1_2
import com.google.firebase.messaging.FirebaseMessaging
import diskcache.CacheEntry
import diskcache.LruFileCache
import display.AlwaysShownValue
import eventapi.EventSubscriber
import events.EventHub
import holders.NamedValue
import keys.KeyedValues
import listeners.ChangeListener
import listeners.ListenerTask
import sources.EventSource
import streams.EventObserver
import tasks.SwitchTask
import tracking.TrackedState
import ui.ColorPickerBinding
import work.WorkerGroup
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/** Shared holder whose fields are used differently depending on [mode]. */
class ModeHolder: EventObserver {

    /**
     * Only toString branches on this; every other method relies on having been called on a holder
     * of the matching mode.
     */
    @JvmField
    val mode: Int
    @JvmField
    var source: Any? = null
    @JvmField
    val target: Any?
    @JvmField
    var value: Any? = null
    /**
     * Meaning depends on mode: in mode 0 whether the preference was loaded, in mode 3 whether no
     * item has arrived yet, in mode 6 whether initialization ran, in mode 5 the large-store
     * choice, and in mode 1 whether toString hides null values.
     */
    @JvmField
    var ready: Boolean = false

    constructor(store: PreferenceStore?, key: String?) {
        mode = 0
        source = store
        t_2.e(key)
        target = key
    }

    constructor(uri: Uri?, first: String?, second: String?, flag: Boolean, extra: Boolean) {
        mode = 4
        source = uri
        target = first
        value = second
        ready = flag
    }

    /**
     * Mode 3 starts with ready true, meaning no item has arrived yet, and keeps the current
     * upstream subscription in a SerialCancelable so that switching to the fallback swaps it out
     * through emit.
     */
    constructor(downstream: EventObserver?, fallback: EventSource?) {
        mode = 3
        target = downstream
        value = fallback
        ready = true
        source = SerialCancelable()
    }

    constructor(flag: Boolean, query: String, hits: List<*>, recent: List<*>) {
        mode = 7
        ready = flag
        target = query
        value = hits
        source = recent
    }

    /**
     * Mode 1 builds a linked list: value stays at the head node, while source always points at the
     * tail so that appends are constant time.
     */
    constructor(format: String?) {
        mode = 1
        val instance = NamedValue()
        source = instance
        value = instance
        ready = false
        target = format
    }

    constructor(state: TrackedState?, listener: ChangeListener?) {
        mode = 2
        source = ListenerTask(this@ModeHolder, 0)
        value = state
        target = listener
    }
    constructor(
        binding: ColorPickerBinding?,
        large: Boolean,
    ) {
        // In mode 5, value holds the pending disk-write task or null, and the mark on target
        // records unsaved changes; for example, large gives a store sized 8192, otherwise 1024.
        mode = 5
        source = binding
        value = AtomicReference<Any?>(null)
        ready = large
        val store = KeyedValues(if (large) 8192 else 1024)
        target = AtomicMarkableReference<Any?>(
            store,
            false
        )
    }

    constructor(messaging: FirebaseMessaging?, subscriber: EventSubscriber?) {
        mode = 6
        source = messaging
        target = subscriber
    }

    /**
     * In mode 8, the per-value written flags exist only when the entry is not yet readable, with
     * one slot for each of the cache's valueCount values.
     */
    constructor(cache: LruFileCache, entry: CacheEntry) {
        mode = 8
        source = cache
        target = entry
        value = null
        if (!entry.readable) {
            value = BooleanArray(
                cache.valueCount
            )
        }
    }

    companion object {
        /**
         * Rebuilds a mode 7 holder, defaulting every argument from the given one; for example,
         * copy(h, flag = false) keeps h's query, hits and recent lists.
         */
        @JvmStatic
        fun copy(holder: ModeHolder,
                 flag: Boolean = holder.ready,
                 query: String = holder.target as String,
                 hits: List<*> = holder.value as List<*>,
                 recent: List<*> = holder.source as List<*>): ModeHolder {
            return ModeHolder(flag, query, hits, recent)
        }
    }

    override fun emit(event: Cancelable?) {
        (source as SerialCancelable).replace(event)
    }

    /**
     * Clearing ready here makes a later onComplete forward to the downstream observer instead of
     * switching to the fallback.
     */
    override fun onNext(o: Any?) {
        val wasEmpty: Boolean = ready
        if (wasEmpty) ready = false

        (target as EventObserver).onNext(o)
    }

    @Throws(IOException::class)
    fun release() {
        LruFileCache.completeEdit(source as LruFileCache, this, false)
    }

    fun putLong(number: Long, name: String?) {
        putString(name, number.toString())
    }

    /**
     * Appends a node after the current tail and makes it the new tail, so entries print in
     * insertion order.
     */
    fun init(content: Any?, name: String?) {
        val vNew = NamedValue()
        (this.source as NamedValue).next = vNew
        this.source = vNew
        vNew.value = content
        vNew.name = name
    }

    fun putBoolean(name: String?, flag: Boolean) {
        putString(name, flag.toString())
    }

    /**
     * Uses AlwaysShownValue so the entry prints even when its text is null and ready is set;
     * putLong and putBoolean route through here, so their entries are always shown too.
     */
    fun putString(name: String?, text: String?) {
        val vNew = AlwaysShownValue()
        (this.source as NamedValue).next = vNew
        this.source = vNew
        vNew.value = text
        vNew.name = name
    }

    fun getFile(): File {
        val file: File
        // Holds the cache's lock while it checks that this editor still owns the entry, which
        // throws IllegalStateException otherwise, and for a new entry marks slot 0 as written
        // before it hands back the dirty file.
        synchronized(source as LruFileCache) {
            val entry = target as CacheEntry
            if (entry.currentEditor !== this) {
                throw IllegalStateException()
            }
            if (!entry.readable) {
                (value as BooleanArray)[0] = true
            }
            file = entry.dirtyFiles[0]
            (source as LruFileCache).directory.mkdirs()
        }
        return file
    }

    @Synchronized
    fun ensureInitialized() {
        // Runs its body once: value caches the explicit flag, with null meaning that no setting
        // was found and a subscription is registered instead.
        if (ready!!) {
            return
        }
        value = readAutoInitFlag()
        if (value == null) {
            // No explicit setting: register a handler with the event hub
            (target as EventHub).let {
                it.subscribe(it.executor, androidx.media3.common.o_2(20))
            }
        }

        ready = true
    }

    @Synchronized
    fun isAutoInitEnabled(): Boolean {
        ensureInitialized()
        // An explicit flag from preferences or the manifest wins; without one, the answer falls
        // back to the default from the object at the messaging source's field a.
        return (value as Boolean?) ?: (source as FirebaseMessaging).a.isDefaultEnabled()
    }

    /**
     * Precedence is the messaging preferences file first, then the application manifest meta-data,
     * and otherwise null; a missing package is treated as having no setting.
     */
    fun readAutoInitFlag(): Boolean? {
        val configuration = (source as FirebaseMessaging).a.let {
            it.ensureActive()
            it.context
        }
        val sharedPreferences: SharedPreferences = configuration.getSharedPreferences(
            "com.google.firebase.messaging",
            0
        )
        if (sharedPreferences.contains("auto_init")) {
            return sharedPreferences.getBoolean("auto_init", false)
        }
        try {
            val packageManager: PackageManager? = configuration.packageManager
            if (packageManager != null) {
                val applicationInfo: ApplicationInfo? = packageManager.getApplicationInfo(
                    configuration.packageName,
                    PackageManager.GET_META_DATA
                )
                if (applicationInfo != null) {
                    val metaData: Bundle? = applicationInfo.metaData
                    if (metaData != null && metaData.containsKey("firebase_messaging_auto_init_enabled")
                    ) {
                        return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled")
                    }
                }
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
            // Treated as not configured
        }
        return null
    }

    /**
     * Returns false without scheduling anything when the store rejects the put; otherwise it sets
     * the dirty mark under the holder's lock.
     */
    fun tryPut(key: String?, content: String?): Boolean {
        synchronized(this) {
            if (!((target as AtomicMarkableReference<Any?>).reference as KeyedValues).put(key, content)) {
                return false
            }
            val reference = target as AtomicMarkableReference<Any?>
            reference.set(
                reference.reference,
                true
            )
        }

        // Queue the write unless one is already pending
        val lamda = SwitchTask(this, 27)
        val scheduled = value as AtomicReference<Any?>
        // Only one write task is queued at a time: when the slot already holds a task, that task
        // will save this change, so this call returns early; the loop retries only if the slot
        // emptied between the failed swap and the read.
        while (!scheduled.compareAndSet(null, lamda)) {
            if (scheduled.get() != null) {
                return true
            }
        }

        ((source as ColorPickerBinding).workers as WorkerGroup).diskQueue.submit(lamda)
        return true
    }

    /**
     * Each of these factories passes this holder, the key, the value and a distinct int (0, 2 or
     * 3) to T1_2.
     */
    fun forLong(number: Long, code: String?): T1_2 {
        return T1_2(this, code, number, 0)
    }

    fun forBoolean(msg: String?, flag: Boolean): T1_2 {
        return T1_2(this, msg, flag, 2)
    }

    fun forString(code: String?, msg: String?): T1_2 {
        return T1_2(this, code, msg, 3)
    }

    /**
     * If ready is still set, no item arrived, so the observer resubscribes itself to the fallback
     * source; otherwise completion passes downstream.
     */
    override fun onComplete() {
        // No item arrived: continue with the fallback source
        if (ready) {
            ready = false
            (value as EventSource).subscribe(this)
        } else {
            (target as EventObserver).onComplete()
        }
    }

    override fun onError(e: Throwable?) {
        ((target as EventObserver)).onError(e)
    }

    /**
     * The first call reads the preference and caches it, even when it is null; later calls return
     * the cache, which setValue keeps current.
     */
    fun getValue(): String? {
        if (!ready) {
            ready = true
            return (this.source as PreferenceStore).preferences().getString(
                target as String?,
                null
            ).also { value = it }
        }
        return value as String?
    }

    fun setValue(e: String?) {
        val edit: SharedPreferences.Editor = (this.source as PreferenceStore).preferences().edit()
        edit.putString(target as String?, e)
        edit.apply()
        this.value = e
    }

    override fun toString(): String {
        val withCategoryTag = ready
        val familyTag: StringBuilder
        return when (mode) {
            1 -> {
                familyTag = StringBuilder(32)
                familyTag.append(target as String?).append('{')
                var sep: CharSequence? = ""
                var type: NamedValue? = (value as NamedValue).next as NamedValue?
                while (type != null) {
                    val value = type.value
                    // With ready set, entries with null values are skipped unless they are
                    // AlwaysShownValue, so separators appear only between printed entries.
                    if (type is AlwaysShownValue || value != null || !withCategoryTag) {
                        familyTag.append(sep)
                        val key = type.name as String?
                        if (key != null) {
                            familyTag.append(key).append('=')
                        }
                        if (value != null && value.javaClass.isArray) {
                            // Wraps the array before calling deepToString and strips the outer
                            // brackets so that primitive arrays print their contents; for example,
                            // intArrayOf(1, 2) gives "[[1, 2]]", which is printed as "[1, 2]".
                            val arrayString = Arrays.deepToString(arrayOf(value))
                            (familyTag).append(arrayString, 1, arrayString.length - 1)
                        } else {
                            familyTag.append(value)
                        }
                        sep = ", "
                    }
                    type = type.next as NamedValue?
                }
                familyTag.append('}').toString()
            }
            else -> super.toString()
        }
    }
}
