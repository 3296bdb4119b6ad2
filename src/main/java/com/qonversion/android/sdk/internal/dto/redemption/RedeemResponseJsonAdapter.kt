/*
 * Reads and writes RedeemResponse as a JSON object with the keys redeemed and app_uid. While
 * reading, fromJson clears one bit of mask0 for each known key it meets. If both keys appeared, it
 * calls the primary constructor directly. Otherwise it passes the mask to a defaults-aware
 * constructor, found once by reflection and kept in constructorRef, so that absent properties take
 * their declared defaults. toJson writes both keys unconditionally.
 */
package com.qonversion.android.sdk.internal.dto.redemption

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedeemResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RedeemResponse>() {

    @Volatile
    private var constructorRef: Constructor<RedeemResponse>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("redeemed", "app_uid")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "redeemed")

    /**
     * This nullable adapter lets app_uid be JSON null without an error, unlike redeemed, which
     * throws on null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "appUid")

    override fun toString(): String = "GeneratedJsonAdapter(RedeemResponse)"

    override fun fromJson(reader: JsonReader): RedeemResponse {
        // The initial false is not what decides the default; the bits left set in mask0 do.
        var redeemed: Boolean? = false
        var appUid: String? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    redeemed = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("redeemed", "redeemed", reader)
                    // Bit 0 tracks redeemed and bit 1 tracks appUid.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    appUid = nullableStringAdapter.fromJson(reader)
                    // A JSON null still clears the bit, so an explicit null is kept rather than
                    // replaced by the default.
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
        // -4 is -1 with bits 0 and 1 cleared, meaning both keys appeared; the elvis only satisfies
        // the nullable local type.
        if (mask0 == -4) {
            return RedeemResponse(
                redeemed = redeemed ?: false,
                appUid = appUid
            )
        }
        // Missing properties take their defaults through the synthetic constructor
        val localConstructor: Constructor<RedeemResponse> = this.constructorRef
            ?: RedeemResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Example: {"app_uid":"x"} leaves mask0 = -1 and 2.inv() = -3, so set bit 0 makes redeemed
        // take its default false; the trailing null fills the marker parameter.
        return localConstructor.newInstance(redeemed, appUid, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: RedeemResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to" +
                " write nullable values.")
        }
        // How a null appUid is emitted depends on the writer's null-serialization setting.
        writer.beginObject()
        writer.name("redeemed")
        booleanAdapter.toJson(writer, value_.redeemed)
        writer.name("app_uid")
        nullableStringAdapter.toJson(writer, value_.appUid)
        writer.endObject()
    }
}
