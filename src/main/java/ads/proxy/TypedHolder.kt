package ads.proxy

import ads.DismissListener
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import annotations.AnnotationInfo
import bridges.LifecycleBridge
import bridges.LifecycleCleanup
import builtins.BuiltInNames
import builtins.BuiltInTypes
import bytes.ByteBlock
import bytes.DataBuffer
import codes.ErrorCode
import com.google.android.gms.internal.ads.zzamk
import com.google.android.gms.internal.ads.zzamp
import com.google.android.gms.internal.ads.zzcat
import com.google.android.gms.internal.measurement.M1_2
import com.google.android.gms.measurement.internal.zzno
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.models.InAppSponsorModel
import common.DownloadCallback
import common.DownloadRequest
import common.FrameSettings
import app.ui.UnlockFeature
import config.RequestHeaders
import constants.AnnotationConst
import constants.ArrayConst
import constants.ByteConst
import constants.CharConst
import constants.ClassConst
import constants.ConstValue
import constants.EnumConst
import constants.ErrorConst
import constants.IntConst
import constants.LongConst
import constants.PrimitiveConst
import constants.ShortConst
import constants.StringConst
import constants.TypedArrayConst
import constants.UnsignedConst
import core.EventRegistration
import database.DbError
import database.DbException
import database.DbReference
import database.Snapshot
import database.ValueListener
import decoding.HeaderListener
import descriptors.ClassDecl
import descriptors.ClassLookup
import descriptors.DeclKind
import descriptors.ModuleDecl
import descriptors.SourceInfos
import drawables.AnimatedDrawableResource
import drawables.BitmapResource
import drawables.BitmapWriter
import encoding.LoadOptions
import encoding.ResourceWriter
import errors.ErrorTypes
import events.ChangeEvent
import events.DataEvent
import events.EventComparator
import events.NodeCache
import events.ViewQuery
import filters.FilterAdapter
import filters.FilterFragment
import frames.FrameReader
import frames.SettingId
import app.ui.ResultCallback
import http.Directions
import lists.ItemList
import loading.LoadFuture
import lookup.MissingClasses
import mapping.ValueMapper
import members.ConstructorDecl
import members.FunctionDecl
import members.NamedDecl
import members.ParameterDecl
import members.TypedDecl
import meta.NameTable
import meta.ProtoFlags
import names.SimpleName
import net.RequestUrl
import nodes.BranchNode
import nodes.DefaultIndex
import nodes.HashBuilder
import nodes.HashVisitor
import nodes.KeyedNode
import nodes.NodeIndex
import nodes.NodeKey
import nodes.SortedNode
import nodes.TreeNode
import nodes.ValueNode
import app.colorpicker.DownloadState
import patterns.FilterData
import patterns.LoaderTask
import patterns.PatternItem
import patterns.PatternLoader
import app.permission.PermissionCallback
import pools.BitmapPool
import promo.InterstitialHelper
import prompts.PermissionPrompt
import proto.ProtoAnnotation
import proto.ProtoValue
import proto.ValueType
import queue.QueueEntry
import queue.TaskSlot
import reflect.IdFactory
import resolve.DescriptorTools
import resources.Resource
import shared.EventLog
import shared.FeatureFlags
import shared.ManagerFactory
import shared.ManagerTreeNode
import shared.MeasurementHost
import shared.RetryTask
import shared.TriggerRegistrar
import sponsors.SponsorRepository
import app.video.editor.AppState
import store.ValueStore
import tasks.DeliveryTask
import types.TypeAttributeList
import types.TypeRef
import util.Threads
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.EnumMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * Multi-purpose holder; [kind] selects which of the implemented callbacks is active
 * and how [first] and [second] are interpreted.
 */
class TypedHolder : DismissListener, DownloadCallback, ResourceWriter, zzamk, ResultCallback, PermissionCallback,
    ValueListener, ViewBinding {
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    /**
     * Unlike the four-argument constructor, this one stores `o` in `second` and `o1` in `first`,
     * so callers pass the values in reversed order.
     */
    constructor(i1: Int, o: Any?, o1: Any?) {
        kind = i1
        second = o
        first = o1
    }

    /**
     * The Boolean only picks this overload and is ignored; `o` goes to `first` and `o1` to
     * `second`, in the order given.
     */
    constructor(i1: Int, o: Any?, z1: Boolean, o1: Any?) {
        kind = i1
        first = o
        second = o1
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 12 sets up the id cache used by `getOrCreateId`, and kind 13 leaves both fields
        // null. Every other kind gets a fresh lock object in `first` and an empty `ItemList` in
        // `second`.
        when (kind) {
            8 -> MutableLiveData<Any>()
            12 -> {
                first = ConcurrentHashMap<String, Int>()
                second = AtomicInteger(0)
            }
            13 -> {}
            else -> {
                first = Any()
                val items = ArrayList<Any>()
                second = ItemList(items)
                ArrayList<Any>()
            }
        }
    }

    constructor(context: Context) {
        kind = 19
        first = ArrayList<Any>()
        second = context.applicationContext
    }

    constructor(factory: ManagerFactory) {
        kind = 27
        first = HashMap<Lifecycle, com.bumptech.glide.n_2>()
        second = factory
    }

    constructor(builder: M1_2) {
        kind = 10
        first = builder.c as RequestUrl
        val headers = builder.d as RequestHeaders
        second = TaskSlot(headers)
    }

    constructor(posts: List<*>, hashes: List<*>) {
        kind = 11
        // A compound hash with n hashes needs exactly n - 1 split posts between them. For example,
        // 3 hashes need 2 posts, and 1 hash needs an empty post list.
        if (posts.size != hashes.size - 1) {
            throw IllegalArgumentException("Number of posts need to be n-1 for n hashes in CompoundHash")
        }
        first = posts
        second = hashes
    }

    constructor(query: ViewQuery) {
        kind = 6
        first = query
        // This keeps the query's own index so `collectMatchingChildren` can check that a node is
        // sorted by it.
        second = query.params.index
    }

    constructor(module: ModuleDecl, notFoundClasses: MissingClasses) {
        kind = 5
        first = module
        second = notFoundClasses
    }

    constructor(level: Level) {
        kind = 4
        val logger = Logger.getLogger(FrameReader::class.java.name)
        // Both the level and the logger are checked for null before being stored, so the logging
        // methods can cast them without further checks.
        com.bumptech.glide.c_2.n(level, "level")
        second = level
        com.bumptech.glide.c_2.n(logger, "logger")
        first = logger
    }

    constructor(store: ValueStore) {
        kind = 9
        second = Collections.synchronizedMap(HashMap<Any, Any>())
        first = store
    }

    fun createChild(node: SortedNode, complete: Boolean, filtered: Boolean): TypedHolder {
        // The new holder has the fresh cache in `first` and this holder's cache in `second`.
        return TypedHolder(7, NodeCache(node, complete, filtered), false, second as NodeCache)
    }

    fun readAnnotation(proto: ProtoAnnotation, nameResolver: NameTable): AnnotationInfo {
        val classRef = com.bumptech.glide.c_2.B(nameResolver, proto.id)
        val annotationClass = ClassLookup.find(first as ModuleDecl, classRef, second as MissingClasses)
        var arguments: Map<SimpleName, Any> = emptyMap()
        // With no arguments, or when the class did not resolve, the annotation is returned with an
        // empty argument map.
        if (proto.arguments.size != 0 && !ErrorTypes.isError(annotationClass)) {
            if (DescriptorTools.isKind(annotationClass, DeclKind.ANNOTATION_CLASS)) {
                // Arguments are matched only when the annotation class has exactly one
                // constructor. Otherwise the map stays empty.
                val primaryConstructor = annotationClass.constructors().singleOrNull() as ConstructorDecl?
                if (primaryConstructor != null) {
                    val parameters = (primaryConstructor as FunctionDecl).valueParameters()
                    val parametersByName = parameters.associateBy { (it as NamedDecl).name }
                    val pairs = ArrayList<Pair<SimpleName, Any>>()
                    for (argument in proto.arguments) {
                        val parameter =
                            parametersByName[com.bumptech.glide.c_2.E(nameResolver, argument.nameId)] as ParameterDecl?
                        var pair: Pair<SimpleName, Any>? = null
                        // An argument whose name matches no constructor parameter is dropped
                        // silently.
                        if (parameter != null) {
                            val name = com.bumptech.glide.c_2.E(nameResolver, argument.nameId)
                            val type = (parameter as TypedDecl).type
                            val value = argument.value
                            val resolved = getAnnotationValue(type, value, nameResolver)
                            var constant: Any? = null
                            if (checkArgumentType(resolved, type, value)) {
                                constant = resolved
                            }
                            // A value whose type does not match the parameter does not fail the
                            // whole annotation. It is kept as an `ErrorConst` that carries both
                            // types.
                            if (constant == null) {
                                val message =
                                    "Unexpected argument value: actual type " + value.type + " != expected type " + type
                                constant = ErrorConst(message)
                            }
                            pair = Pair(name, constant)
                        }
                        if (pair != null) {
                            pairs.add(pair)
                        }
                    }
                    arguments = pairs.toMap()
                }
            }
        }
        return AnnotationInfo(annotationClass.defaultType(), arguments, SourceInfos.NONE)
    }

    fun checkArgumentType(value: ConstValue<*>, expectedType: TypeRef, proto: ProtoValue): Boolean {
        when (proto.type) {
            ValueType.CLASS -> {
                // A class literal passes when the expected type is not a class declaration or is
                // the built-in class type.
                val classDecl = expectedType.head().classifier() as? ClassDecl
                if (classDecl != null) {
                    // class literals are only accepted where the parameter expects a class reference
                    if (!BuiltInTypes.isClass(classDecl, BuiltInNames.CLASS_TYPE)) {
                        return false
                    }
                }
                return true
            }
            ValueType.ARRAY -> {
                val module = first as ModuleDecl
                // The element counts must match, and a nested array is checked element by element
                // against the array's element type. A count mismatch throws instead of returning
                // false.
                if (value is ArrayConst && value.value.size == proto.elements.size) {
                    val elementType = module.builtIns().arrayElementType(expectedType)
                    return value.value.indices.all { index ->
                        checkArgumentType(value.value[index], elementType, proto.elements[index])
                    }
                }
                throw IllegalStateException(
                    "Deserialized ArrayValue should have the same number of elements as the original array value: $value",
                )
            }
            else -> {
                val module = first as ModuleDecl
                // Scalar values match only when their type in this module is exactly the parameter
                // type.
                return value.typeIn(module) == expectedType
            }
        }
    }

    @Synchronized
    fun enqueueTail(entry: QueueEntry) {
        // Invariant: `first` (head) and `second` (tail) are both null or both non-null.
        val tail = second as QueueEntry?
        if (tail != null) {
            tail.next = entry
            second = entry
        } else {
            if (first as QueueEntry? != null) {
                throw IllegalStateException("Head present, but no tail")
            }
            second = entry
            first = entry
        }
        (this as java.lang.Object).notifyAll()
    }

    @Synchronized
    fun pollHead(): QueueEntry? {
        val head = first as QueueEntry?
        if (head != null) {
            first = head.next
            // When the last entry is taken, the tail is cleared too, so the next `enqueueTail`
            // starts a fresh list.
            if (first == null) {
                second = null
            }
        }
        return head
    }

    override fun onSuccess2(result: Any?, request: DownloadRequest) {
        when (kind) {
            8 -> {
                // A null result is ignored and is not forwarded to the listener.
                val bytes = result as ByteArray?
                if (bytes != null) {
                    (second as DownloadCallback?)?.onSuccess2(bytes, request)
                }
            }
            else -> {
                val bytes = result as ByteArray?
                val item = second as PatternItem
                val bitmapRef = Ref.ObjectRef<Bitmap?>()
                val bitmap: Bitmap?
                try {
                    // If decoding throws, the method returns without changing the item state or
                    // posting any delivery.
                    bitmapRef.element = BitmapFactory.decodeByteArray(bytes!!, 0, bytes.size)
                    bitmapRef.element.toString()
                    bitmap = bitmapRef.element
                } catch (e: Exception) {
                    e.toString()
                    e.printStackTrace()
                    return
                }
                val loader = first as PatternLoader
                try {
                    // A null bitmap from an undecodable payload is not cached. Delivery is still
                    // posted and the item is marked downloaded.
                    if (bitmap != null) {
                        loader.cacheFactory.save(bitmap, request.key, "patterns")
                    }
                    loader.handler.post(DeliveryTask(loader, request, bitmapRef, 3))
                    item.bitmap = bitmapRef.element
                    loader.handler.post(DeliveryTask(loader, request, item, 4))
                    item.state = DownloadState.DOWNLOADED
                } catch (e: Exception) {
                    e.toString()
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onFailure2(ex: Exception, request: DownloadRequest) {
        when (kind) {
            8 -> {
                (second as DownloadCallback?)?.onFailure2(ex, request)
            }
            else -> {
                val loader = first as PatternLoader
                // The item falls back to not-downloaded so it can be requested again.
                loader.handler.post(LoaderTask(loader, request, 0))
                (second as PatternItem).state = DownloadState.NOT_DOWNLOADED
            }
        }
    }

    override fun getRoot(): View {
        return first as LinearLayout
    }

    fun collectMatchingChildren(
        events: ArrayList<DataEvent>,
        eventType: Int,
        changes: ArrayList<ChangeEvent>,
        registrations: List<EventRegistration>,
        node: SortedNode,
    ) {
        val matching = ArrayList<ChangeEvent>()
        for (change in changes) {
            if (com.airbnb.lottie.v_2.a(change.type, eventType)) {
                matching.add(change)
            }
        }
        Collections.sort(matching, EventComparator(this))
        for (change in matching) {
            for (registration in registrations) {
                if (eventType == 5) {
                    val prepared: ChangeEvent
                    if (!com.airbnb.lottie.v_2.a(change.type, 5) && !com.airbnb.lottie.v_2.a(change.type, 1)) {
                        val changedNode = change.node
                        val previousNode = changedNode.node
                        val index = node.index
                        // The node must be sorted by the default index or by the query's index
                        // captured at construction. Any other index throws.
                        if (index != DefaultIndex.INSTANCE && index != (second as NodeIndex)) {
                            throw IllegalArgumentException("Index not available in IndexedNode!")
                        }
                        node.ensureSorted()
                        val key = change.key
                        // With the fallback sort there is no tree, so the child is looked up on
                        // the raw node. Otherwise the neighbour is found in the sorted tree.
                        if (com.google.android.gms.common.internal.t_2.l(node.sorted, SortedNode.FALLBACK)) {
                            node.node.child(key)
                        } else {
                            node.sorted.tree.before(KeyedNode(key, previousNode))
                        }
                        // The event is rebuilt with the same type, node, key and previous key.
                        prepared = ChangeEvent(change.type, changedNode, key, change.previousKey)
                    } else {
                        prepared = change
                    }
                    val path = (first as ViewQuery).path
                    val reference = DbReference(registration.repo, path)
                    val snapshot = Snapshot(reference, prepared.node)
                    events.add(DataEvent(registration, snapshot))
                }
            }
        }
    }

    override fun onRelease(request: DownloadRequest) {
        when (kind) {
            8 -> {
                (second as DownloadCallback?)?.onRelease(request)
            }
            else -> {
                (second as PatternItem).state = DownloadState.DOWNLOADING
                val loader = first as PatternLoader
                loader.handler.post(LoaderTask(loader, request, 1))
            }
        }
    }

    /** Returns the cached node only when the cache is complete. */
    fun fullNode(): TreeNode? {
        val cache = second as NodeCache
        // A partial cache returns null, so callers cannot mistake incomplete data for the full
        // node.
        return if (cache.complete) cache.sortedNode.node else null
    }

    fun getOrCreateId(key: String): Int {
        val cache = first as ConcurrentHashMap<String, Int>
        val factory = IdFactory(this, 8)
        // The lock-free read covers the common hit. On a miss, the key is checked again under the
        // lock so the factory runs at most once per key.
        val cached = cache[key]
        return if (cached == null) {
            synchronized(cache) {
                var number = cache[key]
                if (number == null) {
                    val created = factory.invoke(key)
                    // `putIfAbsent` keeps any value already stored for the key.
                    cache.putIfAbsent(key, (created as Number).toInt())
                    number = created as Int
                }
                number
            }
        } else {
            cached
        }
    }

    fun getRequestManager(
        context: Context,
        glide: com.bumptech.glide.b_2,
        lifecycle: Lifecycle,
        childFm: FragmentManager,
        isParentVisible: Boolean,
    ): com.bumptech.glide.n_2 {
        // Managers are kept in a plain HashMap, so this must only run on the main thread.
        Threads.assertMainThread()
        Threads.assertMainThread()
        val managers = first as HashMap<Lifecycle, com.bumptech.glide.n_2>
        var requestManager = managers[lifecycle]
        if (requestManager == null) {
            val bridge = LifecycleBridge(lifecycle)
            val treeNode = ManagerTreeNode(this, childFm)
            requestManager = com.bumptech.glide.n_2(glide, bridge, treeNode, context)
            // There is one manager per lifecycle. The cleanup listener registered next handles the
            // entry when the lifecycle ends.
            managers[lifecycle] = requestManager
            bridge.addListener(LifecycleCleanup(this, lifecycle))
            // A new manager is started at once only if its parent is already visible. Otherwise it
            // waits for lifecycle events.
            if (isParentVisible) {
                requestManager.onStart()
            }
        }
        return requestManager
    }

    fun setListener(listener: DownloadCallback?) {
        second = listener
        val slot = TaskSlot(13)
        // The slot keeps a reference back to this holder, and the listener goes in `second`.
        slot.owner = this
        first = slot
    }

    fun isLoggable(): Boolean {
        return (first as Logger).isLoggable(second as Level)
    }

    fun logData(direction: Int, streamId: Int, buffer: DataBuffer, length: Int, endStream: Boolean) {
        if (isLoggable()) {
            val message = Directions.label(direction) + " DATA: streamId=" + streamId + " endStream=" + endStream +
                " length=" + length + " bytes=" + summarize(buffer)
            (first as Logger).log(second as Level, message)
        }
    }

    override fun onAdDismissed(completed: Boolean) {
        when (kind) {
            20 -> {
                if (completed) {
                    val feature = first as UnlockFeature
                    val activity = second as SlowMotionActivity
                    // Only the watermark and full-HD features are handled here. Full HD also
                    // notifies the activity.
                    if (feature == UnlockFeature.WatermarkRemove) {
                        AppState.instance.watermarkRemoved = true
                    } else if (feature == UnlockFeature.ThousandEightyUnlock) {
                        AppState.instance.fullHdUnlocked = true
                        activity.onFullHdUnlocked()
                    }
                }
            }
            22 -> {
                if (completed) {
                    val feature = first as UnlockFeature
                    VideoPlayerActivity.applyUnlock(second as VideoPlayerActivity, feature)
                }
            }
            26 -> {
                if (completed) {
                    if (first as UnlockFeature == UnlockFeature.FilterUnlock) {
                        val fragment = second as FilterFragment
                        val currentItem = (fragment.binding().pager as ViewPager2).currentItem
                        // The pager position is bounds-checked before indexing the category list.
                        if (currentItem >= 0 && currentItem < FilterData.categories.size) {
                            val categoryName = (FilterData.categories[currentItem] as FilterCategory).categoryName()
                            val editor = fragment.requireActivity()
                                .getSharedPreferences(categoryName.lowercase(Locale.getDefault()) + "_filters_unlock", 0)
                                .edit()
                            editor.putBoolean("is_unlocked", true)
                            editor.apply()
                            val adapter: RecyclerView.Adapter<*>? = fragment.adapterLazy.value as FilterAdapter?
                            if (adapter != null) {
                                adapter.notifyItemChanged((fragment.binding().pager as ViewPager2).currentItem)
                            }
                        }
                    }
                }
            }
            else -> {
                val feature = first as UnlockFeature
                // Denoise is unlocked even when the ad was not completed. Other features need
                // completion.
                if (completed || feature == UnlockFeature.DenoiseUnlock) {
                    VideoTrimWithAiActivity.applyUnlock(second as VideoTrimWithAiActivity, feature)
                }
            }
        }
    }

    override fun onCancelled(error: DbError) {
        DbException("Firebase Database error: " + error.message)
    }

    override fun onDataChange(snapshot: Snapshot) {
        val empty = snapshot.indexed.node.isEmpty()
        val list = first as ArrayList<InAppSponsorModel>
        val repository = second as SponsorRepository
        // An empty snapshot still clears the list and publishes it, so observers see no sponsors.
        if (!empty) {
            list.clear()
            val children = snapshot.children()
            while (true) {
                val entries = children.entries
                if (!entries.hasNext()) {
                    break
                }
                val child = entries.next() as KeyedNode
                children.parent.ref.child(child.key.name)
                val childNode = SortedNode.of(child.node)
                try {
                    val model = ValueMapper.convert(childNode.node.value, InAppSponsorModel::class.java) as InAppSponsorModel?
                    model.toString()
                    if (model != null) {
                        model.toString()
                        list.add(model)
                    }
                } catch (e: Exception) {
                    e.toString()
                }
            }
            repository.sponsors.value = list
            return
        }
        list.clear()
        repository.sponsors.value = list
    }

    override fun onFailure(throwable: Throwable) {
        val registrar = second as TriggerRegistrar
        registrar.checkOnWorkerThread()
        registrar.registering = false
        val host = registrar.host as MeasurementHost
        // With retries disabled, the failure is only logged and the next trigger is processed.
        // Nothing is queued again.
        if (!host.config.isEnabled(null, FeatureFlags.TRIGGER_RETRIES)) {
            registrar.processNext()
            registrar.zzj().error.logWith(throwable, "registerTriggerAsync failed with throwable")
            return
        }
        // 1 = retry later, 2 = retry with backoff, 3 = drop the trigger
        val category: Int
        if (host.config.isEnabled(null, FeatureFlags.TRIGGER_ERROR_CLASSES)) {
            val message = throwable.message
            registrar.backgroundRestricted = false
            if (message != null) {
                if (throwable is IllegalStateException || message.contains("garbage collected") ||
                    throwable.javaClass.simpleName == "ServiceUnavailableException"
                ) {
                    // A retriable error whose message mentions "Background" also sets the
                    // background-restricted flag.
                    if (message.contains("Background")) {
                        registrar.backgroundRestricted = true
                    }
                    category = 1
                } else if (throwable is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                    category = 3
                } else {
                    category = 2
                }
            } else {
                category = 2
            }
        } else {
            category = 2
        }
        val trigger = first as zzno
        // The category is shifted to 0..2 for this switch.
        when (category - 1) {
            0 -> {
                val log = registrar.zzj()
                val appId = EventLog.wrap(host.identity().appId())
                val error = EventLog.wrap(throwable.toString())
                log.warn.logPair(
                    "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                    appId,
                    error,
                )
                // A retry-later failure resets the backoff and re-queues the trigger without
                // scheduling a task.
                registrar.retryDelay = 1
                registrar.pendingTriggers().add(trigger)
            }
            1 -> {
                registrar.pendingTriggers().add(trigger)
                // The delay doubles after each backoff: 1, 2, 4, 8, 16, 32 and then 64 seconds.
                // Above 32 it resets to 1 and returns without scheduling, leaving the trigger
                // pending.
                if (registrar.retryDelay > 32) {
                    registrar.retryDelay = 1
                    val log = registrar.zzj()
                    val appId = EventLog.wrap(host.identity().appId())
                    val error = EventLog.wrap(throwable.toString())
                    log.warn.logPair("registerTriggerAsync failed. May try later. App ID, throwable", appId, error)
                    return
                }
                val log = registrar.zzj()
                val appId = EventLog.wrap(host.identity().appId())
                val delay = EventLog.wrap(registrar.retryDelay.toString())
                val error = EventLog.wrap(throwable.toString())
                log.warn.logTriple(
                    "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                    appId,
                    delay,
                    error,
                )
                val delaySeconds = registrar.retryDelay
                if (registrar.retryTask == null) {
                    registrar.retryTask = RetryTask(registrar, host, 0)
                }
                // The delay is in seconds, and `schedule` takes milliseconds. For example, 8
                // seconds becomes 8000.
                registrar.retryTask!!.schedule((delaySeconds * 1000).toLong())
                registrar.retryDelay = registrar.retryDelay shl 1
            }
            2 -> {
                val log = registrar.zzj()
                val appId = EventLog.wrap(host.identity().appId())
                log.error.logPair("registerTriggerAsync failed. Dropping URI. App ID, Throwable", appId, throwable)
                val registered = registrar.storage().registeredTriggers()
                // A dropped trigger is recorded as registered so it is not attempted again, and
                // the backoff is reset.
                registered.put(trigger.d, trigger.c)
                registrar.storage().saveRegisteredTriggers(registered)
                registrar.retryDelay = 1
                registrar.processNext()
            }
        }
    }

    override fun onSuccess(result: Any?) {
        val registrar = second as TriggerRegistrar
        registrar.checkOnWorkerThread()
        val retriesEnabled = (registrar.host as MeasurementHost).config.isEnabled(null, FeatureFlags.TRIGGER_RETRIES)
        val trigger = first as zzno
        val uri = trigger.b
        // Only with retries enabled is success saved to the registered-trigger store and the
        // backoff reset.
        if (retriesEnabled) {
            val registered = registrar.storage().registeredTriggers()
            registered.put(trigger.d, trigger.c)
            registrar.storage().saveRegisteredTriggers(registered)
            registrar.registering = false
            registrar.retryDelay = 1
            registrar.zzj().verbose.logWith(uri, "Successfully registered trigger URI")
            registrar.processNext()
            return
        }
        registrar.registering = false
        registrar.processNext()
        registrar.zzj().verbose.logWith(uri, "registerTriggerAsync ran. uri")
    }

    fun logGoAway(direction: Int, lastStreamId: Int, errorCode: ErrorCode?, data: ByteBlock) {
        if (isLoggable()) {
            val label = Directions.label(direction)
            val code = errorCode.toString()
            val length = data.size()
            // The bytes are copied into a buffer so `summarize` can read them.
            val copy = DataBuffer()
            copy.write(data)
            val message = label + " GO_AWAY: lastStreamId=" + lastStreamId + " errorCode=" + code + " length=" +
                length + " bytes=" + summarize(copy)
            (first as Logger).log(second as Level, message)
        }
    }

    override fun permissionGranted() {
        val prompt = first as PermissionPrompt
        val activity = second as AndroidCutterAudioTrimActivity
        prompt.dismiss(activity)
        if (InterstitialHelper.canShow(activity)) {
            InterstitialHelper.show(activity)
            return
        }
        activity.proceed()
    }

    override fun permissionRefused() {
        val prompt = first as PermissionPrompt
        val activity = second as AndroidCutterAudioTrimActivity
        prompt.dismiss(activity)
        InterstitialHelper.show(activity)
    }

    fun logPing(direction: Int, payload: Long) {
        if (isLoggable()) {
            val message = Directions.label(direction) + " PING: ack=false bytes=" + payload
            (first as Logger).log(second as Level, message)
        }
    }

    fun logRstStream(direction: Int, streamId: Int, errorCode: ErrorCode?) {
        if (isLoggable()) {
            val message = Directions.label(direction) + " RST_STREAM: streamId=" + streamId + " errorCode=" + errorCode
            (first as Logger).log(second as Level, message)
        }
    }

    fun logSettings(direction: Int, settings: FrameSettings) {
        if (isLoggable()) {
            val builder = StringBuilder().append(Directions.label(direction)).append(" SETTINGS: ack=false settings=")
            val map = EnumMap<SettingId, Int>(SettingId::class.java)
            // Only the settings that are actually set are listed, in enum order.
            for (setting in SettingId.values()) {
                if (settings.isSet(setting.id)) {
                    map[setting] = (settings.values as IntArray)[setting.id]
                }
            }
            val message = builder.append(map.toString()).toString()
            (first as Logger).log(second as Level, message)
        }
    }

    fun logWindowUpdate(direction: Int, streamId: Int, increment: Long) {
        if (isLoggable()) {
            val message = Directions.label(direction) + " WINDOW_UPDATE: streamId=" + streamId +
                " windowSizeIncrement=" + increment
            (first as Logger).log(second as Level, message)
        }
    }

    override fun toString(): String {
        return when (kind) {
            10 -> "Request{url=" + (first as RequestUrl) + "}"
            else -> super.toString()
        }
    }

    override fun getEncodeStrategy(options: LoadOptions): Int {
        // This always returns the same strategy, whatever the options.
        return 2
    }

    override fun encode(data: Any, file: File, options: LoadOptions): Boolean {
        val bitmap = ((data as Resource<*>).get() as BitmapDrawable).bitmap
        val resource = BitmapResource(first as BitmapPool, bitmap)
        return (second as BitmapWriter).encode(resource, file, options)
    }

    fun getAnnotationValue(expectedType: TypeRef, value: ProtoValue, nameResolver: NameTable): ConstValue<*> {
        val isUnsigned = ProtoFlags.UNSIGNED.get(value.flags)
        return when (value.type) {
            ValueType.BYTE -> {
                // The stored value is a Long and is narrowed here. Bits above the target width are
                // discarded.
                val b = value.intValue.toInt().toByte()
                if (isUnsigned) UnsignedConst(b) else ByteConst(b)
            }
            ValueType.CHAR -> {
                val c = value.intValue.toInt().toChar()
                CharConst(c)
            }
            ValueType.SHORT -> {
                val s = value.intValue.toInt().toShort()
                if (isUnsigned) UnsignedConst(s) else ShortConst(s)
            }
            ValueType.INT -> {
                val i = value.intValue.toInt()
                if (isUnsigned) UnsignedConst(i) else IntConst(i)
            }
            ValueType.LONG -> {
                val l = value.intValue
                if (isUnsigned) UnsignedConst(l) else LongConst(l)
            }
            ValueType.FLOAT -> PrimitiveConst(value.floatValue)
            ValueType.DOUBLE -> PrimitiveConst(value.doubleValue)
            ValueType.BOOLEAN -> {
                // Any nonzero value reads as true.
                val z = value.intValue != 0L
                PrimitiveConst(z)
            }
            ValueType.STRING -> {
                val string = nameResolver.getString(value.stringId)
                StringConst(string)
            }
            ValueType.CLASS -> {
                val classRef = com.bumptech.glide.c_2.B(nameResolver, value.classId)
                ClassConst(classRef, value.arrayDimensions)
            }
            ValueType.ENUM -> {
                val classRef = com.bumptech.glide.c_2.B(nameResolver, value.classId)
                val entryName = com.bumptech.glide.c_2.E(nameResolver, value.enumId)
                EnumConst(classRef, entryName)
            }
            ValueType.ANNOTATION -> {
                val annotationValue = readAnnotation(value.annotation, nameResolver)
                AnnotationConst(annotationValue)
            }
            ValueType.ARRAY -> {
                val elements = value.elements.map { element ->
                    val anyType = (first as ModuleDecl).builtIns().anyType()
                    getAnnotationValue(anyType, element, nameResolver)
                }
                TypedArrayConst(elements, expectedType)
            }
            else -> {
                val message = "Unsupported annotation argument type: ${value.type} (expected $expectedType)"
                throw IllegalStateException(message)
            }
        }
    }

    override fun zza(zzamp: zzamp) {
        val errorMessage = zzamp.toString()
        zzcat.zzj("Failed to load URL: " + (first as String) + "\n" + errorMessage)
        (second as LoadFuture).zzc(null)
    }

    companion object {
        @JvmField
        var instance: TypedHolder? = null

        @JvmStatic
        fun getInstance(): TypedHolder {
            // The singleton is created lazily under the class lock as a kind-0 holder.
            return synchronized(TypedHolder::class.java) {
                if (instance == null) {
                    instance = TypedHolder(0)
                }
                instance!!
            }
        }

        @JvmStatic
        fun attributesOf(list: List<*>): TypeAttributeList {
            // An empty list shares the `EMPTY` instance.
            return if (list.isEmpty()) TypeAttributeList.EMPTY else TypeAttributeList(list)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun decodeAnimatedWebp(
            source: ImageDecoder.Source,
            width: Int,
            height: Int,
            options: LoadOptions,
        ): AnimatedDrawableResource {
            val drawable = ImageDecoder.decodeDrawable(source, HeaderListener(width, height, options))
            // A decoder result that is not animated is reported as an IOException.
            if (drawable !is AnimatedImageDrawable) {
                throw IOException("Received unexpected drawable type for animated webp, failing: $drawable")
            }
            return AnimatedDrawableResource(drawable, 2)
        }

        @JvmStatic
        fun appendNodeHash(node: TreeNode, builder: HashBuilder) {
            if (node.isLeafNode()) {
                val leaf: TreeNode = node as ValueNode
                builder.ensureRange()
                builder.lastPath = builder.currentPath
                builder.hashBuilder.append(leaf.hashRepresentation(2))
                builder.needsComma = true
                val strategy = builder.splitStrategy
                // split once the range is long enough, but never right after a priority key
                if (builder.hashBuilder.length > strategy.threshold &&
                    (builder.pathOf(builder.currentPath).isEmpty() ||
                        builder.pathOf(builder.currentPath).back() != NodeKey.PRIORITY)
                ) {
                    builder.endRange()
                }
            } else {
                if (node.isEmpty()) {
                    // Empty branch nodes cannot be hashed and throw.
                    throw IllegalArgumentException("Can't calculate hash on empty node!")
                }
                if (node !is BranchNode) {
                    throw IllegalStateException("Expected children node, but got: $node")
                }
                node.forEachChild(HashVisitor(builder), true)
            }
        }

        /** Hex dump of at most the first 64 bytes of [buffer]. */
        @JvmStatic
        fun summarize(buffer: DataBuffer): String {
            val size = buffer.size
            // At most 64 bytes are shown. For example, a 100-byte buffer prints its first 64 bytes
            // as hex followed by "...".
            if (size <= 64L) {
                return buffer.readAll().hex()
            }
            return buffer.readBytes(min(size, 64L).toInt()).hex() + "..."
        }
    }
}
