/*
 * Reads and writes RedeemStatusResponse as a JSON object with the keys consumed and expired.
 * fromJson reads each known key with one shared Boolean adapter and clears one bit of mask0 per
 * key found. When both keys are present, it uses the primary constructor. Otherwise it passes the
 * mask to a defaults-aware constructor, looked up once by reflection and cached in constructorRef,
 * so missing flags become false. Explicit nulls throw, and unknown keys are skipped.
 */
package com.qonversion.android.sdk.internal.dto.redemption

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedeemStatusResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RedeemStatusResponse>() {

    @Volatile
    private var constructorRef: Constructor<RedeemStatusResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("consumed", "expired")

    /**
     * This single adapter reads and writes both consumed and expired.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "consumed")

    override fun toString(): String = "GeneratedJsonAdapter(RedeemStatusResponse)"

    override fun fromJson(reader: JsonReader): RedeemStatusResponse {
        // These starting values are only placeholders; the bits in mask0 decide which arguments
        // take their defaults.
        var consumed: Boolean? = false
        var expired: Boolean? = false
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    consumed = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("consumed", "consumed", reader)
                    // Bit 0 tracks consumed and bit 1 tracks expired.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    expired = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("expired", "expired", reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 equals -1 with both low bits cleared, meaning both keys were read.
        if (mask0 == -4) {
            return RedeemStatusResponse(
                consumed = consumed ?: false,
                expired = expired ?: false
            )
        }
        // Missing properties take their defaults through the synthetic constructor
        val localConstructor: Constructor<RedeemStatusResponse> = this.constructorRef
            ?: RedeemStatusResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Example: {"consumed":true} leaves mask0 = -2, so set bit 1 makes expired take its
        // default false; the final null fills the marker parameter.
        return localConstructor.newInstance(consumed, expired, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: RedeemStatusResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to" +
                " write nullable values.")
        }
        // Both keys are always written in options order, so the output reads back through
        // fromJson.
        writer.beginObject()
        writer.name("consumed")
        booleanAdapter.toJson(writer, value_.consumed)
        writer.name("expired")
        booleanAdapter.toJson(writer, value_.expired)
        writer.endObject()
    }
}
