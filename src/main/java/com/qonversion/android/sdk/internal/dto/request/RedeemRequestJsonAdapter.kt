/*
 * Converts RedeemRequest to and from JSON with the fields token, app_uid and restore_behavior.
 * token must be a non-null string and app_uid may be null or absent. When restore_behavior is
 * absent, it takes the data class default through Kotlin's synthetic defaults constructor, which
 * is found by reflection and cached in constructorRef. fromJson records in a bit mask which
 * defaulted fields were read and uses the mask to choose between the plain constructor and the
 * reflective one.
 */
package com.qonversion.android.sdk.internal.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

internal class RedeemRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RedeemRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token",
    "app_uid", "restore_behavior")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "token")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "appUid")

    /**
     * Set after the first reflective lookup, so later parses skip getDeclaredConstructor; it is
     * volatile so that a value stored by one thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<RedeemRequest>? = null

    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        append("RedeemRequest")
        append(')')
    }
    
    public override fun fromJson(reader: JsonReader): RedeemRequest {
        var token: String? = null
        var appUid: String? = null
        var restoreBehavior: String? = null
        // All bits start set. Bit 2 (value 4) stands for restoreBehavior, the third constructor
        // parameter, and a set bit tells the defaults constructor to use that parameter's default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    token = stringAdapter.fromJson(reader) ?: throw unexpectedNull("token",
                    "token", reader)
                }
                // An absent or null app_uid leaves appUid null, and since it has no default it has
                // no mask bit.
                1 -> appUid = nullableStringAdapter.fromJson(reader)
                2 -> {
                    restoreBehavior = stringAdapter.fromJson(reader) ?:
                        throw unexpectedNull("restoreBehavior", "restore_behavior", reader)
                    // The non-nullable property has a default value, clear bit in mask.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The values are equal only when restore_behavior was read and cleared bit 2, since -1 and
        // 0xfffffffb gives 0xfffffffb. For {"token":"t"} the mask stays -1, so the else branch
        // runs.
        if (mask0 == 0xfffffffb.toInt()) {
            // All parameters with defaults are present.
            return RedeemRequest(
                token = token ?: throw missingProperty("token", "token", reader),
                appUid = appUid,
                restoreBehavior = restoreBehavior as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RedeemRequest> =
                    this.constructorRef ?:
                    RedeemRequest::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // restoreBehavior is passed as null with bit 2 set, so the constructor fills in
            // "transfer". token is still checked for null before the call.
            return localConstructor.newInstance(
                token ?: throw missingProperty("token", "token", reader),
                appUid,
                restoreBehavior,
                mask0,
                /*DefaultConstructorMarker*/null
            )
        }
    }

    public override fun toJson(writer: JsonWriter, value_: RedeemRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("app_uid")
        // appUid may be null, and whether its name is then written depends on the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.appUid)
        writer.name("restore_behavior")
        stringAdapter.toJson(writer, value_.restoreBehavior)
        writer.endObject()
    }
}
