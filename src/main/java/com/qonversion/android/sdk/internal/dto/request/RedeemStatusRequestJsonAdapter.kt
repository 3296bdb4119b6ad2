/*
 * Converts RedeemStatusRequest to and from a JSON object holding one required string, token.
 * fromJson reads names against the options table and skips unknown ones. It raises an error on a
 * null token, or on an absent one once the object is closed. toJson writes token as the sole
 * field.
 */
package com.qonversion.android.sdk.internal.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class RedeemStatusRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<RedeemStatusRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "token")

    /**
     * The capacity of 41 is the exact length of "GeneratedJsonAdapter(RedeemStatusRequest)", which
     * is 21 + 19 + 1.
     */
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("RedeemStatusRequest")
        append(')')
    }
    
    public override fun fromJson(reader: JsonReader): RedeemStatusRequest {
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is "token", the only entry in options, and -1 means any other name.
                0 -> token = stringAdapter.fromJson(reader) ?: throw unexpectedNull("token",
                "token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RedeemStatusRequest(
            token = token ?: throw missingProperty("token", "token", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RedeemStatusRequest?) {
        if (value_ == null) {
            // A null value is refused rather than written as JSON null, and nullSafe() wraps the
            // adapter for that case.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
