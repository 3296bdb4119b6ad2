/*
 * Converts RedeemReissueRequest to and from a JSON object with one required string field, email.
 * fromJson matches each name against the options table and builds the request only after
 * endObject, while toJson writes the single field. Unknown fields are skipped, and a null or
 * missing email raises a JsonDataException.
 */
package com.qonversion.android.sdk.internal.dto.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

internal class RedeemReissueRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<RedeemReissueRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "email")

    /**
     * The capacity of 42 is the exact length of "GeneratedJsonAdapter(RedeemReissueRequest)",
     * which is 21 + 20 + 1.
     */
    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("RedeemReissueRequest")
        append(')')
    }
    
    public override fun fromJson(reader: JsonReader): RedeemReissueRequest {
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "email" and -1 for any name not in options.
            when (reader.selectName(options)) {
                0 -> email = stringAdapter.fromJson(reader) ?: throw unexpectedNull("email",
                "email", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before email is checked, so a missing-email error comes only after
        // the whole object has been consumed.
        reader.endObject()
        return RedeemReissueRequest(
            email = email ?: throw missingProperty("email", "email", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RedeemReissueRequest?) {
        if (value_ == null) {
            // A null value is refused rather than written as JSON null, and nullSafe() wraps the
            // adapter for that case.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
