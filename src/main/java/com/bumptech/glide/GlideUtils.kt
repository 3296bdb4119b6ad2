/*
 * Gathers stand-alone helpers used across the app: error and stream text, byte escaping, null
 * checks, OpenGL shader, program and texture setup, dependency component builders, device and
 * region detection, and intent checks. Most helpers are independent and keep no state. The GL
 * helpers need a current GL context on the calling thread, and createProgram relies on
 * compileShader and checkGlError. The component builders both produce a builder type of 1 and
 * differ only in their factory and in the Context dependency.
 */
package com.bumptech.glide

import lambdas.LambdaBridge

import pages.PageItem

import holders.ClientSettings
import holders.FragmentOwnerLambda
import holders.PatternViewHolder

import types.KotlinType
import types.StateEvent
import types.TypeFactory
import types.TypeInfo

import registry.TypeRegistry

import base.BaseResult

import app.adapters.CallbackAdapter
import adapters.ComponentImpl
import ads.proxy.FilterFragmentBinding
import app.annotations.AnnotationList
import app.callbacks2.FilterHolder
import app.text.TextMasker
import app.ui.GifState

import components.Component
import components.ComponentBuilder
import components.DependencyEdge

import regions.Region

import classifiers.ClassifierType
import classifiers.TypeParameter

import errors.WhenException

import insets.InsetsListener

import variance.Variance

import laziness.LazyMode

import metadata.MetadataVersion

import names.ClassId
import names.FqName

import paths.PathException

import caches.BitmapCache

import headers.ClassHeader

import descriptors.AnnotationDescriptor
import descriptors.ClassNames
import descriptors.Scope

import versions.SdkVersionCache
import suppression.AddSuppressedCache

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.text.TextUtils
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.internal.measurement.PathUtils
import com.google.android.gms.internal.play_billing.ByteString
import com.huawei.secure.android.common.intent.SafeIntent

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.Reader
import java.io.Serializable
import java.io.StringWriter
import java.io.Writer
import java.lang.reflect.Method
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import java.util.Locale
import java.util.regex.Pattern

import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Prints the full stack trace into an in-memory writer and returns it as text; a null throwable
 * fails on the non-null assertion.
 */
fun getStackTraceString(t: Throwable?): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    t!!.printStackTrace(pw)
    pw.flush()
    return sw.toString()
}

fun StateEvent.resolveType(): KotlinType {
    // Returns the registered type for this event when there is one, otherwise a fresh wrapper from
    // TypeFactory.
    return TypeRegistry.types[this] as KotlinType? ?: TypeFactory.fqNameWrapper(this)
}

@Throws(IOException::class)
fun InputStream.readStreamToString(): String {
    val writer: Writer = StringWriter()
    val reader: Reader = InputStreamReader(this, "UTF-8")
    val buffer = CharArray(4096)
    var n = 0
    while (-1 != reader.read(buffer).also { n = it }) {
        writer.write(buffer, 0, n)
    }
    return writer.toString()
}

fun uploadBitmapToTexture(bitmap: Bitmap, textureId: Int, textureSlot: Int) {
    // The slot is an offset from GL_TEXTURE0, so slot 2 selects texture unit GL_TEXTURE2; binding
    // must follow so texImage2D and the parameters apply to textureId.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureSlot)
    checkGlError("glActiveTexture")
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
    checkGlError("glBindTexture")
    try {
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
    } catch (e: RuntimeException) {
        e.localizedMessage
    }
    // Linear filtering and edge clamping are set after the upload on the bound texture, so they
    // apply even when the upload threw.
    GLES20.glTexParameteri(
        GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_MAG_FILTER,
        GLES20.GL_LINEAR
    )
    GLES20.glTexParameteri(
        GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_MIN_FILTER,
        GLES20.GL_LINEAR
    )
    GLES20.glTexParameteri(
        GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_WRAP_S,
        GLES20.GL_CLAMP_TO_EDGE
    )
    GLES20.glTexParameteri(
        GLES20.GL_TEXTURE_2D,
        GLES20.GL_TEXTURE_WRAP_T,
        GLES20.GL_CLAMP_TO_EDGE
    )
}

fun ByteString.escapeBytes(): String {
    // Named escapes cover bell, backspace, tab, newline, vertical tab, form feed, carriage return,
    // both quotes and backslash. Other printable ASCII is copied, and everything else becomes a
    // three-digit octal escape.
    val builder = StringBuilder(this.size())
    for (i in 0 until this.size()) {
        val b = this.byteAt(i)
        when (b.toInt()) {
            0x07 -> builder.append("\\a")
            0x08 -> builder.append("\\b")
            0x09 -> builder.append("\\t")
            0x0A -> builder.append("\\n")
            0x0B -> builder.append("\\v")
            0x0C -> builder.append("\\f")
            0x0D -> builder.append("\\r")
            0x22 -> builder.append("\\\"")
            0x27 -> builder.append("\\'")
            0x5C -> builder.append("\\\\")
            else -> if (b in 32..126) {
                builder.append(b.toInt().toChar())
            } else {
                // Three-digit octal escape
                builder.append('\\')
                // Masking with 0xff turns negative bytes into 128..255 before shifting, so byte
                // -128 (0x80) gives digits 2, 0, 0 and the output \200.
                builder.append((48 + (0xff and b.toInt()).ushr(6)).toChar())
                builder.append((48 + ((0xff and b.toInt()).ushr(3) and 7)).toChar())
                builder.append((48 + (b.toInt() and 7)).toChar())
            }
        }
    }
    return builder.toString()
}

fun checkNoNullElements(size: Int, array: Array<Any?>) {
    // Only the first size entries are checked; the exception message names the first null index
    // found.
    for (i in 0 until size) {
        if (array[i] == null) {
            throw NullPointerException("at index $i")
        }
    }
}

fun addSuppressed(receiver: Throwable, exception: Throwable) {
    // A throwable cannot suppress itself, so the self case is skipped entirely.
    if (receiver !== exception) {
        val sdk = SdkVersionCache.apiLevel
        // Below version 19 the cached reflective method is used instead.
        if (sdk != null && sdk < 19) {
            val targetSuppressed = AddSuppressedCache.addSuppressedMethod
            if (targetSuppressed != null) {
                (targetSuppressed as Method).invoke(receiver, exception)
            }
            return
        }
        (receiver as java.lang.Throwable).addSuppressed(exception)
    }
}

@Throws(PathException::class)
fun validatePath(str: String?): Boolean {
    // Null, empty and whitespace-only paths all raise PathException before validation.
    if (!isNotBlank(str)) {
        throw PathException("path is null")
    }
    return PathUtils.isValid(str)
}

fun checkGlError(op: String) {
    // Reads one pending GL error and turns any non-zero code into a RuntimeException tagged with
    // the operation name.
    val error = GLES20.glGetError()
    if (error != GLES20.GL_NO_ERROR) {
        throw RuntimeException("$op: glError $error")
    }
}

fun Any?.checkNotNullComponent() {
    if (this == null) {
        throw NullPointerException(
            "Cannot return null from a non-@Nullable component method"
        )
    }
}

fun Any?.checkNotNullProvides() {
    if (this == null) {
        throw NullPointerException(
            "Cannot return null from a non-@Nullable @Provides method"
        )
    }
}

fun FilterFragmentBinding.createNewType(
    typeInfo: TypeInfo,
    scope: Scope? = null,
): FilterFragmentBinding {
    // The platform type is not computed here; a lazy value holds this binding and typeInfo and
    // builds it on first use.
    val platformType = Helpers.createLazy(
        LazyMode.NONE,
        LambdaBridge(13, this, typeInfo)
    )
    return FilterFragmentBinding(
        classifierType as ClassifierType,
        if (scope != null) GifState(this, typeInfo, scope, 0) else typeParameter as TypeParameter,
        platformType
    )
}

fun PageItem.mapVariance(): Variance {
    // Maps by declaration position: 0 to INV, 1 to IN, 2 to OUT; any other ordinal throws
    // WhenException.
    return when (ordinal) {
        0 -> Variance.INV
        1 -> Variance.IN
        2 -> Variance.OUT
        else -> throw WhenException(0)
    }
}

fun FilterFragmentBinding.addAnnotations(
    additionalAnnotations: AnnotationList,
): FilterFragmentBinding {
    // An empty list returns the same instance, so no new binding or lazy value is created.
    if (additionalAnnotations.isEmpty()) return this
    val platformType = Helpers.createLazy(
        LazyMode.NONE,
        LambdaBridge(14, this, additionalAnnotations)
    )
    return FilterFragmentBinding(
        classifierType as ClassifierType,
        typeParameter as TypeParameter,
        platformType
    )
}

fun createComponent(appId: String?, apiKey: String?): Component<*> {
    // The ComponentImpl is created eagerly from the given ids and shared by every use of the
    // factory below.
    val generatedComponent = ComponentImpl(appId, apiKey)

    val builder: ComponentBuilder<ComponentImpl> =
        Component.builder(ComponentImpl::class.java)
    builder.type = 1
    builder.factory = FilterHolder(generatedComponent)

    return builder.build()
}

fun createProgram(vertexSource: String, fragmentSource: String): Int {
    checkGlError("glCreateProgram")
    val vertexShader =
        compileShader(GLES20.GL_VERTEX_SHADER, vertexSource)
    // A zero handle means shader creation failed, and 0 is passed back to the caller instead of
    // throwing.
    if (vertexShader == 0) {
        return 0
    }
    val pixelShader =
        compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource)
    if (pixelShader == 0) {
        return 0
    }
    val program = GLES20.glCreateProgram()
    checkGlError("glCreateProgram")
    // A zero program handle skips linking and is returned as 0; on link failure the program is
    // deleted before throwing with the info log.
    if (program != 0) {
        GLES20.glAttachShader(program, vertexShader)
        checkGlError("glAttachShader")
        GLES20.glAttachShader(program, pixelShader)
        checkGlError("glAttachShader")
        GLES20.glLinkProgram(program)
        val linkStatus = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] != GLES20.GL_TRUE) {
            val infoLog = GLES20.glGetProgramInfoLog(program)
            GLES20.glDeleteProgram(program)
            throw RuntimeException("Could not link program: $infoLog")
        }
    }
    return program
}

fun ByteArray.bytesToString(useUtf8: Boolean): String {
    if (useUtf8) {
        try {
            return String(this, Charset.forName("UTF8"))
        } catch (ignored: UnsupportedCharsetException) {
        }
    } else {
        try {
            return String(this, Charset.forName("Cp850"))
        } catch (ignored: UnsupportedCharsetException) {
        }
    }
    // Reached only when the chosen charset is unsupported, falling back to the platform default
    // charset.
    return String(this)
}

fun Array<out Annotation>.findAnnotation(fqName: FqName): AnnotationDescriptor? {
    // Compares each annotation's class name with fqName and wraps the first match; the result is
    // null when nothing matches.
    return firstOrNull { annotation ->
        ClassNames.classIdOf(BaseResult.javaClassOf(BaseResult.annotationClassOf(annotation))).asSingleFqName() == fqName
    }?.let { AnnotationDescriptor(it) }
}

fun BitmapCache.findClassHeader(
    classId: ClassId,
    jvmMetadataVersion: MetadataVersion,
): ClassHeader? {
    // A missing lookup entry gives null rather than an exception.
    return this.lookup(classId, jvmMetadataVersion)?.result as ClassHeader?
}

fun String.ensureLeadingSlash(): String {
    var startIndex = 0
    // Strips all leading slashes and adds one back, so "//a" becomes "/a" and an empty string
    // becomes "/".
    while (startIndex < this.length && this[startIndex] == '/') {
        startIndex++
    }
    return "/" + substring(startIndex)
}

fun createContextComponent(applicationId: String?, factory: InsetsListener): Component<*> {
    val builder: ComponentBuilder<ComponentImpl> =
        Component.builder(ComponentImpl::class.java)
    builder.type = 1
    // This component declares Context as a required dependency, which createComponent does not.
    builder.add(DependencyEdge.required(Context::class.java))
    builder.factory = CallbackAdapter(0, applicationId, factory)
    return builder.build()
}

fun Array<out Annotation>.toAnnotationList(): ArrayList<AnnotationDescriptor> {
    // Presized to the array length and keeps the original order.
    return mapTo(ArrayList(size)) { annotation -> AnnotationDescriptor(annotation) }
}

fun getDeviceType(context: Context): String? {
    val displayMetrics = Helpers.getDisplayMetrics(context)

    // Check if running on Android TV or Amazon Fire TV
    if (context.packageManager.hasSystemFeature("amazon.hardware.fire_tv")) {
        return "TV"
    } else if (context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION) {
        return "TV"
    }
    val smallestScreenWidthDp = context.resources.configuration.smallestScreenWidthDp
    // A width of 0 means the value is undefined and falls through to the size calculation; at
    // least 600dp counts as Tablet.
    var device: String? = smallestScreenWidthDp.takeIf { it != 0 }
        ?.let { if (it >= 600) "Tablet" else "Mobile" }

    // Proceed with size calculations if `device` is still null
    if (device == null) {
        (context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.let { windowManager ->
            val sizeInInches = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                windowManager.currentWindowMetrics.bounds.let { bounds ->
                    val screenDensity = context.resources.configuration.densityDpi
                    // On newer platforms both axes are divided by the single densityDpi; older
                    // ones use the separate x and y dpi from display metrics.
                    bounds.width() / screenDensity.toDouble() to bounds.height() / screenDensity.toDouble()
                }
            } else {
                displayMetrics.widthPixels / displayMetrics.xdpi.toDouble() to displayMetrics.heightPixels / displayMetrics.ydpi.toDouble()
            }
            val (widthInches, heightInches) = sizeInInches
            val screenSize = sqrt(widthInches.pow(2) + heightInches.pow(2))
            // For example, 2.5 by 5 inches gives a diagonal of about 5.59, which is Mobile.
            // Diagonals under 3.0 or over 18.0 leave the result null.
            device = if (screenSize in 3.0..6.9) "Mobile" else if (screenSize > 6.9 && screenSize <= 18.0) "Tablet" else null
        }
    }

    return device
}

fun resolveRegion(dir: String?, authURL: String?): Region {
    // A non-null dir decides the region alone; an unknown code gives global even if authURL would
    // match.
    if (dir != null) {
        return when (dir) {
            "CN" -> Region.china
            "DE" -> Region.germany
            "RU" -> Region.russia
            "SG" -> Region.singapore
            else -> Region.global
        }
    }
    if (authURL != null) {
        // Matching is by substring, so the host can appear anywhere in the URL.
        if (authURL.contains("connect-drcn")) {
            return Region.china
        } else if (authURL.contains("connect-dre")) {
            return Region.germany
        } else if (authURL.contains("connect-drru")) {
            return Region.russia
        } else if (authURL.contains("connect-dra")) {
            return Region.singapore
        }
    }
    return Region.global
}

fun hasIntentBomb(intent: Intent?): Boolean {
    // The flag starts true, so a null intent or a failing read both report a bomb.
    var bomb = true
    if (intent == null) {
        TextMasker.unmaskText("IntentUtils", "intent is null")
    } else if (intent is SafeIntent) {
        val pattern: Pattern? = TextMasker.pattern
        if (!TextUtils.isEmpty("safe intent")) {
            TextMasker.printMasked("safe intent", false)
        }
        bomb = intent.hasIntentBomb()
    } else {
        // Reading any extra forces the extras to be unparcelled.
        try {
            // A throw from any extra while unparcelling leaves bomb true.
            intent.getStringExtra("ANYTHING")
            bomb = false
        } catch (e: Throwable) {
        }
    }
    if (bomb) {
        TextMasker.unmaskText("IntentUtils", "hasIntentBomb")
    }
    return bomb
}

fun i2t(i: Long): Int {
    // Folds the high 32 bits into the low ones, so 0x0000000100000002 becomes 1 xor 2, which is 3.
    return (i xor (i ushr 32)).toInt()
}
fun isNotBlank(value: String?): Boolean {
    // Any character at or below a space counts as blank, so a string of tabs and control
    // characters is rejected.
    return value != null && value.trim { it <= ' ' }.isNotEmpty()
}

fun compileShader(
    shaderType: Int,
    source: String
): Int {
    val shader = GLES20.glCreateShader(shaderType)
    // Failed creation returns 0 unchanged; compile failure deletes the shader and throws with the
    // shader type and info log.
    if (shader != 0) {
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        val compiled = IntArray(1)
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
        if (compiled[0] == 0) {
            val info = GLES20.glGetShaderInfoLog(shader)
            GLES20.glDeleteShader(shader)
            throw RuntimeException("Could not compile shader $shaderType:$info")
        }
    }
    return shader
}

// Returns [this] unchanged if it is already wrapped, otherwise wraps it.
fun FragmentOwnerLambda.makeSerializable(): FragmentOwnerLambda =
    if (this is PatternViewHolder || this is ClientSettings) this else this.wrapIfNecessary()

// Serializable delegates get a serializable wrapper, all others a plain one.
private fun FragmentOwnerLambda.wrapIfNecessary(): FragmentOwnerLambda =
    when (this) {
        is Serializable -> ClientSettings(this)
        else -> PatternViewHolder().also { it.delegate = this }
    }

fun File.makeReadOnly() {
    // A missing file is left alone, with no error.
    if (exists())
        setReadOnly()
}
