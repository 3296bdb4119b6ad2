/*
 * Collects media and file helpers plus recursive walks over type structures. The abstract class
 * supplies fixed default answers through open methods and leaves the BrokerTask and
 * ClientApiBroker comparisons to subclasses. The companion object holds the static-style helpers:
 * MediaStore entries or external-storage paths chosen by API level, file copying, file-name
 * parsing, log tags, detection of sensitive text input, and traversals that follow type
 * constructors, arguments and upper bounds. Its only shared state is the cached SharedPreferences,
 * which getPrefs creates under a lock. createClient can only return a value once a subclass
 * overrides buildClient.
 */
package app.media3

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.telephony.TelephonyManager
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.Patterns
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.actions.ActionCallback
import app.annotations.AnnotationList
import app.builtins.BuiltIns
import app.clicks.ClickCallback
import app.client.AmplitudaCallback
import app.client.ClientListener
import app.client.ListComparator
import app.clientconfig.ColorPickerBinding
import app.context.AppContextHolder
import app.descriptors.AdsCreator
import app.descriptors.DescriptorValue
import app.descriptors.ItemAdapter
import app.descriptors.SyncLambdaOff
import app.descriptors.SyncLambdaOn
import app.extensions.NullableValueSerializer
import app.fileio.FileCopier
import app.scopes.DescriptorScope
import app.scopes.NameFilters
import app.scopes.Types
import app.tasks2.BrokerTask
import app.tasks2.ClientApiBroker
import app.tasks2.ItemClickListener
import app.textview.TextReader
import app.types.ValueSerializer
import app.typesystem.AdLoaderBuilderProxy
import app.typesystem.ClientSettings
import app.typesystem.ColorItem
import app.typesystem.FlexibleTypeFactory
import app.typesystem.ItemData
import app.typesystem.MediaEntry
import app.typesystem.PageItem
import app.typesystem.TypeHolder
import app.typesystem.TypeNullability
import app.typesystem.TypeTransforms
import com.google.android.gms.internal.measurement.MeasurementStrings
import com.huawei.hms.framework.common.StreamCopier
import com.cyvitix.AddMusicApplication
import metadata.reflect.SoftLazyValue
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.UUID

/**
 * Subclasses must implement the broker comparison and extraction methods and the timeout. The open
 * methods return constants or do nothing unless they are overridden.
 */
abstract class FileUtils2 {

    /**
     * Builds an intent for the app's notification settings screen, carrying the package name and
     * uid as extras. A null activity throws NullPointerException at the !! check.
     */
    open fun createNotificationSettingsIntent(activity: Activity?): Intent {
        val intent = Intent()
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", activity!!.packageName)
        intent.putExtra("app_uid", activity.applicationInfo.uid)
        return intent
    }

    /**
     * The default is false. A subclass must override it to report availability.
     */
    open fun isAvailable(context: Context?): Boolean {
        return false
    }

    /**
     * The default stream type is 0, whatever manager is passed.
     */
    open fun getVolumeStreamType(manager: AudioManager?): Int {
        return 0
    }

    /**
     * Ignores both arguments and always returns the same fixed code.
     */
    open fun getResolutionRequestCode(context: Context?, manager: TelephonyManager?): Int {
        return 1001
    }

    /**
     * Both lifecycle hooks do nothing by default, so subclasses may override only the one they
     * need.
     */
    open fun onInitialize(context: Context?) {}

    open fun onAttachActivity(activity: Activity?) {}

    /**
     * Reads the current network type from the telephony system service. A null context throws at
     * !!.
     */
    open fun getNetworkType2(context: Context?): Int {
        val telephonyManager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return telephonyManager.networkType
    }

    /**
     * Narrows both listeners to ActionCallback before delegating. A non-null argument of another
     * type throws ClassCastException, while null passes through because the cast is nullable.
     */
    open fun createClient(context: Context?, handler: Looper?, brokerPriorityList: ColorPickerBinding?, options: Any?, callbacks: ListComparator?, queue: ClientListener?): AmplitudaCallback {
        return buildClient(context, handler, brokerPriorityList, options, callbacks as ActionCallback?, queue as ActionCallback?)
    }

    /**
     * The base version always throws, so any subclass whose clients are built through createClient
     * must override this method.
     */
    public open fun buildClient(context: Context?, handler: Looper?, brokerPriorityList: ColorPickerBinding?, options: Any?, callbacks: ActionCallback?, queue: ActionCallback?): AmplitudaCallback {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    /**
     * The BrokerTask methods take the task first and decide merging, value equality and key
     * identity, or extract the listener and broker of the task. Their meaning is defined entirely
     * by the subclass.
     */
    abstract fun canMerge(p: BrokerTask, task1: ItemClickListener?, task2: ItemClickListener?): Boolean

    abstract fun isEqualValue(p: BrokerTask, a: Any?, b: Any?): Boolean

    abstract fun isSameKey(p: BrokerTask, a: ClientApiBroker?, b: ClientApiBroker?): Boolean

    abstract fun getValueOf(p: BrokerTask): ItemClickListener?

    abstract fun getKeyOf(p: BrokerTask): ClientApiBroker?

    abstract fun onStateChanged(p0: ClientApiBroker?, p1: ClientApiBroker?)

    abstract fun onThreadAttached(p: ClientApiBroker?, p1: Thread?)

    abstract fun getDefaultTimeout(): Long

    companion object {
        /**
         * Stays null until the first getPrefs call, then holds that instance for the life of the
         * process.
         */
        private var prefs: SharedPreferences? = null

        /**
         * Returns the "_data" column of the first row that [uri] resolves to.
         */
        fun getDataPath(context: Context, uri: Uri): String? {
            // The cursor is declared outside the try block so that the finally block can close it
            // on every path.
            var cursor: Cursor? = null
            try {
                val projection = arrayOf(MediaStore.Video.Media.DATA)
                cursor = context.contentResolver.query(uri, projection, null, null, null)
                // Throws NullPointerException when the query returns no cursor, and
                // IllegalArgumentException when the "_data" column is absent.
                val columnIndex = cursor!!.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                // The result of moveToFirst is not checked, so a cursor with no rows makes
                // getString throw.
                cursor.moveToFirst()
                return cursor.getString(columnIndex)
            } finally {
                // Closes the cursor whether getString returned a value or threw.
                cursor?.close()
            }
        }

        /**
         * Returns the log tag for [str]; before API 26 it is cut to 23 characters.
         */
        fun makeLogTag(str: String): String {
            // The prefix takes 9 characters, so before API 26 at most 14 characters of str
            // survive. For example, "ExampleTagName12345" gives a 28-character tag that is cut to
            // 23.
            return if (Build.VERSION.SDK_INT < 26) {
                val fin_rep = "TRuntime.".plus(str)
                if (fin_rep.length > 23) fin_rep.substring(0, 23) else fin_rep
            } else "TRuntime.".plus(str)
        }

        /**
         * Returns the "aegis" preferences from device protected storage, created once.
         */
        @Synchronized
        fun getPrefs(context: Context): SharedPreferences? {
            // Only the first call creates the instance, and any context passed later is ignored.
            // @Synchronized stops two threads from creating separate instances at the same time.
            if (prefs == null) {
                // Device-protected storage is readable before the user unlocks the device, and
                // mode 0 is MODE_PRIVATE.
                prefs = context.createDeviceProtectedStorageContext()
                    .getSharedPreferences("aegis", 0)
            }
            return prefs
        }

        /**
         * Returns the location for a new video: a MediaStore uri above API 29,
         * otherwise a path in the "Add Music" folder of external storage.
         */
        fun createVideoFile(activity: AppCompatActivity?, newFileName: String?): String {
            val newMediaPath :String
            // The MediaStore branch runs from API 30 upward, and API 29 and below take the
            // file-path branch.
            if (Build.VERSION.SDK_INT > 29){
                val calendar = Calendar.getInstance()
                // Joins the calendar fields with no separators or zero padding, and Calendar.MONTH
                // is zero-based.
                val date = calendar.get(Calendar.MONTH).toString() + calendar.get(Calendar.DAY_OF_MONTH).toString() + calendar.get(Calendar.YEAR).toString() + calendar.get(Calendar.HOUR_OF_DAY).toString() + calendar.get(Calendar.MINUTE).toString() + calendar.get(Calendar.SECOND).toString()
                val baseUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                val valueUri = ContentValues()
                val mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")
                valueUri.put(MediaStore.Video.Media.DISPLAY_NAME,newFileName)
                valueUri.put(MediaStore.Video.Media.MIME_TYPE,mime_type)
                valueUri.put(MediaStore.Video.Media.DATE_ADDED,date)
                valueUri.put(MediaStore.Video.Media.DATE_MODIFIED,date)
                valueUri.put(MediaStore.Video.Media.RELATIVE_PATH,"Movies/Add Music")
                // Returns the string form of a content uri rather than a file path, so callers
                // must handle both forms. The !! throws if the insert fails and returns null.
                newMediaPath = activity!!.contentResolver.insert(baseUri,valueUri)!!.toString()
            }else {
                val filename: String
                val FOLDER = "Add Music"
                val file = Environment.getExternalStorageDirectory()
                // Creates the external-storage root only if it is missing, then creates the
                // subfolder below it.
                if (!file.exists()) {
                    file.mkdirs()
                }
                val folder = File(file, FOLDER)
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                // On this branch a null name throws at !!. On the MediaStore branch a null name is
                // stored as is.
                val mediapath = File(folder, newFileName!!)
                filename = mediapath.absolutePath
                newMediaPath = filename
            }
            return newMediaPath
        }

        /**
         * Returns the location for a new audio file: a pending MediaStore uri above API 29,
         * otherwise a path in the "Add Music" folder of external storage.
         */
        fun createAudioFile(activity: AppCompatActivity?, newFileName: String?): String {
            val newMediaPath :String
            // Follows the same API split as createVideoFile, but uses the audio collection, a
            // "Music" relative path and the mp3 MIME type.
            if (Build.VERSION.SDK_INT > 29){
                val calendar = Calendar.getInstance()
                val date = calendar.get(Calendar.MONTH).toString() + calendar.get(Calendar.DAY_OF_MONTH).toString() + calendar.get(Calendar.YEAR).toString() + calendar.get(Calendar.HOUR_OF_DAY).toString() + calendar.get(Calendar.MINUTE).toString() + calendar.get(Calendar.SECOND).toString()
                val baseUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                val valueUri = ContentValues()
                val mime_type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3")
                valueUri.put(MediaStore.Audio.Media.DISPLAY_NAME,newFileName)
                valueUri.put(MediaStore.Audio.Media.MIME_TYPE,mime_type)
                valueUri.put(MediaStore.Audio.Media.DATE_ADDED,date)
                valueUri.put(MediaStore.Audio.Media.DATE_MODIFIED,date)
                valueUri.put(MediaStore.Audio.Media.RELATIVE_PATH,"Music/Add Music")
                // Unlike the video entry, this audio entry is inserted as pending, which hides it
                // from other apps until IS_PENDING is set back to 0 after the file is written.
                valueUri.put(MediaStore.Audio.Media.IS_PENDING,1)
                newMediaPath = activity!!.contentResolver.insert(baseUri,valueUri)!!.toString()
            }else {
                val filename: String
                val FOLDER = "Add Music"
                val file = Environment.getExternalStorageDirectory()
                if (!file.exists()) {
                    file.mkdirs()
                }
                val folder = File(file, FOLDER)
                if (!folder.exists()) {
                    folder.mkdirs()
                }
                val mediapath = File(folder, newFileName!!)
                filename = mediapath.absolutePath
                newMediaPath = filename
            }
            return newMediaPath
        }

        /**
         * Delegates the blank check for possibly null text to the library helper.
         */
        fun isBlankString(strI: String?): Boolean {
            return MeasurementStrings.isBlank(strI)
        }

        /**
         * Returns the file name of [str] without directories and without extension.
         */
        fun removeExtension(str: String?): String? {
            var basename: String? = null
            if (str != null) {
                // Any NUL character in the path fails fast with IllegalArgumentException before
                // the path is parsed.
                for (i in 0 until str.length) {
                    if (str[i] == '\u0000') {
                        throw IllegalArgumentException("Null byte present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it")
                    }
                }
                // Takes the later of the last '/' or '\\'. When neither is present this is -1, so
                // the substring keeps the whole string.
                val slashPos = Math.max(str.lastIndexOf('/'), str.lastIndexOf('\\'))
                basename = str.substring(slashPos + 1)
            }
            if (basename == null) {
                return null
            }
            for (i in 0 until basename.length) {
                if (basename[i] == '\u0000') {
                    throw IllegalArgumentException("Null byte present in file/path name. There are no known legitimate use cases for such data, but several injection attacks may use it")
                }
            }
            // Cuts at the last dot. For example, "dir/a.b.txt" gives basename "a.b.txt" and the
            // result "a.b", while ".hidden" gives an empty string.
            var iend = basename.lastIndexOf('.')
            if (Math.max(basename.lastIndexOf('/'), basename.lastIndexOf('\\')) > iend) iend = -1
            return if (iend == -1) basename else basename.substring(0, iend)
        }

        /**
         * Returns 0 for image files, 1 for json files and 2 for anything else.
         */
        fun getMediaFileType(path: String?): Int = if (path == null || !path.contains(".")) 2
        else{
            // Lowercases the text after the last dot. For example, "photo.JPG" gives "jpg" and
            // returns 0, "a.json" returns 1, and "dir.v2/file" gives "v2/file" and returns 2.
            val fileext = path.substring(path.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
            when(fileext){
                "png","jpg","jpeg","gif","bmp","webp" -> {
                    0
                }
                "json" -> {
                    1
                }
                else -> {
                    2
                }
            }
        }

        /**
         * Reaches the built-ins through the constructor of the type.
         */
        fun getBuiltIns2(type: TypeHolder): BuiltIns = type.constructor.builtIns

        /**
         * Copies [src] to [dst]; returns false if the copy failed.
         */
        fun copyFile(src: File, dst: File): Boolean {
            // Starts as false, so any exception that escapes the branches below leaves the result
            // false.
            var success: Boolean = false
            try {
                // Below API 29 the copy goes through FileCopier with the absolute paths. From API
                // 29 it goes through opened streams and StreamCopier.
                if (Build.VERSION.SDK_INT < 29){
                    val sourcePath = src.absolutePath
                    val destPath = dst.absolutePath
                    try {
                        // IOException and NullPointerException from this copy are turned into
                        // false locally. Any other exception reaches the outer catch, which has
                        // the same result.
                        FileCopier.copyFile(File(sourcePath), File(destPath))
                        success = true
                    } catch (e: IOException) {
                        success = false
                    } catch (e: NullPointerException) {
                        success = false
                    }
                }else{
                    // A FileNotFoundException from opening either stream is caught by the outer
                    // handler and returns false.
                    val inputStream :InputStream = FileInputStream(src)
                    val outputStream :OutputStream = FileOutputStream(dst)
                    StreamCopier.copy(inputStream, outputStream)
                    success = true
                }
            }catch (e : Exception){
                success = false
            }
            return success
        }

        /**
         * Returns the absolute path of the app's private files directory.
         */
        fun getFilesDirPath(context: Context): String {
            return context.filesDir.absolutePath
        }

        /**
         * Returns the first upper bound of [typeParameter] whose classifier is a class that is
         * neither an interface nor an annotation class, else the first upper bound.
         */
        fun getFirstClassUpperBound(typeParameter: AdsCreator): TypeHolder {
            // Picks the first bound whose descriptor is a class that is neither an interface nor
            // an annotation class. For example, bounds [an interface, a class] give the class.
            val nonInterfaceUpperBound = typeParameter.upperBounds.firstOrNull {
                val classifier = it.constructor.declarationDescriptor
                classifier is SyncLambdaOn && classifier.kind != SyncLambdaOff.INTERFACE && classifier.kind != SyncLambdaOff.ANNOTATION_CLASS
            }
            // Falls back to the first bound, and first() throws NoSuchElementException when there
            // are no upper bounds.
            return nonInterfaceUpperBound ?: typeParameter.upperBounds.first()
        }

        /**
         * Always asks for the nullable form by passing true.
         */
        fun makeNullable2(type: TypeHolder): MediaEntry = TypeNullability.makeNullableAsSpecified(type, true)

        /**
         * Accepts every name, so only kindFilter narrows the descriptors returned.
         */
        fun getCallableMembers(scope: DescriptorScope, kindFilter: Types = Types.DEFAULT): Collection<*> =
            scope.getDescriptors(kindFilter, NameFilters.ACCEPT_ALL)

        /**
         * The format step runs only when debug logging is enabled for the prefixed tag. Only in
         * that case does a null message throw at !!.
         */
        fun logDebugFormatted(tag: String, message: String?, arg: Any?) {
            if (Log.isLoggable(makeLogTag(tag), Log.DEBUG)){
                String.format(message!!, arg)
            }
        }

        /**
         * Returns [type] itself when its descriptor is nullable, else wraps it.
         */
        fun wrapIfNotNullable(type: ValueSerializer): ValueSerializer {
            // The wrapper is added only for descriptors that are not already nullable, so a
            // nullable serializer is never wrapped twice.
            return if (!type.descriptor.isNullable)
                NullableValueSerializer(type) else type
        }

        /**
         * Whether [type] or, recursively, one of its non-star arguments has the constructor
         * [candidate]; arguments for type parameters in [boundTypeParameters] are skipped.
         */
        fun hasSupertypeOf(
            type: TypeHolder,
            candidate: ColorItem?,
            boundTypeParameters: Set<AdsCreator>?
        ): Boolean {
            // Constructor equality is the base case of the recursion.
            if (type.constructor == candidate) return true
            // Type parameters are known only when the descriptor is an ItemAdapter. Otherwise this
            // is null and no argument is skipped.
            val typeParameters = type.constructor.declarationDescriptor.let { if (it is ItemAdapter) it.declaredTypeParameters else null }

            // any stops at the first argument that matches. An argument whose parameter is in
            // boundTypeParameters counts as no match.
            return type.arguments.withIndex().any {
                val result = typeParameters?.getOrNull(it.index)
                if (result != null && boundTypeParameters != null && result in boundTypeParameters) return@any false
                // Star projections carry no type to search, so they are never followed.
                !it.value.isStarProjection() && hasSupertypeOf(it.value.type, candidate, boundTypeParameters)
            }
        }

        /**
         * Adds to [collector] the type parameters that [type] refers to; a type parameter whose
         * constructor is the one of [current] is followed through its upper bounds instead.
         */
        fun collectTypeParameters(
            type: TypeHolder,
            current: ItemData,
            collector: LinkedHashSet<AdsCreator>,
            boundTypeParameters: Set<AdsCreator>?
        ) {
            // A type that is itself a type parameter is either collected or followed through its
            // bounds, and its arguments are not walked.
            val typeParameter = type.constructor.declarationDescriptor as? AdsCreator
            if (typeParameter != null) {
                // For the type parameter that belongs to current, the method collects what its
                // upper bounds reference instead of the parameter itself.
                if (type.constructor == current.constructor) {
                    for (upperBound in typeParameter.upperBounds) {
                        collectTypeParameters(upperBound, current, collector, boundTypeParameters)
                    }
                } else {
                    // collector is a LinkedHashSet, so duplicates are ignored and the order of
                    // first appearance is kept.
                    collector.add(typeParameter)
                }
            } else {
                val typeParameters = type.constructor.declarationDescriptor.let { if (it is ItemAdapter) it.declaredTypeParameters else null }
                for ((i, projection) in type.arguments.withIndex()) {
                    val parameter = typeParameters?.getOrNull(i)
                    if (parameter != null && boundTypeParameters != null && parameter in boundTypeParameters) continue
                    // Skips arguments whose constructor is the one of current. For T :
                    // Comparable<T>, following the bound reaches the argument T, which is skipped
                    // here, so the walk does not return to T's bounds. Star projections and
                    // already collected descriptors are skipped too.
                    if (!projection.isStarProjection() && projection.type.constructor.declarationDescriptor !in collector && projection.type.constructor != current.constructor) {
                        collectTypeParameters(
                            projection.type,
                            current,
                            collector,
                            boundTypeParameters
                        )
                    }
                }
            }
        }

        /**
         * Whether [view] is a TextView that shows a password, a card number, a person name,
         * a postal address, a phone number or an e-mail address.
         */
        fun isCardOrEmailInput(view: View): Boolean {
            // Only TextView instances are examined, and every other view returns false.
            if (view is TextView) {
                val textView = view as TextView
                // A view counts as a password field if its inputType is exactly the password
                // variation or if it masks text with PasswordTransformationMethod.
                val isPasswordInput = (
                        textView.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD
                                || textView.transformationMethod is PasswordTransformationMethod
                        )
                if (!isPasswordInput) {
                    // Whitespace is removed first, so "4111 1111 1111 1111" is checked as 16
                    // digits.
                    var creditCard = TextReader.getText(textView)
                            .replace("\\s".toRegex(), "")
                    var isCreditCard = false
                    // Only lengths from 12 to 19 go through the checksum, and any other length is
                    // not a card.
                    if (creditCard.length >= 12 && creditCard.length <= 19) {
                        // Luhn checksum, doubling every second digit from the right
                        var even = false
                        var sum = 0
                        var allDigits = true
                        // For example, "4111111111111111" doubles seven 1s to 2s (14) and the
                        // leading 4 to 8, then adds eight undoubled 1s, for a sum of 30. That is
                        // divisible by 10, so it is a card.
                        for (i in creditCard.length - 1 downTo 0) {
                            val ascii = creditCard[i].code
                            // The first non-digit stops the loop and rules out a card number.
                            if (ascii < '0'.code || ascii > '9'.code) {
                                allDigits = false
                                break
                            }
                            var digit = (ascii - '0'.code)
                            if (even) {
                                digit *= 2
                                if (digit > 9) {
                                    // For doubled values from 10 to 18 this equals digit - 9. For
                                    // example, 7 doubled is 14, which becomes 5.
                                    digit = digit % 10 + 1
                                }
                            }
                            sum += digit
                            even = !even
                        }
                        isCreditCard = allDigits && sum % 10 == 0
                    }
                    when {
                        isCreditCard -> return true
                        // These inputType checks use exact equality, so only views whose inputType
                        // equals one of these constants match.
                        textView.inputType == InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                                || textView.inputType == InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
                                || textView.inputType == InputType.TYPE_CLASS_PHONE
                        -> return true
                        textView.inputType == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> return true
                        else -> {
                            // As a last check, the whole text must match the e-mail pattern, and
                            // partial matches do not count.
                            val txt = TextReader.getText(textView)
                            if (!txt.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(
                                    txt
                                ).matches()
                            ) return true
                            return false
                        }
                    }
                }
                // Password fields return true without reading their text.
                return true
            }
            return false
        }

        /**
         * Reads the system configuration on every access. Only the XLARGE size class counts, so
         * LARGE screens return false.
         */
        val isLargeScreen: Boolean
            get() {
                val screenLayout = Resources.getSystem().configuration.screenLayout
                val isLarge = (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                return isLarge
            }

        /**
         * A null initializer throws IllegalArgumentException, while a null initialValue is passed
         * on unchanged.
         */
        fun lazySoft(initialValue: DescriptorValue?, initializer: ClickCallback?): SoftLazyValue {
            if (initializer == null) {
                throw IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null")
            }
            return SoftLazyValue(initialValue, initializer)
        }

        /**
         * Wraps the type in a projection through the single-argument constructor.
         */
        fun toTypeProjection(type: TypeHolder): AdLoaderBuilderProxy = AdLoaderBuilderProxy(type)

        fun withAnnotations(type: TypeHolder, additionalAnnotations: AnnotationList): TypeHolder {
            // When both annotation sets are empty, the same instance is returned without
            // unwrapping.
            if (type.annotations.isEmpty() && additionalAnnotations.isEmpty()) return type

            // Builds the new attributes from the existing attributes and additionalAnnotations,
            // then applies them to the unwrapped type.
            return type.unwrap().replaceAttributes(TypeTransforms.replaceAnnotations(type.attributes, additionalAnnotations))
        }

        /**
         * Replaces the type arguments of [type] by projections of the matching type parameters,
         * for both bounds of a flexible type.
         */
        fun expandAbbreviated(type: TypeHolder): MediaEntry {
            // Unwrapping first lets the when expression tell a flexible type, which has both
            // bounds, apart from a simple ItemData.
            val unwrapped = type.unwrap()

            val expandedType: MediaEntry = when (unwrapped) {
                is ClientSettings -> {
                    val abbreviatedType = unwrapped.lowerBound
                    // Arguments are replaced only when the constructor has parameters and a
                    // declaration descriptor. For example, parameters [K, V] become the arguments
                    // K and V, and a constructor with no parameters leaves the bound as it is.
                    val expandedAbbreviation = if (abbreviatedType.constructor.parameters.isNotEmpty() && abbreviatedType.constructor.declarationDescriptor != null) {
                        TypeTransforms.replaceArguments(abbreviatedType, abbreviatedType.constructor.parameters.map { AdLoaderBuilderProxy(it) })
                    } else {
                        abbreviatedType
                    }

                    val abbreviatedDelegateType = unwrapped.upperBound
                    val expandedAbbreviatedDelegate =
                        if (abbreviatedDelegateType.constructor.parameters.isNotEmpty() && abbreviatedDelegateType.constructor.declarationDescriptor != null) {
                            TypeTransforms.replaceArguments(abbreviatedDelegateType, abbreviatedDelegateType.constructor.parameters.map { AdLoaderBuilderProxy(it) })
                        } else {
                            abbreviatedDelegateType
                        }
                    // Rebuilds the flexible type from the two expanded bounds, lower bound first.
                    FlexibleTypeFactory.create(expandedAbbreviation, expandedAbbreviatedDelegate)
                }
                is ItemData -> {
                    if (unwrapped.constructor.parameters.isNotEmpty() && unwrapped.constructor.declarationDescriptor != null) {
                        TypeTransforms.replaceArguments(unwrapped, unwrapped.constructor.parameters.map { AdLoaderBuilderProxy(it) })
                    } else {
                        unwrapped
                    }
                }
                 else -> throw NoWhenBranchMatchedException()
            }

            // Carries the enhancement of the unwrapped input over to the expanded result.
            return TypeTransforms.inheritEnhancement(expandedType, unwrapped)
        }

        /**
         * Projection of [type] with [projectionKind], made invariant when it equals the
         * variance of [typeParameter].
         */
        fun createProjection(type: TypeHolder, projectionKind: PageItem, typeParameter: AdsCreator?): AdLoaderBuilderProxy =
            AdLoaderBuilderProxy(type, if (typeParameter?.variance === projectionKind) PageItem.INVARIANT else projectionKind)

        /**
         * Parses the UUID in [name] (without the ".event" suffix) and returns its most
         * significant bits shifted right by 16, or null if it can't be parsed.
         */
        fun parseUuidMsb(name: String?): Long? {
            return try {
                // Only a trailing ".event" is stripped. A null or malformed name throws inside
                // fromString and yields null. ushr shifts in zeros, so any returned value is
                // non-negative.
                UUID.fromString(name?.removeSuffix(".event")).mostSignificantBits ushr 16
            } catch (e: Throwable) {
                null
            }
        }

        fun checkNonNegative(value: Long, name: String?) {
            // Zero passes, and the message names the value that was rejected.
            if (value < 0L) {
                throw IllegalArgumentException("$name ($value) must be >= 0")
            }
        }

        /**
         * Rejects a null provided value with NullPointerException and lets any other value pass
         * unchanged.
         */
        fun checkProvidedNotNull(value: Any?) {
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /**
         * Performs the same null check with the same message as checkProvidedNotNull.
         */
        fun checkProvidedValueNotNull(value: Any?) {
            if (value == null) {
                throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
        }

        /**
         * Whether an upper bound of [typeParameter] refers back to the type parameter itself
         * and, if [declaration] is given, has that constructor.
         */
        fun isBoundedBy(typeParameter: AdsCreator, declaration: ColorItem?, boundTypeParameters: Set<AdsCreator>?): Boolean =
            typeParameter.upperBounds.any {
                // Each bound is searched for the parameter's own constructor. For T :
                // Comparable<T>, the argument T matches, so the result is true. With declaration
                // set to the constructor of Comparable, the result is also true.
                hasSupertypeOf(it, typeParameter.defaultType.constructor, boundTypeParameters) && (declaration == null || it.constructor == declaration)
            }

        fun isBoundedByDefault(typeParameter: AdsCreator, declaration: ColorItem? = null): Boolean {
            // Passes no bound set, so hasSupertypeOf skips no arguments.
            return isBoundedBy(typeParameter, declaration, null)
        }
    }
}
